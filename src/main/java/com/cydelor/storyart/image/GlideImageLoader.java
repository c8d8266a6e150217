/*
 * Adapts the editor's ImageLoader interface to Glide, loading a URL into an ImageView. With null
 * options, Glide's default request is used. Otherwise the options' placeholder and any chosen disk
 * cache strategy are applied to the request.
 */
package com.cydelor.storyart.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.advanceditor.editbase.ImageLoader;

final class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView imageView, ImageLoaderOptions options) {
        if (options == null) {
            Glide.with(context).load(url).into(imageView);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(options.placeholder);
            // Each Strategy value maps to the DiskCacheStrategy with the same name. A null
            // strategy, or any other value, leaves Glide's default disk caching in place.
            if (options.strategy != null) {
                if (options.strategy == Strategy.ALL) {      // 缓存原始图片和转换后的图片
                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                } else if (options.strategy == Strategy.DATA) {    // 缓存原始图片
                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                } else if (options.strategy == Strategy.RESOURCE) { // 缓存转换后的图片
                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                } else if (options.strategy == Strategy.NONE) {   //不缓存任何图片
                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                }
            }
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
    }

}
