package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the ShareSDK sign-in and share SDK, which can't be had here: the QQ platform.
 * {@code QQ.ShareParams} is Platform.ShareParams. Behaviour: see Platform.
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }
}
