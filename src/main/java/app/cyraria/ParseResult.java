package app.cyraria;

/**
 * A message the app writes to a link. The wrapper stamps it with a sequence (setCSeq) and writes
 * its bytes; on the wrapper's timer, parse(last message) gives the keep-alive to write, or null.
 */
public abstract class ParseResult {

    public ParseResult parse(ParseResult parseResult) {
        return null;
    }

    public abstract byte[] getBytes();

    public byte[] toBytes() {
        return getBytes();
    }

    public void setCSeq(int cseq) {
    }
}
