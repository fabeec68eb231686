/*
 * No-op Glide transformation: transform returns the given resource unchanged and adds nothing to
 * the disk cache key.
 */
package app.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public final class UnitTransformation<T> implements Transformation<T> {
    public static final Transformation<?> INSTANCE = new UnitTransformation();

    /**
     * Returns the shared instance cast to the caller's type; the class holds no state and never
     * reads a T.
     */
    public static <T> UnitTransformation<T> get() {
        return (UnitTransformation<T>) INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    @NonNull
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int width, int height) {
        return resource;
    }
}
