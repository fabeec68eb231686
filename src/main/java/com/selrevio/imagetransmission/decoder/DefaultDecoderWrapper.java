package com.selrevio.imagetransmission.decoder;

/**
 * Wrapper for frames that come with a time difference (RTP): each frame waits in the queue for
 * the pacing of the dispatch task, then goes to the decoder.
 */
public class DefaultDecoderWrapper extends DecoderWrapper {

    public int frameSize;

    public DefaultDecoderWrapper(BaseVideoDecoder decoder, int connectionType) {
        super(decoder, connectionType);
    }

    /**
     * timestamp is the time in ms since the previous frame.
     */
    @Override
    public void onFrame(byte[] frame, int timestamp) {
        super.onFrame(frame, timestamp);
        frameCount++;
        enqueueFrame(new FrameData(frame, timestamp));
    }

    @Override
    public long decodeTime(byte[] frameData) {
        long start = System.currentTimeMillis();

        frameSize = frameData.length;

        if (decoder != null) {
            decoder.dumpFrame(frameData);
        }

        submitFrame(frameData);

        return System.currentTimeMillis() - start;
    }

    public int getFrameSize() {
        return frameSize;
    }
}
