// Stand-in for the Goalus game server: users, sessions, settings, supported teams, promo codes, badges, pitches.
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;

import static com.bridatro.goalus.server.Data.err;
import static com.bridatro.goalus.server.Data.o;
import static com.bridatro.goalus.server.Data.ok;

final class UserMethods {
    private UserMethods() {
    }

    static void register(GameServer s) {
        s.on("login", UserMethods::login);
        s.on("setLogin", UserMethods::login);
        s.on("addUser", UserMethods::addUser);
        s.on("socialLogin", UserMethods::socialLogin);
        s.on("passwordReminder", UserMethods::reminder);
        s.on("addPasswordReminder", UserMethods::reminder);
        s.on("setLogout", r -> {
            r.d.sessions.remove(r.get("sessionid"));
            return ok("You have been logged out");
        });
        s.on("getUser", UserMethods::getUser);
        s.on("updateUser", UserMethods::updateUser);
        s.on("addVerifyEmail", r -> ok("A verification email has been sent to " + r.user().email));
        s.on("getSupportedLeagues", UserMethods::leagues);
        s.on("getSupportedTeams", UserMethods::supportedTeams);
        s.on("addPromoCode", UserMethods::promo);
        s.on("setApp", r -> {
            Data.User u = r.user();
            if (r.d.app(r.num(0, "appid")) == null) {
                return err("No such game");
            }
            u.app = r.num(0, "appid");
            return ok("");
        });
        s.on("getUserBadges", r -> owned(r.d.seed.getAsJsonArray("badges"), r.user().badges));
        s.on("getUserPitches", r -> owned(r.d.seed.getAsJsonArray("pitches"), r.user().pitches));
        s.on("setUserBadge", UserMethods::setBadge);
        s.on("setUserPitch", UserMethods::setPitch);
        s.on("addCredits", r -> {
            Data.User u = r.user();
            int n = r.num(0, "credits");
            JsonObject json;
            try {
                json = JsonParser.parseString(String.valueOf(r.get("json"))).getAsJsonObject();
            } catch (RuntimeException e) {
                json = new JsonObject();
            }
            String receipt = r.get("receipt");
            boolean bundle = r.d.seed.getAsJsonObject("prices").entrySet().stream()
                    .anyMatch(e -> e.getKey().startsWith("bundle") && e.getValue().getAsInt() == n);
            if (receipt == null || !receipt.equals(Data.s(json, "orderId")) || !bundle) {
                return err("The purchase receipt could not be verified");
            }
            if (!u.codes.add("receipt:" + receipt)) {
                return err("This purchase has already been added");
            }
            u.credits += n;
            return ok(n + " credits have been added to your account");
        });
    }

    static JsonObject loggedIn(Data d, Data.User u, String desc) {
        String sid = d.newSession(u);
        JsonObject r = o("response", "ok", "responsecode", 0, "description", desc == null ? sid : desc);
        r.add("data", o("sessionid", sid, "userid", u.id, "age", age(u.dob), "supportsid", u.supportsid,
                "createteam", d.currentTeam(u) == null, "newuser", desc == null));
        return r;
    }

    static int age(String dob) {
        String[] p = dob.split("/");
        try {
            Calendar now = Calendar.getInstance();
            int a = now.get(Calendar.YEAR) - Integer.parseInt(p[2].trim());
            int m = Integer.parseInt(p[1].trim()), dd = Integer.parseInt(p[0].trim());
            if (now.get(Calendar.MONTH) + 1 < m || (now.get(Calendar.MONTH) + 1 == m && now.get(Calendar.DAY_OF_MONTH) < dd)) {
                a--;
            }
            return a;
        } catch (RuntimeException e) {
            return 18;
        }
    }

    static Object login(Req r) {
        Data.User u = r.d.userByEmail(r.get("email"));
        if (u == null || u.password == null || !u.password.equals(r.get("password"))) {
            return err("The email address or password is incorrect");
        }
        return loggedIn(r.d, u, "Welcome back " + u.first);
    }

    static Object addUser(Req r) {
        String email = r.get("email"), password = r.get("password");
        if (email == null || password == null || r.get("firstname") == null || r.get("lastname") == null) {
            return err("Please fill in your name, email address and password");
        }
        if (r.d.userByEmail(email) != null) {
            return err("An account with this email address already exists");
        }
        Data.User u = new Data.User();
        u.id = r.d.id();
        u.email = email;
        u.password = password;
        u.joined = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        u.app = r.d.seed.getAsJsonArray("apps").get(0).getAsJsonObject().get("appid").getAsInt();
        u.credits = r.d.seed.get("startcredits").getAsInt();
        set(r, u);
        r.d.users.put(u.id, u);
        return loggedIn(r.d, u, null);
    }

    /** Copies the profile fields the app sends on registration and in settings. */
    static void set(Req r, Data.User u) {
        String v;
        if ((v = r.get("firstname")) != null) u.first = v;
        if ((v = r.get("lastname")) != null) u.last = v;
        if ((v = r.get("dob")) != null) u.dob = v;
        if ((v = r.get("servercountry", "country")) != null) u.country = v;
        if ((v = r.get("twitter")) != null) u.twitter = v;
        if ((v = r.get("mobile")) != null) u.mobile = v;
        if ((v = r.get("sendemail")) != null) u.sendemail = v;
        if ((v = r.get("sendpush")) != null) u.sendpush = v;
        if ((v = r.get("supportsid")) != null) {
            u.supportsid = v;
            u.supports = teamName(r.d, v);
        }
        if ((v = r.get("supports")) != null) u.supports = v;
        if ((v = r.get("badgeid")) != null && !v.equals("-1")) u.badge = r.num(u.badge, "badgeid");
        if (r.files.contains("image")) u.image = r.d.base + "img/user_" + u.id + ".png";
    }

    static Object socialLogin(Req r) {
        JsonObject g = JsonParser.parseString(r.get("user") == null ? "{}" : r.get("user")).getAsJsonObject();
        JsonObject prof = g.has("profile") && g.get("profile").isJsonObject() ? g.getAsJsonObject("profile") : g;
        String uid = str(g, "UID"), email = str(prof, "email");
        Data.User u = null;
        for (Data.User x : r.d.users.values()) {
            if (uid.length() > 0 && x.codes.contains("uid:" + uid)) {
                u = x;
            }
        }
        if (u == null && email.length() > 0 && (u = r.d.userByEmail(email)) != null) {
            if (r.get("password") == null) {
                return err(9, "Please enter your game password to link your accounts");
            } else if (!r.get("password").equals(u.password)) {
                return err("The password is incorrect");
            }
            u.codes.add("uid:" + uid);
        }
        if (u != null) {
            return loggedIn(r.d, u, "Welcome back " + u.first);
        }
        u = new Data.User();
        u.id = r.d.id();
        u.email = email;
        u.first = str(prof, "firstName");
        u.last = str(prof, "lastName");
        u.country = str(prof, "country");
        String y = str(prof, "birthYear");
        if (y.length() > 0) {
            u.dob = str(prof, "birthDay") + "/" + str(prof, "birthMonth") + "/" + y;
        }
        u.credits = r.d.seed.get("startcredits").getAsInt();
        u.codes.add("uid:" + uid);
        set(r, u);
        r.d.users.put(u.id, u);
        return loggedIn(r.d, u, null);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static Object reminder(Req r) {
        Data.User u = r.d.userByEmail(r.get("email"));
        return u == null ? err("No account was found for this email address")
                : ok("A password reminder has been sent to " + u.email);
    }

    static Object getUser(Req r) {
        Data.User u = r.user();
        Data.Team t = r.d.currentTeam(u);
        JsonObject o = o("responsecode", 0, "userid", u.id, "firstname", u.first, "lastname", u.last, "email", u.email,
                "image", u.image, "password", u.password, "promocode", u.promocode, "badgeid", t == null ? u.badge : t.badge,
                "sendemail", u.sendemail, "sendpush", u.sendpush, "teamname", t == null ? "" : t.name,
                "supports", u.supports, "supportsteam", u.supports, "supportsid", u.supportsid, "twitter", u.twitter,
                "mobile", u.mobile);
        if (u.dob.split("/").length == 3) {
            o.add("dob", Data.v(u.dob));
        }
        return o;
    }

    static Object updateUser(Req r) {
        Data.User u = r.user();
        String v;
        if ((v = r.get("email")) != null && !v.equalsIgnoreCase(u.email)) {
            if (r.d.userByEmail(v) != null) {
                return err("An account with this email address already exists");
            }
            u.email = v;
        }
        if ((v = r.get("newpassword")) != null) {
            if (!String.valueOf(r.get("oldpassword")).equals(u.password)) {
                return err("Your current password is incorrect");
            }
            u.password = v;
        }
        if ((v = r.get("password")) != null) u.password = v;
        set(r, u);
        Data.Team t = r.d.currentTeam(u);
        if (t != null) {
            if ((v = r.get("teamname")) != null) t.name = v;
            if (r.get("badgeid") != null) t.badge = u.badge;
        }
        return ok("Your details have been updated");
    }

    static Object leagues(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.d.seed.getAsJsonArray("leagues")) {
            JsonObject l = e.getAsJsonObject();
            a.add(o("name", l.get("name"), "uuid", l.get("uuid"), "image", r.d.base + "img/league_" + Data.s(l, "uuid") + ".png"));
        }
        return Data.okData("", o("leagues", a));
    }

    static Object supportedTeams(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.d.seed.getAsJsonArray("leagues")) {
            JsonObject l = e.getAsJsonObject();
            if (Data.s(l, "uuid").equals(r.get("uuid", "leagueid", "compid"))) {
                for (JsonElement c : l.getAsJsonArray("teams")) {
                    JsonArray club = r.d.clubs.get(c.getAsInt());
                    a.add(o("name", club.get(1), "uuid", "T" + club.get(0).getAsString(), "image", r.d.base + "img/club_" + club.get(0).getAsString() + ".png"));
                }
            }
        }
        return Data.okData("", o("teams", a));
    }

    static String teamName(Data d, String uuid) {
        try {
            return d.clubs.get(Integer.parseInt(uuid.substring(1))).get(1).getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    static Object promo(Req r) {
        Data.User u = r.user();
        String code = String.valueOf(r.get("promocode")).trim().toUpperCase();
        JsonObject codes = r.d.seed.getAsJsonObject("promocodes");
        if (!codes.has(code)) {
            return err("This promo code is not valid");
        }
        if (!u.codes.add("promo:" + code)) {
            return err("You have already used this promo code");
        }
        int n = codes.get(code).getAsInt();
        u.credits += n;
        u.promocode = code;
        return ok(n + " credits have been added to your account");
    }

    static JsonArray owned(JsonArray free, java.util.Set<String> bought) {
        JsonArray a = free.deepCopy();
        for (String b : bought) {
            if (!a.contains(Data.v(b))) {
                a.add(b);
            }
        }
        return a;
    }

    static Object setBadge(Req r) {
        Data.User u = r.user();
        String id = String.valueOf(r.num(1, "badgeid"));
        Object e = buy(r, u, r.d.seed.getAsJsonArray("badges"), u.badges, id, "badgecost");
        if (e != null) {
            return e;
        }
        u.badge = Integer.parseInt(id);
        Data.Team t = r.d.currentTeam(u);
        if (t != null) {
            t.badge = u.badge;
        }
        return Data.okData("Your badge has been changed", o("purchased", false));
    }

    static Object setPitch(Req r) {
        Data.User u = r.user();
        String id = String.valueOf(r.num(0, "pitchid"));
        boolean had = owned(r.d.seed.getAsJsonArray("pitches"), u.pitches).contains(Data.v(id));
        Object e = buy(r, u, r.d.seed.getAsJsonArray("pitches"), u.pitches, id, "pitchcost");
        if (e != null) {
            return e;
        }
        Data.Team t = r.d.currentTeam(u);
        if (t != null) {
            t.pitch = id;
        }
        return Data.okData("Your pitch has been changed", o("purchased", !had));
    }

    /** Credits pay for an item not yet owned; null when owned or bought. */
    private static Object buy(Req r, Data.User u, JsonArray free, java.util.Set<String> bought, String id, String costKey) {
        if (owned(free, bought).contains(Data.v(id))) {
            return null;
        }
        int cost = r.d.seed.getAsJsonObject("prices").get(costKey).getAsInt();
        if (u.credits < cost) {
            return err(6, "You need " + cost + " credits for this. Would you like to buy some?");
        }
        u.credits -= cost;
        bought.add(id);
        return null;
    }
}
