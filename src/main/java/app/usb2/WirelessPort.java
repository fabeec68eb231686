/*
 * Adapts a pair of input and output streams to DataChannel, optionally copying each received chunk
 * to a file on external storage. Read and write copy the current stream into a local first, so
 * once release has nulled the fields they return 0 instead of dereferencing null. A
 * SocketException on either path is logged and reported to the ConnectionBrokenListener at most
 * once, tracked by listenerNotified; release closes the streams and drops the listener.
 */
package app.usb2;

import android.os.Environment;

import com.selrevio.imagetransmission.connection.wireless.ConnectionBrokenListener;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Arrays;

public class WirelessPort implements DataChannel {

    public volatile InputStream input;

    public volatile OutputStream output;

    public volatile boolean listenerNotified;

    public ConnectionBrokenListener listener;

    // When set, every chunk read is also written to rawDataPath.
    public boolean recordRaw = false;

    public FileOutputStream rawFileStream;
    /**
     * Resolved once, when the class loads.
     */
    public final static String rawDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wireless_raw.data";

    public WirelessPort(InputStream inputStream, OutputStream outputStream) {
        this.input = inputStream;
        this.output = outputStream;
        listenerNotified = false;
        // Field initializers run before this body, so recordRaw is always false here; to record,
        // set recordRaw afterwards and call openRawFile.
        if (recordRaw) {
            openRawFile();
        }
    }

    @Override
    public int read(byte[] buffer, int timeout) throws IOException {
        InputStream in = input;
        if (in == null) return 0;
        try {
            // The timeout is ignored; an end-of-stream -1 is passed straight back to the caller.
            int ret = in.read(buffer);
            if (recordRaw && ret > 0) {
                // Only the ret bytes actually read are recorded, never the stale tail of the
                // buffer.
                writeRaw(Arrays.copyOf(buffer, ret));
            }
            return ret;
        } catch (SocketException e) {
            e.printStackTrace();
            Logcat.d("WirelessPort", "failed to read", e);
            // listenerNotified is never reset here, so after the first report later failures are
            // only logged.
            if (listener != null && !listenerNotified) {
                listener.onConnectionBroken();
                listenerNotified = true;
            } else {
                Logcat.e("WirelessPort", "mWirelessConnectionListener = " + listener + ", mNotifiedListener = " + listenerNotified);
            }
        }
        // After a SocketException the caller sees 0 bytes instead of an exception; other
        // IOExceptions propagate.
        return 0;
    }

    @Override
    public int write(byte[] buffer, int timeout) throws IOException {
        OutputStream out = output;
        if (out == null) return 0;
        try {
            out.write(buffer);
        } catch (SocketException e) {
            e.printStackTrace();
            Logcat.d("WirelessPort", "failed to write", e);
            if (listener != null && !listenerNotified) {
                listener.onConnectionBroken();
                listenerNotified = true;
            } else {
                Logcat.e("WirelessPort", "mWirelessConnectionListener = " + listener + ", mNotifiedListener = " + listenerNotified);
            }
        }
        // Returns 0 whether or not the write succeeded, not a byte count.
        return 0;
    }

    public final void openRawFile() {
        if (recordRaw) {
            File rawFile = new File(rawDataPath);
            try {
                // An existing file is overwritten; if opening fails, rawFileStream stays null and
                // writeRaw skips recording.
                rawFileStream = new FileOutputStream(rawFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        Logcat.d("WirelessPort", "release");
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (rawFileStream != null) {
                rawFileStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even if closing threw, so later read and write calls return 0.
        input = null;
        output = null;
        listener = null;
    }

    public final void writeRaw(byte[] buffer) {
        if (recordRaw) {
            if (rawFileStream != null) {
                try {
                    rawFileStream.write(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setWirelessConnectionListener(ConnectionBrokenListener listener) {
        this.listener = listener;
    }
}
