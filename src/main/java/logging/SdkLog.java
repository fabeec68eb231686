package logging;

import android.util.Log;

/** The SDK's log line: a message with its level and a sub-code. */
public class SdkLog {

    public static void log(String msg, int level, int code) {
        Log.d("SdkLog", msg + " (" + level + ", " + code + ")");
    }
}
