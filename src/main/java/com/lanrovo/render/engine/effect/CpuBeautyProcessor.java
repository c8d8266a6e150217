/*
 * Takes NV21 frames, passes them with a face rectangle to BeautyReflectUtil.beautifyNv21 and
 * uploads the luma and interleaved chroma planes into two textures. draw binds those textures as
 * sTexY and sTexVU for the NV21 filter shader, so uploadFrame must come first for each frame. A
 * change of frame size calls beautifyUnInit. recycle releases both textures and the beauty state,
 * after which the textures are null.
 */
package com.lanrovo.render.engine.effect;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.beauty.BeautyReflectUtil;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.gles.Texture;

public class CpuBeautyProcessor extends DefaultFilterProgram {
    /*for cpu beauty*/
    private Context context;
    /**
     * Passed to beautifyNv21 unchanged; setBeautyLevel replaces it without a range check.
     */
    private int beautyLevel = 5;
    private float skinSmooth = 0.7f;
    private boolean beautyEnabled = true;
    private Texture yTexture = null;
    private Texture vuTexture = null;
    private int frameWidth = 0;
    private int frameHeight = 0;

    public CpuBeautyProcessor(Context context) {
        super(FilterUtil.getNV21Filter());
        this.context = context;
        yTexture = new Texture();
        vuTexture = new Texture();
    }


    public void uploadFrame(byte[] data, int width, int height, boolean vertiacl, float[][] faces) {
        // An NV21 frame holds width*height luma bytes plus half that again for VU, so 640x480
        // needs 460800 bytes. Any other length drops the frame before beautifying or upload.
        if (data != null && data.length != width * height * 3 / 2) {
            return;
        }

        // A new frame size resets the beauty state through beautifyUnInit. The first call also
        // takes this path, since both sizes start at 0.
        if (frameWidth != width || frameHeight != height) {
            frameWidth = width;
            frameHeight = height;
            BeautyReflectUtil.beautifyUnInit();
        }


        Rect faceRect = null;
        // With no faces, a default rect covers the middle, using height for the horizontal bounds
        // and width for the vertical ones. For width 640 and height 480 this gives left 120, top
        // 160, right 360, bottom 480.
        if (faces == null || faces.length <= 0) {
            int left = height / 4;
            int top = width / 4;
            int right = left * 3;
            int botom = top * 3;
            faceRect = new Rect(left, top, right, botom);
        } else if (faces[0] != null && faces[0].length >= DetectUtils.getFaceCountNum() * 2) {
            // without enough face points the rect stays null
            int minY = width, minX = height, maxY = 0, maxX = 0;
            if (!vertiacl) {
                // Not vertical: the rect x comes from the point's second value and the rect y from
                // height minus its first. With height 480, point (100, 200) gives x 200 and y 380.
                for (int i = 0; i < DetectUtils.getFaceCountNum(); i++) {
                    int x = (int) faces[0][i * 2 + 1];
                    int y = (int) (height - faces[0][i * 2]);
                    if (x > maxY) {
                        maxY = x;
                    }
                    if (x < minY) {
                        minY = x;
                    }
                    if (y > maxX) {
                        maxX = y;
                    }
                    if (y < minX) {
                        minX = y;
                    }
                }
            } else {
                // Vertical: the rect x is width minus the point's second value and the rect y is
                // its first. With width 640, point (100, 200) gives x 440 and y 100.
                for (int i = 0; i < DetectUtils.getFaceCountNum(); i++) {
                    int x = width - (int) faces[0][i * 2 + 1];
                    int y = (int) faces[0][i * 2];
                    if (x > maxY) {
                        maxY = x;
                    }
                    if (x < minY) {
                        minY = x;
                    }
                    if (y > maxX) {
                        maxX = y;
                    }
                    if (y < minX) {
                        minX = y;
                    }
                }
            }

            // minY/maxY become left/right and minX/maxX become top/bottom, matching how x and y
            // were assigned in the loops.
            faceRect = new Rect();
            faceRect.left = minY;
            faceRect.right = maxY;
            faceRect.top = minX;
            faceRect.bottom = maxX;

        }

        if (beautyEnabled) {
            BeautyReflectUtil.beautifyNv21(data, width, height, beautyLevel, faceRect);
        }

        if (yTexture != null && vuTexture != null) {
            // four is the width rounded up to a multiple of 4 (642 gives 644), and the VU plane is
            // read from byte four*height. Y loads from offset 0 as a width x height luminance
            // image. VU loads as a half-size luminance-alpha image, so each texel carries one V
            // and one U byte.
            int four = (width + 3) / 4 * 4;
            // Y
            yTexture.load(data, 0, width, height, GLES20.GL_LUMINANCE);
            //uv
            vuTexture.load(data, four * height, width / 2, height / 2, GLES20.GL_LUMINANCE_ALPHA);
        }
    }

    public void setBeautyLevel(int level) {
        this.beautyLevel = level;
    }

    @Override
    public void draw() {
        // Binds the planes from the last uploadFrame before the base draw.
        setUniformTexture("sTexY", yTexture);
        setUniformTexture("sTexVU", vuTexture);
        super.draw();
    }

    @Override
    public void recycle() {
        // Nulling the textures makes any later uploadFrame skip the upload through its null check.
        if (yTexture != null) {
            yTexture.recycle();
            yTexture = null;
        }

        if (vuTexture != null) {
            vuTexture.recycle();
            vuTexture = null;
        }

        BeautyReflectUtil.beautifyUnInit();

        super.recycle();
    }
}
