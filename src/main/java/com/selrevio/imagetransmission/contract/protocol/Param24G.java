/*
 * Holds seven int values describing the 2.4G link. It has setters but no getters, so toString is
 * the only way the values can be read back.
 */
package com.selrevio.imagetransmission.contract.protocol;

/**
 * Status of the 2.4G control link, as the RC link reports it.
 */
public class Param24G {
    /**
     * Every field starts at 0, the Java default, until its setter is called. No range is checked.
     */
    private int frequency;
    private int lossRate;
    private int validPkg;
    private int validPkgRate;
    private int upload;
    private int download;
    private int videoDownload;

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLossRate(int lossRate) {
        this.lossRate = lossRate;
    }

    public void setValidPkg(int validPkg) {
        this.validPkg = validPkg;
    }

    public void setValidPkgRate(int validPkgRate) {
        this.validPkgRate = validPkgRate;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setVideoDownload(int videoDownload) {
        this.videoDownload = videoDownload;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order. A field that was never set shows as 0.
        return "Param24G{" +
                "frequency=" + frequency +
                ", lossRate=" + lossRate +
                ", validPkg=" + validPkg +
                ", validPkgRate=" + validPkgRate +
                ", upload=" + upload +
                ", download=" + download +
                ", videoDownload=" + videoDownload +
                '}';
    }
}
