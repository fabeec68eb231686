/*
 * Builds the log file path once; every write then appends one timestamped line, opening and
 * closing the file each time.
 */
package logging;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to SLog/[folder/]processName.log on external storage, one line a call.
 */
public class LogWriter {
    /**
     * Indexed by Android log level, from 2 VERBOSE to 7 ASSERT: level 3 prints D and 6 prints E,
     * while 0, 1 or anything past 7 prints '?'.
     */
    private static final String LEVELS = "??VDIWEA";
    private final File file;

    public LogWriter(String processName, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), "SLog");
        if (folder != null) {
            dir = new File(dir, folder);
        }
        file = new File(dir, processName + ".log");
    }

    public synchronized void write(int level, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        char mark = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        // Runs on every call, so a folder deleted while the app runs is recreated before the next
        // line.
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file, true)) {
            out.write(time + " " + mark + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // A log line that can't be written is dropped.
        }
    }
}
