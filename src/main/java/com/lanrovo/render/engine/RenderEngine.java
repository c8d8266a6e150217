/*
 * Runs an image through an ordered chain of processing components, each built from a ComponentType
 * by ComponentFactory and kept sorted by their order values. Input arrives as a Bitmap, NV21 bytes
 * or an existing texture id and becomes inputTexture. renderTexture or renderTypes then hands each
 * component's output texture to the next component as input, alternating between two FBOs. A
 * second pair of FBOs with width and height swapped is used after 90/270 degree rotations. Most
 * setters look a component up by type and forward the value, and do nothing when it is absent or
 * the engine is not initialized. The usual call order is constructor, input setter, render, then
 * drawOutput or captureBitmap, with release freeing GL resources at the end.
 */
package com.lanrovo.render.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.melnetor.gles.ShaderUtil;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.trigger.StatusCallback;
import com.lanrovo.render.engine.component.AnimationComponent;
import com.lanrovo.render.engine.component.BlurComponent;
import com.lanrovo.render.engine.component.BrightnessComponent;
import com.lanrovo.render.engine.component.ColorAdjustComponent;
import com.lanrovo.render.engine.component.Component;
import com.lanrovo.render.engine.component.ComponentFactory;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.component.CpuBeautyComponent;
import com.lanrovo.render.engine.component.CropComponent;
import com.lanrovo.render.engine.component.FacialMakeupComponent;
import com.lanrovo.render.engine.component.FacialShapeComponent;
import com.lanrovo.render.engine.component.FacialWarpComponent;
import com.lanrovo.render.engine.component.FilterComponent;
import com.lanrovo.render.engine.component.FrameEffectComponent;
import com.lanrovo.render.engine.component.GlBeautyComponent;
import com.lanrovo.render.engine.component.MaskMixComponent;
import com.lanrovo.render.engine.component.MirrorComponent;
import com.lanrovo.render.engine.component.NV21ConvertComponent;
import com.lanrovo.render.engine.component.RotateComponent;
import com.lanrovo.render.engine.component.StickerMultiComponent;
import com.lanrovo.render.engine.component.TextureOverlayComponent;
import com.lanrovo.render.engine.component.WatermarkComponent;
import com.lanrovo.render.engine.data.EditFrame;
import com.lanrovo.render.engine.data.Frame;
import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.program.GlRenderer;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RenderEngine implements Component.ComponentListener {
    /**
     * Null until initComponents runs with a non-empty type array. sortComponents re-sorts it after
     * every add or order change, so list position decides drawing order.
     */
    private List<Component> components;
    private Context context;
    private boolean flipEnabled;
    private int height;
    protected Texture inputTexture;
    /**
     * Set by setOrientation. setCropRect uses it to mirror the crop rectangle horizontally.
     */
    private boolean mirrored;
    /**
     * True for rotations 0 and 180 and false otherwise. setRotation passes it on as the
     * vertical-flip value.
     */
    private boolean mirrorOn;
    protected Texture outputTexture;
    /**
     * Reset at the start of each render to the negation of useOesInputTex. While true, the second
     * FBO pool is sized height by width.
     */
    private boolean rotated90;
    /**
     * Monitor that notifyStatus wakes. It stays null until setSyncLock is called, so notifications
     * are skipped by default.
     */
    private Object syncLock;
    private int width;
    /**
     * Two pools of two FBOs each. Row 0 matches the input size and row 1 has the swapped size for
     * rotated output.
     */
    private FBO[][] fboPool = null;
    private GlRenderer glRenderer = null;
    private int pendingCount = 0;
    private int pendingIndex = 0;
    /**
     * Set from the constructor. Together with flipEnabled and alpha, it decides whether NV21 input
     * is loaded with an alpha value.
     */
    private boolean useAlpha = false;
    /**
     * Last beauty intensity received. setInputNv21 reuses it as the alpha for loading frames.
     */
    private float beautyLevel = 0.0f;
    int filterIndex = -1;
    /**
     * Counts outstanding temporary mirror components. takeFrameEffect adds one only while this is
     * zero, and releaseTempFrame resets it.
     */
    int tempFrameCount = 0;
    /**
     * Reused for every setCropRect call. The same instance is handed to the filter component.
     */
    private RectF cropRect = new RectF();
    /**
     * Set by onEnabledChanged. While true, updateFilterPosition will not move the filter back to
     * its default order.
     */
    private boolean filterSuppressed = false;
    /**
     * True only after initComponents receives a non-empty array. Every lookup and broadcast method
     * checks it before touching the component list.
     */
    private boolean initialized = false;

    /**
     * Wakes one thread waiting on syncLock. The status text is not used, and nothing happens when
     * no lock has been set.
     */
    private void notifyStatus(String status) {
        if (this.syncLock != null) {
            synchronized (this.syncLock) {
                this.syncLock.notify();
            }
        }
    }

    public void setSyncLock(Object sync) {
        this.syncLock = sync;
    }

    /**
     * Rotations 0 and 180 mark every component as needing refresh, while 90 and 270 clear that
     * mark. The filter component also receives the raw rotation.
     */
    public void setRotation(int rot) {
        if (rot == 0 || rot == 180) {
            this.mirrorOn = true;
        } else {
            this.mirrorOn = false;
        }
        setVerticalFlip(this.mirrorOn);
        FilterComponent filter = (FilterComponent) getComponent(ComponentType.Filter);
        if (filter != null) {
            filter.setRotation(rot);
        }
    }

    /**
     * Reapplies the GL beauty levels and resumes the sticker component. setViewSize calls it after
     * the view size changes.
     */
    private void refreshBeauty() {
        GlBeautyComponent beauty = (GlBeautyComponent) getComponent(ComponentType.GLBeauty);
        if (beauty != null) {
            beauty.reapplyLevels();
        }
        StickerMultiComponent sticker = (StickerMultiComponent) getComponent(ComponentType.StickerMulti);
        if (sticker != null) {
            sticker.onResume();
        }
    }

    /**
     * Returns null when the input size is zero or when a CPU-only stage fails, leaving
     * outputTexture at its previous value. Returns the input unchanged when there are no
     * components. Example: a 720x1280 input with rotated90 true sizes pool 0 at 720x1280 and pool
     * 1 at 1280x720. A rotate stage at 90 or 270 degrees then switches to pool 1.
     */
    @TargetApi(8)
    public Texture renderTexture(boolean useOesInputTex) {
        setRotatedSize(!useOesInputTex);
        int fboOffset = 0;
        int fboIndex = 0;
        Texture latestTex = this.inputTexture;
        int w = this.width;
        int h = this.height;
        if (w == 0 || h == 0) {
            notifyStatus(" size 0");
            return null;
        }
        List<Component> comps = getComponents();
        if (comps == null) {
            notifyStatus("component null");
            return latestTex;
        }
        // Drawing always starts in the unrotated pool.
        FBO[] fbos = this.fboPool[0];
        for (int i = 0; i < 2; i++) {
            this.fboPool[0][i].setTexSize(w, h);
        }
        // Pre-sizes the swapped pool so a rotate stage can switch into it without any resize
        // inside the loop.
        if (this.rotated90) {
            for (int i2 = 0; i2 < 2; i2++) {
                this.fboPool[1][i2].setTexSize(h, w);
            }
        }
        for (int i3 = 0; i3 < comps.size(); i3++) {
            // Keeps the offset at 0 or 1, so producing stages alternate between the two FBOs and
            // never render into the texture they read from.
            fboOffset %= fbos.length;
            Component comp = comps.get(i3);
            if (this.rotated90) {
                // a 90/270 degree rotation swaps width and height, so switch to the other FBO pool
                if ((comp instanceof RotateComponent) && ((RotateComponent) comp).getRotation() % 180 == 90) {
                    fboIndex++;
                    fboIndex %= 2;
                    fbos = this.fboPool[fboIndex];
                }
            } else {
                // Without rotation, the target FBO is resized to the current texture size, which
                // an earlier stage may have changed.
                fbos[fboOffset].setTexSize(w, h);
            }
            comp.setFrameBuffer(fbos[fboOffset]);
            comp.setInputTexture(latestTex);
            // The warp stage takes the facial shape result on every frame, wrapped as a single
            // face. The other point sets are null with count 0, and the current w and h are passed
            // along.
            if (comp instanceof FacialWarpComponent) {
                FacialShapeComponent shapeComp = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
                if (shapeComp != null) {
                    float[] shape = shapeComp.getShapeResult();
                    if (shape != null) {
                        float[][] shapes = {shape};
                        ((FacialWarpComponent) comp).setPointData(shapes, null, null, null, null, null, 0, w, h);
                    }
                }
            }
            boolean bResult = comp.draw();
            // A failed CPU-only stage aborts the whole chain. A failed GPU stage is simply
            // skipped.
            if (comp.isCpuOnly() && !bResult) {
                return null;
            }
            // Only a stage that drew and produced a texture advances the chain. Otherwise the next
            // stage reads the same texture and reuses the same FBO slot.
            if (bResult && comp.getTexture() != null) {
                latestTex = comp.getTexture();
                int w2 = latestTex.getWidth();
                int h2 = latestTex.getHeight();
                fboOffset++;
                w = w2;
                h = h2;
            }
        }
        // Kept so that drawOutput and captureBitmap can use the result of the last render.
        this.outputTexture = latestTex;
        // Leaves blending disabled after the chain, whatever state the stages set.
        GLES20.glDisable(GLES20.GL_BLEND);
        return latestTex;
    }

    public void setBrightness(float bright) {
        BrightnessComponent comp = (BrightnessComponent) getComponent(ComponentType.Brightness);
        if (comp != null) {
            comp.setBrightness(bright);
        }
    }

    public void setContrast(float contrast) {
        BrightnessComponent comp = (BrightnessComponent) getComponent(ComponentType.Brightness);
        if (comp != null) {
            comp.setContrast(contrast);
        }
    }

    public void setSaturation(float saturation) {
        ColorAdjustComponent comp = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (comp != null) {
            comp.setSaturation(saturation);
        }
    }

    /**
     * Returns null when no filter component exists.
     */
    public float[] getFilterParams() {
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            return comp.getParticles();
        }
        return null;
    }

    public void setFilterIntensity(float intense) {
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            comp.setStrength(intense);
        }
    }

    /**
     * Reports the frame component's center-crop flag, and false when that component is absent.
     */
    public boolean hasFrameEffect() {
        FrameEffectComponent comp = (FrameEffectComponent) getComponent(ComponentType.FrameEffect);
        if (comp != null) {
            return comp.isCenterCrop();
        }
        return false;
    }

    /**
     * Frees the screen renderer, all four FBOs, the input texture and then the components. fboPool
     * is null afterwards, so the render methods must not be called after release.
     */
    public void release() {
        if (this.glRenderer != null) {
            this.glRenderer.recycle();
            this.glRenderer = null;
        }
        FBO[][] fboArr = this.fboPool;
        for (FBO[] fbos : fboArr) {
            for (FBO fbo : fbos) {
                fbo.uninitFBO();
            }
        }
        this.fboPool = null;
        if (this.inputTexture != null) {
            this.inputTexture.recycle();
            this.inputTexture = null;
        }
        releaseComponents();
    }

    /**
     * Releases each component and drops the list. Clearing initialized turns every lookup into
     * null and every setter into a no-op until initComponents runs again.
     */
    public void releaseComponents() {
        if (this.components != null) {
            for (int i = 0; i < this.components.size(); i++) {
                Component component = this.components.get(i);
                component.release();
            }
            this.components = null;
        }
        this.initialized = false;
    }

    public void setColorLevel(float colorLevel) {
        ColorAdjustComponent comp = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (comp != null) {
            comp.setColorLevel(colorLevel);
        }
    }

    public void setGamma(float value) {
        ColorAdjustComponent comp = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (comp != null) {
            comp.setGamma(value);
        }
    }

    public void setExposure(float value) {
        BrightnessComponent comp = (BrightnessComponent) getComponent(ComponentType.Brightness);
        if (comp != null) {
            comp.setExposure(value);
        }
    }

    public void setSkinSmoothing(float value) {
        GlBeautyComponent comp = (GlBeautyComponent) getComponent(ComponentType.GLBeauty);
        if (comp != null) {
            comp.setBeautyLevel(value);
        }
    }

    public void setVignette(float value) {
        ColorAdjustComponent comp = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (comp != null) {
            comp.setVignette(value);
        }
    }

    /**
     * A filter counts as mirror when its root path ends with "mirror-l" or with any suffix in the
     * factory's videoMagicFilterList. A null filter or null root gives false.
     */
    private boolean isMirrorFilter(Filter filter) {
        if (filter == null || filter.mRoot == null) {
            return false;
        }
        if (filter.mRoot.endsWith("mirror-l")) {
            return true;
        }
        for (String str : FilterProgramFactory.videoMagicFilterList) {
            if (filter.mRoot.endsWith(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts and then returns the last component in the list. Returns null before initialization.
     */
    private Component getTopComponent() {
        if (!this.initialized) {
            return null;
        }
        sortComponents();
        return this.components.get(this.components.size() - 1);
    }

    public void setStickerAlpha(float value) {
        StickerMultiComponent comp = (StickerMultiComponent) getComponent(ComponentType.StickerMulti);
        if (comp != null) {
            comp.setAlpha(value);
        }
    }


    /**
     * Returns 0 when no frame effect component exists.
     */
    public int getFrameEffectIndex() {
        FrameEffectComponent comp = (FrameEffectComponent) getComponent(ComponentType.FrameEffect);
        if (comp != null) {
            return comp.getEffectIndex();
        }
        return 0;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHueShift(float value) {
        ColorAdjustComponent comp = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (comp != null) {
            comp.setHue(value);
        }
    }

    /**
     * Returns the internal list itself, so callers see later adds, removals and re-sorts.
     */
    public List<Component> getComponents() {
        return this.components;
    }

    public void setWarmth(float value) {
        ColorAdjustComponent comp = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (comp != null) {
            comp.setTemperature(value);
        }
    }


    /**
     * Matches components by order value, not by type. addComponent uses it to reject any component
     * whose order is already taken.
     */
    private boolean isComponentPresent(int order) {
        if (!this.initialized) {
            return false;
        }
        for (Component component : this.components) {
            if (component.getOrder() == order) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used only as one of the conditions for alpha loading in setInputNv21WithAlpha.
     */
    public void setFlipEnabled(boolean enable) {
        this.flipEnabled = enable;
    }

    public void setHorizontalFlip(boolean value) {
        if (!this.initialized) {
            return;
        }
        for (Component component : this.components) {
            component.setFlipped(value);
        }
    }


    /**
     * Calls the same setNeedsRefresh as setRotatedSize does. Each render calls setRotatedSize
     * first, which overwrites whatever value was set here.
     */
    public void setVerticalFlip(boolean value) {
        if (!this.initialized) {
            return;
        }
        for (Component component : this.components) {
            component.setNeedsRefresh(value);
        }
    }

    /**
     * The flag is stored even before initialization. Only the broadcast to components needs the
     * list.
     */
    public void setRotatedSize(boolean value) {
        this.rotated90 = value;
        if (!this.initialized) {
            return;
        }
        for (Component component : this.components) {
            component.setNeedsRefresh(value);
        }
    }

    public void setSharpen(float value) {
        ColorAdjustComponent comp = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (comp != null) {
            comp.setSharpen(value);
        }
    }

    /**
     * Resizes the GL beauty and sticker components, then reapplies beauty levels through
     * refreshBeauty.
     */
    public void setViewSize(int width, int height) {
        GlBeautyComponent comp = (GlBeautyComponent) getComponent(ComponentType.GLBeauty);
        if (comp != null) {
            comp.setSize(width, height);
        }
        StickerMultiComponent sticker = (StickerMultiComponent) getComponent(ComponentType.StickerMulti);
        if (sticker != null) {
            sticker.setViewSize(width, height);
        }
        refreshBeauty();
    }

    /**
     * A null bitmap is ignored. The existing Texture object is reused, and the engine size comes
     * from the bitmap.
     */
    public void setInputBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (this.inputTexture == null) {
            this.inputTexture = new Texture();
        }
        this.inputTexture.load(bitmap);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }


    /**
     * Passes the index to every component's setQuality.
     */
    public void dispatchIndex(int index) {
        if (!this.initialized) {
            return;
        }
        for (Component component : this.components) {
            component.setQuality(index);
        }
    }

    /**
     * The GL beauty component takes the inverse flag through setDisabled. The sticker and facial
     * shape components take it directly.
     */
    public void setBeautyEnabled(boolean enable) {
        StickerMultiComponent sticker = (StickerMultiComponent) getComponent(ComponentType.StickerMulti);
        if (sticker != null) {
            sticker.setEnabled(enable);
        }
        GlBeautyComponent comp = (GlBeautyComponent) getComponent(ComponentType.GLBeauty);
        if (comp != null) {
            comp.setDisabled(!enable);
        }
        FacialShapeComponent shapeComp = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
        if (shapeComp != null) {
            shapeComp.setEnabled(enable);
        }
    }

    /**
     * Uses the stored beautyLevel as the alpha value.
     */
    public void setInputNv21(byte[] data) {
        setInputNv21WithAlpha(data, this.beautyLevel);
    }

    public void setInputNv21WithAlpha(byte[] data, float alpha) {
        if (this.inputTexture == null) {
            this.inputTexture = new Texture();
        }
        // The alpha load needs alpha above 0.01 plus both flipEnabled and useAlpha. For example,
        // alpha 0.005 takes the plain load. The engine size is then read back from the loaded
        // texture.
        if (alpha > 0.01f && this.flipEnabled && this.useAlpha) {
            this.inputTexture.load(data, alpha);
        } else {
            this.inputTexture.load(data);
        }
        this.width = this.inputTexture.getWidth();
        this.height = this.inputTexture.getHeight();
    }

    /**
     * When filterFirst is true, the filter moves to StickerMulti's order plus one. Otherwise it
     * returns to its default order, unless the current filter is a mirror filter or filtering is
     * suppressed. Both branches re-sort the list.
     */
    public void updateFilterPosition(boolean filterFirst) {
        if (filterFirst) {
            setComponentOrder(ComponentType.Filter, ComponentType.StickerMulti.order() + 1);
        } else if (!isMirrorFilter(getFilter()) && !this.filterSuppressed) {
            setComponentOrder(ComponentType.Filter, ComponentType.Filter.order());
        }
    }

    /**
     * Stores the level for NV21 loading and forwards it to both the GL and CPU beauty components.
     */
    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
        GlBeautyComponent comp = (GlBeautyComponent) getComponent(ComponentType.GLBeauty);
        if (comp != null) {
            comp.setBeautyLevel(beautyLevel);
        }
        CpuBeautyComponent cpuComp = (CpuBeautyComponent) getComponent(ComponentType.CPUBeauty);
        if (cpuComp != null) {
            cpuComp.setIntensity(beautyLevel);
        }
    }

    public void setTint(float value) {
        ColorAdjustComponent comp = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (comp != null) {
            comp.setTint(value);
        }
    }

    /**
     * Recycles the input texture, so the next render starts the chain with a null input texture.
     * The raw frame goes to the beauty and NV21 converter components instead.
     */
    public void setInputFrame(byte[] data, int width, int height) {
        if (this.inputTexture != null) {
            this.inputTexture.recycle();
            this.inputTexture = null;
        }
        GlBeautyComponent glBeauty = (GlBeautyComponent) getComponent(ComponentType.GLBeauty);
        if (glBeauty != null) {
            glBeauty.setInput(data, width, height, null);
        }
        CpuBeautyComponent cpuBeauty = (CpuBeautyComponent) getComponent(ComponentType.CPUBeauty);
        if (cpuBeauty != null) {
            cpuBeauty.processFrame(data, width, height, null);
        }
        NV21ConvertComponent nv21Conv = (NV21ConvertComponent) getComponent(ComponentType.NV21Convertor);
        if (nv21Conv != null) {
            nv21Conv.setFrame(data, width, height);
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Adds one temporary MirrorComponent above the current top. Returns null for CPU mode, before
     * initialization, or while an earlier one is still outstanding. With a watermark of order 10
     * on top, the mirror takes 10 and the watermark moves to 11. Otherwise the mirror takes top
     * plus one. Orders are changed before addComponent, so the mirror's order is free when it is
     * added.
     */
    public MirrorComponent takeFrameEffect(boolean cpu) {
        Component top = getTopComponent();
        if (top == null) {
            return null;
        }
        if (!cpu && this.tempFrameCount == 0) {
            MirrorComponent comp = new MirrorComponent(this.context);
            // a watermark stays on top of the added mirror layer
            if (top instanceof WatermarkComponent) {
                comp.setOrder(top.getOrder());
                top.setOrder(top.getOrder() + 1);
            } else {
                comp.setOrder(top.getOrder() + 1);
            }
            comp.setMirrored(true);
            addComponent(comp);
            // Increments under the lock on this object, which releaseTempFrame also uses to reset
            // the counter.
            synchronized (this) {
                this.tempFrameCount++;
                return comp;
            }
        }
        return null;
    }

    /**
     * With frame data, the input texture is dropped and the size recorded. With null data, the
     * stored size stays as it is, but w and h are still passed to the components. The landmarks go
     * to every face-aware component.
     */
    public void updateLandMarks(byte[] data, int w, int h, float[][] landMarks, float[][] exState0, float[][] exState1, float[][] exState2, float[][] exState3, float[] expValue, int nExtraExpCount) {
        if (data != null) {
            if (this.inputTexture != null) {
                this.inputTexture.recycle();
                this.inputTexture = null;
            }
            this.width = w;
            this.height = h;
        }
        GlBeautyComponent glBeauty = (GlBeautyComponent) getComponent(ComponentType.GLBeauty);
        if (glBeauty != null) {
            glBeauty.setInput(data, w, h, landMarks);
        }
        FacialShapeComponent shapeComp = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
        if (shapeComp != null) {
            shapeComp.setFaceMarks(landMarks);
        }
        FacialMakeupComponent makeupComp = (FacialMakeupComponent) getComponent(ComponentType.FacialMakeup);
        if (makeupComp != null) {
            makeupComp.setFaceMarks(landMarks);
        }
        CpuBeautyComponent cpuBeauty = (CpuBeautyComponent) getComponent(ComponentType.CPUBeauty);
        if (cpuBeauty != null) {
            cpuBeauty.processFrame(data, w, h, landMarks);
        }
        NV21ConvertComponent nv21Conv = (NV21ConvertComponent) getComponent(ComponentType.NV21Convertor);
        if (nv21Conv != null) {
            nv21Conv.setFrame(data, w, h);
        }
        StickerMultiComponent sticker = (StickerMultiComponent) getComponent(ComponentType.StickerMulti);
        if (sticker != null) {
            sticker.updateLandMarks(landMarks, exState0, exState1, exState2, exState3, expValue, nExtraExpCount, w, h);
        }
    }

    /**
     * Only a MirrorComponent is removed. The counter is then reset to zero.
     */
    public void releaseTempFrame(Component comp) {
        if (comp == null) {
            return;
        }
        if (comp instanceof MirrorComponent) {
            removeComponent(comp);
            synchronized (this) {
                this.tempFrameCount = 0;
            }
        }
    }

    public Filter getFilter() {
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            return comp.getFilter();
        }
        return null;
    }

    /**
     * Repositions the filter before forwarding, so mirror filters sit right after the sticker
     * stage. A null filter skips repositioning but is still forwarded.
     */
    public void setFilter(Filter f, int filterPos) {
        if (f != null) {
            updateFilterPosition(isMirrorFilter(f));
        }
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            comp.setFilter(f, filterPos);
        }
    }


    public RectF getCropRect() {
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            return comp.getRegion();
        }
        return null;
    }

    public void setFrameIndex(int index) {
        FrameEffectComponent comp = (FrameEffectComponent) getComponent(ComponentType.FrameEffect);
        if (comp != null) {
            comp.setEffectIndex(index);
        }
    }

    /**
     * The overlay bitmap is applied only while the component has none, while the intensity is
     * updated on every call.
     */
    public void setTextureLayer(Bitmap overlay, float intense) {
        TextureOverlayComponent comp = (TextureOverlayComponent) getComponent(ComponentType.Texture);
        if (comp != null) {
            if (!comp.hasOverlay()) {
                comp.setOverlayBitmap(overlay);
            }
            comp.setIntensity(intense);
        }
    }

    public void setMaskBitmap(Bitmap bitmap) {
        MaskMixComponent comp = (MaskMixComponent) getComponent(ComponentType.MaskMix);
        if (comp != null) {
            comp.setMask(bitmap);
        }
    }

    /**
     * Removes by identity, so only that exact instance leaves the list.
     */
    private void removeComponent(Component comp) {
        if (!this.initialized) {
            return;
        }
        Iterator<Component> iterator = this.components.listIterator();
        while (iterator.hasNext()) {
            Component temp = iterator.next();
            if (temp == comp) {
                iterator.remove();
            }
        }
    }

    public void setWatermark(Watermark watermark) {
        WatermarkComponent comp = (WatermarkComponent) getComponent(ComponentType.WaterMark);
        if (comp != null) {
            comp.setWatermark(watermark);
        }
    }

    /**
     * Wraps an existing texture id without loading pixels, and takes the size given by the caller.
     */
    public void setTextureId(int texId, int w, int h) {
        if (this.inputTexture == null) {
            this.inputTexture = new Texture();
        }
        this.inputTexture.setTextureId(texId, w, h);
        this.width = w;
        this.height = h;
    }

    /**
     * Uses the engine size from the most recent input, not a size passed in.
     */
    public void updateLandMarks(float[][] landMarks, float[][] exState0, float[][] exState1, float[][] exState2, float[][] exState3, float[] expValue, int nExtraExpCount) {
        StickerMultiComponent sticker = (StickerMultiComponent) getComponent(ComponentType.StickerMulti);
        if (sticker != null) {
            sticker.updateLandMarks(landMarks, exState0, exState1, exState2, exState3, expValue, nExtraExpCount, this.width, this.height);
        }
    }

    /**
     * Works like renderTexture but draws only components whose type is in types. Skipped
     * components do not use an FBO slot, and null types returns the input texture unchanged.
     * Unlike renderTexture, it notifies syncLock on every CPU-only result but not when the size is
     * zero.
     */
    @TargetApi(8)
    public Texture renderTypes(List<ComponentType> types, boolean useOesInputTex) {
        setRotatedSize(!useOesInputTex);
        int fboOffset = 0;
        int fboIndex = 0;
        Texture latestTex = this.inputTexture;
        int w = this.width;
        int h = this.height;
        if (w == 0 || h == 0) {
            return null;
        }
        List<Component> comps = getComponents();
        if (comps != null) {
            FBO[] fbos = this.fboPool[0];
            for (int i = 0; i < 2; i++) {
                this.fboPool[0][i].setTexSize(w, h);
            }
            if (this.rotated90) {
                for (int i2 = 0; i2 < 2; i2++) {
                    this.fboPool[1][i2].setTexSize(h, w);
                }
            }
            for (int i3 = 0; i3 < comps.size(); i3++) {
                Component comp = comps.get(i3);
                if (types != null && types.contains(comp.getType())) {
                    fboOffset %= fbos.length;
                    if (this.rotated90) {
                        // a 90/270 degree rotation swaps width and height, so switch to the other FBO pool
                        if ((comp instanceof RotateComponent) && ((RotateComponent) comp).getRotation() % 180 == 90) {
                            fboIndex++;
                            fboIndex %= 2;
                            fbos = this.fboPool[fboIndex];
                        }
                    } else {
                        fbos[fboOffset].setTexSize(w, h);
                    }
                    comp.setFrameBuffer(fbos[fboOffset]);
                    comp.setInputTexture(latestTex);
                    if (comp instanceof FacialWarpComponent) {
                        FacialShapeComponent shapeComp = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
                        if (shapeComp != null) {
                            float[] shape = shapeComp.getShapeResult();
                            if (shape != null) {
                                float[][] shapes = {shape};
                                ((FacialWarpComponent) comp).setPointData(shapes, null, null, null, null, null, 0, w, h);
                            }
                        }
                    }
                    boolean bResult = comp.draw();
                    if (comp.isCpuOnly() && !bResult) {
                        notifyStatus("bResult false");
                        return null;
                    }
                    // A successful CPU-only stage also wakes the waiting thread.
                    if (comp.isCpuOnly()) {
                        notifyStatus("normal");
                    }
                    if (bResult && comp.getTexture() != null) {
                        latestTex = comp.getTexture();
                        int w2 = latestTex.getWidth();
                        int h2 = latestTex.getHeight();
                        fboOffset++;
                        w = w2;
                        h = h2;
                    }
                }
            }
            this.outputTexture = latestTex;
            GLES20.glDisable(GLES20.GL_BLEND);
            return latestTex;
        }
        return latestTex;
    }

    /**
     * Draws the last output through an empty filter into a temporary FBO the size of the bitmap,
     * then reads the pixels into the bitmap. Returns that size, or (0, 0) before any render. The
     * FBO and program are created and freed on every call.
     */
    public Point captureBitmap(Bitmap bitmap) {
        if (this.outputTexture == null) {
            return new Point(0, 0);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DefaultFilterProgram program = new DefaultFilterProgram(FilterUtil.getEmptyFilter());
        FBO fbo = new FBO();
        fbo.initFBO();
        fbo.setTexSize(width, height);
        fbo.bindFrameBuffer();
        program.setInputTexture(this.outputTexture);
        program.draw();
        ShaderUtil.glReadPixelsToBitmap(bitmap);
        ShaderUtil.checkGlError("glReadPixelsToBitmap");
        fbo.unbindFrameBuffer();
        fbo.uninitFBO();
        program.recycle();
        return new Point(width, height);
    }

    /**
     * Draws the last rendered texture with the renderer made in the constructor. Does nothing
     * before the first successful render.
     */
    public void drawOutput() {
        if (this.outputTexture == null) {
            return;
        }
        this.glRenderer.setInputTexture(this.outputTexture);
        this.glRenderer.draw();
    }

    /**
     * The GL beauty component gets intensity and then smoothness through the same setter. The
     * stored beautyLevel and the CPU beauty component take the intensity.
     */
    public void setFacialLevel(FacialShapeLevel level) {
        this.beautyLevel = level.getIntensity();
        GlBeautyComponent comp = (GlBeautyComponent) getComponent(ComponentType.GLBeauty);
        if (comp != null) {
            comp.setBeautyLevel(level.getIntensity());
            comp.setBeautyLevel(level.getSmoothness());
        }
        CpuBeautyComponent cpuComp = (CpuBeautyComponent) getComponent(ComponentType.CPUBeauty);
        if (cpuComp != null) {
            cpuComp.setIntensity(level.getIntensity());
        }
        FacialShapeComponent shapeComp = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
        if (shapeComp != null) {
            shapeComp.setShapeLevel(level);
        }
        FacialMakeupComponent makeupComp = (FacialMakeupComponent) getComponent(ComponentType.FacialMakeup);
        if (makeupComp != null) {
            makeupComp.setShapeLevel(level);
        }
    }

    /**
     * Sends the rotation to the facial shape and rotate components and the mirror flag to every
     * component. The flag is also kept for crop mirroring.
     */
    public void setOrientation(int rot, boolean mirrored) {
        FacialShapeComponent shape = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
        if (shape != null) {
            shape.setRotation(rot);
        }
        RotateComponent rotate = (RotateComponent) getComponent(ComponentType.Rotate);
        if (rotate != null) {
            rotate.setRotation(rot);
        }
        setHorizontalFlip(mirrored);
        MirrorComponent mirror = (MirrorComponent) getComponent(ComponentType.Mirror);
        if (mirror != null) {
            mirror.setMirrored(mirrored);
        }
        this.mirrored = mirrored;
    }

    /**
     * Places the new stage two orders below the top, so a top order of 10 gives 8. The new
     * component is returned even when addComponent drops it because order 8 is already taken.
     */
    public Component createRotateComponent(int rotation) {
        if (!this.initialized) {
            return null;
        }
        sortComponents();
        Component top = getTopComponent();
        if (top == null) {
            return null;
        }
        RotateComponent comp = new RotateComponent(this.context);
        comp.setOrder(top.getOrder() - 2);
        comp.setRotation(rotation);
        addComponent(comp);
        return comp;
    }

    /**
     * Allows at most one watermark. Returns null when one already exists or the engine is not
     * initialized.
     */
    public Component createWatermarkComponent(Watermark watermark) {
        if (!this.initialized) {
            return null;
        }
        Component component = getComponent(ComponentType.WaterMark);
        if (component != null) {
            return null;
        }
        WatermarkComponent comp = new WatermarkComponent(this.context);
        comp.setWatermark(watermark);
        addComponent(comp);
        return comp;
    }

    /**
     * Copies the rectangle and, when mirrored, reflects it in normalized x. For example, left 0.1
     * and right 0.4 become left 0.6 and right 0.9. A null rectangle is ignored.
     */
    public synchronized void setCropRect(RectF rect) {
        if (rect == null) {
            return;
        }
        this.cropRect.set(rect);
        if (this.mirrored) {
            float tempX = 1.0f - this.cropRect.right;
            this.cropRect.right = 1.0f - this.cropRect.left;
            this.cropRect.left = tempX;
        }
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            comp.setRegion(this.cropRect);
        }
    }

    public void setFilterParams(float[] params) {
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            comp.setParticles(params);
        }
    }

    public void loadSticker(String zipPath, StatusCallback cb) {
        StickerMultiComponent stickerComp = (StickerMultiComponent) getComponent(ComponentType.StickerMulti);
        if (stickerComp != null) {
            stickerComp.loadSticker(zipPath, cb);
        }
    }

    public void setStickerPoints(int[][] sticker2dpoints) {
        StickerMultiComponent stickerComp = (StickerMultiComponent) getComponent(ComponentType.StickerMulti);
        if (stickerComp != null) {
            stickerComp.setIndices(sticker2dpoints);
        }
    }

    public void setCropLevel(float value) {
        CropComponent cropComp = (CropComponent) getComponent(ComponentType.Crop);
        if (cropComp != null) {
            cropComp.setAspectRatio(value);
        }
    }

    /**
     * The blur bitmap must be non-null when a blur component exists, because its size is always
     * read. The source bitmap is set only once.
     */
    public void setBlur(Bitmap blur, float intense) {
        BlurComponent comp = (BlurComponent) getComponent(ComponentType.Blur);
        if (comp != null) {
            comp.setBlurRadius(intense);
            if (!comp.hasSourceTexture()) {
                comp.setSourceBitmap(blur);
            }
            comp.setSize(blur.getWidth(), blur.getHeight());
        }
    }

    public void setFrame(Frame frameParams) {
        FrameEffectComponent frameCom = (FrameEffectComponent) getComponent(ComponentType.FrameEffect);
        if (frameCom != null) {
            frameCom.setFrame(frameParams);
        }
    }

    public void setEditFrame(EditFrame conf) {
        FrameEffectComponent frameCom = (FrameEffectComponent) getComponent(ComponentType.FrameEffect);
        if (frameCom != null) {
            frameCom.setEditFrame(conf);
        }
    }

    public void setFrameName(String frameName) {
        FrameEffectComponent animCom = (FrameEffectComponent) getComponent(ComponentType.FrameEffect);
        if (animCom != null) {
            animCom.setScaleType(frameName);
        }
    }

    /**
     * Filter changes reported by a component go through setFilter, and null filters are ignored.
     */
    @Override // com.lanrovo.render.engine.component.Component.ComponentListener
    public void onFilterChanged(Filter filterInfo, int filterPosition) {
        if (filterInfo == null) {
            return;
        }
        setFilter(filterInfo, filterPosition);
    }

    /**
     * Records the suppression flag before repositioning, because updateFilterPosition reads it in
     * its non-first branch.
     */
    @Override // com.lanrovo.render.engine.component.Component.ComponentListener
    public void onEnabledChanged(boolean filterFirst) {
        this.filterSuppressed = filterFirst;
        updateFilterPosition(filterFirst);
    }

    /**
     * Allocates and initializes all four FBOs before building components. It then attaches itself
     * as listener to the components that exist at that point, creates the screen renderer and
     * moves the filter to its default position.
     */
    public RenderEngine(Context context, ComponentType[] components, boolean alphaEnabled) {
        this.rotated90 = true;
        this.flipEnabled = true;
        this.mirrorOn = true;
        this.syncLock = null;
        this.context = context;
        this.useAlpha = alphaEnabled;
        this.fboPool = new FBO[2][];
        for (int i = 0; i < this.fboPool.length; i++) {
            this.fboPool[i] = new FBO[2];
        }
        for (int i2 = 0; i2 < this.fboPool.length; i2++) {
            for (int j = 0; j < 2; j++) {
                this.fboPool[i2][j] = new FBO();
                this.fboPool[i2][j].initFBO();
            }
        }
        initComponents(components);
        attachListener(this);
        this.glRenderer = new GlRenderer();
        updateFilterPosition(false);
    }

    /**
     * Sorts in place with ComponentComparator. A null list is left alone.
     */
    private void sortComponents() {
        if (this.components == null) {
            return;
        }
        Collections.sort(this.components, new ComponentComparator(this));
    }

    /**
     * An empty or null array clears initialized and returns without releasing the current
     * components. initialized is set before adding because addComponent checks it. Types the
     * factory cannot build are skipped, and components with duplicate orders are dropped.
     */
    public void initComponents(ComponentType[] types) {
        if (types == null || types.length == 0) {
            this.initialized = false;
            return;
        }
        this.initialized = true;
        if (this.components != null) {
            for (int i = 0; i < this.components.size(); i++) {
                Component c = this.components.get(i);
                c.release();
            }
            this.components = null;
        }
        this.components = new ArrayList<>();
        for (int i2 = 0; i2 < types.length; i2++) {
            Component c2 = ComponentFactory.create(types[i2], this.context);
            if (c2 != null) {
                addComponent(c2);
            }
        }
    }

    /**
     * Silently ignores the component when the engine is not initialized or its order is already
     * used. filterIndex records the position before the re-sort.
     */
    public void addComponent(Component comp) {
        if (!this.initialized || isComponentPresent(comp.getOrder())) {
            return;
        }
        this.components.add(comp);
        this.filterIndex = this.components.size() - 1;
        sortComponents();
    }

    /**
     * Registers the listener on every current component. Components added later are not registered
     * here.
     */
    private void attachListener(Component.ComponentListener listener) {
        if (!this.initialized) {
            return;
        }
        Iterator<Component> iterator = this.components.listIterator();
        while (iterator.hasNext()) {
            Component temp = iterator.next();
            temp.setListener(listener);
        }
    }

    /**
     * Returns the first component of that type in sorted order, or null.
     */
    public Component getComponent(ComponentType type) {
        if (!this.initialized) {
            return null;
        }
        for (Component component : this.components) {
            if (component.getType() == type) {
                return component;
            }
        }
        return null;
    }

    /**
     * Changes the order of every component of the type, then re-sorts. No duplicate check is made
     * here.
     */
    public void setComponentOrder(ComponentType type, int order) {
        if (!this.initialized) {
            return;
        }
        for (Component component : this.components) {
            if (component.getType() == type) {
                component.setOrder(order);
            }
        }
        sortComponents();
    }

    /**
     * Forwards the offsets to the animation component when present.
     */
    public void setTranslation(float transX, float transY) {
        AnimationComponent comp = (AnimationComponent) getComponent(ComponentType.Animation);
        if (comp != null) {
            comp.setTranslation(transX, transY);
        }
    }
}
