package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ShareSDK sign-in and share SDK, which can't be had here: the stand-in account
 * of one platform. There is one PlatformDb per platform name for the process, whichever Platform
 * instance hands it out, so a caller (a test) may set the account through
 * {@code getDb().putUserId(..)} / {@code getDb().put("nickname", ..)} / {@code put("icon", ..)}
 * before sign-in. Putting null clears a key back to its default.
 * <p>
 * Defaults: id "&lt;NAME&gt;_local", nickname "&lt;NAME&gt;用户", icon "".
 */
public class PlatformDb {
    private static final String KEY_USER_ID = "userID";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_ICON = "icon";

    private final String platformName;
    private final Map<String, String> values = new HashMap<String, String>();

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public synchronized void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void putUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getUserId() {
        return get(KEY_USER_ID, platformName + "_local");
    }

    public String getUserName() {
        return get(KEY_NICKNAME, platformName + "用户");
    }

    public String getUserIcon() {
        return get(KEY_ICON, "");
    }

    private synchronized String get(String key, String fallback) {
        String value = values.get(key);
        return value != null ? value : fallback;
    }
}
