package com.baidu.mapapi.map;

/** Stand-in for the Baidu location layer's look. */
public class MyLocationConfiguration {

    public enum LocationMode { FOLLOWING }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker,
                                   int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
    }
}
