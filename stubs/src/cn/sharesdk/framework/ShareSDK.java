package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ShareSDK sign-in and share SDK, which can't be had here: hands out one Platform
 * instance per name (QQ.NAME, SinaWeibo.NAME, Wechat.NAME) for the process; any other name gives
 * null. initSDK and stopSDK have nothing to set up or release.
 */
public final class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    private static Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** Does nothing; the platform instances stay for the process. */
    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    public static Platform getPlatform(String name) {
        synchronized (PLATFORMS) {
            Platform platform = PLATFORMS.get(name);
            if (platform == null) {
                if (QQ.NAME.equals(name)) {
                    platform = new QQ(appContext);
                } else if (SinaWeibo.NAME.equals(name)) {
                    platform = new SinaWeibo(appContext);
                } else if (Wechat.NAME.equals(name)) {
                    platform = new Wechat(appContext);
                } else {
                    return null;
                }
                PLATFORMS.put(name, platform);
            }
            return platform;
        }
    }
}
