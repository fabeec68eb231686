package app.image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.imagereader.BitmapDrawableResource;

import engine.Resource;

import load.Options;

import util.Preconditions;

/**
 * Wraps a decoded bitmap resource in a BitmapDrawable resource built with the given Resources.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap,BitmapDrawable> {
    public final Resources resources;

    public BitmapDrawableTranscoder(Resources resources) {
        // A null Resources is rejected here, at construction, rather than later during
        // transcoding.
        this.resources= Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options options) {
        return BitmapDrawableResource.obtain(this.resources, resource);
    }
}
