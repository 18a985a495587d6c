// Stand-in for the app's backend (its REST API server, which can't be had): the in-memory store that
// BackendServer answers from, seeded from seed.json beside this file, and the JSON shapes of its answers.
package com.velbeno.ringtone.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class BackendStore {
    static final int NOT_LOGGED_IN = 100110000, BAD_TOKEN = -401, REFUSED = 400, FORBIDDEN = 403, NOT_FOUND = 404;

    /** A refused request: answered with this code and message instead of result 1. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Sheet {
        String id, title, userId;
        long createTime, playCount;
        final List<String> ringtones = new ArrayList<>();
        byte[] cover;
    }

    static final class Comment {
        String id, attach, userId, content, root, replyTo;
        long ts;
    }

    /** A notification for a user: follow, like, likeComment, comment or reply. */
    static final class Note {
        String type, from, ringtoneId, commentId;
        long ts;
        boolean read;
    }

    final Map<String, JsonObject> users = new LinkedHashMap<>(), ringtones = new LinkedHashMap<>();
    final Map<String, Sheet> sheets = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    /** Pairs "a/b": user a likes ringtone b, follows user b, favours sheet b, likes comment b, subscribes channel b. */
    final Set<String> likes = new HashSet<>(), follows = new HashSet<>(), favorites = new HashSet<>(),
            commentLikes = new HashSet<>(), subscriptions = new HashSet<>();
    final Map<String, String> phones = new HashMap<>(), snsAccounts = new HashMap<>(), smsCodes = new HashMap<>(),
            tokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Uploaded avatars by user id. */
    final Map<String, byte[]> avatars = new HashMap<>();
    /** Coin grants already paid: "user/requestId". */
    final Set<String> coinGrants = new HashSet<>();
    /** Devices already shown the new-user guide. */
    final Set<String> guidedDevices = new HashSet<>();
    /** Push: token by (owner, provider); counts by (pushInfo, "received"/"handled"). */
    final Map<String, String> pushTokens = new HashMap<>();
    final Map<String, Integer> pushStats = new HashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    final Map<String, List<Note>> notes = new HashMap<>();
    final JsonArray skins, tabs;
    /** Picture sets (atlases) by id and the home feed's banners; their images are drawn by picture(). */
    final Map<String, JsonObject> atlases = new LinkedHashMap<>();
    final JsonArray banners, checkInButtons;
    /** Daily check-in per user: {epoch day of the last check-in, days in a row (1..7)}. */
    final Map<String, long[]> checkIns = new HashMap<>();
    /** Coin chest per user: when it was last opened (ms). */
    final Map<String, Long> chestsOpened = new HashMap<>();
    final JsonObject switches, upgrade;
    /** Call show's permission repair: the ROM list package (version, rom_items) and the per-brand repair rules. */
    final JsonObject callShowPermission;
    final String base;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 5000;

    BackendStore(String base) {
        this.base = base;
        JsonObject seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "userId"), u);
            phones.put(str(u, "phone"), str(u, "userId"));
        }
        for (JsonElement e : seed.getAsJsonArray("ringtones")) {
            ringtones.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        pairs(seed, "likes", likes);
        pairs(seed, "follows", follows);
        pairs(seed, "favorites", favorites);
        for (JsonElement e : seed.getAsJsonArray("sheets")) {
            JsonObject o = e.getAsJsonObject();
            Sheet s = new Sheet();
            s.id = str(o, "id");
            s.title = str(o, "title");
            s.userId = str(o, "userId");
            s.createTime = o.get("createTime").getAsLong();
            s.playCount = o.get("playCount").getAsLong();
            for (JsonElement r : o.getAsJsonArray("ringtones")) s.ringtones.add(r.getAsString());
            sheets.put(s.id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = newId();
            c.attach = str(o, "attach");
            c.userId = str(o, "userId");
            c.content = str(o, "content");
            c.ts = o.get("timestamp").getAsLong();
            comments.put(c.id, c);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("hotWords").entrySet()) {
            searches.put(e.getKey(), e.getValue().getAsInt());
        }
        skins = seed.getAsJsonArray("skins");
        tabs = seed.getAsJsonArray("tabs");
        switches = seed.getAsJsonObject("switches");
        upgrade = seed.getAsJsonObject("upgrade");
        for (JsonElement e : seed.has("atlases") ? seed.getAsJsonArray("atlases") : new JsonArray()) {
            atlases.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        banners = seed.has("banners") ? seed.getAsJsonArray("banners") : new JsonArray();
        callShowPermission = seed.getAsJsonObject("callShowPermission");
        checkInButtons = seed.has("checkInButtons") ? seed.getAsJsonArray("checkInButtons") : new JsonArray();
    }

    /** seed.json from the class path if it was put there, else from stubs/ under the project root. */
    private static JsonObject loadSeed() {
        String rel = "stubs/com/velbeno/ringtone/backend/seed.json";
        try (InputStream in = BackendStore.class.getResourceAsStream("seed.json")) {
            if (in != null) return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
        File f = new File(System.getProperty("backend.seed", rel));
        try {
            if (!f.isFile()) {
                // target/classes/../../stubs/...: the project root seen from the compiled class.
                File classes = new File(BackendStore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                f = new File(classes.getParentFile().getParentFile(), rel);
            }
            return parse(Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("backend seed not readable: " + f, e);
        }
    }

    private static JsonObject parse(Reader reader) throws Exception {
        try (Reader r = reader) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static void pairs(JsonObject seed, String name, Set<String> into) {
        for (JsonElement e : seed.getAsJsonArray(name)) {
            into.add(k(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()));
        }
    }

    static String k(String a, String b) {
        return a + "/" + b;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** A JSON object from name/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String name = (String) kv[i];
            if (v instanceof JsonElement) o.add(name, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(name, (Number) v);
            else if (v instanceof Boolean) o.addProperty(name, (Boolean) v);
            else o.add(name, v == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(v.toString()));
        }
        return o;
    }

    static long countFirst(Set<String> pairs, String a) {
        return pairs.stream().filter(p -> p.startsWith(a + "/")).count();
    }

    static long countSecond(Set<String> pairs, String b) {
        return pairs.stream().filter(p -> p.endsWith("/" + b)).count();
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    String smsCode() {
        return String.format(Locale.US, "%04d", random.nextInt(10_000));
    }

    static boolean matches(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    void note(String to, String type, String from, String ringtoneId, String commentId) {
        if (to == null || to.equals(from)) return;
        Note n = new Note();
        n.type = type;
        n.from = from;
        n.ringtoneId = ringtoneId;
        n.commentId = commentId;
        n.ts = System.currentTimeMillis();
        notes.computeIfAbsent(to, x -> new ArrayList<>()).add(0, n);
    }

    JsonObject user(String uid, String viewer) {
        JsonObject u = users.get(uid);
        if (u == null) return o("userId", uid);
        JsonObject out = u.deepCopy();
        out.remove("phone");
        JsonArray avatar = new JsonArray(); // an uploaded avatar, else a seeded avatar picture served under /picture/
        if (avatars.containsKey(uid)) avatar.add(o("cdn", "backend", "url", base + "/avatar/" + uid + ".jpg"));
        else if (out.has("avatar")) avatar.add(o("cdn", "backend", "url", base + "/picture/" + str(out, "avatar") + ".jpg"));
        out.remove("avatar");
        out.add("avatarUrl", avatar);
        out.add("profileBackgroundUrl", new JsonArray());
        out.add("count", o("likeCount", countFirst(likes, uid), "followCount", countFirst(follows, uid),
                "fanCount", countSecond(follows, uid),
                "musicSheetCount", sheets.values().stream().filter(s -> s.userId.equals(uid)).count(),
                "ringtoneCount", ringtones.values().stream().filter(r -> str(r, "authorId").equals(uid)).count(),
                "favoriteMusicSheetCount", countFirst(favorites, uid)));
        out.add("relation", o("isFan", follows.contains(k(uid, viewer)), "isFollowing", follows.contains(k(viewer, uid))));
        return out;
    }

    JsonObject storeParam(String rid) {
        JsonArray cdn = new JsonArray();
        cdn.add(o("cdn", "backend", "url", base + "/audio/" + rid + ".wav"));
        return o("cdnList", cdn, "duration", num(ringtones.get(rid), "duration"));
    }

    JsonObject ringtone(String rid, String viewer) {
        JsonObject r = ringtones.get(rid);
        long commentCount = comments.values().stream().filter(c -> c.attach.equals(rid)).count();
        JsonObject out = o("id", rid, "title", str(r, "title"), "publishTime", num(r, "publishTime"),
                "isLiked", likes.contains(k(viewer, rid)), "userInfo", user(str(r, "authorId"), viewer),
                "counts", o("playCount", num(r, "playCount"), "downloadCount", num(r, "downloadCount"),
                        "likeCount", countSecond(likes, rid), "commentCount", commentCount, "shareCount", num(r, "shareCount")),
                "storeParam", storeParam(rid));
        if (r.has("skinId")) out.add("skin", o("feedSkin", str(r, "skinId")));
        if (r.has("coloringId")) out.add("coloring", o("id", str(r, "coloringId"), "title", str(r, "title")));
        return out;
    }

    JsonObject sheet(Sheet s, String viewer) {
        JsonArray samples = new JsonArray();
        for (int i = 0; i < Math.min(3, s.ringtones.size()); i++) samples.add(ringtone(s.ringtones.get(i), viewer));
        long commentCount = comments.values().stream().filter(c -> c.attach.equals(s.id)).count();
        return o("id", s.id, "title", s.title, "type", 1, "createTime", s.createTime,
                "isFavorited", favorites.contains(k(viewer, s.id)), "coverUrl", coverUrl(s),
                "userInfo", user(s.userId, viewer), "samples", samples,
                "counts", o("songCount", s.ringtones.size(), "playCount", s.playCount, "shareCount", 0, "commentCount", commentCount));
    }

    /** A picture set with its images (served under /picture/) and its background music. */
    JsonObject atlas(String id, String viewer) {
        JsonObject a = atlases.get(id);
        JsonArray items = new JsonArray(), images = a.getAsJsonArray("images");
        for (int i = 0; i < images.size(); i++) {
            JsonArray cdn = new JsonArray();
            cdn.add(o("cdn", "backend", "url", base + "/picture/" + id + "-" + i + ".jpg"));
            items.add(o("cdnList", cdn, "thumbnailCdnList", cdn, "width", images.get(i).getAsJsonArray().get(0).getAsInt(),
                    "height", images.get(i).getAsJsonArray().get(1).getAsInt()));
        }
        return o("id", id, "title", str(a, "title"), "publishTime", num(a, "publishTime"), "isLiked", false,
                "author", user(str(a, "authorId"), viewer), "atlasStoreItems", items,
                "counts", o("likeCount", 0, "downloadCount", 0, "commentCount", 0, "playCount", 0, "shareCount", 0),
                "musicStoreParam", storeParam(str(a, "musicId")));
    }

    JsonObject banner(JsonObject b) {
        JsonArray cover = new JsonArray();
        cover.add(o("cdn", "backend", "url", base + "/picture/banner-" + str(b, "activityId") + ".jpg"));
        return o("cover", cover, "activityId", num(b, "activityId"), "needLogin", b.has("needLogin") && b.get("needLogin").getAsBoolean(),
                "h5Url", str(b, "h5Url"));
    }

    /** A JPEG of a picture set's image ("4001-0"), a banner ("banner-7001") or an icon ("icon-coin") in its size, a plain colour; null if unknown. */
    byte[] picture(String name) {
        int w = name.startsWith("icon-") ? 96 : 1080, h = name.startsWith("icon-") ? 96 : 360, dash = name.lastIndexOf('-');
        if (!name.startsWith("banner-") && !name.startsWith("icon-")) {
            JsonObject a = dash < 0 ? null : atlases.get(name.substring(0, dash));
            if (a == null || !name.substring(dash + 1).matches("\\d+")) return null;
            int i = Integer.parseInt(name.substring(dash + 1));
            if (i >= a.getAsJsonArray("images").size()) return null;
            w = a.getAsJsonArray("images").get(i).getAsJsonArray().get(0).getAsInt();
            h = a.getAsJsonArray("images").get(i).getAsJsonArray().get(1).getAsInt();
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, w, h);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The uploaded cover, served by the backend; none before an upload. */
    JsonArray coverUrl(Sheet s) {
        JsonArray cdn = new JsonArray();
        if (s.cover != null) cdn.add(o("cdn", "backend", "url", base + "/cover/" + s.id + ".jpg"));
        return cdn;
    }

    List<Comment> replies(String rootId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) if (rootId.equals(c.root)) out.add(c);
        return out;
    }

    JsonObject comment(Comment c, String viewer, boolean withReplies) {
        Comment replyTo = c.replyTo == null ? null : comments.get(c.replyTo);
        JsonObject out = o(ringtones.containsKey(c.attach) ? "ringtoneId" : "musicSheetId", c.attach,
                "commentId", c.id, "rootCommentId", c.root, "commentUser", user(c.userId, viewer), "timestamp", c.ts,
                "content", c.content, "likeCount", countSecond(commentLikes, c.id),
                "isLiked", commentLikes.contains(k(viewer, c.id)), "replyToCommentId", c.replyTo,
                "replyToUser", replyTo == null ? new JsonObject() : user(replyTo.userId, viewer), "status", 0);
        if (withReplies) {
            List<Comment> replies = replies(c.id);
            JsonArray subs = new JsonArray();
            for (int i = 0; i < Math.min(2, replies.size()); i++) subs.add(comment(replies.get(i), viewer, false));
            out.add("subComments", subs);
            out.addProperty("subCursor", replies.size() > 2 ? "2" : "no_more");
        }
        return out;
    }

    /** One page of items: from the offset in pcursor, count of them; pcursor "no_more" after the last. */
    static JsonObject page(List<? extends JsonElement> all, Map<String, String> p, String key) {
        String cursor = p.get("pcursor");
        int from;
        try {
            from = cursor == null || cursor.isEmpty() ? 0 : "no_more".equals(cursor) ? all.size() : Integer.parseInt(cursor);
        } catch (NumberFormatException e) {
            throw new Refused(REFUSED, "bad cursor");
        }
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 20;
        int to = Math.min(all.size(), from + (count > 0 ? count : 20));
        JsonArray items = new JsonArray();
        for (int i = Math.min(from, to); i < to; i++) items.add(all.get(i));
        return o(key, items, "pcursor", to < all.size() ? String.valueOf(to) : "no_more", "llsid", "backend");
    }

    /** A short 8 kHz 8-bit mono WAV: the ringtone's tone for its duration. */
    /** The ROM list package the app downloads and unpacks: ling66_permission/ling66_permission.json in a zip. */
    byte[] permissionZip() {
        JsonObject list = o("version", num(callShowPermission, "version"), "rom_items", callShowPermission.get("rom_items"));
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("ling66_permission/ling66_permission.json"));
            zip.write(list.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    byte[] wav(String rid) {
        if (uploads.containsKey(rid)) return uploads.get(rid);
        JsonObject r = ringtones.get(rid);
        int n = (int) (8 * num(r, "duration"));
        long tone = r.has("tone") ? num(r, "tone") : 440;
        byte[] out = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * tone * i / 8000.0)));
        return out;
    }

    /** The upgrade's package: a zip naming the version it installs. */
    byte[] apk(String ver) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version"));
            zip.write(ver.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
