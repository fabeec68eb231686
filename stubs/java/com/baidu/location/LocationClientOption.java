package com.baidu.location;

/** Stand-in for the Baidu location request. */
public class LocationClientOption {
    public boolean openGps;
    public String coorType;
    public int scanSpan;

    /**
     * The argument is ignored here, unlike the SDK.
     */
    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
