/*
 * Carries what RtspResponse.parseSdp finds in a session description: the video and audio control
 * track names and the video rtpmap. Each field stays null when the SDP lacks that part. RtpMap
 * splits an rtpmap line into payload type, mime and sample rate.
 */
package rtsp;

public class SdpInfo {
    public String sessionId;
    public String videoTrack;
    public String audioTrack;
    public RtpMap rtpMap;

    public RtpMap getRtpMap() {
        return rtpMap;
    }

    public String getVideoTrack() {
        return videoTrack;
    }

    public void setAudioTrack(String aTrackName) {
        audioTrack = aTrackName;
    }

    public void setRtpMap(RtpMap aMap) {
        rtpMap = aMap;
    }

    public void setVideoTrack(String aTrackName) {
        videoTrack = aTrackName;
    }

    @Override
    public String toString() {
        return "SDPInfo{" +
                "mSessionId='" + sessionId + '\'' +
                ", mVideoTrack='" + videoTrack + '\'' +
                ", mAudioTrack='" + audioTrack + '\'' +
                ", mRtpMap='" + rtpMap + '\'' +
                '}';
    }

    /**
     * fieldName holds the SDP attribute name, which each subclass sets in its constructor.
     */
    public static class SdpAttribute {
        public String fieldName;
    }

    static public class RtpMap extends SdpAttribute {
        /**
         * payloadType takes this static value when an RtpMap is built, so changing it affects only
         * RtpMaps created afterwards. parseSdp always overwrites it with the number from the line.
         */
        public static int defaultPayloadType = 96;

        public int payloadType = defaultPayloadType;
        public String mime;
        /**
         * Left at 0 when the rtpmap value has no slash-separated rate part.
         */
        public long sampleRate;

        public RtpMap() {
            super();
            fieldName = "rtpmap";
        }

        public String getMime() {
            return mime;
        }

        public int getPayloadType() {
            return payloadType;
        }

        public void setMime(String aMime) {
            mime = aMime;
        }

        public void setPayloadType(int aType) {
            payloadType = aType;
        }

        public void setSampleRate(long aRate) {
            sampleRate = aRate;
        }

        @Override
        public String toString() {
            // The payload type and sample rate print as bare numbers. The mime and field name are
            // quoted, and an unset mime prints as null.
            return "RtpMap{" +
                    "mFieldName='" + fieldName + '\'' +
                    ", mPayloadType=" + payloadType +
                    ", mMime='" + mime + '\'' +
                    ", mSampleRate=" + sampleRate +
                    '}';
        }
    }
}
