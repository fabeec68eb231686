package device;

import cyraria.AppLayerProtocol;
import cyraria.BaseProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the device stand-in: the RC / telemetry link of the transmitter (the app's port 5864).
 * Frames are the app's AppLayerProtocol (18 bytes around the payload, command at byte 9). On
 * connect it sends the decode config (43); then every 200 ms authentication OK (47), device info
 * (72), the 5.8G link status (131), the 2.4G one (130) and an OSD stream chunk (138) holding the
 * wireless state (0x01), attitude (0x0A) and position telemetry (0x07) frames.
 */
public class RcLink {
    public final ServerSocket server;
    private final DeviceStandIn device;
    /** Telemetry sent in OSD frame 0x07, degrees. */
    public volatile double latitude = 22.5431, longitude = 113.9425;
    /** 5.8G signal strength sent in cmd 131. */
    public volatile int signal = 87;

    RcLink(DeviceStandIn device) throws IOException {
        this.device = device;
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
    }

    void serve(Socket s) throws IOException {
        OutputStream out = s.getOutputStream();
        InputStream in = s.getInputStream();
        DeviceStandIn.daemon(() -> {
            byte[] buf = new byte[1024];
            try {
                while (in.read(buf) > 0) {
                    // the app's answers (decode config ack) need no reply
                }
            } catch (IOException ignored) {
            }
        });
        send(out, 43, le16s(130, 150, 110, 80, 0x0402, 0x0806, 20));
        int seq = 0;
        while (!device.isClosed() && !s.isClosed()) {
            // 200 ms after the connect first: the app sets its RC listeners once the connection
            // object exists, and its parser takes the first authentication OK as the only one
            DeviceStandIn.sleep(200);
            send(out, 47, new byte[0]);
            send(out, 72, new byte[]{3, 2, 1, 0, 6, 5, 4, 0, 9, 8, 7, 0, 12, 11, 10, 0});
            send(out, 131, le32s(signal, 20, 100, 2000, 10, 8000, -60, 5800, 149));
            send(out, 130, le32s(2400, 1, 500, 99, 20, 40, 4000));
            byte[] osd = concat(
                    osd(seq++, 0x01, concat(new byte[]{1}, "stand-in".getBytes(StandardCharsets.UTF_8))),
                    osd(seq++, 0x0A, ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN)
                            .put((byte) 1).putShort((short) 55).putShort((short) -20).putShort((short) 900).array()),
                    osd(seq++, 0x07, ByteBuffer.allocate(34).order(ByteOrder.LITTLE_ENDIAN)
                            .putInt((int) Math.round(latitude * 1e7)).putInt((int) Math.round(longitude * 1e7))
                            .putInt(1013).putInt(1200).putInt(1210).putShort((short) 90).putShort((short) -30)
                            .putShort((short) 180).putInt(60).putInt(61).array()));
            send(out, 138, osd);
        }
    }

    static void send(OutputStream out, int cmd, byte[] payload) throws IOException {
        AppLayerProtocol m = new AppLayerProtocol();
        m.getHeader().setSequence(payload.length);
        m.getCommand().setCommandId(cmd);
        m.setPayload(payload);
        synchronized (out) {
            out.write(m.toBytes());
            out.flush();
        }
    }

    /** OSD frame: CC, length LE16, seq, cmd, payload, low byte of the sum of all bytes before it. */
    static byte[] osd(int seq, int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xCC;
        f[1] = (byte) payload.length;
        f[2] = (byte) (payload.length >> 8);
        f[3] = (byte) seq;
        f[4] = (byte) cmd;
        System.arraycopy(payload, 0, f, 5, payload.length);
        f[f.length - 1] = (byte) BaseProtocol.checksum(f, f.length - 1);
        return f;
    }

    static byte[] le32s(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    /** Decode config: four u16 rates (x100), then the cache levels as bytes. */
    static byte[] le16s(int r1, int r2, int r3, int r4, int l12, int l34, int l5) {
        return ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).putShort((short) r1).putShort((short) r2)
                .putShort((short) r3).putShort((short) r4).putShort((short) l12).putShort((short) l34)
                .put((byte) l5).array();
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] r = new byte[n];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, r, pos, p.length);
            pos += p.length;
        }
        return r;
    }
}
