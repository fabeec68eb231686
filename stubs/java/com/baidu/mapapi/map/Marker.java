package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for a Baidu map marker: its position and rotation. */
public class Marker extends Overlay {
    private final LatLng position;
    private final float rotate;

    Marker(List<Overlay> owner, LatLng position, float rotate) {
        super(owner);
        this.position = position;
        this.rotate = rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getRotate() {
        return rotate;
    }
}
