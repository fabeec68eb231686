/*
 * Frame parsing template: parse asks the subclass hooks for the command id, the declared payload
 * length and a copy of the payload. It dispatches to parseCommand only when the copy's length
 * equals the declared length. The method is synchronized, so one parser handles one frame at a
 * time.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import app.cyraria.ParseResult;

import com.selrevio.imagetransmission.log.Logcat;

public abstract class FramedRCParser extends BaseParser {

    public FramedRCParser(Context context) {
        super(context);
    }

    @Override
    public synchronized ParseResult parse(byte[] data) {
        int cmdId = getCmdId(data);
        int len = gteProtocolDataLen(data);
        byte[] protocolData = getProtocolData(data, len);
        // In WirelessRCParser a frame too short for its header gives length -1 and an empty copy,
        // so it fails this check and parse returns null.
        if (len != protocolData.length) {
            Logcat.e("RCParamParser", "length from protocol not equals to data real length");
            return null;
        }
        return parseCommand(cmdId, protocolData);
    }

    public abstract int getCmdId(byte[] data);

    public abstract int gteProtocolDataLen(byte[] data);

    public abstract byte[] getProtocolData(byte[] data, int length);

    public abstract ParseResult parseCommand(int cmdIndex, byte[] data);

    @Override
    public void release() {
        super.release();
    }
}
