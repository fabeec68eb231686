/*
 * Wireless remote-control link parser. Frames carry a 14-byte header with the command id at byte 9
 * and a little-endian 16-bit payload length at bytes 5–6. parseCommand routes each payload by
 * command id to decoders for decode configuration, authentication, relay and link statistics,
 * device versions and OSD data. Decoded values go to the IRCProtocolListener set with
 * setCyraRiaListener, and only the decode-configuration command produces a ParseResult for the
 * caller. Multi-byte fields are little-endian, and fields past a payload's end are left unset
 * rather than rejected.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import parse.ParseListener;
import cyraria.AppLayerProtocol;
import app.cyraria.DeviceInfo;
import app.cyraria.ParseResult;
import app.cyraria.SuccessListener;
import app.util.ByteUtils;

import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.Param24G;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.decoder.DecodeConfig;
import com.selrevio.imagetransmission.log.Logcat;

public class WirelessRCParser extends FramedRCParser {

    /**
     * Set by the first authentication result and cleared by release, so authListener is notified
     * once per session.
     */
    public boolean authenticated;
    public IRCProtocolListener protocolListener;
    public DecodeConfig decodeConfig;
    public SuccessListener authListener;
    /**
     * Created lazily on the first command 138; pendingVideoSource holds a listener set before
     * then.
     */
    public OsdProtocolParser relayHandler;
    public ParseListener pendingVideoSource;

    public WirelessRCParser(Context context) {
        super(context);
        authenticated = false;
    }

    @Override
    public int getCmdId(byte[] data) {
        if (data == null || data.length <= 9) {
            return -1;
        }
        return data[9] & 0xff;
    }

    @Override
    public int gteProtocolDataLen(byte[] data) {
        if (data == null || data.length < 14) {
            return -1;
        }
        int lsb = data[5] & 0xff;
        // Example: data[5]=0x20 and data[6]=0x01 give 0x0120, a 288-byte payload.
        int msb = (data[6] << 8) & 0xff00;
        return msb | lsb;
    }

    @Override
    public byte[] getProtocolData(byte[] data, int length) {
        // A negative length or a payload running past the frame end yields an empty array, which
        // then fails the length check in parse.
        if (data == null || length < 0 || data.length - 14 < length) {
            return new byte[0];
        }
        return ByteUtils.copyRange(data, 14, length);
    }

    @Override
    public ParseResult parseCommand(int cmdIndex, byte[] data) {
        // Only command 43 sets a result; the other commands report through listeners and return
        // null, as do unknown ids.
        ParseResult result = null;
        switch (cmdIndex) {
            case 43:
                result = parseDecodeConfig(data);
                break;
            case 47:
                parseAuthResult(data);
                break;
            case 45: // relay param from air unit
                parseRelayParam(data);
                break;
            case 72:
                parseDeviceInfo(data);
                break;
            case 130:
                parse24GParam(data);
                break;
            case 131:
                parse58GParam(data);
                break;
            case 138:
                // The OSD parser is built on first use and given the listener stored by
                // setVideoSource, so a listener set earlier is not lost.
                if (relayHandler == null) {
                    relayHandler = new OsdProtocolParser();
                    if (pendingVideoSource != null) {
                        relayHandler.setListener(pendingVideoSource);
                    }
                }
                relayHandler.enqueue(data);
                break;
            default:
                break;
        }
        return result;
    }

    public final void parseDeviceInfo(byte[] data) {
        // An empty payload reports nothing.
        if (ByteUtils.isEmpty(data)) {
            return;
        }
        int length = data.length;
        DeviceInfo deviceInfo = new DeviceInfo();
        // Each version uses three bytes in reverse order, so bytes 3,2,1 at indices 0–2 read as
        // "1.2.3". The length checks enable the rcu version at 4 bytes, the sky end version at 8,
        // the rcu image transmission version at 12 and the sky end one at 16.
        if (length >= 3 + 1) {
            String rcuVersion = (data[2] & 0xff) + "." + (data[1] & 0xff) + "." + (data[0] & 0xff);
            deviceInfo.setRcuVersion(rcuVersion);
        }
        if (length >= 6 + 2) {
            String skyEndVersion = (data[6] & 0xff) + "." + (data[5] & 0xff) + "." + (data[4] & 0xff);
            deviceInfo.setSkyEndVersion(skyEndVersion);
        }
        if (length >= 10 + 2) {
            String rcuImageTransVersion = (data[10] & 0xff) + "." + (data[9] & 0xff) + "." + (data[8] & 0xff);
            deviceInfo.setRcuImageTransVersion(rcuImageTransVersion);
        }
        if (length >= 14 + 2) {
            String skyEndImageTransVersion = (data[14] & 0xff) + "." + (data[13] & 0xff) + "." + (data[12] & 0xff);
            deviceInfo.setSkyEndImageTransVersion(skyEndImageTransVersion);
        }
        // The listener is notified even when no field was long enough, with an empty DeviceInfo
        // for a 1–3 byte payload.
        if (protocolListener != null) {
            protocolListener.onDeviceInfo(deviceInfo);
        } else {
            Logcat.w("WirelessRCParser", "mProtocolListener == null!!!");
        }
    }

    public final void parseAuthResult(byte[] data) {
        // The payload is not read: any command 47 counts as success, and the callback fires only
        // on the first one after construction or release.
        if (!authenticated) {
            if (authListener != null) {
                authListener.onSuccess();
            }
        }
        authenticated = true;
    }

    public final void parseRelayParam(byte[] data) {
        // Payloads under 4 bytes are dropped without notifying the listener.
        if (data == null || data.length < 4) {
            return;
        }
        int length = data.length;
        Param58G param58G = new Param58G();
        int msb = (data[2] << 16) & 0xff0000;
        int lsb = data[1] << 8 & 0xff00;
        int hhsb = (data[3] << 24) & 0xff000000;
        // The first 32-bit little-endian field: bytes 0x10,0x27,0x00,0x00 give 10000. With the top
        // byte at 0x80 or above, the int comes out negative.
        param58G.setSignal(data[0] & 0xff | lsb | msb | hhsb);
        // Each further field sits 4 bytes on and is set only when the payload holds all four of
        // its bytes; for example, a 10-byte payload sets only the signal and the delay.
        if (length >= 4 + 4) {
            int delay = data[4] & 0xff | (data[5] << 8 & 0xff00) | (data[6] << 16 & 0xff0000) | (data[7] << 24 & 0xff000000);
            param58G.setDelayTime(delay);
        }
        if (length >= 8 + 4) {
            int upstream = data[8] & 0xff | (data[9] << 8 & 0xff00) | (data[10] << 16 & 0xff0000) | (data[11] << 24 & 0xff000000);
            param58G.setUpstreamAmount(upstream);
        }
        if (length >= 12 + 4) {
            int downstream = data[12] & 0xff | (data[13] << 8 & 0xff00) | (data[14] << 16 & 0xff0000) | (data[15] << 24 & 0xff000000);
            param58G.setDownStreamAmount(downstream);
        }
        if (length >= 16 + 4) {
            int sendSpeed = data[16] & 0xff | (data[17] << 8 & 0xff00) | (data[18] << 16 & 0xff0000) | (data[19] << 24 & 0xff000000);
            param58G.setUpstreamBandWidth(sendSpeed);
        }
        if (length >= 20 + 4) {
            int receiveSpeed = data[20] & 0xff | (data[21] << 8 & 0xff00) | (data[22] << 16 & 0xff0000) | (data[23] << 24 & 0xff000000);
            param58G.setDownstreamBandWidth(receiveSpeed);
        }
        if (length >= 24 + 4) {
            int signalStrength = data[24] & 0xff | (data[25] << 8 & 0xff00) | (data[26] << 16 & 0xff0000) | (data[27] << 24 & 0xff000000);
            param58G.setSignalStrength(signalStrength);
        }
        if (length >= 28 + 4) {
            int frequency = data[28] & 0xff | (data[29] << 8 & 0xff00) | (data[30] << 16 & 0xff0000) | (data[31] << 24 & 0xff000000);
            param58G.setFrequency(frequency);
        }
        if (length >= 32 + 4) {
            int channelNum = data[32] & 0xff | (data[33] << 8 & 0xff00) | (data[34] << 16 & 0xff0000) | (data[35] << 24 & 0xff000000);
            param58G.setChannel(channelNum);
        }
        // Same layout as parse58GParam, but reported through onRelayAirUnitParam.
        if (protocolListener != null) {
            protocolListener.onRelayAirUnitParam(param58G);
        } else {
            Logcat.w("WirelessRCParser", "mProtocolListener == null!!!");
        }
    }

    public final void parse24GParam(byte[] data) {
        // Fields in order: frequency, then six more 32-bit little-endian values at 4-byte steps,
        // each set only when present; a 12-byte payload sets frequency, loss rate and valid
        // packets.
        if (data == null || data.length < 4) {
            return;
        }

        int length = data.length;
        Param24G param24G = new Param24G();
        // Example: bytes 0x88,0x13,0x00,0x00 give frequency 5000.
        int frequency = (data[0] & 0xff) | (data[1] << 8 & 0xff00) | ((data[2] << 16) & 0xff0000) | (data[3] << 24 & 0xff000000);
        param24G.setFrequency(frequency);
        if (length >= 4 + 4) {
            int lossRate = (data[4] & 0xff) | (data[5] << 8 & 0xff00) | (data[6] << 16 & 0xff0000) | (data[7] << 24 & 0xff000000);
            param24G.setLossRate(lossRate);
        }
        if (length >= 8 + 4) {
            int validPkg = (data[8] & 0xff) | (data[9] << 8 & 0xff00) | (data[10] << 16 & 0xff0000) | (data[11] << 24 & 0xff000000);
            param24G.setValidPkg(validPkg);
        }
        if (length >= 12 + 4) {
            int unValidPkg = (data[12] & 0xff) | (data[13] << 8 & 0xff00) | (data[14] << 16 & 0xff0000) | (data[15] << 24 & 0xff000000);
            // The fourth field is stored through setValidPkgRate, the sixth through setDownload
            // and the seventh through setVideoDownload.
            param24G.setValidPkgRate(unValidPkg);
        }
        if (length >= 16 + 4) {
            int upstream = (data[16] & 0xff) | (data[17] << 8 & 0xff00) | (data[18] << 16 & 0xff0000) | (data[19] << 24 & 0xff000000);
            param24G.setUpload(upstream);
        }
        if (length >= 20 + 4) {
            int duplex = (data[20] & 0xff) | (data[21] << 8 & 0xff00) | (data[22] << 16 & 0xff0000) | (data[23] << 24 & 0xff000000);
            param24G.setDownload(duplex);
        }
        if (length >= 24 + 4) {
            int download = (data[24] & 0xff) | (data[25] << 8 & 0xff00) | (data[26] << 16 & 0xff0000) | (data[27] << 24 & 0xff000000);
            param24G.setVideoDownload(download);
        }
        // Without a listener the result is dropped silently, whereas the other decoders log a
        // warning.
        if (protocolListener != null) {
            protocolListener.onParam24G(param24G);
        }
    }

    /**
     * Layout identical to parseRelayParam; results go to onParam58G.
     */
    public final void parse58GParam(byte[] data) {
        if (data == null || data.length < 4) {
            return;
        }
        int length = data.length;
        Param58G param58G = new Param58G();
        int msb = (data[2] << 16) & 0xff0000;
        int lsb = data[1] << 8 & 0xff00;
        int hhsb = (data[3] << 24) & 0xff000000;
        param58G.setSignal(data[0] & 0xff | lsb | msb | hhsb);
        if (length >= 4 + 4) {
            int delay = data[4] & 0xff | (data[5] << 8 & 0xff00) | (data[6] << 16 & 0xff0000) | (data[7] << 24 & 0xff000000);
            param58G.setDelayTime(delay);
        }
        if (length >= 8 + 4) {
            int upstream = data[8] & 0xff | (data[9] << 8 & 0xff00) | (data[10] << 16 & 0xff0000) | (data[11] << 24 & 0xff000000);
            param58G.setUpstreamAmount(upstream);
        }
        if (length >= 12 + 4) {
            int downstream = data[12] & 0xff | (data[13] << 8 & 0xff00) | (data[14] << 16 & 0xff0000) | (data[15] << 24 & 0xff000000);
            param58G.setDownStreamAmount(downstream);
        }
        if (length >= 16 + 4) {
            int sendSpeed = data[16] & 0xff | (data[17] << 8 & 0xff00) | (data[18] << 16 & 0xff0000) | (data[19] << 24 & 0xff000000);
            param58G.setUpstreamBandWidth(sendSpeed);
        }
        if (length >= 20 + 4) {
            int receiveSpeed = data[20] & 0xff | (data[21] << 8 & 0xff00) | (data[22] << 16 & 0xff0000) | (data[23] << 24 & 0xff000000);
            param58G.setDownstreamBandWidth(receiveSpeed);
        }
        if (length >= 24 + 4) {
            int signalStrength = data[24] & 0xff | (data[25] << 8 & 0xff00) | (data[26] << 16 & 0xff0000) | (data[27] << 24 & 0xff000000);
            param58G.setSignalStrength(signalStrength);
        }
        if (length >= 28 + 4) {
            int frequency = data[28] & 0xff | (data[29] << 8 & 0xff00) | (data[30] << 16 & 0xff0000) | (data[31] << 24 & 0xff000000);
            param58G.setFrequency(frequency);
        }
        if (length >= 32 + 4) {
            int channelNum = data[32] & 0xff | (data[33] << 8 & 0xff00) | (data[34] << 16 & 0xff0000) | (data[35] << 24 & 0xff000000);
            param58G.setChannel(channelNum);
        }
        if (protocolListener != null) {
            protocolListener.onParam58G(param58G);
        } else {
            Logcat.w("WirelessRCParser", "mProtocolListener == null!!!");
        }
    }

    public final ParseResult parseDecodeConfig(byte[] data) {
        // Null data returns null without notifying the listener.
        if (data == null) {
            return null;
        }
        // The config object is reused, so fields missing from a shorter payload keep their values
        // from an earlier command 43.
        if (decodeConfig == null) {
            decodeConfig = new DecodeConfig();
        }
        int length = data.length;
        if (length >= 2) {
            // Rates are 16-bit little-endian hundredths: bytes 0x2C,0x01 give 300, stored as 3.0.
            int decodeRate1 = data[0] & 0xff | (data[1] << 8 & 0xff00);
            decodeConfig.setDecodeRate1(decodeRate1 / 100f);
        }
        if (length >= 4) {
            int decodeRate2 = data[2] & 0xff | (data[3] << 8 & 0xff00);
            decodeConfig.setDecodeRate2(decodeRate2 / 100f);
        }
        if (length >= 6) {
            int decodeRate3 = data[4] & 0xff | (data[5] << 8 & 0xff00);
            decodeConfig.setDecodeRate3(decodeRate3 / 100f);
        }
        if (length >= 8) {
            int msb = (data[7] << 8) & 0xff00;
            int lsb = data[6] & 0xff;
            int decodeRate4 = lsb | msb;
            decodeConfig.setDecodeRate4(decodeRate4 / 100f);
        }
        if (length >= 9) {
            // Cache levels are single unsigned bytes at indices 8–12, each set only when present.
            int cacheL1 = data[8] & 0xff;
            decodeConfig.setCacheL1(cacheL1);
        }
        if (length >= 10) {
            int cacheL2 = data[9] & 0xff;
            decodeConfig.setCacheL2(cacheL2);
        }
        if (length >= 11) {
            int cacheL3 = data[10] & 0xff;
            decodeConfig.setCacheL3(cacheL3);
        }
        if (length >= 12) {
            int cacheL4 = data[11] & 0xff;
            decodeConfig.setCacheL4(cacheL4);
        }
        if (length >= 13) {
            int cacheL5 = data[12] & 0xff;
            decodeConfig.setCacheL5(cacheL5);
        }
        Logcat.d("WirelessRCParser", "parseDecodeConfig, mDecodeConfig: " + decodeConfig);
        if (protocolListener != null) {
            protocolListener.onDecodeConfig(decodeConfig);
        }
        // Requires mWrapper's protocol to be an AppLayerProtocol, or the cast throws
        // ClassCastException; the mode request built here is returned through parse to the caller.
        return AppLayerProtocol.createModeRequest((AppLayerProtocol) mWrapper.getProtocol());
    }

    @Override
    public void release() {
        // Releases the OSD parser and clears the auth flag and listeners, so a later
        // authentication result notifies again.
        super.release();
        if (relayHandler != null) {
            relayHandler.release();
        }
        authenticated = false;
        protocolListener = null;
        authListener = null;
        pendingVideoSource = null;
    }

    public void setCyraRiaListener(IRCProtocolListener listener) {
        protocolListener = listener;
    }

    public void setVideoSource(ParseListener listener) {
        // Before the first command 138 there is no OSD parser, so the listener is held until one
        // is created.
        if (relayHandler == null) {
            pendingVideoSource = listener;
        } else {
            relayHandler.setListener(listener);
        }
    }

    /**
     * Called once, on the first authentication result after construction or release.
     */
    public void setAuthenticationListener(SuccessListener listener) {
        authListener = listener;
    }
}
