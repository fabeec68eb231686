/*
 * Holds RTSP responses and parses them. Static helpers fill a response from its status line and
 * header text, and parseSdp pulls track names and the video rtpmap out of SDP text. parseSdp reads
 * that text from the response's sessionId field, which parseSessionId sets, so parseSessionId must
 * be called first. Regex strings come from getters, and several of them are compiled once into
 * shared static patterns. toText rebuilds the status line and headers for sending.
 */
package rtsp;

import android.text.TextUtils;

import com.selrevio.imagetransmission.log.Logcat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RTSP协议响应.
 */
public class RtspResponse extends RtspMessage {
    /**
     * Compiled once at class load. A Pattern is immutable and each matcher() call has its own
     * state, so one instance serves every call.
     */
    public static Pattern originPattern = Pattern.compile(getOriginPattern());
    public static Pattern mediaPattern = Pattern.compile(getMediaPattern());
    public static Pattern videoPattern = Pattern.compile(getVideoPattern());
    public static Pattern audioPattern = Pattern.compile(getAudioPattern());

    public int code;
    public String phrase;

    public RtspResponse() {
        super();
    }

    public static String getBodyPattern() {
        // Matches the blank line after the headers, then one or more non-empty CR LF lines.
        return "\r\n\r\n(.+\r\n)+";
    }

    public static String getAudioPattern() {
        // Runs from an m=audio line through one or more lines to an a= line. Unlike the video
        // pattern it does not stop at a following m= line, so it can take in a later media
        // section.
        return "m=audio.+\r\n(.+\r\n)+a=.+\r\n";
    }

    public static String getMediaPattern() {
        // The match starts at the first m= line. Because the middle group is greedy, it runs to
        // the last a= line of the contiguous block, so one match covers every media section that
        // follows.
        return "m=.+\r\n(.+\r\n)*(a=.+\r\n)+";
    }

    public static String getVideoPattern() {
        // Later lines must not start with m, so the match ends before the next m= section.
        return "m=video.+\r\n([^m].+\r\n)*a=.+\r\n";
    }

    public static int getResponseHeaderLength() {
        // 15 + 4 literal characters = 19, plus 9 for CSeq = 28.
        return "RTSP/1.0 200 OK\\r\\n".getBytes().length +
                RtspHeaders.getCSeqHeaderLength();
    }

    public static String getStatusPattern() {
        // Group 1 captures the numeric status code. The unescaped dot between the version digits
        // matches any character.
        return "RTSP/\\d.\\d (\\d+) .+";
    }

    /**
     * Returns null for a null response or an empty sessionId. Otherwise it always returns an
     * SdpInfo, and any part that is not found stays null.
     */
    public static SdpInfo parseSdp(RtspResponse response) {
        if (response == null ||
                TextUtils.isEmpty(response.getSessionId())) {
            return null;
        }

        String sdpBody = response.getSessionId();

        SdpInfo sdpInfo = new SdpInfo();

        Matcher mediaMatcher = mediaPattern.matcher(sdpBody);
        boolean hasInfo = mediaMatcher.find();
        if (hasInfo) {
            String mediaInfoStr = mediaMatcher.group();
            Logcat.d("RtspResponse", "mediaInfo: " + mediaInfoStr);

            Matcher videoMatcher = videoPattern.matcher(mediaInfoStr);
            if (videoMatcher.find()) {
                String videoInfoStr = videoMatcher.group();
                Logcat.d("RtspResponse", "videoInfoStr: " + videoInfoStr);
                int controlIndex = videoInfoStr.indexOf("a=control:");
                Logcat.d("RtspResponse", "controlIndex: " + controlIndex);
                if (controlIndex != -1) {
                    // 10 is the length of "a=control:". On Android the line separator is LF, and
                    // the pattern makes every line end in CR LF, so the LF is found and trim drops
                    // the CR. For example, "a=control:trackID=1" gives "trackID=1".
                    String videoTrack = videoInfoStr.substring(controlIndex + 10,
                            videoInfoStr.indexOf(System.lineSeparator(), controlIndex)).trim();
                    Logcat.d("RtspResponse", "videoTrack: " + videoTrack);
                    sdpInfo.setVideoTrack(videoTrack);
                } else {
                    Logcat.d("RtspResponse", "a=control: not found in audio info");
                }

                int rtpMapIndex = videoInfoStr.indexOf("a=rtpmap:");
                if (rtpMapIndex != -1) {
                    // 9 is the length of "a=rtpmap:", and only the first rtpmap in the video
                    // section is read. For example, "96 H264/90000" gives payload type 96, mime
                    // H264 and rate 90000. A first token that is not a number throws
                    // NumberFormatException.
                    String rtpMapStr = videoInfoStr.substring(rtpMapIndex + 9,
                            videoInfoStr.indexOf(System.lineSeparator(), rtpMapIndex)).trim();
                    Logcat.d("RtspResponse", "rtpMap: " + rtpMapStr);
                    if (!TextUtils.isEmpty(rtpMapStr)) {
                        String[] params = rtpMapStr.split(" ");
                        int paramSize = params.length;
                        SdpInfo.RtpMap rtpMap = new SdpInfo.RtpMap();
                        if (paramSize > 0) {
                            rtpMap.setPayloadType(Integer.parseInt(params[0]));
                        }
                        if (paramSize > 1) {
                            // Only the first two parts of the slash-separated list are used, so
                            // "MPEG4-GENERIC/44100/2" gives the mime and 44100, and the trailing
                            // part is ignored.
                            String[] mimeAndRate = params[1].split("/");
                            int mimeSize = mimeAndRate.length;
                            if (mimeSize > 0) {
                                rtpMap.setMime(mimeAndRate[0]);
                            }
                            if (mimeSize > 1) {
                                rtpMap.setSampleRate(Long.parseLong(mimeAndRate[1]));
                            }
                        }

                        sdpInfo.setRtpMap(rtpMap);
                    }
                }
            } else {
                Logcat.d("RtspResponse", "video info not found!!!");
            }

            // The audio pattern is run on the media match, not on the whole SDP text.
            Matcher audioMatcher = audioPattern.matcher(mediaInfoStr);
            if (audioMatcher.find()) {
                String audioInfoStr = audioMatcher.group();
                int controlIndex = audioInfoStr.indexOf("a=control:");
                if (controlIndex != -1) {
                    String audioTrack = audioInfoStr.substring(controlIndex + 10,
                            audioInfoStr.indexOf(System.lineSeparator(), controlIndex)).trim();
                    Logcat.d("RtspResponse", "audioTrack: " + audioTrack);
                    sdpInfo.setAudioTrack(audioTrack);
                } else {
                    Logcat.d("RtspResponse", "a=control: not found in audio info");
                }
            } else {
                Logcat.d("RtspResponse", "audio info not found!!!");
            }
        } else {
            Logcat.d("RtspResponse", "media info not found!!!");
        }

        Logcat.d("RtspResponse", "parsed sdpInfo: " + sdpInfo);

        return sdpInfo;
    }

    public static String getOriginPattern() {
        return "(o=.+)";
    }

    public static void parseSessionId(RtspResponse response, String sessionId) {
        // Empty input leaves any earlier session id in place.
        if (TextUtils.isEmpty(sessionId)) return;

        response.setSessionId(sessionId);
    }

    /**
     * Lines are split on the platform separator, which is LF on Android, and the leftover CR is
     * removed by trim. Lines without ": ", such as the status line or a blank line, are skipped.
     * If a value itself contains ": ", only the text before it is kept.
     */
    public static void parseHeaders(RtspResponse response, String headers) {
        if (TextUtils.isEmpty(headers)) return;

        String[] headerList = headers.split(System.lineSeparator());
        for (String headerItem : headerList) {
            String[] headerNode = headerItem.split(": ");
            int length = headerNode.length;
            if (length > 1) {
                response.addHeader(headerNode[0], headerNode[1].trim());
            }
        }
    }

    public static void parseStatusLine(RtspResponse response, String statusLine) {
        if (TextUtils.isEmpty(statusLine)) return;

        // The split is on the first two spaces: "RTSP/1.0 200 OK" gives the version, code 200 and
        // "OK". "Not Found" is kept whole, and a non-numeric code throws.
        String[] params = statusLine.split(" ", 3);
        int paramSize = params.length;
        if (paramSize > 0) {
            if (response == null) {
                response = new RtspResponse();
            }
            response.setVersion(params[0]);
        }

        if (paramSize > 1) {
            response.setCode(Integer.parseInt(params[1]));
        }

        if (paramSize > 2) {
            response.setPhrase(params[2]);
        }
    }

    @Override
    public byte[] toBytes() {
        // Encodes with the platform default charset, unlike RtspRequest, which uses UTF-8.
        return toText().getBytes();
    }

    public int getCode() {
        return code;
    }

    public String toText() {
        // Fields never set appear as null, and code prints 0. The headers are followed by the
        // blank line that ends the message.
        return version + " " + code + " " + phrase + "\r\n" +
                headers.serialize() + "\r\n";
    }

    @Override
    public String toString() {
        return "RtspResponse{" +
                "mCode=" + code +
                ", mPhrase='" + phrase + '\'' +
                ", mRtspHead=" + headers +
                ", mVersion='" + version + '\'' +
                '}';
    }

    public void setCode(int aCode) {
        code = aCode;
    }

    public void setPhrase(String aPhrase) {
        phrase = aPhrase;
    }
}
