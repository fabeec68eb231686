/*
 * Mutable holder for a name, host and path string; the getters and setters read and write the
 * fields directly with no checks, so any value may be null.
 */
package com.selrevio.imagetransmission.connection.wireless;

public class ConnectionAddress {
	public String name;
	public String host;

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public String getPath() {
		return path;
	}

	public String path;
	public void setName(String name) {
		this.name = name;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
