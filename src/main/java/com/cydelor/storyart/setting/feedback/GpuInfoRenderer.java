/*
 * Only reads the GPU renderer name once a GL surface exists and stores it in the static
 * DeviceInfo.gpuInfo; drawing and resizing do nothing.
 */
package com.cydelor.storyart.setting.feedback;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GpuInfoRenderer implements GLSurfaceView.Renderer {
    final DeviceInfo feedbackInfo;

    GpuInfoRenderer(DeviceInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread, so the value appears some time after DeviceInfo is built.
        String renderer = gl.glGetString(GL10.GL_RENDERER); // 获得GPU的信息
        Log.i("FeedbackInfo", "GpuInfo:" + renderer);
        DeviceInfo.gpuInfo = renderer;
    }
}
