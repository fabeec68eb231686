/*
 * Legacy wired frame layout: an 8-byte header with the command id at byte 7 and a little-endian
 * 16-bit payload length at bytes 3–4, with the payload starting at byte 8.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import app.util.ByteUtils;

public class LegacyWiredRCParser extends WiredRCParser {

    public LegacyWiredRCParser(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public int getCmdId(byte[] data) {
        if (data == null || data.length <= 7) {
            return -1;
        }
        return data[7] & 0xff;
    }

    @Override
    public int gteProtocolDataLen(byte[] data) {
        if (data == null || data.length < 8) {
            return -1;
        }
        // Example: data[3]=0x10 and data[4]=0x02 give 0x0210, a 528-byte payload.
        int msb = (data[4] << 8) & 0xff00;
        int lsb = data[3] & 0xff;
        return msb | lsb;
    }

    @Override
    public byte[] getProtocolData(byte[] data, int length) {
        if (data == null || length < 0 || data.length - 8 < length) {
            return new byte[0];
        }
        return ByteUtils.copyRange(data, 8, length);
    }
}
