/*
 * Draws a chain of sticker sub-components, created from ComponentUtil's type list, feeding each
 * one's output into the next. The last result is copied into this component's frame buffer. It
 * also relays face tracking data, preview size, filters and beauty levels to sub-components it
 * looks up by type. FaceDistortComponent receives slim, enlarge or distortion values derived from
 * the current sticker config. setSticker loads a StickerConfigInfo, pushes it to every
 * sub-component and then applies its levels. A shared StickerComponent helper is given to the face
 * sticker and also serves drawFront and the frame listener.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.trigger.StickerTriggerChecker;
import com.lanrovo.render.engine.filter.CopyFilter;
import com.lanrovo.render.engine.manager.ComponentUtil;
import com.lanrovo.render.engine.util.FilterMapHelper;
import com.lanrovo.render.engine.util.RestoreUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerSingleComponent extends Component {
    private static final String TAG = "G";

    private static final float defaultEnlargeLevel = StickerConfigInfo.PRE_ENLARGE_LEVEL;
    private static final float defaultSlimLevel = StickerConfigInfo.PRE_SLIM_LEVEL;

    /**
     * Created in initialize before setComponents runs, so every FaceStickerComponent can receive
     * it as its delegate.
     */
    private StickerComponent helper = null;
    private CopyFilter drawer;
    /**
     * Two render targets that draw alternates between. Their texture size is set from the input on
     * each frame.
     */
    private FBO[] fbos = null;
    /**
     * Kept sorted by LayerComparator, with at most one entry per order value; addComponent
     * enforces both rules.
     */
    private List<StickerComponent2> components;

    private int previewWidth = 0;
    private int previewHeight = 0;
    private String stickerPath = null;
    private StickerConfigInfo stickerConfig = null;

    private float enlargeLevel = defaultEnlargeLevel;
    private float slimLevel = defaultSlimLevel;
    /**
     * When true, applying a config resets the slim face and enlarge eye weights to 0.5 instead of
     * restoring the saved ones.
     */
    private boolean manualLevels = false;
    /**
     * User weights around a neutral 0.5 that bend the config's slim and enlarge levels; see
     * setSlimLevel and setEnlargeLevel.
     */
    private float slimFaceLevel = 0.5f;
    private float enlargeEyeLevel = 0.5f;
    /**
     * False after setComponents receives null or an empty array. hasComponent, addComponent and
     * findComponent then behave as if there were no components.
     */
    private boolean hasComponents = false;

    public StickerSingleComponent(Context context) {
        super(context, ComponentType.StickerSingle);

        initialize(context, false);

        // setComponents relies on the helper and FBOs created by initialize, so it has to come
        // after it.
        setComponents(ComponentUtil.getSnapStickerComponents());
    }

    @Override
    public void initialize(Context context, boolean localMode) {
        super.initialize(context, localMode);

        /*  Two FBOs used alternately as render targets
         *  while the sticker components are drawn one after another.
         */
        this.fbos = new FBO[2];
        for (int i = 0; i < fbos.length; i++) {
            this.fbos[i] = new FBO();
            this.fbos[i].initFBO();
        }

        helper = new StickerComponent(this.context);
    }

    public void setSlimLevel(float slimLevel) {
        this.slimLevel = slimLevel;
        FaceDistortComponent distortComponent = (FaceDistortComponent) findComponent(ComponentType.FaceDistort);
        if (distortComponent != null) {
            double eyeLevel;
            // Maps slimFaceLevel onto 0..1 with slimLevel at the midpoint. With slimLevel 0.4, a
            // weight of 0.75 gives 0.4 + 0.6 * 0.25 * 2 = 0.7, and 0.25 gives 0.4 * 0.25 * 2 =
            // 0.2. A weight of 1 reaches 1.0 and a weight of 0 gives 0.
            if (slimFaceLevel >= 0.5f) {
                eyeLevel = slimLevel + (double) (1.0f - slimLevel) * (slimFaceLevel - 0.5) * 2.0;
            } else {
                eyeLevel = slimLevel * slimFaceLevel * 2.0f;
            }

            // The cap takes effect when slimLevel or the weight lies above 1.
            distortComponent.setEyeLevel((float) Math.min(eyeLevel, 1.0));
        }
    }

    public void setEnlargeEyeLevel(float enlargeEyeLevel) {

        this.enlargeEyeLevel = enlargeEyeLevel;

        // With a non-normal sticker the config's distortion level governs, so only the stored
        // weight changes here.
        if (stickerConfig == null || stickerConfig.isNormalSticker()) {
            setEnlargeLevel(this.enlargeLevel);
        }
    }

    public void setSlimFaceLevel(float slimFaceLevel) {

        this.slimFaceLevel = slimFaceLevel;

        if (stickerConfig == null || stickerConfig.isNormalSticker()) {
            setSlimLevel(this.slimLevel);
        }

    }

    @Override
    public void release() {
        // Frees the FBOs first, then each sub-component's engines, then the copy filter. The
        // fields are nulled, so a second release does nothing.
        if (this.fbos != null) {
            for (FBO fbo : this.fbos) {
                fbo.uninitFBO();
            }
            this.fbos = null;
        }

        //release components
        if (this.components != null &&
                this.components.size() > 0) {
            for (StickerComponent2 component : this.components) {
                if (component != null) {
                    component.releaseEngines();
                }
            }

            this.components.clear();
            this.components = null;
        }

        if (drawer != null) {
            drawer.recycle();
            drawer = null;
        }

    }

    public StickerConfigInfo getStickerConfig() {
        return this.stickerConfig;
    }

    public void resetHelper() {
        if (helper != null) {
            helper.clearShow();
        }
    }

    public void reapplyLevels() {
        applyLevels(enlargeLevel, slimLevel);
    }

    public void setManualLevels(boolean manual) {
        this.manualLevels = manual;
    }

    /**
     * Matches on layer order rather than type, so two components with the same order count as
     * duplicates.
     */
    private boolean hasComponent(int order) {
        if (!hasComponents) return false;
        for (Component component : this.components) {
            if (component.getOrder() == order) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null || inputTexture == null) return false;

        int width = inputTexture.getWidth();
        int height = inputTexture.getHeight();

        Texture texture = this.inputTexture;

        if (components != null &&
                components.size() > 0) {
            // Starting at 1 means the first component that draws renders into fbos[1], the next
            // into fbos[0], and so on. The index only advances when draw returns true, so a
            // skipped component leaves both the texture and the target unchanged. Example with A,
            // B and C where B returns false: A writes fbos[1], C reads A's texture and writes
            // fbos[0], and C's texture is copied out.
            int fboIndex = 1;
            for (StickerComponent2 component : components) {
                if (component == null) {
                    continue;
                }

                fboIndex %= fbos.length;
                fbos[fboIndex].setTexSize(width, height);

                component.setFrameBuffer(fbos[fboIndex]);
                component.setInputTexture(texture);

                // A particle component gets fresh face marks from the face sticker just before it
                // draws.
                if (component.type == ComponentType.StickerParticle) {
                    updateParticles();
                }

                if (component.draw()){
                    texture = component.getTexture();
                    ++fboIndex;
                }
            }
        }

        // With no sub-components the input is still copied, so a true result always means the
        // frame buffer received an image.
        frameBuffer.bindFrameBuffer();

        if (drawer == null) {
            drawer = new CopyFilter();
        }

        drawer.setTexture(texture);
        drawer.draw();

        frameBuffer.unbindFrameBuffer();
        return true;
    }

    public void setEnlargeLevel(float aLevel) {
        this.enlargeLevel = aLevel;

        FaceDistortComponent distortComponent = (FaceDistortComponent) findComponent(ComponentType.FaceDistort);
        if (distortComponent != null) {
            double thinLevel;
            if (enlargeEyeLevel >= 0.5f) {
                // The same blend as setSlimLevel, but aimed at 0.15. With aLevel 0.05 and a weight
                // of 0.75: 0.05 + 0.10 * 0.25 * 2 = 0.10. A weight of 1 gives 0.15 and a weight of
                // 0.25 gives 0.025.
                thinLevel = aLevel + (double) (0.15f - aLevel) * (enlargeEyeLevel - 0.5) * 2.0;
            } else {
                thinLevel = aLevel * enlargeEyeLevel * 2.0f;
            }
            distortComponent.setThinLevel((float) Math.min(thinLevel, 0.15f));
        }

    }

    public void applyFilter(String filterPath, int progress) {
        // Null or empty paths are ignored. Otherwise the Filter is looked up through
        // FilterMapHelper and applied with the given progress.
        if (TextUtils.isEmpty(filterPath)) return;
        Filter filter = FilterMapHelper.getInstance(context).getFilterByPath(filterPath);

        FilterComponent filterComponent = (FilterComponent) findComponent(ComponentType.Filter);
        if (filterComponent != null) {
            filterComponent.setFilter(filter, progress);
        }
    }

    public void setSticker(String path) {

        // Re-selecting the current path does nothing. A null path never returns early and falls
        // back to the default bundle.
        if (path != null && path.equals(stickerPath)) {
            return;
        }

        this.stickerPath = path;

        if (!TextUtils.isEmpty(stickerPath)) {
            // The config is read from the sticker path with "Config" appended.
            stickerConfig = new StickerConfigInfo(context, stickerPath + "Config");
        } else {
            String defStickerPath = "sticker/-1000.bundle";
            stickerConfig = new StickerConfigInfo(context, defStickerPath + "Config");
            path = defStickerPath;
        }

        String stickerPath = null;
        StickerConfigInfo stickerConfig = null;

        // The locals mirror the fields, so when path was null or empty the sub-components receive
        // the default bundle path.
        if (this.stickerConfig != null) {
            stickerPath = path;
            stickerConfig = this.stickerConfig;
        }

        if (this.components != null &&
                stickerPath != null) {
            applyConfigToComponents(stickerPath, stickerConfig);
        }

        //apply sticker configurations
        if ("sticker/-1000.bundle".endsWith(path)) {
            applyConfig(this.stickerConfig);
        } else {
            applyConfigLevels(this.stickerConfig); //Apply sticker configurations
        }
    }

    /**
     * Draws the sticker helper's front pass on its own.
     */
    public boolean drawFront() {
        return helper != null && helper.drawFront();
    }

    public void setFaceIndices(int[] faceIndices) {
        FaceStickerComponent faceStickerComponent
                = (FaceStickerComponent) findComponent(ComponentType.FaceSticker);
        if (faceStickerComponent != null) {
            faceStickerComponent.setFaceIds(faceIndices);
        }
    }

    public void setFaceValue(float faceValue) {
        FaceStickerComponent faceStickerComponent
                = (FaceStickerComponent) findComponent(ComponentType.FaceSticker);
        if (faceStickerComponent != null) {
            faceStickerComponent.setStrength(faceValue);
        }
    }

    /**
     * Stores the preview size and forwards the geometry, with the flipped flag, to every
     * sub-component. When a trigger checker is given, the face sticker also gets the face outlines
     * plus mouth-open and blink state.
     */
    public void updateFaceData(float[][] faceVertices, float[][] faceSideVertices, float[][] modelMatrix,
                               float[][] faceUvCoords, float[][] faceNormals, float[] faceIds,
                               int dirty, int previewWidth, int previewHeight, StickerTriggerChecker qrMark) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;

        if (components != null) {
            for (StickerComponent2 comp : components) {
                if (comp != null) {
                    comp.updateFaceData(faceVertices, faceSideVertices, modelMatrix,
                            faceUvCoords, faceNormals, faceIds,
                            flipped, dirty);
                }
            }
        }

        FaceStickerComponent faceStickerComponent =
                (FaceStickerComponent) findComponent(ComponentType.FaceSticker);
        if (faceStickerComponent != null && qrMark != null) {
            faceStickerComponent.updateFace(faceVertices, faceSideVertices, flipped, needsRefresh,
                    qrMark.isMouthOpen(), qrMark.isEyeBlinked());
        }
    }

    public void setPreviewSize(int width, int height) {
        Log.d(TAG, "setPreviewSize  preWidth = " + width + ", " + height + ", mPreW=" + previewWidth + ", " + previewHeight);
        // While the stored size is still zero, the call only resizes the sub-components. Later
        // calls reapply the whole config, which also resizes them, but only when the size actually
        // changed. Levels are re-derived in both cases.
        if (this.previewWidth != 0 && this.previewHeight != 0) {
            if (this.previewWidth != width || this.previewHeight != height) {
                this.previewWidth = width;
                this.previewHeight = height;

                applyConfigToComponents(stickerPath, stickerConfig);
            }
        } else {
            if (components != null) {
                for (StickerComponent2 component : components) {
                    if (component != null) {
                        component.setSize(width, height);
                    }
                }
            }

            this.previewWidth = width;
            this.previewHeight = height;
        }

        reapplyLevels();
    }

    private void applyConfig(StickerConfigInfo configInfo) {

        // With no makeup and no manual override, the saved slim face and enlarge eye weights are
        // restored through RestoreUtil. Otherwise both fall back to the neutral 0.5.
        if (configInfo.isMakeupEmpty() && !manualLevels) {
            slimFaceLevel = RestoreUtil.getSlimFaceLevel(context);
            enlargeEyeLevel = RestoreUtil.getEnlargeEyeLevel(context);
        } else {
            slimFaceLevel = 0.5f;
            enlargeEyeLevel = 0.5f;
        }

        // Non-normal stickers drive only the distortion intensity. Normal ones feed the config's
        // enlarge and slim levels through the weighted setters.
        if (configInfo != null && !configInfo.isNormalSticker()) {
            applyDistortion();
        } else {
            setEnlargeLevel(configInfo.getEnLargeLevel());
            setSlimLevel(configInfo.getSlimLevel());
        }
    }

    /**
     * The same steps as applyConfig; setSticker uses this route for every sticker except the
     * default bundle.
     */
    private void applyConfigLevels(StickerConfigInfo configInfo) {
        if (configInfo.isMakeupEmpty() && !manualLevels) {
            slimFaceLevel = RestoreUtil.getSlimFaceLevel(context);
            enlargeEyeLevel = RestoreUtil.getEnlargeEyeLevel(context);
        } else {
            slimFaceLevel = 0.5f;
            enlargeEyeLevel = 0.5f;
        }

        if (configInfo != null && !configInfo.isNormalSticker()) {
            applyDistortion();
        } else {
            setEnlargeLevel(configInfo.getEnLargeLevel());
            setSlimLevel(configInfo.getSlimLevel());
        }
    }

    /**
     * Reached through reapplyLevels, which replays the last stored enlarge and slim levels, for
     * example after a preview size change.
     */
    private void applyLevels(float anEnlargeLevel, float aSlimLevel) {
        if (stickerConfig != null && !stickerConfig.isNormalSticker()) {
            applyDistortion();
        } else {
            setEnlargeLevel(anEnlargeLevel);
            setSlimLevel(aSlimLevel);
        }
    }

    private void applyDistortion() {
        if (stickerConfig == null) return;
        FaceDistortComponent face =
                (FaceDistortComponent) findComponent(ComponentType.FaceDistort);
        if (face != null) {
            float distValue = stickerConfig.getDistortionLevel();
            // The config value is clamped to -1..1, so 1.3 becomes 1.0 and -2 becomes -1.
            face.setIntensity(Math.min(1.0f, Math.max(-1f, distValue)));
        }
    }

    private void updateParticles() {
        FaceStickerComponent faceStickerComponent =
                (FaceStickerComponent) findComponent(ComponentType.FaceSticker);
        if (faceStickerComponent != null) {
            float[][] mWorldCoords = faceStickerComponent.getFaceMarks();
            //Cache particles if not need to refresh.
            StickerParticleComponent particle =
                    (StickerParticleComponent) findComponent(ComponentType.StickerParticle);

            if (particle != null) {
                particle.setCache(mWorldCoords, !needsRefresh);
            }
        }
    }


    public void setComponents(ComponentType[] types) {
        if ((types == null) || (types != null && types.length == 0)) {
            this.hasComponents = false;
        } else {
            this.hasComponents = true;
            // Old sub-components are released before the new list is built. Types for which the
            // factory returns null are skipped.
            if (this.components != null) {
                for (int i = 0; i < this.components.size(); i++) {
                    this.components.get(i).release();
                }
                this.components = null;
            }

            this.components = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                StickerComponent2 component = ComponentFactory.createSticker(types[i], context);
                if (component != null) {
                    if (component instanceof FaceStickerComponent) {
                        ((FaceStickerComponent) component).setStickerDelegate(helper);
                    }
                    addComponent(component);
                }
            }
        }
    }

    private void sortComponents() {
        if (components == null) {
            return;
        }

        Collections.sort(components, new LayerComparator(this));
    }

    /**
     * Duplicate order values are rejected, and the list is re-sorted after each add, so draw
     * visits components in layer order.
     */
    private void addComponent(StickerComponent2 component) {
        if (!hasComponents) return;
        if (hasComponent(component.getOrder())) return;
        this.components.add(component);
        sortComponents();
    }

    public StickerComponent2 findComponent(ComponentType componentType) {
        // Returns the first match by type, or null when no components are configured.
        if (!hasComponents || components == null) return null;
        for (StickerComponent2 component : components) {
            if (component.getType() == componentType) {
                return component;
            }
        }

        return null;
    }

    /**
     * Does nothing unless components exist and both the mode and the config are set. Each
     * sub-component receives the stored preview size before the config.
     */
    private void applyConfigToComponents(String mode, StickerConfigInfo modeConfig) {
        if (this.components != null &&
                this.components.size() > 0) {
            if (TextUtils.isEmpty(mode)) return;
            if (modeConfig == null) return;

            for (StickerComponent2 component : components) {
                if (component == null) continue;

                component.setSize(previewWidth, previewHeight);
                component.applyConfig(mode, modeConfig);
            }
        }
    }

    /**
     * The listener goes to the shared helper, not to the sub-components.
     */
    public void setListener(StickerComponent.FrameListener listener) {
        if (helper != null) {
            helper.setListener(listener);
        }
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }
}
