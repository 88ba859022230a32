// Stand-in for the Goalus game server: in-memory state loaded from /seed.json plus what the app sends.
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

class Data {
    static final long DAY = 24L * 3600 * 1000;

    static class User {
        int id, badge = 1, credits, app = 1;
        String first, last, email, password, dob = "", image = "", twitter = "", mobile = "", supports = "",
                supportsid = "", sendemail = "1", sendpush = "1", promocode = "", country = "", joined = "";
        boolean gdpr;
        final Map<Integer, Integer> current = new HashMap<Integer, Integer>();
        final Set<String> badges = new HashSet<String>(), pitches = new HashSet<String>(), codes = new HashSet<String>();
        final Set<Integer> blocked = new HashSet<Integer>();
    }

    static class Sub {
        int in, out;
        String time;
        boolean completed;
    }

    static class Team {
        int id, app, badge = 1, captain, points, week, month, used, bought;
        League league;
        User user;
        String name, pitch = "0";
        double bank;
        List<Integer> players = new ArrayList<Integer>();
        final List<Sub> subs = new ArrayList<Sub>();
        final List<JsonObject> history = new ArrayList<JsonObject>();
        final Map<Integer, Integer> past = new HashMap<Integer, Integer>();
    }

    static class League {
        int id;
        String name;
        User owner;
        boolean pub, official;
        final List<Team> teams = new ArrayList<Team>();
        final Map<Integer, Team> requests = new LinkedHashMap<Integer, Team>();
        final List<JsonObject> banter = new ArrayList<JsonObject>();
    }

    static class Msg {
        int id, conv;
        User from, to;
        String text, added;
        boolean read;
        final Set<User> deleted = new HashSet<User>();
    }

    static class Item {
        int id, type;
        User user;
        League league;
        String title = "", body = "", link = "", created;
        final List<JsonObject> comments = new ArrayList<JsonObject>();
        final Map<String, String> answers = new LinkedHashMap<String, String>();
        final Map<User, String> votes = new HashMap<User, String>();
    }

    static class H2h {
        int id, week;
        Team from, to;
        String wager, credits;
        boolean accepted;
    }

    final List<H2h> h2hs = new ArrayList<H2h>(), bonus = new ArrayList<H2h>();
    final Map<Integer, List<Team>> ccTeams = new HashMap<Integer, List<Team>>();
    final List<Item> items = new ArrayList<Item>();
    final List<Msg> messages = new ArrayList<Msg>();
    final Map<Integer, League> leagues = new LinkedHashMap<Integer, League>();
    final String base;
    final JsonObject seed;
    String latestVersion;
    final long now0 = System.currentTimeMillis();
    final Map<Integer, JsonObject> players = new LinkedHashMap<Integer, JsonObject>();
    final Map<Integer, JsonArray> clubs = new LinkedHashMap<Integer, JsonArray>();
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final Map<Integer, Team> teams = new LinkedHashMap<Integer, Team>();
    final JsonObject weeks;
    final double budget;
    /** The week's free transfers (the seed's) and the extra ones a manager may buy. */
    final int maxTransfers, extraTransfers = 1;
    int nextId = 1000;

    Data(String base) {
        this.base = base;
        seed = JsonParser.parseReader(new InputStreamReader(Data.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        weeks = seed.getAsJsonObject("weeks");
        budget = seed.get("budget").getAsDouble();
        maxTransfers = seed.get("maxtransfers").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            if (s(e.getAsJsonObject(), "preseason").equals("true")) {
                e.getAsJsonObject().addProperty("seasonstart", dt(now0 + 30 * DAY));
            }
        }
        for (JsonElement c : seed.getAsJsonArray("clubs")) {
            clubs.put(c.getAsJsonArray().get(0).getAsInt(), c.getAsJsonArray());
        }
        for (JsonElement e : seed.getAsJsonArray("players")) {
            JsonArray a = e.getAsJsonArray();
            int id = a.get(0).getAsInt();
            JsonArray club = clubs.get(a.get(4).getAsInt());
            String value = a.get(5).getAsString();
            players.put(id, o("playerid", id, "forename", a.get(1), "surname", a.get(2), "position", a.get(3),
                    "teamid", club.get(0), "teamname", club.get(1), "teamabbr", club.get(2), "points", a.get(6),
                    "pointschange", a.get(7), "value", value, "valueid", id, "valuechangeamount", "0.0",
                    "valuechangepercentage", "0.0", "valuechangedirection", "nc", "status", a.get(11),
                    "starts", currentWeek() - 1, "goals", a.get(8), "assists", a.get(9), "concedes", 0,
                    "cleansheets", a.get(10), "weekpoints", a.get(7), "highestvalue", value, "lowestvalue", value,
                    "unavailable", a.get(11).getAsString().equals("a") ? "0" : "1", "pensmissed", 0, "redcards", 0,
                    "saves", 0, "form", a.get(7), "selection", "start", "fixturepoints", a.get(7),
                    "image", base + "img/player_" + id + ".png"));
        }
        for (JsonElement e : seed.getAsJsonArray("managers")) {
            JsonObject m = e.getAsJsonObject();
            User u = new User();
            u.id = m.get("userid").getAsInt();
            u.first = s(m, "firstname");
            u.last = s(m, "lastname");
            u.email = s(m, "email");
            u.password = s(m, "password");
            u.dob = s(m, "dob");
            u.credits = m.get("credits").getAsInt();
            u.joined = s(m, "joined");
            u.supportsid = s(m, "supportsid");
            u.supports = UserMethods.teamName(this, u.supportsid);
            if (m.has("fbuserid")) {
                u.codes.add("uid:" + s(m, "fbuserid"));
            }
            if (m.get("badgeid").getAsInt() > 1000) {
                u.badges.add(s(m, "badgeid"));
            }
            users.put(u.id, u);
            Team t = new Team();
            t.id = u.id + 400;
            t.user = u;
            t.app = 1;
            t.name = s(m, "teamname");
            t.badge = m.get("badgeid").getAsInt();
            for (JsonElement p : m.getAsJsonArray("players")) {
                t.players.add(p.getAsInt());
            }
            t.captain = m.get("captain").getAsInt();
            t.bank = budget - value(t);
            t.points = m.get("points").getAsInt();
            t.week = m.get("weekpoints").getAsInt();
            t.month = t.week * 3;
            JsonArray past = m.getAsJsonArray("pastpoints");
            for (int w = 1; w <= past.size(); w++) {
                t.past.put(w, past.get(w - 1).getAsInt());
            }
            teams.put(t.id, t);
            u.current.put(1, t.id);
        }
        for (JsonElement e : seed.getAsJsonArray("minileagues")) {
            JsonObject m = e.getAsJsonObject();
            League l = new League();
            l.id = m.get("minileagueid").getAsInt();
            l.name = s(m, "name");
            l.owner = users.get(m.get("userid").getAsInt());
            l.pub = s(m, "public").equals("1");
            l.official = s(m, "official").equals("1");
            for (JsonElement t : m.getAsJsonArray("teams")) {
                l.teams.add(teams.get(t.getAsInt() + 400));
            }
            leagues.put(l.id, l);
        }
        for (JsonElement e : seed.getAsJsonArray("h2hs")) {
            h2hs.add(h2h(e.getAsJsonArray()));
        }
        for (JsonElement e : seed.getAsJsonArray("bonus")) {
            bonus.add(h2h(e.getAsJsonArray()));
        }
        for (JsonElement e : seed.getAsJsonArray("creditcomps")) {
            JsonObject c = e.getAsJsonObject();
            List<Team> ts = ccTeams.computeIfAbsent(c.get("creditcompid").getAsInt(), k -> new ArrayList<Team>());
            for (JsonElement t : c.has("teams") ? c.getAsJsonArray("teams") : new JsonArray()) {
                ts.add(teams.get(t.getAsInt() + 400));
            }
        }
    }

    /** An accepted challenge or bonus fixture of the seed: week, the two managers' user ids, wager, credits. */
    private H2h h2h(JsonArray a) {
        H2h h = new H2h();
        h.id = id();
        h.week = a.get(0).getAsInt();
        h.from = teams.get(a.get(1).getAsInt() + 400);
        h.to = teams.get(a.get(2).getAsInt() + 400);
        h.wager = a.get(3).getAsString();
        h.credits = a.get(4).getAsString();
        h.accepted = true;
        return h;
    }

    // ---- helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonElement v(Object x) {
        if (x == null) {
            return JsonNull.INSTANCE;
        } else if (x instanceof JsonElement) {
            return (JsonElement) x;
        } else if (x instanceof Boolean) {
            return new JsonPrimitive((Boolean) x);
        } else if (x instanceof Double || x instanceof Float) {
            return new JsonPrimitive(String.format(Locale.US, "%.1f", ((Number) x).doubleValue()));
        } else if (x instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object y : (Collection<?>) x) {
                a.add(v(y));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(x));
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], v(kv[i + 1]));
        }
        return o;
    }

    static JsonObject ok(String desc) {
        return o("response", "ok", "responsecode", 0, "description", desc);
    }

    static JsonObject okData(String desc, Object data) {
        JsonObject r = ok(desc);
        r.add("data", v(data));
        return r;
    }

    static JsonObject err(String desc) {
        return o("response", "error", "responsecode", 2, "description", desc);
    }

    static JsonObject err(int code, String desc) {
        return o("response", "error", "responsecode", code, "description", desc);
    }

    static String dt(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static String day(long ms) {
        return dt(ms).substring(0, 10);
    }

    int id() {
        return ++nextId;
    }

    String newSession(User u) {
        if (u == null) {
            return null;
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        return sid;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    JsonObject app(int id) {
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("appid").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Team currentTeam(User u) {
        Integer id = u.current.get(u.app);
        return id == null ? null : teams.get(id);
    }

    // ---- weeks and fixtures (times relative to the server's start) ----

    int currentWeek() {
        return weeks.get("current").getAsInt();
    }

    /** The team's points in a game week: this week's, a past week's from the seed, none for weeks to come. */
    int points(Team t, int w) {
        return w == currentWeek() ? t.week : t.past.getOrDefault(w, 0);
    }

    long weekStart(int w) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(now0 + (weeks.get("firstStartDays").getAsInt() + (w - 1) * weeks.get("lengthDays").getAsLong()) * DAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Kick-off of a block: two blocks a week, on the deadline day and the day after. */
    long blockTime(int w, int block) {
        return weekStart(w) + (weeks.get("deadlineDays").getAsInt() + block) * DAY + weeks.get("hour").getAsLong() * 3600000L;
    }

    long deadline(int w) {
        return blockTime(w, 0);
    }

    List<JsonObject> fixtures(int week) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonArray all = seed.getAsJsonArray("fixtures");
        for (int i = 0; i < all.size(); i++) {
            JsonArray f = all.get(i).getAsJsonArray();
            if (week <= 0 || f.get(0).getAsInt() == week) {
                out.add(fixture(i + 1, f));
            }
        }
        return out;
    }

    JsonObject fixture(int id) {
        JsonArray all = seed.getAsJsonArray("fixtures");
        return id < 1 || id > all.size() ? null : fixture(id, all.get(id - 1).getAsJsonArray());
    }

    private JsonObject fixture(int id, JsonArray f) {
        int w = f.get(0).getAsInt();
        JsonArray h = clubs.get(f.get(1).getAsInt()), a = clubs.get(f.get(2).getAsInt());
        boolean played = f.size() > 3, live = f.size() > 5;
        int block = (id - 1) % 4 / 2;
        int hs = played ? f.get(3).getAsInt() : 0, as = played ? f.get(4).getAsInt() : 0;
        return o("fixtureid", id, "fixtureweekid", w, "fixtureblockid", w * 2 - 1 + block,
                "fixtureblocktime", dt(blockTime(w, block)), "hometeamid", h.get(0), "hometeamname", h.get(1),
                "hometeamabbr", h.get(2), "awayteamid", a.get(0), "awayteamname", a.get(1), "awayteamabbr", a.get(2),
                "hometeamscore", hs, "awayteamscore", as, "teamset", "1", "status", live ? "s" : played ? "ft" : "ns",
                "matchtime", live ? f.get(5) : played ? "90" : "0", "beturl", "", "homegoals", goals(h.get(0).getAsInt(), hs, id),
                "awaygoals", goals(a.get(0).getAsInt(), as, id), "missedpens", new JsonArray());
    }

    private JsonArray goals(int club, int n, int fixtureId) {
        List<JsonObject> scorers = new ArrayList<JsonObject>();
        for (JsonObject p : players.values()) {
            String pos = s(p, "position");
            if (p.get("teamid").getAsInt() == club && (pos.equals("FOR") || pos.equals("MID"))) {
                scorers.add(p);
            }
        }
        JsonArray a = new JsonArray();
        for (int i = 0; i < n && !scorers.isEmpty(); i++) {
            JsonObject p = scorers.get((fixtureId + i) % scorers.size());
            a.add(o("fixturetime", 12 + 19 * i, "fixtureplayerpointid", fixtureId * 10 + i,
                    "parentfixtureplayerpointid", null, "surname", p.get("surname"), "type", "g"));
        }
        return a;
    }

    // ---- teams ----

    double value(Team t) {
        double v = 0;
        for (int p : t.players) {
            v += players.get(p).get("value").getAsDouble();
        }
        return v;
    }

    /** The week's transfer slots of a team, as every reply gives them: the free ones and the extra ones to buy. */
    int transferSlots() {
        return maxTransfers + extraTransfers;
    }

    int uncompleted(Team t) {
        int n = 0;
        for (Sub s : t.subs) {
            n += s.completed ? 0 : 1;
        }
        return n;
    }

    /** Scheduled transfers whose time has come are carried out. */
    void runSubs(Team t) {
        String nowDt = dt(System.currentTimeMillis());
        for (Sub s : t.subs) {
            if (!s.completed && s.time.compareTo(nowDt) <= 0) {
                int i = t.players.indexOf(s.out);
                if (i >= 0 && players.containsKey(s.in) && !t.players.contains(s.in)) {
                    t.players.set(i, s.in);
                    t.bank += players.get(s.out).get("value").getAsDouble() - players.get(s.in).get("value").getAsDouble();
                    if (t.captain == s.out) {
                        t.captain = s.in;
                    }
                    t.used++;
                    t.history.add(transferRecord(s.in, "in"));
                    t.history.add(transferRecord(s.out, "out"));
                }
                s.completed = true;
            }
        }
    }

    private JsonObject transferRecord(int pid, String type) {
        JsonObject p = players.get(pid);
        return o("userteamplayertransferid", id(), "playerid", pid, "forename", p.get("forename"), "surname", p.get("surname"),
                "position", p.get("position"), "teamabbr", p.get("teamabbr"), "cost", p.get("value"), "transfertype", type,
                "points", p.get("weekpoints"), "time", dt(System.currentTimeMillis()));
    }

    JsonObject teamPlayer(Team t, int pid) {
        JsonObject p = players.get(pid).deepCopy();
        p.add("captain", v(pid == t.captain ? 1 : 0));
        p.add("userteamplayerid", v(t.id * 100 + t.players.indexOf(pid)));
        return p;
    }

    JsonObject teamJson(Team t, User viewer) {
        runSubs(t);
        User u = t.user;
        JsonArray ps = new JsonArray();
        for (int p : t.players) {
            ps.add(teamPlayer(t, p));
        }
        JsonArray subs = new JsonArray();
        for (Sub s : t.subs) {
            subs.add(o("in", players.get(s.in), "out", players.get(s.out), "time", s.time, "completed", s.completed));
        }
        JsonObject cap = players.get(t.captain);
        double value = value(t);
        int w = currentWeek();
        JsonObject r = o("responsecode", 0, "userid", u.id, "userteamid", t.id, "userteamname", t.name, "badgeid", t.badge,
                "appid", t.app, "apptype", s(app(t.app), "apptype"), "coach", 0, "admin", false, "mgrfirstname", u.first,
                "mgrlastname", u.last, "points", t.points, "value", value, "bank", t.bank, "escrow", 0.0,
                "pointsthisweek", t.week, "pointsthismonth", t.month,
                "transfercredits", Math.max(0, maxTransfers + t.bought - t.used - uncompleted(t)), "transfersused", t.used,
                "maxtransfers", transferSlots(), "transfersbought", t.bought, "extratransfers", extraTransfers, "highestvalue", value,
                "lowestvalue", value, "percentagechange", 0.0, "fixtureweekid", w, "unread", unread(u),
                "ismine", viewer == u ? 1 : 0, "players", ps, "subs", subs, "verified", "1", "preseason", app(t.app).get("preseason"),
                "weekstarted", false, "transfersstart", dt(weekStart(w)), "transfersend", dt(deadline(w)),
                "pitchid", t.pitch, "credits", u.credits, "creditsescrow", 0, "canbuytransfers", "YES",
                "sameteam", s(app(t.app), "sameteam"), "supportsid", u.supportsid, "minileagueid", "");
        if (cap != null) {
            r.add("captain", o("playerid", t.captain, "forename", cap.get("forename"), "surname", cap.get("surname"), "status", 1));
        }
        return r;
    }

    int unread(User u) {
        int n = 0;
        for (Msg m : messages) {
            n += m.to == u && !m.read ? 1 : 0;
        }
        return n;
    }

    List<Team> teamsOf(User u) {
        List<Team> l = new ArrayList<Team>();
        for (Team t : teams.values()) {
            if (t.user == u) {
                l.add(t);
            }
        }
        return l;
    }

    List<Team> appTeams(int app) {
        List<Team> l = new ArrayList<Team>();
        for (Team t : teams.values()) {
            if (t.app == app) {
                l.add(t);
            }
        }
        l.sort((a, b) -> b.points - a.points);
        return l;
    }
}
