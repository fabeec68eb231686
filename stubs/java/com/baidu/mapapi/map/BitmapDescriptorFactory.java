package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the Baidu icon factory. */
public class BitmapDescriptorFactory {

    /**
     * The resource id is ignored; the SDK loads its image.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
