/*
 * Holds the drawable ids of the sticker category icons and decodes sticker images from assets at a
 * size scaled to the screen density.
 */
package com.cydelor.storyart.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cydelor.storyart.R;

import java.io.IOException;
import java.io.InputStream;

public class StickerAssets {

    public static final int stickerIconIds[] = {R.drawable.stick_icon_emoji, R.drawable.stick_icon_baozha, R.drawable.stick_icon_unicorn,
            R.drawable.stick_icon_animal, R.drawable.stick_icon_weather,R.drawable.stick_icon_heart,
            R.drawable.stick_icon_frame,R.drawable.stick_icon_pink};

    public static Drawable loadAssetDrawable(Context context, String assetPath) {
        BitmapDrawable result = null;

        InputStream inputStream = null;
        try {
            // Scale is the screen density divided by 3, capped at 1. At density 2 the scale is
            // 0.667, so the target density is (int)(320 × 0.667) = 213, and the bitmap is decoded
            // at about two thirds of its pixel size. Density 3 or higher keeps full size.
            float scale = Resources.getSystem().getDisplayMetrics().density;
            if (scale >= 3) {
                scale = 1;
            } else {
                scale = scale / 3;
            }
            int baseDensity = 320;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inDensity = baseDensity;
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops the alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inTargetDensity = (int) (baseDensity * scale);
            inputStream = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            result = new BitmapDrawable(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the asset cannot be opened; if decodeStream fails, the drawable wraps a null
        // bitmap.
        return result;
    }
}
