/*
 * Turns a String model into a Uri and hands it to a wrapped Uri loader, so one loader can serve
 * every string. parseUri decides the Uri: empty input gives null, a leading slash or a missing
 * scheme becomes a file Uri, and anything else is parsed as is. buildLoadData then asks the
 * wrapped loader whether it accepts that Uri before delegating.
 */
package uriloader;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;
import java.io.InputStream;

/**
 * A loader that handles Strings by interpreting them as Uris and delegating to a wrapped Uri
 * loader.
 * StringUriLoader将输入的String转换为Uri对象，对于没有scheme的输入的字符串， 最终将其转为"file:///"格式表示。
 * @param <Data> The type of data this loader obtains for Uris.
 */
public class StringUriLoader<Data> implements ModelLoader<String, Data> {
    /**
     * Receives the parsed Uri; its handles check decides whether a string can be loaded at all.
     */
    public final ModelLoader<Uri, Data> uriLoader;

    public StringUriLoader(ModelLoader<Uri, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    /**
     * 处理String模型的加载
     */
    @Override
    public LoadData<Data> buildLoadData(String model, int width, int height, Options options) {
        Uri uri = parseUri(model);
        // A null result means no load data: the string was empty or the wrapped loader rejected
        // the Uri's scheme.
        if (uri == null || !uriLoader.handles(uri)) {
            return null;
        }

        return uriLoader.buildLoadData(uri, width, height, options);
    }

    /**
     * 将字符串解析为Uri，以"/"开头或没有scheme时按文件路径处理
     */
    public static Uri parseUri(String model) {
        Uri uri;

        // Null and empty strings both give null here.
        if (TextUtils.isEmpty(model)) {
            return null ;
        } else if (model.charAt(0) == '/') {
            uri = toFileUri(model);
        } else {
            uri = Uri.parse(model);
            String scheme = uri.getScheme();
            if (scheme == null) {
                uri = toFileUri(model);
            }
        }

        return uri;
    }

    /**
     * 将文件地址的字符串转换实例
     */
    public static Uri toFileUri(String model) {
        return Uri.fromFile(new File(model));
    }

    @Override
    public boolean handles(String model) {
        // Just want a single model loader to handle all strings, we'll do further filtering when
        // looking at the URI scheme in buildLoadData
        return true;
    }

    /**
     * Each factory wraps the registry's Uri loader for its data type, here InputStream; the
     * ParcelFileDescriptor and AssetFileDescriptor factories below do the same.
     */
    public static class InputStreamFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<InputStream>(multiFactory.build(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<String, ParcelFileDescriptor> {
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<ParcelFileDescriptor>(multiFactory.build(Uri.class,
                    ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<String, AssetFileDescriptor> {
        @Override
        public ModelLoader<String, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
