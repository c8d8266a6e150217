/*
 * Draws a frame's shader with orientation uniforms taken from one packed int: the low four bits go
 * to "rotate", bit 0x10 to "xDirection" and bit 0x20 to "yDirection". applyOperate lets an
 * EditFrame.FrontOperate derive the next value from the current one, while setOrientation sets it
 * directly.
 */
package com.lanrovo.render.engine.filter.program;

import android.opengl.GLES20;

import com.melnetor.gles.ShaderUtil;
import com.lanrovo.render.engine.data.EditFrame;
import com.lanrovo.render.engine.data.Frame;
import com.cydelor.mediabridgelib.gles.Texture;

public class OrientationProgram extends ShaderProgram{

    /**
     * Starts at 0, but no uniform is sent until applyOperate or setOrientation runs.
     */
    private int orientation = 0;

    public OrientationProgram(Frame frame){
        super(frame.getVertextShader(), frame.getFragmentShader());

    }

    public void setTexture(Texture texture){
        super.setUniformTexture("texture", texture);

    }



    @Override
    public void draw(){
        GLES20.glUseProgram(mProgram);
        ShaderUtil.a("Program.draw1");
        GLES20.glClearColor(0,0,0,0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ShaderUtil.a("Program.draw2");
        super.setVetextAttribs();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.a("Program.draw");

    }



    public void applyOperate(EditFrame.FrontOperate operate){
        if (operate == null)
            return;
        orientation = operate.orientationOperate(orientation);

        super.setUniform1i("rotate", orientation&0x0F);
        // Dividing by the mask turns the bit into 0 or 1; for example, orientation 0x23 sends
        // rotate 3, xDirection 0 and yDirection 1.
        super.setUniform1i("xDirection", (orientation & 0x10) / 0x10);
        super.setUniform1i("yDirection", (orientation & 0x20) / 0x20);

    }

    public int getOrientation(){
        return orientation;
    }

    public void setOrientation(int orientation){
        this.orientation = orientation;
        super.setUniform1i("rotate", orientation&0x0F);
        super.setUniform1i("xDirection", (orientation & 0x10) / 0x10);
        super.setUniform1i("yDirection", (orientation & 0x20) / 0x20);
    }

}
