/*
 * Keeps one seek value per enhance type. The seek bar edits the selected type's value, and on
 * release render rebuilds the photo from the untouched original with all seven values, so
 * adjustments never stack on earlier results. updateSelectedItem moves the bar to the stored value
 * of selectedType. Confirm renders once more, applies the result through the edit engine and then
 * hands over to handleConfirm.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.enhance.EnhanceAdapter;
import com.cydelor.advanceditor.photoedit.enhance.EnhanceValueUtil;

/**
 * Enhance panel (mode 41): brightness, contrast, vignette, fade, temperature, saturation and
 * sharpen, each on the seek bar (0..100), applied together to the photo.
 */
public class EditorViewEnhance extends PhotoEditorViewBase implements SeekBar.OnSeekBarChangeListener {
    /** Type of the tool on the seek bar (see EnhanceItem). */
    int selectedType = 1;
    /** Seek bar value per type, index = type. */
    final int[] progress = {0, 25, 0, 50, 0, 50, 50, 0};
    private RecyclerView enhanceList;

    public EditorViewEnhance(Context context, EditPage page) {
        super(context, page, 41);
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_enhance_bottom, this.bottomPanel);
        updateLayoutHeights();
        enhanceList = (RecyclerView) findViewById(R.id.rl_bottom_enhance);
        enhanceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        EnhanceAdapter adapter = new EnhanceAdapter(context);
        adapter.setOnItemClickListener(new EnhanceSelectListener(this));
        enhanceList.setAdapter(adapter);
        filterSeekBar.setMax(100);
        filterSeekBar.setOnSeekBarChangeListener(this);
        filterSeekLayout.setVisibility(View.VISIBLE);
        // Shows the starting value of type 1, which is 25, on the bar.
        updateSelectedItem();
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.editor_button_cancel).setOnClickListener(new EnhanceCancelListener(this));
        findViewById(R.id.editor_button_confirm).setOnClickListener(new EnhanceResetListener(this));
    }

    /** Puts the selected tool's value on the seek bar. */
    void updateSelectedItem() {
        filterSeekBar.setProgress(progress[selectedType]);
    }

    /** Shows the photo with the current values; name is the tool that changed (for events). */
    static void applyEnhance(EditorViewEnhance view, String name) {
        // Always starts from getOriginal, so each call replaces the previous result instead of
        // adding to it.
        view.editor.applyBitmap(render(view.editor.getOriginal(), view.progress));
        view.displayView.invalidate();
        // From onStopTrackingTouch the name is the type number as text, e.g. "3" for contrast.
        ResourceEventCollector.reportEvent(view.context, "editpage_item_action_click", "enhance", name);
    }

    @Override
    public void onBeforeConfirm() {
        // Renders again rather than relying on the shown bitmap, so values stored by a drag that
        // was not yet released are included.
        editor.applyBitmap(render(editor.getOriginal(), progress));
        editor.getEditEngine().apply();
        handleConfirm(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Calls from setProgress arrive with fromUser false and are skipped, so only real drags
        // write to the array.
        if (fromUser) {
            progress[selectedType] = value;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Re-reads the final position so the stored value matches the bar, then renders once per
        // drag rather than once per step.
        progress[selectedType] = seekBar.getProgress();
        applyEnhance(this, String.valueOf(selectedType));
    }

    /**
     * The photo with all values applied: one colour matrix (brightness, contrast, sharpen as extra
     * contrast, saturation, temperature, fade), then a dark radial vignette.
     */
    static Bitmap render(Bitmap src, int[] p) {
        if (src == null) {
            return null;
        }
        ColorMatrix cm = new ColorMatrix();
        // setSaturation overwrites the matrix, so it must come first. The later steps use
        // postConcat, so each one applies after the steps before it.
        cm.setSaturation(EnhanceValueUtil.toSaturationValue(p[6]));
        // Sharpen is treated as extra contrast; e.g. a contrast of 1 and a sharpen of 1 give c =
        // 1.2.
        float c = EnhanceValueUtil.toContrastValue(p[3]) * (1 + 0.2f * EnhanceValueUtil.toSharpenValue(p[7]));
        float b = EnhanceValueUtil.toBrightnessValue(p[1]) * 100;
        // The offset keeps mid-grey fixed under the contrast scale and then adds brightness; e.g.
        // with c 1.2 and no brightness, t is -25.6, so 128 stays 128 and 200 becomes 214.4.
        float t = 128 * (1 - c) + b;
        cm.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
        // Warm below 6600 K, cool above: red and blue scaled in opposite directions.
        float warm = Math.max(-1f, Math.min(1f, (6600 - EnhanceValueUtil.toTemperatureValue(p[5])) / 6600f));
        // warm is clamped to -1..1, so red and blue change by at most 20%; e.g. 3300 K gives warm
        // 0.5, red ×1.1 and blue ×0.9.
        cm.postConcat(new ColorMatrix(new float[]{1 + 0.2f * warm, 0, 0, 0, 0, 0, 1, 0, 0, 0,
                0, 0, 1 - 0.2f * warm, 0, 0, 0, 0, 0, 1, 0}));
        // Fade pulls every channel toward 128; e.g. a fade value of 1 gives f 0.25, so 0 becomes
        // 32 and 255 becomes 223.25.
        float f = EnhanceValueUtil.toFadeValue(p[4]) * 0.25f;
        cm.postConcat(new ColorMatrix(new float[]{1 - f, 0, 0, 0, 128 * f, 0, 1 - f, 0, 0, 128 * f,
                0, 0, 1 - f, 0, 128 * f, 0, 0, 0, 1, 0}));
        // Draws into a new bitmap, so the source stays unchanged for the next render.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);
        float v = EnhanceValueUtil.toVignetteValue(p[2]);
        // At zero or below there is no vignette, and the extra full-size draw is skipped.
        if (v > 0) {
            // Half the diagonal, so the darkest point is reached exactly at the corners; e.g.
            // 3000x4000 gives 2500.
            float r = (float) Math.hypot(src.getWidth(), src.getHeight()) / 2;
            Paint vignette = new Paint();
            // The corner alpha is 220 × v, e.g. 110 for v 0.5; CLAMP keeps that edge colour beyond
            // the radius.
            vignette.setShader(new RadialGradient(src.getWidth() / 2f, src.getHeight() / 2f, r,
                    Color.TRANSPARENT, Color.argb((int) (220 * v), 0, 0, 0), Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), vignette);
        }
        return out;
    }
}
