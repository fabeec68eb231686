/*
 * Lets Glide reread a ByteBuffer by returning the same buffer with its position set to 0. The
 * Factory wraps whatever buffer it is given, and cleanup releases nothing.
 */
package app.data;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

// 直接封装 ByteBuffer，并在每次 rewindAndGet() 时把 position 重置到起始位置，使数据可以重复读取。
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    public final ByteBuffer buffer;

    // 为给定的 ByteBuffer 创建对应的 ByteBufferRewinder。
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Only the position is reset; the limit stays as it is. The cast binds the call to
     * Buffer.position, which every runtime has, rather than the covariant ByteBuffer override
     * added in Java 9.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }
}
