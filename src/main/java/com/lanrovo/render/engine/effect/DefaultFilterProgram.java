/*
 * Builds a shader program from a Filter's vertex and fragment shaders. It turns the filter's JSON
 * parameter list into texture and float uniforms, plus an optional particle program loaded by
 * class name. initParams fills mTexParams and mFloatParams once; refreshParams calls it again,
 * which rebuilds them after recycle has cleared the flag, and then pushes every stored parameter.
 * draw renders the base pass and then the particle program, and several setters forward size,
 * rotation and particle data to that program when it exists. Two instances are equal when their
 * filters are equal.
 */
package com.lanrovo.render.engine.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.lanrovo.render.engine.filter.particle.ParticleProgram;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultFilterProgram extends Program {
    private Filter filter = null;
    /**
     * Guards initParams; recycle resets it so the next refreshParams rebuilds the parameter lists
     * and textures.
     */
    private boolean initialized = false;

    /**
     * Reused buffer for the nine values sent by setMatrix, so no array is allocated per call.
     */
    private float[] matrix3 = new float[9];

    private ParticleProgram particleProgram = null;

    public DefaultFilterProgram(Filter filter) {
        super(filter.getVertextShader(), filter.getFragmentShader());
        this.filter = filter;
        initParams();
    }

    private void initParams() {
        if (initialized) {
            return;
        }

        initialized = true;

        // Fresh lists replace the inherited ones, dropping entries from any earlier run.
        mTexParams = new ArrayList<>();
        mFloatParams = new ArrayList<>();

        int count = filter.getParamsCount();
        // Each parameter is a JSON object with type, name and value. A failure in one, such as a
        // missing key or a particle class that cannot be built, is printed and the loop moves on
        // to the next.
        for (int i = 0; i < count; i++) {
            JSONObject json = filter.getParam(i);
            try {
                String type = json.getString("type");
                // For sampler2D, value names an image that filter.createBitmap turns into a
                // bitmap. The bitmap is loaded into a new texture owned by this program and
                // released in recycle.
                if (type.equals("sampler2D")) {
                    String name = json.getString("name");
                    String value = json.getString("value");

                    Bitmap bmp = filter.createBitmap(value);

                    Texture tex = new Texture();
                    tex.load(bmp);
                    mTexParams.add(new TexParam(name, tex));
                } else if (type.equals("float")) {
                    String name = json.getString("name");
                    float value = (float) json.getDouble("value");
                    float[] values = new float[1];
                    values[0] = value;
                    mFloatParams.add(new FloatParam(name, values));
                    // Only float parameters are set here as well; vec2 and vec3 values reach the
                    // shader through refreshParams.
                    setUniform1f(name, value);
                } else if (type.equals("vec2")) {
                    String name = json.getString("name");
                    JSONArray arr = json.getJSONArray("value");
                    float value1 = (float) arr.getDouble(0);
                    float value2 = (float) arr.getDouble(1);
                    float[] values = new float[2];
                    values[0] = value1;
                    values[1] = value2;
                    mFloatParams.add(new FloatParam(name, values));
                } else if (type.equals("vec3")) {
                    String name = json.getString("name");
                    JSONArray arr = json.getJSONArray("value");
                    float value1 = (float) arr.getDouble(0);
                    float value2 = (float) arr.getDouble(1);
                    float value3 = (float) arr.getDouble(2);
                    float[] values = new float[3];
                    values[0] = value1;
                    values[1] = value2;
                    values[2] = value3;
                    mFloatParams.add(new FloatParam(name, values));
                } else if (type.equals("particle")) {
                    String name = json.getString("name");
                    particleProgram = (ParticleProgram) Class.forName("com.lanrovo.render.engine.filter.particle." + name)
                            .getConstructor(new Class[]{Context.class})
                            .newInstance(new Object[]{filter.getContext()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Filter getFilter() {
        return filter;
    }

    public void setPercent(float val) {
        setUniform1f("fpercent", val);
    }

    @Override
    public void draw() {
        // The particle pass is drawn after the base pass.
        super.draw();
        if (particleProgram != null) {
            particleProgram.draw();
        }
    }

    @Override
    public boolean equals(Object other) {
        // Check for the same instance.
        if (this == other) {
            return true;
        }

        // Check for null.
        if (other == null) {
            return false;
        }

        // Check for the same class.
        if (other instanceof DefaultFilterProgram == false) {
            return false;
        }

        // Check for equality.
        DefaultFilterProgram p = (DefaultFilterProgram) other;
        // Equality depends only on the filters, so a subclass instance and a plain instance with
        // equal filters compare as equal.
        return filter.equals(p.filter);
    }

    public float[] getParticles() {
        if (null != particleProgram) {
            return particleProgram.getParticles();
        } else {
            return null;
        }
    }

    @Override
    public void recycle() {
        // The base is recycled first; then the particle program and every texture created in
        // initParams are released.
        super.recycle();
        if (null != particleProgram) {
            particleProgram.recycle();
            particleProgram = null;
        }
        if (null != mTexParams) {
            for (TexParam tp : mTexParams) {
                tp.tex.recycle();
            }
            mTexParams = null;
        }
        if (null != mFloatParams) {
            mFloatParams = null;
        }
        // Lets the next refreshParams rebuild the parameters from the filter.
        initialized = false;
    }

    public void setParticles(float[] particles) {
        if (particleProgram != null) {
            // Any exception from the particle program is discarded without a log.
            try {
                particleProgram.setParticles(particles);
            } catch (Exception e) {

            }
        }
    }

    public void startAnimation() {
        if (particleProgram != null) {
            particleProgram.startAnimation();
        }
    }

    public void setInputTexture(Texture texIn) {
        setUniformTexture("texture", texIn);

        if (particleProgram != null) {
            // This line dereferences texIn, unlike the uniform call above, so a null texture
            // throws when a particle program exists.
            particleProgram.setSize(texIn.getWidth(), texIn.getHeight());
        }
    }

    public void refreshParams() {
        initParams();

        // Every stored texture and float parameter is re-sent on each call; the float arrays hold
        // one, two or three values according to their JSON type.
        for (TexParam tp : mTexParams) {
            setUniformTexture(tp.name, tp.tex);
        }
        for (FloatParam fp : mFloatParams) {
            setUniformNf(fp.name, fp.array);
        }
    }

    public void setSize(int width, int height) {
        if (particleProgram != null) {
            particleProgram.setSize(width, height);
        }
    }

    /**
     * Shape of the region set by setCenterRadius, as the shader's shapeType.
     */
    public void setShapeType(int shapeType) {
        setUniform1i("shapeType", shapeType);
    }

    public void setAspectRatio(float ratio) {
        setUniform1f("aspect_ratio", ratio);
    }

    public void setRotation(int degrees) {
        if (particleProgram != null) {
            particleProgram.setRotation(degrees);
        }
    }

    public void setCenterRadius(RectF rect) {
        float radius = 0;

        // The radius is half the rect width: a rect from x 0.2 to 0.6 gives center x 0.4 and
        // radius 0.2. A null rect sends no center and a radius of 0.
        if (rect != null) {
            setUniform2f("center", rect.centerX(), rect.centerY());
            radius = rect.width() / 2;
        }
        setUniform1f("radius", radius);
    }

    public void setMatrix(Matrix matrix) {
        // A null matrix becomes an identity Matrix. Its nine values are written into matrix3 in
        // row-major order and sent as uMVPMatrix.
        if (null == matrix) {
            matrix = new Matrix();
        }
        matrix.getValues(matrix3);
        setUniformMatrix3fv("uMVPMatrix", matrix3);
    }
}
