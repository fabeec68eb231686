/*
 * Turns a drawable resource into bytes by checking its runtime type. A BitmapDrawable has its
 * bitmap wrapped in a pool-backed BitmapResource and passed to the bitmap encoder. A GifDrawable
 * resource goes unchanged to the GIF encoder. Any other drawable yields null. The pool and both
 * encoders are supplied through the constructor and are never replaced.
 */
package app.image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapEncoder;
    public final ResourceTranscoder<GifDrawable, byte[]> drawableEncoder;

    public DrawableBytesTranscoder(BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapEncoder, ResourceTranscoder<GifDrawable, byte[]> drawableEncoder) {
        this.bitmapPool= bitmapPool;
        this.bitmapEncoder= bitmapEncoder;
        this.drawableEncoder= drawableEncoder;
    }

    /**
     * This is an unchecked cast through the raw type, so nothing is verified at runtime. transcode
     * calls it only after confirming that the drawable is a GifDrawable.
     */
    public static Resource<GifDrawable> castResource(Resource<Drawable> resource) {
        return (Resource<GifDrawable>) (Resource) resource;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> resource, Options options) {
        Drawable drawable=resource.get();
        if (drawable instanceof BitmapDrawable) {
            // Wrapping the drawable's bitmap gives the bitmap encoder the Resource<Bitmap> it
            // expects. The original drawable resource is not recycled in this branch.
            return this.bitmapEncoder.transcode(BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), this.bitmapPool), options);
        }
        // Drawables of any other type, such as a color or vector drawable, produce a null result
        // rather than an exception.
        return drawable instanceof GifDrawable ? this.drawableEncoder.transcode(castResource(resource), options) : null;
    }
}
