/*
 * Wraps another decoder: each incoming chunk is queued as a FrameData. When processed, it is
 * passed to the inner decoder's dumpFrame and then to submitFrame, and the elapsed milliseconds
 * are returned.
 */
package com.selrevio.imagetransmission.decoder;

import com.selrevio.imagetransmission.contract.parser.RCParserBase;

public class ParserDecoder extends DecoderWrapper {


    public RCParserBase parser;

    public ParserDecoder(BaseVideoDecoder decoder, RCParserBase parser) {
        super(decoder, 2);

        this.parser = parser;
    }

    @Override
    public void onData(byte[] data) {
        super.onData(data);
        enqueueFrame(new FrameData(data, 0));
    }

    @Override
    public long decodeTime(byte[] frameData) {
        long start = System.currentTimeMillis();

        // dropCount is reused here to hold the latest frame's byte length, which getDataLength
        // returns.
        dropCount = frameData.length;

        if (decoder != null) {
            decoder.dumpFrame(frameData);
        }

        submitFrame(frameData);

        return System.currentTimeMillis() - start;
    }

    public int getDataLength() {
        return this.dropCount;
    }
}
