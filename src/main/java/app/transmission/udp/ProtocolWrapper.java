package app.transmission.udp;

import com.selrevio.imagetransmission.contract.parser.BaseParser;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.cyraria.ParseResult;
import app.usb2.DataChannel;
import app.usb2.WirelessPort;
import app.util.ByteUtils;

/**
 * Joins a parser to a byte channel: a reader thread hands every chunk read to onReceive, send
 * stamps a message with the next sequence and writes its bytes, and a timer (startTimer) writes
 * the keep-alive that the message type derives from the last message sent.
 */
public abstract class ProtocolWrapper {

    public final Object wait_lock = new Object();
    public volatile boolean isAck;
    public BaseParser rcParser;
    public final DataChannel channel;
    private volatile boolean released;
    private volatile long byteCount;
    private int cseq;
    private ParseResult lastMessage;
    private Timer timer;

    public ProtocolWrapper(BaseParser parser, DataChannel channel) {
        this.rcParser = parser;
        this.channel = channel;
        // the parser knows its wrapper before the reader hands it the first bytes
        parser.setWrapper(this);
        new Thread(this::readLoop, getClass().getSimpleName()).start();
    }

    private void readLoop() {
        byte[] buffer = new byte[8192];
        while (!released) {
            try {
                int len = channel.read(buffer, 3000);
                // end of stream, or a port that has reported its link broken (its owner reconnects)
                if (len < 0 || channel instanceof WirelessPort && ((WirelessPort) channel).listenerNotified) {
                    break;
                }
                if (len > 0 && !released) {
                    byteCount += len;
                    onReceive(ByteUtils.copyRange(buffer, 0, len));
                }
            } catch (IOException e) {
                // a read timeout on a quiet link: read again
                Logcat.d("ProtocolWrapper", "read: " + e);
            }
        }
    }

    public abstract void onReceive(byte[] buff);

    public abstract ParseResult createMessage();

    public ParseResult obtainMessage() {
        return createMessage();
    }

    public ParseResult getProtocol() {
        return obtainMessage();
    }

    public synchronized void send(ParseResult message) {
        message.setCSeq(++cseq);
        lastMessage = message;
        writeProtocol(message);
    }

    public void writeProtocol(ParseResult message) {
        try {
            channel.write(message.toBytes(), 3000);
        } catch (IOException e) {
            Logcat.e("ProtocolWrapper", "write failed", e);
        }
    }

    public synchronized void startTimer(int periodMs) {
        stopTimer();
        timer = new Timer("ProtocolWrapperTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ParseResult keepAlive;
                synchronized (ProtocolWrapper.this) {
                    keepAlive = obtainMessage().parse(lastMessage);
                }
                if (keepAlive != null) {
                    send(keepAlive);
                }
            }
        }, periodMs, periodMs);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void reset() {
        stopTimer();
        isAck = false;
    }

    public long getByteCount() {
        return byteCount;
    }

    public void release() {
        released = true;
        stopTimer();
    }

    public void close() {
        release();
    }
}
