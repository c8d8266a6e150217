/*
 * Draws an input texture with a pass-through shader and trims texture coordinates so the output
 * matches a requested aspect ratio. setInputTexture records the texture size and derives
 * targetRatio as short side over long side, and setAspectRatio stores the wanted ratio. draw
 * rebuilds the coordinates from those values before issuing a four-vertex triangle strip. Cropping
 * applies only once a nonzero texture size and a nonzero aspect ratio have both been set.
 */
package com.lanrovo.render.engine.effect;

import android.opengl.GLES20;

import com.melnetor.gles.ShaderUtil;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.mediabridgelib.util.CommonUtil;

public class CropProgram extends Program {
    private final static String VS = "attribute vec4 aPosition;" +
            "attribute vec2 aTextureCoord;" +
            "varying vec2 vTextureCoord;" +

            "void main() {" +
            "    gl_Position = aPosition;" +
            "    vTextureCoord = aTextureCoord;" +
            "}";

    private final static String FS = "precision mediump float;" +

            "varying vec2 vTextureCoord;" +//纹理坐标

            "uniform sampler2D texture;" +  //输入纹理

            "\tvoid main() {" +
            "    vec4 color = texture2D(texture, vTextureCoord);" +
            "  gl_FragColor = color;" +
            "}";

    /**
     * Zero means unset, which makes updateVertexCoords do nothing.
     */
    private float aspectRatio = 0;
    private int textureHeight = 0, textureWidth = 0;
    boolean is169 = false;
    /**
     * Short side over long side of the input, so at most 1 once a texture is set; it is 0.75 until
     * then.
     */
    private float targetRatio = 0.75f;

    public CropProgram() {
        super(VS, FS);
    }

    public void setInputTexture(Texture texIn) {
        setUniformTexture("texture", texIn);

        // A null texture still goes to setUniformTexture but keeps the previously recorded size.
        if (texIn != null) {
            textureHeight = texIn.getHeight();
            textureWidth = texIn.getWidth();
        }

        if (textureHeight != 0 && textureWidth != 0) {
            if (textureHeight > textureWidth) {
                targetRatio = textureWidth * 1.0f / textureHeight;
            } else {
                targetRatio = textureHeight * 1.0f / textureWidth;
            }
        }
    }

    @Override
    public void draw() {
        // Coordinates are recomputed on every draw from the current size and ratio, so changes
        // take effect on the next frame.
        updateVertexCoords();
        GLES20.glUseProgram(mProgram);
        ShaderUtil.checkGlError("Program.draw1");
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ShaderUtil.checkGlError("Program.draw2");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.checkGlError("Program.draw");

        setVetextAttribs();
    }

    public void setAspectRatio(float ratio) {
        is169 = CommonUtil.is169Ratio(ratio);
        this.aspectRatio = ratio;
    }

    private void updateVertexCoords() {
        // Skipped until both the texture size and the aspect ratio are known.
        if (textureHeight != 0 && textureWidth != 0 && aspectRatio != 0.0) {
            // Working copies let the offsets below change on each draw without altering the shared
            // Program.VERTEXT_COOD and TEXTURE_COOD arrays.
            float[] vertexCoords = new float[8];
            System.arraycopy(Program.VERTEXT_COOD, 0, vertexCoords, 0, Program.VERTEXT_COOD.length);
            float[] textureCoords = new float[8];
            System.arraycopy(Program.TEXTURE_COOD, 0, textureCoords, 0, Program.TEXTURE_COOD.length);

            // Ratios within 0.01 of the texture's own ratio are drawn uncropped.
            if (Math.abs(aspectRatio - targetRatio) > 0.01) {
                if (aspectRatio > targetRatio) {
                    // Wanted ratio larger than the texture's: a fraction diff of one axis is
                    // trimmed, half from each end. A 720x1280 texture gives targetRatio 0.5625,
                    // and aspectRatio 0.75 then gives diff 0.25 and offset 0.125. Since height >
                    // width, indices 1 and 3 rise by 0.125 and 5 and 7 fall by it.
                    float diff = 1 - targetRatio / aspectRatio;
                    float offset = diff / 2;
                    if (textureHeight > textureWidth) {
                        textureCoords[1] += offset;
                        textureCoords[3] += offset;
                        textureCoords[5] -= offset;
                        textureCoords[7] -= offset;
                    } else {
                        textureCoords[0] += offset;
                        textureCoords[2] -= offset;
                        textureCoords[4] += offset;
                        textureCoords[6] -= offset;
                    }
                } else {
                    // Wanted ratio smaller: diff is 1 - aspectRatio/targetRatio and the other
                    // index pair is trimmed. Target 0.5625 with aspect 0.5 gives diff ≈ 0.111 and
                    // offset ≈ 0.056.
                    float diff = 1 - aspectRatio / targetRatio;
                    float offset = diff / 2;
                    if (textureHeight > textureWidth) {
                        textureCoords[0] += offset;
                        textureCoords[2] -= offset;
                        textureCoords[4] += offset;
                        textureCoords[6] -= offset;
                    } else {
                        textureCoords[1] += offset;
                        textureCoords[3] += offset;
                        textureCoords[5] -= offset;
                        textureCoords[7] -= offset;
                    }
                }
            }
            // Vertex positions are passed unchanged, so only the sampled region shrinks while it
            // still fills the same quad.
            setVetextAttribPointer("aPosition", vertexCoords);
            setVetextAttribPointer("aTextureCoord", textureCoords);
        }
    }
}
