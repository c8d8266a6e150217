/*
 * Builds the program types used by the filter code. createMultiPassProgram also copies the frame's
 * loop count and, only for a frame named "blur", attaches a PassToggleCallback so the "pass"
 * uniform alternates between passes.
 */
package com.lanrovo.render.engine.filter.program;

import com.lanrovo.render.engine.data.Frame;

public class ProgramFactory {

    public static synchronized void init(){
    }

    public static TextureProgram createTextureProgram(){

        // A pass-through shader pair: positions go straight to gl_Position, and each fragment is
        // the texture's colour at its coordinate.
        return new TextureProgram(
                "attribute vec4 aPosition;attribute vec2 aTextureCoord;varying vec2 vTextureCoord;void main() {    gl_Position = aPosition;    vTextureCoord = aTextureCoord;}",
                "precision mediump float;varying vec2 vTextureCoord;uniform sampler2D texture;\tvoid main() {    vec4 color = texture2D(texture, vTextureCoord);  gl_FragColor = color;}");
    }

    public static OrientationProgram createOrientationProgram(Frame frame){
        return new OrientationProgram(frame);
    }

    public static FitCenterProgram createFitProgram(Frame frame){
        return new FitCenterProgram(frame);
    }

    public static MultiPassProgram createMultiPassProgram(Frame frame){
        MultiPassProgram program = new MultiPassProgram(frame);
        program.setLoopNum(frame.getLoopNum());
        // set callback
        if (frame.getName() != null && frame.getName().equals("blur")){
            program.setCallback(new PassToggleCallback(program));
        }
        return program;
    }
}
