/*
 * Holds the parser, port and wrapper for one live connection of the link. onStreamsReady builds a
 * fresh set of all three around the new streams, and onDisconnect releases them and clears the
 * fields. The three listener fields outlive connections: each setter stores its listener and also
 * applies it to the current parser, and onStreamsReady copies the stored listeners into every new
 * parser. Every method that touches these fields is synchronized on the instance. So a listener
 * set during a connect is either copied in at creation or applied right after it, and is never
 * lost.
 */
package com.selrevio.imagetransmission.connection.wireless;

import android.content.Context;

import app.cyraria.SuccessListener;
import app.usb2.WirelessPort;

import com.selrevio.imagetransmission.contract.parser.WirelessRCParser;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.InputStream;
import java.io.OutputStream;

import parse.ParseListener;

/**
 * The RC / telemetry link (port 5864 of the transmitter): each connection gets a WirelessRCParser
 * behind a WirelessRCWrapper; the listeners set here are kept and handed to every new parser.
 * A broken link reconnects through WirelessConnection.
 */
public class WirelessRCConnection extends WirelessConnection {
    private static final String TAG = "WirelessRCConnection";
    public WirelessRCParser parser;
    public WirelessPort port;
    public WirelessRCWrapper wrapper;
    /**
     * Kept across reconnects. This field and the next two are the only source of listeners for
     * each new parser.
     */
    public SuccessListener authenticationListener;
    public ParseListener osdListener;
    public IRCProtocolListener protocolListener;

    public WirelessRCConnection(Context context, String host, int port) {
        super(context, host, port);
    }

    @Override
    public synchronized void onStreamsReady(InputStream inputStream, OutputStream outputStream) {
        Logcat.d(TAG, "connected to " + getAddressString());
        parser = new WirelessRCParser(context);
        // The listeners are on the parser before the wrapper wires it to the port.
        parser.setAuthenticationListener(authenticationListener);
        parser.setVideoSource(osdListener);
        parser.setCyraRiaListener(protocolListener);
        port = new WirelessPort(inputStream, outputStream);
        // The port reports link events back to this connection.
        port.setWirelessConnectionListener(this);
        wrapper = new WirelessRCWrapper(parser, port);
    }

    @Override
    public synchronized void onDisconnect() {
        // Released in the order wrapper, port, parser. The null checks and the nulling make a
        // repeated call do nothing.
        if (wrapper != null) {
            wrapper.release();
            wrapper = null;
        }
        if (port != null) {
            port.release();
            port = null;
        }
        if (parser != null) {
            parser.release();
            parser = null;
        }
    }

    public synchronized void setAuthenticationListener(SuccessListener listener) {
        authenticationListener = listener;
        // With no live parser, the listener is only stored and reaches the next parser in
        // onStreamsReady.
        if (parser != null) parser.setAuthenticationListener(listener);
    }

    /** The OSD telemetry listener (DoubleConnectionClient passes its frame listener here). */
    public synchronized void setDecodeConfigListener(ParseListener listener) {
        osdListener = listener;
        if (parser != null) parser.setVideoSource(listener);
    }

    public synchronized void setCyraRiaListener(IRCProtocolListener listener) {
        protocolListener = listener;
        if (parser != null) parser.setCyraRiaListener(listener);
    }
}
