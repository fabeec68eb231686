/*
 * Single callback for a broken link; both socket classes here implement it to schedule a
 * reconnect.
 */
package com.selrevio.imagetransmission.connection.wireless;

public interface ConnectionBrokenListener {
	void onConnectionBroken();
}
