/* Stand-in for the native MediaBridge face detector's interface (not served). */
package com.cydelor.mediabridgelib.detect;

public interface IDetectInterface {

    void detectFrame(byte[] nv21, int width, int height, boolean mirrored, int rotation);

    float[][] getMarks();

    float[][] getEulerAngles();

    float[][] get66Marks();

    float[][] get3DMarks();

    float[][] getTranslate();

    float[] getImageScale();

    void setStability(int stabilityDiff);

    void release();
}
