/* Stand-in for the native bzmedia SDK's recorder base class (not served): the settings, segments and listeners its recorders share. */
package com.cydelor.bzmedia.recorder;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoRecorderBase {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final List<RecorderItem> recorderItemList = new ArrayList<>();
    protected OnVideoRecorderStateListener onVideoRecorderStateListener;
    protected OnRecordPCMListener onRecordPCMListener;
    protected String recordPath;
    protected volatile boolean mRecording;
    protected boolean needAudio = true;
    protected boolean synEncode;
    protected boolean needFlipVertical;
    protected boolean isFirstFrame;
    protected boolean recordFromCamera;
    protected boolean disableFrameRate;
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    protected int mRecordWidth;
    protected int mRecordHeight;
    protected int bitrateMode;
    protected int crf;
    protected int qp;
    protected float bitrateRatio = 1f;
    /** Shortest gap between two camera frames, ms (30 fps). */
    protected long frameDuration = 1000 / 30;
    protected long lastUpdateTextureTime;

    public abstract void startRecordInner(String outPath);

    public abstract void stopRecord();

    /** Hands one frame to the recorder; the subclasses encode it. */
    public void updateTexture(int textureId) {
    }

    /** Frees what a recorder holds; the base holds nothing. */
    public void destroyRecoder() {
    }

    /** About 4 bits per recorded pixel, times ratio. */
    protected long getBitRate(float ratio) {
        return (long) (mRecordWidth * mRecordHeight * 4L * ratio);
    }

    public void clearRecordItem() {
        recorderItemList.clear();
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        mPreviewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        mPreviewHeight = previewHeight;
    }

    public int getRecordWidth() {
        return mRecordWidth;
    }

    public void setRecordWidth(int recordWidth) {
        mRecordWidth = recordWidth;
    }

    public int getRecordHeight() {
        return mRecordHeight;
    }

    public void setRecordHeight(int recordHeight) {
        mRecordHeight = recordHeight;
    }

    public void setSynEncode(boolean synEncode) {
        this.synEncode = synEncode;
    }

    public void setNeedFlipVertical(boolean needFlipVertical) {
        this.needFlipVertical = needFlipVertical;
    }

    public void setNeedAudio(boolean needAudio) {
        this.needAudio = needAudio;
    }

    public void setBitrateMode(int bitrateMode) {
        this.bitrateMode = bitrateMode;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setQp(int qp) {
        this.qp = qp;
    }

    public void setOnVideoRecorderStateListener(OnVideoRecorderStateListener listener) {
        onVideoRecorderStateListener = listener;
    }

    public void setOnRecordPCMListener(OnRecordPCMListener listener) {
        onRecordPCMListener = listener;
    }
}
