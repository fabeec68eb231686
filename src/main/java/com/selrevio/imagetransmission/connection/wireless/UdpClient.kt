package com.selrevio.imagetransmission.connection.wireless

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import camera.control.AckCallback
import camera.control.ThermalCallback
import com.selrevio.imagetransmission.contract.parser.UdpProtocolParser
import com.selrevio.imagetransmission.log.Logcat
import app.util.ExecutorManager
import transport.SocketWriter
import app.transmission.udp.UdpWrapper
import java.lang.ref.WeakReference
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.Executor

/**
 * Sends to the camera over UDP from local port 37261, with a 3000 ms receive timeout. Parser,
 * writer and wrapper are rebuilt together whenever the socket is.
 */
class UdpClient(context: Context, uri: String) {
    private var context: Context
    private val executor: Executor
    private var handler: InitSocketHandler? = null

    /**
     * Set once the socket has been initialized again.
     * */
    @Volatile
    private var socketReady = false

    /**
     * The udp protocol parser
     * */
    private var parser: UdpProtocolParser? = null

    /**
     * Writes data to the socket
     * */
    private var socketWriter: SocketWriter? = null

    /**
     * The udp data wrapper
     * */
    private var udpWrapper: UdpWrapper? = null

    /**
     * The connected camera socket info (host and port)
     * */
    @Volatile
    private var hostConfig: Address

    /**
     * The real socket
     * */
    private var socket: DatagramSocket

    /**
     * The callback passed to startCommand
     * */
    private var commandCallback: ThermalCallback? = null

    /**
     * The socket timeout
     * */
    private val timeoutMs: Int

    /**
     * Local port, setting "udp_local_port" of the app's "settings" (default 37261)
     * */
    private val localPort = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("udp_local_port", 37261)

    /**
     * The callback passed to startDataTransfer
     * */
    private var transferCallback: ThermalCallback? = null


    /**
     * Runs the socket re-init on the looper it was built with.
     */
    class InitSocketHandler(reference: WeakReference<UdpClient>, looper: Looper) : Handler(looper) {
        private val client: UdpClient? = reference.get()

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_INIT_SOCKET -> client?.initSocketAsync()
            }
        }
    }

    init {
        this.context = context
        hostConfig = Address(uri)
        // The socket binds 37261 right away, even when the rest of the setup is deferred.
        socket = DatagramSocket(localPort)
        executor = ExecutorManager.getInstance().getNetworkExecutor()
        timeoutMs = 3000
        // the socket is not set up on the main thread
        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            executor.execute {

                // prepare the socket and the camera address
                socket.soTimeout = timeoutMs
                val socketAddress = InetSocketAddress(hostConfig.host, hostConfig.port)

                // parser, writer and wrapper share the socket
                parser = UdpProtocolParser(context)
                socketWriter = SocketWriter(socket, socketAddress)
                udpWrapper = UdpWrapper(parser!!, socketWriter!!)
            }
        } else {

            // prepare the socket and the camera address
            socket.soTimeout = timeoutMs
            val socketAddress = InetSocketAddress(hostConfig.host, hostConfig.port)

            // parser, writer and wrapper share the socket
            parser = UdpProtocolParser(context)
            socketWriter = SocketWriter(socket, socketAddress)
            udpWrapper = UdpWrapper(parser!!, socketWriter!!)
        }
    }

    fun send(data: ByteArray) {
        // Does nothing while udpWrapper is null, before setup completes or after release.
        udpWrapper?.sendTcp(data)
    }

    fun sendCommand(cmd: Int, data: ByteArray, callback: AckCallback) {
        // Each call replaces the data callback, so only the latest AckCallback gets replies.
        parser?.setDataCallback(callback)
        udpWrapper?.sendTcpPacket(cmd, data)
    }

    /**
     * start command
     * */
    fun startCommand(timestamp: Long, callback: ThermalCallback) {
        // The listener is registered before the timestamp goes out, so a quick reply finds it.
        commandCallback = callback
        parser?.setCmdCallback(listener)
        udpWrapper?.sendTcpTimestamp(timestamp)
    }

    private fun ensureHandler() {
        if (handler == null) {
            // Uses the calling thread's looper when it has one, otherwise the main looper.
            var looper: Looper? = Looper.myLooper()
            if (looper == null) {
                looper = Looper.getMainLooper()
            }
            handler =
                InitSocketHandler(WeakReference(this), looper!!)
        }
    }

    /**
     * init socket asynchronously
     * */
    private fun initSocketAsync() {
        // init client socket in io thread
        executor.execute {
            Logcat.d("UdpClient", "initSocket.....")
            // prepare the socket and the camera address
            socket = DatagramSocket(localPort)
            socket.soTimeout = timeoutMs
            val socketAddress = InetSocketAddress(hostConfig.host, hostConfig.port)
            socketReady = true

            // parser, writer and wrapper share the socket
            parser = UdpProtocolParser(context)
            socketWriter = SocketWriter(socket, socketAddress)
            udpWrapper = UdpWrapper(parser!!, socketWriter!!)
        }
    }

    /**
     * schedule init socket
     * */
    private fun scheduleInitSocket() {
        // Tears down first, then re-inits after timeoutMs + 5000 = 8000 ms; earlier pending
        // requests are removed so only one re-init runs.
        release()
        if (handler == null) {
            ensureHandler()
        }
        Logcat.d("UdpClient", "send init socket message before, handle: $handler")
        if (handler != null) {
            handler?.removeMessages(MSG_INIT_SOCKET)
            Logcat.d("UdpClient", "send init socket message")
            handler?.sendEmptyMessageDelayed(
                MSG_INIT_SOCKET,
                timeoutMs.toLong() + 5000
            )
        }
    }

    fun release() {
        Logcat.d("UdpClient", "start release")
        handler?.removeMessages(MSG_INIT_SOCKET)

        // release resources
        if (parser != null) {
            parser!!.release()
        }
        // Cleared at once, so sends made before the re-init do nothing.
        parser = null
        if (udpWrapper != null) {
            udpWrapper!!.release()
        }
        udpWrapper = null
        if (socketWriter != null) {
            socketWriter!!.close()
        }
        // close socket in io thread,
        //  whether socket  is connected or not
        executor.execute {
            Logcat.d("UdpClient", "start disconnect socket")
            socket.disconnect()
            socket.close()
            Logcat.d("UdpClient", "disconnected socket")
        }
    }

    /**
     * Receives the parser callbacks and forwards them to the registered callbacks
     */
    private var listener: ThermalCallback = object : ThermalCallback {
        override fun onModeChanged(mode: Int) {
            // mode 3 re-initializes the socket
            if (mode == 3) {
                scheduleInitSocket()
            }
            commandCallback?.onModeChanged(mode)
        }

        override fun onRectUpdated(first: Int, second: Int) {
            commandCallback?.onRectUpdated(first, second)
        }

        override fun onFrameTimed(cmd: Int, timestamp: Long, value: Int) {
            // command 4 switches the server host
            if (cmd == 4) {
                Logcat.d("UdpClient", "get change server ip, current host: ${hostConfig.host}")
                hostConfig.host = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .getString("device_host", "192.168.144.25")
                scheduleInitSocket()
            } else {
                transferCallback?.onFrameTimed(cmd, timestamp, value)
            }
        }
    }

    fun startDataTransfer(
        timestamp: Long,
        extra: Long,
        header: ByteArray,
        callback: ThermalCallback
    ) {
        Logcat.d(
            "UdpClient", "startDataTransfer, updParser: " +
                    "$parser, udpWrapper: $udpWrapper"
        )
        // Replaces any earlier transfer callback; the shared listener forwards frame events to it.
        transferCallback = callback
        parser?.setCmdCallback(listener)
        udpWrapper?.sendTcpWithHeader(timestamp, extra, header)
    }

    companion object {
        // asks the handler to init the socket again
        private const val MSG_INIT_SOCKET = 0x66
    }
}
