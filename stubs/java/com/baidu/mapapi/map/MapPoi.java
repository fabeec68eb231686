package com.baidu.mapapi.map;

/** Stand-in for a Baidu map point of interest. */
public class MapPoi {
}
