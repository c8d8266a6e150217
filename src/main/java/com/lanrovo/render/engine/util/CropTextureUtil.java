/*
 * Crops or resizes a camera texture so it fits one cell of a named collage layout. The constructor
 * gets a native crop handle and the screen width. cropByCollage then matches the collage path
 * against fixed layout strings and either re-reports the same texture name at a smaller size or
 * asks TextureUtil.cropTexture for a new cropped texture. onPause and onDestroy pass lifecycle
 * events to the native handle. After onDestroy zeroes the handle, cropByCollage returns its input
 * unchanged.
 */
package com.lanrovo.render.engine.util;

import android.content.Context;
import android.util.Log;

import com.cydelor.bzmedia.TextureUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;

import java.util.Arrays;
import java.util.List;

public class CropTextureUtil {
    private static final String TAG = "CropTextureUtil";
    private Context mContext;
    /**
     * Native crop handle from TextureUtil. A value of 0 means it was never created or has been
     * released, and every crop is then skipped.
     */
    private long mCropTextureHandler = 0;
    /**
     * Stays -1 until init reads the screen width. A negative value also disables cropping.
     */
    private int mScreenWidth = -1;
    /**
     * Layouts served by re-reporting the whole texture at a fraction of its size, with no GPU
     * crop.
     */
    private static final List<String> NO_NEED_CROP = Arrays.asList("collage/4_3_1_2", "collage/4_3_2_1", "collage/4_3_2_2", "collage/4_3_3_3");
    /**
     * Layouts cut to a texWidth x texWidth square that starts a fixed distance below the top edge.
     */
    private static final List<String> NEED_CROP_TOP = Arrays.asList("collage/1_1_1_2", "collage/1_1_2_1", "collage/1_1_2_2", "collage/1_1_3_3", "collage/c_1_1");

    public CropTextureUtil(Context context) {
        mContext = context;
        init();
    }

    /**
     * The screen size must be initialised before getScreenWidth is read, or mScreenWidth may not
     * reflect the device.
     */
    private void init() {
        mCropTextureHandler = TextureUtil.initCropTexture();
        ScreenSizeUtil.initScreenSize(mContext);
        mScreenWidth = ScreenSizeUtil.getScreenWidth();
        Log.d(TAG, "init, mCropTextureHandler=" + mCropTextureHandler);
    }

    /**
     * The result either shares the input's texture name with a smaller reported size, or is a new
     * texture name from cropTexture. A path that matches no layout gets the input object back.
     */
    public Texture cropByCollage(Texture textuer, Collage collage) {
        Log.d(TAG, "cropByCollage, mCropTextureHandler="+mCropTextureHandler);
        if (mScreenWidth < 0 || null == collage || 0 == mCropTextureHandler) {
            return textuer;
        }
        int width = textuer.getWidth();
        int height = textuer.getHeight();
        Texture resTexture = new Texture(textuer.getTexName(),width,height);
        String collagePath = collage.getPath();
        final int texWidth = resTexture.getWidth();
        final int texHeight = resTexture.getHeight();

        // All four entries are handled below, so every layout in this list is downsized and
        // returned without cropping.
        if (NO_NEED_CROP.contains(collagePath)) {
            if ("collage/4_3_1_2".equals(collagePath) || "collage/4_3_2_1".equals(collagePath) || "collage/4_3_2_2".equals(collagePath)) {
                resTexture.setSize(texWidth / 2, texHeight / 2);
            } else if ("collage/4_3_3_3".equals(collagePath)) {
                resTexture.setSize(texWidth / 3, texHeight / 3);
            }
            return resTexture;
        }
        if (NEED_CROP_TOP.contains(collagePath)) {
            // The top offset is 65dp as a share of a 3:4 preview height derived from the screen
            // width, scaled to the texture height. For example, width 1080 gives 1080/3*4 = 1440;
            // at density 3, dp2px gives 195, so texHeight 1440 yields a cropTop of 195. The
            // integer division mScreenWidth/3 truncates first.
            int cropTop = (int) (1.0f * DensityUtil.dp2px(mContext, 65.0f) / (mScreenWidth/3*4) * texHeight);
            // Region (0, cropTop) with size texWidth x texWidth, which makes the result square.
            int cropTextName = TextureUtil.cropTexture(mCropTextureHandler,resTexture.getTexName(),
                    texWidth,texHeight,0,cropTop,texWidth,texWidth);

            resTexture = new Texture(cropTextName,texWidth,texWidth);
            if ("collage/1_1_1_2".equals(collagePath) || "collage/1_1_2_1".equals(collagePath) || "collage/1_1_2_2".equals(collagePath)) {
                resTexture.setSize(texWidth / 2, texWidth / 2);
            } else if ("collage/1_1_3_3".equals(collagePath)) {
                resTexture.setSize(texWidth / 3, texWidth / 3);
            }
            return resTexture;
        }
        // The cut is half the texture height wide, centred horizontally, and full height. For
        // 1080x1440 this gives w=720 and offsetX=180.
        if ("collage/1_2_1_2".equals(collagePath)) {
            int w = resTexture.getHeight() / 2;
            int offsetX = (texWidth - w) / 2;
            int offsetY = 0;
            int resName = TextureUtil.cropTexture(mCropTextureHandler,resTexture.getTexName(),texWidth,texHeight,offsetX,offsetY,w,resTexture.getHeight());

            resTexture = new Texture(resName, w, resTexture.getHeight());
            return resTexture;
        }
        // The cut is a third of the height wide, centred horizontally. For 1080x1440 this gives
        // w=480 and offsetX=300.
        if ("collage/1_3_1_3".equals(collagePath)) {
            int w = resTexture.getHeight() / 3;
            int offsetX = (texWidth - w) / 2;
            int offsetY = 0;
            int resName = TextureUtil.cropTexture(mCropTextureHandler,resTexture.getTexName(),texWidth,texHeight,offsetX,offsetY,w,resTexture.getHeight());

            resTexture = new Texture(resName, w, resTexture.getHeight());
            return resTexture;
        }

        // The cut is full width and half the width tall, centred inside the square that starts
        // below the same 65dp offset. For 1080x1440 this gives h=540 and offsetY=195+270=465.
        if ("collage/2_1_2_1".equals(collagePath)) {
            int h = resTexture.getWidth() / 2;
            int offsetX = 0;
            int statusBarH = (int) (1.0f * DensityUtil.dp2px(mContext, 65.0f) / (mScreenWidth/3*4) * texHeight);
            int offsetY = statusBarH + (texWidth - h) / 2;
            int resName = TextureUtil.cropTexture(mCropTextureHandler,resTexture.getTexName(),texWidth,texHeight,offsetX,offsetY,resTexture.getWidth(),h);

            resTexture = new Texture(resName, resTexture.getWidth(), h);
            return resTexture;
        }

        // The cut is full width and a third of the width tall. For 1080x1440 this gives h=360 and
        // offsetY=195+360=555.
        if ("collage/3_1_3_1".equals(collagePath)) {
            int h = resTexture.getWidth() / 3;
            int offsetX = 0;
            int statusBarH = (int) (1.0f * DensityUtil.dp2px(mContext, 65.0f) / (mScreenWidth/3*4) * texHeight);
            int offsetY = statusBarH + (texWidth - h) / 2;
            int resName = TextureUtil.cropTexture(mCropTextureHandler,resTexture.getTexName(),texWidth,texHeight,offsetX,offsetY,resTexture.getWidth(),h);

            resTexture = new Texture(resName, resTexture.getWidth(), h);
            return resTexture;
        }
        // An unknown layout returns the caller's original texture, not the copy made above.
        return textuer;
    }

    /**
     * Zeroing the handle makes repeated calls do nothing and sends later crops down the
     * pass-through path.
     */
    public void onDestroy() {
        Log.d(TAG, "ondestory, mCropTextureHandler=" + mCropTextureHandler);
        if (mCropTextureHandler != 0) {
            TextureUtil.releaseCropTexture(mCropTextureHandler);
            mCropTextureHandler = 0;
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause, mCropTextureHandler=" + mCropTextureHandler);
        if (mCropTextureHandler != 0) {
            TextureUtil.cropTextureOnPause(mCropTextureHandler);
        }
    }
}
