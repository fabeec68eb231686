/*
 * Sends camera control commands over a DataChannel and overrides BaseRCWrapper hooks that describe
 * how packets are laid out in incoming bytes. The layout hooks must agree: readHeaderFlag and
 * indexOfMagic assemble the flag the same big-endian way and compare it with the value
 * getHeaderFlag returns, while readLengthField, computeTotalLength and getMinPacketLength give a
 * packet's size. Every command method takes a message from obtainMessage, casts it to CyraRiaV2,
 * fills it with a static CyraRiaV2 builder and hands the result to send. Several differently named
 * methods call the same builder, so they produce the same command.
 */
package app.transmission.udp;

import com.selrevio.imagetransmission.contract.parser.BaseParser;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.contract.wrapper.BaseRCWrapper;
import com.selrevio.imagetransmission.log.Logcat;

import app.cyraria.ParseResult;
import app.usb2.DataChannel;
import app.util.ByteUtils;
import camera.control.ImageMode;
import protocol.CyraRiaV2;

import java.util.Calendar;

/**
 * Sends CyraRiaV2 commands over a DataChannel and frames incoming packets. A packet starts with
 * a 4-byte big-endian header flag, carries a little-endian length in bytes 5..8, and has 20 bytes
 * of overhead beyond its content.
 */
public class TcpWrapper extends BaseRCWrapper {

    /**
     * Starts the base class timer with 1000 as soon as the wrapper is built, before any command is
     * sent; RtspWrapper, by contrast, starts its timer only after a successful PLAY reply.
     */
    public TcpWrapper(BaseParser mParser, DataChannel mChannel) {
        super(mParser, mChannel);
        startTimer(1000);
    }

    @Override
    public byte[] trimToPacket(byte[] buff) {
        return ByteUtils.copyRange(buff, 0, 9);
    }

    public void setCameraWorkMode(int subMode, int capture) {
        // The new Exception is only created and handed to the logger, never thrown, so building
        // and sending the command is unaffected.
        Logcat.d("TcpWrapper", "setCameraWorkMode, main: "+subMode+", sub: "+capture, new Exception("workMode"));
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand147(packaging, subMode, capture));
    }

    @Override
    public int getHeaderFlag() {
        return 1432791739;
    }

    public void setStreamFlag(boolean isOpen) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand195(packaging, isOpen));
    }

    // big-endian header flag in the first four bytes
    @Override
    public int readHeaderFlag(byte[] packet) {
        // Masking after each shift stops sign extension of negative Java bytes from spilling into
        // higher bits; for example bytes 0x80 0x00 0x00 0x01 give 0x80000001, a negative int. The
        // packet must hold at least four bytes.
        return  ((packet[0] << 24) & 0xFF000000) |
                ((packet[1] << 16) & 0x00FF0000) |
                ((packet[2] << 8) & 0x0000FF00) |
                (packet[3] & 0x000000FF);
    }

    public void setRecordFlag(boolean isOpen) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand149(packaging, isOpen ));
    }

    @Override
    public int getMinPacketLength() {
        // Equals computeTotalLength(0), so it is the size of a packet whose content is empty.
        return 20;
    }

    public void setAudioFlag(boolean isOpen) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand167(packaging, isOpen));
    }

    @Override
    public boolean isAckPacket(byte[] packet) {
        // Whether a packet is an ack rests wholly on CyraRiaV2.hasSecondFlag; no state of this
        // wrapper is consulted.
        return CyraRiaV2.hasSecondFlag(packet);
    }

    public void setLedFlag(boolean isOpen) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCameraWorkingMode(packaging, isOpen));
    }

    @Override
    public boolean needsAck(byte[] packet) {
        // Delegates to CyraRiaV2.hasFirstFlag on the same packet, the companion of the check in
        // isAckPacket.
        return CyraRiaV2.hasFirstFlag(packet);
    }

    public void setSpeed(int speed) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand153(packaging, speed));
    }

    public void setMirror(boolean mirror) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand129(packaging, mirror));
    }

    public void setRegion(int offset, int maxRegion){
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand151(packaging, offset, maxRegion));
    }

    public void setWatermark(boolean isOpen) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand183(packaging, isOpen));
    }

    public void setPayload(byte[] voiceData) {
        // Null or empty voice data is logged and dropped before a message is taken from
        // obtainMessage, so nothing is sent; sendRawData has no such check.
        if (voiceData == null || voiceData.length == 0) {
            Logcat.w("TcpWrapper", "data is empty");
            return;
        }

        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildRawPacket(packaging, voiceData));
    }

    public void setExposure(int value) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand152(packaging, value));
    }

    public void setAutoFocus(boolean isOpen) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand161(packaging, isOpen));
    }

    public void setBitrate(int bitrate) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand165(packaging, bitrate));
    }

    // scans every offset for the header flag
    public final int indexOfMagic(byte[] data) {
        // Null input, or any array shorter than 4 bytes, gives -1.
        if (data == null) return -1;

        int length = data.length;
        // The condition i <= length - 4 also finds a flag in the last four bytes.
        for (int i = 0; i <= length - 4; i++) {
            // Uses the same shifts and masks as readHeaderFlag, so a match here is exactly an
            // offset at which readHeaderFlag would return the header flag.
            int magic = ((data[i] << 24) & 0xFF000000) |
                    ((data[i + 1] << 16) & 0x00FF0000) |
                    ((data[i + 2] << 8) & 0x0000FF00) |
                    (data[i + 3] & 0x000000FF);

            // Stops at the first match, so when the flag bytes occur more than once the earliest
            // offset wins; for example, flags at offsets 2 and 30 give 2.
            if (magic == 1432791739) {
                return i;
            }
        }

        return -1;
    }

    public void setZoom(int value) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand141(packaging, value));
    }

    public void setTimestamp(long timestamp) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand7(packaging, timestamp));
    }

    public void setHdr(boolean isOpen) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand191(packaging, isOpen));
    }

    public void setGain(int value) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand159(packaging, value));
    }

    public void setPalette(int palette) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand189(packaging, palette));
    }

    public void requestFirmware() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand175(packaging));
    }

    public void setResolution(int width, int height) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand154(packaging, width, height));
    }

    public void requestSettings() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand169(packaging));
    }

    public void setIso(int value) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand136(packaging, value));
    }

    public void requestStatus() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand162(packaging));
    }

    public void setDefog(boolean on) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand185(packaging, on));
    }

    public void requestTemperature() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand172(packaging));
    }

    public void setShutter(int value) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand197(packaging, value));
    }

    public void requestInfo() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand133(packaging));
    }

    public void setTimeRange(long startTime, long endTime){
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildDataPacket(packaging, startTime, endTime, null));
    }

    public void requestPreview() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand148(packaging));
    }

    public void resetCamera(){
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand207(packaging));
    }

    public void setMode(int value) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand131(packaging, value));
    }

    public void setNightMode(boolean isOpen) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand144(packaging, isOpen));
    }

    public void requestCameraWorkMode() {
        Logcat.d("TcpWrapper", "requestCameraWorkMode");
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand146(packaging));
    }

    /**
     * Only forwards to BaseRCWrapper.send; every command method in this class goes through it, so
     * it is the one place where all outgoing messages pass.
     */
    @Override
    public void send(ParseResult packet) {
        super.send(packet);
    }

    public void requestVersion() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand130(packaging));
    }

    public void requestSerial() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand180(packaging));
    }

    public void requestGimbalFollowFlyStatus() {
        Logcat.d("TcpWrapper", "requestGimbalFollowFlyStatus", new Exception("requestGimbalFollowFlyStatus"));
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand194(packaging));
    }

    public void requestPhoto() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand160(packaging));
    }

    public void requestVideo() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand143(packaging));
    }

    public void requestFormat() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand168(packaging));
    }

    public void requestCapacity() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand137(packaging));
    }

    public void requestLock() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand166(packaging));
    }

    public void requestUnlock() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand186(packaging));
    }

    public void requestReboot() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand128(packaging));
    }

    public void requestCalibration() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand182(packaging));
    }

    public void requestHeartbeat() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand192(packaging));
    }

    public void requestFocusMode() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand164(packaging));
    }

    public void requestExposureMode() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand140(packaging));
    }

    public void requestBatteryStatus() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand190(packaging));
    }

    @Override
    public ParseResult createMessage() {
        // Every command method casts obtainMessage() to CyraRiaV2. That cast holds only while
        // this returns an CyraRiaV2.
        return new CyraRiaV2();
    }

    public void requestStorageStatus() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand188(packaging));
    }

    public void requestThermalPointTemp(int x, int y, boolean enable) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        // The builder's return value replaces packaging, and that returned object is the one
        // logged and sent.
        packaging = CyraRiaV2.buildCommand138(packaging, x, y, enable);
        Logcat.d("TcpWrapper", "requestThermalPointTemp: x: " + x + ", y " + y + ",enable: " + enable);
        send(packaging);
    }

    public void requestThermalRectTemp(int x1, int y1, int x2, int y2, boolean enable) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        packaging = CyraRiaV2.buildCommand139(packaging, x1, y1, x2, y2, enable);
        Logcat.d("TcpWrapper", "requestThermalRectTemp: left: " + x1 + ", top " + y1 +
                ", bottom: " + x2 + ", right: " + y2 + ",enable: " + enable);
        send(packaging);
    }

    public void requestThermalMode() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand157(packaging));
    }

    public void requestGimbalReset() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand135(packaging));
    }

    public void requestGimbalCenter() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand184(packaging));
    }

    public void requestFileList(){
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand196(packaging));
    }

    public void syncCameraTime(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to send months 1..12 (January gives 0 + 1 =
        // 1); HOUR_OF_DAY runs 0..23, and all fields come from the default time zone used by
        // Calendar.getInstance().
        int year = calendar.get(Calendar.YEAR),
                month = calendar.get(Calendar.MONTH) + 1,
                day = calendar.get(Calendar.DAY_OF_MONTH),
                hour = calendar.get(Calendar.HOUR_OF_DAY),
                minute = calendar.get(Calendar.MINUTE),
                second = calendar.get(Calendar.SECOND);
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand145(packaging, year, month, day, hour, minute, second));
    }

    public void setTimeStamp(boolean isOpen){
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        // Calls the boolean form of buildCommand175, while requestFirmware and
        // requestThermalActivation call its no-argument form; setThermalTimeFlag sends exactly
        // this same command.
        send(CyraRiaV2.buildCommand175(packaging, isOpen));
    }

    public void setVideoEncoding(ImageMode encoding){
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        // Sends the numeric value of the ImageMode; a null encoding throws NullPointerException
        // here, before send is reached.
        send(CyraRiaV2.buildCommand169Byte(packaging, encoding.getValue()));
    }

    public void setOsd(boolean isOpen){
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand163(packaging, isOpen));
    }

    @Override
    public byte[] skipToNextPacket(byte[] buff) {
        // Null or empty input returns null, the same result as finding no flag.
        if (buff == null || buff.length == 0) return null;
        // Skips the first four bytes, which hold the flag of the packet being passed over, so the
        // search cannot find that same flag at offset 0 again.
        byte[] data = ByteUtils.copyRange(buff, 4, buff.length - 4);
        int index = indexOfMagic(data);
        Logcat.e("TcpWrapper", "invalid protocol from full data, throw head and find index: " + index);
        // The index is relative to the trimmed copy, so the original offset is index + 4; for
        // example, a 30-byte buffer whose next flag sits at original offset 10 gives index 6 and
        // returns the last 20 bytes.
        if (index != -1) return ByteUtils.copyRange(data, index, data.length - index);
        return null;
    }

    public void setAlarm(boolean on, int gear, int sound, int voice, int time) {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand170(packaging, on, gear, sound, voice, time));
    }

    @Override
    public boolean isValidPacket(byte[] packet) {
        // Only a verifyChecksums result of exactly 1 counts as valid; any other value rejects the
        // packet.
        return CyraRiaV2.verifyChecksums(packet) == 1;
    }

    public void requestFocusStatus() {
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand155(packaging));
    }

    @Override
    public byte[] skipInvalidBytes(byte[] buff) {
        // Unlike skipToNextPacket, a flag at offset 0 is kept. The result is null when no flag
        // exists.
        int index = indexOfMagic(buff);
        // For a 12-byte buffer whose flag starts at offset 3, the three bytes before it are
        // dropped and the last nine returned; null input gives null because indexOfMagic returns
        // -1.
        if (index != -1) return ByteUtils.copyRange(buff, index, buff.length - index);
        return null;
    }

    public void setRecording(boolean isOpen){
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        // buildCommand134 takes an int, so true is sent as 1 and false as 0; startRecord builds
        // the same command.
        send(CyraRiaV2.buildCommand134(packaging, isOpen ? 1 : 0));
    }

    // little-endian length in bytes 5..8
    @Override
    public int readLengthField(byte[] packet) {
        // Bytes 5..8 are read least significant first; for example 0x2C 0x01 0x00 0x00 give 0x012C
        // = 300. The packet must hold at least nine bytes.
        return ((packet[5] & 0xFF) |
                ((packet[6] & 0xFF) << 8) & 0xFF00 |
                ((packet[7] & 0xFF) << 16) & 0xFF0000 |
                ((packet[8] & 0xFF) << 24) & 0xFF000000);
    }

    public void setSubMode(byte newValue){
        // Any byte value goes through unchecked; setTripodMode also passes an arbitrary byte to
        // buildCommand156.
        CyraRiaV2 packaging = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand156(packaging, newValue));
    }

    @Override
    public int computeTotalLength(int contentLength) {
        // Adds the fixed overhead to the content length from readLengthField; for example a length
        // of 300 gives a 320-byte packet, while a length within 20 of Integer.MAX_VALUE wraps to a
        // negative total.
        return contentLength + 20;
    }

    public void setCameraInfo(CameraInfo.StreamParameters parameters, int width, int height){
        CyraRiaV2 protocolV2 = (CyraRiaV2) obtainMessage();
        // parameters must be non-null, since four of its getters fill the command;
        // setStreamResolution builds exactly the same command.
        send(CyraRiaV2.buildCommand132(
                protocolV2, parameters.getStreamType(), parameters.getEncodeType(), width, height,
                parameters.getVideoBitrate(), parameters.getVideoFrameRateValue()));
    }

    // Commands that TcpClient sends, each built with its CyraRiaV2 builder.

    public void requestVideoPreviewEnabled() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Uses the same buildCommand144 as setNightMode, with true here and false in
        // requestVideoPreviewDisabled.
        send(CyraRiaV2.buildCommand144(m, true));
    }

    public void requestVideoPreviewDisabled() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand144(m, false));
    }

    public void requestVideoUid() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Sends the same command as requestInfo.
        send(CyraRiaV2.buildCommand133(m));
    }

    public void setVideoRecordingEnabled(int streamType) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as setMode; streamType goes to buildCommand131 unchanged.
        send(CyraRiaV2.buildCommand131(m, streamType));
    }

    public void setStreamResolution(CameraInfo.StreamParameters parameters, int width, int height) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand132(m, parameters.getStreamType(), parameters.getEncodeType(), width, height,
                parameters.getVideoBitrate(), parameters.getVideoFrameRateValue()));
    }

    public void setWifiRTMPEnabled(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Builds the same buildCameraWorkingMode command as setLedFlag.
        send(CyraRiaV2.buildCameraWorkingMode(m, enabled));
    }

    public void setThermal(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as setRecordFlag, built with buildCommand149.
        send(CyraRiaV2.buildCommand149(m, enabled));
    }

    public void setThermalModeEnabled(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand129(m, enabled));
    }

    public void setThermalPallet(int level) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as setPalette.
        send(CyraRiaV2.buildCommand189(m, level));
    }

    public void setThermalColor(int level) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder and argument as setBitrate, so equal values give identical commands.
        send(CyraRiaV2.buildCommand165(m, level));
    }

    public void setThermalReverse(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as setHdr.
        send(CyraRiaV2.buildCommand191(m, enabled));
    }

    public void setThermalTempType(int type) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand152(m, type));
    }

    public void setThermalMirror(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as setWatermark.
        send(CyraRiaV2.buildCommand183(m, enabled));
    }

    public void setThermalTimeFlag(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as setTimeStamp, through the boolean form of buildCommand175.
        send(CyraRiaV2.buildCommand175(m, enabled));
    }

    public void setTimeAndTempFlag(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand161(m, enabled));
    }

    public void setThermalShowEnabled(boolean enabled, int x, int y, int width, int height) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as requestThermalRectTemp and setTempMeasureRect; the four ints pass in the
        // order given, with enabled last.
        send(CyraRiaV2.buildCommand139(m, x, y, width, height, enabled));
    }

    public void setThermalResolution(int mainResolution, int subResolution) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as setResolution; mainResolution and subResolution take the two int places
        // that setResolution fills with width and height.
        send(CyraRiaV2.buildCommand154(m, mainResolution, subResolution));
    }

    public void setThermalGain(int gain) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand159(m, gain));
    }

    public void setTempMeasurePoint(int x, int y) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Always passes true as the flag, unlike requestThermalPointTemp, which lets the caller
        // choose.
        send(CyraRiaV2.buildCommand138(m, x, y, true));
    }

    public void setTempMeasureRect(int x, int y, int width, int height, boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand139(m, x, y, width, height, enabled));
    }

    public void getSpotMeterTemp() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestLock.
        send(CyraRiaV2.buildCommand166(m));
    }

    public void requestTempRange() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestTemperature.
        send(CyraRiaV2.buildCommand172(m));
    }

    public void requestEmissivity() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestFocusStatus.
        send(CyraRiaV2.buildCommand155(m));
    }

    public void requestThermalActivation() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same no-argument buildCommand175 as requestFirmware.
        send(CyraRiaV2.buildCommand175(m));
    }

    public void setHistoryTime(long time) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same as setTimestamp: buildCommand7 with the long unchanged.
        send(CyraRiaV2.buildCommand7(m, time));
    }

    public void setHistoryTimeRange(long start, long end) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same as setTimeRange; both pass null as the last argument of buildDataPacket.
        send(CyraRiaV2.buildDataPacket(m, start, end, null));
    }

    public void zoomIn() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Zoom direction is the value given to buildCommand141: 1 here, 2 in zoomOut, 0 in
        // stopZoom; setZoom can send any int through the same builder.
        send(CyraRiaV2.buildCommand141(m, 1));
    }

    public void zoomOut() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand141(m, 2));
    }

    public void stopZoom() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand141(m, 0));
    }

    public void focusNear() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Focus direction uses buildCommand197: 1 here, 2 in focusFar, 0 in stopFocus; setShutter
        // sends an arbitrary int through this same builder.
        send(CyraRiaV2.buildCommand197(m, 1));
    }

    public void focusFar() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand197(m, 2));
    }

    public void stopFocus() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand197(m, 0));
    }

    public void setZoomLevel(int level) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // setZoomLevel, setDigitalZoom and setIso all pass their int to buildCommand136, so equal
        // values give identical commands.
        send(CyraRiaV2.buildCommand136(m, level));
    }

    public void setDigitalZoom(int level) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand136(m, level));
    }

    public void setGimbalSpeed(int speed) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as setSpeed.
        send(CyraRiaV2.buildCommand153(m, speed));
    }

    public void setPTZPitchAngle(int x, int y) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same buildCommand151 as setRegion, with x and y in the places of offset and maxRegion.
        send(CyraRiaV2.buildCommand151(m, x, y));
    }

    public void centerGimbal() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestGimbalCenter.
        send(CyraRiaV2.buildCommand184(m));
    }

    public void lockMode() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // 0, 1 and 2 in lockMode, followMode and fpvMode are the only fixed values this class
        // passes to buildCommand156.
        send(CyraRiaV2.buildCommand156(m, (byte) 0));
    }

    public void followMode() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand156(m, (byte) 1));
    }

    public void fpvMode() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand156(m, (byte) 2));
    }

    public void setTripodMode(byte mode) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand156(m, mode));
    }

    public void requestGimbalAttitude() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestThermalMode.
        send(CyraRiaV2.buildCommand157(m));
    }

    public void requestZoomLevel() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestFileList.
        send(CyraRiaV2.buildCommand196(m));
    }

    public void requestMotionMode() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand140(m));
    }

    public void requestTrackStatus() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestGimbalFollowFlyStatus, without its stack-carrying log line.
        send(CyraRiaV2.buildCommand194(m));
    }

    public void startAutoTrack() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Fixed true through buildCommand195; setAiTrackEnabled and setStreamFlag reach the same
        // builder with a caller-chosen flag.
        send(CyraRiaV2.buildCommand195(m, true));
    }

    public void setAiTrackEnabled(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand195(m, enabled));
    }

    public void takePhoto() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Uses buildCommand135, the same as requestGimbalReset, while requestPhoto uses
        // buildCommand160.
        send(CyraRiaV2.buildCommand135(m));
    }

    public void startRecord(boolean start) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand134(m, start ? 1 : 0));
    }

    public void sendRawData(byte[] data) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // data goes to buildRawPacket as is; null or empty input is not filtered here the way
        // setPayload filters it.
        send(CyraRiaV2.buildRawPacket(m, data));
    }

    public void setLaserEnabled(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as setDefog.
        send(CyraRiaV2.buildCommand185(m, enabled));
    }

    public void setHdrEnabled(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same builder as setAudioFlag.
        send(CyraRiaV2.buildCommand167(m, enabled));
    }

    public void setOsdEnabled(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand163(m, enabled));
    }

    public void setAudioRecordEnabled(boolean enabled) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same buildCommand161 as setAutoFocus and setTimeAndTempFlag.
        send(CyraRiaV2.buildCommand161(m, enabled));
    }

    public void setVideoOutputMode(int mode) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // setVideoOutputMode, setPhotoFormat and setVideoEncoding all end in buildCommand169Byte.
        send(CyraRiaV2.buildCommand169Byte(m, mode));
    }

    public void setPhotoFormat(byte format) {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        send(CyraRiaV2.buildCommand169Byte(m, format));
    }

    public void requestFirmwareVersion() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestPreview.
        send(CyraRiaV2.buildCommand148(m));
    }

    public void requestHardwareId() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestPhoto.
        send(CyraRiaV2.buildCommand160(m));
    }

    public void requestStorageInfo() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestStorageStatus.
        send(CyraRiaV2.buildCommand188(m));
    }

    public void requestOsdStatus() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestStatus.
        send(CyraRiaV2.buildCommand162(m));
    }

    public void requestWorkMode() {
        CyraRiaV2 m = (CyraRiaV2) obtainMessage();
        // Same command as requestCameraWorkMode, sent without its log line.
        send(CyraRiaV2.buildCommand146(m));
    }
}
