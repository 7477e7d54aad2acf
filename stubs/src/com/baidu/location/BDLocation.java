package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK, which can't be had here: one fix, taken from Android's
 * LocationManager. The coordinates are Android's (WGS84), not converted to the requested
 * coordinate type; there is no address lookup, so getAddrStr() is null.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Always null: the stand-in has no address lookup. */
    public String getAddrStr() {
        return null;
    }
}
