/*
 * Supplies the video filter's overlay mask by returning a freshly built grain bitmap from
 * TextureLoader, so each call allocates a new one.
 */
package app.filter.mask;

import android.content.Context;
import android.graphics.Bitmap;

import app.filter.texture.TextureLoader;

/**
 * Loads the overlay mask the video filter lays over frames: the film-grain texture.
 */
public class MaskLoader {

    /**
     * A new grain bitmap, as TextureLoader.createDefaultBitmap gives it.
     */
    public static Bitmap loadMask(Context context) {
        return TextureLoader.createDefaultBitmap(context);
    }
}
