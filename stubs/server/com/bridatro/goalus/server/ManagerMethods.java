// Stand-in for the Goalus game server: manager profiles, manager search, blocking, inbox and messages.
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.bridatro.goalus.server.Data.err;
import static com.bridatro.goalus.server.Data.o;
import static com.bridatro.goalus.server.Data.ok;

final class ManagerMethods {
    private ManagerMethods() {
    }

    static void register(GameServer s) {
        s.on("getManager", ManagerMethods::manager);
        s.on("getManagerDetails", ManagerMethods::manager);
        s.on("getManagers", ManagerMethods::search);
        s.on("setBlockedStatus", r -> {
            Data.User u = r.user();
            int id = r.num(-1, "blockuserid");
            if ("b".equals(r.get("status"))) {
                u.blocked.add(id);
                return ok("The manager has been blocked");
            }
            u.blocked.remove(id);
            return ok("The manager has been unblocked");
        });
        s.on("getInbox", ManagerMethods::inbox);
        s.on("getUserMessageInbox", ManagerMethods::inbox);
        s.on("getConversation", ManagerMethods::conversation);
        s.on("getUserMessage", ManagerMethods::conversation);
        s.on("addUserMessage", ManagerMethods::send);
        s.on("setMessagesRead", ManagerMethods::read);
        s.on("setUserMessagesRead", ManagerMethods::read);
        s.on("deleteMessage", r -> {
            Data.User u = r.user();
            int conv = r.num(-1, "conversationid"), id = r.num(-1, "messageid");
            for (Data.Msg m : r.d.messages) {
                if ((m.conv == conv || m.id == id) && (m.from == u || m.to == u)) {
                    m.deleted.add(u);
                }
            }
            return ok("Deleted");
        });
    }

    static Object manager(Req r) {
        Data d = r.d;
        Data.User me = r.user();
        Data.User u = d.users.get(r.num(me.id, "managerid"));
        if (u == null) {
            return err("No such manager");
        }
        JsonArray comps = new JsonArray();
        for (JsonElement e : d.seed.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            JsonArray ts = new JsonArray();
            for (Data.Team t : d.teamsOf(u)) {
                if (t.app == app.get("appid").getAsInt()) {
                    ts.add(o("teamid", t.id, "teamname", t.name, "badgeid", t.badge, "points", t.points));
                }
            }
            if (ts.size() > 0) {
                comps.add(o("comp", app.get("name"), "active", Data.s(app, "status").equals("a"), "compid", app.get("appid"),
                        "comptypeid", app.get("apptype"), "teams", ts));
            }
        }
        boolean chair = false;
        for (Data.League l : d.leagues.values()) {
            chair |= l.owner == u;
        }
        int escrow = 0;
        for (Data.Team t : d.teamsOf(u)) {
            escrow += H2HMethods.team(d, t).get("creditsescrow").getAsInt();
        }
        JsonObject res = o("responsecode", 0, "userid", u.id, "firstname", u.first, "lastname", u.last, "image", u.image,
                "comps", comps, "level", 1, "eurolevel", 1, "interlevel", 1, "coach", 0, "ismine", u == me ? 1 : 0,
                "isblocked", me.blocked.contains(u.id) ? 1 : 0, "trophies", trophies(d, u), "supports", u.supports,
                "joined", u.joined, "credits", u.credits, "creditsescrow", escrow, "ischairman", chair ? 1 : 0,
                "unread", u == me ? d.unread(u) : 0);
        if (u.dob.split("/").length == 3) {
            res.add("dob", Data.v(u.dob));
        }
        return res;
    }

    /** Trophies are won on the real server; here they come from the seed. */
    static JsonArray trophies(Data d, Data.User u) {
        for (JsonElement e : d.seed.getAsJsonArray("managers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userid").getAsInt() == u.id && m.has("trophies")) {
                return m.getAsJsonArray("trophies");
            }
        }
        return new JsonArray();
    }

    static Object search(Req r) {
        r.user();
        String q = String.valueOf(r.get("search")).toLowerCase();
        JsonArray a = new JsonArray();
        for (Data.User u : r.d.users.values()) {
            if ((u.first + " " + u.last).toLowerCase().contains(q)) {
                a.add(o("userid", u.id, "firstname", u.first, "lastname", u.last, "image", u.image));
            }
        }
        return a;
    }

    static Data.User other(Data.Msg m, Data.User u) {
        return m.from == u ? m.to : m.from;
    }

    static Object inbox(Req r) {
        Data.User u = r.user();
        Map<Integer, Data.Msg> last = new LinkedHashMap<Integer, Data.Msg>();
        for (Data.Msg m : r.d.messages) {
            if ((m.from == u || m.to == u) && !m.deleted.contains(u)) {
                last.remove(m.conv);
                last.put(m.conv, m);
            }
        }
        JsonArray a = new JsonArray();
        java.util.List<Data.Msg> l = new java.util.ArrayList<Data.Msg>(last.values());
        java.util.Collections.reverse(l);
        for (Data.Msg m : l) {
            Data.User o = other(m, u);
            a.add(o("conversationid", m.conv, "recipientid", o.id, "firstname", o.first, "lastname", o.last,
                    "message", m.text, "added", m.added));
        }
        return a;
    }

    static Object conversation(Req r) {
        Data.User u = r.user();
        int conv = r.num(-1, "conversationid");
        JsonArray a = new JsonArray();
        int recipient = -1;
        for (Data.Msg m : r.d.messages) {
            if (m.conv == conv && (m.from == u || m.to == u) && !m.deleted.contains(u)) {
                recipient = other(m, u).id;
                if (m.to == u) {
                    m.read = true;
                }
                a.add(o("sentbyme", m.from == u ? "1" : "0", "message", m.text, "added", m.added, "messageid", m.id));
            }
        }
        return o("responsecode", 0, "recipient", recipient, "messages", a);
    }

    static Object send(Req r) {
        Data d = r.d;
        Data.User u = r.user();
        Data.User to = d.users.get(r.num(-1, "recipient"));
        if (to == null || r.get("message") == null) {
            return err("The message could not be sent");
        }
        if (to.blocked.contains(u.id)) {
            return err("This manager does not accept messages from you");
        }
        int conv = r.num(-1, "conversationid");
        if (conv <= 0) {
            for (Data.Msg m : d.messages) {
                if ((m.from == u && m.to == to) || (m.from == to && m.to == u)) {
                    conv = m.conv;
                }
            }
        }
        Data.Msg m = new Data.Msg();
        m.id = d.id();
        m.conv = conv > 0 ? conv : m.id;
        m.from = u;
        m.to = to;
        m.text = r.get("message");
        m.added = Data.dt(System.currentTimeMillis());
        d.messages.add(m);
        return ok("Your message has been sent");
    }

    static Object read(Req r) {
        Data.User u = r.user();
        for (Data.Msg m : r.d.messages) {
            if (m.to == u) {
                m.read = true;
            }
        }
        return ok("");
    }
}
