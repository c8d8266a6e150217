/*
 * Pass-through program: its shaders copy the position and texture coordinate and output the texel
 * sampled from the texture uniform, which setInputTexture binds. recycle and draw only defer to
 * Program, so the output is the input drawn with the base class's quad.
 */
package com.lanrovo.render.engine.effect;

import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

public class DistortProgram extends Program {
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

    public DistortProgram() {
        super(VS, FS);
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    @Override
    public void draw() {
        super.draw();
    }

    public void setInputTexture(Texture texIn) {
        setUniformTexture("texture", texIn);
    }
}
