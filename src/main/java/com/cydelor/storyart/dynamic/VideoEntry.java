/*
 * Holds one template video's state for preview and export. The player fills frameBitmap through
 * frameCanvas at view size, and the result is scaled onto assetBitmap through assetCanvas to
 * become the Lottie asset. During export the decoder handle, crop rectangle, textures and viewport
 * drive a GL crop-and-draw pass; in preview the frame buffer and program do this work.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydelor.bzmedia.bean.TextureInfo;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.storyart.video.VideoInfo;

import java.io.Serializable;

/**
 * One video shown in a template: its player view and clip info, the decoder handle used while
 * exporting, the GL objects of a crop-and-draw pass, and the work bitmaps that turn a decoded
 * frame into a Lottie image asset. Serializable for DynamicConfigInfo's parcel; views, GL objects
 * and bitmaps are not carried over.
 */
public class VideoEntry implements Serializable {
    /**
     * Fixed so the parcel form stays readable while the field list does not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Comes back null after deserialization and must be set again before any playback.
     */
    public transient BZVideoView2 view;
    /**
     * Serialized with the entry, so VideoInfo must be Serializable as well.
     */
    public VideoInfo videoInfo;

    /** VideoFrameGetterUtil handle of the opened clip, 0 while none is open. */
    public long frameGetterHandle;

    /** Crop pass: BZMedia crop handle, source and cropped textures, crop rectangle in video pixels. */
    public long cropHandle;
    /**
     * Textures live in the GL context that made them and are dropped on serialization, while the
     * crop rectangle below is kept.
     */
    public transient TextureInfo srcTextureInfo;
    public transient TextureInfo cropTextureInfo;
    public int cropLeft;
    public int cropTop;
    public int cropWidth;
    public int cropHeight;
    /** Where the cropped frame is drawn in the output. */
    public transient Rect viewportRect;

    /** Preview pass: offscreen buffer and program, made on the GL thread. */
    public transient FrameBufferUtil frameBuffer;
    public transient BaseProgram program;

    /** A frame drawn through the video matrix at view size, then scaled to the asset size. */
    private transient Bitmap frameBitmap;
    /**
     * Draws onto frameBitmap; the pair is replaced together through the setters.
     */
    private transient Canvas frameCanvas;
    private transient Bitmap assetBitmap;
    /**
     * Draws onto assetBitmap, sized to the Lottie asset, not to the view.
     */
    private transient Canvas assetCanvas;
    /**
     * Used when scaling the frame onto the asset bitmap.
     */
    private transient Paint paint;

    public VideoEntry(BZVideoView2 view, VideoInfo videoInfo) {
        this.view = view;
        this.videoInfo = videoInfo;
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    public void setFrameBitmap(Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    public Canvas getFrameCanvas() {
        return frameCanvas;
    }

    public void setFrameCanvas(Canvas frameCanvas) {
        this.frameCanvas = frameCanvas;
    }

    public Bitmap getAssetBitmap() {
        return assetBitmap;
    }

    public void setAssetBitmap(Bitmap assetBitmap) {
        this.assetBitmap = assetBitmap;
    }

    public Canvas getAssetCanvas() {
        return assetCanvas;
    }

    public void setAssetCanvas(Canvas assetCanvas) {
        this.assetCanvas = assetCanvas;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
