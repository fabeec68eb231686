package app.data;

import engine.RecyclableResource;

import util.Checks;

public class ByteArrayResource implements RecyclableResource<byte[]> {

    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Checks.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    /**
     * Size is the array length in bytes. recycle releases nothing, so the array stays usable
     * afterwards.
     */
    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
