/*
 * Draws a texture onto a quad fitted to its aspect ratio. On every draw, computeVertices copies
 * the default position and texture coordinates, then either crops the texture coordinates or
 * shrinks the quad according to fitMode, and points aPosition and aTextureCoord at the results.
 * setTexture must come before the first draw, because the texture's size is read there. A fitMode
 * other than "fit_center" or "center_crop" leaves both arrays at their defaults.
 */
package com.lanrovo.render.engine.filter.program;

import android.opengl.GLES20;

import com.melnetor.gles.ShaderUtil;
import com.lanrovo.render.engine.data.Frame;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

public class FitCenterProgram extends ShaderProgram {

    private Frame frame = null;
    private String fitMode = "fit_center";
    private Texture texture = null;
    public FitCenterProgram(Frame frame) {
        super("attribute vec4 aPosition;attribute vec2 aTextureCoord;varying vec2 vTextureCoord;void main() {    gl_Position = aPosition;    vTextureCoord = aTextureCoord;}",
                "precision mediump float;varying vec2 vTextureCoord;uniform sampler2D texture;\tvoid main() {    vec4 color = texture2D(texture, vTextureCoord);  gl_FragColor = color;}");
        this.frame = frame;
    }

    public void setTexture(Texture texture){
        super.setUniformTexture("texture", texture);
        this.texture = texture;
    }


    @Override
    public void draw(){
        computeVertices();
        // With GL_ONE, GL_ZERO the output is source × 1 + destination × 0, so the drawn pixels
        // replace what was there, alpha included.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glUseProgram(mProgram);
        ShaderUtil.a("Program.draw1");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.a("Program.draw");
        GLES20.glDisable(GLES20.GL_BLEND);
        super.setVetextAttribs();
    }

    public void setFitMode(String fitMode){
        this.fitMode = fitMode;
    }

    private void computeVertices(){

        // Each array is four (x, y) pairs, so even indices hold x and odd indices hold y.
        float[] vertices = new float[8];
        System.arraycopy(Program.VERTEXT_COOD, 0, vertices, 0, Program.VERTEXT_COOD.length);

        float[] texture_cood = new float[8];
        System.arraycopy(Program.TEXTURE_COOD, 0, texture_cood, 0, Program.TEXTURE_COOD.length);

        int height = texture.getHeight();
        int width = texture.getWidth();

        switch (fitMode){
            case "fit_center":
                // Near-square textures (height/width strictly between 0.9 and 1.1) get a centre
                // crop plus a quad scaled by 0.9. For example, 1000×1050 gives deltaY = (1 −
                // 1000/1050)/2 ≈ 0.024, trimmed from each end of the y coordinates.
                if ((height * 1.0f / width) > 0.9 && (height * 1.0f / width) < 1.1) {
                    // use center crop
                    if (height > width){
                        float deltaY = (1 - width*1.0f/height)/2;
                        texture_cood[1] = texture_cood[1] + deltaY;
                        texture_cood[3] = texture_cood[3] + deltaY;
                        texture_cood[5] = texture_cood[5] - deltaY;
                        texture_cood[7] = texture_cood[7] - deltaY;

                    } else {
                        float deltaX = (1 - height*1.0f/width)/2;
                        texture_cood[0] = texture_cood[0] + deltaX;
                        texture_cood[2] = texture_cood[2] - deltaX;
                        texture_cood[4] = texture_cood[4] + deltaX;
                        texture_cood[6] = texture_cood[6] - deltaX;

                    }
                    // Scales every position by 0.9 toward the origin, shrinking the quad to 90% of
                    // its size on each axis.
                    for(int i = 0;i < vertices.length; i++)
                        vertices[i] = (float)(vertices[i]*0.9);

                } else {
                    // shrink the quad to keep the aspect ratio
                    if (height > width){
                        // Example: 720×1280 gives deltaX = 1 − 720/1280 = 0.4375. Indices 0 and 4
                        // rise and 2 and 6 fall by that amount, narrowing the quad by 0.875 in x
                        // while its height stays.
                        float deltaX = 1 - width*1.0f/height;
                        vertices[0] += deltaX;
                        vertices[4] += deltaX;
                        vertices[2] -= deltaX;
                        vertices[6] -= deltaX;
                    } else {
                        // Wide textures shrink in y instead; 1280×720 gives deltaY = 0.4375 the
                        // same way.
                        float deltaY = 1 - height*1.0f/width;
                        vertices[1] += deltaY;
                        vertices[5] -= deltaY;
                        vertices[3] += deltaY;
                        vertices[7] -= deltaY;
                    }
                }

                break;
            // Crops at any ratio and keeps the full quad; a square texture gives a delta of 0 and
            // no change. For 720×1280, deltaY = (1 − 0.5625)/2 ≈ 0.219 comes off each end of y.
            case "center_crop":
                // use center crop
                if (height > width){
                    float deltaY = (1 - width*1.0f/height)/2;
                    texture_cood[1] += deltaY;
                    texture_cood[3] += deltaY;
                    texture_cood[5] -= deltaY;
                    texture_cood[7] -= deltaY;

                } else {
                    float deltaX = (1 - height*1.0f/width)/2;
                    texture_cood[0] += deltaX;
                    texture_cood[2] -= deltaX;
                    texture_cood[4] += deltaX;
                    texture_cood[6] -= deltaX;

                }

                break;
        }

        super.setVetextAttribPointer("aPosition", vertices);
        super.setVetextAttribPointer("aTextureCoord", texture_cood);


    }

}
