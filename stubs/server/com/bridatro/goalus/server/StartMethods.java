// Stand-in for the Goalus game server: start-up methods (apps, players, fixtures, active team, prices, banners, news).
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.bridatro.goalus.server.Data.o;
import static com.bridatro.goalus.server.Data.ok;

final class StartMethods {
    private StartMethods() {
    }

    static void register(GameServer s) {
        s.on("getApps", StartMethods::getApps);
        s.on("getPlayers", StartMethods::getPlayers);
        s.on("getFixtureWeeks", StartMethods::getFixtureWeeks);
        s.on("getFixtures", StartMethods::getFixtures);
        s.on("getFixture", StartMethods::getFixture);
        s.on("getActiveUserTeam", r -> {
            Data.Team t = r.d.currentTeam(r.user());
            return t == null ? o("responsecode", 0, "description", "No team", "credits", r.user().credits) : r.d.teamJson(t, r.user());
        });
        s.on("getPriceInformation", r -> o("responsecode", 0, "description", r.d.seed.get("prices")));
        s.on("appUpdate", r -> newer(r.d.latestVersion, r.get("version"))
                ? o("responsecode", 0, "type", "update", "id", Integer.parseInt(r.d.latestVersion.replaceAll("\\D", "")),
                        "title", "Update available", "body", "Goalus " + r.d.latestVersion + " is out. Update now?",
                        "link", "market://details?id=com.bridatro.goalus", "external", "1")
                : o("responsecode", 0, "type", "", "link", "", "id", -1));
        s.on("getGdprStatus", r -> Data.okData("", o("gdprseen", r.user().gdpr)));
        s.on("setGdprStatus", r -> {
            r.user().gdpr = true;
            return ok("Thank you");
        });
        s.on("setExistingUserInfo", r -> ok(""));
        s.on("getBanner", r -> o("responsecode", 0, "bannertype", "Betfred", "type", "st", "html", "",
                "android_image", r.d.base + "img/banner_" + r.get("pageid") + ".png", "url", r.d.base + "page/banner_" + r.get("pageid"), "external", "0", "bannerid", 1));
        s.on("getTime", r -> o("responsecode", 0, "description", o("time", Data.dt(System.currentTimeMillis()))));
        s.on("getCompetitions", StartMethods::getCompetitions);
    }

    /** Whether version a is above version b, compared number by number ("2.10" > "2.9"). */
    static boolean newer(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < x.length; i++) {
            int m = Integer.parseInt(x[i]), n = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (m != n) {
                return m > n;
            }
        }
        return false;
    }

    static Object getApps(Req r) {
        Data.User u = r.user();
        return Data.okData("", o("currentappid", u.app, "availableapps", r.d.seed.get("apps")));
    }

    static Object getPlayers(Req r) {
        Data.User u = r.user();
        JsonArray a = new JsonArray();
        if (Data.s(r.d.app(u.app), "status").equals("a")) {
            for (JsonObject p : r.d.players.values()) {
                a.add(p);
            }
        }
        return a;
    }

    static Object getFixtureWeeks(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        JsonArray weeks = new JsonArray();
        int n = d.weeks.get("count").getAsInt();
        for (int w = 1; w <= n; w++) {
            // stage: the month tab of the season, Aug = 1 .. May = 10
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(d.weekStart(w));
            weeks.add(o("fixtureweekid", w, "stage", Math.min(10, (c.get(Calendar.MONTH) + 5) % 12 + 1), "startday", Data.day(d.weekStart(w)),
                    "endday", Data.day(d.weekStart(w + 1) - Data.DAY), "currentweek", w == d.currentWeek() ? "1" : "0"));
        }
        return o("responsecode", 0, "appid", u.app, "currentweekid", d.currentWeek(), "type", Data.s(d.app(u.app), "apptype"), "weeks", weeks);
    }

    /** fixtureweekid 0 (the transfer deadline dialog) lists every fixture, so past and coming blocks. */
    static Object getFixtures(Req r) {
        r.user();
        JsonArray a = new JsonArray();
        for (JsonObject f : r.d.fixtures(r.num(r.d.currentWeek(), "fixtureweekid"))) {
            a.add(f);
        }
        return a;
    }

    static Object getFixture(Req r) {
        r.user();
        JsonObject f = r.d.fixture(r.num(0, "fixtureid"));
        if (f == null) {
            return Data.err("No such fixture");
        }
        f.add("homeplayers", squad(r.d, f.get("hometeamid").getAsInt(), f));
        f.add("awayplayers", squad(r.d, f.get("awayteamid").getAsInt(), f));
        return f;
    }

    private static JsonArray squad(Data d, int club, JsonObject f) {
        JsonArray a = new JsonArray();
        boolean played = Data.s(f, "status").equals("ft");
        int n = 0;
        for (JsonObject p : d.players.values()) {
            if (p.get("teamid").getAsInt() == club) {
                JsonObject c = p.deepCopy();
                c.add("selection", Data.v(n++ < 11 ? "start" : "sub"));
                c.add("fixturepoints", Data.v(played ? p.get("weekpoints").getAsInt() : 0));
                a.add(c);
            }
        }
        return a;
    }

    static Object getCompetitions(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.Team t = d.currentTeam(u);
        JsonObject res = o("responsecode", 0, "apptype", Data.s(d.app(u.app), "apptype"));
        if (t != null) {
            res.add("team", o("badgeid", t.badge, "name", t.name, "points", t.points, "transfersused", t.used,
                    "maxtransfers", d.transferSlots(), "bank", t.bank, "mgrfirstname", u.first, "mgrlastname", u.last,
                    "pointsthisweek", t.week));
        }
        for (String period : new String[]{"seasonal", "monthly", "weekly"}) {
            JsonArray comps = new JsonArray();
            for (JsonElement e : d.seed.getAsJsonArray("competitions")) {
                JsonObject c = e.getAsJsonObject();
                if (Data.s(c, "period").equals(period)) {
                    String id = Data.s(c, "compid");
                    comps.add(o("compid", id, "name", c.get("name"), "bannerimage", d.base + "img/comp_" + id + ".png",
                            "fullimage", d.base + "img/compfull_" + id + ".png", "trophytype", c.get("trophytype"),
                            "link", "", "values", 1, "position", position(d, t, period)));
                }
            }
            res.add(period, o("ccs", period.equals("seasonal") ? 0 : 1, "comps", comps));
        }
        return res;
    }

    static String position(Data d, Data.Team t, String period) {
        if (t == null) {
            return "-";
        }
        List<Data.Team> l = d.appTeams(t.app);
        int pos = 1;
        for (Data.Team x : l) {
            int a = period.equals("weekly") ? x.week : period.equals("monthly") ? x.month : x.points;
            int b = period.equals("weekly") ? t.week : period.equals("monthly") ? t.month : t.points;
            pos += a > b ? 1 : 0;
        }
        return String.valueOf(pos);
    }
}
