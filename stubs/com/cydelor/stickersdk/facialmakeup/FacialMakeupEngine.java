/* Stand-in for the native sticker SDK's makeup engine (not served): keeps the face marks; without the native renderer no makeup layer is drawn, so the frame stays as the component copied it. */
package com.cydelor.stickersdk.facialmakeup;

import android.content.Context;

public class FacialMakeupEngine {
    private final int width;
    private final int height;
    private float[] faceMarks;

    public FacialMakeupEngine(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFaceMarks(float[] marks) {
        faceMarks = marks;
    }

    public void applyFirstLayer(int frameTexture, int layerTexture, float strength) {
    }

    public void applySecondLayer(int frameTexture, int layerTexture, float strength) {
    }

    public void applyThirdLayer(int frameTexture, int layerTexture, float strength) {
    }

    public void applyFourthLayer(int frameTexture, int layerTexture, float strength) {
    }

    public void release() {
        faceMarks = null;
    }
}
