/*
 * Compresses a decoded bitmap resource into a byte-array resource, using the format and quality
 * fixed at construction. The no-argument constructor passes JPEG at quality 100 to the
 * two-argument constructor.
 */
package app.image.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import app.data.ByteArrayResource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapBytesEncoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapBytesEncoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        // compress has written every byte into the stream before the next line recycles the input
        // resource, so that order must stay. After transcode returns, the caller must not use the
        // input resource again.
        resource.get().compress(this.format, this.quality, byteArrayOutputStream);
        resource.recycle();
        return new ByteArrayResource(byteArrayOutputStream.toByteArray());
    }

    public BitmapBytesEncoder(Bitmap.CompressFormat compressFormat, int i) {
        this.format=compressFormat;
        this.quality=i;
    }
}
