/*
 * Turns RTSP response text from a wireless transport into callbacks on a WirelessCallback, chosen
 * by the method of the latest request. sendRequest wraps a request in a CSeqMessage and records
 * its method. onReceive joins any held-back bytes with the new ones and calls parseData, which
 * matches a status line, header block and optional body with three shared regexes and passes the
 * built RtspResponse to handleResponse. A 200 reply to PLAY sets streaming, after which parseData
 * hands every buffer straight to rcParser; reset clears it along with the callback, method and
 * held-back bytes.
 */
package app.transmission.udp;

import android.text.TextUtils;

import app.cyraria.ParseResult;
import app.usb2.WirelessPort;
import app.util.ByteUtils;
import com.selrevio.imagetransmission.connection.wireless.WirelessCallback;
import com.selrevio.imagetransmission.contract.parser.RCParserBase;
import com.selrevio.imagetransmission.log.Logcat;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rtsp.CSeqMessage;
import rtsp.RtspHeaders;
import rtsp.RtspRequest;
import rtsp.RtspResponse;
import rtsp.SdpInfo;

public class RtspWrapper extends ProtocolWrapper{
    /**
     * While true, parseData skips RTSP matching and gives each buffer to rcParser; volatile so a
     * write from one thread is seen by others.
     */
    public volatile boolean streaming = false;
    public WirelessCallback connection;
    /**
     * null means no request is outstanding, and handleResponse then drops any reply, error codes
     * included.
     */
    public volatile String method = null;
    /**
     * Holds a buffer too short to be a response until the next onReceive prepends it.
     */
    public byte[] pendingData;

    public static Pattern startLinePattern = Pattern.compile(RtspResponse.getStatusPattern());
    public static Pattern headPattern = Pattern.compile(RtspHeaders.getHeaderPattern());
    public static Pattern bodyPattern = Pattern.compile(RtspResponse.getBodyPattern());
    public RtspWrapper(RCParserBase mParser, WirelessPort mTransport) {
        super(mParser, mTransport);
    }

    @Override
    public ParseResult createMessage() {
        return new CSeqMessage();
    }

    @Override
    public void onReceive(byte[] buff) {
        if (buff == null) {
            Logcat.d("RtspWrapper", "buff = null !!! ");
            return;
        }
        // For example, 10 held-back bytes and a 30-byte buff are parsed as one 40-byte array.
        byte[] data = pendingData != null ?
                ByteUtils.concat(pendingData, buff) : buff;
        // Cleared before parsing because parseData may store a still-short buffer here again;
        // clearing afterwards would drop that new value.
        pendingData = null;
        parseData(data);
    }

    @Override
    public void reset() {
        super.reset();
        pendingData = null;
        connection = null;
        method = null;
        streaming = false;
    }

    @Override
    public void send(ParseResult message) {
        super.send(message);
    }

    public boolean isStreaming(){
        return streaming;
    }

    public final void handleResponse (RtspResponse response) {
        Logcat.d("RtspWrapper", "mWriteMethod: " + method);
        if (method == null) return;
        int statusCode = response.getCode();
        // Only status 200 reaches the per-method callbacks; any other code goes to onStatusChanged
        // with the code, the recorded method and the whole response.
        if (statusCode == 200 ){
            Logcat.d("RtspWrapper", "get Response: " + response);
            switch (method) {
                case "OPTIONS":{
                    if (connection != null) connection.onDisconnecting();
                    break;
                }
                case "TEARDOWN" :{
                    if (connection != null) connection.onReset();
                    stopTimer();
                    // Stops the timer started on PLAY and sets streaming false, so parseData goes
                    // back to matching RTSP text.
                    streaming = false;
                    break;
                }
                case "PAUSE":{
                    if (connection != null) connection.onPause();
                    streaming = false;
                    break;
                }
                case "SETUP":{
                    if (connection != null) {
                        String sessionId = response.getHeaderValue("Session");
                        // keep only the id, without parameters such as the timeout
                        if (!TextUtils.isEmpty(sessionId) && sessionId.contains(";")){
                            String[] array = sessionId.split(";");
                            // For example, a Session value of 12345678;timeout=60 becomes
                            // 12345678; a value without ';' passes through unchanged, and an empty
                            // or null one reaches onAddressChanged as is.
                            if (array.length > 0) sessionId = array[0];
                        }
                        connection.onAddressChanged(sessionId);
                    }
                    break;
                }
                case "PLAY" : {
                    if (connection != null) connection.onConnecting();
                    // startTimer(5000) pairs with stopTimer on TEARDOWN; setting streaming
                    // switches parseData over to rcParser for later buffers.
                    startTimer(5000);
                    streaming = true;
                    break;
                }
                case "DESCRIBE":{
                    if (connection != null){
                        SdpInfo sdpInfo = RtspResponse.parseSdp(response);
                        connection.onPositionUpdate(sdpInfo);
                    }
                    break;
                }
                default:break;
            }
        } else {
            if (connection != null){
                connection.onStatusChanged(statusCode, method, response);
            }
        }
    }

    public final void parseData(byte[] buff) {
        if (streaming) {
            rcParser.parse(buff);
            return;
        }
        int minLen = RtspResponse.getResponseHeaderLength();
        String str;
        if (buff.length >= minLen) {
            str = new String(buff, StandardCharsets.UTF_8);
            Logcat.d("RtspWrapper", "packagingData, str: " + str + ", >>>>end...");
            Matcher matcher = startLinePattern.matcher(str);
            // A buffer long enough but with no status line is dropped: it is not kept in
            // pendingData and no callback fires.
            if (!matcher.find()) {
                return;
            }
            String firstLine = matcher.group();
            if (firstLine != null) {
                RtspResponse lastResponse = new RtspResponse();
                RtspResponse.parseStatusLine(lastResponse, firstLine);
                matcher = headPattern.matcher(str);
                if (matcher.find()) {
                    String head = matcher.group();
                    Logcat.d("RtspWrapper", "get heard: " + head);
                    RtspResponse.parseHeaders(lastResponse, head);
                    // cut the a=fmtp line out before matching the body
                    int indexFMTP = str.indexOf("a=fmtp");
                    if (indexFMTP != -1) {
                        int suffixLine = str.indexOf("\r\n", indexFMTP);
                        str = suffixLine != -1
                                ? str.substring(0, indexFMTP - 1) + str.substring(suffixLine + 1)
                                : str.substring(0, indexFMTP);
                    }
                    // The body is matched on the trimmed text, while the headers above were
                    // matched on the full text.
                    matcher = bodyPattern.matcher(str);
                    if (matcher.find()) {
                        String bodyStr = matcher.group(0);
                        Logcat.d("RtspWrapper", "bodyStr: " + bodyStr);
                        RtspResponse.parseSessionId(lastResponse, bodyStr);
                    }
                    // Runs whether or not a body matched; without one, only the status line and
                    // headers are filled in.
                    this.handleResponse(lastResponse);
                } else {
                    Logcat.d("RtspWrapper", "head not found....");
                    // Status 102 reports a status line without headers, passing a response that
                    // has only its status line parsed.
                    if (connection != null) connection.onStatusChanged(102, method, lastResponse);
                }
            } else {
                if (connection != null) connection.onStatusChanged(101, method, null);
            }
        } else {
            // too short for a response yet, wait for more data
            pendingData = buff;
        }
    }

    public void setConnection(WirelessCallback callback) {
        connection = callback;
    }

    public void sendRequest(RtspRequest request) {
        if (request == null) return;
        // Falls back to a new CSeqMessage when obtainMessage returns any other ParseResult type.
        ParseResult result = obtainMessage();
        CSeqMessage m;
        if (result instanceof CSeqMessage) {
            m = (CSeqMessage)result;
        } else {
            m = new CSeqMessage();
        }
        m.setMessage(request);
        // The method is recorded before sending, and handleResponse reads it for the next response.
        // A second sendRequest overwrites it, so only the latest request is matched.
        method = request.getMethod();
        send(m);
    }

}
