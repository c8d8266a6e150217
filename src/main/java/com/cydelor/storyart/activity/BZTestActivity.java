/*
 * Runs a dynamic-template export from two buttons and shows its state in one TextView. The start
 * button calls runTest, which clears the cancel flag and starts VideoSaveTask on a new thread; the
 * task receives this activity as both Context and OnActionListener. The cancel button calls
 * handleClick to raise the flag. success, fail and progress arrive through that listener and post
 * text to the view. The remaining package-private helpers build scaled Lottie layers, pick the
 * export length, attach the image delegate and copy video frames into the main layer for a given
 * time.
 */
package com.cydelor.storyart.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.TextDelegate;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.DynamicLayerView;
import com.cydelor.storyart.dynamic.VideoEntry;
import com.cydelor.storyart.staticmodel.TextDisplayView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test harness: exports the dynamic template whose root folder (ending with a separator) is the
 * "root" extra to files/bztest.mp4 with VideoSaveTask. Start runs the export, cancel stops it.
 */
public class BZTestActivity extends Activity implements BZMedia.OnActionListener {
    /**
     * Volatile so that a write made by the cancel button on the UI thread is visible to other
     * threads, such as the one runTest starts.
     */
    volatile boolean cancelSave;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bztest);
        stateView = findViewById(R.id.bztest_state);
        findViewById(R.id.bztest_start).setOnClickListener(new BZTestClickListener(this));
        findViewById(R.id.bztest_cancel).setOnClickListener(new BZTestClickListener2(this));
    }

    /** Starts the export on a background thread; the template has no edited texts. */
    void runTest() {
        cancelSave = false;
        DynamicConfigInfo info = new DynamicConfigInfo(getIntent().getStringExtra("root"));
        // Every run targets the same path in the app's private files folder.
        String outPath = new File(getFilesDir(), "bztest.mp4").getAbsolutePath();
        new Thread(new VideoSaveTask(this, info, this, 720, new ArrayList<>(), new ArrayList<>(), this, outPath, null)).start();
    }

    /** Cancels the running export. */
    void handleClick() {
        cancelSave = true;
    }

    @Override
    public void success() {
        // The listener can be called off the UI thread, so every view update goes through
        // runOnUiThread.
        runOnUiThread(() -> stateView.setText(R.string.bztest_done));
    }

    @Override
    public void fail() {
        runOnUiThread(() -> stateView.setText(R.string.bztest_failed));
    }

    @Override
    public void progress(float progress) {
        // progress is a fraction: 0.456 becomes (int) 45.6 = 45, shown as 45%.
        runOnUiThread(() -> stateView.setText((int) (progress * 100) + "%"));
    }

    /**
     * The template's data.json scaled to targetWidth, drawn on its own bitmap, then one layer per
     * text view (elements.get(i) is the element of textViews.get(i)); null when the template does
     * not load.
     */
    List<DynamicLayerView> buildLottieLayers(Context context, DynamicConfigInfo info, int targetWidth, List<StaticElement> elements, List<TextDisplayView> textViews) {
        LottieComposition main = loadComposition(context, info.getDataPath());
        if (main == null) {
            return null;
        }
        List<DynamicLayerView> layers = new ArrayList<>();
        Rect bounds = main.getBounds();
        // The scale maps the composition width onto targetWidth. A 1080-wide composition at 720
        // gives about 0.667, and the same scale is reused for every text layer.
        float scale = targetWidth * 1f / bounds.width();
        DynamicLayerView mainLayer = newLayer(context, main, scale);
        // Images resolve against an images folder beside data.json: for /t/a/data.json the folder
        // is /t/a/images.
        mainLayer.getLottieDrawable().setImagesAssetsFolder(info.getDataPath().substring(0, info.getDataPath().lastIndexOf('/')) + "/images", true);
        // The height keeps the composition's aspect ratio and is truncated to an int: 1080x1920 at
        // scale 0.667 gives 720x1280.
        mainLayer.setBitmap(Bitmap.createBitmap(targetWidth, (int) (bounds.height() * scale), Bitmap.Config.ARGB_8888));
        // The canvas draws straight into this bitmap, so the bitmap holds whatever the main layer
        // renders.
        mainLayer.setCanvas(new Canvas(mainLayer.getBitmap()));
        layers.add(mainLayer);
        // The loop runs over textViews, so elements needs at least as many entries; index i pairs
        // an element with its view.
        for (int i = 0; i < textViews.size(); i++) {
            StaticElement element = elements.get(i);
            // Each text animation is read from rootPath/keyPath/data_a.json of its element.
            LottieComposition text = loadComposition(context, element.getRootPath() + File.separator + element.getKeyPath() + File.separator + "data_a.json");
            if (text == null) {
                // A text whose animation fails to load is skipped. The result can then hold fewer
                // than textViews.size() + 1 layers, and layer positions no longer line up with
                // textViews.
                continue;
            }
            DynamicLayerView textLayer = newLayer(context, text, scale);
            LottieDrawable drawable = textLayer.getLottieDrawable();
            // The text view supplies the matrix applied to this drawable.
            drawable.setMatrix(textViews.get(i).getSaveTextMatrix());
            drawable.setFontAssetDelegate(new BZTestFontDelegate(this, context));
            TextDelegate textDelegate = new TextDelegate(drawable);
            // Any layer text equal to the element's keyPath is drawn as the view's current text
            // instead.
            textDelegate.setText(element.getKeyPath(), textViews.get(i).getText());
            drawable.setTextDelegate(textDelegate);
            layers.add(textLayer);
        }
        return layers;
    }

    /**
     * Builds a drawable for one composition at the shared scale and wraps it in a layer together
     * with that composition; the bitmap and canvas stay unset.
     */
    private static DynamicLayerView newLayer(Context context, LottieComposition composition, float scale) {
        LottieDrawable drawable = new LottieDrawable();
        drawable.setComposition(composition);
        drawable.setScale(scale);
        drawable.setContext(context);
        DynamicLayerView layer = new DynamicLayerView();
        layer.setLottieDrawable(drawable);
        layer.setComposition(composition);
        return layer;
    }

    /** A path starting with "/" is a file, any other an asset; null when it does not load. */
    private static LottieComposition loadComposition(Context context, String path) {
        try {
            LottieResult<LottieComposition> result = path.startsWith("/")
                    ? LottieCompositionFactory.fromJsonInputStreamSync(true, new FileInputStream(path), null)
                    : LottieCompositionFactory.fromAssetSync(context, path, true);
            // getValue is null when parsing failed, so a failed result also reaches the caller as
            // null.
            return result.getValue();
        } catch (Exception e) {
            // Any exception, including a missing file, becomes null, so buildLottieLayers can skip
            // that layer.
            return null;
        }
    }

    /** The longest composition duration, never less than the given one (the longest video). */
    long maxDuration(List<DynamicLayerView> layers, long maxDuration) {
        for (DynamicLayerView layer : layers) {
            // Lottie reports the duration as a float in ms, and the cast drops the fraction:
            // 2999.9 becomes 2999. An empty list returns the given value unchanged.
            maxDuration = Math.max(maxDuration, (long) layer.getComposition().getDuration());
        }
        return maxDuration;
    }

    /** The main layer's images come from the config's bitmaps and video layers. */
    void bindImageAssets(DynamicConfigInfo info, List<DynamicLayerView> layers, long duration) {
        // layers must not be empty. Only the first layer, the main one from buildLottieLayers,
        // receives the delegate.
        LottieDrawable drawable = layers.get(0).getLottieDrawable();
        drawable.setImageAssetDelegate(new BZTestVideoImageDelegate(this, info, drawable, duration));
    }

    /** Puts each open video layer's frame at currentTime (cropped when set) into the main layer. */
    void updateVideoFrames(HashMap<String, VideoEntry> videoLayers, DynamicLayerView mainLayer, long currentTime) {
        if (videoLayers == null) {
            return;
        }
        for (Map.Entry<String, VideoEntry> entry : videoLayers.entrySet()) {
            VideoEntry video = entry.getValue();
            // A handle of 0 means the getter never opened, so that entry gets no frame this time.
            Bitmap frame = video.frameGetterHandle == 0 ? null : VideoFrameGetterUtil.getVideoFrame4Bitmap(video.frameGetterHandle, currentTime);
            if (frame != null && video.cropWidth > 0 && video.cropHeight > 0) {
                // Cropping makes a new bitmap of the crop rectangle, for example cropLeft 280,
                // cropTop 0 and 720x720 out of a 1280x720 frame. Without a positive crop size the
                // whole frame is used.
                frame = Bitmap.createBitmap(frame, video.cropLeft, video.cropTop, video.cropWidth, video.cropHeight);
            }
            if (frame != null) {
                // The map key is the Lottie image asset id whose picture this frame replaces.
                mainLayer.getLottieDrawable().updateBitmap(entry.getKey(), frame);
            }
        }
    }
}
