package logging;

import android.util.Log;

/** Prints the app's log lines to the Android log. */
public class LogPrinter {

    public void print(int level, String tag, String msg) {
        Log.println(level, tag, msg == null ? "null" : msg);
    }
}
