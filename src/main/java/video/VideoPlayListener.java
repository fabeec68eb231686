package video;

/**
 * What the video views report to the camera side (CameraObserver). The views also named it
 * listener.VideoPlayListener; the method names are those of its implementation.
 */
public interface VideoPlayListener {

    /** The full-screen view now shows camera cameraIndex (1 or 2). */
    void onCameraChanged(int cameraIndex);

    /** Third quick tap on the full-screen view. */
    void onDoubleTap();

    /** Double tap in the middle of the full-screen view; true when handled. */
    boolean onSingleTap();

    /** A rectangle dragged from (left, top) to (right, bottom), screen coordinates. */
    void onRectSelected(int left, int top, int right, int bottom);

    /** The thermal window was closed. */
    void onRectCleared();

    /** A drag on the full-screen view ended. */
    void onGimbalRotateStop();

    /** A single tap at (x, y), screen coordinates. */
    void onTouchPoint(int x, int y);

    /** A drag on the full-screen view, (x, y) from where it started. */
    void onGimbalRotate(int x, int y);
}
