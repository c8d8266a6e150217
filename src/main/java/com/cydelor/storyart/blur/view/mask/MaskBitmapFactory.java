/*
 * Renders the mask into a new ARGB_8888 bitmap the size of the image, converting the mask geometry
 * from view coordinates to bitmap coordinates. The shader comes from MaskShader's per-type cache,
 * the same instance BlurMaskView moves, so the bitmap follows the user's latest adjustment.
 */
package com.cydelor.storyart.blur.view.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

public final class MaskBitmapFactory {
    /**
     * @param bitmapWidth     本质是要显示的图片的宽度
     * @param mAma            遮罩中心的x坐标
     * @param viewWidth       view显示图片的宽度
     * @return 遮罩位图, 无对应遮罩类型时为null
     */
    public static Bitmap createMaskBitmap(Context context, float mAma, float mMma, float mMr,
                                          float mMd, int maskType,
                                          int bitmapWidth, int bitmapHeight,
                                          int viewWidth, int viewHeight) {
        Bitmap maskBitmap = null;
        // A cached shader for this type wins and the centre, radius and angle passed in are
        // ignored; types other than 1 and 2 return null.
        MaskShader maskShader = MaskShader.getOrCreate(context, viewWidth, viewHeight,
                mAma, mMma, mMr, mMd, maskType);
        if (maskShader == null) {
            return null;
        }
        Canvas canvas = new Canvas();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(maskBitmap);

        // 将view坐标下的遮罩换算到图片坐标下
        RectF bitmapRect = new RectF(0.0F, 0.0F, (float) bitmapWidth, (float) bitmapHeight);
        RectF viewRect = new RectF(0.0F, 0.0F, (float) viewWidth, (float) viewHeight);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(bitmapRect);
        // Worked example: a 2000x1000 bitmap in a 1000x1000 view gives scale 0.5 and a view of
        // 2000x2000 bitmap pixels. So gapX is 0, gapY is 500 and the ratio is 2. A view point
        // (500, 500) maps to (1000, 500), the bitmap centre.
        float scale = (bitmapRect.width() * 1.0F) / (float) (bitmapWidth * 1.0F);
        float gapX =  ((int) ((float) viewWidth / scale)-(int) (bitmapWidth)*1.0F)/ 2.0F;
        float gapY =((int) ((float) viewHeight/ scale)-(int) (bitmapHeight)*1.0F)/ 2.0F;
        Shader[] shaders = maskShader.createShadersAt((int) ((float) viewWidth / scale) * 1.0F / (float) viewWidth, -gapX, -gapY);

        // Each shader is drawn over the whole bitmap on top of the previous one.
        for (int i = 0; i < shaders.length; i++) {
            paint.setShader(shaders[i]);
            canvas.drawRect(0.0F, 0.0F, (float) bitmapWidth, (float) bitmapHeight, paint);
        }

        return maskBitmap;
        }
}
