package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ShareSDK sign-in and share SDK, which can't be had here: the Weibo platform.
 * listFriend answers with the ids set through {@link #setFriendIds(String...)} (for every
 * instance, old and new; none by default). Other behaviour: see Platform.
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    private static volatile List<String> friendIds = new ArrayList<String>();

    public SinaWeibo(Context context) {
        super(context, NAME);
    }

    /** Sets the friend ids listFriend answers with; no ids (or null) means none. */
    public static void setFriendIds(String... ids) {
        friendIds = ids == null ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(ids));
    }

    @Override
    protected List<String> friendIds() {
        return friendIds;
    }
}
