/*
 * Fetches typefaces from a font provider, keeps built ones in typefaceCache per identifier and
 * style, and merges concurrent asynchronous requests for the same key. fetchTypeface queries
 * FontProvider, maps its status to a result code with getResultCodeFrom, and builds and caches the
 * Typeface on success. requestTypeface answers from the cache or queues a reply in
 * pendingRequests; only the first caller for a key schedules a fetch, whose completion notifies
 * every reply queued meanwhile. requestTypefaceWithTimeout fetches on the calling thread or waits
 * on the shared executor.
 */
package fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class FontRequestWorker {

    /**
     * Keyed by createCacheKey and written only by fetchTypeface after a Typeface is built.
     */
    public static final o.e_2<String, Typeface> typefaceCache = new o.e_2<>(16);

    public static final ExecutorService requestExecutor = RequestExecutor.createExecutor("fonts-androidx", 10, 10000);

    /**
     * Guards every read and write of pendingRequests.
     */
    public static final Object pendingLock = new Object();

    /**
     * Maps a cache key to the replies waiting on its one running fetch, from the first request
     * until that fetch reports back.
     */
    public static final o.g_2<String, ArrayList<i0.a_2<TypefaceResult>>> pendingRequests = new o.g_2<>();

    public static String createCacheKey(@NonNull FontRequest request, int style) {
        // Style is part of the key, so identifier "x" with style 2 gives "x-2" and is cached apart
        // from style 0.
        return request.getIdentifier() + "-" + style;
    }

    public static final class TypefaceResult {
        @SuppressLint("WrongConstant")
        public final Typeface typeface;
        @SuppressLint("WrongConstant")
        public final int resultCode;

        @SuppressLint("WrongConstant")
        public TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        @SuppressLint("WrongConstant")
        public TypefaceResult(int result) {
            this.typeface = null;
            this.resultCode = result;
        }
        @SuppressLint("WrongConstant")
        public boolean isSuccess() {
            return resultCode == 0;
        }
    }

    @SuppressLint("WrongConstant")
    public static int getResultCodeFrom(FontsContract.FontFamilyResult providerResult) {
        // Worked cases: status 1 gives -2 and any other nonzero status -3; status 0 with null or
        // empty fonts gives 1; otherwise the first nonzero font code decides, so font codes [0, 3]
        // give 3 and [0, -5] give -3.
        int resultCode;
        int statusCode = providerResult.getStatusCode();
        if (statusCode != 0) {
            resultCode = providerResult.getStatusCode() != 1 ? -3 : -2;
        } else {
            FontsContract.FontInfo[] fonts = providerResult.getFonts();
            if (fonts == null || fonts.length == 0) {
                resultCode = 1;
            } else {
                resultCode = 0;
                for (FontsContract.FontInfo font : fonts) {
                    int fontResultCode = font.getResultCode();
                    if (fontResultCode != 0) {
                        if (fontResultCode < 0) {
                            resultCode = -3;
                        } else {
                            resultCode = fontResultCode;
                        }
                        break;
                    }
                }
            }
        }
        return resultCode;
    }

    public static TypefaceResult fetchTypeface(final String cacheKey, final Context context,
            final FontRequest request, final int style) {
        // Check if the font was in memory cache already.
        Typeface typeface = typefaceCache.c(cacheKey);
        if (typeface != null) {
            return new TypefaceResult(typeface);
        }

        final FontsContract.FontFamilyResult providerResult;
        try {
            // The null CancellationSignal means this query cannot be cancelled; a missing provider
            // package becomes code -1.
            providerResult = FontProvider.query(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(-1);
        }
        int resultCode = getResultCodeFrom(providerResult);
        if (resultCode != 0) {
            return new TypefaceResult(resultCode);
        }
        // Reached only when every font reported 0; a null Typeface still fails with -3 and is not
        // cached.
        typeface = b0.g_2.b(context, null, providerResult.getFonts(), style);
        if (typeface != null) {
            typefaceCache.d(cacheKey, typeface);
            return new TypefaceResult(typeface);
        }
        return new TypefaceResult(-3);
    }

    public static Typeface requestTypeface(@NonNull final Context context,
            @NonNull final FontRequest request, final int style,
            @Nullable final Executor executor, @NonNull final FontCallbackAdapter callback) {
        final String cacheKey = createCacheKey(request, style);
        Typeface typeface = typefaceCache.c(cacheKey);
        if (typeface != null) {
            callback.onResult(new TypefaceResult(typeface));
            return typeface;
        }

        // Each caller gets its own reply; a null result becomes code -3 before reaching the
        // callback.
        final i0.a_2<TypefaceResult> reply = new i0.a_2<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult result) {
                if (result == null) {
                    result = new TypefaceResult(-3);
                }
                callback.onResult(result);
            }
        };

        synchronized (pendingLock) {
            ArrayList<i0.a_2<TypefaceResult>> pendingReplies = pendingRequests.get(cacheKey);
            // A fetch for this key is already running, so the reply waits behind it, no second
            // fetch starts, and the result comes only through the callback.
            if (pendingReplies != null) {
                pendingReplies.add(reply);
                return null;
            }
            pendingReplies = new ArrayList<>();
            pendingReplies.add(reply);
            pendingRequests.put(cacheKey, pendingReplies);
        }

        Callable<TypefaceResult> fetcher = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                // Any Throwable becomes code -3, so queued replies still hear back.
                try {
                    TypefaceResult typeface = fetchTypeface(cacheKey, context, request, style);
                    return typeface;
                } catch (Throwable t) {
                    return new TypefaceResult(-3);
                }
            }
        };

        i0.a_2<TypefaceResult> replyCallback = new i0.a_2<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult typeface) {
                final ArrayList<i0.a_2<TypefaceResult>> replies;
                synchronized (pendingLock) {
                    // The list is taken out under the lock and the replies run after it is
                    // released; a later request for this key starts a new fetch unless the cache
                    // now answers it.
                    replies = pendingRequests.get(cacheKey);
                    if (replies == null) {
                        return;
                    }
                    pendingRequests.remove(cacheKey);
                }
                for (int i = 0; i < replies.size(); i++) {
                    replies.get(i).accept(typeface);
                }
            }
        };

        RequestExecutor.execute(executor == null ? requestExecutor : executor, fetcher,
                replyCallback);
        // The asynchronous path returns null unless the cache answered above.
        return null;
    }

    public static Typeface requestTypefaceWithTimeout(@NonNull final Context context,
            @NonNull final FontRequest request,
            @NonNull final FontCallbackAdapter requestCallback,
            final int style, final int timeout) {
        final String cacheKey = createCacheKey(request, style);
        Typeface typeface = typefaceCache.c(cacheKey);
        if (typeface != null) {
            requestCallback.onResult(new TypefaceResult(typeface));
            return typeface;
        }

        // Timeout -1 means fetching on the caller's thread with no executor.
        if (timeout == -1) {
            TypefaceResult result = fetchTypeface(cacheKey, context, request, style);
            requestCallback.onResult(result);
            return result.typeface;
        }

        // This path skips pendingRequests, so concurrent blocking calls for one key each run their
        // own fetch.
        Callable<TypefaceResult> fetcher = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                return fetchTypeface(cacheKey, context, request, style);
            }
        };

        try {
            TypefaceResult result = RequestExecutor.awaitResult(requestExecutor, fetcher, timeout);
            requestCallback.onResult(result);
            return result.typeface;
        } catch (InterruptedException e) {
            requestCallback.onResult(
                    new TypefaceResult(-3));
            return null;
        }
    }
}
