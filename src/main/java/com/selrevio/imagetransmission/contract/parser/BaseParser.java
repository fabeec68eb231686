package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import app.cyraria.ParseResult;
import app.transmission.udp.ProtocolWrapper;

/**
 * Turns one framed packet into callbacks; what it returns is written back as the answer when the
 * packet asks for one. The link statistics are 0 unless the parser counts them.
 */
public abstract class BaseParser {

    public Context mContext;
    public ProtocolWrapper mWrapper;

    public BaseParser(Context context) {
        mContext = context;
    }

    public abstract ParseResult parse(byte[] data);

    public void release() {
    }

    public void setWrapper(ProtocolWrapper wrapper) {
        mWrapper = wrapper;
    }

    public int getSeq() {
        return 0;
    }

    public long getLossCount() {
        return 0;
    }

    public int getFrameSize() {
        return 0;
    }
}
