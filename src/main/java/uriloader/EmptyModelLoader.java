package uriloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * 直接将model本身作为数据返回的加载器
 *
 * @param <Model> The type of the initial model (the type passed to the load method) and the type
 *                of the model used to fetch the data.
 */
public class EmptyModelLoader<Model> implements ModelLoader<Model, Model> {
    /**
     * One instance serves every model type because the loader keeps no per-type state.
     */
    public static final EmptyModelLoader<?> INSTANCE = new EmptyModelLoader<Object>();

    /**
     * 获取单例
     */
    public static <T> EmptyModelLoader<T> get() {
        // Suppressing unchecked as the empty model loader works for all types.
        @SuppressWarnings("unchecked")
        EmptyModelLoader<T> result = (EmptyModelLoader<T>) INSTANCE;
        return result;
    }

    /**
     * Kept public but deprecated; get() returns the shared instance.
     */
    @Deprecated
    public EmptyModelLoader() { }

    @Override
    public boolean handles(Model model) {
        // Every model is accepted, including null.
        return true;
    }

    /**
     * 以model本身作为数据创建LoadData
     *
     * @param model model
     * @param width width
     * @param height height
     * @param options 加载选项
     * @return LoadData
     */
    @Override
    public LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        // The model itself is both the cache key source and the data handed to the callback.
        return new LoadData<Model>(new ObjectKey(model), new ModelDataFetcher<Model>(model));
    }

    public static class EmptyModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {

        /**
         * Shared for every type, like EmptyModelLoader.INSTANCE.
         */
        public static final EmptyModelLoaderFactory<?> INSTANCE = new EmptyModelLoaderFactory<>();

        @SuppressWarnings("unchecked")
        public static <T> EmptyModelLoaderFactory<T> getInstance() {
            return (EmptyModelLoaderFactory<T>) INSTANCE;
        }

        @Deprecated
        public EmptyModelLoaderFactory() { }

        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            return EmptyModelLoader.get();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class ModelDataFetcher<Model> implements DataFetcher<Model> {
        public final Model model;

        /**
         * 持有传入的model
         * @param model 传入的model
         */
        public ModelDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Model> callback) {
            // The model is delivered at once on the calling thread, so cleanup and cancel have
            // nothing to release or stop.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do noting.
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class<Model> getDataClass() {
            // Uses the model's runtime class, so a null model throws NullPointerException here.
            return (Class<Model>) model.getClass();
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
