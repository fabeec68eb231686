/*
 * Plain holder describing a decoder format: a name, an integer media mime, and a frame width and
 * height, all public fields, with accessors only for name and mime and a toString for logging.
 */
package com.selrevio.imagetransmission.decoder;

public class DecodeFormat {

    public String name;//解码器名称
    public int mediaMime;//解码格式
    public int width;
    public int height;

    public int getMediaMime() {
        return mediaMime;
    }

    public String getName() {
        return name;
    }

    public void setMediaMime(int mediaMime) {
        this.mediaMime = mediaMime;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DecodeFormat{" +
                "mName='" + name + '\'' +
                "mMediaMime='" + mediaMime + '\'' +
                ", mWidth=" + width +
                ", mHeight=" + height +
                '}';
    }
}
