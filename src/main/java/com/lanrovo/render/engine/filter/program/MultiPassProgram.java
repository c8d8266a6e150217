/*
 * Runs a shader described by a Frame, possibly several times in a row. The constructor parses the
 * frame's JSON parameter list once into texture and float uniforms and sends them. reload re-sends
 * those stored values, since parseParams returns early after its first call. loopNum tells the
 * caller how many passes to run, and dispatchPass forwards a pass index to an optional
 * PassCallback, such as PassToggleCallback, which changes a uniform.
 */
package com.lanrovo.render.engine.filter.program;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.melnetor.gles.ShaderUtil;
import com.lanrovo.render.engine.data.Frame;
import com.cydelor.mediabridgelib.gles.Texture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiPassProgram extends ShaderProgram{

    /**
     * Receives the index passed to dispatchPass.
     */
    public interface PassCallback{
        void onPass(int pass);
    }

    private Frame frame = null;
    /**
     * Defaults to 1; ProgramFactory replaces it with frame.getLoopNum().
     */
    private int loopNum = 1;
    private boolean paramsParsed = false;
    private PassCallback callback = null;


    public MultiPassProgram(Frame frame){
        super(frame.getVertextShader(), frame.getFragmentShader());
        this.frame = frame;
        parseParams(frame);
        // set params
        for (TexParam param: mTexParams){
            super.setUniformTexture(param.name, param.tex);
        }
        for (FloatParam param: mFloatParams){
            super.setUniformNf(param.name, param.array);
        }
    }

    public int getLoopNum(){
        return loopNum;
    }

    public void reload() {
        parseParams(frame);
        // set params
        for (TexParam param: mTexParams){
            super.setUniformTexture(param.name, param.tex);
        }
        for (FloatParam param: mFloatParams){
            super.setUniformNf(param.name, param.array);
        }

    }

    @Override
    public void draw(){
        // Clears the target to transparent black before drawing, so any area the quad leaves
        // uncovered ends up (0, 0, 0, 0).
        GLES20.glUseProgram(mProgram);
        ShaderUtil.a("Program.draw1");
        GLES20.glClearColor(0,0,0,0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ShaderUtil.a("Program.draw2");
        super.setVetextAttribs();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.a("Program.draw");
    }


    public void setLoopNum(int loopNum){
        this.loopNum = loopNum;
    }

    /**
     * The flag limits parsing to once per instance; later calls keep the lists from the first
     * parse.
     */
    private void parseParams(Frame frame){
        if (paramsParsed)
            return;
        paramsParsed = true;

        mTexParams = new ArrayList<>();
        mFloatParams = new ArrayList<>();
        // parse params
        int count = frame.getParamsCount();

        // Each entry needs "type", "name" and "value". Types other than sampler2D, float, vec2 and
        // vec3 are skipped, and an exception such as a missing key or a too-short array skips only
        // that entry.
        for(int i = 0; i < count; i++){
            JSONObject param = frame.getParam(i);
            try {
                String type = param.getString("type");
                if (type.equals("sampler2D")){
                    String name = param.getString("name");
                    String uri = param.getString("value");
                    // sampler2D values are URIs that the frame turns into a bitmap, which is
                    // uploaded into a new texture.
                    Bitmap bmp = frame.createBitmap(uri);
                    Texture tex = new Texture();
                    tex.load(bmp);
                    mTexParams.add(new TexParam(name, tex));

                } else if (type.equals("float")){
                    String name = param.getString("name");
                    float value = (float)param.getDouble("value");
                    mFloatParams.add(new FloatParam(name, new float[]{value}));
                    super.setUniform1f(name, value);


                } else if (type.equals("vec2")){
                    String name = param.getString("name");
                    JSONArray array = param.getJSONArray("value");
                    // For example, a value of [0.5, 2] becomes the two-float array {0.5, 2.0}.
                    float x = (float)array.getDouble(0);
                    float y = (float)array.getDouble(1);
                    mFloatParams.add(new FloatParam(name, new float[]{x, y}));


                } else if (type.equals("vec3")){
                    String name = param.getString("name");
                    JSONArray array = param.getJSONArray("value");
                    float x = (float)array.getDouble(0);
                    float y = (float)array.getDouble(1);
                    float z = (float)array.getDouble(2);
                    mFloatParams.add(new FloatParam(name, new float[]{x, y, z}));

                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void dispatchPass(int pass){
        // With no callback set, passes run with no uniform changes.
        if (callback != null)
            callback.onPass(pass);
    }

    public void setCallback(PassCallback callback){
        this.callback = callback;
    }


    public void setInputTexture(Texture texture){
        super.setUniformTexture("inputImageTexture", texture);
        // Also sends the texture size as floats; for example, 1280×720 becomes imgsize = (1280.0,
        // 720.0).
        super.setUniform2f("imgsize", (float)texture.getWidth(), (float)texture.getHeight());
    }

}
