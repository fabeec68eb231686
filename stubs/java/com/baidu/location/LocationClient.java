package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location client (the SDK is not served by Maven Central and locates with
 * its own native code and servers): keeps the option, delivers no fix.
 */
public class LocationClient {
    private LocationClientOption locOption;

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption option) {
        this.locOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }
}
