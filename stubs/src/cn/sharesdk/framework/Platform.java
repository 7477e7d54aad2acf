package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ShareSDK sign-in and share SDK, which can't be had here: one sign-in/share
 * platform (see QQ, SinaWeibo, Wechat). Nothing leaves the device; every request completes at once
 * on the calling thread through the listener set with setPlatformActionListener (none set = no
 * call):
 * <ul>
 * <li>share: onComplete(this, 9, empty map);</li>
 * <li>showUser: onComplete(this, 8, {"id", "nickname", "icon"}) with the stand-in account of
 * {@link #getDb()};</li>
 * <li>listFriend: onComplete(this, 2, {"users": list of maps {"id": String}}); the list is empty
 * except for SinaWeibo, whose ids a caller sets with SinaWeibo.setFriendIds.</li>
 * </ul>
 */
public abstract class Platform {
    /** Share type: a web page (title, text, image, url). */
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_FRIEND_LIST = 2;
    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;

    private static final Map<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

    private final String name;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The stand-in account of this platform (shared by all instances with the same name). */
    public PlatformDb getDb() {
        synchronized (DBS) {
            PlatformDb db = DBS.get(name);
            if (db == null) {
                db = new PlatformDb(name);
                DBS.put(name, db);
            }
            return db;
        }
    }

    /** Shares nothing anywhere; completes with action 9. */
    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** Signs in the stand-in account at once; completes with action 8. The account is ignored. */
    public void showUser(String account) {
        PlatformDb db = getDb();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        complete(ACTION_USER_INFO, res);
    }

    /**
     * Completes with action 2 and a map whose "users" entry is an ArrayList of HashMaps with an
     * "id" (String): at most {@code count} of the friend ids; page and account are ignored.
     */
    public void listFriend(int count, int page, String account) {
        ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
        for (String id : friendIds()) {
            if (users.size() >= count) {
                break;
            }
            HashMap<String, Object> user = new HashMap<String, Object>();
            user.put("id", id);
            users.add(user);
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("users", users);
        complete(ACTION_FRIEND_LIST, res);
    }

    /** The friend ids listFriend answers with; none unless a platform says otherwise. */
    protected List<String> friendIds() {
        return Collections.emptyList();
    }

    private void complete(int action, HashMap<String, Object> res) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onComplete(this, action, res);
        }
    }

    /** What to share. Stored only; the stand-in sends nothing. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
