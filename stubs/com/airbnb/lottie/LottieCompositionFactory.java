/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses compositions from assets or streams, sync or async. With the cache flag a parsed
 * composition is kept under its asset path (or the given key) and reused.
 */
public class LottieCompositionFactory {
    /**
     * Keeps every parsed composition in a plain map that nothing ever evicts, unlike Lottie's
     * size-limited LRU cache, and starts a separate load for each call even when one for the same
     * key is already running, where Lottie shares one task.
     */
    private static final Map<String, LottieComposition> CACHE = new HashMap<>();

    private LottieCompositionFactory() {
    }

    public static LottieTask<LottieComposition> fromAsset(Context context, String fileName, boolean cache) {
        LottieComposition cached = cached(cache, "asset_" + fileName);
        if (cached != null) return new LottieTask<>(new LottieResult<>(cached, null));
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new LottieTask<>(() -> fromAssetSync(appContext, fileName, cache));
    }

    public static LottieResult<LottieComposition> fromAssetSync(Context context, String fileName, boolean cache) {
        String key = "asset_" + fileName;
        LottieComposition cached = cached(cache, key);
        if (cached != null) return new LottieResult<>(cached, null);
        try {
            // The asset is always read as plain JSON, so a zipped asset is not unpacked as Lottie
            // would unpack it.
            return parse(context.getAssets().open(fileName), cache ? key : null);
        } catch (IOException e) {
            return new LottieResult<>(null, e);
        }
    }

    public static LottieTask<LottieComposition> fromJsonInputStream(InputStream stream, String cacheKey, boolean cache) {
        LottieComposition cached = cached(cache, cacheKey);
        if (cached != null) return new LottieTask<>(new LottieResult<>(cached, null));
        return new LottieTask<>(() -> fromJsonInputStreamSync(cache, stream, cacheKey));
    }

    public static LottieResult<LottieComposition> fromJsonInputStreamSync(boolean cache, InputStream stream, String cacheKey) {
        LottieComposition cached = cached(cache, cacheKey);
        if (cached != null) return new LottieResult<>(cached, null);
        return parse(stream, cache ? cacheKey : null);
    }

    private static LottieComposition cached(boolean cache, String key) {
        if (!cache || key == null) return null;
        synchronized (CACHE) {
            return CACHE.get(key);
        }
    }

    /** Reads the whole stream (and closes it) into a composition. */
    private static LottieResult<LottieComposition> parse(InputStream stream, String cacheKey) {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            LottieComposition composition = new LottieComposition(new JSONObject(out.toString(StandardCharsets.UTF_8.name())));
            if (cacheKey != null) {
                synchronized (CACHE) {
                    CACHE.put(cacheKey, composition);
                }
            }
            return new LottieResult<>(composition, null);
        } catch (Exception e) {
            return new LottieResult<>(null, e);
        }
    }
}
