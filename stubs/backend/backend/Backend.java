/*
 * Stand-in for the app's backend server, which can't be had here.
 *
 * A small HTTP server on 127.0.0.1:80, and HTTPS on :443 (the app's host admin.backend.example
 * resolves there through stubs/hosts; its certificate is in backend.p12, which the test JVM trusts),
 * that answers the app's /Api/... and /UserApi/... calls from what earlier calls
 * stored in memory (Store), and serves back the images it was sent and the topics' QR codes.
 * Start it with Backend.start(); a second call in the same JVM does nothing.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import backend.Store.Blob;
import backend.Store.Comment;
import backend.Store.Img;
import backend.Store.Msg;
import backend.Store.Place;
import backend.Store.Post;
import backend.Store.Topic;
import backend.Store.User;

public final class Backend {

    static final String BASE = "http://admin.backend.example";
    static final String SHARE_URL = BASE + "/Share/talk/talk_id/";   // Api.SHARE_URL
    static final String PLACES = "stubs/backend/backend/places.json";
    static final String KEYSTORE = "stubs/backend/backend/backend.p12";
    // The calls that carry a password are answered over HTTPS only.
    private static final Set<String> SECURE = new HashSet<String>(
            Arrays.asList("/Api/login", "/Api/register", "/Api/reset", "/UserApi/editpwd"));

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    // A system property, not a field: Robolectric may load this class once per sandbox.
    private static final String STARTED = "backend.stand-in.started";

    private static final Store S = new Store();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Backend() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            S.places = loadPlaces();
            final HttpServer server;
            final HttpsServer secure;
            try {
                // Listens where the hosts file points the app's host (stubs/hosts: 127.0.0.1).
                InetAddress host = InetAddress.getByName("admin.backend.example");
                server = HttpServer.create(new InetSocketAddress(host, 80), 0);
                secure = HttpsServer.create(new InetSocketAddress(host, 443), 0);
                secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in: cannot listen on admin.backend.example:80 and :443", e);
            }
            server.createContext("/", ex -> handle(ex));
            secure.createContext("/", ex -> handle(ex));
            server.setExecutor(Executors.newCachedThreadPool(daemons()));
            secure.setExecutor(Executors.newCachedThreadPool(daemons()));
            // The dispatcher thread takes its daemon flag from the thread that starts it, so a
            // daemon starter lets the JVM end when the tests or the app's start are done.
            Thread starter = new Thread(() -> {
                server.start();
                secure.start();
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            System.setProperty(STARTED, "1");
        }
    }

    private static SSLContext tls() throws Exception {
        char[] pass = "stand-in".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(KEYSTORE))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private static ThreadFactory daemons() {
        return r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        };
    }

    private static List<Place> loadPlaces() {
        try {
            InputStream in = Backend.class.getResourceAsStream("places.json");
            if (in == null) {
                in = new FileInputStream(new File(PLACES));
            }
            try (Reader rd = new InputStreamReader(in, UTF8)) {
                return GSON.fromJson(rd, new TypeToken<List<Place>>() { }.getType());
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read " + PLACES, e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Blob file;
            synchronized (S) {
                file = S.files.get(path);
            }
            if (file != null && "GET".equals(ex.getRequestMethod())) {
                send(ex, 200, file.type, file.data);
                return;
            }
            if (SECURE.contains(path) && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "text/plain; charset=utf-8", "https only".getBytes(UTF8));
                return;
            }
            Req r = read(ex);
            Object out;
            synchronized (S) {
                out = answer(path, r);
            }
            if (out == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    static final class Part {
        String type;
        byte[] data;
    }

    /** The params of one request: query string, form body or multipart body. */
    static final class Req {
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            form(r, q);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (m != null && type.toLowerCase().startsWith("multipart/") && m.find()) {
            multipart(r, body, m.group(1));
        } else if (body.length > 0) {
            form(r, new String(body, UTF8));
        }
        return r;
    }

    private static void form(Req r, String s) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, UTF8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                if (FILENAME.matcher(headers).find()) {
                    Part part = new Part();
                    Matcher t = PART_TYPE.matcher(headers);
                    part.type = t.find() ? t.group(1) : "application/octet-stream";
                    part.data = data;
                    r.files.put(name.group(1), part);
                } else {
                    r.p.put(name.group(1), new String(data, UTF8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------
    // Endpoints

    private static Object answer(String path, Req r) throws IOException {
        switch (path) {
            case "/Api/login": return login(r);
            case "/Api/register": return register(r);
            case "/Api/reset": return reset(r);
            case "/UserApi/thirdlogin": return thirdlogin(r);
            case "/UserApi/setnick": return setnick(r);
            case "/UserApi/editpwd": return editpwd(r);
            case "/UserApi/uploadUserImg": return uploadUserImg(r);
            case "/Api/sendtalk": return sendtalk(r);
            case "/Api/talklist": return talklist(r);
            case "/Api/talkdetail":
            case "/Api/talkdetaillist": return talkdetaillist(r);
            case "/Api/maintalkdetail": return maintalkdetail(r);
            case "/Api/usertalklist": return usertalklist(r);
            case "/Api/onetalkdetail": return onetalkdetail(r);
            case "/Api/comment": return comment(r);
            case "/Api/good": return good(r);
            case "/Api/canclegood": return canclegood(r);
            case "/Api/deltalk": return deltalk(r);
            case "/Api/delimg": return delimg(r);
            case "/Api/talkuserlist": return talkuserlist(r);
            case "/Api/deltalkuser": return deltalkuser(r);
            case "/Api/addtalkuser": return addtalkuser(r);
            case "/Api/talkfollow": return talkfollow(r);
            case "/Api/quittalk": return quittalk(r);
            case "/Api/setpurview": return setpurview(r);
            case "/Api/settalknick": return settalknick(r);
            case "/UserApi/friendlist": return friendlist(r);
            case "/UserApi/addfriend": return addfriend(r);
            case "/UserApi/postcontact": return postcontact(r);
            case "/UserApi/finduser": return finduser(r);
            case "/UserApi/sinafriend": return sinafriend(r);
            case "/UserApi/msg": return msg(r);
            case "/UserApi/ismsg": return ismsg(r);
            case "/UserApi/clearmsg": return clearmsg(r);
            case "/UserApi/submit": return submit(r);
            case "/UserApi/maplist": return maplist(r);
            default: return null;
        }
    }

    // --- accounts

    private static Object login(Req r) {
        User u = S.byName(r.s("user_name"));
        if (u == null || u.password == null || !u.password.equalsIgnoreCase(r.s("password"))) {
            return o("status", 0, "info", "账号或密码错误");
        }
        return o("status", 1, "info", "登录成功", "data", account(u));
    }

    private static Object register(Req r) {
        String name = r.s("user_name");
        String pwd = r.s("password");
        if (name.isEmpty() || pwd.isEmpty()) {
            return o("status", 0, "info", "注册失败");
        }
        if (S.byName(name) != null) {
            return o("status", 0, "info", "该账号已注册");
        }
        User u = newUser(name);
        u.password = pwd;
        return o("status", 1, "info", "注册成功", "data", account(u));
    }

    private static Object reset(Req r) {
        User u = S.byName(r.s("user_name"));
        if (u == null) {
            return o("status", 0, "info", "账号不存在");
        }
        if (r.s("password").isEmpty()) {
            return o("status", 0, "info", "密码不能为空");
        }
        u.password = r.s("password");
        return o("status", 1, "info", "密码重置成功");
    }

    private static Object thirdlogin(Req r) {
        String source = r.s("source");
        String id = r.s("id");
        if (source.isEmpty() || id.isEmpty()) {
            return o("status", 0, "info", "登录失败");
        }
        User u = null;
        for (User x : S.users.values()) {
            if (source.equals(x.source) && id.equals(x.thirdId)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser(source + "_" + id);
            u.source = source;
            u.thirdId = id;
            u.nick = r.s("nick_name");
            u.img = r.s("user_img");
        }
        return o("status", 1, "info", "登录成功", "data", account(u));
    }

    private static User newUser(String userName) {
        User u = new User();
        u.id = S.newUserId();
        u.userName = userName;
        S.users.put(u.id, u);
        return u;
    }

    private static Map<String, Object> account(User u) {
        return o("user_id", "" + u.id, "user_name", u.userName, "nick_name", u.nick, "user_img", u.img);
    }

    private static Object setnick(Req r) {
        User u = S.user(r.s("user_id"));
        String nick = r.s("nick_name");
        if (u == null || nick.isEmpty()) {
            return o("status", 0, "info", "修改失败");
        }
        for (User x : S.users.values()) {
            if (x != u && nick.equals(x.nick)) {
                return o("status", -2, "info", "昵称已被占用");
            }
        }
        u.nick = nick;
        return o("status", 1, "info", "修改成功");
    }

    private static Object editpwd(Req r) {
        User u = S.user(r.s("user_id"));
        if (u == null) {
            return o("status", 0, "info", "用户不存在");
        }
        if (u.password == null || !u.password.equalsIgnoreCase(r.s("old_pwd"))) {
            return o("status", -1, "info", "原密码错误");
        }
        if (r.s("new_pwd").isEmpty()) {
            return o("status", -2, "info", "新密码不能为空");
        }
        u.password = r.s("new_pwd");
        return o("status", 1, "info", "修改成功");
    }

    private static Object uploadUserImg(Req r) throws IOException {
        User u = S.user(r.s("user_id"));
        Part f = r.files.get("user_img");
        if (u == null || f == null || f.data.length == 0) {
            return o("status", 0, "info", "上传失败");
        }
        u.img = saveImage(f.data, f.type)[0];
        return o("status", 1, "info", "上传成功", "data", o("user_img", u.img));
    }

    // --- topics and posts

    private static Object sendtalk(Req r) throws IOException {
        User u = S.user(r.s("user_id"));
        if (u == null) {
            return o("status", 0, "info", "发布失败");
        }
        Topic t;
        if (!r.s("talk_id").isEmpty()) {
            t = S.topic(r.s("talk_id"));
            if (t == null) {
                return o("status", 0, "info", "发布失败");
            }
        } else {
            if (r.s("talk_name").isEmpty()) {
                return o("status", 0, "info", "发布失败");
            }
            t = new Topic();
            t.id = S.newTalkId();
            t.name = r.s("talk_name");
            String purview = r.s("purview");
            t.purview = purview.equals("2") || purview.equals("3") ? purview : "1";
            t.creator = u.id;
            t.qr = qrCode(t.id);
            S.topics.put(t.id, t);
        }
        t.members.add(u.id);
        Post p = new Post();
        p.id = S.newTalkId();
        p.topic = t.id;
        p.user = u.id;
        p.title = r.s("title");
        p.address = r.s("address");
        p.time = System.currentTimeMillis();
        p.seq = S.tick();
        List<String> names = new ArrayList<String>();
        for (String name : r.files.keySet()) {
            if (name.matches("img\\d+")) {
                names.add(name);
            }
        }
        Collections.sort(names, Comparator.comparingInt(n -> Integer.parseInt(n.substring(3))));
        for (String name : names) {
            Part f = r.files.get(name);
            if (f.data.length == 0) {
                continue;
            }
            String[] urls = saveImage(f.data, f.type);
            Img i = new Img();
            i.id = S.newImgId();
            i.url = urls[0];
            i.small = urls[1];
            p.imgs.add(i);
        }
        t.posts.add(p);
        S.posts.put(p.id, p);
        t.updated = p.seq;
        t.at = p.time;
        t.seen.put(u.id, p.seq);
        invite(t, u, r.s("users"));
        return o("status", 1, "info", "发布成功", "talk_id", "" + t.id);
    }

    /** Adds the listed users to the topic; each one added gets an invitation message. */
    private static void invite(Topic t, User from, String ids) {
        for (String id : ids.split(",")) {
            User m = S.user(id);
            if (m != null && t.members.add(m.id)) {
                S.message(m.id, 4, from.id, t.id, "邀请你加入话题「" + t.name + "」", coverSmall(t));
            }
        }
    }

    private static Object talklist(Req r) {
        final int type = Store.num(r.s("type"));
        final User v = S.user(r.s("user_id"));
        final String kw = r.s("keyword").toLowerCase();
        final double[] at = latLng(r);
        List<Topic> list = new ArrayList<Topic>();
        for (Topic t : S.topics.values()) {
            boolean in;
            switch (type) {
                case 1:
                    in = v != null && (t.members.contains(v.id)
                            || (v.friends.containsKey(t.creator) && S.visible(t, v)));
                    break;
                case 2:
                    in = "1".equals(t.purview);
                    break;
                case 3:
                    in = "1".equals(t.purview) && S.located(t) != null;
                    break;
                case 4:
                    in = "1".equals(t.purview) && !kw.isEmpty() && t.name.toLowerCase().contains(kw);
                    break;
                default:
                    return o("status", 0, "info", "参数错误");
            }
            if (in) {
                list.add(t);
            }
        }
        Comparator<Topic> order = newestFirst();
        if (type == 1) {
            order = Comparator.comparing((Topic t) -> !t.topOn.contains(v.id)).thenComparing(order);
        } else if (type == 3 && at != null) {
            order = Comparator.comparingDouble((Topic t) -> distance(S.located(t), at));
        }
        Collections.sort(list, order);
        List<Topic> page = page(list, r);
        if (page.isEmpty()) {
            return o("status", type == 4 || later(r) ? 0 : 1, "data", null);
        }
        List<Object> data = new ArrayList<Object>();
        for (Topic t : page) {
            data.add(loginItem(t, type == 1 ? v : null));
        }
        return o("status", 1, "data", data);
    }

    private static Object talkdetaillist(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        User v = S.user(r.s("user_id"));
        if (t == null) {
            return o("status", 0, "info", "话题不存在");
        }
        List<Post> all = new ArrayList<Post>(t.posts);
        Collections.reverse(all);
        List<Object> talklist = new ArrayList<Object>();
        List<Object> imglist = new ArrayList<Object>();
        List<Object> group = null;
        String groupDate = null;
        for (Post p : page(all, r)) {
            talklist.add(Collections.singletonList(post(p, t, v)));
            if (p.imgs.isEmpty()) {
                continue;
            }
            String d = Store.date(p.time);
            if (group == null || !d.equals(groupDate)) {
                group = new ArrayList<Object>();
                imglist.add(group);
                groupDate = d;
            }
            for (Img i : p.imgs) {
                group.add(imgItem(i, p, v));
            }
        }
        seen(t, v);
        return o("status", 1, "data", o("talkinfo", header(t, v), "talklist", talklist, "imglist", imglist));
    }

    private static Object maintalkdetail(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        User v = S.user(r.s("user_id"));
        if (t == null) {
            return o("status", 0, "info", "话题不存在");
        }
        seen(t, v);
        return o("status", 1, "data", header(t, v));
    }

    private static Object usertalklist(Req r) {
        User owner = S.user(r.s("user_id"));
        User v = S.user(r.s("my_user_id"));
        if (owner == null) {
            return o("status", -1, "info", "用户不存在");
        }
        String type = r.s("type");
        List<Topic> list = new ArrayList<Topic>();
        for (Topic t : S.topics.values()) {
            boolean mine = t.creator == owner.id;
            if (!t.members.contains(owner.id) || ("1".equals(type) && !mine) || ("2".equals(type) && mine)) {
                continue;
            }
            if ((v == null || v.id != owner.id) && !S.visible(t, v)) {
                continue;
            }
            list.add(t);
        }
        Collections.sort(list, newestFirst());
        List<Topic> page = page(list, r);
        List<Object> items = new ArrayList<Object>();
        for (Topic t : page) {
            Img c = S.cover(t);
            items.add(o("talk_id", "" + t.id, "talk_name", t.name, "f_img", c == null ? "" : c.url,
                    "qr_code", t.qr, "purview", t.purview));
        }
        Map<String, Object> userinfo = o("user_id", "" + owner.id, "nick_name", owner.nick,
                "user_img", owner.img, "is_friend", S.hasFriend(v, owner.id) ? 1 : 0);
        return o("status", page.isEmpty() && later(r) ? 0 : 1, "data", o("userinfo", userinfo, "talklist", items));
    }

    private static Object onetalkdetail(Req r) {
        Post p = S.posts.get(Store.num(r.s("talk_id")));
        User v = S.user(r.s("user_id"));
        if (p == null) {
            return o("status", 0, "info", "内容不存在");
        }
        Topic t = S.topics.get(p.topic);
        boolean zan = v != null && p.likes.contains(v.id);
        Map<String, Object> info = o("talk_id", "" + p.id, "user_id", "" + p.user, "talk_name", t.name,
                "title", p.title, "address", p.address, "time", Store.time(p.time), "date", Store.date(p.time),
                "comment_count", "" + p.comments.size(), "good_count", "" + p.likes.size(),
                "user_img", S.users.get(p.user).img, "nick_name", S.nameIn(t, p.user), "is_zan", zan ? "1" : "0",
                "is_comment", t.isComment, "current_nick_name", v == null ? "" : S.nameIn(t, v.id));
        List<Object> imgs = new ArrayList<Object>();
        for (Img i : p.imgs) {
            imgs.add(o("img_id", "" + i.id, "url", i.url, "small_url", i.small, "user_id", "" + p.user,
                    "talk_id", "" + p.id, "is_zan", zan ? 1 : 0, "status", "2"));
        }
        return o("status", 1, "data", o("talkinfo", info, "goodlist", goodlist(p, t, v), "imglist", imgs,
                "commentlist", comments(p, t)));
    }

    private static Object comment(Req r) {
        User u = S.user(r.s("user_id"));
        Post p = S.posts.get(Store.num(r.s("talk_id")));
        String content = r.s("content");
        if (u == null || p == null || content.isEmpty()) {
            return o("status", 0, "info", "评论失败");
        }
        Topic t = S.topics.get(p.topic);
        if (!"0".equals(t.isComment) && u.id != t.creator) {
            return o("status", -2, "info", "楼主已禁止评论");
        }
        Comment c = new Comment();
        c.user = u.id;
        c.content = content;
        p.comments.add(c);
        S.message(p.user, 3, u.id, t.id, content, postSmall(p, t));
        return o("status", 1, "info", "评论成功");
    }

    private static Object good(Req r) {
        User u = S.user(r.s("user_id"));
        Post p = S.posts.get(Store.num(r.s("talk_id")));
        if (u == null || p == null) {
            return o("status", 0, "info", "操作失败");
        }
        if (p.likes.add(u.id)) {
            Topic t = S.topics.get(p.topic);
            S.message(p.user, 2, u.id, t.id, "赞了", postSmall(p, t));
        }
        return o("status", 1, "info", "操作成功");
    }

    private static Object canclegood(Req r) {
        User u = S.user(r.s("user_id"));
        Post p = S.posts.get(Store.num(r.s("talk_id")));
        if (u == null || p == null) {
            return o("status", 0, "info", "操作失败");
        }
        p.likes.remove(u.id);
        return o("status", 1, "info", "操作成功");
    }

    private static Object deltalk(Req r) {
        User u = S.user(r.s("user_id"));
        Post p = S.posts.get(Store.num(r.s("talk_id")));
        if (u == null || p == null || p.user != u.id) {
            return o("status", 0, "info", "删除失败");
        }
        S.deletePost(p);
        return o("status", 1, "info", "删除成功");
    }

    private static Object delimg(Req r) {
        User u = S.user(r.s("user_id"));
        int id = Store.num(r.s("img_id"));
        for (Post p : S.posts.values()) {
            for (Img i : p.imgs) {
                if (i.id == id) {
                    if (u == null || p.user != u.id) {
                        return o("status", -1, "info", "无权删除");
                    }
                    p.imgs.remove(i);
                    S.deleteImages(Collections.singletonList(i));
                    return o("status", 1, "info", "删除成功");
                }
            }
        }
        return o("status", 0, "info", "图片不存在");
    }

    private static Object talkuserlist(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        User v = S.user(r.s("user_id"));
        if (t == null) {
            return o("status", 0, "info", "获取成员失败");
        }
        List<Object> data = new ArrayList<Object>();
        for (int m : t.members) {
            data.add(o("user_id", "" + m, "nick_name", S.nameIn(t, m), "user_img", S.users.get(m).img,
                    "is_friend", S.hasFriend(v, m) ? 1 : 0));
        }
        return o("status", 1, "data", data);
    }

    private static Object deltalkuser(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        if (t == null) {
            return o("status", 0, "info", "失败");
        }
        for (String id : r.s("userids").split(",")) {
            int m = Store.num(id);
            if (m != t.creator) {
                t.members.remove(m);
            }
        }
        return o("status", 1, "info", "成功");
    }

    private static Object addtalkuser(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        User u = S.user(r.s("user_id"));
        if (t == null || u == null) {
            return o("status", 0, "info", "失败");
        }
        invite(t, u, r.s("user_ids"));
        return o("status", 1, "info", "成功");
    }

    private static Object talkfollow(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        User u = S.user(r.s("user_id"));
        if (t == null || u == null) {
            return o("status", 0, "info", "失败");
        }
        t.members.add(u.id);
        return o("status", 1, "info", "成功");
    }

    private static Object quittalk(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        User u = S.user(r.s("user_id"));
        if (t == null || u == null) {
            return o("status", 0, "info", "失败");
        }
        if ("1".equals(r.s("type")) && u.id == t.creator) {
            S.deleteTopic(t);
        } else if ("2".equals(r.s("type")) && u.id != t.creator) {
            t.members.remove(u.id);
            t.topOn.remove(u.id);
        } else {
            return o("status", 0, "info", "失败");
        }
        return o("status", 1, "info", "成功");
    }

    private static Object setpurview(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        User u = S.user(r.s("user_id"));
        String on = r.s("purview");
        if (t == null || u == null || !(on.equals("0") || on.equals("1"))) {
            return o("status", 0, "info", "操作失败");
        }
        switch (r.s("type")) {
            case "1":
                flag(t.msgOn, u.id, on);
                break;
            case "2":
                flag(t.topOn, u.id, on);
                break;
            case "3":
                if (!on.equals(t.isImg)) {
                    if (u.id != t.creator) {
                        return o("status", 0, "info", "操作失败");
                    }
                    t.isImg = on;
                }
                break;
            case "4":
                if (!on.equals(t.isComment)) {
                    if (u.id != t.creator) {
                        return o("status", 0, "info", "操作失败");
                    }
                    t.isComment = on;
                }
                break;
            default:
                return o("status", 0, "info", "操作失败");
        }
        return o("status", 1, "info", "操作成功");
    }

    private static void flag(Set<Integer> set, int id, String on) {
        if ("1".equals(on)) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    private static Object settalknick(Req r) {
        Topic t = S.topic(r.s("talk_id"));
        User u = S.user(r.s("user_id"));
        if (t == null || u == null) {
            return o("status", 0, "info", "失败");
        }
        if ("2".equals(r.s("type"))) {
            if (r.s("nick_name").isEmpty()) {
                return o("status", 0, "info", "失败");
            }
            t.nicks.put(u.id, r.s("nick_name"));
            return o("status", 1, "info", "成功");
        }
        if (!"1".equals(r.s("type"))) {
            return o("status", 0, "info", "失败");
        }
        return o("status", 1, "data", o("nick_name", S.nameIn(t, u.id), "purview", t.purview,
                "is_msg", t.msgOn.contains(u.id) ? "1" : "0", "is_top", t.topOn.contains(u.id) ? "1" : "0",
                "is_img", t.isImg, "is_comment", t.isComment, "talk_id", "" + t.id, "user_id", "" + u.id,
                "user_img", u.img));
    }

    // --- friends and people

    private static Object friendlist(Req r) {
        User u = S.user(r.s("user_id"));
        List<Object> data = new ArrayList<Object>();
        if (u == null) {
            return o("status", 0, "data", data);
        }
        for (Map.Entry<Integer, Integer> e : u.friends.entrySet()) {
            User f = S.users.get(e.getKey());
            data.add(o("f_id", "" + e.getValue(), "f_user_id", "" + f.id, "letter", Store.letter(f.nick),
                    "nick_name", f.nick, "user_img", f.img, "user_name", f.userName));
        }
        return o("status", 1, "data", data);
    }

    private static Object addfriend(Req r) {
        User u = S.user(r.s("user_id"));
        User f = S.user(r.s("f_user_id"));
        if (u == null || f == null || u == f) {
            return o("status", 0, "info", "操作失败");
        }
        if (!u.friends.containsKey(f.id)) {
            u.friends.put(f.id, S.newFriendId());
            S.message(f.id, 1, u.id, 0, "", "");
        }
        return o("status", 1, "info", "添加成功");
    }

    private static Object postcontact(Req r) {
        User u = S.user(r.s("user_id"));
        List<Object> data = new ArrayList<Object>();
        Set<String> done = new HashSet<String>();
        for (String phone : r.p.containsKey("phones") ? r.p.get("phones").split(",") : new String[0]) {
            String digits = digits(phone);
            if (digits.isEmpty() || !done.add(digits)) {
                continue;
            }
            for (User x : S.users.values()) {
                if (x.password != null && x != u && digits.equals(digits(x.userName))) {
                    data.add(o("user_id", "" + x.id, "user_name", phone, "nick_name", x.nick, "user_img", x.img,
                            "is_friend", S.hasFriend(u, x.id) ? 1 : 0));
                }
            }
        }
        return o("status", 1, "data", data);
    }

    private static String digits(String phone) {
        String d = phone.replaceAll("\\D", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    private static Object finduser(Req r) {
        String kw = r.s("keyword");
        User v = S.user(r.s("user_id"));
        List<Object> data = new ArrayList<Object>();
        for (User x : S.users.values()) {
            if (kw.isEmpty() || x == v) {
                continue;
            }
            if ((!x.nick.isEmpty() && x.nick.contains(kw)) || x.userName.equals(kw)) {
                data.add(o("user_id", "" + x.id, "nick_name", x.nick, "user_img", x.img));
            }
        }
        return o("status", data.isEmpty() ? 0 : 1, "data", data);
    }

    private static Object sinafriend(Req r) {
        User v = S.user(r.s("user_id"));
        Set<String> ids = new HashSet<String>();
        for (String id : r.s("ids").split(",")) {
            ids.add(id.trim());
        }
        List<Object> data = new ArrayList<Object>();
        for (User x : S.users.values()) {
            if (x != v && "sina".equals(x.source) && ids.contains(x.thirdId)) {
                // SinaWiBoAdapter shows user_name as the row's name: the user's nickname.
                data.add(o("user_id", "" + x.id, "user_name", x.nick, "nick_name", x.nick, "user_img", x.img));
            }
        }
        return o("status", data.isEmpty() ? 0 : 1, "data", data);
    }

    // --- messages and feedback

    private static Object msg(Req r) {
        User u = S.user(r.s("user_id"));
        if (u == null || u.msgs.isEmpty()) {
            return o("status", 0, "data", new ArrayList<Object>());
        }
        List<Msg> all = new ArrayList<Msg>(u.msgs);
        Collections.reverse(all);
        List<Object> data = new ArrayList<Object>();
        for (Msg m : page(all, r)) {
            User from = S.users.get(m.from);
            Topic t = S.topics.get(m.talk);
            data.add(o("type", m.type, "user_id", "" + m.from, "nick_name", from.nick, "user_img", from.img,
                    "desc", m.desc, "time", Store.time(m.time), "img_url", m.img, "talk_id", "" + m.talk,
                    "qr_code", t == null ? "" : t.qr, "is_friend", S.hasFriend(u, m.from) ? 1 : 0));
        }
        for (Msg m : u.msgs) {
            m.read = true;
        }
        return o("status", 1, "data", data);
    }

    private static Object ismsg(Req r) {
        User u = S.user(r.s("user_id"));
        if (u != null) {
            for (Msg m : u.msgs) {
                if (!m.read) {
                    return o("status", 1);
                }
            }
        }
        return o("status", 0);
    }

    private static Object clearmsg(Req r) {
        User u = S.user(r.s("user_id"));
        if (u == null) {
            return o("status", 0);
        }
        u.msgs.clear();
        return o("status", 1);
    }

    private static Object submit(Req r) {
        String content = r.s("content");
        if (content.isEmpty()) {
            return o("status", 0, "info", "提交失败");
        }
        S.feedback.add(new String[] {r.s("user_id"), content, Store.time(System.currentTimeMillis())});
        return o("status", 1, "info", "提交成功");
    }

    // --- places

    private static Object maplist(Req r) {
        final double[] at = latLng(r);
        if (at == null || S.places.isEmpty()) {
            return o("status", 2, "message", "请求参数非法");
        }
        List<Place> near = new ArrayList<Place>(S.places);
        Collections.sort(near, Comparator.comparingDouble((Place p) -> distance(p, at)));
        List<Object> pois = new ArrayList<Object>();
        for (Place p : near.subList(1, Math.min(near.size(), 11))) {
            pois.add(o("name", p.name, "addr", p.addr));
        }
        Place first = near.get(0);
        return o("status", 0, "result", o("formatted_address", first.addr, "business", first.name, "pois", pois));
    }

    private static double[] latLng(Req r) {
        try {
            double lat = Double.parseDouble(r.s("lat"));
            double lng = Double.parseDouble(r.s("lng"));
            return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[] {lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double distance(Place p, double[] at) {
        double dLat = p.lat - at[0];
        double dLng = (p.lng - at[1]) * Math.cos(Math.toRadians(at[0]));
        return dLat * dLat + dLng * dLng;
    }

    // ---------------------------------------------------------------------------------------
    // Shapes

    /** A talklist row (LoginItem). */
    private static Map<String, Object> loginItem(Topic t, User viewer) {
        User c = S.users.get(t.creator);
        Img cover = S.cover(t);
        Long seen = viewer == null ? null : t.seen.get(viewer.id);
        return o("talk_id", "" + t.id, "talk_name", t.name, "user_id", "" + c.id, "nick_name", S.nameIn(t, c.id),
                "user_img", c.img, "f_img", cover == null ? "" : cover.url, "img_count", "" + S.imgCount(t),
                "time", Store.time(t.at), "qr_code", t.qr, "purview", t.purview,
                "is_update", viewer != null && (seen == null || seen < t.updated) ? 1 : 0);
    }

    /** The topic header (maintalkdetail data, talkdetaillist talkinfo). */
    private static Map<String, Object> header(Topic t, User v) {
        User c = S.users.get(t.creator);
        List<Object> userlist = new ArrayList<Object>();
        for (int m : t.members) {
            if (m != t.creator) {
                userlist.add(o("user_id", "" + m, "user_img", S.users.get(m).img, "nick_name", S.nameIn(t, m)));
            }
        }
        return o("talk_id", "" + t.id, "talk_name", t.name, "user_id", "" + c.id, "nick_name", S.nameIn(t, c.id),
                "user_img", c.img, "user_count", "" + t.members.size(),
                "is_follow", v != null && t.members.contains(v.id) ? "1" : "0", "purview", t.purview,
                "is_img", t.isImg, "is_comment", t.isComment,
                "current_nick_name", v == null ? "" : S.nameIn(t, v.id), "qr_code", t.qr, "userlist", userlist);
    }

    /** One post (Talklist). */
    private static Map<String, Object> post(Post p, Topic t, User v) {
        List<Object> imgs = new ArrayList<Object>();
        for (Img i : p.imgs) {
            imgs.add(imgItem(i, p, v));
        }
        return o("talk_id", "" + p.id, "user_id", "" + p.user, "nick_name", S.nameIn(t, p.user),
                "user_img", S.users.get(p.user).img, "title", p.title, "address", p.address,
                "time", Store.time(p.time), "date", Store.date(p.time), "status", "2",
                "good_count", "" + p.likes.size(), "comment_count", "" + p.comments.size(),
                "is_zan", v != null && p.likes.contains(v.id) ? 1 : 0,
                "imglist", imgs, "goodlist", goodlist(p, t, v), "commentlist", comments(p, t));
    }

    /** One image of a post (TalklistItem). */
    private static Map<String, Object> imgItem(Img i, Post p, User v) {
        return o("img_id", "" + i.id, "url", i.url, "small_url", i.small, "user_id", "" + p.user,
                "talk_id", "" + p.id, "title", p.title, "date", Store.date(p.time),
                "good_count", "" + p.likes.size(), "comment_count", "" + p.comments.size(),
                "is_zan", v != null && p.likes.contains(v.id) ? 1 : 0);
    }

    private static List<Object> goodlist(Post p, Topic t, User v) {
        List<Object> list = new ArrayList<Object>();
        for (int id : p.likes) {
            list.add(o("user_id", "" + id, "user_img", S.users.get(id).img, "nick_name", S.nameIn(t, id),
                    "talk_id", "" + p.id, "is_friend", S.hasFriend(v, id) ? "1" : "0"));
        }
        return list;
    }

    private static List<Object> comments(Post p, Topic t) {
        List<Object> list = new ArrayList<Object>();
        for (Comment c : p.comments) {
            list.add(o("user_id", "" + c.user, "nick_name", S.nameIn(t, c.user), "content", c.content));
        }
        return list;
    }

    private static void seen(Topic t, User v) {
        if (v != null) {
            t.seen.put(v.id, t.updated);
        }
    }

    private static String coverSmall(Topic t) {
        Img c = S.cover(t);
        return c == null ? "" : c.small;
    }

    private static String postSmall(Post p, Topic t) {
        return p.imgs.isEmpty() ? coverSmall(t) : p.imgs.get(0).small;
    }

    private static Comparator<Topic> newestFirst() {
        return Comparator.comparingLong((Topic t) -> -t.updated);
    }

    /** page_num counts from 1, page_line is the page size; without page_num, everything. */
    private static <T> List<T> page(List<T> all, Req r) {
        if (!r.p.containsKey("page_num")) {
            return all;
        }
        int num = Math.max(1, Store.num(r.s("page_num")));
        int line = Store.num(r.s("page_line"));
        if (line < 1) {
            line = 10;
        }
        long from = (long) (num - 1) * line;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + line)));
    }

    private static boolean later(Req r) {
        return Store.num(r.s("page_num")) > 1;
    }

    private static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------------------------------
    // Files

    /** Keeps an uploaded image and a small copy of it; answers their URLs {url, small_url}. */
    private static String[] saveImage(byte[] data, String partType) throws IOException {
        int n = S.newFileId();
        String type = sniff(data, partType);
        String url = put("/upload/" + n + "." + ext(type), data, type);
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        if (src == null) {
            return new String[] {url, url};
        }
        double k = Math.min(1.0, 240.0 / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) Math.round(src.getWidth() * k));
        int h = Math.max(1, (int) Math.round(src.getHeight() * k));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return new String[] {url, put("/upload/" + n + "_s.jpg", out.toByteArray(), "image/jpeg")};
    }

    /** A PNG QR code of the topic's share link. */
    private static String qrCode(int talkId) throws IOException {
        BitMatrix bits;
        try {
            bits = new QRCodeWriter().encode(SHARE_URL + talkId, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bits.getWidth(); x++) {
            for (int y = 0; y < bits.getHeight(); y++) {
                img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return put("/qr/" + talkId + ".png", out.toByteArray(), "image/png");
    }

    private static String put(String path, byte[] data, String type) {
        Blob b = new Blob();
        b.data = data;
        b.type = type;
        S.files.put(path, b);
        return BASE + path;
    }

    private static String sniff(byte[] d, String partType) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 2 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        return partType == null ? "application/octet-stream" : partType;
    }

    private static String ext(String type) {
        switch (type) {
            case "image/png": return "png";
            case "image/jpeg": return "jpg";
            case "image/gif": return "gif";
            default: return "bin";
        }
    }
}
