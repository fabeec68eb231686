package transport;

import app.usb2.DataChannel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * DataChannel over a UDP socket: reads receive one datagram (the socket's own timeout applies, a
 * timeout reads 0 bytes), writes send one datagram to the camera address.
 */
public class SocketWriter implements DataChannel {
    private final DatagramSocket socket;
    private final InetSocketAddress address;

    public SocketWriter(DatagramSocket socket, InetSocketAddress address) {
        this.socket = socket;
        this.address = address;
    }

    @Override
    public int read(byte[] buffer, int timeout) throws IOException {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return 0;
        }
        return packet.getLength();
    }

    @Override
    public int write(byte[] buffer, int timeout) throws IOException {
        socket.send(new DatagramPacket(buffer, buffer.length, address));
        return buffer.length;
    }

    public void close() {
        socket.close();
    }
}
