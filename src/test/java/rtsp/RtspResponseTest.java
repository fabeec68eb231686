/*
 * Checks that RtspResponse's static parse steps fill a response from raw reply text. The parse
 * helper runs the status, header and body patterns over the whole reply and passes the first match
 * of each to its parse method. The tests then read the filled response and the SdpInfo that
 * parseSdp builds from it. One test uses a full DESCRIBE reply and the other uses text with no
 * status line or body.
 */
package rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class RtspResponseTest {

    /**
     * Video uses payload 96 (H264/90000) and audio uses 97, each with its own control attribute,
     * so the test can tell which track each getter returns.
     */
    private static final String DESCRIBE_REPLY = "RTSP/1.0 200 OK\r\n"
            + "CSeq: 2\r\n"
            + "Content-Base: rtsp://127.0.0.1:8554/live/\r\n"
            + "Content-Type: application/sdp\r\n"
            + "\r\n"
            + "v=0\r\n"
            + "o=- 1 1 IN IP4 127.0.0.1\r\n"
            + "s=live\r\n"
            + "m=video 0 RTP/AVP 96\r\n"
            + "a=rtpmap:96 H264/90000\r\n"
            + "a=control:trackID=1\r\n"
            + "m=audio 0 RTP/AVP 97\r\n"
            + "a=rtpmap:97 MPEG4-GENERIC/44100/2\r\n"
            + "a=control:trackID=2\r\n";

    /** The reply is taken apart the way the RTSP wrapper does: status line, headers, then the SDP body. */
    private static RtspResponse parse(String reply) {
        RtspResponse response = new RtspResponse();
        // Each pattern's first match is used. When a pattern finds nothing, that step is skipped
        // and the response keeps its defaults, which the garbage test relies on.
        Matcher status = Pattern.compile(RtspResponse.getStatusPattern()).matcher(reply);
        if (status.find()) {
            RtspResponse.parseStatusLine(response, status.group());
        }
        Matcher head = Pattern.compile(RtspHeaders.getHeaderPattern()).matcher(reply);
        if (head.find()) {
            RtspResponse.parseHeaders(response, head.group());
        }
        Matcher body = Pattern.compile(RtspResponse.getBodyPattern()).matcher(reply);
        if (body.find()) {
            // group(0) is the whole match, the same text group() gives above.
            RtspResponse.parseSessionId(response, body.group(0));
        }
        return response;
    }

    @Test
    public void describeReplyGivesStatusHeadersAndTracks() {
        RtspResponse response = parse(DESCRIBE_REPLY);

        assertEquals(200, response.getCode());
        assertEquals("RTSP/1.0", response.version);
        assertEquals("application/sdp", response.getHeaderValue("Content-Type"));

        // The expected rtpmap is the video entry: "a=rtpmap:96 H264/90000" gives payload type 96,
        // mime H264 and rate 90000, not the audio's 97.
        SdpInfo sdp = RtspResponse.parseSdp(response);
        assertEquals("trackID=1", sdp.getVideoTrack());
        assertEquals("trackID=2", sdp.audioTrack);
        assertEquals(96, sdp.getRtpMap().getPayloadType());
        assertEquals("H264", sdp.getRtpMap().getMime());
        assertEquals(90000, sdp.getRtpMap().sampleRate);
    }

    @Test
    public void replyWithoutStatusLineOrBodyLeavesNothingParsed() {
        // This text has no "RTSP/" status line and no SDP body.
        RtspResponse response = parse("garbage\r\n\r\n");

        assertEquals(0, response.getCode());
        assertNull(response.version);
        assertNull(RtspResponse.parseSdp(response));
        // A null response is expected to give null rather than throw.
        assertNull(RtspResponse.parseSdp(null));
    }
}
