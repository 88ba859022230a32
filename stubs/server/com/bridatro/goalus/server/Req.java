// Stand-in for the Goalus game server: one request's parameters and session.
package com.bridatro.goalus.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class Req {
    final GameServer server;
    final Data d;
    final String method;
    final Map<String, String> p = new HashMap<String, String>();
    final Set<String> files = new HashSet<String>();

    Req(GameServer server, String method) {
        this.server = server;
        this.d = server.data;
        this.method = method;
    }

    /** First given parameter of these names; "" and the literal "null" count as absent. */
    String get(String... names) {
        for (String n : names) {
            String v = p.get(n);
            if (v != null && !v.isEmpty() && !v.equals("null")) {
                return v;
            }
        }
        return null;
    }

    int num(int def, String... names) {
        String v = get(names);
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    Data.User userOrNull() {
        String sid = get("sessionid");
        return sid == null ? null : d.sessions.get(sid);
    }

    Data.User user() {
        Data.User u = userOrNull();
        if (u == null) {
            throw new GameServer.NoSession();
        }
        return u;
    }
}
