/*
 * Packet-liveness watchdog for the remote-control parsers. Each parse call bumps a counter, and a
 * handler on a dedicated HandlerThread checks that counter every 3000 ms. When packets arrived it
 * resets the counter; when none did, it calls back through the owner to the
 * ConnectionBrokenListener. After a broken report no check is rescheduled until the next packet
 * rearms one. The class also forwards decoder setup using the decode type from SettingsConfig, and
 * its camera and session getters return null here.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.cyraria.ParseResult;

import camera.control.CameraSettingsListener;
import camera.control.CameraWorkMode;
import camera.control.GimbalZoomInfo;

import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.connection.wireless.ConnectionBrokenListener;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.log.Logcat;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RCParserBase extends RcDecoderParser {

    /**
     * Started in the constructor and set to null by release, so parse and release check it before
     * use.
     */
    public RCParserThread parserThread;
    public CameraSettingsListener mCameraListener;
    public ParserListener configListener;
    public ConnectionBrokenListener wirelessListener;

    public static class RCParserThread extends HandlerThread {

        public final RCParserBase owner;
        public Handler handler;
        public int lastState = -1;
        /**
         * Incremented on the caller's thread and read and reset on the handler thread, hence
         * atomic. Release sets it to null, which makes countPacket and the handler's check return
         * early.
         */
        public AtomicInteger packageCount;
        public boolean stopped;

        public RCParserThread(String name, WeakReference<RCParserBase> ref) {
            super(name);
            // The owner is taken from the reference once, here, and kept as a plain field.
            owner = ref.get();
            packageCount = new AtomicInteger();
            stopped = false;
        }

        public void countPacket() {
            AtomicInteger counter = packageCount;
            if (counter == null) {
                return;
            }
            counter.incrementAndGet();
            // handler is null until onLooperPrepared runs, so early packets are only counted and
            // the start message scheduled there reads them. The hasMessages check keeps at most
            // one pending check, so a burst of packets does not push the deadline out.
            if (handler != null) {
                if (!handler.hasMessages(RCParserHandler.MSG_CHECK_PACKAGE_NUM)) {
                    handler.sendEmptyMessageDelayed(RCParserHandler.MSG_CHECK_PACKAGE_NUM, RCParserHandler.DELAY_CHECK_PACKAGE_COUNT);
                }
            }
        }

        public void onPacketsStopped() {
            stopped = true;
            if (owner != null) {
                flushOwner(owner);
            }
        }

        public void release() {
            if (handler != null) {
                // Pending checks are removed before quit so none fires for a released parser.
                handler.removeMessages(RCParserHandler.MSG_CHECK_PACKAGE_NUM);
                handler.removeMessages(RCParserHandler.MSG_START_CHECK_PACKAGE_COUNT);
            }
            quit();
            packageCount = null;
            lastState = -1;
            stopped = false;
        }

        public void resetCounter() {
            packageCount.set(0);
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
            handler = new RCParserHandler(new WeakReference<>(this), getLooper());
            // The first check is scheduled 3000 ms after the looper starts, so a stream that never
            // delivers a packet is still reported.
            handler.removeMessages(RCParserHandler.MSG_START_CHECK_PACKAGE_COUNT);
            handler.sendEmptyMessageDelayed(RCParserHandler.MSG_START_CHECK_PACKAGE_COUNT, RCParserHandler.DELAY_CHECK_PACKAGE_COUNT);
        }

        public static class RCParserHandler extends Handler {

            static final int MSG_CHECK_PACKAGE_NUM = 0x64;
            static final int MSG_START_CHECK_PACKAGE_COUNT = 0x65;
            static final int DELAY_CHECK_PACKAGE_COUNT = 3000;
            public RCParserThread threadRef;

            public RCParserHandler(WeakReference<RCParserThread> parserThreadWeak, Looper looper) {
                super(looper);
                threadRef = parserThreadWeak.get();
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_START_CHECK_PACKAGE_COUNT:
                    case MSG_CHECK_PACKAGE_NUM:
                        if (threadRef == null) {
                            return;
                        }

                        AtomicInteger counter = threadRef.getPacketCounter();
                        if (counter == null) {
                            return;
                        }
                        int count = counter.get();
                        Logcat.d("WirelessRCParser", "package count: " + count);
                        if (count == 0) {
                            // no packets within the check interval: report the connection as broken
                            threadRef.onPacketsStopped();
                        } else {
                            // Example: 5 packets in the window logs 5, resets the count to 0 and
                            // schedules the next check 3000 ms later.
                            counter.set(0);
                            removeMessages(MSG_CHECK_PACKAGE_NUM);
                            sendEmptyMessageDelayed(MSG_CHECK_PACKAGE_NUM, DELAY_CHECK_PACKAGE_COUNT);
                        }
                        break;
                }
            }

        }

        private AtomicInteger getPacketCounter() {
            return packageCount;
        }
    }

    public static void flushOwner(RCParserBase owner) {
        owner.flushConnection();
    }

    public RCParserBase(Context context, boolean isFlaw) {
        super(context, isFlaw);
        // The watchdog thread starts with the parser, before any subclass constructor body runs.
        parserThread = new RCParserThread("WirelessRCParser", new WeakReference<>(this));
        parserThread.start();
    }

    public CameraInfo getCameraInfo() {
        return null;
    }

    /**
     * Always requests decoder type 0; bandSize is not passed on to initDecoder.
     */
    public void setupStream(int encodeType, int bandSize) {
        setupDecoder(encodeType, bandSize, 0);
    }

    public void setupDecoder(int encodeType, int bandSize, int decoderType) {
        initDecoder(SettingsConfig.getDecodeType(mContext), encodeType, decoderType);
    }

    public CameraWorkMode getMediaInfo() {
        return null;
    }

    public GimbalZoomInfo getSessionState() {
        return null;
    }

    public void setCameraListener(CameraSettingsListener listener) {
        mCameraListener = listener;
    }

    public void setConfigListener(ParserListener listener) {
        configListener = listener;
    }

    /**
     * Counts the packet for the watchdog and returns null; RtspRCParser calls this first in its
     * own parse.
     */
    @Override
    public ParseResult parse(byte[] data) {
        if (parserThread != null) {
            parserThread.countPacket();
        }
        return null;
    }

    @Override
    public void release() {
        // Base release runs first, then the thread is stopped and the listener cleared, so a late
        // flushConnection finds no listener.
        super.release();
        if (parserThread != null) {
            parserThread.release();
            parserThread = null;
        }
        wirelessListener = null;
    }

    public final void flushConnection() {
        if (wirelessListener != null) {
            wirelessListener.onConnectionBroken();
        }
    }

    public void setWirelessConnectionListener(ConnectionBrokenListener listener) {
        wirelessListener = listener;
    }

}
