package com.baidu.mapapi.map;

import java.util.List;

/** Stand-in for a Baidu map overlay: on the map until removed. */
public class Overlay {
    private final List<Overlay> owner;

    Overlay(List<Overlay> owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }

    public boolean isRemoved() {
        return !owner.contains(this);
    }
}
