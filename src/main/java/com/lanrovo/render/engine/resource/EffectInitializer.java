/*
 * Keeps one process-wide instance that holds the application context and three lazily built shader
 * Filters. init, or its alias initialize, must run before the first shader getter, because each
 * Filter is built with whatever context is held at that moment and is then reused. The catalog
 * methods read FilterFactory's lists and its defaultFilter and currentFilter fields. The resource
 * helpers get a category folder and its name from a filter's path by cutting at the last '/'.
 */
package com.lanrovo.render.engine.resource;

import android.content.Context;

import com.melnetor.filter.FilterFactory;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context for the effect library, serves the filter catalog (kept by
 * FilterFactory) and builds the shared blur and colour-adjust shaders.
 */
public class EffectInitializer {
    /**
     * Created when the class loads, so getInstance never returns null; its fields stay null until
     * init and the getters fill them.
     */
    private static final EffectInitializer INSTANCE = new EffectInitializer();

    /**
     * The five taps weigh 0.227027 + 2×0.316216 + 2×0.070270 ≈ 1, so a flat area keeps its colour.
     * The flips are applied before the step offsets. With texelWidthOffset 0.01 it samples at
     * ±0.0138 and ±0.0323 across; a zero offset on one axis makes the pass run along the other
     * axis only.
     */
    private static final String BLUR_FRAGMENT = "precision mediump float;"
            + "varying vec2 vTextureCoord;"
            + "uniform sampler2D inputImageTexture;"
            + "uniform float texelWidthOffset;"
            + "uniform float texelHeightOffset;"
            + "uniform int flipHorizontal;"
            + "uniform int flipVertical;"
            + "void main() {"
            + "    vec2 uv = vTextureCoord;"
            + "    if (flipHorizontal == 1) uv.x = 1.0 - uv.x;"
            + "    if (flipVertical == 1) uv.y = 1.0 - uv.y;"
            + "    vec2 step = vec2(texelWidthOffset, texelHeightOffset);"
            + "    vec4 sum = texture2D(inputImageTexture, uv) * 0.227027;"
            + "    sum += (texture2D(inputImageTexture, uv + step * 1.384615)"
            + "        + texture2D(inputImageTexture, uv - step * 1.384615)) * 0.316216;"
            + "    sum += (texture2D(inputImageTexture, uv + step * 3.230769)"
            + "        + texture2D(inputImageTexture, uv - step * 3.230769)) * 0.070270;"
            + "    gl_FragColor = sum;"
            + "}";

    /**
     * Mask alpha 0 keeps the sharp input, 1 takes the blurred copy.
     */
    private static final String MASK_BLEND_FRAGMENT = "precision mediump float;"
            + "varying vec2 vTextureCoord;"
            + "uniform sampler2D inputImageTexture;"
            + "uniform sampler2D inputBlurTexture;"
            + "uniform sampler2D maskTexture;"
            + "void main() {"
            + "    vec4 sharp = texture2D(inputImageTexture, vTextureCoord);"
            + "    vec4 blur = texture2D(inputBlurTexture, vTextureCoord);"
            + "    float mask = texture2D(maskTexture, vTextureCoord).a;"
            + "    gl_FragColor = mix(sharp, blur, mask);"
            + "}";

    /**
     * Neutral at sharpness 0, brightness 0, contrast 1, saturation 1, gamma 1, shadows 0,
     * highlights 1, temperature 6600, white balance 1, tint 0, hue 0 (degrees) and vignette 0.
     */
    private static final String COLOR_ADJUST_FRAGMENT = "precision highp float;"
            + "varying vec2 vTextureCoord;"
            + "uniform sampler2D inputImageTexture;"
            + "uniform float imageWidthFactor;"
            + "uniform float imageHeightFactor;"
            + "uniform float sharpness;"
            + "uniform float brightness;"
            + "uniform float contrast;"
            + "uniform float saturation;"
            + "uniform float gamma;"
            + "uniform float shadows;"
            + "uniform float highlights;"
            + "uniform float colortemperature;"
            + "uniform float whiteblance;"
            + "uniform float tint;"
            + "uniform float hue;"
            + "uniform float vignette;"
            + "const vec3 W = vec3(0.2125, 0.7154, 0.0721);"
            + "void main() {"
            + "    vec4 color = texture2D(inputImageTexture, vTextureCoord);"
            + "    vec2 dx = vec2(imageWidthFactor, 0.0);"
            + "    vec2 dy = vec2(0.0, imageHeightFactor);"
            + "    vec3 around = texture2D(inputImageTexture, vTextureCoord + dx).rgb"
            + "        + texture2D(inputImageTexture, vTextureCoord - dx).rgb"
            + "        + texture2D(inputImageTexture, vTextureCoord + dy).rgb"
            + "        + texture2D(inputImageTexture, vTextureCoord - dy).rgb;"
            + "    vec3 rgb = color.rgb + sharpness * (4.0 * color.rgb - around);"
            + "    rgb = rgb + brightness;"
            + "    rgb = (rgb - 0.5) * contrast + 0.5;"
            + "    rgb = mix(vec3(dot(rgb, W)), rgb, saturation);"
            + "    rgb = pow(clamp(rgb, 0.0, 1.0), vec3(gamma));"
            + "    float lum = dot(rgb, W);"
            + "    rgb += shadows * (1.0 - lum) * (1.0 - lum) * 0.5;"
            + "    rgb *= mix(1.0, highlights, lum * lum);"
            + "    float warm = (6600.0 - colortemperature) / 6600.0;"
            + "    rgb += vec3(warm, 0.0, -warm) * 0.2;"
            + "    rgb.b *= whiteblance;"
            + "    rgb.g += tint * 0.1;"
            + "    float angle = radians(hue);"
            + "    vec3 yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * rgb;"
            + "    yiq.yz = mat2(cos(angle), sin(angle), -sin(angle), cos(angle)) * yiq.yz;"
            + "    rgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * yiq;"
            + "    rgb *= 1.0 - vignette * smoothstep(0.3, 0.75, distance(vTextureCoord, vec2(0.5)));"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);"
            + "}";

    private Context context;
    private Filter blurFilter;
    private Filter maskBlendFilter;
    private Filter colorAdjustFilter;

    public static EffectInitializer getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // Only the application context is kept, so the held context lasts as long as the process,
        // whatever Context is passed; null clears it.
        INSTANCE.context = context == null ? null : context.getApplicationContext();
    }

    public static void initialize(Context context) {
        init(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Separable gaussian pass: inputImageTexture, texelWidthOffset/texelHeightOffset and the
     * flipHorizontal/flipVertical ints.
     */
    public static synchronized Filter getBlurProgram() {
        // Synchronized so that concurrent first calls share one Filter. Once built, it is not
        // rebuilt even if init later supplies another context.
        if (INSTANCE.blurFilter == null) {
            INSTANCE.blurFilter = new Filter(INSTANCE.context, GlBaseTempLate.DEFAULT_VERTEX_SHADER, BLUR_FRAGMENT);
        }
        return INSTANCE.blurFilter;
    }

    public static Filter gaussianBlurShader() {
        return getBlurProgram();
    }

    /**
     * Mask blend: inputImageTexture, inputBlurTexture and maskTexture.
     */
    public static synchronized Filter getMaskBlendProgram() {
        if (INSTANCE.maskBlendFilter == null) {
            INSTANCE.maskBlendFilter = new Filter(INSTANCE.context, GlBaseTempLate.DEFAULT_VERTEX_SHADER, MASK_BLEND_FRAGMENT);
        }
        return INSTANCE.maskBlendFilter;
    }

    public static Filter blurMaskShader() {
        return getMaskBlendProgram();
    }

    public static synchronized Filter getColorAdjustFilter() {
        if (INSTANCE.colorAdjustFilter == null) {
            INSTANCE.colorAdjustFilter = new Filter(INSTANCE.context, GlBaseTempLate.DEFAULT_VERTEX_SHADER, COLOR_ADJUST_FRAGMENT);
        }
        return INSTANCE.colorAdjustFilter;
    }

    public static List<Filter> getAllFilters() {
        return FilterFactory.getFilters();
    }

    /**
     * Nothing in the app marks favourites, so the list is empty.
     */
    public static List<Filter> getFavoriteFilters() {
        return new ArrayList<>();
    }

    /**
     * The loaded category with this folder, else a new loader for it.
     */
    public static FilterListLoader getFilterCategory(String path) {
        // Paths are compared with equals, and categories with a null path are skipped; a miss
        // builds a new loader with the held context on every call.
        for (FilterListLoader category : FilterFactory.getCategories()) {
            if (category.getPath() != null && category.getPath().equals(path)) {
                return category;
            }
        }
        return new FilterListLoader(INSTANCE.context, path);
    }

    /**
     * The selected default filter, else the first of the catalog, else null.
     */
    public static Filter getDefaultFilter() {
        if (FilterFactory.defaultFilter != null) {
            return FilterFactory.defaultFilter;
        }
        List<Filter> filters = FilterFactory.getFilters();
        return filters.isEmpty() ? null : filters.get(0);
    }

    public static boolean isCurrentFilter(Filter filter) {
        // A null filter is never current; otherwise Filter.equals decides.
        return filter != null && filter.equals(FilterFactory.currentFilter);
    }

    /**
     * The category folder a filter belongs to, e.g. "filters/lomo" for "filters/lomo/LOMO1".
     */
    public static String getResourceKey(Filter filter) {
        String path = filter == null ? null : filter.getPath();
        // A null filter or path gives null, and a path without '/' is returned whole, e.g. "LOMO1"
        // stays "LOMO1".
        if (path == null || path.lastIndexOf('/') < 0) {
            return path;
        }
        return path.substring(0, path.lastIndexOf('/'));
    }

    /**
     * The name of that category folder, e.g. "lomo".
     */
    public static String getResourceName(Filter filter) {
        String key = getResourceKey(filter);
        // lastIndexOf gives -1 for a key without '/', so +1 starts at 0 and keeps the whole key,
        // e.g. "lomo" gives "lomo".
        return key == null ? null : key.substring(key.lastIndexOf('/') + 1);
    }
}
