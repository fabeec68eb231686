/*
 * Parses a stream URL into its parts once, in the constructor. It reads an optional user and
 * password from a '//user:password@' segment, which is also removed from the stored URL, then host
 * and port from the first dotted-number address, and a short name made of the last two host
 * segments. setHost replaces the host without changing the file name or URL.
 */
package com.selrevio.imagetransmission.connection.wireless;

import android.text.TextUtils;

import com.selrevio.imagetransmission.log.Logcat;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Address {
    public String mUrl;
    public String mUser;
    public String mPassword;
    public String mHost;
    public int mPort;
    public String mFileName;

    public Address(String url) {
        parseUrl(url);
    }

    public String getFileName() {
        return mFileName;
    }

    public String getHost() {
        return mHost;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getPort() {
        return mPort;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUser() {
        return mUser;
    }

    public final void parseUrl(String url) {
        // credentials are masked before logging
        Logcat.d("Address", "url: " + url.replaceAll("//\\S+:\\S+@", "//"));
        mUrl = url;
        Pattern authPattern = Pattern.compile("(//\\S+:\\S+@)+");
        Matcher authMatcher = authPattern.matcher(url);
        if (authMatcher.find()) {
            String auth = authMatcher.group();
            if (!TextUtils.isEmpty(auth)) {
                auth = auth.replace("//", "");
                auth = auth.replace("@", "");
                // Only the first two colon-separated pieces are kept, so a password containing ':'
                // is cut at that colon.
                String[] split = auth.split(":");
                if (split.length > 1) {
                    mUser = split[0].trim();
                    mPassword = split[1].trim();
                    mUrl = mUrl.replace(mUser + ":" + mPassword + "@", "");
                } else {
                    Logcat.w("Address", "invalid user and pwd: " + Arrays.toString(split));
                }
            }
        }

        Pattern hostPattern = Pattern.compile("(\\d+\\.)+\\d+(:\\d+)?");
        Matcher hostMatcher = hostPattern.matcher(url);
        if (hostMatcher.find()) {
            String address = hostMatcher.group();
            Logcat.d("Address", "address: " + address);
            if (TextUtils.isEmpty(address)) {
                return;
            }
            String[] split = address.split(":");
            if (split.length > 0) {
                mHost = split[0];
            }
            if (split.length > 1) {
                // A port too long for int makes parseInt throw NumberFormatException out of the
                // constructor.
                mPort = Integer.parseInt(split[1]);
            } else {
                mPort = 554;
            }
        } else {
            Logcat.e("Address", "server address not found");
        }

        if (mHost != null) {
            String[] strings = mHost.split("\\.");
            int length = strings.length;
            mFileName = strings[length - 2] + "." + strings[length - 1];
            Logcat.d("Address", "mFileName: " + mFileName);
        }
    }

    public void setHost(String host) {
        mHost = host;
    }

    @Override
    public String toString() {
        return "Address{" +
                "mUrl='" + mUrl + '\'' +
                ", mUser='" + mUser + '\'' +
                ", mPassword='" + mPassword + '\'' +
                ", mHost='" + mHost + '\'' +
                ", mPort='" + mPort + '\'' +
                ", mFileName='" + mFileName + '\'' +
                '}';
    }
}
