package app.usb;

/**
 * Gets each frame after the decoder has taken it.
 */
public interface VideoFrameListener {

    void onFrame(byte[] frame);

}
