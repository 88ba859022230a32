// Stand-in for the Goalus game server: credit competitions, live scores, weekly summary, head-to-head lists.
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.bridatro.goalus.server.Data.err;
import static com.bridatro.goalus.server.Data.o;

final class MiscMethods {
    private MiscMethods() {
    }

    static void register(GameServer s) {
        s.on("getCreditComps", MiscMethods::creditComps);
        s.on("getCreditComp", MiscMethods::creditComp);
        s.on("addCreditCompTeam", MiscMethods::enter);
        s.on("getLiveScores", MiscMethods::live);
        s.on("getWeeklySummary", MiscMethods::weekly);
        s.on("getH2HOptions", MiscMethods::h2hOptions);
        s.on("getH2HLobby", r -> {
            r.user();
            return new JsonArray();
        });
        s.on("getHeadtoheadCurrents", r -> {
            Data.Team t = TeamMethods.team(r);
            return t == null ? err("No such team") : h2hTeam(r.d, t, "currentchallenges", "upcomingchallenges", "challengerequests", "ownchallengerequests");
        });
        s.on("getHeadtoheadResults", r -> {
            r.user();
            return new JsonArray();
        });
        s.on("getHeadtoheadBonus", r -> {
            Data.Team t = r.d.currentTeam(r.user());
            return t == null ? err("No team") : o("team", h2hTeam(r.d, t), "currentfixtures", new JsonArray(), "pastfixtures", new JsonArray());
        });
        s.on("getHeadtoheadAvailable", r -> {
            r.user();
            return o("meets", 0, "busyweeks", new JsonArray());
        });
    }

    /** The game week a competition is played in: its own, or this week. */
    static int week(Data d, JsonObject c) {
        return c.has("week") ? c.get("week").getAsInt() : d.currentWeek();
    }

    static JsonObject comp(Data d, Data.Team mine, JsonObject c) {
        int id = c.get("creditcompid").getAsInt(), w = week(d, c);
        List<Data.Team> ts = d.ccTeams.computeIfAbsent(id, k -> new ArrayList<Data.Team>());
        int pot = Math.min(c.get("maxpot").getAsInt(), Math.max(c.get("minpot").getAsInt(), c.get("entry").getAsInt() * ts.size()));
        int pos = 1;
        for (Data.Team t : ts) {
            pos += mine != null && d.points(t, w) > d.points(mine, w) ? 1 : 0;
        }
        return o("creditcompid", id, "name", c.get("name"), "entry", c.get("entry"), "maxteams", c.get("maxteams"),
                "numteams", ts.size(), "ismember", ts.contains(mine), "closed", w < d.currentWeek(), "pot", pot, "minpot", c.get("minpot"),
                "maxpot", c.get("maxpot"), "status", w < d.currentWeek() ? "c" : "o", "deadline", Data.dt(d.deadline(w)),
                "position", ts.contains(mine) ? pos : 0, "prizeplaces", c.get("prizeplaces"));
    }

    static JsonObject find(Data d, int id) {
        for (JsonElement e : d.seed.getAsJsonArray("creditcomps")) {
            if (e.getAsJsonObject().get("creditcompid").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Object creditComps(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.Team t = d.currentTeam(u);
        JsonArray cur = new JsonArray(), up = new JsonArray(), prev = new JsonArray();
        for (JsonElement e : d.seed.getAsJsonArray("creditcomps")) {
            int w = week(d, e.getAsJsonObject());
            if (Data.s(e.getAsJsonObject(), "type").equals(r.get("type"))) {
                (w > d.currentWeek() ? up : w < d.currentWeek() ? prev : cur).add(comp(d, t, e.getAsJsonObject()));
            }
        }
        JsonObject data = o("current", cur, "upcoming", up, "previous", prev);
        if (t != null) {
            data.add("team", o("badgeid", t.badge, "name", t.name, "points", t.points, "transfersused", t.used, "bank", t.bank,
                    "mgrfirstname", u.first, "mgrlastname", u.last, "pointsthisweek", t.week));
        }
        return Data.okData("", data);
    }

    static Object creditComp(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        JsonObject c = find(d, r.num(-1, "creditcompid"));
        if (c == null) {
            return err("No such competition");
        }
        JsonObject cc = comp(d, d.currentTeam(u), c);
        JsonArray prizes = new JsonArray(), teams = new JsonArray();
        int places = c.get("prizeplaces").getAsInt(), pot = cc.get("pot").getAsInt();
        for (int i = 1; i <= places; i++) {
            prizes.add(o("position", i, "prize", pot * (places - i + 1) * 2 / (places * (places + 1))));
        }
        List<Data.Team> ts = new ArrayList<Data.Team>(d.ccTeams.get(c.get("creditcompid").getAsInt()));
        int w = week(d, c);
        ts.sort((a, b) -> d.points(b, w) - d.points(a, w));
        for (Data.Team t : ts) {
            JsonObject row = LeagueMethods.teamRow(d, t);
            row.add("points", Data.v(d.points(t, w)));
            teams.add(row);
        }
        return Data.okData("", o("comp", o("name", c.get("name"), "pot", pot, "prizes", prizes), "teams", teams));
    }

    static Object enter(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.Team t = d.currentTeam(u);
        JsonObject c = find(d, r.num(-1, "creditcompid"));
        if (c == null || t == null) {
            return err(c == null ? "No such competition" : "You need a team to enter");
        }
        List<Data.Team> ts = d.ccTeams.computeIfAbsent(c.get("creditcompid").getAsInt(), k -> new ArrayList<Data.Team>());
        int entry = c.get("entry").getAsInt();
        if (ts.contains(t)) {
            return err("Your team is already in this competition");
        }
        if (ts.size() >= c.get("maxteams").getAsInt()) {
            return err("This competition is full");
        }
        if (u.credits < entry) {
            return err(6, "You need " + entry + " credits to enter. Would you like to buy some?");
        }
        u.credits -= entry;
        ts.add(t);
        return Data.okData("Your team has been entered into " + Data.s(c, "name"), o("credits", u.credits));
    }

    static Object live(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.Team t = d.currentTeam(u);
        if (t == null) {
            return err("No team");
        }
        JsonArray fx = new JsonArray();
        for (JsonObject f : d.fixtures(d.currentWeek())) {
            fx.add(f);
        }
        return o("fixtureweekid", d.currentWeek(), "team", o("teamid", t.id, "name", t.name, "creditswager", 0, "value", d.value(t),
                "points", t.week, "bank", t.bank, "badgeid", t.badge, "mgrfirstname", u.first, "mgrlastname", u.last),
                "headtoheads", new JsonArray(), "headtoheadbonus", new JsonArray(), "fixtures", fx);
    }

    static Object weekly(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.Team t = d.teams.get(r.num(-1, "teamid"));
        t = t == null ? d.currentTeam(u) : t;
        if (t == null) {
            return err("No team");
        }
        JsonArray ids = new JsonArray();
        for (Data.Team x : d.teamsOf(u)) {
            ids.add(String.valueOf(x.id));
        }
        int top = 0, sum = 0;
        List<Data.Team> all = d.appTeams(t.app);
        for (Data.Team x : all) {
            top = Math.max(top, x.week);
            sum += x.week;
        }
        JsonObject res = o("appid", t.app, "apptypeid", Data.s(d.app(t.app), "apptype"), "past", d.currentWeek() - 1,
                "teamlist", ids, "team", o("userteamid", t.id, "name", t.name, "badgeid", t.badge, "points", t.week,
                        "pointschange", "nc", "value", d.value(t), "valuechange", "nc",
                        "overallpos", StartMethods.position(d, t, "seasonal"), "overallposchange", "nc",
                        "weekpos", StartMethods.position(d, t, "weekly"), "weekposchange", "nc"),
                "achievements", new JsonArray(), "creditsearned", 0, "creditswon", 0, "winnings", 0, "level", 1, "levelchange", 0);
        if (!Data.s(d.app(t.app), "preseason").equals("true")) {
            res.add("toppoints", Data.v(top));
            res.add("averagepoints", Data.v(sum / Math.max(1, all.size())));
        }
        return Data.okData("", res);
    }

    static JsonObject h2hTeam(Data d, Data.Team t, String... lists) {
        JsonObject o = o("teamid", t.id, "name", t.name, "badgeid", t.badge, "points", t.points, "credits", t.user.credits,
                "creditsescrow", 0, "value", d.value(t), "bank", t.bank, "escrow", "0", "creditswager", "0");
        for (String l : lists) {
            o.add(l, new JsonArray());
        }
        return o;
    }

    static Object h2hOptions(Req r) {
        Data d = r.d;
        r.user();
        JsonArray weeks = new JsonArray();
        for (int w = d.currentWeek() + 1; w <= d.weeks.get("count").getAsInt(); w++) {
            weeks.add(o("fixtureweekid", w, "display", "Game week " + w, "startday", Data.day(d.weekStart(w)),
                    "endday", Data.day(d.weekStart(w + 1) - Data.DAY)));
        }
        JsonArray wagers = new JsonArray();
        for (String w : new String[]{"0.0", "0.1", "0.2", "0.4", "0.6", "0.8", "1.0"}) {
            wagers.add(o("wager", w, "display", w.equals("0.0") ? "Nothing" : w + "m"));
        }
        JsonArray cw = new JsonArray();
        cw.add(o("creditswager", "0", "display", "None"));
        return o("responsecode", 0, "gameweeks", weeks, "wagers", wagers, "creditswagers", cw);
    }
}
