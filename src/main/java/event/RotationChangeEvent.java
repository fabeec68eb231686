/*
 * Carries a URL type fixed at construction and a rotated flag that is set afterwards through
 * setRotated.
 */
package event;

public class RotationChangeEvent {
    public int mUrlType;
    public boolean mRotated;

    /**
     * mRotated is not set here, so it reads false until setRotated is called.
     */
    public RotationChangeEvent(int urlType) {
        mUrlType = urlType;
    }

    public int getUrlType() {
        return mUrlType;
    }

    public boolean isRotated() {
        return mRotated;
    }

    public void setRotated(boolean rotated) {
        mRotated = rotated;
    }

    @Override
    public String toString() {
        return "RotationChangeEvent{" +
                "mRotated=" + mRotated +
                ", mUrlType=" + mUrlType +
                '}';
    }
}
