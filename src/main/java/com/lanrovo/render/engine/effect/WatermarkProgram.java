/*
 * Overlays a watermark bitmap on a base texture in one pass. The fragment shader maps each texture
 * coordinate through the 3×3 matWaterMark to sample the watermark, then combines them as color =
 * mark + base × (1 − mark alpha), a premultiplied-alpha "over". setWaterMark uploads the bitmap,
 * setMatrix positions it, and draw binds it only once it exists.
 */
package com.lanrovo.render.engine.effect;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

public class WatermarkProgram extends Program {

    private float[] matrixValues = new float[9];
    private Texture waterMarkTexture = null;


    public WatermarkProgram(){
        super("attribute vec4 aPosition;attribute vec2 aTextureCoord;varying vec2 vTextureCoord;void main() {    gl_Position = aPosition;    vTextureCoord = aTextureCoord;}",
                "precision mediump float;varying vec2 vTextureCoord;uniform sampler2D texture;\tuniform sampler2D warterMark; uniform mat3 matWaterMark;void main() {   vec2 markCood = (vec3(vTextureCoord, 1.0)*matWaterMark).xy;   vec4 markColor = texture2D(warterMark, markCood);   vec4 color = texture2D(texture, vTextureCoord);   color = markColor + color*(1.0-markColor.a);   gl_FragColor = color;}");
    }

    public void setTexture(Texture texture){
        super.setUniformTexture("texture", texture);
    }

    @Override
    public void draw(){
        if (waterMarkTexture != null)
            super.setUniformTexture("warterMark", waterMarkTexture);
        super.draw();
    }


    @Override
    public void recycle(){
        super.recycle();

        // recycle water mark texture
        if (waterMarkTexture != null){
            waterMarkTexture.recycle();
            waterMarkTexture = null;
        }

    }


    public void setWaterMark(Bitmap bitmap){
        // load watermark texture
        if (waterMarkTexture == null)
            waterMarkTexture = new Texture();
        waterMarkTexture.load(bitmap);
    }

    public void setMatrix(Matrix matrix){

        // getValues fills the nine entries in row-major order; the shader multiplies the row
        // vector (u, v, 1) by this matrix.
        matrix.getValues(matrixValues);
        super.setUniformMatrix3fv("matWaterMark", matrixValues);

    }

}
