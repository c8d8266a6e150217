/*
 * Pastes frame-sequence stickers onto the input texture through a native StickerEngine, picking
 * each sticker's current frame from face and camera state. setSize builds the engine, distortion
 * renderer, music player and show callback. applyConfig then loads the sticker list, registers
 * every frame image and sets stickerReady when the engine accepts it. On each frame,
 * setFaceLandMarks stores landmarks and trigger flags, and drawAndAdvance or drawFront renders
 * into the frame buffer. advanceFrames then moves the per-sticker counters playedFrames,
 * durationCounters and frameIndices. The indices reach the music player through the show callback
 * before each paste, and clearShow freezes playback by showing all zeros.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.lanrovo.render.engine.trigger.FaceDataCallback;
import com.lanrovo.render.engine.effect.DistortProgram;
import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.data.StickerInfo;
import com.lanrovo.render.engine.data.VersionNumber;
import com.lanrovo.render.engine.util.MusicStickerPlayer;
import com.lanrovo.render.engine.util.StickerUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.stickersdk.sticker.NativeStickerInfo;
import com.cydelor.stickersdk.sticker.StickerEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 视频素材绘制组件
 */
public class StickerComponent extends StickerComponent2 {

    private final static String TAG = "B";

    /**
     * Draws the input texture into the frame buffer on each pass before any sticker is pasted.
     */
    private DistortProgram renderer = null;
    private StickerEngine stickerEngine;
    private StickerConfigInfo configInfo;
    private StickerInfo[] stickerInfos;
    MusicStickerPlayer musicPlayer = null;
    private FaceDataCallback showCallback = null;

    /**
     * True only after stickerEngine.setStickerInfo returned 0 in applyConfig. setSize and
     * releaseEngines set it back to false, and pasteStickers draws nothing while it is false.
     */
    private boolean stickerReady = false;
    /**
     * Size the current engine was built with. It stays 0 until setSize gets a non-zero size, and
     * pasteStickers refuses to draw while it is 0.
     */
    private int width2 = 0;
    private int height2 = 0;
    /**
     * Landmarks stored by setFaceLandMarks while an engine exists. A front pass pastes only while
     * this is non-null, and updateFaceData and releaseEngines clear it.
     */
    private float[][] landMarkPoints = null;
    /**
     * Result of the last engine paste. It is null after a refused pass and keeps its old value
     * when a pass skips the paste step.
     */
    private float[][] pastedPoints;
    /**
     * Path of the last applied config. applyConfig ignores a repeat of it.
     */
    private String stickerPath = null;
    /**
     * From the config, 0 without one. advanceFrames notifies frameListener on each tick where a
     * sticker's played count is above it.
     */
    private int maxFrameCount = 0;
    /**
     * Number of landmark rows last passed to setFaceLandMarks. Sticker gates compare it with 1, 2
     * and 3.
     */
    private int faceCount = 0;
    private boolean mouthOpen = false;
    private boolean blink = false;
    private boolean frontCam = false;
    private boolean portrait = false;

    /**
     * Maps a sticker's name, or its source name, to its index so that a linked sticker can look up
     * the sticker it waits on.
     */
    private Map<String, Integer> nameToIndex = new HashMap<>();

    /**
     * 1-based position in each sticker's frame cycle. 0 means the sticker is stopped or was reset
     * by skipSticker.
     */
    private int[] playedFrames; //播放了几帧
    /**
     * Frame number sent to the engine for each sticker. clearShow sends an all-zero array in its
     * place.
     */
    private int[] frameIndices;
    /**
     * Render ticks counted toward each sticker's frameDuration. Each counter starts at 1 in
     * applyConfig.
     */
    private int[] durationCounters;

    private boolean mouthOnceOpenPending = true; // 一次性张嘴素材是否待触发
    private boolean blinkOncePending = true; //一次性眨眼素材是否待触发
    /**
     * Cleared by clearShow. While it is false, advanceFrames leaves every counter as it is.
     */
    private boolean playing = true;
    private FrameListener frameListener = null;
    /**
     * Loop bound for advanceFrames. applyConfig and pasteStickers set it to the sticker count.
     */
    private int stickerCount;

    public StickerComponent(Context context) {
        super(context, ComponentType.FaceSticker);
    }

    /**
     * 重置指定贴纸的播放帧，并恢复其一次性触发条件
     *
     * @param index
     */
    private void skipSticker(int index) {
        // Does nothing until applyConfig has allocated the arrays. The index must lie within them.
        if (playedFrames != null && frameIndices != null && stickerInfos != null) {
            playedFrames[index] = 0;
            frameIndices[index] = 0;
            StickerInfo stickerInfo = stickerInfos[index];
            if (stickerInfo != null) {
                Set<String> dependentConditions = stickerInfo.dependentCondition;
                if (dependentConditions != null && !dependentConditions.isEmpty()) {
                    if (dependentConditions.contains("MouthOnceOpen")) { //一次性张嘴素材处理
                        mouthOnceOpenPending = true;
                    }
                    if (dependentConditions.contains("BlinkOnce")) { //一次性眨眼素材处理
                        blinkOncePending = true;
                    }
                }
            }
        }
    }

    /**
     * Front pass (front true) or normal pass. Returns false without drawing when the buffer,
     * engine, input, renderer, stickers, readiness or size is missing. Otherwise it returns true,
     * even if no sticker was pasted.
     */
    private boolean pasteStickers(boolean front) {
        if (frameBuffer == null || stickerEngine == null || inputTexture == null || renderer == null
                || stickerInfos == null || stickerInfos.length <= 0 || !stickerReady || width2 == 0 || height2 == 0) {
            pastedPoints = null;
            return false;
        }
        stickerCount = stickerInfos.length;
        frameBuffer.bindFrameBuffer();
        // Blending is enabled only while this pass draws into the frame buffer, and it is disabled
        // again before returning.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        renderer.setInputTexture(inputTexture);
        renderer.draw();

        // A front pass also needs landmarks. Without them only the distorted input is drawn, and
        // pastedPoints keeps its old value.
        if (frameIndices != null && frameIndices.length > 0 && (!front || landMarkPoints != null)) {
            // The music player gets the unfiltered indices of all stickers, whichever pass is
            // running.
            if (showCallback != null) {
                showCallback.onFaceData(frameIndices);
            }
            // Works on a copy so that the counters kept by advanceFrames stay whole. For example,
            // with frameIndices {4,7} and sticker 0 of type 3, a front pass sends {4,0} and a
            // normal pass sends {0,7}. A null sticker entry keeps its index in both passes.
            int[] indices = new int[frameIndices.length];
            System.arraycopy(frameIndices, 0, indices, 0, frameIndices.length);
            for (int i = 0; i < stickerCount; i++) {
                StickerInfo stickerInfo = stickerInfos[i];
                if (stickerInfo != null) {
                    if (stickerInfo.type == 3) {
                        indices[i] = front ? indices[i] : 0;
                    } else {
                        indices[i] = front ? 0 : indices[i];
                    }
                }
            }
            stickerEngine.setShow(indices);
            pastedPoints = stickerEngine.pasteSticker();
        }
        frameBuffer.unbindFrameBuffer();
        GLES20.glDisable(GLES20.GL_BLEND);
        return true;
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    @Override
    public void releaseEngines() {
        if (stickerEngine != null) {
            stickerEngine.destroy();
            stickerEngine = null;
            stickerPath = null;
        }
        if (musicPlayer != null) {
            musicPlayer.recycle();
            musicPlayer = null;
        }
        configInfo = null;
        frameListener = null;
        stickerReady = false;
        landMarkPoints = null;
    }

    /**
     * Draws nothing here. Drawing goes through drawFront and drawAndAdvance.
     */
    @Override
    public boolean draw() {
        return false;
    }

    public boolean drawFront() {
        return pasteStickers(true);
    }

    public boolean drawAndAdvance() {
        // Pastes the current frame first and advances afterwards, so the next call shows the
        // following frame.
        boolean pasted = pasteStickers(false);
        advanceFrames();
        return pasted;
    }

    public float[][] getPastedPoints() {
        return pastedPoints;
    }

    /**
     * Moves each sticker forward by one render tick. A playing sticker changes frame only on the
     * tick where its duration counter wraps. A stopped sticker has its gates checked on every
     * tick, so it can start at once. Any failed gate resets the sticker through skipSticker and
     * moves on to the next one.
     */
    public synchronized void advanceFrames() {
        if (playedFrames != null && durationCounters != null && frameIndices != null &&
                stickerInfos != null && playing) {
            try {
                for (int i = 0; i < stickerCount; i++) {
                    StickerInfo stickerInfo = stickerInfos[i];
                    Set<String> curDependentConditions = stickerInfo.dependentCondition;
                    Set<String> loopConditions = stickerInfo.loopConditions;
                    // For frameDuration 3, with the counter starting at 1, tick 1 starts a stopped
                    // sticker at frame 1, ticks 2 and 5 advance it, and ticks 3 and 4 skip it.
                    // From then on it changes frame every third tick.
                    if (durationCounters[i] >= stickerInfo.frameDuration) {
                        durationCounters[i] = 1;
                    } else {
                        durationCounters[i]++;
                        if (playedFrames[i] != 0) {
                            continue;
                        }
                    }
                    // While the shared pending flag is set, the sticker waits for an open mouth.
                    // The first open mouth clears the flag, so later ticks play without it until
                    // skipSticker sets the flag again.
                    if (curDependentConditions.contains("MouthOnceOpen") && mouthOnceOpenPending) { //一次性张嘴素材处理
                        if (!mouthOpen) {
                            skipSticker(i);
                            continue;
                        } else {
                            mouthOnceOpenPending = false;
                        }
                    }
                    if (curDependentConditions.contains("BlinkOnce") && blinkOncePending) {
                        if (!blink) {
                            skipSticker(i);
                            continue;
                        } else {
                            blinkOncePending = false;
                        }
                    }

                    // A linked sticker is held back while the sticker named by the first linkage
                    // key is playing; a name that is not found (-1) never blocks.
                    if (nameToIndex != null && stickerInfo.linkAge != null && !stickerInfo.linkAge.keySet().isEmpty()) {
                        String linkName = stickerInfo.linkAge.keySet().iterator().next();
                        int index = -1;
                        if (nameToIndex.containsKey(linkName)) {
                            Integer intIndex = nameToIndex.get(linkName);
                            if (intIndex != null) {
                                index = intIndex;
                            }
                        }
                        int linkAge = 0;
                        if (index >= 0) {
                            linkAge = playedFrames[index];
                        }
                        if (linkAge >= 1) {
                            skipSticker(i);
                            continue;
                        }
                    }

                    // Each listed condition must match the latest setFaceLandMarks state.
                    // Otherwise the sticker is reset on this tick.
                    if (!curDependentConditions.isEmpty()) {
                        if (curDependentConditions.contains("SecondFace") && faceCount < 2) {
                            skipSticker(i);
                            continue;
                        }
                        if (curDependentConditions.contains("ThirdFace") && faceCount < 3) {
                            skipSticker(i);
                            continue;
                        }
                        if (curDependentConditions.contains("FrontCam") && !frontCam) {
                            skipSticker(i);
                            continue;
                        }
                        if (curDependentConditions.contains("BackCam") && frontCam) {
                            skipSticker(i);
                            continue;
                        }
                        if (curDependentConditions.contains("Portrait") && !portrait) {
                            skipSticker(i);
                            continue;
                        }
                        if (curDependentConditions.contains("Landscape") && portrait) {
                            skipSticker(i);
                            continue;
                        }
                        if (curDependentConditions.contains("MouthOpen") && !mouthOpen) {
                            skipSticker(i);
                            continue;
                        }
                        if (curDependentConditions.contains("Blink") && !blink) {
                            skipSticker(i);
                            continue;
                        }
                    }

                    // Types 1 and 6 play without a face. Every other type needs at least one face.
                    if ((stickerInfo.type != 1 && stickerInfo.type != 6)
                            && (faceCount < 1)) {
                        skipSticker(i);
                        continue;
                    }
                    playedFrames[i]++;
                    // Fires on every tick where the count is above maxFrameCount, before the wrap
                    // below brings it back to 1.
                    if (playedFrames[i] > maxFrameCount && frameListener != null) { //播放帧数超过最大帧数时通知监听者
                        frameListener.onFrame();
                    }
                    // Past the last frame the cycle restarts at 1. For example, with frameCount 5,
                    // the count goes from 5 to 6 and then becomes 1. A once-triggered sticker that
                    // loops on mouth or blink stops here unless that trigger still holds.
                    if (playedFrames[i] > stickerInfo.frameCount) {
                        if (curDependentConditions.contains("MouthOnceOpen") && loopConditions.contains("MouthOpen")) {//一次性张嘴素材处理
                            if (!mouthOpen) {
                                skipSticker(i);
                                continue;
                            }
                        }
                        if (curDependentConditions.contains("BlinkOnce") && loopConditions.contains("Blink")) { //一次性眨眼素材处理
                            if (!blink) {
                                skipSticker(i);
                                continue;
                            }
                        }
                        playedFrames[i] = 1;
                    }
                    if (stickerInfo.frameSequence != null) {
                        // The 1-based position selects an entry of the sequence, plus one. For
                        // example, with sequence {3,4,5} and playedFrames 2, the frame index
                        // becomes 5.
                        int frameIdx = stickerInfo.frameSequence[playedFrames[i] - 1] + 1;
                        frameIndices[i] = frameIdx;
                    } else {
                        frameIndices[i] = playedFrames[i];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops advancing and pastes once with all-zero indices. The counters themselves are left
     * unchanged.
     */
    public void clearShow() {
        playing = false;
        if (frameIndices != null && frameIndices.length > 0) {
            int[] indices = new int[frameIndices.length];
            if (stickerEngine != null) {
                stickerEngine.setShow(indices);
                stickerEngine.pasteSticker();
            }
        }
    }

    @Override
    public void setInputTexture(Texture texture) {
        super.setInputTexture(texture);
    }

    @Override
    public void setFrameBuffer(FBO frameBuffer) {
        super.setFrameBuffer(frameBuffer);
    }

    @Override
    public void setSize(int width, int height) {
        // The engine, renderer, music player and callback are rebuilt only on a new, non-zero size
        // or when none exists yet. Any rebuild or no-op leaves stickerReady false and forgets the
        // applied path, so applyConfig must run again before drawing, with the same path too.
        if ((stickerEngine == null || renderer == null || width != width2 || height != height2)
                && width != 0 && height != 0) {
            LogUtils.info(TAG, "init : " + width + " * " + height);
            // The old engine and music player are let go as releaseEngines does.
            if (stickerEngine != null) {
                stickerEngine.destroy();
            }
            if (musicPlayer != null) {
                musicPlayer.recycle();
            }
            stickerEngine = new StickerEngine(width, height);
            renderer = new DistortProgram();
            width2 = width;
            height2 = height;
            musicPlayer = new MusicStickerPlayer(context);
            showCallback = new StickerShowCallback(this);
        } else {
            LogUtils.error(TAG, "init ERROR!!!");
        }
        stickerReady = false;
        stickerPath = null;
    }

    @Override
    public void updateFaceData(float[][] points, float[][] cropPoints, float[][] points240, float[][] cropPoints240,
                               float[][] mouthPoints, float[] mirrorMatrix, boolean hasMax, int imgDetectElapse) {
        // Only drops the stored landmarks, so front passes draw no stickers until setFaceLandMarks
        // supplies new ones.
        landMarkPoints = null;
    }

    @Override
    public void applyConfig(String stickerPath, StickerConfigInfo stickerConfigInfo) {
        // Locks on the class, so config loads of all instances run one at a time.
        synchronized (StickerComponent.class) {
            // An empty path, or the path already applied, changes nothing. Applying it again needs
            // setSize or releaseEngines to clear stickerPath first.
            if (TextUtils.isEmpty(stickerPath) || stickerPath.equals(this.stickerPath)) {
                return;
            }

            configInfo = stickerConfigInfo;
            // A null config loads nothing (see the check below) and counts no frames.
            maxFrameCount = configInfo != null ? configInfo.getMaxFrameCount() : 0;
            // Dropped before loading, so pasteStickers and advanceFrames skip their sticker work
            // if the load fails.
            playedFrames = null;
            frameIndices = null;
            durationCounters = null;
            mouthOnceOpenPending = true; //每次素材配置更改时置为true
            blinkOncePending = true; //每次素材配置更改时置为true

            // Without an engine or config, the path is not recorded, so a later call with the same
            // path tries again.
            if (stickerEngine != null && !TextUtils.isEmpty(stickerPath) && stickerConfigInfo != null) {
                try {
                    musicPlayer.setStickerInfo(stickerPath, stickerConfigInfo);
                    stickerInfos = stickerConfigInfo.getStickerInfos();
                    if (stickerInfos != null && stickerInfos.length > 0) {
                        stickerCount = stickerInfos.length;
                        playedFrames = new int[stickerCount];
                        frameIndices = new int[stickerCount];
                        durationCounters = new int[stickerCount];
                        NativeStickerInfo stickerInfoForEngine = new NativeStickerInfo();
                        stickerInfoForEngine.setPlayCount(1);
                        stickerInfoForEngine.setRelateParticleIndex(stickerConfigInfo.getParticleRelatedStickerIndex());
                        stickerInfoForEngine.setStickerCount(stickerCount);
                        for (int i = 0; i < stickerCount; i++) {
                            durationCounters[i] = 1;
                            StickerInfo stickerInfo = stickerInfos[i];
                            // A null entry ends loading before the engine is given any info. The
                            // path stays unrecorded, and stickerReady keeps its earlier value.
                            if (stickerInfo == null) {
                                return;
                            }
                            String stickerName = stickerInfo.name;
                            String sourceName = stickerInfo.sourceName;
                            // A sticker with a source name takes the frames, conditions and timing
                            // of that source. It loads images from the source's folder and is
                            // registered under the source name.
                            if (!TextUtils.isEmpty(sourceName)) {
                                StickerInfo stickerInfo1 = stickerConfigInfo.getStickerInfoByName(sourceName);
                                stickerInfo.frameCount = stickerInfo1.frameCount;
                                stickerInfo.frameSequence = stickerInfo1.frameSequence;
                                stickerInfo.dependentCondition = stickerInfo1.dependentCondition;
                                stickerInfo.loopConditions = stickerInfo1.loopConditions;
                                stickerInfo.animateLoop = stickerInfo1.animateLoop;
                                stickerInfo.frameDuration = stickerInfo1.frameDuration;
                                stickerName = sourceName;
                            }
                            stickerInfoForEngine.setStickerInfos(i, stickerInfo);
                            nameToIndex.put(stickerName, i);
                            int frameNum = stickerInfo.frameCount;
                            int startIndex = 0;
                            boolean customFrameSequence = false;
                            int[] frameSequence = stickerInfo.frameSequence;

                            // A custom sequence sets how many images are loaded and which image
                            // comes first. A length that differs from frameCount is only logged.
                            if (frameSequence != null && frameSequence.length > 0) {
                                startIndex = frameSequence[0];
                                customFrameSequence = true;
                                if (frameSequence.length != frameNum) {
                                    LogUtils.error(TAG, " 素材出错 : frameSequence.length !=  frameCount ");
                                }
                                frameNum = frameSequence.length;
                            }
                            stickerInfoForEngine.setFrameCount(i, frameNum);
                            // Images live at stickerPath + name + "/" + number + ".png", so
                            // stickerPath must end with a separator. For example, path "/s/", name
                            // "hat" and start 0 give "/s/hat/0.png".
                            String sticker0Path = stickerPath + stickerName + "/" + startIndex + ".png";

                            // When versionNumber.bigThan(2.3) holds, the image named "hat_0.png"
                            // is used if it exists, otherwise the plain number name.
                            if (stickerInfo.versionNumber != null && stickerInfo.versionNumber.bigThan(new VersionNumber(2, 3))) {
                                sticker0Path = stickerPath + stickerName + "/" + stickerName + "_" + startIndex + ".png";
                                if (!StickerUtil.isResourceExist(sticker0Path)) {
                                    sticker0Path = stickerPath + stickerName + "/" + startIndex + ".png";
                                }
                            }

                            // The engine is given the size of the first image as the sticker's
                            // frame size.
                            stickerInfoForEngine.setFrameSize(i, StickerUtil.getBitmapSize(sticker0Path, context));

                            // k is the engine slot and idx is the file number. With sequence
                            // {3,4,5}, slots 0, 1 and 2 load 3, 4 and 5.
                            for (int k = 0; k < frameNum; k++) {
                                int idx = k;
                                if (customFrameSequence) {
                                    idx = frameSequence[k];
                                }
                                String pngPath = stickerPath + stickerName + "/" + idx + ".png";

                                if (stickerInfo.versionNumber != null && stickerInfo.versionNumber.bigThan(new VersionNumber(2, 3))) {
                                    pngPath = stickerPath + stickerName + "/" + stickerName + "_" + idx + ".png";
                                    if (!StickerUtil.isResourceExist(pngPath)) {
                                        pngPath = stickerPath + stickerName + "/" + idx + ".png";
                                    }
                                }

                                stickerInfoForEngine.setStickerPath(i, k, pngPath);
                            }
                        }
                        stickerReady = false;
                        int ret = stickerEngine.setStickerInfo(stickerInfoForEngine);

                        if (ret == 0) {
                            stickerReady = true;
                        }
                    }
                    // Recorded even when the list is empty or the engine rejects it, so the same
                    // path is not retried.
                    this.stickerPath = stickerPath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setListener(FrameListener listener) {
        frameListener = listener;
    }

    /**
     * Landmarks reach the engine only while one exists. The face count and trigger flags are
     * stored either way and used by the next advanceFrames.
     */
    public void setFaceLandMarks(float[][] landMarks, float[][] pasteStickerLandMarks,
                                 boolean frontCam, boolean portrait, boolean mouthOpen, boolean blink) {
        if (stickerEngine != null) {
            landMarkPoints = landMarks;
            stickerEngine.setLandMarks(landMarks, pasteStickerLandMarks, frontCam);

        } else {
            landMarkPoints = null;
        }
        // Each landmark row counts as one face, and null counts as none.
        this.faceCount = landMarks != null ? landMarks.length : 0;
        this.frontCam = frontCam;
        this.portrait = portrait;
        this.mouthOpen = mouthOpen;
        this.blink = blink;
    }

    public void setVolume(float volume) {
        if (musicPlayer != null) {
            musicPlayer.adjustVolume(volume);
        }
    }

    /**
     * Freezes playback first. Afterwards the caller's own array is used by both passes, so later
     * changes to it take effect.
     */
    public void setFrameIndices(int[] frameIndices) {
        clearShow();
        this.frameIndices = frameIndices;
    }

    /**
     * Called from advanceFrames each tick a sticker's played count is above maxFrameCount.
     */
    public interface FrameListener {
        void onFrame();
    }
}
