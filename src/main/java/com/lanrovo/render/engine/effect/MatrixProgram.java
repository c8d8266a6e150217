/*
 * Draws a filter that samples two textures, "texture" and "texture2", plus an "intensity" float,
 * with an identity model-view-projection matrix. Whenever the base class sets vertex attributes,
 * the override also sends uMVPMatrix and points aTextureCoord2 at the same default texture
 * coordinates used for the first texture.
 */
package com.lanrovo.render.engine.effect;

import android.opengl.Matrix;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

public class MatrixProgram extends DefaultFilterProgram {


    private float [] mvpMatrix = new float[16];
    public MatrixProgram(Filter filter){
        super(filter);
        Matrix.setIdentityM(mvpMatrix,0);
    }

    @Override
    public void setInputTexture(Texture texture){
        // A null texture is ignored, so the previously bound input stays in use.
        if (texture != null)
            super.setUniformTexture("texture", texture);

    }

    public void setTexture2(Texture texture){
        super.setUniformTexture("texture2", texture);

    }

    public void setIntensity(float value){
        super.setUniform1f("intensity", (float)value);

    }


    @Override
    protected void setVetextAttribs(){
        super.setVetextAttribs();
        super.setUniformMatrix4fv("uMVPMatrix",mvpMatrix);
        super.setVetextAttribPointer("aTextureCoord2", Program.TEXTURE_COOD);
    }



}
