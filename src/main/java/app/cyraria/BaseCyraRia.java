package app.cyraria;

import cyraria.BaseProtocol;

/**
 * A message made of a header, a command and a payload; subclasses give the header its bytes and
 * assemble the frame.
 */
public abstract class BaseCyraRia extends BaseProtocol {

    public PacketHeader header;
    public Command command = new Command();
    public byte[] payload;

    public PacketHeader getHeader() {
        return header;
    }

    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public abstract BaseProtocol buildAck(BaseProtocol result);

    @Override
    public abstract byte[] toBytes();

    public abstract boolean isResponseFlagSet();

    @Override
    public byte[] getBytes() {
        return toBytes();
    }

    /**
     * responseFlag asks the peer for an answer, ackFlag marks an answer; sequence is what the
     * header's length field carries.
     */
    public abstract static class PacketHeader {
        public boolean responseFlag;
        public boolean ackFlag;
        public int sequence;

        public abstract byte[] encode();

        public boolean isResponse() {
            return responseFlag;
        }

        public void setAckFlag(boolean ackFlag) {
            this.ackFlag = ackFlag;
        }

        public void setResponseFlag(boolean responseFlag) {
            this.responseFlag = responseFlag;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }

    /**
     * Three bytes on the wire; the command id is the last of them.
     */
    public static class Command {
        public int commandId;

        public byte[] toBytes() {
            return new byte[]{0, 0, (byte) (commandId & 0xff)};
        }

        public void setCommandId(int commandId) {
            this.commandId = commandId;
        }
    }
}
