/*
 * Callback interface that receives face data as an int array.
 */
package com.lanrovo.render.engine.trigger;

public interface FaceDataCallback {
    void onFaceData(int[] data);
}
