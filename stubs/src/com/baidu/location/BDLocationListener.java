package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK, which can't be had here: receives the fixes a
 * {@link LocationClient} delivers.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
