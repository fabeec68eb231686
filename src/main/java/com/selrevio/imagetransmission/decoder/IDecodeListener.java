package com.selrevio.imagetransmission.decoder;

public interface IDecodeListener {

    /**
     * technology 0 is the hard decoder; errorCode 1 means its codec could not be created.
     */
    void onDecodeFailed(int technology, int errorCode);

}
