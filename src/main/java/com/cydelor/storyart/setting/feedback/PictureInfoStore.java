/*
 * Reads two image paths saved in the private "PictureInfo" preferences file through one
 * process-wide instance. The file is opened on the first getInstance call with the Context passed
 * then, and Contexts passed later are ignored.
 */
package com.cydelor.storyart.setting.feedback;

import android.content.Context;
import android.content.SharedPreferences;

public class PictureInfoStore {

    private static SharedPreferences preferences;

    private static PictureInfoStore instance;

    private PictureInfoStore(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("PictureInfo", Context.MODE_PRIVATE);
        }
    }

    public static PictureInfoStore getInstance(Context context) {
        if (instance == null)  instance = new PictureInfoStore(context);
        return instance;
    }

    /**
     * Returns an empty string when nothing has been stored under the key.
     */
    public String getSourceImage() {
        return preferences.getString("source_image", "");
    }

    public String getImage() {
        return preferences.getString("image", "");
    }
}
