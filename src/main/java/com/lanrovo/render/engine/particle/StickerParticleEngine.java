/*
 * Groups sticker particle effects by a numeric type, with one delegate per type, and passes
 * rendering, landmark, touch, pause and release calls on to those delegates. The constructor reads
 * each entry's config.json under stickerDir, builds a wrapper for it and adds the wrapper to the
 * delegate for its type. Delegates are created on first use through EngineDelegateFactory. The
 * delegate list is the only state these methods share. An empty landmark array pauses and releases
 * every delegate, but the delegates remain in the list.
 */
package com.lanrovo.render.engine.particle;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.lanrovo.render.engine.data.StickerParticleInfo;
import com.lanrovo.render.engine.particle.delegate.AbsEngineDelegate;
import com.lanrovo.render.engine.particle.delegate.EngineDelegateFactory;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.particlelib.bean.ImageParticleAttribute;
import com.cydelor.particlelib.bean.ImageParticleBean;

import java.util.ArrayList;
import java.util.List;

public class StickerParticleEngine {
    private static final String TAG = "StickerParticleEngine";
    private String mStickerDir;
    private List<AbsEngineDelegate> mParticleEngineDelegates = new ArrayList<>();
    private Context mContext;


    public StickerParticleEngine(Context context, String stickerDir, StickerParticleInfo[] infos) {
        // The list has only just been initialized and is still empty, so this release call does
        // nothing here.
        release();
        mContext = context;
        mStickerDir = stickerDir;
        createParticleBean(stickerDir, infos);
    }

    private String convertStickerDir(String stickerDir) {
        if (stickerDir != null && !TextUtils.isEmpty(stickerDir)) {
            if (stickerDir != null && !TextUtils.isEmpty(stickerDir) && stickerDir.endsWith("/Config")) {
                stickerDir = stickerDir.replace("/Config", "/");
            }
            return stickerDir;
        }
        return stickerDir;
    }

    private void createParticleBean(String stickerDir, StickerParticleInfo[] infos) {
        // A null or empty directory, or a null or empty infos array, leaves the engine with no
        // delegates, so every later call does nothing.
        if (null != stickerDir && !TextUtils.isEmpty(stickerDir) && null != infos && infos.length != 0) {
            LogUtils.debug(TAG, "sticker dir： " + stickerDir);
            for (StickerParticleInfo info : infos) {
                if (info == null) {
                    continue;
                }
                StickerParticleBeanWrapper wrapper = createParticleBeanWrapper(stickerDir, info.name);
                if (null != wrapper) {
                    wrapper.offset = info.offset;
                    // The offset is copied for every type. Anchors are copied only for type 2 and
                    // the link fields only for type 4, so other types keep the defaults: null
                    // anchors, index 0 and a null name.
                    if (info.type == 2) {
                        wrapper.anchors = info.anchors;
                    } else if (info.type == 4) { // 跟随sticker
                        wrapper.linkStickerIndex = info.linkStickerIndex;
                        wrapper.linkStickerName = info.linkStickerName;
                    }

                    LogUtils.debug(TAG, "info.type： " + info.type);
                    AbsEngineDelegate engineDelegate = findEngineDelegateByType(info.type);
                    // A type the factory does not know yields a null delegate, and that entry's
                    // wrapper is discarded.
                    if (engineDelegate != null) {
                        engineDelegate.getParticleBeanList().add(wrapper);
                    }
                }
            }
        }
    }

    private StickerParticleBeanWrapper createParticleBeanWrapper(String stickerDir, String subDir) {
        StickerParticleBeanWrapper wrapper = new StickerParticleBeanWrapper();
        wrapper.setName(subDir);
        // Paths are built by plain concatenation, so stickerDir must end with a separator. For
        // example, "/s/" and the name "rain" give "/s/Particle_rain/config.json".
        String particleDir = "Particle_" + subDir;
        wrapper.setThumbnailPath(stickerDir + particleDir + "/thumb/show.gif");
        wrapper.setThumbnailLessNormalPath(stickerDir + particleDir + "/thumb/origin.png");
        wrapper.setThumbnailLessSelectedPath(stickerDir + particleDir + "/thumb/shan.png");
        String configContent = ParticleResourceReader.loadStringFromFile(mContext, stickerDir + particleDir + "/config.json");
        // If the config is missing or empty, the wrapper keeps its thumbnail paths but gets no
        // particle bean.
        if (!TextUtils.isEmpty(configContent)) {
            Gson gson = new Gson();
            ImageParticleBean bean = gson.fromJson(configContent, ImageParticleBean.class);
            wrapper.setParticleBean(bean);
            if (null != bean && null != bean.getParticleAttribute()) {
                List<ImageParticleAttribute> particles = bean.getParticleAttribute();
                for (int i = 0; i < particles.size(); i++) {
                    // Only the last segment of each image name is kept and placed inside the
                    // particle folder. For example, "img/spark.png" becomes
                    // "/s/Particle_rain/spark.png".
                    String[] pict = particles.get(i).getImageName().split("/");
                    particles.get(i).setImageName(stickerDir + particleDir + "/" + pict[pict.length - 1]);
                }
            }
        }
        return wrapper;
    }

    /**
     * Returns the first delegate whose type matches. If none matches, it creates one and stores
     * it, which means each type maps to at most one delegate in the list.
     */
    private AbsEngineDelegate findEngineDelegateByType(int type) {
        AbsEngineDelegate engineDelegate = null;
        for (AbsEngineDelegate delegate : mParticleEngineDelegates) {
            if (delegate.getParticleType() == type) {
                engineDelegate = delegate;
                break;
            }
        }

        if (engineDelegate == null) {
            engineDelegate = EngineDelegateFactory.createEngineDelegate(type);
            if (engineDelegate != null) {
                mParticleEngineDelegates.add(engineDelegate);
            }
        }

        return engineDelegate;
    }

    public String getStickerDir() {
        return mStickerDir;
    }

    /**
     * Every delegate receives the points before the empty check, so delegates also see a null or
     * empty array.
     */
    public void setLandMarks(float[][] points, int imageW, int imageH, boolean isImage) {
        for (AbsEngineDelegate delegate : mParticleEngineDelegates) {
            delegate.setLandMarks(points, imageW, imageH, isImage);
        }

        // Each delegate is paused before any delegate is released.
        if (points == null || points.length == 0) {
            onPause();
            release();
        }

    }

    public void draw(float[][] pointArray) {
        for (AbsEngineDelegate delegate : mParticleEngineDelegates) {
            delegate.draw(pointArray);
        }

    }

    public void drawCache() {
        for (AbsEngineDelegate delegate : mParticleEngineDelegates) {
            delegate.drawCache();
        }
    }

    /**
     * Because there is at most one delegate per type, the break just ends the scan after the
     * match. Delegates of any other type never receive touches.
     */
    public void onTouchEvent(GLSurfaceView view, MotionEvent event) {
        for (AbsEngineDelegate delegate : mParticleEngineDelegates) {
            // 只有类型为1的粒子响应触摸
            if (delegate.getParticleType() == 1) {
                delegate.onTouchEvent(view, event);
                break;
            }
        }
    }

    public void onPause() {
        for (AbsEngineDelegate delegate : mParticleEngineDelegates) {
            delegate.onPause();
        }

    }

    /**
     * The list is not cleared here, so the same delegates stay in place and still receive later
     * draw and landmark calls.
     */
    public void release() {
        for (AbsEngineDelegate delegate : mParticleEngineDelegates) {
            delegate.release();
        }
    }


}
