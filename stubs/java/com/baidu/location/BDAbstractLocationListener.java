package com.baidu.location;

/** Stand-in for the Baidu location callback. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
