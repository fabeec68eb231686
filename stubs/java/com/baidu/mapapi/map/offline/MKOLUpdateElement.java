package com.baidu.mapapi.map.offline;

/** Stand-in for one city's offline-map state. */
public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
    public boolean update;
}
