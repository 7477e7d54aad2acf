package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK sign-in and share SDK, which can't be had here: the listener a
 * {@link Platform} reports to. The stand-in only ever calls onComplete (action 2 = friend list,
 * 8 = user info, 9 = share), on the calling thread.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
