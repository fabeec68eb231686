package com.selrevio.imagetransmission.decoder;

/**
 * Pacing of the frame queue: up to cacheL1..L4 queued frames, the wait before a frame is scaled by
 * decodeRate1..4; up to cacheL5 no wait; above it the queue is cut back to key frames. The defaults
 * are those the RC link starts with until it sends its own (cmd 43).
 */
public class DecodeConfig {

    private int cacheL1 = 2;
    private int cacheL2 = 4;
    private int cacheL3 = 6;
    private int cacheL4 = 8;
    private int cacheL5 = 20;

    private float decodeRate1 = 1.3f;
    private float decodeRate2 = 1.5f;
    private float decodeRate3 = 1.1f;
    private float decodeRate4 = 0.8f;

    public int getCacheL1() {
        return cacheL1;
    }

    public void setCacheL1(int cacheL1) {
        this.cacheL1 = cacheL1;
    }

    public int getCacheL2() {
        return cacheL2;
    }

    public void setCacheL2(int cacheL2) {
        this.cacheL2 = cacheL2;
    }

    public int getCacheL3() {
        return cacheL3;
    }

    public void setCacheL3(int cacheL3) {
        this.cacheL3 = cacheL3;
    }

    public int getCacheL4() {
        return cacheL4;
    }

    public void setCacheL4(int cacheL4) {
        this.cacheL4 = cacheL4;
    }

    public int getCacheL5() {
        return cacheL5;
    }

    public void setCacheL5(int cacheL5) {
        this.cacheL5 = cacheL5;
    }

    public float getDecodeRate1() {
        return decodeRate1;
    }

    public void setDecodeRate1(float decodeRate1) {
        this.decodeRate1 = decodeRate1;
    }

    public float getDecodeRate2() {
        return decodeRate2;
    }

    public void setDecodeRate2(float decodeRate2) {
        this.decodeRate2 = decodeRate2;
    }

    public float getDecodeRate3() {
        return decodeRate3;
    }

    public void setDecodeRate3(float decodeRate3) {
        this.decodeRate3 = decodeRate3;
    }

    public float getDecodeRate4() {
        return decodeRate4;
    }

    public void setDecodeRate4(float decodeRate4) {
        this.decodeRate4 = decodeRate4;
    }

    @Override
    public String toString() {
        return "DecodeConfig{" +
                "cacheL1=" + cacheL1 +
                ", cacheL2=" + cacheL2 +
                ", cacheL3=" + cacheL3 +
                ", cacheL4=" + cacheL4 +
                ", cacheL5=" + cacheL5 +
                ", decodeRate1=" + decodeRate1 +
                ", decodeRate2=" + decodeRate2 +
                ", decodeRate3=" + decodeRate3 +
                ", decodeRate4=" + decodeRate4 +
                '}';
    }
}
