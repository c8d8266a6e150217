/*
 * Draws a texture centre-cropped to a square region on the full default quad. draw clears to
 * transparent black, lets computeCoords set the position and cropped texture coordinates, draws
 * the four-vertex strip, then calls the base setVetextAttribs. Without a texture set,
 * computeCoords falls back to the base attributes and no crop happens.
 */
package com.lanrovo.render.engine.filter.program;

import android.opengl.GLES20;

import com.melnetor.gles.ShaderUtil;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

public class TextureProgram extends ShaderProgram {

    private Texture texture = null;

    public TextureProgram(String vertext, String fragment){
        super(vertext, fragment);
    }

    public void setTexture(Texture texture){
        super.setUniformTexture("texture", texture);
        this.texture = texture;
    }

    @Override
    public void draw(){
        GLES20.glUseProgram(mProgram);
        ShaderUtil.a("Program.draw1");
        GLES20.glClearColor(0,0,0,0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ShaderUtil.a("Program.draw2");
        computeCoords();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.a("Program.draw");
        super.setVetextAttribs();

    }


    private void computeCoords(){
        if (texture == null){
            super.setVetextAttribs();
            return;
        }

        // compute center crop texture coordinates
        float[] texture_cood = new float[8];
        System.arraycopy(Program.TEXTURE_COOD, 0, texture_cood, 0, Program.TEXTURE_COOD.length);

        int height = texture.getHeight();
        int width = texture.getWidth();
        // use center crop
        if (height > width){
            float deltaY = (1 - width*1.0f/height)/2;
            texture_cood[1] += deltaY;
            texture_cood[3] += deltaY;
            texture_cood[5] -= deltaY;
            texture_cood[7] -= deltaY;

        } else {
            // Example: 1280×720 gives deltaX = (1 − 720/1280)/2 = 0.21875 per side, keeping 0.5625
            // of the x span, or 720 of 1280 pixels, to match the height. Square textures also land
            // here with a delta of 0, so their coordinates stay unchanged.
            float deltaX = (1 - height*1.0f/width)/2;
            texture_cood[0] += deltaX;
            texture_cood[2] -= deltaX;
            texture_cood[4] += deltaX;
            texture_cood[6] -= deltaX;

        }

        // override parameters
        super.setVetextAttribPointer("aPosition", Program.VERTEXT_COOD);
        super.setVetextAttribPointer("aTextureCoord", texture_cood);


    }
}
