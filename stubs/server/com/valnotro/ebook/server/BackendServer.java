/*
 * Serves every request through handle, which runs route inside synchronized(this), the same lock
 * the public test helpers take, so the per-request fields key and args (set by route and by each
 * successful is() match) are never shared between two requests at once. route answers the file
 * paths itself and hands /api/v1/ requests to api, whose branches are tried in order until one
 * matches. A request that matches no branch ends in a 404 Err. An Err is answered with its status;
 * any other exception becomes a 500. failNext and cutNext each change exactly one later request
 * and then clear themselves.
 */
package com.valnotro.ebook.server;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valnotro.ebook.domain.User;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend, which can't be had: the REST API under /api/v1/ (manager/APIManager)
 * and the file paths the code loads (productImg, artImg, userImage, tagImg, epub, preEpub, getapp,
 * web/article/detail/, agreement.html, about.html), whatever the host. The app reaches it through
 * the standard proxy setting (http.proxyHost and http.proxyPort, pointed at this server). State is
 * kept in memory and starts from seed.json; errors are a 4xx with {"code", "message"}.
 * offset is a page index (items offset*limit .. offset*limit+limit), as the app's lists send it.
 */
public class BackendServer implements HttpHandler {

    // JSON shapes (Gson default names, see the app's domain classes)
    static class Obj { String id; long createdAt, updatedAt; }
    static class T extends Obj { String name, icon, mainImage, parentId; boolean showInHome; int type, idx; }
    static class P extends Obj {
        String tagId, mainImage, chapterInfo, desc, previewFilePath, number, title, intro, isbn, author, publisher;
        long publicationDate;
        BigDecimal price, originalPrice;
        int year, idx, videoLength;
        boolean isVideo, isPreview, favorite, inBookshelf;
    }
    static class A extends Obj { String tagId, title, mainImage, intro, content; }
    static class U extends Obj { String userToken, mobilePhone, password, name, avatar, bgImg; int gender; long epubTime; }
    static class M extends Obj { String creatorId, content, imageFiles, videoFile, videoThumbnail; }
    static class L extends Obj { String momentId, creatorId; }
    static class C extends Obj { String momentId, creatorId, replyToId, content; }
    static class N extends Obj { String productId, content; int status; transient String userId; transient boolean mark; }
    static class O extends Obj { String number; BigDecimal total; transient String userId; transient List<P> items; transient boolean paid; }
    static class R extends Obj { String number, title; BigDecimal total; transient String userId; }
    static class Req { String productId, content, mobilePhone, password, code; }
    static class Part { String filename; byte[] data; }
    static class Seed {
        List<T> tags; List<P> products; List<JsonObject> fillers; List<A> articles; List<String> banners;
        JsonObject ad, version; List<U> users; Map<String, List<String>> shelf;
        List<M> moments; List<L> likes; List<C> comments; List<String[]> text;
    }
    static class Err extends RuntimeException {
        final int status;
        Err(int status, String message) { super(message); this.status = status; }
    }

    // The password hash never leaves the server.
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == U.class && f.getName().equals("password");
        }
        @Override public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();
    private final Random random = new Random();
    private HttpServer http;
    private Seed s;
    private Map<String, String> codes, tokens;  // phone -> code, token -> user id
    private Map<String, List<String>> favorites, carts, shelves;  // user id -> product ids, newest first
    private Map<String, byte[]> files;  // uploads by file name
    private List<N> notes;
    private List<O> orders;
    private List<R> records;
    private int seq;
    private long videoLifetime;  // how long a video URL handed out stays valid
    private String key;  // "METHOD path below /api/v1/" of the request being handled
    private List<String> args;  // the * segments of the route matched last
    private String failing;  // key of the next request to answer a server error
    private String cutting;  // path of the next file to break off halfway

    /** Binds the loopback address at port (0 = any free port) and starts serving the seed state. */
    public static BackendServer start(int port) {
        BackendServer b = new BackendServer();
        b.reset();
        try {
            b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.http.createContext("/", b);
        b.http.start();
        return b;
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed state: users, catalog, forum; no carts, orders, notes, uploads or tokens. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            s = gson.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Filler products: count copies of a template, "%d" -> 1..count, years over the last five, every third free.
        for (JsonObject f : s.fillers) {
            for (int i = 1; i <= f.get("count").getAsInt(); i++) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> e : f.entrySet()) {
                    JsonElement v = e.getValue();
                    boolean str = v.isJsonPrimitive() && v.getAsJsonPrimitive().isString();
                    o.add(e.getKey(), str ? new JsonPrimitive(v.getAsString().replace("%d", String.valueOf(i))) : v);
                }
                P p = gson.fromJson(o, P.class);
                p.id = f.get("id").getAsString() + String.format("%02d", i);
                p.idx = 100 + i;
                p.year = year - i % 5;
                if (i % 3 == 0) p.price = BigDecimal.ZERO;
                s.products.add(p);
            }
        }
        List<Map<String, String>> catalog = new ArrayList<>();
        for (String[] chapter : s.text) catalog.add(Collections.singletonMap("title", chapter[0]));
        Calendar c = Calendar.getInstance();
        for (P p : s.products) {
            c.clear();
            c.set(p.year, Calendar.MARCH, 1 + p.idx % 28);
            p.publicationDate = c.getTimeInMillis();
            if (!p.isVideo) p.chapterInfo = gson.toJson(catalog);
        }
        for (List<? extends Obj> l : Arrays.asList(s.tags, s.products, s.articles, s.users, s.moments, s.likes, s.comments)) {
            for (Obj o : l) {
                if (o.createdAt == 0) o.createdAt = now;
                o.updatedAt = o.createdAt;
            }
        }
        codes = new HashMap<>();
        tokens = new HashMap<>();
        favorites = new HashMap<>();
        carts = new HashMap<>();
        shelves = s.shelf;
        files = new HashMap<>();
        notes = new ArrayList<>();
        orders = new ArrayList<>();
        records = new ArrayList<>();
        seq = 1000;
        videoLifetime = 30 * 60 * 1000;
        failing = null;
        cutting = null;
    }

    /** The next request to "METHOD path below /api/v1/" answers 500, as a failing server would. */
    public synchronized void failNext(String key) {
        failing = key;
    }

    /** The next file sent at path ("/epub", say) stops halfway and the connection drops, as a cut download would. */
    public synchronized void cutNext(String path) {
        cutting = path;
    }

    /** The last validation code issued for the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Video URLs handed out from now on stay valid this long (negative: already expired). */
    public synchronized void setVideoLifetime(long ms) {
        videoLifetime = ms;
    }

    public synchronized void setVersionCode(int versionCode) {
        s.version.addProperty("versionCode", versionCode);
    }

    /** Adds count articles to the tag, titled "title n" (n = 1..count), older than the seed's. */
    public synchronized void addArticles(String tagId, String title, int count) {
        for (int i = 1; i <= count; i++) {
            A a = new A();
            a.id = next("a");
            a.tagId = tagId;
            a.title = title + " " + i;
            a.intro = a.content = "";
            a.mainImage = a.id + ".png";
            a.createdAt = a.updatedAt = 1600000000000L - i;
            s.articles.add(a);
        }
    }

    public synchronized int noteCount(String userId) {
        return (int) notes.stream().filter(n -> n.userId.equals(userId) && !n.mark && n.status != -1).count();
    }

    public synchronized int bookmarkCount(String userId) {
        return (int) notes.stream().filter(n -> n.userId.equals(userId) && n.mark && n.status != -1).count();
    }

    public synchronized boolean onShelf(String userId, String productId) {
        return list(shelves, userId).contains(productId);
    }

    public synchronized boolean isFavorite(String userId, String productId) {
        return list(favorites, userId).contains(productId);
    }

    public synchronized int cartCount(String userId) {
        return list(carts, userId).size();
    }

    public synchronized int momentCount(String userId) {
        return (int) s.moments.stream().filter(m -> m.creatorId.equals(userId)).count();
    }

    /** Number of the user's latest order, or null. */
    public synchronized String lastOrderNumber(String userId) {
        String number = null;
        for (O o : orders) if (o.userId.equals(userId)) number = o.number;
        return number;
    }

    /**
     * What the billing service's paid notice does: marks the unpaid order paid, puts its products on
     * the shelf, takes them out of the cart and writes a Record. Only a test's own call pays.
     */
    public synchronized boolean payOrder(String number) {
        O o = orders.stream().filter(x -> x.number.equals(number) && !x.paid).findFirst().orElse(null);
        if (o == null) return false;
        o.paid = true;
        R r = new R();
        r.id = next("r");
        r.userId = o.userId;
        r.number = o.number;
        r.total = o.total;
        r.title = o.items.stream().map(p -> p.title).collect(Collectors.joining("、"));
        r.createdAt = r.updatedAt = System.currentTimeMillis();
        records.add(0, r);
        for (P p : o.items) {
            shelve(o.userId, p.id);
            list(carts, o.userId).remove(p.id);
        }
        return true;
    }

    /** Signs up (or finds) the phone's user with this plain password and signs it in: the app's User with its token. */
    public synchronized User createUser(String phone, String password) {
        U u = s.users.stream().filter(x -> x.mobilePhone.equals(phone)).findFirst().orElseGet(() -> newUser(phone));
        try {
            u.password = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return gson.fromJson(gson.toJson(signIn(u)), User.class);
    }

    private U newUser(String phone) {
        U u = new U();
        u.id = next("u");
        u.mobilePhone = phone;
        u.createdAt = u.updatedAt = System.currentTimeMillis();
        s.users.add(u);
        return u;
    }

    /** Issues a new token for the user. */
    private U signIn(U u) {
        u.userToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.userToken, u.id);
        return u;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (Err e) {
            json(ex, e.status, result(e.status, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, result(500, "服务器错误"));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        if (path.startsWith("/api/v1/")) {
            key = ex.getRequestMethod() + " " + path.substring(8);
            if (key.equals(failing)) {
                failing = null;
                throw new Err(500, "服务器错误");
            }
            json(ex, 200, api(ex, q));
            return;
        }
        String file = q.get("file");
        switch (path) {
            case "/productImg":
            case "/artImg":
            case "/userImage":
            case "/tagImg":
                byte[] upload = files.get(file);
                if (upload != null) send(ex, 200, file.endsWith(".png") ? "image/png" : "image/jpeg", upload);
                else if (file.endsWith(".mp4")) send(ex, 200, "video/mp4", ("VIDEO " + file).getBytes(UTF_8));
                else send(ex, 200, "image/png", png(file));
                return;
            case "/epub":
                send(ex, 200, "application/epub+zip", epub(ex, q.get("id")));
                return;
            case "/preEpub":
                send(ex, 200, "application/pdf", pdf(file));
                return;
            case "/getapp":
                if (!s.version.get("updateUrl").getAsString().equals(file)) throw new Err(404, "文件不存在");
                send(ex, 200, "application/vnd.android.package-archive", ("APK " + file).getBytes(UTF_8));
                return;
            case "/agreement.html":
                html(ex, "用户协议", "<p>使用本应用即表示您同意遵守本协议。购买的电子书和视频仅限本人阅读和观看。</p>");
                return;
            case "/about.html":
                html(ex, "关于我们", "<p>电子书与视频商城，版本 " + s.version.get("versionName").getAsString() + "。</p>");
                return;
        }
        String[] seg = path.split("/");
        if (path.startsWith("/web/article/detail/")) {
            A a = find(s.articles, seg[4], "文章不存在");
            html(ex, a.title, "<p>" + a.intro + "</p>" + a.content);
        } else if (path.startsWith("/video/")) {
            if (Long.parseLong(q.getOrDefault("expires", "0")) < System.currentTimeMillis()) throw new Err(403, "视频地址已过期");
            send(ex, 200, "video/mp4", ("VIDEO " + seg[2]).getBytes(UTF_8));
        } else {
            throw new Err(404, "页面不存在");
        }
    }

    private Object api(HttpExchange ex, Map<String, String> q) throws IOException {
        long now = System.currentTimeMillis();
        // 账号
        if (is("GET validationCode")) {
            String phone = q.get("userName"), code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("BackendServer: validation code for " + phone + " is " + code);
            return result(0, "验证码已发送");
        }
        if (is("POST signup") || is("POST login") || is("POST forgotpassword")) {
            Req r = body(ex, Req.class);
            U u = s.users.stream().filter(x -> x.mobilePhone.equals(r.mobilePhone)).findFirst().orElse(null);
            if (key.endsWith("login")) {
                if (u == null || !u.password.equalsIgnoreCase(r.password)) throw new Err(400, "手机号或密码错误");
            } else {
                boolean signup = key.endsWith("signup");
                if (signup == (u != null)) throw new Err(400, signup ? "该手机号已注册" : "该手机号未注册");
                if (r.code == null || !r.code.equals(codes.get(r.mobilePhone))) throw new Err(400, "验证码错误");
                codes.remove(r.mobilePhone);
                if (u == null) u = newUser(r.mobilePhone);
                u.password = r.password;
                u.updatedAt = now;
            }
            return signIn(u);
        }
        if (is("POST users") || is("POST users/*/bgimg") || is("POST users/*/image")) {
            U u = auth(ex);
            if (!args.isEmpty() && !args.get(0).equals(u.id)) throw new Err(403, "不能修改其他用户");
            Map<String, Part> parts = multipart(ex);
            if (parts.containsKey("imageFile")) return Collections.singletonMap("fileUrl", save(u, parts.get("imageFile")));
            if (parts.containsKey("name")) u.name = new String(parts.get("name").data, UTF_8);
            if (parts.containsKey("gender")) u.gender = Integer.parseInt(new String(parts.get("gender").data, UTF_8));
            if (parts.containsKey("avatarFile")) u.avatar = save(u, parts.get("avatarFile"));
            if (parts.containsKey("bgImgFile")) u.bgImg = save(u, parts.get("bgImgFile"));
            u.updatedAt = now;
            return u;
        }
        // 目录
        if (is("GET checkInitData")) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("tags", s.tags);
            r.put("banners", s.banners.stream().map(id -> find(s.articles, id, "")).collect(Collectors.toList()));
            return r;
        }
        if (is("GET beginAD")) return s.ad;
        if (is("GET checkUpdate")) return s.version;
        if (is("GET product")) {
            boolean video = Boolean.parseBoolean(q.get("isVideo"));
            int count = Integer.parseInt(q.getOrDefault("countPerTag", "3"));
            List<P> r = new ArrayList<>();
            s.tags.stream().filter(t -> t.type == 1).sorted(Comparator.comparingInt(t -> t.idx)).forEach(t ->
                    s.products.stream().filter(p -> t.id.equals(p.tagId) && p.isVideo == video).limit(count).forEach(r::add));
            return r;
        }
        if (is("GET product/book") || is("GET product/video") || is("GET product/media")) {
            boolean video = key.endsWith("video") || key.endsWith("media") && Boolean.parseBoolean(q.get("isVideo"));
            String tag = q.get("tag"), year = q.get("year"), keyword = q.get("keyword");
            return page(s.products.stream().filter(p -> p.isVideo == video && inTag(p.tagId, tag) && inYear(p.year, year)
                    && has(keyword, p.title, p.author, p.intro)).collect(Collectors.toList()), q);
        }
        if (is("GET product/media/*")) {
            P p = copy(find(s.products, args.get(0), "商品不存在"), P.class);
            U u = user(ex);
            if (u != null) {
                p.favorite = list(favorites, u.id).contains(p.id);
                p.inBookshelf = list(shelves, u.id).contains(p.id);
            }
            return p;
        }
        if (is("GET article")) {
            String tag = q.get("oneLevelTag"), keyword = q.get("keyword");
            return page(s.articles.stream().filter(a -> inTag(a.tagId, tag) && has(keyword, a.title, a.intro))
                    .sorted(Comparator.comparingLong((A a) -> a.createdAt).reversed()).collect(Collectors.toList()), q);
        }
        if (is("GET media/getVideo")) {
            P p = s.products.stream().filter(x -> x.isVideo && (x.id.equals(q.get("pid")) || x.number.equals(q.get("pnum"))))
                    .findFirst().orElseThrow(() -> new Err(404, "视频不存在"));
            if (p.price.signum() != 0 && !list(shelves, auth(ex).id).contains(p.id)) throw new Err(403, "请先购买该视频");
            long expiration = now + videoLifetime;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/video/" + p.number + ".mp4?expires=" + expiration);
            r.put("expiration", expiration);
            return r;
        }
        // 收藏、购物车、支付、书架
        if (is("POST userMedia/favorite") || is("POST userMedia/favorite/check") || is("POST userMedia/favorite/delete")
                || is("POST userMedia/shoppingcart") || is("POST userMedia/shoppingcart/delete")) {
            U u = auth(ex);
            P p = find(s.products, body(ex, Req.class).productId, "商品不存在");
            List<String> l = list(key.contains("favorite") ? favorites : carts, u.id);
            if (key.endsWith("check")) return l.contains(p.id) ? result(0, "已收藏") : result(1, "未收藏");
            l.remove(p.id);
            if (!key.endsWith("delete")) l.add(0, p.id);
            return result(0, "操作成功");
        }
        if (is("GET userMedia/favorite") || is("GET userMedia")) {
            U u = auth(ex);
            boolean video = Boolean.parseBoolean(q.get("isVideo"));
            return page(products(list(key.endsWith("favorite") ? favorites : shelves, u.id)).stream()
                    .filter(p -> p.isVideo == video).collect(Collectors.toList()), q);
        }
        if (is("GET userMedia/shoppingcart")) return products(list(carts, auth(ex).id));
        if (is("POST payment") || is("POST payment/free")) {
            U u = auth(ex);
            List<P> items = new ArrayList<>();
            for (Req r : body(ex, Req[].class)) items.add(find(s.products, r.productId, "商品不存在"));
            if (items.isEmpty()) throw new Err(400, "请选择商品");
            if (key.endsWith("free")) {
                for (P p : items) if (p.price.signum() != 0) throw new Err(400, "《" + p.title + "》需要购买");
                for (P p : items) shelve(u.id, p.id);
                return result(0, "已加入书架");
            }
            O o = new O();
            o.id = next("o");
            o.createdAt = o.updatedAt = now;
            o.userId = u.id;
            o.items = items;
            o.number = "EB" + now + o.id.substring(1);
            o.total = items.stream().map(p -> p.price).reduce(BigDecimal.ZERO, BigDecimal::add);
            orders.add(o);
            return o;
        }
        if (is("GET payment/history")) {
            U u = auth(ex);
            return page(records.stream().filter(r -> r.userId.equals(u.id)).collect(Collectors.toList()), q);
        }
        // 笔记、书签
        if (is("POST userMedia/note") || is("POST userMedia/bookmark")) {
            U u = auth(ex);
            Req r = body(ex, Req.class);
            N n = new N();
            n.id = next("n");
            n.userId = u.id;
            n.mark = key.endsWith("bookmark");
            n.productId = find(s.products, r.productId, "商品不存在").id;
            n.content = r.content;
            n.createdAt = n.updatedAt = now;
            notes.add(n);
            return n;
        }
        if (is("GET userMedia/note") || is("GET userMedia/bookmark")) {
            U u = auth(ex);
            boolean mark = key.endsWith("bookmark");
            long since = Long.parseLong(q.getOrDefault("timestamp", "0"));
            return notes.stream().filter(n -> n.userId.equals(u.id) && n.mark == mark
                    && n.productId.equals(q.get("productId")) && n.updatedAt > since).collect(Collectors.toList());
        }
        if (is("POST userMedia/note/*") || is("POST userMedia/note/*/delete") || is("POST userMedia/bookmark/*/delete")) {
            U u = auth(ex);
            boolean mark = key.startsWith("POST userMedia/bookmark");
            N n = notes.stream().filter(x -> x.id.equals(args.get(0)) && x.userId.equals(u.id) && x.mark == mark)
                    .findFirst().orElseThrow(() -> new Err(404, "记录不存在"));
            if (key.endsWith("delete")) n.status = -1;
            else n.content = body(ex, Req.class).content;
            n.updatedAt = now;
            return result(0, "操作成功");
        }
        // 论坛
        if (is("GET moments")) {
            auth(ex);
            String creator = q.get("userId");
            List<M> moments = page(s.moments.stream().filter(m -> creator == null || m.creatorId.equals(creator))
                    .sorted(Comparator.comparingLong((M m) -> m.createdAt).reversed()).collect(Collectors.toList()), q);
            Set<String> ids = moments.stream().map(m -> m.id).collect(Collectors.toSet()), userIds = new HashSet<>();
            List<L> likes = s.likes.stream().filter(l -> ids.contains(l.momentId)).collect(Collectors.toList());
            List<C> comments = s.comments.stream().filter(c -> ids.contains(c.momentId)).collect(Collectors.toList());
            moments.forEach(m -> userIds.add(m.creatorId));
            likes.forEach(l -> userIds.add(l.creatorId));
            comments.forEach(c -> userIds.addAll(Arrays.asList(c.creatorId, c.replyToId)));
            List<U> users = new ArrayList<>();
            for (U x : s.users) {
                if (!userIds.contains(x.id)) continue;
                U pub = copy(x, U.class);
                pub.userToken = pub.mobilePhone = null;
                users.add(pub);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("momentItems", moments);
            r.put("userItems", users);
            r.put("likeItems", likes);
            r.put("commentItems", comments);
            return r;
        }
        if (is("POST moments")) {
            U u = auth(ex);
            Map<String, Part> parts = multipart(ex);
            M m = new M();
            m.id = next("m");
            m.creatorId = u.id;
            m.content = parts.containsKey("content") ? new String(parts.get("content").data, UTF_8) : "";
            if (parts.containsKey("imageFiles")) m.imageFiles = new String(parts.get("imageFiles").data, UTF_8);
            m.createdAt = m.updatedAt = now;
            s.moments.add(0, m);
            return m;
        }
        if (key.startsWith("POST moments/")) {
            U u = auth(ex);
            M m = find(s.moments, key.split("/")[1], "动态不存在");
            if (is("POST moments/*/delete")) {
                if (!m.creatorId.equals(u.id)) throw new Err(403, "只能删除自己的动态");
                s.moments.remove(m);
                s.likes.removeIf(l -> l.momentId.equals(m.id));
                s.comments.removeIf(c -> c.momentId.equals(m.id));
                return result(0, "已删除");
            }
            if (is("POST moments/*/like")) {
                L like = s.likes.stream().filter(l -> l.momentId.equals(m.id) && l.creatorId.equals(u.id)).findFirst().orElse(null);
                if (like == null) {
                    like = new L();
                    like.id = next("l");
                    like.momentId = m.id;
                    like.creatorId = u.id;
                    like.createdAt = like.updatedAt = now;
                    s.likes.add(like);
                }
                return like;
            }
            if (is("POST moments/*/unlike")) {
                s.likes.removeIf(l -> l.momentId.equals(m.id) && l.creatorId.equals(u.id));
                return result(0, "已取消");
            }
            if (is("POST moments/*/comment")) {
                C c = body(ex, C.class);
                c.id = next("c");
                c.momentId = m.id;
                c.creatorId = u.id;
                if (c.replyToId == null) c.replyToId = "";
                c.createdAt = c.updatedAt = now;
                s.comments.add(c);
                return c;
            }
            if (is("POST moments/*/comment/*/delete")) {
                C c = find(s.comments, args.get(1), "评论不存在");
                if (!c.creatorId.equals(u.id)) throw new Err(403, "只能删除自己的评论");
                s.comments.remove(c);
                return result(0, "已删除");
            }
        }
        throw new Err(404, "接口不存在");
    }

    /** Matches the request key against a route whose "*" segments are kept in args. */
    private boolean is(String route) {
        String[] r = route.split("[ /]"), k = key.split("[ /]");
        if (r.length != k.length) return false;
        List<String> a = new ArrayList<>();
        for (int i = 0; i < r.length; i++) {
            if (r[i].equals("*")) a.add(k[i]);
            else if (!r[i].equals(k[i])) return false;
        }
        args = a;
        return true;
    }

    /** The user of the raw token in the Authorization header, or null without one; an unknown token is refused. */
    private U user(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        String id = tokens.get(String.valueOf(token));
        if (id == null && token != null && !token.isEmpty()) throw new Err(401, "请先登录");
        return id == null ? null : find(s.users, id, "");
    }

    private U auth(HttpExchange ex) {
        U u = user(ex);
        if (u == null) throw new Err(401, "请先登录");
        return u;
    }

    private <X extends Obj> X find(List<X> l, String id, String message) {
        return l.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new Err(404, message));
    }

    private List<String> list(Map<String, List<String>> m, String userId) {
        return m.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private void shelve(String userId, String productId) {
        List<String> l = list(shelves, userId);
        l.remove(productId);
        l.add(0, productId);
    }

    private List<P> products(List<String> ids) {
        return ids.stream().map(id -> find(s.products, id, "商品不存在")).collect(Collectors.toList());
    }

    private boolean inTag(String tagId, String tag) {
        return tag == null || tag.equals(tagId) || s.tags.stream().anyMatch(t -> t.id.equals(tagId) && tag.equals(t.parentId));
    }

    /** year is one year ("2021") or a range ("2019-2021"). */
    private boolean inYear(int year, String years) {
        if (years == null) return true;
        String[] r = years.split("-");
        return Integer.parseInt(r[0].trim()) <= year && year <= Integer.parseInt(r[r.length - 1].trim());
    }

    private boolean has(String keyword, String... fields) {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String f : fields) if (f != null && f.contains(keyword)) return true;
        return false;
    }

    private <X> List<X> page(List<X> l, Map<String, String> q) {
        int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
        int from = Math.min(Integer.parseInt(q.getOrDefault("offset", "0")) * limit, l.size());
        return new ArrayList<>(l.subList(from, Math.min(from + limit, l.size())));
    }

    private <X> X copy(X o, Class<X> cls) {
        return gson.fromJson(gson.toJson(o), cls);
    }

    private String next(String prefix) {
        return prefix + (++seq);
    }

    private Map<String, Object> result(int code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    private <X> X body(HttpExchange ex, Class<X> cls) throws IOException {
        return gson.fromJson(new String(ex.getRequestBody().readAllBytes(), UTF_8), cls);
    }

    /** Parts of a multipart/form-data body by name. */
    private Map<String, Part> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] b = ex.getRequestBody().readAllBytes();
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (int i = indexOf(b, sep, 0), next; i >= 0 && (next = indexOf(b, sep, i + sep.length)) >= 0; i = next) {
            int start = i + sep.length + 2, body = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start) + 4;
            String head = new String(b, start, body - start, UTF_8);
            Part p = new Part();
            p.filename = attr(head, "filename");
            p.data = Arrays.copyOfRange(b, body, next - 2);
            parts.put(attr(head, "name"), p);
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = from; i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Keeps an upload; its name is served by the image paths. */
    private String save(U u, Part p) {
        String ext = p.filename != null && p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
        String name = u.id + "_" + next("f") + ext;
        files.put(name, p.data);
        return name;
    }

    /** A placeholder image: one solid colour derived from the file name. */
    private byte[] png(String name) throws IOException {
        int w = 120, h = 160;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Color.HSBtoRGB((String.valueOf(name).hashCode() & 0xffff) / 65536f, 0.45f, 0.8f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The book as an EPUB built from the seeded text; a paid book only for a user who has it on the shelf. */
    private byte[] epub(HttpExchange ex, String id) throws IOException {
        P p = find(s.products, id, "书籍不存在");
        if (p.isVideo) throw new Err(404, "书籍不存在");
        if (p.price.signum() != 0 && !list(shelves, auth(ex).id).contains(p.id)) throw new Err(403, "请先购买该书");
        Book book = new Book();
        book.getMetadata().addTitle(p.title);
        book.getMetadata().setLanguage("zh");
        if (p.author != null) book.getMetadata().addAuthor(new Author(p.author));
        for (int i = 0; i < s.text.size(); i++) {
            String[] c = s.text.get(i);
            String html = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                    + c[0] + "</title></head><body><h2>" + c[0] + "</h2>" + String.format(c[1], p.title) + "</body></html>";
            book.addSection(c[0], new Resource(html.getBytes(UTF_8), "chapter" + (i + 1) + ".html"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new EpubWriter().write(book, out);
        return out.toByteArray();
    }

    /** A one-page PDF for a product's previewFilePath. */
    private byte[] pdf(String file) {
        P p = s.products.stream().filter(x -> x.previewFilePath != null && x.previewFilePath.equals(file))
                .findFirst().orElseThrow(() -> new Err(404, "试读文件不存在"));
        String text = "BT /F1 16 Tf 40 340 Td (Preview " + p.id + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 400]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return b.toString().getBytes(ISO_8859_1);
    }

    private void html(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(UTF_8));
    }

    private void json(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        // A cut file: closing the exchange short of its length drops the connection.
        boolean cut = ex.getRequestURI().getPath().equals(cutting);
        if (cut) cutting = null;
        ex.getResponseBody().write(b, 0, cut ? b.length / 2 : b.length);
        ex.getResponseBody().flush();
    }
}
