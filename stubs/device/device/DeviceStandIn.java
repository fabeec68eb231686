package device;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DEVICE STAND-IN, not part of the app: a plain stand-in for the camera / image transmitter, on
 * loopback (127.0.0.1, ports chosen by the system), started by the tests and by the start command.
 * It serves
 * - the TCP camera link (CyraRiaV2 frames, built with the app's own protocol code): answers the
 *   start-up exchange and the commands TcpClient sends (camera info 148, stream parameters 131,
 *   work mode 146, thermal activation 175, time-sync request 145, storage 188 and format 168,
 *   tripod config 157), reports the settings pages' work mode 147, HDR 167 (off at first, with its
 *   170 feedback), thermal range 141 and plate flag 175 from its own state, and, once asked (144),
 *   streams H.264 access units of stubs/device/sample.h264 as cmd 144 frames, 10 a second;
 * - the RC link (see RcLink): authentication, device info, radio parameters and OSD telemetry;
 * - RTSP: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN, then the same video as interleaved RTP;
 * - the UDP data / upgrade exchange (see DataPeer).
 * Use: {@code DeviceStandIn dev = DeviceStandIn.start(); ... dev.close();}
 */
public class DeviceStandIn implements Closeable {
    public static final String SAMPLE = "stubs/device/sample.h264";

    public final ServerSocket cameraServer;
    public final ServerSocket rtspServer;
    public final RcLink rc;
    public final DataPeer data;
    /** Command ids received on the camera link, in order. */
    public final List<Integer> cameraCommands = new CopyOnWriteArrayList<>();
    /** The frames received on the camera link, in order. */
    public final List<byte[]> cameraFrames = new CopyOnWriteArrayList<>();
    /** Settings the camera link sets and reports: work mode [main, sub], HDR byte, thermal range, plate flag. */
    private volatile byte[] workMode = {0, 2};
    private volatile byte hdr = 1, thermalRange, plate;
    /** RTSP methods received, in order. */
    public final List<String> rtspMethods = new CopyOnWriteArrayList<>();
    /** Camera type reported in cmd 148 (123 and 130 make TcpClient ask for thermal activation). */
    public volatile int cameraType = 8;
    /** Gimbal motion mode of the tripod config (cmd 157). */
    public volatile int motionMode = 2;
    public final List<byte[]> accessUnits;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private DeviceStandIn() throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        accessUnits = accessUnits(Files.readAllBytes(new File(SAMPLE).toPath()));
        cameraServer = new ServerSocket(0, 4, lo);
        rtspServer = new ServerSocket(0, 4, lo);
        rc = new RcLink(this);
        data = new DataPeer();
    }

    public static DeviceStandIn start() throws IOException {
        DeviceStandIn dev = new DeviceStandIn();
        dev.acceptLoop(dev.cameraServer, dev::serveCamera);
        dev.acceptLoop(dev.rtspServer, dev::serveRtsp);
        dev.acceptLoop(dev.rc.server, dev.rc::serve);
        dev.data.start();
        return dev;
    }

    public String cameraUrl() {
        return "127.0.0.1:" + cameraServer.getLocalPort();
    }

    public String rtspUrl() {
        return "rtsp://127.0.0.1:" + rtspServer.getLocalPort() + "/live";
    }

    public String rcUrl() {
        return "127.0.0.1:" + rc.server.getLocalPort();
    }

    /** Resets every open link (the peer reads "connection reset"); the servers keep listening. */
    public void breakLinks() {
        for (Socket s : links) {
            try {
                s.setSoLinger(true, 0);
                s.close();
            } catch (IOException ignored) {
            }
        }
        links.clear();
    }

    @Override
    public void close() {
        closed = true;
        breakLinks();
        try {
            cameraServer.close();
            rtspServer.close();
            rc.server.close();
        } catch (IOException ignored) {
        }
        data.close();
    }

    boolean isClosed() {
        return closed;
    }

    interface Session {
        void serve(Socket s) throws IOException;
    }

    void acceptLoop(ServerSocket server, Session session) {
        daemon(() -> {
            while (!closed) {
                try {
                    Socket s = server.accept();
                    links.add(s);
                    daemon(() -> {
                        try {
                            session.serve(s);
                        } catch (IOException ignored) {
                        } finally {
                            links.remove(s);
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "device-stand-in");
        t.setDaemon(true);
        t.start();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- TCP camera link ----

    private void serveCamera(Socket s) throws IOException {
        OutputStream out = s.getOutputStream();
        InputStream in = s.getInputStream();
        boolean[] videoStarted = {false};
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            for (byte[] f : CameraFrames.split(buf, n)) {
                int cmd = f[11] & 0xFF;
                cameraCommands.add(cmd);
                cameraFrames.add(f);
                byte[] payload = CameraFrames.payload(f);
                switch (cmd) {
                    case 143: // requestVideo: the start of the session
                        send(out, 148, new byte[]{3, 2, 1, (byte) cameraType, 0, 0, 0, 0});
                        send(out, 131, streamParameters(1));
                        send(out, 131, streamParameters(2));
                        send(out, 145, new byte[]{1}); // asks the app for the time
                        break;
                    case 144: // [1]: start the live stream
                        if (payload.length > 0 && payload[0] == 1 && !videoStarted[0]) {
                            videoStarted[0] = true;
                            daemon(() -> streamCamera(s, out));
                        }
                        break;
                    case 131: // stream info request: [type], 0 = camera info
                        int type = payload.length > 0 ? payload[0] : 1;
                        send(out, type == 0 ? 148 : 131, type == 0
                                ? new byte[]{3, 2, 1, (byte) cameraType, 0, 0, 0, 0} : streamParameters(type));
                        break;
                    case 146: // work mode request
                        send(out, 146, workMode);
                        break;
                    case 147: // work mode [main, sub]: set, then reported
                        if (payload.length >= 2) workMode = new byte[]{payload[0], payload[1]};
                        send(out, 147, workMode);
                        break;
                    case 167: // HDR [0 on, 1 off]
                        if (payload.length > 0) hdr = payload[0];
                        send(out, 167, new byte[]{hdr});
                        send(out, 170, new byte[]{(byte) (hdr == 0 ? 2 : 3)}); // feedback: 2 HDR on, 3 off
                        break;
                    case 141: // thermal range [range]
                        if (payload.length > 0) thermalRange = payload[0];
                        send(out, 141, new byte[]{thermalRange});
                        break;
                    case 175: // thermal activation request; with a flag, plate recognition
                        if (payload.length > 0) plate = payload[0];
                        send(out, 175, new byte[]{payload.length == 0 ? 1 : plate}); // the thermal camera is activated
                        break;
                    case 168: // format the TF card, then report the storage
                    case 188: // storage request: [error code], 0 a ready card (the card is always ready)
                        send(out, 188, new byte[]{0});
                        break;
                    case 157: // tripod config: mode, HDR (1 on), log, record, gimbal motion mode
                        send(out, 157, new byte[]{0, (byte) (hdr == 0 ? 1 : 0), 0, 0, (byte) motionMode});
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static byte[] streamParameters(int type) {
        // [type, encode 1 = AVC, width LE16, height LE16, bitrate LE16, fps]: 64x48, 512, 10 fps
        return new byte[]{(byte) type, 1, 64, 0, 48, 0, 0, 2, 10};
    }

    private void streamCamera(Socket s, OutputStream out) {
        long ts = 0;
        while (!closed && !s.isClosed()) {
            for (byte[] au : accessUnits) {
                byte[] payload = new byte[au.length + 6];
                payload[0] = (byte) ts;
                payload[1] = (byte) (ts >> 8);
                payload[2] = (byte) (ts >> 16);
                payload[3] = (byte) (ts >> 24);
                payload[4] = 1; // one package per frame
                payload[5] = 0;
                System.arraycopy(au, 0, payload, 6, au.length);
                try {
                    send(out, 144, payload);
                } catch (IOException e) {
                    return;
                }
                ts++; // the frame's sequence number: TcpRcParser counts a gap as lost frames
                sleep(100);
            }
        }
    }

    static void send(OutputStream out, int cmd, byte[] payload) throws IOException {
        byte[] f = CameraFrames.frame(cmd, payload);
        synchronized (out) {
            out.write(f);
            out.flush();
        }
    }

    // ---- RTSP ----

    private void serveRtsp(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (request.size() == 0 && b == '$') { // client interleaved frame (keep-alive): skip
                in.read();
                int len = (in.read() << 8) | in.read();
                in.readNBytes(len);
                continue;
            }
            request.write(b);
            String text = request.toString(StandardCharsets.UTF_8);
            if (!text.endsWith("\r\n\r\n")) continue;
            request.reset();
            String method = text.substring(0, text.indexOf(' '));
            rtspMethods.add(method);
            String cseq = header(text, "CSeq");
            String uri = text.split(" ")[1];
            String reply;
            switch (method) {
                case "OPTIONS":
                    reply = "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n\r\n";
                    break;
                case "DESCRIBE":
                    String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=stand-in\r\nt=0 0\r\n"
                            + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:track0\r\n";
                    reply = "Content-Base: " + uri + "/\r\nContent-Type: application/sdp\r\nContent-Length: "
                            + sdp.length() + "\r\n\r\n" + sdp;
                    break;
                case "SETUP":
                    reply = "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\nSession: 12345678;timeout=60\r\n\r\n";
                    break;
                case "PLAY":
                    reply = "Session: 12345678\r\nRange: npt=0.000-\r\n\r\n";
                    break;
                default:
                    reply = "Session: 12345678\r\n\r\n";
                    break;
            }
            synchronized (out) {
                out.write(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n" + reply).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            if (method.equals("PLAY")) {
                daemon(() -> streamRtp(s, out));
            } else if (method.equals("TEARDOWN")) {
                return;
            }
        }
    }

    static String header(String text, String name) {
        for (String line : text.split("\r\n")) {
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return "0";
    }

    private void streamRtp(Socket s, OutputStream out) {
        sleep(300); // the PLAY reply must be read on its own before media arrives
        int seq = 0;
        long ts = 0;
        while (!closed && !s.isClosed()) {
            for (byte[] au : accessUnits) {
                List<byte[]> nals = nalUnits(au);
                for (int i = 0; i < nals.size(); i++) {
                    for (byte[] rtp : Rtp.packetize(nals.get(i), i == nals.size() - 1, seq, ts)) {
                        seq++;
                        byte[] frame = new byte[rtp.length + 4];
                        frame[0] = '$';
                        frame[2] = (byte) (rtp.length >> 8);
                        frame[3] = (byte) rtp.length;
                        System.arraycopy(rtp, 0, frame, 4, rtp.length);
                        try {
                            synchronized (out) {
                                out.write(frame);
                                out.flush();
                            }
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
                ts += 9000;
                sleep(100);
            }
        }
    }

    // ---- H.264 sample ----

    /** Splits an Annex-B stream into NAL units (without start codes). */
    public static List<byte[]> nalUnits(byte[] annexB) {
        List<byte[]> nals = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 3 <= annexB.length; i++) {
            if (annexB[i] == 0 && annexB[i + 1] == 0 && annexB[i + 2] == 1) {
                if (start >= 0) nals.add(trim(annexB, start, i));
                start = i + 3;
                i += 2;
            }
        }
        if (start >= 0) nals.add(trim(annexB, start, annexB.length));
        return nals;
    }

    private static byte[] trim(byte[] b, int from, int to) {
        while (to > from && b[to - 1] == 0) to--;
        byte[] r = new byte[to - from];
        System.arraycopy(b, from, r, 0, r.length);
        return r;
    }

    /** Groups NAL units into access units (parameter sets join the next slice), in Annex-B form. */
    static List<byte[]> accessUnits(byte[] annexB) {
        List<byte[]> aus = new ArrayList<>();
        ByteArrayOutputStream au = new ByteArrayOutputStream();
        for (byte[] nal : nalUnits(annexB)) {
            au.write(0);
            au.write(0);
            au.write(0);
            au.write(1);
            au.write(nal, 0, nal.length);
            int type = nal[0] & 0x1F;
            if (type == 1 || type == 5) {
                aus.add(au.toByteArray());
                au.reset();
            }
        }
        return aus;
    }

    /** RTP packets (RFC 6184) for one NAL unit: single NAL, or FU-A above 1200 bytes. */
    static class Rtp {
        static List<byte[]> packetize(byte[] nal, boolean lastOfFrame, int seq, long ts) {
            List<byte[]> out = new ArrayList<>();
            if (nal.length <= 1200) {
                out.add(packet(nal, 0, nal.length, null, lastOfFrame, seq, ts));
                return out;
            }
            for (int pos = 1; pos < nal.length; pos += 1200) {
                int len = Math.min(1200, nal.length - pos);
                boolean first = pos == 1, last = pos + len == nal.length;
                byte[] fu = {(byte) ((nal[0] & 0xE0) | 28),
                        (byte) ((first ? 0x80 : 0) | (last ? 0x40 : 0) | (nal[0] & 0x1F))};
                out.add(packet(nal, pos, len, fu, last && lastOfFrame, seq + out.size(), ts));
            }
            return out;
        }

        static byte[] packet(byte[] src, int off, int len, byte[] prefix, boolean marker, int seq, long ts) {
            int p = prefix == null ? 0 : prefix.length;
            byte[] r = new byte[12 + p + len];
            r[0] = (byte) 0x80;
            r[1] = (byte) ((marker ? 0x80 : 0) | 96);
            r[2] = (byte) (seq >> 8);
            r[3] = (byte) seq;
            r[4] = (byte) (ts >> 24);
            r[5] = (byte) (ts >> 16);
            r[6] = (byte) (ts >> 8);
            r[7] = (byte) ts;
            r[8] = 0x12;
            r[9] = 0x34;
            r[10] = 0x56;
            r[11] = 0x78;
            if (prefix != null) System.arraycopy(prefix, 0, r, 12, p);
            System.arraycopy(src, off, r, 12 + p, len);
            return r;
        }
    }

    /**
     * The UDP data / upgrade peer. The app sends cmd 5 (start: size + first file bytes), answered
     * by 0x05 [status 1, block size LE32, protocol 2]; cmd 6 raw blocks; cmd 9 [index LE16 + block]
     * answered by 0x09 [index LE16, status 1]; cmd 7 (checksum) answered by 0x07 [1] and
     * 0x08 [state 2, progress 100]. Replies go to the sender's address and port.
     */
    public static class DataPeer implements Closeable {
        public final DatagramSocket socket;
        public final List<Integer> commands = new CopyOnWriteArrayList<>();
        public final ByteArrayOutputStream received = new ByteArrayOutputStream();

        DataPeer() throws SocketException {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        }

        public int port() {
            return socket.getLocalPort();
        }

        void start() {
            daemon(() -> {
                byte[] buf = new byte[2048];
                while (!socket.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(p);
                        for (byte[] f : CameraFrames.split(buf, p.getLength())) {
                            int cmd = f[11] & 0xFF;
                            commands.add(cmd);
                            byte[] payload = CameraFrames.payload(f);
                            if (cmd == 5) {
                                reply(p, 5, new byte[]{1, (byte) 0x00, 0x04, 0, 0, 2});
                            } else if (cmd == 9 && payload.length >= 2) {
                                synchronized (received) {
                                    received.write(payload, 2, payload.length - 2);
                                }
                                reply(p, 9, new byte[]{payload[0], payload[1], 1});
                            } else if (cmd == 6) {
                                synchronized (received) {
                                    received.write(payload, 0, payload.length);
                                }
                            } else if (cmd == 7) {
                                reply(p, 7, new byte[]{1});
                                reply(p, 8, new byte[]{2, 100});
                            }
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }

        private void reply(DatagramPacket to, int cmd, byte[] payload) throws IOException {
            byte[] f = CameraFrames.frame(cmd, payload);
            socket.send(new DatagramPacket(f, f.length, to.getSocketAddress()));
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
