/*
 * Compiles a vertex and fragment shader into one program and draws a full-screen quad with it.
 * Setters record each uniform as a Runnable keyed by name and send it immediately, and draw
 * replays the whole record after prepare, so values survive another program's use in between.
 * Sampler textures are kept in a separate map and bound to consecutive texture units by prepare.
 * Attribute buffers are rebuilt on every draw from the fixed quad arrays; recycle deletes the
 * program and forgets all recorded state.
 */
package com.cydelor.mediabridgelib.gles;

import android.opengl.GLES20;
import android.util.Log;

import com.melnetor.gles.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GLES2 program built from vertex and fragment source, drawing one quad as a 4-vertex strip.
 * Uniforms are sent at once and also kept, so draw() sends them again; each sampler gets its own
 * texture unit, in the order the names are first set.
 */
public class Program {
    private static final String TAG = "Program";

    /**
     * Full-screen quad in strip order: bottom-left, bottom-right, top-left, top-right.
     */
    public static final float[] VERTEXT_COOD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Paired element by element with VERTEXT_COOD: vertex (-1,-1) samples (0,0) and vertex (1,1)
     * samples (1,1).
     */
    public static final float[] TEXTURE_COOD = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected int mProgram;
    protected ArrayList<TexParam> mTexParams;
    protected ArrayList<FloatParam> mFloatParams;

    /**
     * Caches glGetUniformLocation results, including -1 for names the program lacks; GL ignores
     * uniform calls at location -1.
     */
    private final Map<String, Integer> mLocations = new HashMap<>();
    private final Map<String, Texture> mTextures = new LinkedHashMap<>();
    /**
     * Keyed by uniform name, so setting a name again replaces its sender in place and draw sends
     * only the latest value.
     */
    private final Map<String, Runnable> mUniforms = new LinkedHashMap<>();
    private final Map<String, FloatBuffer> mAttribs = new HashMap<>();

    /**
     * A sampler uniform given by a filter's params, with the texture it owns.
     */
    public static class TexParam {
        public String name;
        public Texture tex;

        public TexParam(String name, Texture tex) {
            this.name = name;
            this.tex = tex;
        }
    }

    /**
     * A float, vec2 or vec3 uniform given by a filter's params; the array length picks the type.
     */
    public static class FloatParam {
        public String name;
        public float[] array;

        public FloatParam(String name, float[] array) {
            this.name = name;
            this.array = array;
        }
    }

    public Program(String vertexShader, String fragmentShader) {
        mProgram = createProgram(vertexShader, fragmentShader);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // A null source is passed as an empty string, so null never reaches glShaderSource.
        GLES20.glShaderSource(shader, source == null ? "" : source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            // A shader that fails to compile is logged; the program then draws nothing.
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Compile and link failures are only logged; the program name is returned either way and
     * callers get no error.
     */
    private static int createProgram(String vertexShader, String fragmentShader) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // The program keeps the compiled code, so the shader objects can go at once.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        ShaderUtil.checkGlError("createProgram");
        return program;
    }

    private int uniformLocation(String name) {
        Integer loc = mLocations.get(name);
        if (loc == null) {
            loc = GLES20.glGetUniformLocation(mProgram, name);
            mLocations.put(name, loc);
        }
        return loc;
    }

    /**
     * Makes this program current and binds every sampler set so far to its unit.
     */
    public void prepare() {
        GLES20.glUseProgram(mProgram);
        // Units follow map order each time, so the first sampler name set gets unit 0 and the
        // second unit 1; re-setting a name keeps its unit because LinkedHashMap keeps the first
        // insertion position.
        int unit = 0;
        for (Map.Entry<String, Texture> e : mTextures.entrySet()) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, e.getValue().getTexName());
            GLES20.glUniform1i(uniformLocation(e.getKey()), unit);
            unit++;
        }
        // Leaves unit 0 active for any texture binds that follow.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Sends the value now and keeps it for later draws.
     */
    private void setUniform(String name, Runnable sender) {
        mUniforms.put(name, sender);
        // Uniform calls go to the current program, so this one is made current before the value is
        // sent.
        GLES20.glUseProgram(mProgram);
        sender.run();
    }

    public void setUniformTexture(String name, Texture tex) {
        if (name == null || tex == null) {
            return;
        }
        mTextures.put(name, tex);
        // Rebinding all samplers now makes the new texture usable without waiting for draw.
        prepare();
    }

    public void setUniform1f(final String name, final float value) {
        setUniform(name, new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(uniformLocation(name), value);
            }
        });
    }

    public void setUniform1i(final String name, final int value) {
        setUniform(name, new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(uniformLocation(name), value);
            }
        });
    }

    public void setUniform2f(final String name, final float x, final float y) {
        setUniform(name, new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2f(uniformLocation(name), x, y);
            }
        });
    }

    /**
     * Sends a float, vec2, vec3 or vec4 by the array length; other lengths are ignored.
     */
    public void setUniformNf(final String name, float[] values) {
        if (values == null) {
            return;
        }
        // Copied so later changes to the caller's array do not alter the value replayed by draw.
        final float[] v = values.clone();
        setUniform(name, new Runnable() {
            @Override
            public void run() {
                int loc = uniformLocation(name);
                switch (v.length) {
                    case 1:
                        GLES20.glUniform1f(loc, v[0]);
                        break;
                    case 2:
                        GLES20.glUniform2f(loc, v[0], v[1]);
                        break;
                    case 3:
                        GLES20.glUniform3f(loc, v[0], v[1], v[2]);
                        break;
                    case 4:
                        GLES20.glUniform4f(loc, v[0], v[1], v[2], v[3]);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setUniformMatrix3fv(final String name, float[] matrix) {
        // Copied for the same reason as in setUniformNf; the matrix must not be null.
        final float[] m = matrix.clone();
        setUniform(name, new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix3fv(uniformLocation(name), 1, false, m, 0);
            }
        });
    }

    public void setUniformMatrix4fv(final String name, float[] matrix) {
        final float[] m = matrix.clone();
        setUniform(name, new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(uniformLocation(name), 1, false, m, 0);
            }
        });
    }

    /**
     * Points a 2-component attribute at the given array; a name the shader lacks is skipped.
     */
    public void setVetextAttribPointer(String name, float[] coords) {
        if (coords == null) {
            return;
        }
        // -1 means the program has no active attribute of that name, e.g. a shader that never
        // reads aTextureCoord.
        int loc = GLES20.glGetAttribLocation(mProgram, name);
        if (loc < 0) {
            return;
        }
        // A direct, native-ordered buffer of 4 bytes per float, e.g. 8 coordinates take 32 bytes,
        // since GL reads it from native memory.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        // Kept so the client-side array stays alive until the draw.
        mAttribs.put(name, buffer);
        GLES20.glEnableVertexAttribArray(loc);
        // Two floats per vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(loc, 2, GLES20.GL_FLOAT, false, 0, buffer);
    }

    protected void setVetextAttribs() {
        setVetextAttribPointer("aPosition", VERTEXT_COOD);
        setVetextAttribPointer("aTextureCoord", TEXTURE_COOD);
    }

    public void draw() {
        // Order matters: prepare makes the program current and binds samplers, then the recorded
        // uniforms are sent, then the attributes, so the draw sees all of them.
        prepare();
        for (Runnable sender : mUniforms.values()) {
            sender.run();
        }
        ShaderUtil.checkGlError("Program.draw1");
        setVetextAttribs();
        // Four vertices as a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.checkGlError("Program.draw");
    }

    /**
     * Deletes the GL program. Textures handed in through setUniformTexture are not owned here.
     */
    public void recycle() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        // Cleared so no recorded uniform, sampler or cached location outlives the deleted program.
        mTextures.clear();
        mUniforms.clear();
        mAttribs.clear();
        mLocations.clear();
    }
}
