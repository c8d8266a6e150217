/*
 * Thin renaming over MvpProgram: setSize forwards to the surface size and setMatrix to the model
 * matrix.
 */
package com.lanrovo.render.engine.filter;

import com.lanrovo.render.engine.effect.MvpProgram;
import com.cydelor.mediabridgelib.bean.Filter;

/**
 * Draws the texture through a 4x4 model matrix (translation, scale, rotations) under an
 * orthographic projection of the frame size.
 */
public class AnimationFilter extends MvpProgram {

    public AnimationFilter(Filter filter) {
        super(filter);
    }

    public void setSize(int width, int height) {
        // Call this again whenever the frame size changes, so the projection follows it.
        setSurfaceSize(width, height);
    }

    /**
     * Needs setSize first, since the projection comes from the size.
     */
    public void setMatrix(float[] matrix) {
        setModelMatrix(matrix);
    }
}
