/*
 * Holds nine int values describing a 5.8G link. Each field has its own setter and no value is
 * checked. Eight fields have getters; frequency has none and can only be read through toString.
 */
package com.selrevio.imagetransmission.contract.protocol;

/**
 * Status of the 5.8G image link (and of the relay air unit), as the RC link reports it.
 */
public class Param58G {
    /**
     * signal and signalStrength are separate fields, set on their own. Neither one is derived from
     * the other.
     */
    private int signal;
    private int delayTime;
    private int upstreamAmount;
    private int downStreamAmount;
    private int upstreamBandWidth;
    private int downstreamBandWidth;
    /**
     * Like every field here, it starts at 0 until set.
     */
    private int signalStrength;
    private int frequency;
    private int channel;

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getUpstreamAmount() {
        return upstreamAmount;
    }

    public void setUpstreamAmount(int upstreamAmount) {
        this.upstreamAmount = upstreamAmount;
    }

    public int getDownStreamAmount() {
        return downStreamAmount;
    }

    public void setDownStreamAmount(int downStreamAmount) {
        this.downStreamAmount = downStreamAmount;
    }

    public int getUpstreamBandWidth() {
        return upstreamBandWidth;
    }

    public void setUpstreamBandWidth(int upstreamBandWidth) {
        this.upstreamBandWidth = upstreamBandWidth;
    }

    public int getDownstreamBandWidth() {
        return downstreamBandWidth;
    }

    public void setDownstreamBandWidth(int downstreamBandWidth) {
        this.downstreamBandWidth = downstreamBandWidth;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * frequency has a setter but no getter, so outside code can see it only in toString.
     */
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Lists all nine fields in declaration order, frequency included, and shows 0 for any
        // field that was never set.
        return "Param58G{" +
                "signal=" + signal +
                ", delayTime=" + delayTime +
                ", upstreamAmount=" + upstreamAmount +
                ", downStreamAmount=" + downStreamAmount +
                ", upstreamBandWidth=" + upstreamBandWidth +
                ", downstreamBandWidth=" + downstreamBandWidth +
                ", signalStrength=" + signalStrength +
                ", frequency=" + frequency +
                ", channel=" + channel +
                '}';
    }
}
