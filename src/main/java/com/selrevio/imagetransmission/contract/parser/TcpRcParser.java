/*
 * Turns packets from the camera link into video decoder input and listener callbacks. parse checks
 * a 16-byte header, reads a command id from byte 11 and a little-endian payload length from bytes
 * 5 to 8, copies the payload that starts at byte 16, and dispatches on the id through a single
 * if-else chain in which the first match wins. Stream-parameter replies (131) fill cameraInfo and,
 * for the stream this parser was built for, call setupStream once to create the ParserDecoder.
 * Video packets (144) are then joined across packages and handed to that wrapper, and their
 * timestamps go to updateSeq, which together with countLoss keeps lossCount and pushes it to the
 * decoder. Most other ids decode a few bytes and forward them to mCameraListener, configListener
 * or the ThermalCallback set through setThermalCallback, with pixel positions scaled from the
 * stream resolution to displayMetrics. release undoes the decoder setup and clears the counters,
 * so a later 131 reply can set everything up again.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;
import android.media.MediaFormat;
import android.util.DisplayMetrics;

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.decoder.BaseVideoDecoder;
import com.selrevio.imagetransmission.decoder.DecodeConfig;
import com.selrevio.imagetransmission.decoder.ParserDecoder;
import com.selrevio.imagetransmission.log.Logcat;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import camera.control.CameraWorkMode;
import camera.control.GimbalZoomInfo;
import camera.control.ImageMode;
import camera.control.ThermalCallback;
import camera.control.ThermalPoint;
import camera.control.ThermalRectTempInfo;
import camera.control.TrackStatus;
import camera.control.TripodConfig;
import ai.modes.AiType;
import protocol.CyraRiaV2;
import app.cyraria.ParseResult;
import app.util.ByteUtils;

/**
 * The volatile and atomic fields make their latest values visible to threads other than the one
 * calling parse, but parse and updateSeq do not lock, so each packet's state changes are not
 * atomic as a group.
 */
public class TcpRcParser extends RCParserBase {

    /**
     * Created by setupStream; it is null until then and again after release. While it is null,
     * video payloads from command 144 are discarded and getFrameSize reports 0.
     */
    public ParserDecoder decoderWrapper;
    /**
     * Created lazily by the 131 and 148 branches and cleared by release, so getCameraInfo can
     * return null. setupStream dereferences it without a check.
     */
    public CameraInfo cameraInfo;
    /**
     * Timestamp of the last video package passed to updateSeq. A value of 0 means none has been
     * seen, which makes updateSeq skip the gap count for the first package.
     */
    public volatile long seq;
    /**
     * Payload bytes collected so far for a frame that is split over several packages; it is null
     * between frames.
     */
    public volatile byte[] frameBuffer;
    /**
     * Filled only by command 160 and returned by getSessionState; it stays null until such a reply
     * arrives.
     */
    public GimbalZoomInfo gimbalZoomInfo;
    /**
     * Receiver for commands 5, 7 and 8. parse copies it into a local before the null check, so
     * each packet works with one value even if setThermalCallback runs at the same time.
     */
    public ThermalCallback cameraControl;
    /**
     * Last work mode reported by command 146 or 147, returned by getMediaInfo.
     */
    public CameraWorkMode workMode;
    /**
     * Set when a package gap is counted, so a broken run of multi-package frames adds only one
     * loss. It is cleared only when a single-package frame arrives.
     */
    public volatile boolean lossCounted = false;
    public volatile boolean initialized = false;
    /**
     * Index of the last package accepted in order for the current frame, or -1 before the frame's
     * first package.
     */
    public final AtomicInteger lastPkgIndex = new AtomicInteger(-1);
    /**
     * Running loss total kept by updateSeq and countLoss. Each change is pushed to the decoder
     * through onPtsUpdate.
     */
    public final AtomicLong lossCount = new AtomicLong(0L);
    /**
     * Screen size whose widthPixels and heightPixels, divided by the stream resolution, give the
     * scale factors for the coordinates in thermal and position commands.
     */
    public final DisplayMetrics displayMetrics;
    /**
     * Stream this parser decodes. A 131 reply triggers setupStream only when its first byte equals
     * this value, and the coordinate commands look up this stream's resolution.
     */
    public final int streamType;

    public TcpRcParser(final Context context, final DisplayMetrics displayMetrics, final int streamType) {
        super(context, false);
        this.displayMetrics = displayMetrics;
        this.streamType = streamType;
    }

    /**
     * Returns the shared instance itself, not a copy. The result is null before any 131 or 148
     * reply and after release.
     */
    @Override
    public CameraInfo getCameraInfo() {
        Logcat.d("TcpRCParser", "getCameraInfo: "+ cameraInfo);
        return this.cameraInfo;
    }

    /**
     * Null until a 146 or 147 reply arrives.
     */
    @Override
    public CameraWorkMode getMediaInfo() {
        return workMode;
    }

    /**
     * Null until a 160 reply arrives.
     */
    @Override
    public GimbalZoomInfo getSessionState() {
        Logcat.d("TcpRCParser", "getSessionState: "+ gimbalZoomInfo);
        return this.gimbalZoomInfo;
    }

    /**
     * Runs once per setup cycle: later calls return at once until release clears the flag, so a
     * second 131 reply with another codec or bitrate does not rebuild the decoder. Precondition:
     * cameraInfo is non-null, because the camera type is read from it; the 131 branch creates it
     * before calling. parse passes codecId 2 for HEVC and 1 for AVC.
     */
    @Override
    public void setupStream(int codecId, int bitrate) {
        if(initialized) {
            Logcat.d("TcpRCParser", "mime had been initialized, ignore reinitialize");
            return;
        }
        super.setupDecoder(codecId, bitrate, getCameraInfo().getCameraType());
        this.decoderWrapper = new ParserDecoder(mDecoder, this);
        Logcat.d("TcpRCParser", "onMime, mDecoderWrapper: "+ decoderWrapper+", frameListener: "+ null);
        this.decoderWrapper.setDecodeConfig(new DecodeConfig());
        // The flag is set last, so an exception in the steps above leaves it false and the next
        // 131 reply tries the setup again.
        this.initialized = true;
    }

    /**
     * Reads byte 11 as unsigned, giving 0 to 255. The caller must supply at least 12 bytes, which
     * parse ensures by rejecting packets shorter than 16.
     */
    public final int getCmdId(byte[] inputData) {
        // 命令 ID
        return (inputData[11] & 0xff);
    }

    /**
     * Reports the wrapper's data length; it is 0 before setupStream and after release.
     */
    @Override
    public int getFrameSize() {
        if(decoderWrapper != null) {
            return decoderWrapper.getDataLength();
        }
        return 0;
    }

    @Override
    public long getLossCount() {
        return lossCount.get();
    }

    /**
     * The payload starts right after the 16-byte header. parse compares the returned length with
     * dataLength and drops the packet if the two differ.
     */
    public final byte[] getProtocolData(byte[] inputData, int dataLength) {
        return ByteUtils.copyRange(inputData, 16, dataLength);
    }

    /**
     * Shared length guard for fixed-size commands. It logs and returns false when the payload is
     * shorter than minLength, so parse can return null. Longer payloads pass, and the extra bytes
     * are ignored by the branch.
     */
    private boolean hasData(byte[] protocolData, int minLength, int cmdId) {
        if (protocolData.length < minLength) {
            Logcat.e("TcpRCParser", "invalid data for id: " + cmdId);
            return false;
        }
        return true;
    }

    /**
     * Narrows the unsigned 32-bit timestamp to int, so values from 0x80000000 upward come out
     * negative; for example, 0x80000000 gives -2147483648.
     */
    @Override
    public int getSeq() {
        return (int) seq;
    }

    // get data length
    public final int gteProtocolDataLen(byte[] inputData) {
        int dataLength = 0;
        // Each mask is needed because a byte is sign-extended when shifted: a 0xFF at index 6
        // becomes 0xFFFFFF00 after the shift, and only the 0xff00 mask keeps it from setting the
        // upper bits.
        dataLength |= (inputData[5] & 0xff) |
                ((inputData[6] << 8) & 0xff00) |
                ((inputData[7] << 16) & 0xff0000) |
                ((inputData[8] << 24) & 0xff000000);
        return dataLength;
    }

    /**
     * Passing null clears the receiver, after which commands 5, 7 and 8 are ignored.
     */
    public void setThermalCallback(final ThermalCallback ctl) {
        if(cameraControl != ctl) {
            this.cameraControl = ctl;
        }
    }

    /**
     * Counts missing timestamps between video packages. For example, seq 100 followed by 103 adds
     * 2 for the missing 101 and 102. Equal timestamps, as in the packages of one multi-package
     * frame, add nothing but still call onPtsUpdate. A smaller value is treated as a wrap of the
     * 32-bit counter and adds 0xFFFFFFFF minus seq; for example, seq 0xFFFFFFFD followed by 1 adds
     * 2. That branch makes no onPtsUpdate call.
     */
    public final void updateSeq(final long newSeq) {
        if (newSeq < seq) {
            lossCount.addAndGet(0xFFFFFFFFL - seq);
        } else {
            // The seq != 0 guard makes the first package after start or release only set seq,
            // instead of counting every step from 0 up to its timestamp as lost.
            if (seq != 0 && (newSeq - seq) > 0) {   //处理丢包情况
                lossCount.addAndGet(newSeq - seq - 1);
            }
            if(mDecoder != null){
                mDecoder.onPtsUpdate(lossCount.get());
            }
        }
        // lossCount is a long, so this holds only when the total has reached exactly
        // Long.MAX_VALUE; the counter then starts again from 0.
        if (lossCount.get() >= Long.MAX_VALUE) {
            lossCount.set(0);
        }
        // Stored after counting, so the next call measures its gap from this timestamp.
        seq = newSeq;
    }

    /**
     * Adds a single loss for a broken multi-package frame, however many packages were missed, and
     * pushes the new total to the decoder straight away.
     */
    public final void countLoss() {
        lossCount.incrementAndGet();
        if(mDecoder != null){
            mDecoder.onPtsUpdate(lossCount.get());
        }
    }

    /**
     * Hands a replacement decoder to the existing wrapper, so later frames go to it. Before
     * setupStream there is no wrapper, and the call has no effect here.
     */
    @Override
    public void onDecoderUpdated(BaseVideoDecoder mDecoder) {
        if(decoderWrapper != null) {
            decoderWrapper.setDecoder(mDecoder);
        }
    }

    /**
     * Every path returns null; results reach the rest of the program only through the decoder
     * wrapper and the listeners. A packet is dropped with a log when it is under 16 bytes, when
     * its declared length is negative or longer than the bytes after the header, or when the
     * copied payload has a different length. Ids that no branch matches fall through and are
     * ignored.
     */
    @Override
    public ParseResult parse(byte[] data) {
        // The base parse runs before any validation, so it sees every input, including null and
        // short packets.
        super.parse(data);
        if (data == null || data.length < 16) {
            Logcat.e("TcpRCParser", "invalid packet length");
            return null;
        }
        // 命令 CMDID
        int cmdId = getCmdId(data);
        // get data length
        int dataLength = gteProtocolDataLen(data);
        // For example, a 40-byte packet leaves 24 bytes after the header, so a declared length of
        // 30 is rejected while 24 or less passes.
        if (dataLength < 0 || dataLength > data.length - 16) {
            Logcat.e("TcpRCParser", "length from protocol exceeds data length");
            return null;
        }
        // get protocol data
        byte[] protocolData = getProtocolData(data, dataLength);
        if(cmdId != 144) {
            Logcat.d("TcpRCParser",
                    "cmdId: " + Integer.toHexString(cmdId) +
                            ", data len>>>>>>>: " + protocolData.length +", data = " + ByteUtils.toHexString(protocolData));
        }
        if (dataLength != protocolData.length) {
            Logcat.e("TcpRCParser", "length from protocol not equals to data real length");
            return null;
        }
        // Record status comes from the first byte. An empty payload skips the callback.
        if(cmdId == 128){
            Logcat.d("TcpRCParser", "GET_CAMERA_RECORD_STATUS, data len "+ protocolData.length + ", data = " + ByteUtils.toHexString(protocolData) + ", streamType: "+ streamType);
            if(mCameraListener != null && protocolData.length > 0) {
                mCameraListener.onRecordStatus("", protocolData[0]);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 129){
            if (!hasData(protocolData, 2, cmdId)) {
                return null;
            }
            if(mCameraListener != null){
                mCameraListener.onRecordResult("", protocolData[0], protocolData[1] == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 130){
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                mCameraListener.onElectronicZoomChanged(protocolData[0] == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 131){
            if (!hasData(protocolData, 9, cmdId)) {
                return null;
            }
            // Created here so that setupStream, which is called below, can read the camera type
            // from it.
            if(cameraInfo == null) {
                cameraInfo = new CameraInfo();
            }
            CameraInfo.StreamParameters parameters = new CameraInfo.StreamParameters();
            parameters.setStreamType(protocolData[0]);
            byte encodeType = protocolData[1];
            String mime;
            // Only 2 selects HEVC. A 1 and any unknown value fall back to AVC, while the raw byte
            // is still stored through setEncodeType.
            switch (encodeType) {
                case 2:
                    mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                    break;
                case 1:
                default:
                    mime = MediaFormat.MIMETYPE_VIDEO_AVC;
                    break;
            }
            parameters.setEncodeType(encodeType);
            parameters.setMime(mime);
            // For example, 0x80, 0x07 gives a width of 1920, and 0x38, 0x04 gives a height of
            // 1080.
            parameters.setResolutionWidth((protocolData[2] & 0xff) |
                    ((protocolData[3] & 0xff) << 8) & 0xff00);
            parameters.setResolutionHeight((protocolData[4] & 0xff) |
                    ((protocolData[5] & 0xff) << 8) & 0xff00);
            // The bitrate is unsigned 16-bit, so it ranges from 0 to 65535 in whatever unit the
            // camera sends.
            int vbr = (protocolData[6] & 0xff) |
                    ((protocolData[7] & 0xff) << 8) & 0xff00;
            parameters.setVideoBitrate(vbr);
            parameters.setVideoFrameRate(protocolData[8] & 0xff);
            // protocolData[0] is a signed byte in the range -128 to 127, so a streamType of 128 or
            // more never matches here.
            if(streamType == protocolData[0]){
                if(MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime)) {
                    // After the first successful setup, both of these calls return without doing
                    // anything until release.
                    setupStream(2, vbr);
                } else {
                    setupStream(1, vbr);
                }
            }
            // This compares with the stored parameters before setStreamParameters replaces
            // them. The listener is told only after the new parameters are stored.
            CameraInfo.StreamParameters sp = cameraInfo.getStreamParameters(protocolData[0]);
            boolean changed = !parameters.equals(sp);
            cameraInfo.setStreamParameters(protocolData[0], parameters);
            if(mCameraListener != null) {
                if(changed) {
                    mCameraListener.onCameraInfoChanged(cameraInfo);
                } else {
                    Logcat.w("TcpRCParser", "stream parameters not changed");
                }
            }

            Logcat.d("TcpRCParser", "stream parameters: "+ parameters + ", camera listener: "+ mCameraListener);
        }
        else if(cmdId == 144){
            if (protocolData.length < 6) {
                Logcat.e("TcpRCParser", "invalid data for id: "+ cmdId);
                return null;
            }
            // The 0xffL terms make the expression a long and keep the top byte unsigned, so the
            // result ranges from 0 to 4294967295; for example, 0x01, 0x00, 0x00, 0x80 gives
            // 2147483649.
            long timestamp = (protocolData[0] & 0xffL) |
                    ((protocolData[1] & 0xff) << 8) & 0xff00 |
                    ((protocolData[2] & 0xff) << 16) & 0xff0000 |
                    ((protocolData[3] & 0xffL) << 24) & 0xff000000;
            final int pkgCount = protocolData[4] & 0xff;
            final int pkgIndex = protocolData[5] & 0xff;
            // a frame split over several packages is collected until its last package arrives
            if (pkgCount > 1) {
                // Example: with lastPkgIndex at -1, index 0 is accepted and the field becomes 0,
                // then index 1 moves it to 1. If index 3 comes next, the difference is 2, so a
                // loss is counted and lastPkgIndex stays at 1.
                if (pkgIndex - lastPkgIndex.get() != 1) {
                    Logcat.e("TcpRCParser", "frame loss, pkg index: " + pkgIndex + ", mFrameBreakLossCounted: " + lossCounted);
                    if(!lossCounted) {
                        lossCounted = true;
                        countLoss();
                    }
                } else {
                    lastPkgIndex.incrementAndGet();
                }
                // Index 0, or having no buffer, starts a fresh frame. This throws away any partial
                // frame whose last package never arrived.
                if (pkgIndex == 0 || frameBuffer == null) {
                    frameBuffer = ByteUtils.copyFrom(protocolData, 6);
                } else {
                    // Payloads are appended in arrival order, so packages that arrive out of order
                    // are joined in the order they came.
                    frameBuffer = ByteUtils.concat(frameBuffer, ByteUtils.copyFrom(protocolData, 6));
                }
                // The frame is complete when the index reaches count - 1, for example index 2 of
                // 3. It goes to the decoder only if setupStream has already run, and the buffer is
                // cleared and the package index restarts either way.
                if (pkgCount == pkgIndex + 1) {
                    if(decoderWrapper != null) {
                        decoderWrapper.onData(frameBuffer);
                    }
                    frameBuffer = null;
                    lastPkgIndex.set(-1);
                }
            } else {
                // A single-package frame resets all multi-package state, and this is the only
                // place where lossCounted is cleared.
                lossCounted = false;
                lastPkgIndex.set(-1);
                frameBuffer = null;
                if(decoderWrapper != null) {
                    decoderWrapper.onData(ByteUtils.copyFrom(protocolData, 6));
                }
            }
            // Every package feeds updateSeq, including each package of a multi-package frame.
            // Because those packages repeat the same timestamp, they add no loss there.
            updateSeq(timestamp);
        }
        else if (cmdId == 145) {
            boolean success = false;
            if (protocolData.length > 0) {
                success = protocolData[0] == 1;
                if(success && configListener != null) {
                    configListener.onParseEvent();
                }
            }
        }
        else if (cmdId == 148) {
            if (!hasData(protocolData, 3, cmdId)) {
                return null;
            }
            Logcat.d("TcpRCParser", "CAMERA_VERSION, data len "+ protocolData.length + "data = " + ByteUtils.toHexString(protocolData));
            final String version = "v" + protocolData[2] + "." + protocolData[1] + "." + protocolData[0];
            if(cameraInfo == null) {
                cameraInfo = new CameraInfo();
            }
            cameraInfo.setFirmwareVersion(version);
            // Camera type (byte 3) and AI type (byte 7) are optional and are set only when the
            // payload is long enough to hold them.
            if(protocolData.length > 3){
                cameraInfo.setCameraType(protocolData[3] & 0xff);
            }
            if(protocolData.length > 7) {
                //ai type
                cameraInfo.setDeviceType(AiType.Companion.fromValue(protocolData[7] & 0xff));
            }
            // The listener is notified on every reply, even when the values are unchanged, whereas
            // the 131 branch checks for a change first.
            if(mCameraListener != null) {
                mCameraListener.onCameraInfoChanged(cameraInfo);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 143) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            boolean autoExposure = protocolData[0] == 1;
            if(mCameraListener != null) {
                mCameraListener.onAutoChanged(autoExposure);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 149) {
            if (mCameraListener != null) {
                if (protocolData.length >= 12) {
                    CameraInfo ci = getCameraInfo();
                    if (ci != null){
                        CameraInfo.StreamParameters sp = ci.getStreamParameters(streamType);
                        if (sp != null) {
                            int hightDecodeW = sp.getResolutionWidth();
                            int hightDecodeH = sp.getResolutionHeight();
                            // Example: a 640-pixel-wide stream on a 1920-pixel-wide display gives
                            // a scale of 3.0, so stream x 100 becomes screen x 300. This is float
                            // division, so a zero resolution produces an infinite scale rather
                            // than an exception.
                            float scaleW = displayMetrics.widthPixels / (hightDecodeW * 1.0f);
                            float scaleH = displayMetrics.heightPixels / (hightDecodeH * 1.0f);

                            ThermalPoint maxTempInfo = new ThermalPoint(0);
                            ThermalPoint minTempInfo = new ThermalPoint(0);

                            final float maxTemp = ((protocolData[0] & 0xff) | (((protocolData[1] & 0xff) << 8) & 0xff00)) / 100f;
                            final float minTemp = ((protocolData[2] & 0xff) | (((protocolData[3] & 0xff) << 8) & 0xff00)) / 100f;
                            maxTempInfo.setPointTemp(maxTemp);
                            minTempInfo.setPointTemp(minTemp);

                            // The cast truncates toward zero; for example, 33 times a scale of 1.5
                            // is 49.5, which becomes 49.
                            final int maxX = (int) (((protocolData[4] & 0xff) | (((protocolData[5] & 0xff) << 8) & 0xff00)) * scaleW);
                            final int maxY = (int) (((protocolData[6] & 0xff) | (((protocolData[7] & 0xff) << 8) & 0xff00)) * scaleH);
                            maxTempInfo.setPointX(maxX);
                            maxTempInfo.setPointY(maxY);
                            final int minX = (int) (((protocolData[8] & 0xff) | (((protocolData[9] & 0xff) << 8) & 0xff00)) * scaleW);
                            final int minY = (int) (((protocolData[10] & 0xff) | (((protocolData[11] & 0xff) << 8) & 0xff00)) * scaleH);
                            minTempInfo.setPointX(minX);
                            minTempInfo.setPointY(minY);

                            Logcat.d("TcpRCParser", "maTempInfo: " + maxTempInfo + ", minTempInfo: "+  minTempInfo);
                            mCameraListener.onTemperatureLimitChanged(maxTempInfo, minTempInfo);
                        } else {
                            Logcat.e("TcpRCParser", "failed to ge the main stream params");
                        }
                    } else {
                        Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    }
                } else {
                    Logcat.e("TcpRCParser", "invalid protocol data for id: " + cmdId);
                }
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 133) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                boolean zoomPress = (protocolData[0] == 1);
                mCameraListener.onZoomPressChanged(zoomPress);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 132) {
        }
        else if(cmdId == 135) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                mCameraListener.onStatusCodeChanged(protocolData[0]);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 137) {
            if (!hasData(protocolData, 4, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                final float zoomRatio = (((protocolData[0] & 0xff) |
                        ((protocolData[1] & 0xff) << 8) & 0xff00 |
                        ((protocolData[2] & 0xff) << 16) & 0xff0000 |
                        ((protocolData[3] & 0xffL) << 24) & 0xff000000) / 10f);
                mCameraListener.onZoomRatioChanged(zoomRatio);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 138) {
            if (mCameraListener != null) {
                if (protocolData.length >= 6) {
                    CameraInfo ci = getCameraInfo();
                    if (ci != null){
                        CameraInfo.StreamParameters sp = ci.getStreamParameters(streamType);
                        if (sp != null) {
                            int hightDecodeW = sp.getResolutionWidth();
                            int hightDecodeH = sp.getResolutionHeight();
                            float scaleW = displayMetrics.widthPixels / (hightDecodeW * 1.0f);
                            float scaleH = displayMetrics.heightPixels / (hightDecodeH * 1.0f);
                            ThermalPoint thermalPointTemp = new ThermalPoint(0);

                            final float pointTemp = ((protocolData[0] & 0xff) | (((protocolData[1] & 0xff) << 8) & 0xff00)) / 100f;
                            final int tempX = (int) (((protocolData[2] & 0xff) | (((protocolData[3] & 0xff) << 8) & 0xff00)) * scaleW);
                            final int tempY = (int) (((protocolData[4] & 0xff) | (((protocolData[5] & 0xff) << 8) & 0xff00)) * scaleH);
                            thermalPointTemp.setPointTemp(pointTemp);
                            thermalPointTemp.setPointX(tempX);
                            thermalPointTemp.setPointY(tempY);

                            mCameraListener.onPointTempChanged(thermalPointTemp);
                            Logcat.d("TcpRCParser", "thermalPointTemp: " + thermalPointTemp);
                        } else {
                            Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                        }
                    } else {
                        Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    }
                } else {
                    Logcat.e("TcpRCParser", "invalid protocol data for id: " + cmdId);
                }
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 139) {
            if (mCameraListener != null) {
                if (protocolData.length >= 20) {
                    CameraInfo ci = getCameraInfo();
                    if(ci != null){
                        Logcat.d("TcpRCParser", "Thermal rect temp: stream type: "+ streamType);
                        CameraInfo.StreamParameters sp = ci.getStreamParameters(streamType);
                        // When the stream parameters are missing, this branch neither logs nor
                        // calls the listener.
                        if (sp != null) {
                            int hightDecodeW = sp.getResolutionWidth();
                            int hightDecodeH = sp.getResolutionHeight();
                            float scaleW = displayMetrics.widthPixels / (hightDecodeW * 1.0f);
                            float scaleH = displayMetrics.heightPixels / (hightDecodeH * 1.0f);

                            ThermalRectTempInfo thermalRectTempInfo = new ThermalRectTempInfo(0);

                            final int startX = (int) (((protocolData[0] & 0xff) | (((protocolData[1] & 0xff) << 8) & 0xff00)) * scaleW);
                            final int startY = (int) (((protocolData[2] & 0xff) | (((protocolData[3] & 0xff) << 8) & 0xff00)) * scaleH);
                            thermalRectTempInfo.setStartX(startX);
                            thermalRectTempInfo.setStartY(startY);

                            final int endX = (int) (((protocolData[4] & 0xff) | (((protocolData[5] & 0xff) << 8) & 0xff00)) * scaleW);
                            final int endY = (int) (((protocolData[6] & 0xff) | (((protocolData[7] & 0xff) << 8) & 0xff00)) * scaleH);
                            thermalRectTempInfo.setEndX(endX);
                            thermalRectTempInfo.setEndY(endY);

                            final float maxTemp = ((protocolData[8] & 0xff) | (((protocolData[9] & 0xff) << 8) & 0xff00)) / 100f;
                            final float minTemp = ((protocolData[10] & 0xff) | (((protocolData[11] & 0xff) << 8) & 0xff00)) / 100f;
                            thermalRectTempInfo.setMaxTemp(maxTemp);
                            thermalRectTempInfo.setMinTemp(minTemp);

                            final int maxX = (int) (((protocolData[12] & 0xff) | (((protocolData[13] & 0xff) << 8) & 0xff00)) * scaleW);
                            final int maxY = (int) (((protocolData[14] & 0xff) | (((protocolData[15] & 0xff) << 8) & 0xff00)) * scaleH);
                            thermalRectTempInfo.setMaxTempX(maxX);
                            thermalRectTempInfo.setMaxTempY(maxY);
                            final int minX = (int) (((protocolData[16] & 0xff) | (((protocolData[17] & 0xff) << 8) & 0xff00)) * scaleW);
                            final int minY = (int) (((protocolData[18] & 0xff) | (((protocolData[19] & 0xff) << 8) & 0xff00)) * scaleH);
                            thermalRectTempInfo.setMinTempX(minX);
                            thermalRectTempInfo.setMinTempY(minY);

                            Logcat.d("TcpRCParser", "thermalRectTempInfo: " + thermalRectTempInfo+", listener: "+ mCameraListener);
                            mCameraListener.onThermalRectTemp(thermalRectTempInfo);
                        }
                    } else {
                        Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                    }
                } else {
                    Logcat.e("TcpRCParser", "invalid protocol data for id: " + cmdId);
                }
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 140 || cmdId == 141){
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            int status = protocolData[0] & 0xff;
            if(mCameraListener != null) {
                mCameraListener.onWorkStateChanged(status);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 152) {
            if (!hasData(protocolData, 2, cmdId)) {
                return null;
            }
            float emissivity = ((protocolData[0] & 0xff) | (((protocolData[1] & 0xff) << 8) & 0xff00)) / 10f;
            Logcat.d("TcpRCParser", "zoom: " + emissivity+", data: "+ ByteUtils.toHexString(protocolData));
            if(mCameraListener != null) {
                mCameraListener.onEmissivityChanged(emissivity);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == CyraRiaV2.Constants.getFilmInfo) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            Logcat.d("TcpRCParser", "GET_TRIPOD_HEAD_CONFIG, data len "+ protocolData.length + "data = " + ByteUtils.toHexString(protocolData));
            if(mCameraListener != null) {
                TripodConfig cfg = new TripodConfig(protocolData[0]);
                if(dataLength > 1) {
                    cfg.setHdrStatus(protocolData[1] == 1);
                }
                if(dataLength > 2) {
                    cfg.setLogStatus(protocolData[2] == 1);
                }
                if(dataLength > 3) {
                    cfg.setRecordStatus(protocolData[3] == 1);
                }
                if(dataLength > 4) {
                    cfg.setGimbalMotionMode(protocolData[4]);
                }
                if(dataLength > 5) {
                    cfg.setGimbalInstallDirection(protocolData[5]);
                }
                if(dataLength > 6) {
                    cfg.setVideoOutputMode(protocolData[6]);
                }
                if(dataLength > 7) {
                    cfg.setLinkZoom(protocolData[7] == 1);
                }
                mCameraListener.onTripodConfigChanged(cfg);
                Logcat.d("TcpRCParser", "tripod config: "+ cfg);
            }else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 158) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                mCameraListener.onBrightnessChanged(protocolData[0]);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 160) {
            if(dataLength > 7){
                final String gimbalFirmwareVersion ="v" + protocolData[2] + "." +protocolData[1] + "." + protocolData[0];
                int gimbalStatus = protocolData[3] & 0xff;
                final String zoomFirmwareVersion ="v" + protocolData[6] + "." +protocolData[5] + "." + protocolData[4];
                int zoomModuleStatus = protocolData[7] & 0xff;
                // The existing object is updated in place, so references already obtained from
                // getSessionState see the new values.
                if(gimbalZoomInfo == null) {
                    gimbalZoomInfo = new GimbalZoomInfo(gimbalFirmwareVersion, zoomFirmwareVersion);
                } else {
                    gimbalZoomInfo.setGimbalVersion(gimbalFirmwareVersion);
                    gimbalZoomInfo.setZoomVersion(zoomFirmwareVersion);
                }
                gimbalZoomInfo.setGimbalStatus(gimbalStatus);
                gimbalZoomInfo.setZoomStatus(zoomModuleStatus);
            }
        }
        else if (cmdId == 161) {
            String log = new String(protocolData, Charset.defaultCharset());
            if(mCameraListener != null) {
                mCameraListener.onVersionChanged(log);
            } else {
                Logcat.d("TcpRCParser", "Log info, mCameraListener is null");
            }
        }
        else if (cmdId == 162 || cmdId == 163) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if (mCameraListener != null) {
                mCameraListener.onRecordingChanged(protocolData[0] == 1);
            } else {
                Logcat.d("TcpRCParser", "AI track, mCameraListener is null");
            }
        }
        else if(cmdId == 146 || cmdId == 147) {
            if (!hasData(protocolData, 2, cmdId)) {
                return null;
            }
            Logcat.d("TcpRCParser", "camera work mode, id: "+ cmdId);
            int major = protocolData[0] & 0xff;
            int sub = protocolData[1] & 0xff;
            if(sub == 6) {
                clearSurface();
            }
            // A new object is made each time, so earlier results from getMediaInfo keep their old
            // values.
            workMode = new CameraWorkMode(major, sub);
            if(mCameraListener != null) {
                mCameraListener.onWorkModeChanged(workMode);
            } else {
                Logcat.d("TcpRCParser", "camera work mode info, mCameraListener is null");
            }
        }
        else if(cmdId == 5) {
            ThermalCallback ctl = cameraControl;
            if(ctl != null) {
                if(protocolData.length > 4){
                    //timestamp
                    long timestamp = (protocolData[1] & 0xff) |
                            ((protocolData[2] & 0xff) << 8) & 0xff00 |
                            ((protocolData[3] & 0xff) << 16) & 0xff0000 |
                            ((protocolData[4] & 0xffL) << 24) & 0xff000000;
                    if(protocolData[0] == 1) {
                        ctl.onFrameTimed(1, timestamp,1);
                    } else if(protocolData[0] == 0) {
                        ctl.onFrameTimed(0, timestamp,1);
                    }
                } else {
                    Logcat.e("TcpRCParser", "invalid data for cmd id: "+ cmdId);
                }
            }
        }
        else if(cmdId == 7) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            ThermalCallback ctl = cameraControl;
            if(ctl != null) {
                byte status = protocolData[0];
                if(status == 1) {
                    ctl.onModeChanged(2);
                } else if(status == 0) {
                    ctl.onModeChanged(3);
                }
            }
        }
        else if(cmdId == 8) {
            if (!hasData(protocolData, 2, cmdId)) {
                return null;
            }
            ThermalCallback ctl = cameraControl;
            if(ctl != null) {
                // track rect
                ctl.onRectUpdated(protocolData[0], protocolData[1]);
            }
        }
        else if (cmdId == 181) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                mCameraListener.onSharpnessChanged(protocolData[0]);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 182 || cmdId == 183) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                mCameraListener.onZoomModeChanged(protocolData[0] == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 176) {
            if(mCameraListener != null) {
                float minTmp;
                float maxTmp;
                if(dataLength > 3){
                    minTmp = (float) (protocolData[0] & 0xff |
                            ((protocolData[1] & 0xff) << 8) & 0xff00 |
                            ((protocolData[2] & 0xff) << 16) & 0xff0000 |
                            (protocolData[3] << 24)) / 1.0E7f;
                } else {
                    minTmp = 0;
                }
                if(dataLength > 7){
                    maxTmp = (float) (protocolData[4] & 0xff |
                            ((protocolData[5] & 0xff) << 8) & 0xff00 |
                            ((protocolData[6] & 0xff) << 16) & 0xff0000 |
                            (protocolData[7] << 24)) / 1.0E7f;
                } else {
                    maxTmp = 0;
                }
                mCameraListener.onTempRangeChanged(minTmp, maxTmp);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 164 || cmdId == 165) {
            if(mCameraListener != null) {
                mCameraListener.onSaturationChanged((dataLength > 0) ? protocolData[0] : 0);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 166) {
            if (mCameraListener != null) {
                if (dataLength >= 4) {
                    CameraInfo ci = getCameraInfo();
                    if (ci != null) {
                        CameraInfo.StreamParameters sp = ci.getStreamParameters(streamType);
                        if (sp != null) {
                            int hightDecodeW = sp.getResolutionWidth();
                            int hightDecodeH = sp.getResolutionHeight();
                            float scaleW = displayMetrics.widthPixels / (hightDecodeW * 1.0f);
                            float scaleH = displayMetrics.heightPixels / (hightDecodeH * 1.0f);
                            final int pointX = (int) (((protocolData[0] & 0xff) | (((protocolData[1] & 0xff) << 8) & 0xff00)) * scaleW);
                            final int pointY = (int) (((protocolData[2] & 0xff) | (((protocolData[3] & 0xff) << 8) & 0xff00)) * scaleH);
                            mCameraListener.onPositionChanged(pointX, pointY);
                            return null;
                        }
                    }
                    Logcat.e("TcpRCParser", "cant get main stream info : " + cmdId);
                } else {
                    Logcat.e("TcpRCParser", "invalid protocol data for id: " + cmdId);
                }
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 167 || cmdId == 168) {
            if(mCameraListener != null) {
                mCameraListener.onHdrChanged((dataLength > 0 ? protocolData[0] : 0) == 0);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 170) {
            if(mCameraListener != null) {
                int errorCode = (dataLength > 0) ? protocolData[0] : 0;
                mCameraListener.onErrorCode(errorCode);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 180) {
            if(mCameraListener != null) {
                mCameraListener.onLogChanged((dataLength > 0 ? protocolData[0] : 0) == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 184 || cmdId == 185) {
            if(mCameraListener != null) {
                mCameraListener.onAutoFocusChanged((dataLength > 0 ? protocolData[0] : 0) == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 186 || cmdId == 187) {
            if(mCameraListener != null) {
                mCameraListener.onStabilizationChanged((dataLength > 0 ? protocolData[0] : 0) == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 188 || cmdId == 189) {
            if(mCameraListener != null) {
                int errorCode = (dataLength > 0) ? protocolData[0] : 0;
                mCameraListener.onStatusChanged(errorCode);
                // 188 is also the storage report (the reply to the storage request and to a
                // format): error code 0 is a ready card.
                if(cmdId == 188) {
                    mCameraListener.onStorageChanged(errorCode == 0);
                }
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 190 || cmdId == 191) {
            if(mCameraListener != null) {
                mCameraListener.onFlipChanged((dataLength > 0 ? protocolData[0] : 0) == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 192) {
            if(mCameraListener != null) {
                mCameraListener.onTimeWatermarkChanged(dataLength > 0 && protocolData[0] == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 193) {
            if(mCameraListener != null) {
                mCameraListener.onTimeWatermarkChanged(dataLength > 1 && protocolData[1] == 1); // 1 if is enabled
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 172) {
            if(mCameraListener != null) {
                int mode = (dataLength > 0) ? protocolData[0] : 0;
                mCameraListener.onModeChanged(mode);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 194 || cmdId == 195) {
            if (mCameraListener != null) {
                TrackStatus status = TrackStatus.Companion.fromValue(dataLength > 0? protocolData[0] : 0);
                mCameraListener.onTrackStatusChanged(status);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 196) {
            if(mCameraListener != null) {
                int level = (dataLength > 0) ? protocolData[0] : 0;
                mCameraListener.onZoomLevel(level);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 197) {
            if(mCameraListener != null) {
                int state = (dataLength > 0) ? protocolData[0] : 0;
                mCameraListener.onImageStatusChanged(state);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if (cmdId == 169) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if (mCameraListener != null) {
                ImageMode imageMode = ImageMode.Companion.fromValue(protocolData[0]);
                mCameraListener.onModelChanged(imageMode);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 175) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                mCameraListener.onEnabledChanged(protocolData[0] == 1);
                // the same reply answers the thermal activation request of the start-up
                mCameraListener.onThermalActivation(protocolData[0] == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        else if(cmdId == 207) {
            if (!hasData(protocolData, 1, cmdId)) {
                return null;
            }
            if(mCameraListener != null) {
                mCameraListener.onEnabledChanged(protocolData[0] == 1);
            } else {
                Logcat.d("TcpRCParser", "mCameraListener is null");
            }
        }
        // Reached by every handled id, and by unknown ones, so parse never returns a ParseResult.
        return null;
    }

    /**
     * Resets the decoder wrapper, the timestamp, the loss counter, the camera info and the setup
     * flag, so the next 131 reply runs setupStream again. The base release runs first.
     */
    @Override
    public void release() {
        super.release();
        if(decoderWrapper != null) {
            decoderWrapper.reset();
            decoderWrapper = null;
        }
        // With seq back at 0, the next updateSeq treats its package as a fresh start and counts no
        // gap.
        seq = 0;
        lossCount.set(0);
        cameraInfo = null;
        initialized = false;
    }
}
