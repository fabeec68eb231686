/*
 * Request options subclass whose overrides each call the RequestOptions method and cast the result
 * back, so a chain of option calls keeps this type. Each cast relies on the base method returning
 * an object of this class.
 */
package app.floatview;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {
	@Override
	@NonNull
	public GlideRequestOptions sizeMultiplier(float multiplier) {
		return (GlideRequestOptions) super.sizeMultiplier(multiplier);
	}

	/**
	 * Skipping the memory cache makes the load ignore in-memory results; disk caching still
	 * follows diskCacheStrategy.
	 */
	@NonNull
	public GlideRequestOptions skipMemoryCache(boolean skip) {
		return (GlideRequestOptions) super.skipMemoryCache(skip);
	}

	@Override
	@NonNull
	public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
		return (GlideRequestOptions) super.transform(transformation);
	}

	@NonNull
	public GlideRequestOptions useAnimationPool(boolean flag) {
		return (GlideRequestOptions) super.useAnimationPool(flag);
	}

	@Override
	@NonNull
	public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
		return (GlideRequestOptions) super.apply(options);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequestOptions centerCrop() {
		return (GlideRequestOptions) super.centerCrop();
	}

	/**
	 * Returns a separate copy, so changing it leaves this options object as it was.
	 */
	@Override
	@CheckResult
	@NonNull
	public GlideRequestOptions clone() {
		return (GlideRequestOptions) super.clone();
	}

	/**
	 * Sets the resource class the request decodes into.
	 */
	@Override
	@NonNull
	@CheckResult
	public GlideRequestOptions decode(@NonNull Class<?> cls) {
		return (GlideRequestOptions) super.decode(cls);
	}

	@NonNull
	@CheckResult
	public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
		return (GlideRequestOptions) super.diskCacheStrategy(strategy);
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
		return (GlideRequestOptions) super.downsample(strategy);
	}

	@NonNull
	@CheckResult
	public GlideRequestOptions optionalCenterCrop() {
		return (GlideRequestOptions) super.optionalCenterCrop();
	}

	@NonNull
	@CheckResult
	public GlideRequestOptions optionalCenterInside() {
		return (GlideRequestOptions) super.optionalCenterInside();
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequestOptions optionalCircleCrop() {
		return (GlideRequestOptions) super.optionalCircleCrop();
	}

	@Override
	@NonNull
	@CheckResult
	public GlideRequestOptions optionalFitCenter() {
		return (GlideRequestOptions) super.optionalFitCenter();
	}

	/**
	 * Requests the resource at exactly this width and height in pixels instead of the target's
	 * size.
	 */
	@Override
	@NonNull
	@CheckResult
	public GlideRequestOptions override(int width, int height) {
		return (GlideRequestOptions) super.override(width, height);
	}

	/**
	 * Resource id drawn while the load is pending.
	 */
	@NonNull
	@CheckResult
	public GlideRequestOptions placeholder(int resourceId) {
		return (GlideRequestOptions) super.placeholder(resourceId);
	}

	@NonNull
	@CheckResult
	public GlideRequestOptions priority(@NonNull Priority priority) {
		return (GlideRequestOptions) super.priority(priority);
	}

	/**
	 * Stores a typed option value; options are part of Glide's cache keys, so differing values
	 * load separately.
	 */
	@Override
	@NonNull
	@CheckResult
	public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
		return (GlideRequestOptions) super.set(option, value);
	}

	/**
	 * The signature key is mixed into the cache key, so changing it keeps earlier cached results
	 * from being reused.
	 */
	@Override
	@NonNull
	@CheckResult
	public GlideRequestOptions signature(@NonNull Key key) {
		return (GlideRequestOptions) super.signature(key);
	}
}
