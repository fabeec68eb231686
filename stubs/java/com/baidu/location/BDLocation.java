package com.baidu.location;

/** Stand-in for one Baidu location fix (the stand-in client makes none). */
public class BDLocation {

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public int getLocType() {
        return 0;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }
}
