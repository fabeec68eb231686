package app.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * A RequestManager whose builders are GlideRequest, so the narrowed methods stay available after
 * as, l, m and loadFromString.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(
            @NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // The casts in l, m and loadFromString rely on the inherited methods getting their builder
        // from here.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    @SuppressWarnings("checkstyle:MethodOverloadOrderCheck")
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> l() {
        return (GlideRequest<Bitmap>) super.l();
    }

    @Override
    @SuppressWarnings("checkstyle:MethodOverloadOrderCheck")
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> m() {
        return (GlideRequest<Drawable>) super.m();
    }

    /**
     * Any other options are copied into a new GlideRequestOptions, so super.w only ever receives
     * that subtype.
     */
    @Override
    public void w(@NonNull o2.g_2 options) {
        if (options instanceof GlideRequestOptions) {
            super.w(options);
        } else {
            super.w(new GlideRequestOptions().apply(options));
        }
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadFromString(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }
}
