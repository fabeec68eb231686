package com.selrevio.imagetransmission.connection;

/**
 * Link state of a connection. type: 0 USB device, 1 USB accessory (AOA), 2 wireless.
 */
public interface ConnectionListener {
    void onConnected(int type);

    void onDisconnected(int type);
}
