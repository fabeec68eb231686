/*
 * Wraps an RtspMessage so it can travel through the SimpleCyraRia interface. setMessage must come
 * before getBytes or setCSeq, since both act on the wrapped message.
 */
package rtsp;

import app.cyraria.ParseResult;
import app.cyraria.SimpleCyraRia;

public class CSeqMessage extends SimpleCyraRia {

    public RtspMessage message;

    @Override
    public ParseResult parse(ParseResult parseResult) {

        // A FixedPacket input is passed through unchanged. Any other input is replaced by a new
        // FixedPacket.
        if (parseResult instanceof FixedPacket) {
            return parseResult;
        } else {
            return new FixedPacket();
        }
    }

    @Override
    public byte[] getBytes() {

        return message.toBytes();
    }

    @Override
    public void setCSeq(int cseq) {
        // Index 0 puts CSeq ahead of every header already added, so it is the first header line in
        // the serialized output.
        message.insertHeader("CSeq", String.valueOf(cseq), 0);
    }

    public void setMessage(RtspMessage msg) {
        message = msg;
    }
}
