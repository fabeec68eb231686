package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's coordinate types: only the one the app names. */
public enum CoordType {
    BD09LL
}
