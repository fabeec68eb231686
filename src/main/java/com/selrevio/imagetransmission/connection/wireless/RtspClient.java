/*
 * Runs an RTSP session over a connection that WirelessClient has already opened. onServerConnected
 * builds the parser, port and wrapper for that connection and sends the first request. Each server
 * answer then arrives through a WirelessCallback method, which sends the next request. The fields
 * session, authenticate and lastUri carry state from one step to the next, and sendRequest reads
 * them for every request. session and authenticate are cleared on each new connection. Once a
 * challenge is stored, later 401 replies are only logged.
 */
package com.selrevio.imagetransmission.connection.wireless;

import android.content.Context;

import app.transmission.udp.RtspWrapper;
import app.usb2.WirelessPort;

import com.selrevio.imagetransmission.connection.ConnectionListener;
import com.selrevio.imagetransmission.contract.parser.RtspRCParser;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.InputStream;
import java.io.OutputStream;

import rtsp.DigestAuth;
import rtsp.RtspRequest;
import rtsp.RtspResponse;
import rtsp.SdpInfo;

/**
 * RTSP video client over the TCP link of WirelessClient: OPTIONS, DESCRIBE, SETUP (RTP
 * interleaved on the same connection), PLAY, each sent when the previous one is answered. A 401
 * is answered once with Digest authorization from the URL's user and password. After PLAY the
 * wrapper hands the interleaved RTP to the RtspRCParser set up from the SDP.
 */
public class RtspClient extends WirelessClient implements WirelessCallback {
    private static final String TAG = "RtspClient";
    public RtspWrapper rtspWrapper;
    public RtspRCParser rtspParser;
    /**
     * Session id taken from the SETUP answer. Once it is set, every later request carries it as a
     * Session header.
     */
    public String session;
    /**
     * The stored WWW-Authenticate challenge. While it is non-null, every request gets a Digest
     * Authorization header built from it.
     */
    public String authenticate;
    /**
     * URI of the most recently sent request, used to resend that request after a 401.
     */
    public String lastUri;

    public RtspClient(Context context, String url, ConnectionListener connectionListener) {
        super(context, url, connectionListener);
    }

    @Override
    public void onServerConnected(InputStream inputStream, OutputStream outputStream) {
        super.onServerConnected(inputStream, outputStream);
        rtspParser = new RtspRCParser(contextRef.get());
        rtspParser.setWirelessConnectionListener(this);
        // The base class's parser field is pointed at the new RtspRCParser, so both references
        // name the same object for this connection.
        parser = rtspParser;
        // A surface or decode listener that was set before the connection existed is cached and
        // applied here. Without this, the new parser would have no output surface.
        if (mCachedSurface != null) {
            rtspParser.onSurfaceCreate(mCachedSurface);
        }
        if (decodeConfigListener != null) {
            rtspParser.setDecodeConfigListener(decodeConfigListener);
        }
        sink = new WirelessPort(inputStream, outputStream);
        sink.setWirelessConnectionListener(this);
        rtspWrapper = new RtspWrapper(rtspParser, sink);
        rtspWrapper.setConnection(this);
        mBaseWrapper = rtspWrapper;
        // Cleared on every connection, so a reconnect does not send a stale Session header or an
        // old Authorization with its first OPTIONS.
        session = null;
        authenticate = null;
        sendRequest("OPTIONS", mAddress.getUrl());
    }

    public final void sendRequest(String method, String uri) {
        RtspRequest request = new RtspRequest(method, uri);
        request.setVersion("RTSP/1.0");
        // The Authorization header is rebuilt for each request, because a Digest response depends
        // on both the method and the URI passed in here.
        if (authenticate != null) {
            request.addHeader("Authorization", DigestAuth.buildAuthorization(
                    mAddress.getUser(), mAddress.getPassword(), authenticate, method, uri));
        }
        if (session != null) {
            request.addHeader("Session", session);
        }
        if ("DESCRIBE".equals(method)) {
            request.addHeader("Accept", "application/sdp");
        } else if ("SETUP".equals(method)) {
            // Asks for RTP interleaved on channels 0 and 1 of this same TCP connection. RtpParser
            // passes on only the even channels, so channel 0 carries the video.
            request.addHeader("Transport", "RTP/AVP/TCP;unicast;interleaved=0-1");
        } else if ("PLAY".equals(method)) {
            request.addHeader("Range", "npt=0.000-");
        }
        // Recorded even when rtspWrapper is null and nothing is sent.
        lastUri = uri;
        if (rtspWrapper != null) {
            rtspWrapper.sendRequest(request);
        }
    }

    /** OPTIONS answered. */
    @Override
    public void onDisconnecting() {
        sendRequest("DESCRIBE", mAddress.getUrl());
    }

    /** DESCRIBE answered: the decoder follows the SDP's rtpmap, SETUP goes to its video track. */
    @Override
    public void onPositionUpdate(SdpInfo info) {
        SdpInfo.RtpMap rtpMap = info != null ? info.getRtpMap() : null;
        // A mime of H265 or HEVC in any letter case gives 2, matching RtpParser's H.265 mode. Any
        // other mime, a missing rtpmap or null info gives 1 (H.264).
        int encodeType = rtpMap != null && ("H265".equalsIgnoreCase(rtpMap.getMime())
                || "HEVC".equalsIgnoreCase(rtpMap.getMime())) ? 2 : 1;
        int payloadType = rtpMap != null ? rtpMap.getPayloadType() : SdpInfo.RtpMap.defaultPayloadType;
        rtspParser.setupStream(encodeType, payloadType);
        String track = info != null ? info.getVideoTrack() : null;
        String url = mAddress.getUrl();
        if (track == null || track.isEmpty() || "*".equals(track)) {
            sendRequest("SETUP", url);
        } else if (track.startsWith("rtsp://")) {
            sendRequest("SETUP", track);
        } else {
            sendRequest("SETUP", url.endsWith("/") ? url + track : url + "/" + track);
        }
    }

    /** SETUP answered with the session id. */
    @Override
    public void onAddressChanged(String address) {
        // Stored exactly as received. PLAY then goes to the base URL, not to the track URL used
        // for SETUP.
        session = address;
        sendRequest("PLAY", mAddress.getUrl());
    }

    /** PLAY answered: RTP follows. */
    @Override
    public void onConnecting() {
        Logcat.d(TAG, "playing " + mAddress);
        if (mAuthenticationListener != null) {
            mAuthenticationListener.onSuccess();
        }
    }

    @Override
    public void onStatusChanged(int statusCode, String message, RtspResponse response) {
        Logcat.w(TAG, "status " + statusCode + " for " + message);
        // Only the first challenge is acted on, because authenticate must still be null. message
        // is reused as the method and lastUri as the URI, so the rejected request is sent again
        // with Authorization. If the reply has no WWW-Authenticate header, authenticate stays null
        // and nothing is resent.
        if (statusCode == 401 && authenticate == null && response != null && message != null) {
            authenticate = response.getHeaderValue("WWW-Authenticate");
            if (authenticate != null) {
                sendRequest(message, lastUri);
            }
        }
    }

    @Override
    public void onPause() {
        Logcat.d(TAG, "paused");
    }

    @Override
    public void onReset() {
        Logcat.d(TAG, "torn down");
    }
}
