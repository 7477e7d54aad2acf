package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK, which can't be had here: there is no push service, so nothing
 * is registered and nothing arrives by itself. Only the members the app calls are present.
 * <p>
 * The ACTION_* strings are the ones MyReceiver is registered for in AndroidManifest.xml, so a
 * broadcast sent with one of them (and the EXTRA_* keys below) from inside the app reaches
 * MyReceiver as a push would.
 */
public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID =
            "cn.jpush.android.api.JPushInterface.ACTION_REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED =
            "cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED =
            "cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED =
            "cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED";

    /** Extra: text of a custom message (String). */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE";
    /** Extra: the push's extras as a JSON string, e.g. {"type":"1","talk_id":"7"}. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.JPushInterface.EXTRA_EXTRA";
    /** Extra: the message id (String). */
    public static final String EXTRA_MSG_ID = "cn.jpush.android.api.JPushInterface.EXTRA_MSG_ID";

    private JPushInterface() {
    }

    /** Does nothing. */
    public static void setDebugMode(boolean debug) {
    }

    /** Does nothing. */
    public static void init(Context context) {
    }

    /**
     * Answers code 0 (success) at once, on the calling thread, with the given alias and tags.
     * A null callback is allowed.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** Does nothing. */
    public static void reportNotificationOpened(Context context, String msgId) {
    }
}
