// Stand-in for the Goalus game server: JSON output as the server wrote it (numbers as strings, ASCII only).
package com.bridatro.goalus.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class Json {
    private Json() {
    }

    static String write(JsonElement e) {
        StringBuilder sb = new StringBuilder();
        w(e, sb);
        return sb.toString();
    }

    private static void w(JsonElement e, StringBuilder sb) {
        if (e == null || e.isJsonNull()) {
            sb.append("null");
        } else if (e.isJsonArray()) {
            sb.append('[');
            int i = 0;
            for (JsonElement x : e.getAsJsonArray()) {
                sb.append(i++ > 0 ? "," : "");
                w(x, sb);
            }
            sb.append(']');
        } else if (e.isJsonObject()) {
            sb.append('{');
            int i = 0;
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                sb.append(i++ > 0 ? "," : "");
                str(en.getKey(), sb);
                sb.append(':');
                w(en.getValue(), sb);
            }
            sb.append('}');
        } else {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                sb.append(p.getAsBoolean());
            } else {
                str(p.getAsString(), sb);
            }
        }
    }

    private static void str(String s, StringBuilder sb) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
