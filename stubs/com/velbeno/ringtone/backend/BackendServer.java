// Stand-in for the app's backend (its REST API server, which can't be had): a small working server on a
// free loopback port that answers the endpoints the app calls from the store in BackendStore.
// start() returns its base url; the app's host setting (system property "ringtone.api.host") points at it.
package com.velbeno.ringtone.backend;

import static com.velbeno.ringtone.backend.BackendStore.FORBIDDEN;
import static com.velbeno.ringtone.backend.BackendStore.NOT_FOUND;
import static com.velbeno.ringtone.backend.BackendStore.NOT_LOGGED_IN;
import static com.velbeno.ringtone.backend.BackendStore.REFUSED;
import static com.velbeno.ringtone.backend.BackendStore.k;
import static com.velbeno.ringtone.backend.BackendStore.matches;
import static com.velbeno.ringtone.backend.BackendStore.num;
import static com.velbeno.ringtone.backend.BackendStore.o;
import static com.velbeno.ringtone.backend.BackendStore.page;
import static com.velbeno.ringtone.backend.BackendStore.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velbeno.ringtone.backend.BackendStore.Comment;
import com.velbeno.ringtone.backend.BackendStore.Note;
import com.velbeno.ringtone.backend.BackendStore.Refused;
import com.velbeno.ringtone.backend.BackendStore.Sheet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class BackendServer {

    private static HttpServer server;
    private static BackendStore store;
    private static final Map<String, Route> routes = new HashMap<>();
    /** How long an opened chest stays closed to its user. */
    private static final long CHEST_INTERVAL_MS = 3_600_000L;

    private interface Route {
        JsonObject answer(Req q);
    }

    /** A parsed request: query, form and multipart text fields in p; the uploaded file, if any. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        String viewer;
        boolean tokenSent;
        byte[] file;
        final Map<String, String> cookies = new HashMap<>();

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }

        String need(String name) {
            String v = get(name).trim();
            if (v.isEmpty()) throw new Refused(REFUSED, name + " is empty");
            return v;
        }

        /** A value the app sends in its Cookie header (device and app fields: did, appver, ...), or "". */
        String cookie(String name) {
            String v = cookies.get(name);
            return v == null ? "" : v;
        }

        String me() {
            if (viewer == null) throw new Refused(tokenSent ? BackendStore.BAD_TOKEN : NOT_LOGGED_IN, "login required");
            return viewer;
        }
    }

    private BackendServer() {
    }

    /** Starts the server (a fresh store from the seed) on a free loopback port; returns its base url. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            store = new BackendStore(url());
            server.createContext("/", BackendServer::handle);
            server.start();
        }
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            store = null;
        }
    }

    public static synchronized String url() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The push token registered for an owner (user id or device id) and provider number, or null. */
    public static synchronized String pushToken(String owner, int provider) {
        return store == null ? null : store.pushTokens.get(k(owner, String.valueOf(provider)));
    }

    /** The code last "sent by SMS" to a phone, or null. */
    public static synchronized String smsCode(String phone) {
        return store == null ? null : store.smsCodes.get(phone);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        synchronized (BackendServer.class) {
            BackendStore s = store;
            String path = ex.getRequestURI().getPath();
            try {
                Req q = parse(ex, s);
                String rid = path.startsWith("/audio/") ? path.substring(7).replace(".wav", "") : "";
                String cover = path.startsWith("/cover/") ? path.substring(7).replace(".jpg", "") : "";
                String avatar = path.startsWith("/avatar/") ? path.substring(8).replace(".jpg", "") : "";
                String apk = path.startsWith("/download/app-") ? path.substring(14).replace(".apk", "") : "";
                byte[] picture = path.startsWith("/picture/") ? s.picture(path.substring(9).replace(".jpg", "")) : null;
                String zip = "/callshow/permission/" + num(s.callShowPermission, "version") + ".zip";
                if (picture != null) { // an image of a picture set or banner
                    out = picture;
                    type = "image/jpeg";
                } else if (path.equals(zip)) { // call show's ROM list package, at the url the permission config names
                    out = s.permissionZip();
                    type = "application/zip";
                } else if (s.sheets.containsKey(cover) && s.sheets.get(cover).cover != null) { // a sheet's uploaded cover
                    out = s.sheets.get(cover).cover;
                    type = "image/jpeg";
                } else if (s.avatars.containsKey(avatar)) { // a user's uploaded avatar
                    out = s.avatars.get(avatar);
                    type = "image/jpeg";
                } else if (apk.equals(str(s.upgrade, "ver"))) { // the offered version's package
                    out = s.apk(apk);
                    type = "application/vnd.android.package-archive";
                } else if (s.ringtones.containsKey(rid)) { // the ringtone's audio; each fetch counts as a play
                    s.ringtones.get(rid).addProperty("playCount", num(s.ringtones.get(rid), "playCount") + 1);
                    out = s.wav(rid);
                    type = "audio/wav";
                } else {
                    Route route = routes.get(path);
                    if (route == null) throw new Refused(NOT_FOUND, "no such endpoint: " + path);
                    JsonObject body = route.answer(q);
                    body.addProperty("result", 1);
                    out = body.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Refused r) {
                status = r.code == NOT_FOUND && !routes.containsKey(path) ? 404 : 200;
                out = o("result", r.code, "error_msg", r.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 500;
                out = o("result", 500, "error_msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req parse(HttpExchange ex, BackendStore s) throws IOException {
        Req q = new Req();
        form(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), q.p);
        } else if (ct.startsWith("multipart/form-data")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9), q);
        }
        Map<String, String> cookies = q.cookies;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        for (String c : cookie == null ? new String[0] : cookie.split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
        }
        for (String name : new String[]{"ringtone.api_st", "passToken"}) {
            String token = cookies.containsKey(name) ? cookies.get(name) : q.p.get(name);
            if (token == null || token.isEmpty()) continue;
            q.tokenSent = true;
            if (q.viewer == null) q.viewer = s.tokens.get(token);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to the fields (a JSON string value, as Retrofit's Gson converter writes it, unquoted); a file part to file. */
    private static void multipart(byte[] body, String boundary, Req q) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            int n = head.indexOf("name=\"");
            if (head.contains("filename=")) {
                q.file = bytes;
            } else if (n >= 0) {
                String text = new String(bytes, StandardCharsets.UTF_8);
                if (text.startsWith("\"")) text = JsonParser.parseString(text).getAsString();
                q.p.put(head.substring(n + 6, head.indexOf('"', n + 6)), text);
            }
        }
    }

    private static JsonObject ringtoneOf(Req q, String param) {
        String rid = q.need(param);
        if (!store.ringtones.containsKey(rid)) throw new Refused(NOT_FOUND, "no such ringtone");
        return store.ringtones.get(rid);
    }

    private static Sheet sheetOf(Req q, boolean own) {
        Sheet sheet = store.sheets.get(q.need("musicSheetId"));
        if (sheet == null) throw new Refused(NOT_FOUND, "no such music sheet");
        if (own && !sheet.userId.equals(q.me())) throw new Refused(FORBIDDEN, "not your music sheet");
        return sheet;
    }

    private static List<JsonElement> ringtoneArray(List<String> ids, String viewer) {
        List<JsonElement> a = new ArrayList<>();
        for (String id : ids) a.add(store.ringtone(id, viewer));
        return a;
    }

    private static List<String> ringtoneIds(Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        return store.ringtones.values().stream().filter(keep).sorted(order)
                .map(r -> str(r, "id")).collect(Collectors.toList());
    }

    private static Comparator<JsonObject> by(String field) {
        return Comparator.comparingLong((JsonObject r) -> num(r, field)).reversed();
    }

    /** The ringtones a list endpoint serves, computed from the store and the request. */
    private static List<String> ringtoneList(String path, Req q) {
        BackendStore s = store;
        String target = q.get("targetUserId");
        switch (path) {
            case "/rest/rtc/top/list/hot": case "/rest/rtc/board/hot": case "/rest/rtc/board/dj":
                return ringtoneIds(r -> true, by("playCount"));
            case "/rest/rtc/feed/follow": case "/rest/rtc/feed/followed":
                String me = q.me();
                return ringtoneIds(r -> s.follows.contains(k(me, str(r, "authorId"))), by("publishTime"));
            case "/rest/rtc/board/latest":
                return ringtoneIds(r -> true, by("publishTime"));
            case "/rest/rtc/feed/profile":
                return ringtoneIds(r -> str(r, "authorId").equals(target), by("publishTime"));
            case "/rest/rtc/feed/liked":
                return ringtoneIds(r -> s.likes.contains(k(target, str(r, "id"))), by("publishTime"));
            case "/rest/rtc/musicSheet/ringtone/list":
                return sheetOf(q, false).ringtones;
            case "/rest/rtc/search/ringtone":
                String word = q.need("keyword");
                if (q.get("pcursor").isEmpty()) s.searches.merge(word.toLowerCase(), 1, Integer::sum);
                return ringtoneIds(r -> matches(str(r, "title"), word)
                        || matches(str(s.users.getOrDefault(str(r, "authorId"), new JsonObject()), "nickName"), word), by("playCount"));
            case "/rest/rtc/atlas/list/favorite": case "/rest/rtc/top/list/atlas":
                return new ArrayList<>();
            default: // recommended: newest first, the viewer's own ringtones left out
                return ringtoneIds(r -> !str(r, "authorId").equals(q.viewer), by("publishTime"));
        }
    }

    private static void route(Route r, String... paths) {
        for (String p : paths) routes.put(p, r);
    }

    private static JsonObject session(String uid, boolean isNew) {
        String passToken = store.token(), st = store.token();
        store.tokens.put(passToken, uid);
        store.tokens.put(st, uid);
        return o("userId", uid, "passToken", passToken, "ringtone.api_st", st, "ssecurity", store.token(), "isNewUser", isNew);
    }

    private static String newUser(String nickName) {
        String uid = store.newId();
        store.users.put(uid, o("userId", uid, "nickName", nickName, "userText", "", "cityCode", "", "sex", 0,
                "registerTs", System.currentTimeMillis()));
        return uid;
    }

    private static JsonObject users(List<String> ids, Req q, String key) {
        List<JsonElement> all = new ArrayList<>();
        for (String id : ids) all.add(store.user(id, q.viewer));
        return page(all, q.p, key);
    }

    private static JsonObject sheets(Predicate<Sheet> keep, Comparator<Sheet> order, Req q) {
        List<JsonElement> all = store.sheets.values().stream().filter(keep).sorted(order)
                .map(x -> store.sheet(x, q.viewer)).collect(Collectors.toList());
        return page(all, q.p, "list");
    }

    private static JsonObject notices(Req q, String... types) {
        List<String> wanted = Arrays.asList(types);
        List<JsonElement> all = new ArrayList<>();
        for (Note n : store.notes.getOrDefault(q.me(), new ArrayList<>())) {
            if (!wanted.contains(n.type)) continue;
            JsonObject item = o("fromUser", store.user(n.from, q.viewer), "timestamp", n.ts, "type", wanted.indexOf(n.type) + 1);
            if (n.ringtoneId != null && store.ringtones.containsKey(n.ringtoneId)) {
                item.add("ringtone", o("id", n.ringtoneId, "title", str(store.ringtones.get(n.ringtoneId), "title"),
                        "storeParam", store.storeParam(n.ringtoneId)));
            }
            Comment c = n.commentId == null ? null : store.comments.get(n.commentId);
            if (c != null) item.add("comment", o("commentId", c.id, "commentUserId", c.userId, "content", c.content, "timestamp", c.ts));
            all.add(item);
        }
        return page(all, q.p, "notifies");
    }

    private static JsonObject markRead(Req q, String... types) {
        for (Note n : store.notes.getOrDefault(q.me(), new ArrayList<>())) {
            if (types.length == 0 || Arrays.asList(types).contains(n.type)) n.read = true;
        }
        return new JsonObject();
    }

    private static long unread(String uid, String type) {
        return store.notes.getOrDefault(uid, new ArrayList<>()).stream().filter(n -> !n.read && n.type.equals(type)).count();
    }

    /** Comment endpoints of ringtones (idParam ringtoneId) and music sheets (musicSheetId). */
    private static void commentRoutes(String prefix, String idParam) {
        route(q -> {
            String attach = q.need(idParam);
            String me = q.viewer;
            List<JsonElement> roots = new ArrayList<>();
            List<Comment> all = new ArrayList<>(store.comments.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Comment c = all.get(i);
                if (c.attach.equals(attach) && c.root == null) roots.add(store.comment(c, me, true));
            }
            JsonObject page = page(roots, q.p, "comments");
            page.addProperty("commentCount", all.stream().filter(c -> c.attach.equals(attach)).count());
            return page;
        }, prefix + "/list");
        route(q -> {
            List<JsonElement> subs = new ArrayList<>();
            for (Comment c : store.replies(q.need("rootCommentId"))) subs.add(store.comment(c, q.viewer, false));
            JsonObject page = page(subs, q.p, "subComments");
            page.addProperty("commentCount", subs.size());
            return page;
        }, prefix + "/sublist");
        route(q -> {
            String me = q.me(), attach = q.need(idParam), content = q.get("content").trim();
            if (content.isEmpty()) throw new Refused(REFUSED, "the comment is empty");
            String owner;
            if (store.ringtones.containsKey(attach)) owner = str(store.ringtones.get(attach), "authorId");
            else if (store.sheets.containsKey(attach)) owner = store.sheets.get(attach).userId;
            else throw new Refused(NOT_FOUND, "nothing to comment on");
            Comment c = new Comment();
            c.id = store.newId();
            c.attach = attach;
            c.userId = me;
            c.content = content;
            c.ts = System.currentTimeMillis();
            String replyTo = q.get("replyToCommentId");
            if (!replyTo.isEmpty()) {
                Comment parent = store.comments.get(replyTo);
                if (parent == null || !parent.attach.equals(attach)) throw new Refused(NOT_FOUND, "no such comment");
                c.replyTo = replyTo;
                c.root = parent.root == null ? parent.id : parent.root;
                store.note(parent.userId, "reply", me, store.ringtones.containsKey(attach) ? attach : null, c.id);
            }
            store.comments.put(c.id, c);
            if (c.replyTo == null) store.note(owner, "comment", me, store.ringtones.containsKey(attach) ? attach : null, c.id);
            return o("commentId", c.id);
        }, prefix + "/add");
        route(q -> {
            Comment c = store.comments.get(q.need("commentId"));
            if (c == null || !c.attach.equals(q.need(idParam))) throw new Refused(NOT_FOUND, "no such comment");
            if (!c.userId.equals(q.me())) throw new Refused(FORBIDDEN, "not your comment");
            store.comments.values().removeIf(x -> x == c || c.id.equals(x.root));
            return new JsonObject();
        }, prefix + "/delete");
        route(q -> {
            Comment c = store.comments.get(q.need("commentId"));
            if (c == null) throw new Refused(NOT_FOUND, "no such comment");
            if (store.commentLikes.add(k(q.me(), c.id))) {
                store.note(c.userId, "likeComment", q.me(), store.ringtones.containsKey(c.attach) ? c.attach : null, c.id);
            }
            return o("likeCount", BackendStore.countSecond(store.commentLikes, c.id));
        }, prefix + "/like");
        route(q -> {
            String cid = q.need("commentId");
            store.commentLikes.remove(k(q.me(), cid));
            return o("likeCount", BackendStore.countSecond(store.commentLikes, cid));
        }, prefix + "/cancelLike");
    }

    static {
        // sign-in: an SMS code per phone, tokens for the user it names
        route(q -> {
            String phone = q.need("phone");
            if (!phone.matches("\\d{5,15}")) throw new Refused(REFUSED, "invalid phone number");
            store.smsCodes.put(phone, store.smsCode());
            return new JsonObject();
        }, "/pass/ringtone/sms/code");
        route(q -> {
            String phone = q.need("phone"), code = store.smsCodes.get(phone);
            if (code == null || !code.equals(q.get("smsCode").trim())) throw new Refused(REFUSED, "wrong verification code");
            store.smsCodes.remove(phone);
            String uid = store.phones.get(phone);
            boolean isNew = uid == null;
            if (isNew) {
                store.phones.put(phone, uid = newUser(""));
                store.users.get(uid).addProperty("phone", phone);
            }
            return session(uid, isNew);
        }, "/pass/ringtone/login/mobileCode");
        route(q -> {
            String uid = q.viewer;
            if (uid == null) throw new Refused(NOT_LOGGED_IN, "login required");
            return session(uid, false);
        }, "/pass/ringtone/login/passToken", "/pass/ringtone/token/refresh");
        route(q -> {
            String account = q.need("appId") + ":" + (q.get("code").isEmpty() ? q.need("accessToken") : q.get("code"));
            String name = account.substring(account.indexOf(':') + 1), uid = store.snsAccounts.get(account);
            boolean isNew = uid == null;
            if (isNew) store.snsAccounts.put(account, uid = newUser(name));
            JsonObject session = session(uid, isNew);
            session.add("snsProfile", o("nickName", name, "appId", q.get("appId")));
            return session;
        }, "/pass/ringtone/sns/login/code", "/pass/ringtone/sns/login/accessToken");
        route(q -> { // the sign-in accounts bound to the viewer, under the type names the app sends to unbind them
            String me = q.me();
            JsonArray names = new JsonArray();
            store.snsAccounts.forEach((account, uid) -> {
                String appId = account.substring(0, account.indexOf(':'));
                if (uid.equals(me)) names.add(appId.equals("ringtone_kuaishou") ? "KUAI_SHOU" : appId);
            });
            return o("bindSnsName", names, "bindPhone", str(store.users.get(me), "phone"), "userId", me);
        }, "/pass/ringtone/sns/info");
        route(q -> {
            String me = q.me();
            store.tokens.values().removeIf(me::equals);
            return new JsonObject();
        }, "/pass/ringtone/logout");

        // ringtones: lists, detail, like, publish, delete, share
        route(q -> o("feed", store.ringtone(str(ringtoneOf(q, "ringtoneId"), "id"), q.viewer)), "/rest/rtc/ringtone/single");
        for (String path : new String[]{"/rest/rtc/feed/profile", "/rest/rtc/feed/liked", "/rest/rtc/search/ringtone",
                "/rest/rtc/musicSheet/ringtone/list", "/rest/rtc/feed/followed", "/rest/rtc/board/dj", "/rest/rtc/board/hot", "/rest/rtc/board/latest", "/rest/rtc/feed/recommend"}) {
            route(q -> page(ringtoneArray(ringtoneList(path, q), q.viewer), q.p, "feed"), path);
        }
        for (String path : new String[]{"/rest/rtc/feed/reco/v2", "/rest/rtc/top/list/hot", "/rest/rtc/feed/follow",
                "/rest/rtc/atlas/list/favorite", "/rest/rtc/top/list/atlas"}) {
            route(q -> {
                List<JsonElement> mixed = new ArrayList<>();
                for (JsonElement r : ringtoneArray(ringtoneList(path, q), q.viewer)) mixed.add(o("ringtoneFeed", r));
                return page(mixed, q.p, "feed");
            }, path);
        }
        // the mixed feeds with more than ringtones (registered after the loop above, so these answer):
        // recommended ringtones with a banner, a music sheet or a picture set after every second one
        route(q -> {
            List<JsonElement> extras = new ArrayList<>(), sheets = new ArrayList<>(), atlases = new ArrayList<>(), mixed = new ArrayList<>();
            for (JsonElement b : store.banners) extras.add(o("bannerFeed", store.banner(b.getAsJsonObject())));
            for (Sheet x : store.sheets.values()) if (!x.userId.equals(q.viewer)) sheets.add(o("musicSheet", store.sheet(x, q.viewer)));
            for (String id : store.atlases.keySet()) atlases.add(o("atlasFeed", store.atlas(id, q.viewer)));
            for (int i = 0; i < Math.max(sheets.size(), atlases.size()); i++) {
                if (i < sheets.size()) extras.add(sheets.get(i));
                if (i < atlases.size()) extras.add(atlases.get(i));
            }
            List<JsonElement> ringtones = ringtoneArray(ringtoneList("/rest/rtc/feed/reco/v2", q), q.viewer);
            for (int i = 0; i < ringtones.size(); i++) {
                mixed.add(o("ringtoneFeed", ringtones.get(i)));
                if (i % 2 == 1 && !extras.isEmpty()) mixed.add(extras.remove(0));
            }
            mixed.addAll(extras);
            return page(mixed, q.p, "feed");
        }, "/rest/rtc/feed/reco/v2");
        route(q -> { // the pictures: picture sets, newest first
            List<JsonElement> atlases = new ArrayList<>();
            store.atlases.values().stream().sorted(by("publishTime"))
                    .forEach(a -> atlases.add(o("atlasFeed", store.atlas(str(a, "id"), q.viewer))));
            return page(atlases, q.p, "feed");
        }, "/rest/rtc/top/list/atlas");
        route(q -> {
            if (!store.atlases.containsKey(q.need("atlasId"))) throw new Refused(NOT_FOUND, "no such atlas");
            return o("data", store.atlas(q.get("atlasId"), q.viewer));
        }, "/rest/rtc/atlas/info");
        route(q -> { // the latest ringtones, the viewer's own included
            List<JsonElement> mixed = new ArrayList<>();
            for (JsonElement r : ringtoneArray(ringtoneList("/rest/rtc/board/latest", q), q.viewer)) mixed.add(o("ringtoneFeed", r));
            return page(mixed, q.p, "feed");
        }, "/rest/rtc/feed/latest");
        route(q -> {
            JsonObject r = ringtoneOf(q, "ringtoneId");
            if (store.likes.add(k(q.me(), str(r, "id")))) store.note(str(r, "authorId"), "like", q.me(), str(r, "id"), null);
            return o("likeCount", BackendStore.countSecond(store.likes, str(r, "id")), "isLiked", true);
        }, "/rest/rtc/like/ringtone/like");
        route(q -> {
            JsonObject r = ringtoneOf(q, "ringtoneId");
            store.likes.remove(k(q.me(), str(r, "id")));
            return o("likeCount", BackendStore.countSecond(store.likes, str(r, "id")), "isLiked", false);
        }, "/rest/rtc/like/ringtone/cancelLike");
        route(q -> {
            String me = q.me(), title = q.need("title");
            if (q.file == null || q.file.length == 0) throw new Refused(REFUSED, "no audio file");
            String rid = store.newId();
            long duration = 0;
            if (q.file.length > 44 && new String(q.file, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
                java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(q.file).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                duration = b.getInt(28) > 0 ? (q.file.length - 44) * 1000L / b.getInt(28) : 0;
            }
            JsonObject r = o("id", rid, "title", title, "authorId", me, "duration", duration,
                    "publishTime", System.currentTimeMillis(), "playCount", 0, "downloadCount", 0, "shareCount", 0);
            if (!q.get("skinId").isEmpty()) r.addProperty("skinId", q.get("skinId"));
            store.ringtones.put(rid, r);
            store.uploads.put(rid, q.file);
            return o("feed", store.ringtone(rid, me));
        }, "/rest/rtc/ringtone/localUpload");
        route(q -> {
            JsonObject r = ringtoneOf(q, "ringtoneId");
            String rid = str(r, "id");
            if (!str(r, "authorId").equals(q.me())) throw new Refused(FORBIDDEN, "not your ringtone");
            store.ringtones.remove(rid);
            store.uploads.remove(rid);
            store.likes.removeIf(p -> p.endsWith("/" + rid));
            store.comments.values().removeIf(c -> c.attach.equals(rid));
            for (Sheet sheet : store.sheets.values()) sheet.ringtones.remove(rid);
            return new JsonObject();
        }, "/rest/rtc/ringtone/delete");
        route(q -> {
            JsonObject r = ringtoneOf(q, "id");
            r.addProperty("shareCount", num(r, "shareCount") + 1);
            return o("url", store.base + "/s/ringtone/" + str(r, "id"));
        }, "/rest/rtc/share/url/gen");
        route(q -> {
            if (!store.sheets.containsKey(q.need("id"))) throw new Refused(NOT_FOUND, "no such music sheet");
            return o("url", store.base + "/s/musicSheet/" + q.get("id"));
        }, "/rest/rtc/share/musicSheet/url/gen");
        route(q -> {
            if (!store.users.containsKey(q.need("id"))) throw new Refused(NOT_FOUND, "no such user");
            return o("url", store.base + "/s/user/" + q.get("id"));
        }, "/rest/rtc/share/user/url/gen");

        // link sniffing (make a ringtone from a share link): this app's own ringtone share link opens
        // the ringtone in the app; a direct link to a media file is offered for extraction as is
        route(q -> {
            String link = q.need("shareUrl");
            java.util.regex.Matcher own = java.util.regex.Pattern.compile("/s/ringtone/([\\w-]+)").matcher(link);
            if (own.find() && store.ringtones.containsKey(own.group(1))) {
                String rid = own.group(1);
                JsonObject r = store.ringtone(rid, q.viewer);
                JsonObject counts = r.getAsJsonObject("counts");
                return o("video", o("title", str(r, "title"), "musicName", str(r, "title"),
                        "authorName", str(r.getAsJsonObject("userInfo"), "nickName"),
                        "audioUrl", store.base + "/audio/" + rid + ".wav", "videoUrl", "", "coverUrl", "",
                        "viewCount", num(counts, "playCount"), "likeCount", num(counts, "likeCount"),
                        "commentCount", num(counts, "commentCount"), "internalUrl", "rt://rt.app/detail?ringtoneId=" + rid));
            }
            java.util.regex.Matcher media = java.util.regex.Pattern
                    .compile("https?://\\S+?/([^/?#\\s]+)\\.(mp4|mp3|m4a|aac|wav)(\\?\\S*)?", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(link);
            if (!media.find()) throw new Refused(NOT_FOUND, "no video or audio found at this link");
            boolean video = media.group(2).equalsIgnoreCase("mp4");
            return o("video", o("title", media.group(1), "musicName", media.group(1), "authorName", "",
                    "audioUrl", video ? "" : media.group(), "videoUrl", video ? media.group() : "", "coverUrl", "",
                    "viewCount", 0, "likeCount", 0, "commentCount", 0, "internalUrl", ""));
        }, "/rest/rtc/sniff/video/infoV2");
        route(q -> {
            // 109: the app's "log in first" answer for sniffing (the pages then open the login page)
            if (q.viewer == null) throw new Refused(109, "log in to extract from links");
            return new JsonObject();
        }, "/rest/rtc/user/syncState", "/rest/rtc/sniff/prepare");

        // search
        route(q -> {
            String word = q.need("keyword");
            boolean tones = store.ringtones.values().stream().anyMatch(r -> matches(str(r, "title"), word));
            boolean people = store.users.values().stream().anyMatch(u -> matches(str(u, "nickName"), word));
            return o("listType", people && !tones ? "user" : "ringtone");
        }, "/rest/rtc/search");
        route(q -> {
            String word = q.need("keyword");
            return users(store.users.values().stream().filter(u -> matches(str(u, "nickName"), word))
                    .map(u -> str(u, "userId")).collect(Collectors.toList()), q, "list");
        }, "/rest/rtc/search/user");
        route(q -> {
            JsonArray words = new JsonArray();
            store.searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
                    .forEach(e -> words.add(e.getKey()));
            return o("words", words);
        }, "/rest/rtc/search/hot/word");

        // users: profile, follow
        route(q -> {
            String target = q.get("targetUserId").isEmpty() ? q.me() : q.get("targetUserId");
            if (!store.users.containsKey(target)) throw new Refused(NOT_FOUND, "no such user");
            return o("userProfile", store.user(target, q.viewer));
        }, "/rest/rtc/user/profile");
        route(q -> {
            JsonObject u = store.users.get(q.me());
            if (q.p.containsKey("nickName") && q.get("nickName").trim().isEmpty()) throw new Refused(REFUSED, "nickName is empty");
            for (String f : new String[]{"nickName", "userText", "cityCode"}) if (q.p.containsKey(f)) u.addProperty(f, q.get(f).trim());
            for (String f : new String[]{"sex", "birthTs"}) if (q.p.containsKey(f)) u.addProperty(f, Long.parseLong(q.get(f)));
            return o("userProfile", store.user(q.me(), q.me()));
        }, "/rest/rtc/user/set");
        route(q -> {
            if (q.file == null || q.file.length == 0) throw new Refused(REFUSED, "no avatar image");
            store.avatars.put(q.me(), q.file);
            return new JsonObject();
        }, "/rest/rtc/user/set/avatar");
        route(q -> {
            String me = q.me(), to = q.need("toUserId");
            if (to.equals(me)) throw new Refused(REFUSED, "you cannot follow yourself");
            if (!store.users.containsKey(to)) throw new Refused(NOT_FOUND, "no such user");
            if (store.follows.add(k(me, to))) store.note(to, "follow", me, null, null);
            return new JsonObject();
        }, "/rest/rtc/relation/follow");
        route(q -> {
            store.follows.remove(k(q.me(), q.need("toUserId")));
            return new JsonObject();
        }, "/rest/rtc/relation/unFollow");
        route(q -> users(store.follows.stream().filter(p -> p.endsWith("/" + q.get("targetUserId")))
                .map(p -> p.substring(0, p.indexOf('/'))).sorted().collect(Collectors.toList()), q, "fans"), "/rest/rtc/relation/fans");
        route(q -> users(store.follows.stream().filter(p -> p.startsWith(q.get("targetUserId") + "/"))
                .map(p -> p.substring(p.indexOf('/') + 1)).sorted().collect(Collectors.toList()), q, "followings"), "/rest/rtc/relation/followings");

        commentRoutes("/rest/rtc/comment", "ringtoneId");
        commentRoutes("/rest/rtc/musicSheet/comment", "musicSheetId");

        // music sheets
        Comparator<Sheet> newest = Comparator.comparingLong((Sheet x) -> x.createTime).reversed();
        route(q -> {
            String me = q.me(), title = q.get("title").trim();
            if (title.isEmpty()) throw new Refused(REFUSED, "the music sheet needs a name");
            Sheet sheet = new Sheet();
            sheet.id = store.newId();
            sheet.title = title;
            sheet.userId = me;
            sheet.createTime = System.currentTimeMillis();
            store.sheets.put(sheet.id, sheet);
            return o("musicSheet", store.sheet(sheet, me));
        }, "/rest/rtc/musicSheet/create");
        route(q -> {
            Sheet sheet = sheetOf(q, true);
            String title = q.get("title").trim();
            if (title.isEmpty()) throw new Refused(REFUSED, "the music sheet needs a name");
            sheet.title = title;
            return new JsonObject();
        }, "/rest/rtc/musicSheet/modify");
        route(q -> {
            Sheet sheet = sheetOf(q, true);
            if (q.file == null || q.file.length == 0) throw new Refused(REFUSED, "no cover image");
            sheet.cover = q.file;
            return o("musicSheet", store.sheet(sheet, q.me()));
        }, "/rest/rtc/musicSheet/modify/cover");
        route(q -> {
            Sheet sheet = sheetOf(q, true);
            store.sheets.remove(sheet.id);
            store.favorites.removeIf(p -> p.endsWith("/" + sheet.id));
            return new JsonObject();
        }, "/rest/rtc/musicSheet/delete");
        route(q -> o("musicSheet", store.sheet(sheetOf(q, false), q.viewer)), "/rest/rtc/musicSheet/info");
        route(q -> {
            Sheet sheet = sheetOf(q, true);
            String rid = str(ringtoneOf(q, "ringtoneId"), "id");
            if (sheet.ringtones.contains(rid)) throw new Refused(REFUSED, "already in this music sheet");
            sheet.ringtones.add(0, rid);
            return new JsonObject();
        }, "/rest/rtc/musicSheet/ringtone/add");
        route(q -> {
            sheetOf(q, true).ringtones.remove(q.need("ringtoneId"));
            return new JsonObject();
        }, "/rest/rtc/musicSheet/ringtone/delete");
        route(q -> {
            store.favorites.add(k(q.me(), sheetOf(q, false).id));
            return new JsonObject();
        }, "/rest/rtc/musicSheet/favorite/add");
        route(q -> {
            store.favorites.remove(k(q.me(), q.need("musicSheetId")));
            return new JsonObject();
        }, "/rest/rtc/musicSheet/favorite/remove");
        route(q -> sheets(x -> x.userId.equals(q.get("targetUserId")), newest, q), "/rest/rtc/musicSheet/list/created");
        route(q -> sheets(x -> store.favorites.contains(k(q.get("targetUserId"), x.id)), newest, q), "/rest/rtc/musicSheet/list/favorite");
        route(q -> sheets(x -> true, Comparator.comparingLong((Sheet x) -> BackendStore.countSecond(store.favorites, x.id))
                .thenComparingLong(x -> x.playCount).reversed(), q), "/rest/rtc/musicSheet/list/hot");
        route(q -> sheets(x -> !x.userId.equals(q.viewer), newest, q), "/rest/rtc/musicSheet/list/reco");

        // notices
        route(q -> {
            String me = q.me();
            long comment = unread(me, "comment"), like = unread(me, "like"), follow = unread(me, "follow"),
                    likeComment = unread(me, "likeComment"), reply = unread(me, "reply");
            return o("notifyCounts", o("commentCount", comment, "likeCommentCount", likeComment, "likeCount", like,
                    "followCount", follow, "subCommentCount", reply),
                    "redBadge", o("personalTab", comment + like + follow + likeComment + reply > 0));
        }, "/rest/rtc/clock/v1");
        route(q -> notices(q, "follow"), "/rest/rtc/notify/follow");
        route(q -> notices(q, "like", "likeComment"), "/rest/rtc/notify/comboLike");
        route(q -> notices(q, "comment", "reply"), "/rest/rtc/notify/comboComment");
        route(q -> markRead(q, "follow"), "/rest/rtc/notify/markRead/follow");
        route(q -> markRead(q, "like", "likeComment"), "/rest/rtc/notify/markRead/comboLike");
        route(q -> markRead(q, "comment", "reply"), "/rest/rtc/notify/markRead/comboComment");
        route(q -> markRead(q), "/rest/rtc/notify/clear/badge");

        // coins a mini game grants: added to the signed-in user's balance, once per requestId
        route(q -> {
            String me = q.me();
            int coin = Integer.parseInt(q.need("coin"));
            if (coin <= 0) throw new Refused(REFUSED, "coin must be positive");
            JsonObject u = store.users.get(me);
            if (q.get("requestId").isEmpty() || store.coinGrants.add(k(me, q.get("requestId")))) {
                u.addProperty("coin", num(u, "coin") + coin);
            }
            return o("coin", num(u, "coin"));
        }, "/rest/rtw/encourage/task/game/coin");

        // daily check-in: the first call of a day checks the user in (days in a row, a week's cycle) and pays
        // 10 coins a day in the row; the week's days with their rewards
        route(q -> {
            String me = q.me();
            long today = java.time.LocalDate.now().toEpochDay(), coins = 0;
            long[] last = store.checkIns.get(me);
            if (last == null || last[0] != today) {
                long days = last != null && last[0] == today - 1 ? last[1] % 7 + 1 : 1;
                last = new long[]{today, days};
                store.checkIns.put(me, last);
                coins = 10 * days;
                store.users.get(me).addProperty("coin", num(store.users.get(me), "coin") + coins);
            }
            JsonArray week = new JsonArray();
            for (int day = 1; day <= 7; day++) {
                week.add(o("taskOrder", day, "todaySignIn", day == last[1], "status", day <= last[1] ? 5 : 0, // 5: checked in
                        "iconUrl", store.base + "/picture/icon-coin.jpg", "reward", o("rewardType", 1, "rewardName", "coin", "rewardCount", 10 * day)));
            }
            return o("data", o("signInList", week, "buttons", store.checkInButtons, "signInRewardCoins", coins));
        }, "/rest/rtw/encourage/task/signInList");

        // the coin timer: each finished round (60 s of play) pays 10 coins, once per randomKey; its answer offers
        // the chest while the user's chest is closed (never opened, or opened an interval ago)
        route(q -> {
            String me = q.me();
            JsonObject u = store.users.get(me);
            if (store.coinGrants.add(k(me, "timer/" + q.need("randomKey")))) u.addProperty("coin", num(u, "coin") + 10);
            Long opened = store.chestsOpened.get(me);
            boolean chest = opened == null || System.currentTimeMillis() - opened >= CHEST_INTERVAL_MS;
            return o("reward", o("rewardType", 1, "rewardName", "coin", "rewardCount", 10),
                    "chestInfo", o("showChest", chest, "chestId", store.base + "/rest/rtw/encourage/task/chest/open", "chestDurationMs", 30000));
        }, "/rest/rtw/encourage/task/timer/complete");
        route(q -> {
            q.me();
            if (Long.parseLong(q.need("duration")) <= 0) throw new Refused(REFUSED, "duration must be positive");
            return new JsonObject();
        }, "/rest/rtw/encourage/task/timer/report");
        // the chest: opening it pays 50 coins, once per interval per user
        route(q -> {
            String me = q.me();
            Long opened = store.chestsOpened.get(me);
            long now = System.currentTimeMillis();
            if (opened != null && now - opened < CHEST_INTERVAL_MS) throw new Refused(REFUSED, "the chest is not ready yet");
            store.chestsOpened.put(me, now);
            JsonObject u = store.users.get(me);
            u.addProperty("coin", num(u, "coin") + 50);
            return o("reward", o("rewardType", 1, "rewardName", "coins", "rewardCount", 50), "buttons", store.checkInButtons);
        }, "/rest/rtw/encourage/task/chest/open");

        // configuration: home tabs and channels, skins, switches, upgrade
        route(q -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement t : store.tabs) {
                JsonObject tab = t.getAsJsonObject();
                if (!tab.has("optional") || store.subscriptions.contains(k(q.viewer, str(tab, "channelId")))) tabs.add(tab);
            }
            return o("tabs", tabs);
        }, "/rest/rtc/config/homePage/tabs");
        route(q -> channel(q, true), "/rest/rtc/channel/subscribe");
        route(q -> channel(q, false), "/rest/rtc/channel/unsubscribe");
        route(q -> {
            JsonArray skins = new JsonArray();
            for (JsonElement e : store.skins) {
                if (q.get("type").isEmpty() || str(e.getAsJsonObject(), "type").equals(q.get("type"))) skins.add(e);
            }
            return o("skins", skins);
        }, "/rest/rtc/user/skin", "/rest/rtc/config/user/beforeUpload");
        route(q -> o("switches", store.switches), "/rest/rtc/android/ringtone/switches");
        // call show's permission repair: where the ROM list package of the current version is, and the
        // repair rules for the asking device's brand
        route(q -> o("config", o("version", num(store.callShowPermission, "version"),
                "url", store.base + "/callshow/permission/" + num(store.callShowPermission, "version") + ".zip")),
                "/rest/rtc/android/callshow/config/permission");
        route(q -> {
            JsonArray rules = new JsonArray();
            for (JsonElement r : store.callShowPermission.getAsJsonArray("rules")) {
                if (str(r.getAsJsonObject(), "brand").equalsIgnoreCase(q.need("brand"))) rules.add(r);
            }
            return o("data", o("version", num(store.callShowPermission, "version"), "rules", rules));
        }, "/rest/rtc/android/callshow/config/detail");
        route(q -> {
            JsonObject up = store.upgrade.deepCopy();
            String appver = q.get("appver").isEmpty() ? q.cookie("appver") : q.get("appver");
            up.addProperty("canUpgrade", !appver.isEmpty() && older(appver, str(up, "ver")));
            up.addProperty("downloadUrl", store.base + "/download/app-" + str(up, "ver") + ".apk");
            return up;
        }, "/rest/rtc/upgrade/check");
        // new-user guide: the course, once per device
        route(q -> {
            boolean first = store.guidedDevices.add(k(q.get("androidId"), q.get("imei") + "/" + q.get("mac")));
            return o("guideType", first ? "COURSE" : "");
        }, "/rest/rtc/config/newUserGuide");
        // push: a provider token registered for the signed-in user or the device; receipts counted per message
        route(q -> {
            store.pushTokens.put(k(q.me(), q.need("provider")), q.need("providerToken"));
            return o("bind_interval_ms", 1800000);
        }, "/rest/infra/push/token/user");
        route(q -> {
            if (q.cookie("did").isEmpty()) throw new Refused(REFUSED, "no device id");
            store.pushTokens.put(k(q.cookie("did"), q.need("provider")), q.need("providerToken"));
            return o("bind_interval_ms", 1800000);
        }, "/rest/infra/push/token/device");
        route(q -> {
            store.pushStats.merge(k(q.need("pushInfo"), "received"), 1, Integer::sum);
            return new JsonObject();
        }, "/rest/infra/push/stat/received");
        route(q -> {
            store.pushStats.merge(k(q.need("pushInfo"), "handled"), 1, Integer::sum);
            return new JsonObject();
        }, "/rest/infra/push/stat/handled");
    }

    private static JsonObject channel(Req q, boolean subscribe) {
        String me = q.me(), id = q.need("channelId");
        boolean known = false;
        for (JsonElement t : store.tabs) known |= id.equals(str(t.getAsJsonObject(), "channelId")) && t.getAsJsonObject().has("optional");
        if (!known) throw new Refused(NOT_FOUND, "no such channel");
        if (subscribe) store.subscriptions.add(k(me, id));
        else store.subscriptions.remove(k(me, id));
        return new JsonObject();
    }

    /** Whether version a ("1.2.3") is older than b. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }
}
