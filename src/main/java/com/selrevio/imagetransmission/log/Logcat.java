/*
 * Static logging facade in which every level method funnels into log. log can copy the message to
 * a file writer and prints it through LogPrinter. The level numbers match android.util.Log's
 * constants. The native library is loaded when the class initializes, so setNativeLogEnable can
 * switch logging on the native side together with the Java flag.
 */
package com.selrevio.imagetransmission.log;

import logging.LogWriter;
import logging.LogPrinter;

public class Logcat {
    private static final String PROCESS_NAME = "com.selrevio.imagetransmission";


    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    public static final String LOG_FOLDER = "SLog";

    /**
     * Tag used by the overloads that take no tag.
     */
    private static final String TAG = "Logcat";

    static {
        // Loaded on first use of the class; if loading fails, Logcat cannot be initialized at all.
        System.loadLibrary("softdecoder");
    }


    /**
     * Console output starts enabled; file writing starts disabled.
     */
    private static boolean sLogEnable = true;
    private static boolean sWriteLogEnable = false;
    private static final LogPrinter sLogcatPrinter = new LogPrinter();
    private static LogWriter sLogWriter;

    private Logcat() {
    }

    /**
     * File writing ignores sLogEnable. When logging is disabled, the printer still receives ERROR
     * (6) and ASSERT (7) but skips WARN (5) and below.
     */
    private static void log(int level, String tag, String msg) {
        if (sWriteLogEnable && sLogWriter != null) {
            sLogWriter.write(level, tag, msg);
        }

        if (level < ERROR && !isLogEnable()) return;
        sLogcatPrinter.print(level, tag, msg);
    }

    public static void d(String msg) {
        log(DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(DEBUG, tag, msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        // throwable must be non-null. Only its stack frames are appended, one per line after the
        // bracketed message; its own message is not included.
        StackTraceElement[] elements = throwable.getStackTrace();
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : elements) {
            builder.append(element.toString()).append("\n");
        }
        log(DEBUG, tag, "[" + msg + "]"+ builder);
    }

    public static void e(String msg) {
        log(ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : elements) {
            builder.append(element.toString()).append("\n");
        }
        log(ERROR, tag, "[" + msg + "]"+ builder);
    }

    public static void i(String msg) {
        log(INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(INFO, tag, msg);
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static boolean isWriteLogEnabled() {
        return sWriteLogEnable;
    }

    public static void setWriteLogEnabled(boolean enabled) {
        sWriteLogEnable = enabled;
        // The writer is created once, on the first enable, and is kept afterwards. Disabling only
        // stops log from writing to it.
        if (sWriteLogEnable && sLogWriter==null) {
            sLogWriter = new LogWriter(PROCESS_NAME, null);
        }
    }

    public static void setWriteLogEnabled(String folder, boolean enabled) {
        sWriteLogEnable = enabled;
        // A folder takes effect only if no writer exists yet; otherwise the existing writer and
        // its folder are reused.
        if (sWriteLogEnable && sLogWriter == null) {
            sLogWriter = new LogWriter(PROCESS_NAME, folder);
        }
    }

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
        // Also forwards the setting to the native library loaded above.
        setNativeLogEnable(enable);
    }

    public static void v(String msg) {
        log(VERBOSE, TAG, msg);
    }

    public static void v(String tag, String msg) {
        log(VERBOSE, tag, msg);
    }

    public static void w(String msg) {
        log(WARN, TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(WARN, tag, msg);
    }

    private static native void setNativeLogEnable(boolean enable);
}
