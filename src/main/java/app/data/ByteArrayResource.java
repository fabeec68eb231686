/*
 * Wraps a byte array, checked as non-null at construction, as a Glide Resource whose get returns
 * that same array and whose size is its length.
 */
package app.data;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {

    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    /**
     * recycle leaves the array untouched and still reachable through bytes.
     */
    @Override
    public void recycle() {
        // Do nothing.
    }
}
