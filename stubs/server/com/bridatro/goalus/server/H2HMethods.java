// Stand-in for the Goalus game server: head-to-head challenges, lobby and bonus.
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static com.bridatro.goalus.server.Data.err;
import static com.bridatro.goalus.server.Data.o;
import static com.bridatro.goalus.server.Data.ok;

final class H2HMethods {
    static final List<String> WAGERS = Arrays.asList("0.0", "0.1", "0.2", "0.4", "0.6", "0.8", "1.0");
    static final String[] CREDITS = {"0", "5", "10", "25"};

    private H2HMethods() {
    }

    static void register(GameServer s) {
        s.on("getH2HOptions", H2HMethods::options);
        s.on("getHeadtoheadCurrents", H2HMethods::currents);
        s.on("getHeadtoheadResults", H2HMethods::results);
        s.on("getHeadtoheadAvailable", H2HMethods::available);
        s.on("addHeadtoheadRequest", r -> {
            Data.Team from = r.d.teams.get(r.num(-1, "challengerteamid")), to = r.d.teams.get(r.num(-1, "opponentteamid"));
            if (from == null || from.user != r.user() || to == null || to.user == from.user) {
                return err("You can't challenge this team");
            }
            for (Data.H2h h : r.d.h2hs) {
                if (h.to != null && h.week == r.num(-1, "fixtureweekid") && pair(h, from, to)) {
                    return err("You already have a challenge with " + to.name + " in game week " + h.week);
                }
            }
            Object e = add(r, from, to);
            return e != null ? e : ok("Your challenge has been sent to " + to.name);
        });
        s.on("setHeadtoheadRequest", r -> {
            Data.H2h h = find(r, "headtoheadrequestid");
            Data.User u = r.user();
            String a = r.get("action");
            if (h == null || h.to == null || h.accepted || u != ("w".equals(a) ? h.from.user : h.to.user)) {
                return err("This challenge is no longer open");
            }
            return "a".equals(a) ? accept(h, h.to) : drop(r.d, h, "d".equals(a) ? "You have declined the challenge" : "Your challenge has been withdrawn");
        });
        s.on("setHeadtoheadReminder", r -> {
            Data.H2h h = find(r, "headtoheadrequestid");
            return h == null || h.to == null || h.accepted || h.from.user != r.user() ? err("This challenge is no longer open")
                    : ok("A reminder has been sent to " + h.to.user.first + " " + h.to.user.last);
        });
        s.on("getH2HLobby", r -> {
            r.user();
            JsonArray a = new JsonArray();
            for (Data.H2h h : r.d.h2hs) {
                if (h.to == null) {
                    a.add(o("headtoheadlobbyid", h.id, "fixtureweekid", h.week, "teamid", h.from.id, "badgeid", h.from.badge,
                            "name", h.from.name, "wager", h.wager, "mgrlastname", h.from.user.last,
                            "mgrfirstname", h.from.user.first, "mgruserid", h.from.user.id, "creditswager", h.credits));
                }
            }
            return a;
        });
        s.on("addH2HLobbyRequest", r -> {
            Data.Team t = r.d.currentTeam(r.user());
            Object e = t == null ? err("You need a team") : add(r, t, null);
            return e != null ? e : ok("Your challenge has been added to the lobby");
        });
        s.on("setH2HLobbyRequest", r -> {
            Data.H2h h = find(r, "lobbyrequestid");
            Data.Team t = r.d.currentTeam(r.user());
            if (h == null || h.to != null || t == null) {
                return err("This challenge is no longer in the lobby");
            }
            if ("w".equals(r.get("action"))) {
                return h.from.user != t.user ? err("This is not your challenge") : drop(r.d, h, "Your challenge has been withdrawn from the lobby");
            }
            return t.user == h.from.user ? err("You can't take your own challenge") : accept(h, t);
        });
        s.on("getHeadtoheadBonus", r -> {
            Data d = r.d;
            Data.Team t = d.currentTeam(r.user());
            if (t == null) {
                return err("No team");
            }
            JsonArray cur = new JsonArray(), past = new JsonArray();
            for (Data.H2h h : d.bonus) {
                if (h.from != t && h.to != t) {
                    continue;
                }
                if (h.week == d.currentWeek()) {
                    cur.add(row(d, h, t, "headtoheadbonusid"));
                } else if (h.week < d.currentWeek()) {
                    past.add(result(row(d, h, t, "headtoheadbonusid")));
                }
            }
            JsonObject team = team(d, t);
            team.add("creditswager", team.get("creditsescrow"));
            return o("team", team, "currentfixtures", cur, "pastfixtures", past);
        });
    }

    static boolean pair(Data.H2h h, Data.Team a, Data.Team b) {
        return h.from == a && h.to == b || h.from == b && h.to == a;
    }

    static Data.H2h find(Req r, String key) {
        for (Data.H2h h : r.d.h2hs) {
            if (h.id == r.num(-1, key)) {
                return h;
            }
        }
        return null;
    }

    /** A new request (to set) or lobby entry; the stake is held from the challenger's credits. */
    static Object add(Req r, Data.Team from, Data.Team to) {
        Data.H2h h = new Data.H2h();
        h.week = r.num(-1, "fixtureweekid");
        h.wager = r.get("wager");
        h.credits = String.valueOf(r.num(0, "creditswager"));
        if (h.week <= r.d.currentWeek() || h.week > r.d.weeks.get("count").getAsInt() || !WAGERS.contains(h.wager)) {
            return err("Please choose a game week and a wager");
        }
        int c = Integer.parseInt(h.credits);
        if (from.user.credits < c) {
            return err(6, "You need " + c + " credits for this challenge. Would you like to buy some?");
        }
        from.user.credits -= c;
        h.id = r.d.id();
        h.from = from;
        h.to = to;
        r.d.h2hs.add(h);
        return null;
    }

    static Object accept(Data.H2h h, Data.Team t) {
        int c = Integer.parseInt(h.credits);
        if (t.user.credits < c) {
            return err(6, "You need " + c + " credits to accept this challenge. Would you like to buy some?");
        }
        t.user.credits -= c;
        h.to = t;
        h.accepted = true;
        return ok("Challenge accepted: you play " + h.from.name + " in game week " + h.week);
    }

    static Object drop(Data d, Data.H2h h, String desc) {
        h.from.user.credits += Integer.parseInt(h.credits);
        d.h2hs.remove(h);
        return ok(desc);
    }

    static JsonObject row(Data d, Data.H2h h, Data.Team t, String idKey) {
        Data.Team op = h.from == t ? h.to : h.from;
        return o(idKey, h.id, "fixtureweekid", h.week, "teamid", op.id, "badgeid", op.badge, "name", op.name,
                "creditswager", h.credits, "wager", h.wager, "challengerpoints", d.points(t, h.week),
                "opponentpoints", d.points(op, h.week), "mgrfirstname", op.user.first, "mgrlastname", op.user.last);
    }

    /** A played row with its result from the team's side. */
    static JsonObject result(JsonObject x) {
        int diff = x.get("challengerpoints").getAsInt() - x.get("opponentpoints").getAsInt();
        x.add("result", Data.v(diff > 0 ? "won" : diff < 0 ? "lost" : "draw"));
        return x;
    }

    /** The team's figures with the stakes held for its challenges still to be played. */
    static JsonObject team(Data d, Data.Team t) {
        JsonObject o = MiscMethods.h2hTeam(d, t);
        double escrow = 0;
        int credits = 0;
        for (Data.H2h h : d.h2hs) {
            if ((h.from == t || h.to == t && h.accepted) && h.week >= d.currentWeek()) {
                escrow += Double.parseDouble(h.wager);
                credits += Integer.parseInt(h.credits);
            }
        }
        o.add("escrow", Data.v(escrow));
        o.add("creditsescrow", Data.v(credits));
        return o;
    }

    static Object currents(Req r) {
        Data d = r.d;
        Data.Team t = TeamMethods.team(r);
        if (t == null) {
            return err("No such team");
        }
        JsonObject o = team(d, t);
        JsonArray cur = new JsonArray(), up = new JsonArray(), in = new JsonArray(), own = new JsonArray();
        for (Data.H2h h : d.h2hs) {
            if (h.to == null || h.from != t && h.to != t) {
                continue;
            }
            if (!h.accepted) {
                (h.to == t ? in : own).add(row(d, h, t, "headtoheadrequestid"));
            } else if (h.week >= d.currentWeek()) {
                (h.week == d.currentWeek() ? cur : up).add(row(d, h, t, "headtoheadid"));
            }
        }
        o.add("currentchallenges", cur);
        o.add("upcomingchallenges", up);
        o.add("challengerequests", in);
        o.add("ownchallengerequests", own);
        return o;
    }

    static Object results(Req r) {
        Data d = r.d;
        Data.Team t = TeamMethods.team(r);
        JsonArray a = new JsonArray();
        for (Data.H2h h : d.h2hs) {
            if (t != null && h.accepted && (h.from == t || h.to == t) && h.week < d.currentWeek()) {
                a.add(result(row(d, h, t, "headtoheadid")));
            }
        }
        return a;
    }

    static Object available(Req r) {
        Data.Team from = r.d.teams.get(r.num(-1, "challengerteamid")), to = r.d.teams.get(r.num(-1, "opponentteamid"));
        if (from == null || to == null || from.user != r.user() || to.user == from.user) {
            return o("response", "error", "description", "You can't challenge your own team");
        }
        int meets = 0;
        JsonArray busy = new JsonArray();
        for (Data.H2h h : r.d.h2hs) {
            if (pair(h, from, to)) {
                meets += h.accepted ? 1 : 0;
                busy.add(String.valueOf(h.week));
            }
        }
        return o("meets", meets, "busyweeks", busy);
    }

    static String show(String day) {
        return java.time.LocalDate.parse(day).format(java.time.format.DateTimeFormatter.ofPattern("d MMM", java.util.Locale.UK));
    }

    static Object options(Req r) {
        Data d = r.d;
        r.user();
        JsonArray weeks = new JsonArray(), wagers = new JsonArray(), cw = new JsonArray();
        for (int w = d.currentWeek() + 1; w <= d.weeks.get("count").getAsInt(); w++) {
            String from = Data.day(d.weekStart(w)), to = Data.day(d.weekStart(w + 1) - Data.DAY);
            weeks.add(o("fixtureweekid", w, "display", show(from) + " - " + show(to), "startday", from, "endday", to));
        }
        for (String w : WAGERS) {
            wagers.add(o("wager", w, "display", w.equals("0.0") ? "Nothing" : "\u00a3" + w + "m"));
        }
        for (String c : CREDITS) {
            cw.add(o("creditswager", c, "display", c.equals("0") ? "None" : c + " credits"));
        }
        return o("responsecode", 0, "gameweeks", weeks, "wagers", wagers, "creditswagers", cw);
    }
}
