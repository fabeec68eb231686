package uriloader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A loader that handles Http and Https Uris by delegating to a wrapped {@link ModelLoader} for
 * {@link GlideUrl GlideUrl}s.
 * 将资源uri重新构建为{@link GlideUrl}进行复用请求
 *
 * @param <Data> The type of data loaded for the Uri.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * The check is case-sensitive, so only a scheme written as lower-case "http" or "https"
     * matches.
     */
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("http", "https")));

    public final ModelLoader<GlideUrl, Data> urlLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    /**
     * 重新创建url的{@link GlideUrl}
     */
    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height,
                                        Options options) {
        // The full Uri string, including query and fragment, is passed on unchanged and is not
        // checked again here.
        return urlLoader.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for loading {@link InputStream}s from Http/Https {@link Uri}s.
     */
    public static class HttpStreamFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Uri loading is delegated to the registry's GlideUrl-to-InputStream loader.
            return new HttpUriLoader<InputStream>(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
