/*
 * Holds the shared Glide request settings: a byte-bounded bitmap cache, a string map, lazily
 * opened preferences and load size limits. The limits shrink once for small screens. All static
 * state is shared by every instance; each instance keeps its own request options, context, scale
 * and output type.
 */
package com.cydelor.common.utils.glide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Glide的简单抽象封装
 */
public final class GlideConfig {
    /**
     * Opened by the first instance constructed and reused by all later ones.
     */
    private static SharedPreferences preferences;

    /**
     * Static, so once lowered to 640 by a small-screen device, every later instance also loads at
     * 640.
     */
    private static int maxWidth = 1024;
    private static int maxHeight = 1024;

    private static final Map<String, String> keyValueCache = new HashMap<>();
    /**
     * With the byte weighting, one 1024x1024 ARGB_8888 bitmap (4096 × 1024 = 4194304 bytes) nearly
     * fills the 5000000 byte budget.
     */
    private static final LruCache<String, Bitmap> bitmapCache = new BitmapLruCache(5*1000000); //内存最大尺寸,单位byte 约5M

    private final String tag = "Glide";
    private final String cacheName = "lanrovo_glide";
    /**
     * Field initializers run before the constructor body, so this reads the current static limits,
     * which may already be 640 from an earlier instance.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(true)
            .dontAnimate()
            .override(maxWidth, maxHeight);

    private Context context;

    private BitmapServerUtil.Scale scale = null;

    private BitmapServerUtil.Type type = BitmapServerUtil.Type.WEBP;

    private GlideConfig(final Context context) {
        this.context = context;

        // 小屏设备降低加载尺寸
        if (maxWidth == 1024 && maxHeight == 1024 &&
                DensityUtil.getScreenWidth(context) <= 480) {
            maxWidth = 640;
            maxHeight = 640;
            // The override set during field initialization still holds 1024, so it is replaced
            // with the lowered size here.
            requestOptions = requestOptions.override(maxWidth, maxHeight);
        }
        if (preferences == null) {
            // mode Context.MODE_PRIVATE 内部文件模式
            preferences = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        }
    }

    public static GlideConfig create(Context context) {
        return new GlideConfig(context);
    }


}
