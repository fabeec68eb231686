package uriloader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A base class for loading resource Uris. This class handles Uris with the file, content and
 * android.resource schemes (e.g. content://com.bumptech.glide/... or
 * android.resource://com.bumptech.glide/drawable/icon).
 * ResourceUriLoader只需要用户传入一个ContentOpener接口对象，
 * ContentOpener的作用是根据Uri打开相对应的数据。
 * @param <Data> The type of data that will be obtained for the given local resource Uri.
 */
public class ResourceUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Only these three schemes pass handles(); the set is unmodifiable.
     */
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT,
                    ContentResolver.SCHEME_ANDROID_RESOURCE)));

    public final ContentOpener<Data> opener;

    /**
     * 持有opener的实例
     */
    public ResourceUriLoader(ContentOpener<Data> opener) {
        // The opener decides which fetcher type is created for each Uri.
        this.opener = opener;
    }

    /**
     * 将Uri进行处理这里的opener就是用户传入的实例
     */
    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // No scheme check is made here, so callers rely on handles() having accepted the Uri
        // first.
        return new LoadData<>(new ObjectKey(uri), opener.openFetcher(uri));
    }

    @Override
    public boolean handles(Uri uri) {
        // A Uri without a scheme gives null, which the set never contains, so it is rejected.
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * An interface for opening a data type from a resource Uri
     *
     * @param <Data> The type of data opened from the Uri.
     */
    public interface ContentOpener<Data> {
        /**
         * Called once per buildLoadData call with the Uri being loaded.
         */
        DataFetcher<Data> openFetcher(Uri uri);
    }

    /**
     * Loads local resource Uris as InputStreams through the ContentResolver.
     */
    public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
            ContentOpener<InputStream> {
        /**
         * Each factory is also the opener, so every loader it builds shares this resolver.
         */
        public final ContentResolver resolver;

        /**
         * 持有contentResolver实例
         * @param resolver contentResolver
         */
        public InputStreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        /**
         * 通过resolver开启数据通道流
         */
        @Override
        public DataFetcher<InputStream> openFetcher(Uri uri) {
            // Glide's fetcher reads the Uri through the resolver as a stream when loading starts.
            return new StreamLocalUriFetcher(resolver, uri);
        }

        /**
         * 以当前实例作为opener创建加载器
         */
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The registry is not used, because this loader needs no other loaders.
            return new ResourceUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Loads local resource Uris as ParcelFileDescriptors through the ContentResolver.
     */
    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri,
            ParcelFileDescriptor>, ContentOpener<ParcelFileDescriptor> {
        public final ContentResolver resolver;

        /**
         * Holds the resolver used to open file descriptors.
         */
        public ParcelFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> openFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Same pattern as InputStreamFactory, with this factory as the opener.
            return new ResourceUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, ContentOpener<AssetFileDescriptor> {

        public final ContentResolver resolver;

        /**
         * Holds the resolver used to open asset file descriptors.
         */
        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> openFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Same pattern as InputStreamFactory, with this factory as the opener.
            return new ResourceUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
