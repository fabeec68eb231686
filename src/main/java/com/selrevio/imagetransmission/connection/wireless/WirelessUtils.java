package com.selrevio.imagetransmission.connection.wireless;

/**
 * A video URL is valid in the camera's TCP form ("ip:port") or as an RTSP URL with an IPv4 host.
 */
public class WirelessUtils {
    public static boolean isValidUrl(String url) {
        return UrlUtils.isTcpUrl(url)
                || (url != null && url.trim().matches("rtsp://(\\S+@)?(\\d+\\.){3}\\d+(:\\d+)?(/\\S*)?"));
    }
}
