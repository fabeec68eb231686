/*
 * Mutable record of one connection's stats: type, name, byte and loss counts, sequence number and
 * frame size. Equality and the hash code use only type and name, so two records that differ only
 * in their counters are equal and collapse to one entry in a set or map. The type is fixed at
 * construction, and every other field is set through setters.
 */
package app.usb;

import java.util.Objects;

public class ConnectionAttribute {
    public long byteCount;
    public int frameSize;
    public long lossCount;
    public String name;
    public int seq;
    public int type;

    /**
     * Only the type is set here, so name stays null until setName. Objects.equals treats two null
     * names as equal.
     */
    public ConnectionAttribute(int i) {
        this.type=i;
    }

    public int getFrameSize() {
        return this.frameSize;
    }

    public long getLossCount() {
        return this.lossCount;
    }

    public String getName() {
        return this.name;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setByteCount(long j) {
        this.byteCount=j;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ConnectionAttribute) {
            ConnectionAttribute connectionAttribute=(ConnectionAttribute)obj;
            if (this.type == connectionAttribute.type && Objects.equals(this.name, connectionAttribute.name)) {
                return true;
            }
        }
        return false;
    }

    public void setFrameSize(int i) {
        this.frameSize=i;
    }

    public void setLossCount(long j) {
        this.lossCount=j;
    }

    public void setName(String str) {
        this.name=str;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two consistent.
        return Objects.hash(Integer.valueOf(this.type), this.name);
    }

    public void setSeq(int i) {
        this.seq=i;
    }

    @Override
    public String toString() {
        // Prints all six fields, including byteCount, which has a setter but no getter.
        return "ConnAttribute{mType=" + this.type + ", mName='" + this.name + '\'' + ", mByteCount=" + this.byteCount + ", mLossCount=" + this.lossCount + ", mSeq=" + this.seq + ", mFrameSize=" + this.frameSize + '}';
    }
}
