// Stand-in for the Goalus game server (the web service behind FiTConfig's base URL): HTTP plumbing and dispatch.
package com.bridatro.goalus.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {

    public interface Method {
        Object call(Req r) throws Exception;
    }

    static class NoSession extends RuntimeException {
    }

    final Map<String, Method> methods = new HashMap<String, Method>();
    final Data data;
    private HttpServer http;

    GameServer(Data data) {
        this.data = data;
        StartMethods.register(this);
        UserMethods.register(this);
        TeamMethods.register(this);
        LeagueMethods.register(this);
        ManagerMethods.register(this);
        NewsMethods.register(this);
        MiscMethods.register(this);
        H2HMethods.register(this);
        NewsMethods.seed(data);
    }

    void on(String name, Method m) {
        methods.put(name.toLowerCase(), m);
    }

    public static GameServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        GameServer s = new GameServer(new Data("http://127.0.0.1:" + http.getAddress().getPort() + "/"));
        s.http = http;
        s.http.createContext("/", ex -> {
            // A connection per request: an idle kept-alive one that the server closes while a client
            // reuses it fails that request.
            ex.getResponseHeaders().set("Connection", "close");
            try {
                s.handle(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                s.send(ex, "text/plain", "error: " + t.getMessage());
            } finally {
                ex.close();
            }
        });
        s.http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The newest app version the update check reports (null: none newer). */
    public void latestVersion(String version) {
        synchronized (data) {
            data.latestVersion = version;
        }
    }

    /** Opens a session for a seeded or registered user (for tests and the launcher). */
    public String session(String email) {
        synchronized (data) {
            return data.newSession(data.userByEmail(email));
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server stand-in at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/img/")) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            byte[] png = Png.make(name);
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            return;
        }
        if (path.contains("/page/")) {
            send(ex, "text/html; charset=utf-8", "<html><body><h2>" + name + "</h2><p>Goalus " + name + " page.</p></body></html>");
            return;
        }
        Req r = new Req(this, name);
        parseQuery(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, r.p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, r);
        } else if (body.length > 0) {
            String cs = charset(type);
            parseQuery(new String(body, cs), java.nio.charset.Charset.forName(cs), r.p);
        }
        Method m = methods.get(name.toLowerCase());
        Object out;
        synchronized (data) {
            if (m == null) {
                System.err.println("GameServer: unknown method " + name + " " + r.p);
                out = Data.err("Unknown method " + name);
            } else {
                try {
                    out = m.call(r);
                } catch (NoSession e) {
                    out = Data.o("response", "error", "responsecode", 1, "description", "No such session found");
                }
            }
        }
        send(ex, "application/json; charset=utf-8", out instanceof JsonElement ? Json.write((JsonElement) out) : String.valueOf(out));
    }

    private void send(HttpExchange ex, String type, String text) {
        try {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, b.length);
            OutputStream os = ex.getResponseBody();
            os.write(b);
        } catch (IOException ignored) {
        }
    }

    private static String charset(String type) {
        if (type != null) {
            int i = type.toLowerCase().indexOf("charset=");
            if (i >= 0) {
                return type.substring(i + 8).split("[;\\s]")[0].replace("\"", "");
            }
        }
        return "UTF-8";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    static void parseQuery(String q, java.nio.charset.Charset cs, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs.name());
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs.name());
            into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String val = part.substring(h + 4);
            if (val.endsWith("\r\n")) {
                val = val.substring(0, val.length() - 2);
            }
            java.util.regex.Matcher mn = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!mn.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                r.files.add(mn.group(1));
            } else {
                r.p.put(mn.group(1), new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
