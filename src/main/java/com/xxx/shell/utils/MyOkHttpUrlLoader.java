/*
 * A Glide model loader that turns every GlideUrl into a MyOkHttpStreamFetcher with a 5000 ms
 * timeout. handles accepts every model, so once registered the loader serves all URL loads.
 * LoadData uses the model itself as the cache key. Factory builds a new loader on each call and
 * has nothing to release.
 */
package com.xxx.shell.utils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * 自定义的图片加载器
 */
public class MyOkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Logs each model to standard output.
        System.out.println("buildLoadData:" + model);
        return new LoadData<InputStream>(model, buildResourceFetcher(model, width, height, options));
    }

    private DataFetcher<InputStream> buildResourceFetcher(GlideUrl model, int width, int height,
                                                          Options options) {
        System.out.println("buildResourceFetcher:" + model
        );
        return new MyOkHttpStreamFetcher(model, 5000);
    }


    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {


        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            System.out.println("MyOkHttpUrlLoader:");
            return new MyOkHttpUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
