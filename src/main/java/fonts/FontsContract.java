/*
 * Offers font-provider entry points and the value types carrying provider results. buildTypeface
 * and fetchFonts forward directly, passing the caller's CancellationSignal; requestFont wraps the
 * callback and handler in a FontCallbackAdapter and picks FontRequestWorker's blocking path, which
 * uses timeout, or its asynchronous one, which returns null and reports later. FontFamilyResult
 * and FontInfo are final-field holders whose codes feed FontRequestWorker.getResultCodeFrom.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FontsContract {

    public static Typeface buildTypeface(@NonNull Context context,
            @Nullable CancellationSignal cancellationSignal,
            @NonNull FontInfo[] fonts) {
        // Style is fixed at 0 here, unlike requestFont.
        return b0.g_2.b(context, cancellationSignal, fonts, 0);
    }

    public static FontFamilyResult fetchFonts(@NonNull Context context,
            @Nullable CancellationSignal cancellationSignal, @NonNull FontRequest request)
            throws PackageManager.NameNotFoundException {
        return FontProvider.query(context, request, cancellationSignal);
    }

    public static Typeface requestFont(@NonNull final Context context,
            @NonNull final FontRequest request,
            final int style, final boolean isBlockingFetch, final int timeout,
            @Nullable final Handler handler,
            @NonNull final FontRequestCallback callback) {

        // Both paths report through this adapter, which pairs the callback with the handler.
        final FontCallbackAdapter
                requestCallback = new FontCallbackAdapter(callback, handler);

        // Only the blocking path uses timeout; the other ignores it and runs on
        // FontRequestWorker's shared executor, since executor is passed as null.
        if (isBlockingFetch) {
            return FontRequestWorker.requestTypefaceWithTimeout(context, request, requestCallback,
                    style, timeout);
        } else {
            return FontRequestWorker.requestTypeface(context, request, style, null, requestCallback);
        }
    }

    public static class FontRequestCallback {
        public FontRequestCallback() { }

        public void onSuccess(@NonNull Typeface typeface) {
            throw null;
        }

        public void onFailed(int reason) {
            throw null;
        }
    }

    public static class FontFamilyResult {

        public final int statusCode;

        /**
         * May be null; getResultCodeFrom treats null and empty alike as code 1.
         */
        public final FontInfo[] fonts;

        @Deprecated
        public FontFamilyResult(int statusCode, @Nullable FontInfo[] fonts) {
            this.statusCode = statusCode;
            this.fonts = fonts;
        }

        @NonNull
        public static FontFamilyResult create(int statusCode, @Nullable FontInfo[] fonts) {
            return new FontFamilyResult(statusCode, fonts);
        }

        public int getStatusCode() {
            return statusCode;
        }

        @Nullable
        public FontInfo[]  getFonts() {
            return fonts;
        }
    }

    public static class FontInfo {
        public final Uri uri;

        public final int ttcIndex;

        public final int weight;

        public final boolean italic;

        /**
         * Only 0 lets getResultCodeFrom move past this font; a negative code collapses to -3 and a
         * positive one is passed on.
         */
        public final int resultCode;

        /**
         * The IntRange limits are lint annotations and are not checked at run time, so
         * out-of-range weights are stored unchanged.
         */
        @Deprecated
        public FontInfo(@NonNull Uri uri, @IntRange(from = 0) int ttcIndex,
                @IntRange(from = 1, to = 1000) int weight, boolean italic,
                int resultCode) {
            this.uri = i0.h_2.g(uri);
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.resultCode = resultCode;
        }

        @NonNull
        public static FontInfo create(@NonNull Uri uri, @IntRange(from = 0) int ttcIndex,
                @IntRange(from = 1, to = 1000) int weight, boolean italic, int resultCode) {
            return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
        }

        public int getResultCode() {
            return resultCode;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        @NonNull
        public Uri getUri() {
            return uri;
        }

        @IntRange(from = 1, to = 1000)
        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }
    }
}
