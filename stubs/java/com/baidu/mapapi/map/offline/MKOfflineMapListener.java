package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu offline-map callback. */
public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int value);
}
