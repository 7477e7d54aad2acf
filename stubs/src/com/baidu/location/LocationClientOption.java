package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK, which can't be had here: the options are stored and not
 * used (the stand-in takes Android's last known fix once, on start()).
 */
public class LocationClientOption {
    private String coorType;
    private boolean needAddress;
    private boolean openGps;
    private int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
