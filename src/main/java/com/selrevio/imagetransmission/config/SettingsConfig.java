/*
 * Stores app settings in the private "settings" SharedPreferences file through static getters and
 * setters, and the key helpers open that file from the passed Context on each read or write. Reads
 * fall back to fixed defaults when a key was never saved. The default first RTSP URL is routed
 * through getDeviceAddress, so a saved device_host rewrites its 192.168.x.x host. The decode type
 * is the only setting also cached in a static field. A separate eager singleton holds a Config
 * parsed from config.json on a background disk executor, taken from external storage or, if that
 * file is missing or unreadable, from the app assets.
 */
package com.selrevio.imagetransmission.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import app.util.ExecutorManager;

/**
 * 提供可配置的功能
 */
public class SettingsConfig {

    /**
     * Keys in the FILE_CONFIG preferences file; each is written and read with a single type
     * (boolean, String or int), and SharedPreferences throws ClassCastException if a key is read
     * back as a different type.
     */
    public static final String KEY_ENABLE_RECTIFY = "enable_rectify";
    private static final String KEY_SUPPORT_WIRELESS = "support_wireless";
    public static final String KEY_RTSP_URL_1 = "rtsp_urls_1";
    public static final String KEY_RTSP_URL_2 = "rtsp_urls_2";
    public static final String KEY_DECODE_TYPE = "decode_type";
    public static final String KEY_DEVICE_HOST = "device_host";
    public static final String KEY_RC_PORT = "rc_port";
    public static final String KEY_UDP_PORT = "udp_port";

    private static final String FILE_CONFIG = "settings";
    /**
     * Only the Config members use this instance; every settings accessor is static.
     */
    private static final SettingsConfig sConfig = new SettingsConfig();
    /**
     * Assigned only by initConfig's background task, after the whole JSON text has been read.
     */
    private Config mConfig;

    /**
     * -1 means "not loaded yet": getDecodeType reads preferences once and then serves this value,
     * and setDecodeType keeps it in step with what it saves.
     */
    private static int mDecodeType = -1;

    private SettingsConfig() {
    }

    private static boolean getBooleanValue(Context context,String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Example: with nothing saved, the first call reads the default 0 and caches it, so later
     * calls skip SharedPreferences until setDecodeType changes the value.
     */
    public static int getDecodeType(Context context) {
        if (mDecodeType == -1) {
            mDecodeType = getIntValue(context,KEY_DECODE_TYPE, 0);
        }
        return mDecodeType;
    }

    public static SettingsConfig getInstance() {
        return sConfig;
    }

    private static int getIntValue(Context context,String key,  int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    /**
     * A device address the code names (a host, host:port or URL on 192.168.x.x), its host replaced
     * by the device_host setting; the code's own address while that setting is not saved.
     */
    public static String getDeviceAddress(Context context, String address) {
        String host = getString(context, KEY_DEVICE_HOST, null);
        return host == null || address == null ? address : address.replaceFirst("192\\.168\\.\\d+\\.\\d+", host);
    }

    /** The device's RC / telemetry port, 5864 unless saved otherwise. */
    public static int getRcPort(Context context) {
        return getIntValue(context, KEY_RC_PORT, 5864);
    }

    /** The device's UDP data port, 37261 unless saved otherwise. */
    public static int getUdpPort(Context context) {
        return getIntValue(context, KEY_UDP_PORT, 37261);
    }

    public static String getRtspUrlOne(Context context) {
        // The default is rebuilt through getDeviceAddress on each call, so it follows the saved
        // device_host, while a URL saved with setRtspUrlOne is returned exactly as saved.
        return getString(context, KEY_RTSP_URL_1, getDeviceAddress(context, "192.168.144.25:37256"));
    }

    public static String getRtspUrlTwo(Context context) {
        // No default: this returns null until a second URL has been saved.
        return getString(context, KEY_RTSP_URL_2, null);
    }

    private static String getString(Context context,String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public static boolean getSupportWirelessConnection(Context context) {
        // Defaults to true, so wireless connection stays allowed unless it is turned off.
        return getBooleanValue(context, KEY_SUPPORT_WIRELESS,true);
    }

    public static boolean isRectify(Context context) {
        return getBooleanValue(context, KEY_ENABLE_RECTIFY, false);
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a read right after sees the new value before the write finishes.
        editor.apply();
    }

    private static void saveInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void saveString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setDeviceHost(Context context, String host) {
        saveString(context, KEY_DEVICE_HOST, host);
    }

    public static void setRcPort(Context context, int port) {
        saveInt(context, KEY_RC_PORT, port);
    }

    public static void setUdpPort(Context context, int port) {
        saveInt(context, KEY_UDP_PORT, port);
    }

    public static void setDecodeType(Context context, int decodeType) {
        // The cache is updated before saving, so getDecodeType returns the new type immediately,
        // independent of the asynchronous write.
        mDecodeType = decodeType;
        saveInt(context,KEY_DECODE_TYPE, decodeType);
    }

    public static void setLogEnable(boolean enable) {
        // Only forwards to Logcat; the flag is not stored in preferences.
        Logcat.setLogEnable(enable);
    }

    public static void setRectify(Context context,boolean enable) {
        saveBoolean(context, KEY_ENABLE_RECTIFY, enable);
    }

    public static void setRtspUrlOne(Context context, String url) {
        saveString(context,KEY_RTSP_URL_1, url);
    }

    public static void setRtspUrlTwo(Context context,String url) {
        saveString(context,KEY_RTSP_URL_2, url);
    }

    public static void setSupportWirelessConnection(Context context,boolean enable) {
        saveBoolean(context, KEY_SUPPORT_WIRELESS, enable);
    }

    public CameraInfo.CameraUnDistortParameters getCameraUnDistortParameters() {
        // Needs initConfig's background load to have finished; until then mConfig has not been
        // assigned.
        return mConfig.getCameraUnDistortParameters();
    }

    public void initConfig(Context context) {
        final String fileName = "config.json";
        // A readable copy under SLog on external storage takes precedence over the config.json
        // bundled in the assets.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/SLog/" + fileName;
        final File file = new File(path);
        Executor executor = ExecutorManager.getInstance().getDiskExecutor();
        // Existence and readability are checked on the calling thread, but the read and parse run
        // on the disk executor, so initConfig returns before mConfig is set.
        if (file.exists() && file.canRead()) {
            executor.execute(() -> {
                BufferedReader bufferedReader = null;
                try {

                    bufferedReader = new BufferedReader(new FileReader(file));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine drops the line breaks, so lines are joined directly; the JSON
                        // is parsed from the joined text.
                        builder.append(line);
                    }
                    // On IOException this assignment is skipped and mConfig keeps its previous
                    // value.
                    mConfig = new Gson().fromJson(builder.toString(), Config.class);
                    Logcat.d("configs from file: " + mConfig);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Only the AssetManager, not the Context, is captured by the background task.
            final AssetManager manager = context.getAssets();
            executor.execute(() -> {
                InputStream inputStream = null;
                try {
                    inputStream = manager.open(fileName);
                    // The buffer is sized by available() and reused for every read; the loop stops
                    // when read returns 0 or -1.
                    byte[] buffer = new byte[inputStream.available()];
                    int readLen;
                    StringBuilder builder = new StringBuilder();
                    while ((readLen = inputStream.read(buffer)) > 0) {
                        builder.append(new String(buffer, 0, readLen));
                    }
                    mConfig = new Gson().fromJson(builder.toString(), Config.class);
                    Logcat.d("configs from assets: " + mConfig);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
