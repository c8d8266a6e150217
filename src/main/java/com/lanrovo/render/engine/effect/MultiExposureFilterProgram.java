/*
 * Adds one method to DefaultFilterProgram that sends a rotation, coded in the rotate uniform as a
 * count of 0 to 3 quarter turns, together with an aspect value in the aspect uniform.
 */
package com.lanrovo.render.engine.effect;

import com.cydelor.mediabridgelib.bean.Filter;

public class MultiExposureFilterProgram extends DefaultFilterProgram {

    //90-1,180-2,270-3
    private int rotationDegrees = 0;

    public MultiExposureFilterProgram(Filter filter) {
        super(filter);
    }

    public void setRotationAndAspect(int degrees, float aspect) {
        int rotationDegrees;
        // Only exact 90, 180 and 270 map to 1, 2 and 3; any other value, including -90 or 360,
        // sends 0.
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
        setUniform1f("aspect", aspect);
    }
}
