package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu marker builder. */
public class MarkerOptions {
    LatLng position;
    float rotate;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    /**
     * The icon is dropped here; the SDK keeps it for drawing.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
