// Stand-in for the Goalus game server: team creation and picking, captain, transfers, player form.
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.bridatro.goalus.server.Data.err;
import static com.bridatro.goalus.server.Data.o;
import static com.bridatro.goalus.server.Data.ok;

final class TeamMethods {
    private TeamMethods() {
    }

    static void register(GameServer s) {
        s.on("addUserTeam", TeamMethods::addUserTeam);
        s.on("updateUserTeam", TeamMethods::updateUserTeam);
        s.on("getUserTeams", TeamMethods::getUserTeams);
        s.on("setUserTeam", r -> {
            Data.User u = r.user();
            Data.Team t = r.d.teams.get(r.num(0, "teamid"));
            if (t == null || t.user != u) {
                return err("No such team");
            }
            u.app = t.app;
            u.current.put(t.app, t.id);
            return ok("Your team has been changed");
        });
        s.on("getUserTeam", r -> {
            Data.Team t = team(r);
            return t == null ? err("No such team") : r.d.teamJson(t, r.user());
        });
        s.on("setCaptain", r -> {
            Data.Team t = r.d.currentTeam(r.user());
            int p = r.num(0, "playerid");
            if (t == null || (p > 0 && !t.players.contains(p))) {
                return err("This player is not in your team");
            }
            t.captain = Math.max(p, 0);
            return ok("Your captain has been set");
        });
        s.on("getTransfers", TeamMethods::transfers);
        s.on("getTeamTransfers", TeamMethods::transfers);
        s.on("addTransfers", TeamMethods::addTransfers);
        s.on("addUserTeamTransfers", TeamMethods::addUserTeamTransfers);
        s.on("emergencyTransfer", TeamMethods::emergency);
        s.on("addEmergencyTransfer", TeamMethods::emergency);
        s.on("getScheduledTimes", TeamMethods::scheduledTimes);
        s.on("getPlayerForm", TeamMethods::playerForm);
    }

    /** The team named by teamid, else the user's current team. */
    static Data.Team team(Req r) {
        Data.User u = r.user();
        int id = r.num(-1, "teamid");
        return id > 0 ? r.d.teams.get(id) : r.d.currentTeam(u);
    }

    static List<Integer> ids(String array) {
        List<Integer> l = new ArrayList<Integer>();
        if (array != null) {
            for (JsonElement e : JsonParser.parseString(array).getAsJsonArray()) {
                l.add(e.isJsonObject() ? (int) e.getAsJsonObject().get("playerid").getAsDouble() : (int) e.getAsDouble());
            }
        }
        return l;
    }

    /** Null when the squad fits the game's rules, else the reason. */
    static String check(Data d, int app, List<Integer> ps, double budget) {
        Map<String, Integer> clubs = new HashMap<String, Integer>();
        double cost = 0;
        for (int p : ps) {
            JsonObject pl = d.players.get(p);
            if (pl == null) {
                return "Unknown player " + p;
            }
            cost += pl.get("value").getAsDouble();
            String c = Data.s(pl, "teamid");
            clubs.put(c, clubs.containsKey(c) ? clubs.get(c) + 1 : 1);
            if (clubs.get(c) > Integer.parseInt(Data.s(d.app(app), "sameteam"))) {
                return "You have too many players from the same club";
            }
        }
        if (ps.size() != 11 || new java.util.HashSet<Integer>(ps).size() != 11) {
            return "Your team must have 11 different players";
        }
        return cost > budget + 0.001 ? "Your team is over budget" : null;
    }

    static Object addUserTeam(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        if (!Data.s(d.app(u.app), "status").equals("a")) {
            return err("Squads for this game have not been announced yet");
        }
        List<Integer> ps = ids(r.get("array"));
        String bad = check(d, u.app, ps, d.budget);
        if (bad != null) {
            return err(bad);
        }
        String name = r.get("teamname");
        if (name == null) {
            return err("Please enter a team name");
        }
        boolean extra = false;
        for (Data.Team x : d.teamsOf(u)) {
            extra |= x.app == u.app;
        }
        int cost = d.seed.getAsJsonObject("prices").get("teamcost").getAsInt();
        if (extra && u.credits < cost) {
            return err(6, "An extra team costs " + cost + " credits. Would you like to buy some?");
        }
        Data.Team t = new Data.Team();
        t.id = d.id();
        t.user = u;
        t.app = u.app;
        t.name = name;
        t.badge = r.num(1, "badgeid");
        t.players = ps;
        t.captain = ps.get(ps.size() - 1);
        t.bank = d.budget - d.value(t);
        d.teams.put(t.id, t);
        u.current.put(u.app, t.id);
        u.badge = t.badge;
        if (extra) {
            u.credits -= cost;
        }
        JsonObject res = ok(extra ? cost + " credits were taken for your extra team" : "Your team has been created");
        res.add("purchased", Data.v(extra));
        res.add("minileagues", LeagueMethods.lastSeason(d, u));
        return res;
    }

    static Object updateUserTeam(Req r) {
        Data d = r.d;
        Data.Team t = d.currentTeam(r.user());
        if (t == null) {
            return err("You have no team yet");
        }
        List<Integer> ps = ids(r.get("array"));
        String bad = check(d, t.app, ps, d.budget);
        if (bad != null) {
            return err(bad);
        }
        t.players = ps;
        if (!ps.contains(t.captain)) {
            t.captain = ps.get(ps.size() - 1);
        }
        t.bank = d.budget - d.value(t);
        return ok("Your team has been updated");
    }

    static Object getUserTeams(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        JsonArray a = new JsonArray();
        for (JsonElement e : d.seed.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            JsonArray ts = new JsonArray();
            for (Data.Team t : d.teamsOf(u)) {
                if (t.app == app.get("appid").getAsInt()) {
                    ts.add(o("teamid", t.id, "teamname", t.name, "points", t.points, "badgeid", t.badge,
                            "transfersused", t.used, "weekpoints", t.week, "monthpoints", t.month, "maxtransfers", d.transferSlots()));
                }
            }
            if (ts.size() > 0) {
                a.add(o("comp", app.get("name"), "compid", app.get("appid"), "comptypeid", app.get("apptype"),
                        "compstatus", app.get("status"), "teams", ts));
            }
        }
        return a;
    }

    static Object transfers(Req r) {
        Data.Team t = team(r);
        JsonArray a = new JsonArray();
        if (t != null) {
            r.d.runSubs(t);
            for (JsonObject x : t.history) {
                a.add(x);
            }
        }
        return a;
    }

    /** The app sends every pending transfer; they replace the ones not yet carried out. */
    static Object addTransfers(Req r) {
        Data d = r.d;
        Data.Team t = d.currentTeam(r.user());
        if (t == null) {
            return err("You have no team yet");
        }
        List<Data.Sub> subs = new ArrayList<Data.Sub>();
        for (JsonElement e : JsonParser.parseString(String.valueOf(r.get("transfers"))).getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            Data.Sub s = new Data.Sub();
            s.in = x.get("in").getAsInt();
            s.out = x.get("out").getAsInt();
            s.time = x.has("time") && !x.get("time").getAsString().startsWith("0000") ? x.get("time").getAsString()
                    : Data.dt(System.currentTimeMillis());
            if (!d.players.containsKey(s.in) || !d.players.containsKey(s.out)) {
                return err("Unknown player");
            }
            subs.add(s);
        }
        t.subs.removeIf(s -> !s.completed);
        t.subs.addAll(subs);
        d.runSubs(t);
        return ok("Your transfers have been saved");
    }

    static Object addUserTeamTransfers(Req r) {
        Data d = r.d;
        Data.Team t = d.currentTeam(r.user());
        if (t == null) {
            return err("You have no team yet");
        }
        List<Integer> in = ids(r.get("playerinarray")), out = ids(r.get("playeroutarray"));
        for (int i = 0; i < Math.min(in.size(), out.size()); i++) {
            Data.Sub s = new Data.Sub();
            s.in = in.get(i);
            s.out = out.get(i);
            s.time = Data.dt(System.currentTimeMillis());
            t.subs.add(s);
        }
        d.runSubs(t);
        return ok("Your transfers have been made");
    }

    static Object emergency(Req r) {
        Data.User u = r.user();
        Data.Team t = r.d.currentTeam(u);
        int cost = r.d.seed.getAsJsonObject("prices").get("etcost").getAsInt();
        if (t == null) {
            return err("You have no team yet");
        }
        if (u.credits < cost) {
            return err(6, "An extra transfer costs " + cost + " credits. Would you like to buy some?");
        }
        u.credits -= cost;
        t.bought++;
        return Data.okData("You have bought an extra transfer", o("credits", u.credits));
    }

    static Object scheduledTimes(Req r) {
        Data d = r.d;
        r.user();
        Map<String, JsonArray> blocks = new java.util.LinkedHashMap<String, JsonArray>();
        String now = Data.dt(System.currentTimeMillis());
        for (int w = d.currentWeek(); w <= d.currentWeek() + 1; w++) {
            for (JsonObject f : d.fixtures(w)) {
                String time = Data.s(f, "fixtureblocktime");
                if (time.compareTo(now) > 0) {
                    f.add("fixturedate", f.get("fixtureblocktime"));
                    blocks.computeIfAbsent(time, k -> new JsonArray()).add(f);
                }
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> e : blocks.entrySet()) {
            a.add(o("time", e.getKey(), "fixtures", e.getValue()));
        }
        return Data.okData("", a);
    }

    /** Past matches share the seed's season points (the last one gets the week's points). */
    static Object playerForm(Req r) {
        Data d = r.d;
        r.user();
        JsonObject p = d.players.get(r.num(0, "playerid"));
        if (p == null) {
            return err("No such player");
        }
        int club = p.get("teamid").getAsInt(), cw = d.currentWeek();
        int week = p.get("weekpoints").getAsInt(), rest = Math.max(0, p.get("points").getAsInt() - week);
        JsonArray form = new JsonArray(), upcoming = new JsonArray();
        for (JsonObject f : d.fixtures(0)) {
            boolean home = f.get("hometeamid").getAsInt() == club;
            if (!home && f.get("awayteamid").getAsInt() != club) {
                continue;
            }
            int w = f.get("fixtureweekid").getAsInt();
            String opp = Data.s(f, home ? "awayteamname" : "hometeamname"), date = Data.s(f, "fixtureblocktime").substring(0, 10);
            if (Data.s(f, "status").equals("ft")) {
                int hs = f.get("hometeamscore").getAsInt(), as = f.get("awayteamscore").getAsInt(), diff = home ? hs - as : as - hs;
                form.add(o("date", date, "opposition", opp, "result", diff > 0 ? "W" : diff < 0 ? "L" : "D", "homescore", hs,
                        "awayscore", as, "points", w == cw - 1 ? week : rest / Math.max(1, cw - 2)));
            } else if (w >= cw && upcoming.size() < 5) {
                upcoming.add(o("date", date, "opposition", opp, "location", home ? "Home" : "Away"));
            }
        }
        return o("responsecode", 0, "form", form, "upcoming", upcoming);
    }
}
