/*
 * Inflates the adjust panel with three seek bars for brightness, contrast and saturation. Each bar
 * is set from the current EditorParameters, and all three share one AdjustSeekListener. The static
 * pairs convert between bar progress and strength. applyAdjustments writes all three strengths
 * back and notifies the editor manager with the code 7.
 */
package com.cydelor.storyart.editor;

import android.content.Context;
import android.widget.FrameLayout;

import com.cydelor.storyart.R;
import com.cydelor.storyart.filter.EditorManager;
import com.cydelor.storyart.manager.EditorParameters;
import com.cydelor.storyart.video.VideoProgressSeekBar;
import com.cydelor.storyart.view.EditMenuBase;

public class AdjustMenu extends EditMenuBase {
    protected VideoProgressSeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar;

    public AdjustMenu(Context context, EditorManager editorManager) {
        super(context, editorManager);
    }

    @Override
    protected void initListeners() {
        brightnessSeekBar = findViewById(R.id.strength_brightness_seekbar);
        contrastSeekBar = findViewById(R.id.strength_contrast_seekbar);
        saturationSeekBar = findViewById(R.id.strength_saturation_seekbar);

        EditorParameters params = editorManager.getParameters();
        AdjustSeekListener listener = new AdjustSeekListener(this);
        // Each bar gets its progress before its listener is attached, so setting the starting
        // values does not trigger an adjustment.
        brightnessSeekBar.setProgress(brightnessToProgress(params.getBrightnessStrength()));
        brightnessSeekBar.setOnSeekBarChangeListener(listener);
        contrastSeekBar.setProgress(contrastToProgress(params.getContrastStrength()));
        contrastSeekBar.setOnSeekBarChangeListener(listener);
        saturationSeekBar.setProgress(saturationToProgress(params.getSaturationStrength()));
        saturationSeekBar.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void initViews() {
        FrameLayout.inflate(getContext(), R.layout.edit_adjust_menu_layout, this);
    }


    protected void applyAdjustments(float brightnessStrength, float contrastStrength, float saturationStrength) {
        if (editorManager == null || editorManager.getParameters() == null) {
            return;
        }
        EditorParameters params = editorManager.getParameters();
        params.setBrightnessStrength(brightnessStrength);
        params.setContrastStrength(contrastStrength);
        params.setSaturationStrength(saturationStrength);
        editorManager.notifyListener(new int[]{7});
    }

    /**
     * Each 50 steps add one unit from -0.5: progress 0 gives -0.5, 25 gives 0 and 50 gives 0.5.
     */
    public static float progressToBrightness(int progress) {
        return progress / 50f - 0.5f;
    }

    /**
     * Inverse of progressToBrightness. The int cast truncates toward zero, so brightness 0.03
     * gives 26, not 26.5.
     */
    public static int brightnessToProgress(float brightness) {
        return (int) ((brightness + 0.5f) * 50);
    }

    /**
     * One unit per 100 steps from 0.5: progress 0 gives 0.5, 50 gives 1.0, and
     * contrastToProgress(1.0) returns 50.
     */
    public static float progressToContrast(int progress) {
        return 0.5f + (progress / 100f) * 1f;
    }

    public static int contrastToProgress(float contrast) {
        return (int) ((contrast - 0.5f) * 100);
    }

    // [ 0, +2 ] <-> [0, 100]
    public static float progressToSaturation(int progress) {
        return 0f + (progress / 100f) * 2f;
    }

    /**
     * Inverse of progressToSaturation, so saturation 1.0 gives 50; fractional results are
     * truncated.
     */
    public static int saturationToProgress(float saturation) {
        return (int) ((saturation / 2f) * 100);
    }
}
