package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Baidu map view (the SDK is not served by Maven Central and draws with its own
 * native engine): a plain View holding the BaiduMap state the app sets; it draws no tiles.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
