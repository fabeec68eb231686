/*
 * Describes a change to the RTSP URL at a given index. The index is fixed at construction, while
 * the URL string and a force-surface-update flag are filled in later through setters.
 */
package event;

public class RtspUrlChangeEvent {
    public String mRtspUrl;
    public int mUrlIndex;
    public boolean mForceUpdateSurface = false;

    /**
     * The URL stays null and the force flag false until their setters run.
     */
    public RtspUrlChangeEvent(int urlIndex) {
        mUrlIndex = urlIndex;
    }

    public String getRtspUrl() {
        return mRtspUrl;
    }

    public int getUrlIndex() {
        return mUrlIndex;
    }

    public boolean isForceUpdateSurface() {
        return mForceUpdateSurface;
    }

    public void setForceUpdateSurface(boolean forceUpdateSurface) {
        mForceUpdateSurface = forceUpdateSurface;
    }

    public void setRtspUrl(String rtspUrl) {
        mRtspUrl = rtspUrl;
    }

    @Override
    public String toString() {
        return "RtspUrlChangeEvent{" +
                "mRtspUrl='" + mRtspUrl + '\'' +
                ", mUrlIndex=" + mUrlIndex +
                ", mForceUpdateSurface=" + mForceUpdateSurface +
                '}';
    }
}
