/*
 * Represents an RTSP request and turns it into wire bytes. The output is the request line, then
 * the serialized headers and a closing blank line, encoded as UTF-8.
 */
package rtsp;

import java.nio.charset.StandardCharsets;

/**
 * RTSP协议请求.
 */
public class RtspRequest extends RtspMessage {
    public String method;
    public String uri;

    public RtspRequest(String method, String uri) {
        super();
        this.method = method;
        this.uri = uri;
    }

    @Override
    public byte[] toBytes() {
        return buildRequest().getBytes(StandardCharsets.UTF_8);
    }

    public String getMethod() {
        return method;
    }

    /**
     * version is set only through setVersion. If it was never set, Java string concatenation makes
     * the request line end in the text null.
     */
    public String buildRequest() {
        return method + " " + uri + " " + version +
                "\r\n" + headers.serialize() + "\r\n";
    }

    @Override
    public String toString() {
        return "RtspRequest{" +
                "mMethod='" + method + '\'' +
                ", mUri='" + uri + '\'' +
                ", mRtspHead=" + headers +
                ", mVersion='" + version + '\'' +
                '}';
    }
}
