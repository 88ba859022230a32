// Stand-in for the Goalus game server: news feed, forum topics, polls, votes, comments and mini-league banter.
package com.bridatro.goalus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

import static com.bridatro.goalus.server.Data.err;
import static com.bridatro.goalus.server.Data.o;
import static com.bridatro.goalus.server.Data.ok;

final class NewsMethods {
    private NewsMethods() {
    }

    static void register(GameServer s) {
        s.on("getUserTeamNews", NewsMethods::feed);
        s.on("getNewsItem", r -> {
            Data.Item i = item(r, "articleid");
            return i == null ? err("No such item") : json(r, i);
        });
        s.on("getNewsComments", NewsMethods::comments);
        s.on("getComments", NewsMethods::comments);
        s.on("addCommentStatement", NewsMethods::addComment);
        s.on("editCommentStatement", NewsMethods::editComment);
        s.on("updateCommentStatement", NewsMethods::editComment);
        s.on("deleteNewsItem", NewsMethods::delete);
        s.on("reportNewsItem", r -> {
            r.user();
            return ok("Thank you. The item has been reported to the moderators.");
        });
        s.on("addNewsTopic", r -> add(r, 6, null));
        s.on("addPoll", r -> add(r, 7, r.get("options")));
        s.on("editNewsTopic", r -> edit(r, item(r, "topicid"), null));
        s.on("editPoll", r -> edit(r, item(r, "newspollid"), r.get("options")));
        s.on("postVote", NewsMethods::vote);
        s.on("getMinileagueBanter", NewsMethods::banter);
        s.on("broadcast", r -> {
            Data.User u = r.user();
            Data.League l = own(r.d, u);
            if (l == null || r.get("message") == null) {
                return err("Only a chairman can send a message to a mini-league");
            }
            Data.Item i = newItem(r, 9, l);
            i.title = "Message from the chairman";
            i.body = r.get("message");
            return ok("Your message has been sent to " + l.name);
        });
    }

    static void seed(Data d) {
        for (JsonElement e : d.seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            Data.Item i = new Data.Item();
            i.id = n.get("articleid").getAsInt();
            i.type = n.has("type") ? n.get("type").getAsInt() : 1;
            i.title = Data.s(n, "title");
            i.body = Data.s(n, "body");
            i.link = n.has("link") ? Data.s(n, "link") : d.base + "page/news_" + i.id;
            i.created = Data.dt(d.now0 + n.get("articledate").getAsLong() * Data.DAY);
            i.user = n.has("userid") ? d.users.get(n.get("userid").getAsInt()) : null;
            for (JsonElement a : n.has("answers") ? n.getAsJsonArray("answers") : new JsonArray()) {
                i.answers.put(String.valueOf(d.id()), a.getAsString());
            }
            d.items.add(i);
        }
    }

    static Data.Item item(Req r, String idKey) {
        int id = r.num(-1, idKey, "newsitemid", "articleid", "articleID", "statementid");
        int type = r.num(-1, "typeid", "typeID");
        for (Data.Item i : r.d.items) {
            if (i.id == id && (type < 0 || type == i.type)) {
                return i;
            }
        }
        return null;
    }

    static JsonObject json(Req r, Data.Item i) {
        Data d = r.d;
        Data.User me = r.userOrNull();
        String day = "";
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            day = new SimpleDateFormat("E dd MMM yyyy", Locale.ENGLISH).format(in.parse(i.created));
        } catch (java.text.ParseException ignored) {
        }
        JsonArray answers = new JsonArray();
        for (java.util.Map.Entry<String, String> a : i.answers.entrySet()) {
            int n = 0;
            for (String v : i.votes.values()) {
                n += v.equals(a.getKey()) ? 1 : 0;
            }
            answers.add(o("answerid", a.getKey(), "answertext", a.getValue(), "votes", n));
        }
        JsonObject o = o("type", i.type, "articleid", i.id, "title", i.title, "body", i.body, "statement", i.body, "comment", i.body,
                "source", i.user == null ? "Goalus" : i.user.first + " " + i.user.last, "created", i.created, "updated", i.created,
                "articledate", day, "hasvoted", me != null && i.votes.containsKey(me), "answers", answers,
                "applocation", "none", "link", i.link, "weburl", "", "msiteurl", "");
        o.add("comments", Data.v(i.comments.size()));
        if (i.user == null) {
            o.add("image", Data.v(d.base + "img/news_" + i.id + ".png"));
        } else {
            Data.Team t = d.currentTeam(i.user);
            o.add("userid", Data.v(i.user.id));
            o.add("mgrfirstname", Data.v(i.user.first));
            o.add("mgrlastname", Data.v(i.user.last));
            o.add("mgrimage", Data.v(i.user.image));
            o.add("userteamid", Data.v(t == null ? 0 : t.id));
            o.add("badgeid", Data.v(t == null ? i.user.badge : t.badge));
            o.add("teamname", Data.v(t == null ? "" : t.name));
        }
        return o;
    }

    static Object feed(Req r) {
        Data.User u = r.user();
        JsonArray news = new JsonArray(), topics = new JsonArray();
        for (int k = r.d.items.size() - 1; k >= 0; k--) {
            Data.Item i = r.d.items.get(k);
            if (i.league == null) {
                (i.user == null ? news : topics).add(json(r, i));
            }
        }
        return o("twitter", new JsonArray(), "news", news, "topicnews", topics, "coach", 0, "admin", 0, "userid", u.id);
    }

    static Object comments(Req r) {
        r.user();
        Data.Item i = item(r, "newsitemid");
        JsonArray a = new JsonArray();
        if (i != null) {
            for (JsonObject c : i.comments) {
                a.add(c);
            }
        }
        if ("desc".equals(r.get("sort"))) {
            java.util.Collections.reverse(a.asList());
        }
        return a;
    }

    static Data.Item newItem(Req r, int type, Data.League l) {
        Data.Item i = new Data.Item();
        i.id = r.d.id();
        i.type = type;
        i.user = r.user();
        i.league = l;
        i.created = Data.dt(System.currentTimeMillis());
        r.d.items.add(i);
        return i;
    }

    static Data.League own(Data d, Data.User u) {
        for (Data.League l : d.leagues.values()) {
            if (l.owner == u) {
                return l;
            }
        }
        return null;
    }

    /** A comment on an item; with no item named it is a statement in the user's mini-league banter. */
    static Object addComment(Req r) {
        Data.User u = r.user();
        String text = r.get("comment");
        if (text == null) {
            return err("Please enter a comment");
        }
        Data.Item i = item(r, "newsitemid");
        if (i == null && r.get("newsitemid", "articleID") == null) {
            java.util.List<Data.League> mine = LeagueMethods.mine(r.d, u);
            if (mine.isEmpty()) {
                return err("You are not in a mini-league");
            }
            newItem(r, 4, mine.get(0)).body = text;
            return ok("Your comment has been posted");
        }
        if (i == null) {
            return err("No such item");
        }
        Data.Team t = r.d.currentTeam(u);
        i.comments.add(o("commentid", r.d.id(), "comment", text, "teamid", t == null ? 0 : t.id, "userid", u.id,
                "mgrlastname", u.last, "mgrfirstname", u.first, "mgrimage", u.image, "created", Data.dt(System.currentTimeMillis())));
        return ok("Your comment has been posted");
    }

    static JsonObject findComment(Data d, int id, Data.Item[] owner) {
        for (Data.Item i : d.items) {
            for (JsonObject c : i.comments) {
                if (c.get("commentid").getAsInt() == id) {
                    owner[0] = i;
                    return c;
                }
            }
        }
        return null;
    }

    static Object editComment(Req r) {
        Data.User u = r.user();
        String text = r.get("comment");
        int cid = r.num(-1, "newscommentid", "commentid");
        if (cid > 0) {
            JsonObject c = findComment(r.d, cid, new Data.Item[1]);
            if (c == null || c.get("userid").getAsInt() != u.id) {
                return err("You can only edit your own comments");
            }
            c.add("comment", Data.v(text));
            return ok("Your comment has been updated");
        }
        Data.Item i = item(r, "statementid");
        if (i == null || i.user != u) {
            return err("You can only edit your own posts");
        }
        i.body = text;
        return ok("Your post has been updated");
    }

    static Object delete(Req r) {
        Data.User u = r.user();
        int cid = r.num(-1, "newscommentid", "commentid");
        if (cid > 0) {
            Data.Item[] owner = new Data.Item[1];
            JsonObject c = findComment(r.d, cid, owner);
            if (c == null || (c.get("userid").getAsInt() != u.id && owner[0].user != u)) {
                return err("You cannot delete this comment");
            }
            owner[0].comments.remove(c);
            return ok("The comment has been deleted");
        }
        Data.Item i = item(r, "articleid");
        if (i == null || (i.user != u && (i.league == null || i.league.owner != u))) {
            return err("You cannot delete this item");
        }
        r.d.items.remove(i);
        return ok("The item has been deleted");
    }

    static Object add(Req r, int type, String options) {
        Data.User u = r.user();
        if (r.get("title") == null) {
            return err("Please enter a title");
        }
        int t = r.num(type, "typeid");
        Data.League l = null;
        if (t == 9 || t == 10) {
            java.util.List<Data.League> mine = LeagueMethods.mine(r.d, u);
            l = mine.isEmpty() ? null : mine.get(0);
        }
        Data.Item i = newItem(r, l == null ? type : type == 7 ? 10 : 9, l);
        i.title = r.get("title");
        i.body = r.get("body") == null ? "" : r.get("body");
        if (options != null) {
            for (JsonElement e : JsonParser.parseString(options).getAsJsonArray()) {
                i.answers.put(String.valueOf(r.d.id()), e.getAsString());
            }
        }
        return ok(options != null ? "Your poll has been posted" : "Your topic has been posted");
    }

    static Object edit(Req r, Data.Item i, String options) {
        Data.User u = r.user();
        if (i == null || i.user != u) {
            return err("You can only edit your own posts");
        }
        if (r.get("title") != null) i.title = r.get("title");
        if (r.get("body") != null) i.body = r.get("body");
        if (options != null) {
            for (JsonElement e : JsonParser.parseString(options).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                String id = Data.s(a, "answerid");
                if ("d".equals(Data.s(a, "status"))) {
                    i.answers.remove(id);
                    i.votes.values().removeIf(v -> v.equals(id));
                } else {
                    i.answers.put(id.equals("0") ? String.valueOf(r.d.id()) : id, Data.s(a, "answertext"));
                }
            }
        }
        return ok("Your post has been updated");
    }

    static Object vote(Req r) {
        Data.User u = r.user();
        Data.Item i = item(r, "newspollid");
        String a = r.get("answerid");
        if (i == null || a == null || !i.answers.containsKey(a)) {
            return err("No such poll answer");
        }
        i.votes.put(u, a);
        return ok("Thank you for voting");
    }

    static Object banter(Req r) {
        Data.User u = r.user();
        java.util.List<Data.League> mine = LeagueMethods.mine(r.d, u);
        JsonArray news = new JsonArray();
        Data.League l = mine.isEmpty() ? null : mine.get(0);
        for (Iterator<Data.Item> it = r.d.items.iterator(); it.hasNext(); ) {
            Data.Item i = it.next();
            if (l != null && i.league == l) {
                news.add(json(r, i));
            }
        }
        return Data.okData("", o("news", news, "chairman", l != null && l.owner == u ? 1 : 0, "admin", 0));
    }
}
