/*
 * Drives one or four StickerSingleComponent renderers from a sticker config. loadSticker reads the
 * config under "<sticker>/Scene/Config", picks four-grid, pipeline or single mode, rebuilds the
 * renderers and reports a filter to the listener. In four-grid mode draw renders each renderer
 * into the private fbo and blends its output into one grid cell of frameBuffer; otherwise renderer
 * 0 draws straight into frameBuffer. In pipeline mode each draw first advances a step counter and
 * may swap renderer 0 for a new step. Setters fan their value out to every non-null renderer, and
 * release nulls the array so those loops are skipped afterwards.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.text.TextUtils;

import com.lanrovo.render.engine.data.PipeLineInfo;
import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.filter.GridBlendFilter;
import com.lanrovo.render.engine.filter.PipeTexture;
import com.lanrovo.render.engine.trigger.StatusCallback;
import com.lanrovo.render.engine.trigger.StickerTriggerChecker;
import com.lanrovo.render.engine.util.FilterMapHelper;
import com.lanrovo.render.engine.util.RestoreUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class StickerMultiComponent extends Component {

    private static final float preEnlargeLevel = StickerConfigInfo.PRE_ENLARGE_LEVEL;
    private static final float preSlimLevel = StickerConfigInfo.PRE_SLIM_LEVEL;
    private static final String TAG = "D";
    /**
     * Slot 0 holds the single or current pipeline renderer; all four slots are used only in
     * four-grid mode, one per grid cell, and loadSticker releases and nulls slots past the active
     * count.
     */
    StickerSingleComponent[] stickerRenderers = new StickerSingleComponent[4];
    /**
     * Created lazily by draw on the first four-grid cell and recycled in release.
     */
    private GridBlendFilter blendFilter = null;
    /**
     * Offscreen target each grid renderer draws into before blending; loadSticker creates it for
     * four-grid configs and frees it for the other modes.
     */
    private FBO fbo = null;
    /**
     * Last size given to setViewSize, applied to renderers that loadSticker and advancePipeLine
     * create later.
     */
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Last path passed to loadSticker; a repeat of the same non-empty path returns early.
     */
    private String stickerPath = null;
    private StickerConfigInfo stickerConfig = null;
    /**
     * Kept so advancePipeLine can re-register the trigger checker with each new step renderer's
     * config.
     */
    private StatusCallback statusCallback;
    /**
     * Updated with landmarks in updateLandMarks and handed to every renderer's updateFaceData, so
     * all renderers share one trigger state.
     */
    private StickerTriggerChecker stickerDataHelper = null;
    /**
     * Number of draw calls since the pipeline sticker was loaded; loadSticker resets it to 0 and
     * advancePipeLine compares it with each step's condition count.
     */
    int pipeLineStep = 0;
    PipeLineInfo[] pipeLineInfos = null;
    private String[] pipeLineStickerDirs = null;
    private PipeTexture pipeTexture;
    /**
     * Set by setManualLevels; when true the default filter is the origin filter path instead of
     * the one returned by RestoreUtil.
     */
    private boolean useOriginFilter = false;

    /**
     * initialize runs with cpuOnly false, which creates the trigger checker and a renderer in slot
     * 0 before any sticker is loaded.
     */
    public StickerMultiComponent(Context context) {
        super(context, ComponentType.StickerMulti);
        initialize(context, false);
    }

    /**
     * A null or empty restored filter name leaves filterObj null, and that null is still reported
     * to the listener through applyFilter.
     */
    private void applyDefaultFilter() {
        String filter = null;
        if (!useOriginFilter) {
            filter = RestoreUtil.getFilter(context);
        } else {
            filter = "filters/origin/origin";
        }
        Filter filterObj = null;
        if (!TextUtils.isEmpty(filter)) {
            filterObj = new Filter(context, filter);
        }
        applyFilter(filterObj, 0);
    }


    @Override
    public void initialize(Context context, boolean cpuOnly) {
        // The superclass runs first; then slot 0 gets an empty renderer so the single-sticker path
        // of draw has a target.
        super.initialize(context, cpuOnly);
        stickerDataHelper = new StickerTriggerChecker();
        stickerRenderers[0] = new StickerSingleComponent(context);
    }

    @Override
    public boolean draw() {
        // Nothing can be drawn until both the output frame buffer and the input texture have been
        // set.
        if (frameBuffer == null || inputTexture == null) {
            return false;
        }

        // The pipeline is advanced before rendering so a renderer swapped in on this call draws in
        // the same frame.
        if (stickerConfig != null && stickerConfig.isPipeLine() && pipeLineInfos != null) {
            advancePipeLine();
        }

        // Every pass is sized to the input texture, so output keeps the input dimensions.
        int w = inputTexture.getWidth(), h = inputTexture.getHeight();
        if (stickerConfig != null && stickerConfig.isFourGrid()) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                // A missing fbo or renderer aborts the frame with false, even when earlier cells
                // were already blended into frameBuffer.
                if (fbo == null || stickerRenderers[i] == null) {
                    return false;
                }
                // Starts as the camera input and is replaced by the cell renderer's output before
                // blending.
                Texture cellTexture = inputTexture;
                if (stickerRenderers[i] != null) {
                    fbo.setTexSize(w, h);
                    stickerRenderers[i].setFrameBuffer(fbo);
                    stickerRenderers[i].setInputTexture(cellTexture);
                    boolean result = stickerRenderers[i].draw();
                    if (!result) {
                        LogUtils.error(TAG, "four grid draw failed!!!");
                        return false;
                    }

                    // The renderer's result texture, not the raw input, is what gets drawn into
                    // grid cell i.
                    cellTexture = stickerRenderers[i].getTexture();
                }

                if (blendFilter == null) {
                    blendFilter = new GridBlendFilter();
                }

                // Each pass binds the shared output and draws only cell i, so the four passes
                // together fill the grid in frameBuffer.
                frameBuffer.setTexSize(w, h);
                frameBuffer.bindFrameBuffer();
                blendFilter.setTexture(cellTexture);
                blendFilter.drawGrid(i);
                frameBuffer.unbindFrameBuffer();

                // Index 3 is the last slot of the four-element array, so the fourth successful
                // cell ends the frame with true.
                if (i == 3) {
                    return true;
                }
            }
        } else if (stickerRenderers[0] != null) {
            // The single and pipeline paths draw straight into frameBuffer without the
            // intermediate fbo.
            frameBuffer.setTexSize(w, h);
            stickerRenderers[0].setFrameBuffer(frameBuffer);
            stickerRenderers[0].setInputTexture(inputTexture);
            boolean result = stickerRenderers[0].draw();
            if (result) {
                return true;
            } else {
                LogUtils.error(TAG, "single sticker draw failed!!!");
                return false;
            }
        }
        // Reached when the config is not four-grid and slot 0 is null.
        return false;
    }

    /**
     * Each step whose conditionBean.count equals pipeLineStep gets a new renderer built from its
     * sticker directory and pipeline filter, carrying over flip and refresh state, installed in
     * slot 0 with a LoopListener; the trigger checker is then pointed at its config. Example:
     * counts 0 and 30 swap in step 0 on the first draw and step 1 on the thirty-first.
     */
    private void advancePipeLine() {
        for (int i = 0; i < pipeLineInfos.length; i++) {
            if (pipeLineStep == pipeLineInfos[i].conditionBean.count) {
                StickerSingleComponent stepStickerRenderer = null;

                if (stickerRenderers[0] != null) {
                    stickerRenderers[0].release();
                }
                if (pipeLineStickerDirs != null && pipeLineStickerDirs.length > i) {
                    stepStickerRenderer = new StickerSingleComponent(context);
                    stepStickerRenderer.setPreviewSize(viewWidth, viewHeight);
                    stepStickerRenderer.setSticker(pipeLineStickerDirs[i]);
                    String[] stepFilters = stickerConfig.getPipeLineFilters();
                    // A filter list shorter than the step index leaves the new renderer without a
                    // filter applied.
                    if (stepFilters != null && stepFilters.length > i) {
                        stepStickerRenderer.applyFilter(stepFilters[i], 0);
                    }
                    stepStickerRenderer.setFlipped(flipped);
                    stepStickerRenderer.setNeedsRefresh(needsRefresh);
                }

                if (stepStickerRenderer != null) {
                    PipeLineInfo pipeLineInfo = stickerConfig.getmPipeLineInfos()[i];
                    if (stickerRenderers[0] != null) {
                        stickerRenderers[0].release();
                    }
                    stickerRenderers[0] = stepStickerRenderer;
                    // The listener is given this component, the step info and the step index.
                    stickerRenderers[0].setListener(new LoopListener(this, pipeLineInfo, i));
                    stickerDataHelper.setConfig(stickerRenderers[0].getStickerConfig(), statusCallback);
                }


            }
        }
        // Incremented once per call whether or not a step matched, so condition counts measure
        // draw calls since loading.
        pipeLineStep++;
    }

    /**
     * The flag is stored only while the renderer array exists and affects filter choice on later
     * loadSticker calls; no filter is reapplied here.
     */
    public void setManualLevels(boolean need) {
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].setManualLevels(need);
                }
            }
            useOriginFilter = need;
        }
    }

    @Override
    public void release() {
        if (fbo != null) {
            fbo.uninitFBO();
            fbo = null;
        }
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].release();
                    stickerRenderers[i] = null;
                }
            }

            // With the array null, every fan-out setter and the renderer rebuild in loadSticker
            // skip their loops.
            stickerRenderers = null;
        }

        if (blendFilter != null) {
            blendFilter.recycle();
            blendFilter = null;
        }

        if (pipeTexture != null) {
            pipeTexture.recycle();
            pipeTexture = null;
        }
    }

    /**
     * Asks each live renderer to reapply its levels.
     */
    public void onResume() {
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].reapplyLevels();
                }
            }
        }
    }

    public void setEnlargeLevel(float level) {
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].setEnlargeLevel(level);
                }
            }
        }
    }

    /**
     * The level is forwarded to each renderer's setEnlargeEyeLevel.
     */
    public void setSlimLevel(float level) {
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].setEnlargeEyeLevel(level);
                }
            }
        }
    }

    @Override
    public void setFlipped(boolean flipped) {
        // The superclass keeps the flag, which loadSticker and advancePipeLine read when they
        // build later renderers.
        super.setFlipped(flipped);

        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].setFlipped(flipped);
                }
            }
        }
    }

    @Override
    public boolean isCpuOnly() {
        // Rendering here always needs the GPU.
        return false;
    }


    @Override
    public void setNeedsRefresh(boolean needsRefresh) {
        // Stored in the superclass as well, so renderers created later copy it.
        super.setNeedsRefresh(needsRefresh);

        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].setNeedsRefresh(needsRefresh);
                }
            }
        }
    }

    /**
     * Only notifies the listener; with no listener the filter is dropped, and a null filter is
     * passed through as is.
     */
    private void applyFilter(Filter filter, int intensity) {
        if (listener != null) {
            listener.onFilterChanged(filter, intensity);
        }
    }

    /**
     * Loads the sticker config, selects the mode, rebuilds the renderers, then reports the
     * four-grid flag and a filter to the listener.
     */
    public void loadSticker(String sticker, StatusCallback statusCallback) {
        // Reloading the same non-empty path is a no-op; an empty or null path always reloads the
        // default bundle.
        if (!TextUtils.isEmpty(sticker) && sticker.equals(stickerPath)) {
            return;
        }

        String assetBundle;
        // Records the argument before default substitution, so an empty request stays recorded as
        // empty.
        stickerPath = sticker;
        if (!TextUtils.isEmpty(sticker)) {
            assetBundle = sticker + "/Scene/";
            stickerConfig = new StickerConfigInfo(context, assetBundle + "Config");
        } else {
            // An empty path falls back to the default bundle, and sticker is rewritten so the
            // suffix check below picks the default filter.
            assetBundle = "sticker/" + "-1000.bundle" + "/Scene/";
            stickerConfig = new StickerConfigInfo(context, assetBundle + "Config");
            sticker = "sticker/" + "-1000.bundle";
        }
        this.statusCallback = statusCallback;
        // The checker is re-pointed at the new config before the renderers are rebuilt.
        stickerDataHelper.setConfig(stickerConfig, statusCallback);


        String[] filters = null;
        String[] stickerDirs = null;
        String[] pipeLineFilters;
        if (stickerConfig != null) {
            if (stickerConfig.isFourGrid()) {
                filters = stickerConfig.getFourGridsFilterClassName();
                stickerDirs = stickerConfig.getFourGridsStickerDirs();
                // Created once and reused across later four-grid loads.
                if (fbo == null) {
                    fbo = new FBO();
                    fbo.initFBO();
                }

            } else {
                if (stickerConfig.isPipeLine()) {
                    pipeLineFilters = stickerConfig.getPipeLineFilters();
                    stickerDirs = stickerConfig.getPipeLineStickerDirs();
                    filters = pipeLineFilters;
                    pipeLineInfos = stickerConfig.getmPipeLineInfos();
                    // Resetting the step lets a step with count 0 replace slot 0 on the very next
                    // draw.
                    pipeLineStep = 0;
                    pipeLineStickerDirs = stickerDirs;
                } else {
                    // A single sticker uses its own Scene directory as the only renderer
                    // directory.
                    stickerDirs = new String[]{assetBundle};
                    filters = new String[]{stickerConfig.getFilterClassName()};
                }
                // Non-grid modes draw directly into frameBuffer, so the grid fbo is freed.
                if (fbo != null) {
                    fbo.uninitFBO();
                    fbo = null;
                }
            }
        }

        if (stickerRenderers != null && stickerDirs != null) {
            // Slots below count (4 for four-grid, else 1) are rebuilt from stickerDirs[i] and
            // filters[i], so both arrays need at least count entries; higher slots are released
            // and nulled.
            int count = stickerConfig.isFourGrid() ? 4 : 1;
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (i < count) {
                    if (stickerRenderers[i] != null) {
                        // An existing renderer is released before its slot is replaced with a
                        // fresh one.
                        stickerRenderers[i].release();
                        stickerRenderers[i] = null;
                    }

                    stickerRenderers[i] = new StickerSingleComponent(context);
                    stickerRenderers[i].setPreviewSize(viewWidth, viewHeight);
                    stickerRenderers[i].setSticker(stickerDirs[i]);
                    stickerRenderers[i].applyFilter(filters[i], 0);
                    stickerRenderers[i].setFlipped(flipped);
                    stickerRenderers[i].setNeedsRefresh(needsRefresh);
                } else if (stickerRenderers[i] != null) {
                    stickerRenderers[i].release();
                    stickerRenderers[i] = null;
                }
            }
        }

        if (listener != null) {
            // Tells the listener whether four-grid mode is active.
            listener.onEnabledChanged(stickerConfig.isFourGrid());
        }

        // True for the default bundle path and for any sticker that is a suffix of it, such as
        // "-1000.bundle"; those use the default filter instead of the config's.
        if (("sticker/" + "-1000.bundle").endsWith(sticker)) {
            applyDefaultFilter();
        } else {
            applyConfigFilter(stickerConfig);
        }
    }

    /**
     * Row i of indices goes to slot i, so indices needs a row for every non-null slot.
     */
    public void setIndices(int[][] indices) {
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].setFaceIndices(indices[i]);
                }
            }
        }
    }

    /**
     * The alpha goes to each renderer's setFaceValue.
     */
    public void setAlpha(float alpha) {
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].setFaceValue(alpha);
                }
            }
        }
    }

    public void updateLandMarks(float[][] landmark, float[][] eyeLeft, float[][] eyeRight,
                                float[][] mouth, float[][] noseLandmark, float[] pose,
                                int faceAction, int width, int height) {
        // The frame size is kept on the inherited width and height fields.
        this.width = width;
        this.height = height;
        // The shared checker is updated before the renderers so each updateFaceData call sees this
        // frame's trigger state.
        stickerDataHelper.update(landmark, flipped, needsRefresh);
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].updateFaceData(landmark, eyeLeft, eyeRight, mouth, noseLandmark, pose, faceAction, width, height, stickerDataHelper);
                }
            }
        }
    }

    /**
     * The size is stored only while the renderer array exists, so after release it is dropped.
     */
    public void setViewSize(int width, int height) {
        if (stickerRenderers != null && stickerRenderers.length > 0) {
            for (int i = 0; i < stickerRenderers.length; i++) {
                if (stickerRenderers[i] != null) {
                    stickerRenderers[i].setPreviewSize(width, height);
                }
            }
            viewWidth = width;
            viewHeight = height;
        }
    }

    private void applyConfigFilter(StickerConfigInfo configObj) {
        Filter filterObj = null;
        // In four-grid mode each cell renderer already got its own filter in loadSticker, so null
        // is reported here.
        if (configObj.isFourGrid()) {
            applyFilter(filterObj, 0);
            return;
        }
        String filter = configObj.getFilterClassName();

        String currentFilter = null;

        // An empty config filter falls back to the restored or origin filter, as in
        // applyDefaultFilter.
        if (TextUtils.isEmpty(filter)) {
            if (!useOriginFilter) {
                currentFilter = RestoreUtil.getFilter(context);
            } else {
                currentFilter = "filters/origin/origin";
            }
            if (!TextUtils.isEmpty(currentFilter)) {
                filterObj = new Filter(context, currentFilter);
            }
        } else {
            // A named config filter is resolved through FilterMapHelper by its path.
            filterObj = FilterMapHelper.getInstance(context).getFilterByPath(filter);
        }
        applyFilter(filterObj, 0);
    }


}
