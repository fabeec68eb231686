/*
 * Checks that Logcat still writes lines to a file under external storage while console logging is
 * off, in a folder named by the first argument to setWriteLogEnabled. It also checks that nothing
 * logged after writing is switched off reaches that file. The file is read back whole and searched
 * for each line, prefixed by its level letter and tag.
 */
package com.selrevio.imagetransmission.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The debug switch that writes the log to a file in the folder the caller names. */
@RunWith(RobolectricTestRunner.class)
public class LogcatTest {

    @Test
    public void writtenLinesReachTheFileEvenWithConsoleLoggingOff() throws Exception {
        Logcat.setLogEnable(false);
        Logcat.setWriteLogEnabled("2.5.16", true);
        try {
            Logcat.d("LogcatTest", "first line");
            Logcat.e("LogcatTest", "second line");
        } finally {
            // Switched off in finally, so a failing log call cannot leave file writing on for the
            // assertions or for later tests.
            Logcat.setWriteLogEnabled(false);
        }
        Logcat.d("LogcatTest", "not written");
        File file = new File(Environment.getExternalStorageDirectory(),
                "SLog/2.5.16/com.selrevio.imagetransmission.log");
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.contains("D/LogcatTest: first line"));
        assertTrue(text.contains("E/LogcatTest: second line"));
        assertFalse(text.contains("not written"));
    }
}
