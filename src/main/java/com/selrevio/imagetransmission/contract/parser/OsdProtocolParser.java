/*
 * Turns a byte stream of OSD frames into listener callbacks on a background thread. Chunks handed
 * to enqueue go into a blocking queue, and ParseWorker drains that queue on the disk executor,
 * passing each chunk to parseDataCallback. parseDataCallback prepends any bytes left over from the
 * previous chunk and runs parseStream. parseStream splits the buffer into frames that start with
 * the marker byte 204 and carry a little-endian length; it resyncs on the next marker when a frame
 * fails its check, and caches a short tail for the next chunk. Each complete frame goes to
 * parseFullPackage, which picks a payload decoder by the command byte, and each decoder reads
 * little-endian fields only as far as the payload reaches before calling the listener.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.text.TextUtils;

import com.selrevio.imagetransmission.log.Logcat;

import parse.ParseListener;
import telemetry.PacketUtil;
import telemetry.RcInfo;
import telemetry.TelemetryData;
import app.util.ByteUtils;
import app.util.ExecutorManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class OsdProtocolParser {
    public OsdProtocolParser() {
        cachedBytes = null;
        // The queue must be assigned before the worker is submitted, because ParseWorker reads
        // this field once when it starts and returns at once if it is still null.
        queue = new LinkedBlockingQueue<>();
        workerFuture = ExecutorManager.getInstance().getDiskExecutor().submit(new ParseWorker());
    }

    public int getStartMarker() {
        // 204 is 0xCC, the first byte of every frame; parseStream compares it with the unsigned
        // value of byte 0.
        return 204;
    }

    // minimum number of bytes needed before a frame can be parsed
    public int getHeaderSize() {
        return 7;
    }

    //姿态数据
    public final void parseAttitude(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int payloadSize = payload.length;
        // The first byte is read unsigned, so the mode is in the range 0 to 255.
        int gimbalMode = payload[0] & 0xFF;
        short pitch = 0;
        float floatPitch = 0.0f;
        if (payloadSize > 2) {
            // Byte 1 is the low byte and byte 2 the high byte, and casting to short makes the
            // value signed: 0x38, 0xFF gives 0xFF38 = -200, which is reported as -20.0. Each axis
            // is read only when both of its bytes are present; otherwise it stays 0.
            pitch = (short) ((payload[2] << 8 & 0xFF00) | (payload[1] & 0xFF));

            floatPitch = pitch / 10f;
        }
        short roll = 0;
        float floatRoll = 0;
        if (payloadSize > 4) {
            roll = (short) ((payload[4] << 8 & 0xFF00) | (payload[3] & 0xFF));
            floatRoll = roll / 10f;
        }
        short yaw = 0;
        float floatYaw = 0;
        if (payloadSize > 6) {
            yaw = (short) ((payload[6] << 8 & 0xFF00) | (payload[5] & 0xFF));
            floatYaw = yaw / 10f;
        }

        if (listener != null) {
            listener.onAxisAngles(gimbalMode, floatPitch, floatRoll, floatYaw);
        }
    }

    /**
     * Runs on the worker thread for each queued chunk. It is synchronized with release, so release
     * cannot clear cachedBytes or the listener while a chunk is being parsed. A tail saved from an
     * earlier chunk is prepended and cleared before parsing, so a frame split across two chunks is
     * parsed whole. parseStream may set cachedBytes again.
     */
    public final synchronized void parseDataCallback(byte[] data) {
        if (data == null) {
            Logcat.d("OSDParser", "buff = null !!! ");
            return;
        }
        if (cachedBytes != null) {
            data = ByteUtils.concat(cachedBytes, data);
            cachedBytes = null;
        }
        parseStream(data);
    }

    /**
     * The LinkedBlockingQueue created in the constructor has no bound, so put returns without
     * waiting. After release the queue is null, and chunks are dropped without notice.
     */
    public void enqueue(byte[] bytes) {
        if (bytes == null || queue == null) {
            return;
        }
        try {
            queue.put(bytes);
        } catch (InterruptedException | NullPointerException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag so the caller can still see that its thread was
                // interrupted.
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }
    }

    /**
     * cancel(true) interrupts the worker while it waits in take(), which ends its loop through the
     * InterruptedException. The queue and listener are then dropped, so later enqueue calls do
     * nothing and no more callbacks fire. The worker is not resubmitted, so the parser cannot be
     * restarted.
     */
    public synchronized void release() {
        if (workerFuture != null) {
            workerFuture.cancel(true);
        }

        if (queue != null) {
            queue.clear();
        }
        queue = null;
        cachedBytes = null;
        listener = null;
    }

    public void setListener(ParseListener listener) {
        this.listener = listener;
    }

    /**
     * Unconsumed tail from the last parse: either a partial frame or fewer than getHeaderSize
     * bytes, waiting to be joined with the next chunk.
     */
    public byte[] cachedBytes = null;
    /**
     * Filled by enqueue and drained by ParseWorker; null after release.
     */
    public BlockingQueue<byte[]> queue;

    /**
     * Handle of the submitted ParseWorker, which release uses to interrupt it.
     */
    public Future<?> workerFuture;

    /**
     * Receives every decoded value; each decoder checks it for null, so nothing is reported while
     * none is set.
     */
    public ParseListener listener;

    /**
     * Drops any bytes before the first 204 marker and returns the rest, starting at the marker.
     * When the buffer has no marker it returns null, and the whole buffer is discarded.
     */
    public byte[] findFrameStart(byte[] data) {
        int index = indexOfStartMarker(data);

        if (index != -1) {
            int newLength = data.length - index;
            return ByteUtils.copyRange(data, index, newLength);
        }
        return null;
    }

    public final int indexOfStartMarker(byte[] data) {
        if (data == null) {
            return -1;
        }
        int startByte = 204;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so 0xCC reads as -52; masking with 0xFF gives 204 for the
            // comparison.
            int byteValue = data[i] & 0xFF;
            if (byteValue == startByte) {
                return i;
            }
        }
        return -1;
    }

    public int readType(byte[] headerBytes) {
        // Byte 0 is the frame marker; parseStream compares it with getStartMarker rather than
        // treating it as a message type.
        int type = headerBytes[0] & 0xFF;
        return type;
    }

    public int readLength(byte[] headerBytes) {
        // Two-byte little-endian payload length from bytes 1 and 2, always from 0 to 65535; for
        // example 0x07, 0x00 gives 7.
        int len = (headerBytes[1] & 0xFF) | ((headerBytes[2] << 8) & 0xFF00);
        return len;
    }

    /**
     * Worked example: a 7-byte payload makes a 13-byte frame, with the payload at offsets 5 to 11
     * and the trailing byte at offset 12.
     */
    public int frameSizeOf(int payloadLen) {
        return payloadLen + 6; // head, len (2), seq, cmd and one trailing byte
    }

    public boolean isFullFrame(byte[] packet) {
        // Checking the whole frame is left to PacketUtil.checkFrame; only a result of 1 counts as
        // a full frame.
        return PacketUtil.checkFrame(packet) == 1;
    }

    public byte[] readHeader(byte[] data) {
        // Copies only the marker and the two length bytes (offsets 0 to 2); parseFullPackage reads
        // the sequence and command bytes later.
        return ByteUtils.copyRange(data, 0, 3);
    }

    public byte[] resyncFrame(byte[] data) {
        if(data == null || data.length == 0){
            return null;
        }
        // Byte 0 is skipped because it is the marker that began the bad frame; searching from it
        // again would find index 0 and retry the same frame forever.
        byte[] body = ByteUtils.copyRange(data, 1, data.length - 1);
        int index = indexOfStartMarker(body);
        Logcat.e("OSDParser", "invalid protocol from full data, throw head and find index: " + index);
        // The result starts at the next marker after the first byte; null tells the caller to
        // discard everything.
        if (index != -1) {
            int newLength = body.length - index;
            return ByteUtils.copyRange(body, index, newLength);
        }
        return null;
    }

    /**
     * Loops only when a valid frame is cut from the front of a longer buffer. Every other branch
     * recurses on a resynced buffer, caches the buffer or drops it, and then returns. Example: 20
     * bytes whose first frame has length 7 give one 13-byte frame, and the loop continues with the
     * last 7 bytes.
     */
    public final void parseStream(byte[] data) {
        while (true) {
            /** typeLen: CC LL LL*/
            if (data.length >= getHeaderSize()) {
                byte[] typeLen = readHeader(data);//head + len
                int type = readType(typeLen);
                if (type == getStartMarker()) {
                    int len = readLength(typeLen);
                    int packetLen = frameSizeOf(len);  //整个包大小
                    int remaining = data.length;
                    // The buffer is exactly one frame, so nothing is left over.
                    if (remaining == packetLen) { //刚好数据就是一整包
                        if (isFullFrame(data)) {
                            parseFullPackage(data);
                        } else {
                            /**
                             * 有可能是数据乱码了
                             * 需要重新找帧
                             * */
                            data = resyncFrame(data);
                            if (data != null) {
                                parseStream(data);
                            }
                        }
                    } else if (remaining < packetLen) { //不够一整包
                        // The frame claims more bytes than have arrived, so the whole buffer,
                        // marker included, waits in cachedBytes for the next chunk.
                        Logcat.e("OSDParser", "data not enough, cache them....");
                        cachedBytes = data;
                    } else { //多包
                        if (packetLen < 0) {
                            Logcat.e("OSDParser", "invalid data len " + ByteUtils.toHexString(typeLen));
                            data = resyncFrame(data);
                            if (data != null) {
                                parseStream(data);
                            }
                        } else {
                            /**从总数据中提取一整包*/
                            byte[] oneFrame = ByteUtils.copyRange(data, 0, packetLen);
                            if (isFullFrame(oneFrame)) {
                                //解包
                                parseFullPackage(oneFrame);
                                // Moves past the parsed frame and repeats on what remains.
                                data = ByteUtils.copyRange(data, packetLen, remaining - packetLen);
                                continue;
                            } else {
                                /**
                                 * 有可能是数据乱码了
                                 * 需要重新找帧
                                 * */
                                oneFrame = resyncFrame(data);
                                if (oneFrame != null) {
                                    parseStream(oneFrame);
                                }
                            }
                        }
                    }
                } else {
                    // Byte 0 is not a marker, so parsing skips ahead to the first marker. If there
                    // is no marker anywhere, the buffer is dropped and nothing is cached.
                    data = findFrameStart(data);
                    if (data != null) {
                        try {
                            parseStream(data);
                        } finally {
                        }
                    }
                }
            } else {
                // Keeps the short tail, replacing the earlier cache, which parseDataCallback has
                // already merged and cleared.
                cachedBytes = data;
            }
            return;
        }
    }

    /**
     * Consumer loop run on the disk executor; it waits in take() until enqueue supplies a chunk.
     */
    public class ParseWorker implements Runnable {

        @Override
        public void run() {
            byte[] data;
            // Read once into a local so that release setting the field to null does not reach the
            // loop; release stops the worker through interruption instead.
            BlockingQueue<byte[]> localQueue = queue;
            if (localQueue == null) {
                return;
            }
            try {
                while (true) {
                    data = localQueue.take();
                    parseDataCallback(data);
                }
            } catch (InterruptedException e) {
                // The loop ends only here, when cancel(true) in release interrupts take().
                e.printStackTrace();
            }
        }
    }

    /**
     * Frame layout used here: byte 0 is the marker, bytes 1 and 2 the payload length, byte 3 the
     * sequence, byte 4 the command, and the payload starts at byte 5. The length is read again
     * from the header, so it matches the frameSizeOf size that parseStream used. A command with no
     * case is logged and otherwise ignored.
     */
    public final void parseFullPackage(byte[] packet) {
        int cmd = packet[4] & 0xFF;
        Logcat.d("OSDParser", "parseOneFullPackage, cmd id: " + cmd + ", seq: " + packet[3] + ", protocol: " + ByteUtils.toHexString(packet));
        byte[] payload = ByteUtils.copyRange(packet, 5, (packet[1] & 0xFF) | ((packet[2] << 8) & 0xFF00));
        switch (cmd) {
            case 0x01: {
                parseBoolText(payload);
            }
            break;
            case 0x02: {
                parseVideoInfo(payload);
            }
            break;
            case 0x03: {
                parseFloatWithId(payload);
            }
            break;
            case 0x04: {
                parseSingleFloat(payload);
            }
            break;
            case 0x05: {
                parseSingleFloatAlt(payload);
            }
            break;
            case 0x06: {
                parseFloatPair(payload);
            }
            break;
            case 0x07: {
                parseLocation(payload);
            }
            break;
            case 0x08: {
                parseStatusByte(payload);
            }
            break;
            case 0x09: {
                parseRcInfo(payload);
            }
            break;
            case 0x0A: {
                parseAttitude(payload);
            }
            break;
            case 0x0B: {
                parseTwoFloats(payload);
            }
            break;
            case 0x0C: {
                parseLongPair(payload);
            }
            break;
            case 0x0D: {
                parseTriple(payload);
            }
            break;
            case 0x0E: {
                parseTimestamp(payload);
            }
            break;
            case 0x0F: {
                parseTextMessage(payload);
            }
            break;
            case 0x10: {
                parseSensorPair(payload);
            }
            break;
        }
    }

    /**
     * Fields sit at fixed offsets, and each is read only when the payload reaches its last byte. A
     * short payload leaves the later fields unset, but the TelemetryData is still sent. Latitude
     * and longitude are signed 32-bit little-endian values scaled by 1e-7: 0x80, 0x96, 0x98, 0x00
     * is 10000000, which gives 1.0.
     */
    public final void parseLocation(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int pos = 0;
        int len = payload.length;
        TelemetryData telemetryData = new TelemetryData();

        int latitude = 0;
        if (len > 3) {
            pos = 0;
            // The top byte is not masked, so its sign carries into the int and the result is
            // signed.
            latitude = payload[pos + 3] << 24 | (payload[pos + 2] & 0xFF) << 16 & 0xFF0000
                    | (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;

            telemetryData.setLatitude(latitude / 10000000f);
        }

        int longitude = 0;
        if (len > 7) {
            pos = 4;
            longitude = payload[pos + 3] << 24 | (payload[pos + 2] & 0xFF) << 16 & 0xFF0000
                    | (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
            telemetryData.setLongitude(longitude / 10000000f);
        }

        long barometer = 0L;
        if (len > 11) {
            pos = 8;
            // Built in long with 0xFFL masks, so the 32-bit value stays unsigned; four 0xFF bytes
            // give 4294967295, not -1.
            barometer = (payload[pos + 3] & 0xFFL) << 24 & 0xFF000000L | (payload[pos + 2] & 0xFFL) << 16 & 0xFF0000L
                    | (payload[pos + 1] & 0xFFL) << 8 & 0xFF00L | payload[pos] & 0xFFL;
            telemetryData.setBarometer(barometer);
        }

        int gpsHeight = 0;
        if (len > 15) {
            pos = 12;
            gpsHeight = payload[pos + 3] << 24 | (payload[pos + 2] & 0xFF) << 16 & 0xFF0000
                    | (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
            // Signed and divided by 10, so 0x64, 0, 0, 0 gives 10.0; the second height below uses
            // the same rule.
            telemetryData.setGpsHeight(gpsHeight / 10.0f);
        }


        int gps2Height = 0;
        if (len > 19) {
            pos = 16;
            gps2Height = payload[pos + 3] << 24 | (payload[pos + 2] & 0xFF) << 16 & 0xFF0000
                    | (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
            telemetryData.setGps2Height(gps2Height / 10.0f);
        }

        int gimbalYaw = 0;
        if (len > 21) {
            pos = 20;
            // Unsigned 16-bit, from 0 to 65535, passed on without scaling.
            gimbalYaw = (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
            telemetryData.setGimbalYaw(gimbalYaw);
        }

        short gimbalPitch = 0;
        if (len > 23) {
            pos = 22;
            // Signed 16-bit: the unmasked high byte carries the sign into the value before the
            // cast to short.
            gimbalPitch = (short) (payload[pos + 1] << 8 | payload[pos] & 0xFF);
            telemetryData.setGimbalPitch(gimbalPitch);
        }

        int magYaw = 0;
        if (len > 25) {
            pos = 24;
            magYaw = (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
            telemetryData.setMagYaw(magYaw);
        }

        long fcArmTime = 0L;
        if (len > 29) {
            // Offsets 26 to 29 are decoded as an unsigned 32-bit value, the same way as the
            // barometer field; the next field does the same for offsets 30 to 33.
            pos = 26;
            fcArmTime = (payload[pos + 3] & 0xFFL) << 24 & 0xFF000000L | (payload[pos + 2] & 0xFFL) << 16 & 0xFF0000L
                    | (payload[pos + 1] & 0xFFL) << 8 & 0xFF00L | payload[pos] & 0xFFL;
            telemetryData.setFcArmTime(fcArmTime);
        }

        long gimbalArmTime = 0L;
        if (len > 33) {
            pos = 30;
            gimbalArmTime = (payload[pos + 3] & 0xFFL) << 24 & 0xFF000000L | (payload[pos + 2] & 0xFFL) << 16 & 0xFF0000L
                    | (payload[pos + 1] & 0xFFL) << 8 & 0xFF00L | payload[pos] & 0xFFL;
            telemetryData.setGimbalArmTime(gimbalArmTime);
        }

        if (listener != null) {
            listener.onPosition(telemetryData);
        }
    }

    /**
     * The high byte is not masked, so its sign extends and the pair acts as a signed 16-bit value:
     * 0x2C, 0x01 gives 300 and 30.0, while 0x9C, 0xFF gives -100 and -10.0. A one-byte payload
     * produces no callback.
     */
    public final void parseSingleFloat(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int len = payload.length;
        float value = 0;
        if (len > 1) {
            value = (payload[0] & 0xFF | payload[1] << 8) / 10.0f;
            if (listener != null) {
                listener.onSpeed(value);
            }
        }
    }

    /**
     * Same signed decoding as parseSingleFloat, reported through onStateValue instead.
     */
    public final void parseSingleFloatAlt(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int len = payload.length;
        float value = 0;
        if (len > 1) {
            value = (payload[0] & 0xFF | payload[1] << 8) / 10.0f;
            if (listener != null) {
                listener.onStateValue(value);
            }
        }
    }

    /**
     * Both fields are unsigned and little-endian; the first is divided by 10 and the second is
     * passed on as is. A field the payload is too short for is sent as 0.
     */
    public final void parseSensorPair(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int pos = 0;
        int len = payload.length;

        float angleValue = 0;
        if (len > 1) {
            pos = 0;
            angleValue = ((payload[pos + 1] & 0xFF) << 8 | payload[pos] & 0xFF) / 10.0f;
        }

        int distanceValue = 0;
        if (len > 3) {
            pos = 2;
            distanceValue = (payload[pos + 1] & 0xFF) << 8 | payload[pos] & 0xFF;
        }

        if (listener != null) {
            listener.onZoom(angleValue, distanceValue);
        }
    }

    /**
     * Two signed 32-bit values scaled by 1e-7 and an unsigned 16-bit value at offsets 8 and 9; any
     * field the payload is too short for is sent as 0.
     */
    public final void parseTriple(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int pos = 0;
        int len = payload.length;
        int latitude = 0;
        float floatLatitude = 0.0f;
        if (len > 3) {
            pos = 0;
            latitude = payload[pos + 3] << 24 | (payload[pos + 2] & 0xFF) << 16 & 0xFF0000
                    | (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
            floatLatitude = latitude / 10000000f;
        }

        int longitude = 0;
        float floatLongitude = 0.0f;
        if (len > 7) {
            pos = 4;
            longitude = payload[pos + 3] << 24 | (payload[pos + 2] & 0xFF) << 16 & 0xFF0000
                    | (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
            floatLongitude = longitude / 10000000f;
        }

        int height = 0;
        if (len > 9) {
            pos = 8;
            height = (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
        }

        if (listener != null) {
            listener.onGimbalAngle(floatLatitude, floatLongitude, height);
        }
    }

    /**
     * Byte 0 is the mode, passed on as a signed byte, and the rest is decoded as UTF-8 and
     * trimmed. A one-byte payload gives an empty string.
     */
    public final void parseTextMessage(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int len = payload.length;

        byte mode = payload[0];

        String message = new String(ByteUtils.copyRange(payload, 1, len - 1), StandardCharsets.UTF_8);
        if (!TextUtils.isEmpty(message)) {
            message = message.trim();
        }

        if (listener != null) {
            listener.onTextMessage(mode, message);
        }
    }

    public final void parseTimestamp(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int pos = 0;
        int len = payload.length;

        long pts = 0L;
        if (len > 3) {
            pos = 0;
            // Unsigned 32-bit little-endian value divided by 1000 in integer arithmetic, so 5999
            // becomes 5. Casting the top byte to long keeps values of 0x80000000 and above
            // positive.
            pts = ((long) (payload[pos + 3] & 0xFF) << 24 & 0xFF000000L | (payload[pos + 2] & 0xFF) << 16 & 0xFF0000
                    | (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF) / 1000L;
        }
        int antennaIndex = 0;
        if (len > 4) {
            antennaIndex = payload[4] & 0xFF;
        }

        if (listener != null) {
            listener.onTimestampMode(pts, antennaIndex);
        }
    }

    /**
     * Two unsigned 16-bit values divided by 10, one unsigned byte, and an unsigned 16-bit value at
     * offsets 5 and 6. When the payload is shorter than five bytes, the byte field is reported as
     * 100 rather than 0.
     */
    public final void parseVideoInfo(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int pos = 0;
        int len = payload.length;
        float dataRate = 0;
        if (len > 1) {
            dataRate = ((payload[1] & 0xFF) << 8 & 0xFF00 | payload[0] & 0xFF) / 10.0f;
        }

        float frameRate = 0;
        if (len > 3) {
            frameRate = ((payload[3] & 0xFF) << 8 & 0xFF00 | payload[2] & 0xFF) / 10.0f;
        }
        int bitRate = 100;
        if (len > 4) {
            bitRate = payload[4] & 0xFF;
        }
        int length = 0;
        if (len > 6) {
            pos = 5;
            length = (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
        }
        if (listener != null) {
            listener.onAxisData(dataRate, frameRate, bitRate, length);
        }
    }

    /**
     * Sixteen unsigned 16-bit little-endian channels at offsets 0 to 31, then a state byte at
     * offset 32. A channel is set only when both of its bytes are present, so a 33-byte payload
     * fills every field and a 10-byte payload fills channels 1 to 5.
     */
    public final void parseRcInfo(byte[] data) {
        if (ByteUtils.isEmpty(data)) {
            return;
        }
        int len = data.length;
        int pos = 0;
        RcInfo rcInfo = new RcInfo();
        if (len > 1) {
            pos = 0;
            rcInfo.setChannel1((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 3) {
            pos = 2;
            rcInfo.setChannel2((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 5) {
            pos = 4;
            rcInfo.setChannel3((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 7) {
            pos = 6;
            rcInfo.setChannel4((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 9) {
            pos = 8;
            rcInfo.setChannel5((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }

        if (len > 11) {
            pos = 10;
            rcInfo.setChannel6((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }

        if (len > 13) {
            pos = 12;
            rcInfo.setChannel7((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 15) {
            pos = 14;
            rcInfo.setChannel8((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 17) {
            pos = 16;
            rcInfo.setChannel9((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 19) {
            pos = 18;
            rcInfo.setChannel10((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);

        }
        if (len > 21) {
            pos = 20;
            rcInfo.setChannel11((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 23) {
            pos = 22;
            rcInfo.setChannel12((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }

        if (len > 25) {
            pos = 24;
            rcInfo.setChannel13((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 27) {
            pos = 26;
            rcInfo.setChannel14((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 29) {
            pos = 28;
            rcInfo.setChannel15((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 31) {
            pos = 30;
            rcInfo.setChannel16((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF);
        }
        if (len > 32) {
            pos = 32;
            rcInfo.setState(data[pos] & 0xFF);
        }
        if (listener != null) {
            listener.onRcInfo(rcInfo);
        }
    }

    /**
     * Byte 0 is an id, bytes 1 and 2 an unsigned value divided by 10, and byte 3 a state. A 2-byte
     * payload still reports the id, with value and state both 0.
     */
    public final void parseFloatWithId(byte[] data) {
        if (ByteUtils.isEmpty(data)) {
            return;
        }
        int len = data.length;
        int pos = 0;
        int id = data[0] & 0xFF;
        float value = 0;
        if (len > 2) {
            pos = 1;
            value = ((data[pos + 1] & 0xFF) << 8 & 0xFF00 | data[pos] & 0xFF) / 10.0f;
        }

        int state = 0;
        if (len > 3) {
            pos = 3;
            state = data[pos] & 0xFF;
        }
        if (listener != null) {
            listener.onVideoParam(id, value, state);
        }
    }

    public final void parseBoolText(byte[] data) {
        if (ByteUtils.isEmpty(data)) {
            return;
        }
        boolean status = false;
        // Only a first byte of exactly 1 means true; every other value means false.
        if (data[0] == 0x01) {
            status = true;
        }
        int len = data.length;
        // The rest is decoded with the platform default charset, unlike parseTextMessage, which
        // uses UTF-8.
        String text = new String(ByteUtils.copyRange(data, 1, len - 1));
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
        }
        if (listener != null) {
            listener.onWirelessState(status, text);
        }
    }

    /**
     * Two unsigned 16-bit values divided by 10; for example 0x10, 0x27 is 10000, which gives
     * 1000.0.
     */
    public final void parseTwoFloats(byte[] data) {
        if (ByteUtils.isEmpty(data)) {
            return;
        }
        int len = data.length;
        float a = 0;
        float b = 0;
        if (len > 1) {
            a = ((data[1] & 0xFF) << 8 & 0xFF00 | data[0] & 0xFF) / 10f;
        }
        if (len > 3) {
            b = ((data[3] & 0xFF) << 8 & 0xFF00 | data[2] & 0xFF) / 10f;
        }
        if (listener != null) {
            listener.onAngles(a, b);
        }
    }

    /**
     * Unlike parseTwoFloats, the high bytes are not masked, so these values are signed: 0xFF, 0xFF
     * gives -1, which becomes -0.1.
     */
    public final void parseFloatPair(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int pos = 0;
        int len = payload.length;
        float a = 0;
        if (len > 1) {
            pos = 0;
            a = (payload[pos + 1] << 8 | payload[pos] & 0xFF) / 10.0f;
        }

        float b = 0;
        if (len > 3) {
            pos = 2;
            b = (payload[pos + 1] << 8 | payload[pos] & 0xFF) / 10.0f;
        }

        if (listener != null) {
            listener.onRotation(a, b);
        }
    }

    /**
     * An unsigned 32-bit value from offsets 0 to 3, held in a long, and an unsigned byte at offset
     * 4.
     */
    public final void parseLongPair(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        int pos = 0;
        int len = payload.length;
        long distance = 0;
        if (len > 3) {
            pos = 0;
            distance = (long) (payload[pos + 3] & 0xFF) << 24 & 0xFF000000L | (payload[pos + 2] & 0xFF) << 16 & 0xFF0000
                    | (payload[pos + 1] & 0xFF) << 8 & 0xFF00 | payload[pos] & 0xFF;
        }
        int angle = 0;
        if (len > 4) {
            pos = 4;
            angle = payload[pos] & 0xFF;
        }

        if (listener != null) {
            listener.onStatusPanelMode(distance, angle);
        }
    }

    /**
     * Only the first byte is used, passed on as a signed byte; any further bytes are ignored.
     */
    public final void parseStatusByte(byte[] payload) {
        if (ByteUtils.isEmpty(payload)) {
            return;
        }
        byte status = payload[0];
        if (listener != null) {
            listener.onMode(status);
        }
    }

}
