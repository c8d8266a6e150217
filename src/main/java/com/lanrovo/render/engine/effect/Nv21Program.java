/*
 * Draws an NV21 frame by splitting one byte array into a luminance texture (sTexY) and a half-size
 * interleaved VU texture (sTexVU), both bound just before each draw. loadFrame must run for each
 * new frame before draw; after recycle both textures are null and loadFrame returns without
 * loading.
 */
package com.lanrovo.render.engine.effect;

import android.opengl.GLES20;

import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.gles.Texture;

public class Nv21Program extends DefaultFilterProgram {

    private Texture yTexture = null;
    private Texture vuTexture = null;


    public Nv21Program(){
        super(FilterUtil.getNV21Filter());
        yTexture = new Texture();
        vuTexture = new Texture();
    }


    public void loadFrame(byte[] data, int width, int height){
        if (yTexture == null || vuTexture == null){
            return;
        }
        // load nv21 frame to yuv texture
        int yLen = (width + 3)/4*4*height; // row width aligned to 4 bytes
        yTexture.load(data, 0, width, height, GLES20.GL_LUMINANCE);
        vuTexture.load(data, yLen, width/2, height/2, GLES20.GL_LUMINANCE_ALPHA);
    }

    @Override
    public void draw(){
        super.setUniformTexture("sTexY", yTexture);
        super.setUniformTexture("sTexVU",vuTexture);
        super.draw();
    }

    @Override
    public void recycle(){
        if (yTexture != null){
            yTexture.recycle();
            yTexture = null;
        }
        if (vuTexture != null){
            vuTexture.recycle();
            vuTexture = null;
        }
        super.recycle();
    }
}
