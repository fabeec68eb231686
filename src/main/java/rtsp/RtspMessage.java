/*
 * Base type for RTSP requests and responses. It holds the ordered header list, the protocol
 * version and a session id string, and leaves turning these into bytes to subclasses through
 * toBytes.
 */
package rtsp;

public abstract class RtspMessage {
    public RtspHeaders headers = new RtspHeaders();
    public String version;
    /**
     * RtspResponse.parseSdp also reads its SDP text from this field.
     */
    public String sessionId;

    public RtspMessage() {
    }

    public void addHeader(String name, String value) {
        headers.add(new RtspHeaders.HeaderNode(name, value));
    }

    public void insertHeader(String name, String value, int position) {
        headers.insert(new RtspHeaders.HeaderNode(name, value), position);
    }

    public abstract byte[] toBytes();

    public String getSessionId() {
        return sessionId;
    }

    public String getHeaderValue(String name) {
        return headers.getValueByName(name);
    }

    public RtspHeaders getHeaders() {
        return headers;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
