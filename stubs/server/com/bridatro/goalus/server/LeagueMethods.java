// Stand-in for the Goalus game server: mini-leagues (create, list, standings, join requests, leave) and competitions standings.
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.bridatro.goalus.server.Data.err;
import static com.bridatro.goalus.server.Data.o;
import static com.bridatro.goalus.server.Data.ok;

final class LeagueMethods {
    static final int PAGE = 20;

    private LeagueMethods() {
    }

    static void register(GameServer s) {
        s.on("addMinileague", LeagueMethods::add);
        s.on("getMinileagues", LeagueMethods::list);
        s.on("getMinileague", r -> standings(r, "s", 1));
        s.on("getMinileagueStandings", r -> standings(r, r.get("type"), r.num(1, "page")));
        s.on("setMinileagueTeam", LeagueMethods::leave);
        s.on("addMinileagueJoinRequest", LeagueMethods::join);
        s.on("addMinileagueJoin", LeagueMethods::join);
        s.on("setMinileagueJoinRequest", LeagueMethods::answer);
        s.on("setMinileagueJoin", LeagueMethods::answer);
        s.on("addMinileagueInvites", r -> {
            r.user();
            return ok("Your invitations have been sent");
        });
        s.on("getMinileagueSummary", LeagueMethods::summary);
        s.on("getLastSeasonLeagues", r -> lastSeason(r.d, r.user()));
        s.on("getLastSeasonsMinileagues", r -> Data.okData("", lastSeason(r.d, r.user())));
        s.on("resumeMinileague", LeagueMethods::resume);
        s.on("getFacebookMinileagues", LeagueMethods::friends);
        s.on("getFacebookStandings", LeagueMethods::friendStandings);
        s.on("getStandings", LeagueMethods::compStandings);
    }

    static Object add(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.Team t = d.currentTeam(u);
        if (t == null) {
            return err("You need a team to create a mini-league");
        }
        if (r.get("name") == null) {
            return err("Please enter a name for your mini-league");
        }
        Data.League l = new Data.League();
        l.id = d.id();
        l.name = r.get("name");
        l.owner = u;
        l.pub = "1".equals(r.get("publiclist"));
        l.teams.add(t);
        t.league = l;
        d.leagues.put(l.id, l);
        return ok(String.valueOf(l.id));
    }

    static JsonObject brief(Data.League l) {
        return o("minileagueid", l.id, "userid", l.owner.id, "firstname", l.owner.first, "lastname", l.owner.last,
                "name", l.name, "numteams", l.teams.size(), "official", l.official ? "1" : "0");
    }

    static Object list(Req r) {
        r.user();
        String q = r.get("search");
        JsonArray a = new JsonArray();
        List<Data.League> found = new ArrayList<Data.League>();
        for (Data.League l : r.d.leagues.values()) {
            if (q == null ? l.pub : l.name.toLowerCase().contains(q.toLowerCase()) || String.valueOf(l.id).equals(q)) {
                found.add(l);
            }
        }
        int page = r.num(1, "page");
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(found.size(), page * PAGE); i++) {
            a.add(brief(found.get(i)));
        }
        return a;
    }

    static int points(Data.Team t, String type) {
        return "w".equals(type) ? t.week : "m".equals(type) ? t.month : t.points;
    }

    static JsonObject teamRow(Data d, Data.Team t) {
        int goals = 0, assists = 0, cs = 0, conc = 0;
        for (int p : t.players) {
            JsonObject pl = d.players.get(p);
            goals += pl.get("goals").getAsInt();
            assists += pl.get("assists").getAsInt();
            cs += pl.get("cleansheets").getAsInt();
            conc += pl.get("concedes").getAsInt();
        }
        return o("userteamid", t.id, "minileagueteamid", t.id, "name", t.name, "badgeid", t.badge, "points", t.points,
                "value", d.value(t), "bank", t.bank, "escrow", 0.0, "userid", t.user.id, "firstname", t.user.first,
                "lastname", t.user.last, "pointsthisweek", t.week, "pointsthismonth", t.month, "goals", goals,
                "assists", assists, "cleansheets", cs, "concedes", conc);
    }

    /** A league's teams by points of the period ("" or no minileagueid = the user's first league). */
    static Object standings(Req r, String type, int page) {
        Data d = r.d;
        Data.User u = r.user();
        Data.League l = d.leagues.get(r.num(-1, "minileagueid"));
        if (l == null && r.get("minileagueid") == null) {
            List<Data.League> mine = mine(d, u);
            l = mine.isEmpty() ? null : mine.get(0);
        }
        if (l == null) {
            return err("No such mini-league");
        }
        List<Data.Team> ts = new ArrayList<Data.Team>(l.teams);
        ts.sort((a, b) -> points(b, type) - points(a, type));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(ts.size(), page * PAGE); i++) {
            a.add(teamRow(d, ts.get(i)));
        }
        JsonObject res = brief(l);
        res.add("official", Data.v(l.official ? "official" : ""));
        res.add("responsecode", Data.v(0));
        res.add("teams", a);
        return res;
    }

    /** The leagues of the user's current team, the one it last joined first. */
    static List<Data.League> mine(Data d, Data.User u) {
        List<Data.League> l = new ArrayList<Data.League>();
        Data.Team t = d.currentTeam(u);
        for (Data.League x : d.leagues.values()) {
            if (t != null && x.teams.contains(t)) {
                l.add(x == t.league ? 0 : l.size(), x);
            }
        }
        return l;
    }

    /** Leagues of the user's earlier teams in this game that the current team is not in. */
    static JsonArray lastSeason(Data d, Data.User u) {
        Data.Team t = d.currentTeam(u);
        JsonArray a = new JsonArray();
        for (Data.League l : d.leagues.values()) {
            for (Data.Team x : l.teams) {
                if (x.user == u && x != t && x.app == u.app && !l.teams.contains(t)) {
                    a.add(brief(l));
                    break;
                }
            }
        }
        return a;
    }

    static Object resume(Req r) {
        Data.User u = r.user();
        Data.Team t = r.d.currentTeam(u);
        Data.League l = r.d.leagues.get(r.num(-1, "minileagueid"));
        if (t == null || l == null || !lastSeason(r.d, u).contains(brief(l))) {
            return err("This mini-league cannot be resumed");
        }
        l.teams.add(t);
        t.league = l;
        return ok(l.name + " has been resumed");
    }

    /** Leagues with teams of the given Facebook friends (users who signed in with that id). */
    static Object friends(Req r) {
        r.user();
        JsonArray a = new JsonArray(), friends = friendIds(r);
        for (Data.League l : r.d.leagues.values()) {
            JsonArray fb = new JsonArray();
            for (JsonElement id : friends) {
                for (Data.Team x : l.teams) {
                    if (x.user.codes.contains("uid:" + id.getAsString()) && !fb.contains(id)) {
                        fb.add(id);
                    }
                }
            }
            if (fb.size() > 0) {
                a.add(o("minileagueid", l.id, "name", l.name, "fbusers", fb));
            }
        }
        return a;
    }

    /** The teams of the given Facebook friends in the user's game, best points first. */
    static Object friendStandings(Req r) {
        JsonArray a = new JsonArray(), friends = friendIds(r);
        for (Data.Team t : r.d.appTeams(r.user().app)) {
            for (JsonElement id : friends) {
                if (t.user.codes.contains("uid:" + id.getAsString())) {
                    JsonObject row = teamRow(r.d, t);
                    row.add("fbuserid", id);
                    a.add(row);
                }
            }
        }
        return a;
    }

    /** The Facebook user ids the app posts as friends. */
    static JsonArray friendIds(Req r) {
        return JsonParser.parseString(r.get("friends") == null ? "[]" : r.get("friends")).getAsJsonArray();
    }

    static Object leave(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.League l = d.leagues.get(r.num(-1, "minileagueid"));
        if (l == null) {
            return err("No such mini-league");
        }
        Data.Team t = d.teams.get(r.num(-1, "minileagueteamid"));
        if (t != null && t.user != u && l.owner != u) {
            return err("Only the chairman can remove other teams");
        }
        l.teams.remove(t != null ? t : d.currentTeam(u));
        return ok(t != null && t.user != u ? "The team has been removed" : "You have left " + l.name);
    }

    static Object join(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.Team t = d.currentTeam(u);
        Data.League l = d.leagues.get(r.num(-1, "minileagueid"));
        if (l == null) {
            return err("No mini-league has this PIN");
        }
        if (t == null) {
            return err("You need a team to join a mini-league");
        }
        if (l.teams.contains(t) || l.requests.containsValue(t)) {
            return err(8, "Your team is already in this mini-league");
        }
        if (l.pub) {
            l.teams.add(t);
            t.league = l;
            return ok("You have joined " + l.name);
        }
        l.requests.put(d.id(), t);
        return err("This mini-league is private: your request to join has been sent to the chairman");
    }

    static Object answer(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        int id = r.num(-1, "minileaguerequestid");
        for (Data.League l : d.leagues.values()) {
            Data.Team t = l.requests.get(id);
            if (t != null) {
                if (l.owner != u) {
                    return err("Only the chairman can answer join requests");
                }
                l.requests.remove(id);
                if ("a".equals(r.get("status"))) {
                    l.teams.add(t);
                    t.league = l;
                    return ok(t.name + " has joined " + l.name);
                }
                return ok("The request has been declined");
            }
        }
        return err("No such request");
    }

    static int position(Data.League l, Data.Team t, String type) {
        int pos = 1;
        for (Data.Team x : l.teams) {
            pos += points(x, type) > points(t, type) ? 1 : 0;
        }
        return pos;
    }

    static Object summary(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.Team t = d.currentTeam(u);
        JsonObject data = o("type", Data.s(d.app(u.app), "apptype"));
        if (t != null) {
            data.add("team", o("userteamid", t.id, "badgeid", t.badge, "name", t.name, "points", t.points,
                    "transfersused", t.used, "bank", t.bank, "maxtransfers", d.transferSlots(), "mgrfirstname", u.first,
                    "mgrlastname", u.last, "pointsthisweek", t.week));
        }
        List<Data.League> mine = mine(d, u);
        Data.League l = mine.isEmpty() ? null : mine.get(0);
        JsonArray reqs = new JsonArray(), st = new JsonArray();
        if (l != null) {
            data.add("minileague", o("minileagueid", l.id, "firstname", l.owner.first, "lastname", l.owner.last,
                    "name", l.name, "official", l.official ? "1" : "0"));
            if (l.owner == u) {
                for (java.util.Map.Entry<Integer, Data.Team> e : l.requests.entrySet()) {
                    Data.Team x = e.getValue();
                    reqs.add(o("minileaguerequestid", e.getKey(), "userteamid", x.id, "name", x.name, "badge", x.badge,
                            "firstname", x.user.first, "lastname", x.user.last, "email", x.user.email, "points", x.points));
                }
                data.add("requests", reqs);
            }
            String[] names = {"Overall", "This month", "This week"};
            for (int i = 0; i < 3; i++) {
                String type = "smw".substring(i, i + 1);
                int p = position(l, t, type);
                String suf = p % 100 / 10 == 1 || p % 10 > 3 || p % 10 == 0 ? "th" : new String[]{"", "st", "nd", "rd"}[p % 10];
                st.add(o("position", p + suf, "type", type, "name", names[i], "minileagueid", l.id));
            }
        }
        data.add("standings", st);
        return Data.okData("", data);
    }

    /** Competition standings: every team of the app, by the competition's period. */
    static Object compStandings(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        String period = "seasonal";
        for (com.google.gson.JsonElement e : d.seed.getAsJsonArray("competitions")) {
            if (Data.s(e.getAsJsonObject(), "compid").equals(r.get("competitionid", "compid"))) {
                period = Data.s(e.getAsJsonObject(), "period");
            }
        }
        String type = period.substring(0, 1);
        List<Data.Team> ts = new ArrayList<Data.Team>(d.appTeams(u.app));
        ts.sort((a, b) -> points(b, type) - points(a, type));
        JsonArray a = new JsonArray();
        int pos = 0;
        for (Data.Team t : ts) {
            JsonObject row = teamRow(d, t);
            row.add("points", Data.v(points(t, type)));
            row.add("position", Data.v(++pos));
            a.add(row);
        }
        return Data.okData("", o("current", a));
    }
}
