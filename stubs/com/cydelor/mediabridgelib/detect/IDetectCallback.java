/* Stand-in for the native MediaBridge face detector's result callback (not served). */
package com.cydelor.mediabridgelib.detect;

public interface IDetectCallback {

    void onDetect2D(float[][] marks, float[][] eulerAngles, float[][] marksExtra, float[][] marksExtra2);

    void onDetect3D(float[][] marks, float[][] eulerAngles, float[][] marksExtra, float[] imageScale);
}
