package com.baidu.mapapi.map;

/** Stand-in for a Baidu map icon. */
public class BitmapDescriptor {
}
