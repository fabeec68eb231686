/*
 * Wired frame layout, version 2: a 14-byte header with the command id at byte 9 and a
 * little-endian 16-bit payload length at bytes 5–6, with the payload starting at byte 14.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import app.util.ByteUtils;

public class WiredRCParserV2 extends WiredRCParser {

    public WiredRCParserV2(Context context, int layout) {
        super(context, layout);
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
        int msb = (data[6] << 8) & 0xff00;
        int lsb = data[5] & 0xff;
        return msb | lsb;
    }

    @Override
    public byte[] getProtocolData(byte[] data, int length) {
        // A negative length (from a short frame) or a payload running past the frame end gives an
        // empty array.
        if (data == null || length < 0 || data.length - 14 < length) {
            return new byte[0];
        }
        return ByteUtils.copyRange(data, 14, length);
    }
}
