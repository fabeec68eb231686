package com.selrevio.imagetransmission.connection.wireless;

/**
 * Tells the camera's TCP address form ("ip:port", no scheme) from an RTSP URL.
 */
public class UrlUtils {
    public static boolean isTcpUrl(String url) {
        return url != null && url.trim().matches("(\\d+\\.){3}\\d+:\\d+");
    }
}
