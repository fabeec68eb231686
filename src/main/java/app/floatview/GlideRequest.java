package app.floatview;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.imagereader.n_2;

import o2.a_2;

import z1.j_2;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * GlideRequests.as creates instances, passing itself as the request manager.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> i0(
            @NonNull  o2.f_2<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.i0(requestListener);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull a_2<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * A copied builder stays a GlideRequest only if the superclass copy keeps the runtime class;
     * otherwise the cast throws.
     */
    @Override
    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> f(@NonNull j_2 strategy) {
        return (GlideRequest<TranscodeType>) super.f(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> g(
            @NonNull n_2 strategy) {
        return (GlideRequest<TranscodeType>) super.g(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> R(int value) {
        return (GlideRequest<TranscodeType>) super.R(value);
    }

    /**
     * A null model is accepted here, as is a null string in load below.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> v0(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.v0(model);
    }

    @Override
    @SuppressWarnings("checkstyle:MethodOverloadOrderCheck")
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> K() {
        return (GlideRequest<TranscodeType>) super.K();
    }

    @Override
    @SuppressWarnings("checkstyle:MethodOverloadOrderCheck")
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> L() {
        return (GlideRequest<TranscodeType>) super.L();
    }

    @Override
    @SuppressWarnings("checkstyle:MethodOverloadOrderCheck")
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> M() {
        return (GlideRequest<TranscodeType>) super.M();
    }

    @Override
    @SuppressWarnings("checkstyle:MethodOverloadOrderCheck")
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> N() {
        return (GlideRequest<TranscodeType>) super.N();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> h0(boolean enabled) {
        return (GlideRequest<TranscodeType>) super.h0(enabled);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a0(@NonNull x1.f_2 key) {
        return (GlideRequest<TranscodeType>) super.a0(key);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> b0(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.b0(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> c0(boolean enabled) {
        return (GlideRequest<TranscodeType>) super.c0(enabled);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> f0(
            @NonNull x1.l_2<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.f0(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> set(
            @NonNull x1.g_2<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> V(@NonNull com.bumptech.glide.h_2 option) {
        return (GlideRequest<TranscodeType>) super.V(option);
    }
}
