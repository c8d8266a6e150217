/*
 * Holds the state that every particle delegate shares: the image size, the mirror flag, the latest
 * landmark arrays, the particle bean list, a native handle list and a scale factor. Subclasses
 * implement handle creation, the drawing passes, pause, release and touch handling. setLandMarks
 * stores each frame's input; the subclasses here override it so that native handles are created
 * right after the state is updated.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 *<br> ClassName:   AbsEngineDelegate
 *<br> Description: 粒子引擎代理，用于代理粒子绘制等操作.
 * 
 */

public abstract class AbsEngineDelegate {
    private static final String TAG = "AbsEngineDelegate";
    /**
     * 粒子类型
     */
    private int mParticleType = -1;

    int mImgWidth = 0;
    int mImgHeight = 0;
    boolean mIsMirror = false;

    float[][] mLandMarks;

    List<StickerParticleBeanWrapper> mParticleBeanList = new ArrayList<>();

    List<ParticleNativeHandle> mNativeHandles = new ArrayList<>();

    /**
     * Stays 0 until the image size changes after a known earlier size; drawCache passes it to
     * particlesSeek.
     */
    float mScale = 0.f;

    AbsEngineDelegate(int particleType) {
        this.mParticleType = particleType;
    }

    public List<StickerParticleBeanWrapper> getParticleBeanList() {
        return mParticleBeanList;
    }

    public int getParticleType() {
        return mParticleType;
    }

    public void setLandMarks(float[][] landMarks, int imgWidth, int imgHeight, boolean isFlip) {
        // The ratio is computed only when both the old and new sizes are positive and differ, so
        // the first call never sets it. For example, a width going from 720 to 1080 gives mScale =
        // 1080 / 720 = 1.5. Only the width enters the ratio.
        if (mImgWidth > 0 && mImgHeight > 0 && imgWidth > 0 && imgHeight > 0
                && (mImgWidth != imgWidth || mImgHeight != imgHeight)) {
            mScale = imgWidth * 1.f / mImgWidth;
        }
        mImgWidth = imgWidth;
        mImgHeight = imgHeight;
        mIsMirror = isFlip;
        mLandMarks = landMarks;
    }

    protected abstract void createNativeHandles();

    public abstract void draw(float[][] landMarks);

    public abstract void drawCache();

    public abstract void drawOnPause();

    public abstract void onPause();

    public abstract void release();

    public abstract void onTouchEvent(GLSurfaceView glSurfaceView, MotionEvent event);
}
