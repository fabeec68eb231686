package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.decoder.BaseVideoDecoder;
import com.selrevio.imagetransmission.log.Logcat;

import app.cyraria.ParseResult;
import app.transmission.udp.ProtocolWrapper;
import parse.ParseListener;

/**
 * The RC link over USB. The subclass reads the framing (LegacyWiredRCParser: 8-byte header,
 * WiredRCParserV2: 14-byte header); cmd 35 carries one video frame for the decoder, and the link
 * status commands are those of the wireless RC link.
 */
public abstract class WiredRCParser extends RcDecoderParser {

    private final WirelessRCParser statusParser;

    // layout: which of the two framings the subclass reads; the subclass itself fixes it
    public WiredRCParser(Context context, int layout) {
        super(context);
        statusParser = new WirelessRCParser(context);
    }

    public abstract int getCmdId(byte[] data);

    public abstract int gteProtocolDataLen(byte[] data);

    public abstract byte[] getProtocolData(byte[] data, int length);

    @Override
    public synchronized ParseResult parse(byte[] data) {
        int cmdId = getCmdId(data);
        int len = gteProtocolDataLen(data);
        byte[] protocolData = getProtocolData(data, len);
        if (len != protocolData.length) {
            Logcat.e("WiredRCParser", "length from protocol not equals to data real length");
            return null;
        }
        if (cmdId == 35) {
            if (mDecoder != null) {
                mDecoder.dumpFrame(protocolData);
            }
            return null;
        }
        return statusParser.parseCommand(cmdId, protocolData);
    }

    public void setCyraRiaListener(IRCProtocolListener listener) {
        statusParser.setCyraRiaListener(listener);
    }

    // the OSD telemetry (cmd 138) listener
    public void setVideoSource(ParseListener listener) {
        statusParser.setVideoSource(listener);
    }

    @Override
    public void setWrapper(ProtocolWrapper wrapper) {
        super.setWrapper(wrapper);
        statusParser.setWrapper(wrapper);
    }

    @Override
    public void onDecoderUpdated(BaseVideoDecoder decoder) {
    }

    @Override
    public void release() {
        super.release();
        statusParser.release();
    }
}
