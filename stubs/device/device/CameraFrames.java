package device;

import app.cyraria.BaseCyraRia;
import protocol.CyraRiaV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the device stand-in: CyraRiaV2 frames (55 66 AA BB, flags, length LE32, command,
 * head checksum, payload, checksum), built with the app's own CyraRiaV2 / BaseProtocol code.
 */
public class CameraFrames {
    /** A frame from the device: no flags, the payload's length in bytes 5..8. */
    public static byte[] frame(int cmd, byte[] payload) {
        CyraRiaV2 m = new CyraRiaV2();
        BaseCyraRia.PacketHeader header = m.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(false);
        header.setSequence(payload.length);
        BaseCyraRia.Command command = m.getCommand();
        command.setCommandId(cmd);
        m.setCommand(command);
        m.setPayload(payload);
        return m.toBytes();
    }

    /**
     * Frames in the first n bytes of buf, cut at each 55 66 AA BB. The app's length field is not
     * trusted: some of its builders declare a payload they do not send.
     */
    public static List<byte[]> split(byte[] buf, int n) {
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + 4 <= n; i++) {
            if ((buf[i] & 0xFF) == 0x55 && (buf[i + 1] & 0xFF) == 0x66 && (buf[i + 2] & 0xFF) == 0xAA && (buf[i + 3] & 0xFF) == 0xBB) {
                starts.add(i);
            }
        }
        List<byte[]> frames = new ArrayList<>();
        for (int k = 0; k < starts.size(); k++) {
            int from = starts.get(k), to = k + 1 < starts.size() ? starts.get(k + 1) : n;
            if (to - from < 20) continue;
            byte[] f = new byte[to - from];
            System.arraycopy(buf, from, f, 0, f.length);
            frames.add(f);
        }
        return frames;
    }

    public static byte[] payload(byte[] frame) {
        byte[] p = new byte[Math.max(0, frame.length - 20)];
        System.arraycopy(frame, 16, p, 0, p.length);
        return p;
    }
}
