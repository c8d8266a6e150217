/*
 * Rewrites image URLs on the application's own host into size-variant URLs by appending
 * _s<size>.<format>. The size comes from the dpi through calcRequestSize or calcSmallSize, and the
 * format from getImageExtension. isResizableUrl must confirm both the host and the absence of an
 * existing size suffix before any rewrite happens.
 */
package com.cydelor.storyart.image;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class ImageResizeUtil {

    private static final int[] SIZE_TIERS = {10, 20, 25, 50, 75, 100};
    private static final String[] IMAGE_FORMATS = {"jpg", "png", "webp"};

    /**
     * 获取调整过size的网络图片地址
     *
     * @param before 是否请求较大尺寸的图片
     */
    public static String getResizedUrl(boolean before, String url, int dpi) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.endsWith("gif")) {
            return url;     //GIF 不做大小调整
        }
        String format = getImageExtension(url);
        int request = before ? calcRequestSize(dpi) : calcSmallSize(dpi);

        // For example, with before true and dpi 320 the size is 50; above SDK 17 the format is
        // webp, so ".../a.jpg" becomes ".../a.jpg_s50.webp". A size of 100 is skipped only when
        // the URL already ends with the chosen format.
        if (!TextUtils.isEmpty(format) && isValidSize(request) && isResizableUrl(url) && (request != 100 || !url.endsWith(format))) {
            Log.d("ImageResize", "resize bitmap before : " + url);
            url = url + "_s" + request + "." + format;
            Log.d("ImageResize", "resize bitmap after : " + url);
        }
        return url;
    }

    /**
     * 判断是否来自自家服务器
     */
    private static boolean isOwnServerUrl(String url) {
        return url.contains("media-host.example");
    }

    /**
     * 获取服务器支持的图片格式
     */
    private static String getImageExtension(String url) {
        // Above SDK 17, webp is always chosen. On older SDKs, a jpg URL also maps to webp, a png
        // URL maps to png, and anything else gives null, which prevents resizing.
        return Build.VERSION.SDK_INT > 17 ? "webp" : url.endsWith("jpg") ? "webp" : (url.endsWith("png") ? "png" : null);
    }

    /**
     * 判断url是否为后台自动生成静态文件图片
     * 这部分URL生成的图片不能再次通过后端缩放功能调整大小
     */
    public static boolean isResizableUrl(String url) {
        for (int i = 0; i < SIZE_TIERS.length; i++) {
            for (int j = 0; j < IMAGE_FORMATS.length; j++) {
                // An existing _s<tier>.<format> suffix marks the URL as non-resizable, so a URL is
                // never rewritten twice.
                if (url.endsWith("_s" + SIZE_TIERS[i] + "." + IMAGE_FORMATS[j])) {
                    return false;
                }
            }
        }
        return isOwnServerUrl(url);
    }

    /**
     * 判断是否支持 调整大小
     */
    private static boolean isValidSize(int size) {
        return size == 10 || size == 20 || size == 25 || size == 50 || size == 75 || size == 100;
    }

    /**
     * 获取图片缩略长度
     */
    private static int calcSmallSize(int dpi) {
        return dpi <= 72 ? 10 : (dpi <= 144 ? 10 : (dpi <= 180 ? 10 : (dpi <= 360 ? 20 : (dpi <= 540 ? 50 : (dpi <= 720 ? 50 : 75)))));
    }

    /**
     * 获取要求缩略长度
     */
    private static int calcRequestSize(int dpi) {
        return dpi <= 72 ? 10 : (dpi <= 144 ? 20 : (dpi <= 180 ? 25 : (dpi <= 360 ? 50 : (dpi <= 540 ? 75 : 100))));
    }


}
