/*
 * Stand-in for the app's backend server, which can't be had here: the in-memory data that
 * Backend keeps. Everything here was put in by earlier requests; nothing is preset but the
 * place list (places.json beside this file).
 */
package backend;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class User {
        int id;
        String userName;
        String password;            // md5 hex as sent; null for third-party accounts
        String nick = "";
        String img = "";
        String source;              // "qq" / "sina" / "wechat" for third-party accounts
        String thirdId;
        final Map<Integer, Integer> friends = new LinkedHashMap<Integer, Integer>(); // user id -> f_id
        final List<Msg> msgs = new ArrayList<Msg>();
    }

    static final class Topic {
        int id;
        String name;
        String purview;             // "1" public, "2" friends, "3" private
        int creator;
        String qr;
        String isImg = "0";
        String isComment = "0";
        long updated;               // seq of the last post, which the lists sort by
        long at;                    // time in ms of that post (or of the creation)
        final Set<Integer> members = new LinkedHashSet<Integer>(); // creator first
        final List<Post> posts = new ArrayList<Post>();            // oldest first
        final Map<Integer, String> nicks = new HashMap<Integer, String>();
        final Set<Integer> msgOn = new HashSet<Integer>();
        final Set<Integer> topOn = new HashSet<Integer>();
        final Map<Integer, Long> seen = new HashMap<Integer, Long>();
    }

    static final class Post {
        int id;
        int topic;
        int user;
        String title;
        String address;
        long time;
        long seq;
        final List<Img> imgs = new ArrayList<Img>();
        final Set<Integer> likes = new LinkedHashSet<Integer>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static final class Img {
        int id;
        String url;
        String small;
    }

    static final class Comment {
        int user;
        String content;
    }

    static final class Msg {
        int type;                   // 1 friend added you, 2 like, 3 comment, 4 invited into a topic
        int from;
        int talk;                   // topic id, 0 for none
        String desc;
        String img;
        long time;
        boolean read;
    }

    static final class Blob {
        byte[] data;
        String type;
    }

    static final class Place {
        String name;
        String addr;
        double lat;
        double lng;
    }

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
    final Map<Integer, Post> posts = new HashMap<Integer, Post>();
    final Map<String, Blob> files = new HashMap<String, Blob>();   // served path -> bytes
    final List<String[]> feedback = new ArrayList<String[]>();    // {user_id, content, time}
    List<Place> places = new ArrayList<Place>();

    private int nextUser = 1;
    private int nextTalk = 1;       // topics and posts share this one
    private int nextImg = 1;
    private int nextFriend = 1;
    private int nextFile = 1;
    private long seq = 1;

    int newUserId() { return nextUser++; }
    int newTalkId() { return nextTalk++; }
    int newImgId() { return nextImg++; }
    int newFriendId() { return nextFriend++; }
    int newFileId() { return nextFile++; }
    long tick() { return seq++; }

    User user(String id) {
        return users.get(num(id));
    }

    Topic topic(String id) {
        return topics.get(num(id));
    }

    User byName(String userName) {
        for (User u : users.values()) {
            if (u.userName.equals(userName)) {
                return u;
            }
        }
        return null;
    }

    /** The user's name inside a topic: his per-topic nickname, else his own. */
    String nameIn(Topic t, int userId) {
        String n = t == null ? null : t.nicks.get(userId);
        if (n != null) {
            return n;
        }
        User u = users.get(userId);
        return u == null ? "" : u.nick;
    }

    boolean hasFriend(User u, int other) {
        return u != null && (u.id == other || u.friends.containsKey(other));
    }

    /** Whether the viewer may see the topic in lists of someone else's topics. */
    boolean visible(Topic t, User viewer) {
        if ("1".equals(t.purview)) {
            return true;
        }
        if (viewer == null) {
            return false;
        }
        if (t.members.contains(viewer.id)) {
            return true;
        }
        return "2".equals(t.purview) && users.get(t.creator).friends.containsKey(viewer.id);
    }

    /** Newest image of the topic (its cover), or null. */
    Img cover(Topic t) {
        for (int i = t.posts.size() - 1; i >= 0; i--) {
            List<Img> imgs = t.posts.get(i).imgs;
            if (!imgs.isEmpty()) {
                return imgs.get(0);
            }
        }
        return null;
    }

    int imgCount(Topic t) {
        int n = 0;
        for (Post p : t.posts) {
            n += p.imgs.size();
        }
        return n;
    }

    /** The place that the newest post naming one of the places was posted at, or null. */
    Place located(Topic t) {
        for (int i = t.posts.size() - 1; i >= 0; i--) {
            String a = t.posts.get(i).address;
            if (a == null || a.isEmpty()) {
                continue;
            }
            for (Place pl : places) {
                if (a.contains(pl.name) || a.contains(pl.addr)) {
                    return pl;
                }
            }
        }
        return null;
    }

    void message(int to, int type, int from, int talk, String desc, String img) {
        User u = users.get(to);
        if (u == null || to == from) {
            return;
        }
        Msg m = new Msg();
        m.type = type;
        m.from = from;
        m.talk = talk;
        m.desc = desc;
        m.img = img == null ? "" : img;
        m.time = System.currentTimeMillis();
        u.msgs.add(m);
    }

    void deleteTopic(Topic t) {
        topics.remove(t.id);
        for (Post p : t.posts) {
            deleteImages(p.imgs);
            posts.remove(p.id);
        }
        for (User u : users.values()) {
            for (int i = u.msgs.size() - 1; i >= 0; i--) {
                if (u.msgs.get(i).talk == t.id) {
                    u.msgs.remove(i);
                }
            }
        }
        files.remove(path(t.qr));
    }

    void deletePost(Post p) {
        Topic t = topics.get(p.topic);
        if (t != null) {
            t.posts.remove(p);
        }
        deleteImages(p.imgs);
        posts.remove(p.id);
    }

    void deleteImages(List<Img> imgs) {
        for (Img i : imgs) {
            files.remove(path(i.url));
            files.remove(path(i.small));
        }
    }

    static String path(String url) {
        return url.substring(url.indexOf('/', "http://".length()));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String time(long ms) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** Index letter of a nickname: its first letter, a Chinese character's pinyin initial, else "#". */
    static String letter(String nick) {
        if (nick == null || nick.isEmpty()) {
            return "#";
        }
        char c = nick.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        byte[] g = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (g.length == 2) {
            int code = ((g[0] & 0xff) << 8) | (g[1] & 0xff);
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= GB_FIRST[i] && code < GB_FIRST[i + 1]) {
                    return INITIALS.substring(i, i + 1);
                }
            }
        }
        return "#";
    }

    // GB2312 level-1 characters are in pinyin order; these are the first codes of each initial.
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final int[] GB_FIRST = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
}
