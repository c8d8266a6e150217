/*
 * Subclass of DefaultFilterProgram whose setRotation sends the angle to the rotate uniform as a
 * quarter-turn count instead of forwarding it to a particle program: 90, 180 and 270 give 1, 2 and
 * 3, and any other value gives 0.
 */
package com.lanrovo.render.engine.effect;

import com.cydelor.mediabridgelib.bean.Filter;

public class RotateFilterProgram extends DefaultFilterProgram {
    public RotateFilterProgram(Filter filter) {
        super(filter);
    }

    @Override
    public void setRotation(int degrees) {
        int rotationDegrees = 0;
        if (degrees == 90) {
            rotationDegrees = 1;
        } else if (degrees == 180) {
            rotationDegrees = 2;
        } else if (degrees == 270) {
            rotationDegrees = 3;
        } else { // 0
            rotationDegrees = 0;
        }

        setUniform1i("rotate", rotationDegrees);
    }
}
