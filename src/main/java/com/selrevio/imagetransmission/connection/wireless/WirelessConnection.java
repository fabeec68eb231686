/*
 * Keeps one TCP connection to a fixed host and port for subclasses. The constructor runs connect2
 * on the network executor; success hands the streams to onStreamsReady, and a failure or a
 * reported break posts a reconnect message to a main-looper handler 1000 ms later. That handler
 * calls doReConnect, which starts or restarts one ReconnectTask that retries connect2 every second
 * until connected, stopped or interrupted. release sets released, closes the socket, removes
 * pending messages and stops the task.
 */
package com.selrevio.imagetransmission.connection.wireless;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.ExecutorManager;

import com.selrevio.imagetransmission.log.Logcat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * 基础封装了一下TCP Socket的连接，供需要使用Socket连接的类使用
 */
public abstract class WirelessConnection implements ConnectionBrokenListener {
	public volatile boolean connected;
	public final String host;
	public final int port;
	private static final int MSG_TRIGGER_RECONNECT = 100;
	public final Executor executor;
	public WirelessConnectionHandler handler;
	public Context context;
	public InputStream inputStream;
	public OutputStream outputStream;
	public ReconnectTask reconnectTask;
	public Socket socket;
	/**
	 * Checked right after connect so a release during the blocking connect closes the new socket.
	 */
	public volatile boolean released;
	private static final String TAG = "WirelessConnection";

	public WirelessConnection(Context context, String host, int port) {
		this.context = context;
		this.host = host;
		this.port = port;
		Logcat.d(TAG,"host: " + host + ", port: " + port);
		handler = new WirelessConnectionHandler(new WeakReference<WirelessConnection>(this));
		executor = ExecutorManager.getInstance().getNetworkExecutor();
		// The first connect runs on the executor so the constructor does not block on the
		// up-to-5000 ms connect.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				connect2(host, port);
			}
		});
	}

	public final void connect2(String host, int port) {
		try {
			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(host, port);
			socket.connect(socketAddress,5000);
			// A release that came while connecting closes what the attempt opened.
			if (released) {
				closeStreams();
				return;
			}
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			// Set before onStreamsReady, which runs on the connecting thread, so a ReconnectTask
			// loop ends after this attempt.
			connected = true;
			onStreamsReady(inputStream, outputStream);
		} catch (IOException e) {
			Logcat.d(TAG,"fail to connect " + host + ":" + port, e);
			e.printStackTrace();
			connected = false;
			// Local copy guards against release nulling handler; removing first keeps one pending
			// retry.
			WirelessConnectionHandler h = handler;
			if (h != null) {
				h.removeMessages(MSG_TRIGGER_RECONNECT);
				h.sendEmptyMessageDelayed(MSG_TRIGGER_RECONNECT, 1000);
			}
		}
	}

	public abstract void onStreamsReady(InputStream inputStream, OutputStream outputStream);

	/**
	 * Starts the task when none exists or its loop has ended, calling onDisconnect and closing
	 * streams first; a rejected submission clears running so a later message can retry.
	 */
	public final void doReConnect() {
		Logcat.d(TAG,"doReConnect...");
		if (reconnectTask == null) {
			onDisconnect();
			closeStreams();
			reconnectTask = new ReconnectTask();
			reconnectTask.running = true;
			try {
				executor.execute(reconnectTask);
			} catch (RejectedExecutionException e) {
				reconnectTask.running = false;
				Logcat.e(TAG,"failed to execute a new reconnection task",e);
			}
		} else if (!reconnectTask.isRunning()) {
			onDisconnect();
			closeStreams();
			reconnectTask.running = true;
			try {
				executor.execute(reconnectTask);
			} catch (RejectedExecutionException e) {
				reconnectTask.running = false;
				Logcat.e(TAG, "failed to execute not running reconnection task", e);
			}
		} else {
			Logcat.d(TAG,"reconnect mechanism is running, ignore!");
		}
	}

	@Override
	public void onConnectionBroken() {
		Logcat.d(TAG, "onConnectionBroken...");
		connected = false;
		WirelessConnectionHandler h = handler;
		if (h != null) {
			h.removeMessages(MSG_TRIGGER_RECONNECT);
			h.sendEmptyMessageDelayed(MSG_TRIGGER_RECONNECT, 1000);
		}
	}

	public static class WirelessConnectionHandler extends Handler {
		public final WirelessConnection owner;

		public WirelessConnectionHandler(WeakReference<WirelessConnection> owner) {
			super(Looper.getMainLooper());
			this.owner = owner.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_TRIGGER_RECONNECT:
					if (owner != null) {
						owner.doReConnect();
					}
					break;
				default:
					if (owner != null) {
						owner.onCustomMessage(msg);
					}
			}
		}
	}

	public void onCustomMessage(Message msg) {
	}

	public void onDisconnect() {
	}

	/**
	 * released is set first so an in-flight connect2 closes its socket; the handler is nulled
	 * after its pending retries are removed, so later failures post nothing.
	 */
	public void release() {
		released = true;
		onDisconnect();
		closeStreams();
		if (handler != null) {
			Logcat.d(TAG, "has do reconnection message ? " + handler.hasMessages(MSG_TRIGGER_RECONNECT));
			handler.removeMessages(MSG_TRIGGER_RECONNECT);
		}
		handler = null;
		if (reconnectTask != null) {
			reconnectTask.stop();
			reconnectTask = null;
		}
	}

	/**
	 * An IOException from any step is printed and the remaining steps are skipped.
	 */
	public final void closeStreams() {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
				outputStream = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loops connect2 with a 1000 ms sleep while not interrupted, not connected and running; failed
	 * attempts also post retries, which doReConnect ignores while running.
	 */
	public class ReconnectTask implements Runnable {
		public volatile boolean running = false;

		public void stop() {
			running = false;
		}

		public boolean isRunning() {
			return running;
		}

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted() && !isConnected(WirelessConnection.this) && running) {
				connectTo(WirelessConnection.this, WirelessConnection.getHost(WirelessConnection.this), WirelessConnection.getPort(WirelessConnection.this));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
			running = false;
		}
	}

	/**
	 * Static forwarders used by ReconnectTask.
	 */
	public static void triggerReconnect(WirelessConnection client) {
		client.doReConnect();
	}
	public static boolean isConnected(WirelessConnection client) {
		return client.connected;
	}

	public static void connectTo(WirelessConnection client, String host, int port) {
		client.connect2(host, port);
	}

	public static String getHost(WirelessConnection client) {
		return client.host;
	}

	public static int getPort(WirelessConnection client) {
		return client.port;
	}

	/**
	 * For example host "cam" and port 8554 give "cam:8554".
	 */
	public String getAddressString() {
		return host + ":" + port;
	}
}
