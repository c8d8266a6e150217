/*
 * Menu with one strength seek bar that edits the vignette strength in the editor's parameters.
 * initViews inflates the layout, and initListeners looks the bar up in it. NoiseMenu subclasses
 * this class and replaces only initListeners.
 */
package com.cydelor.storyart.editor.vignette;

import android.content.Context;
import android.widget.FrameLayout;

import com.cydelor.storyart.R;
import com.cydelor.storyart.filter.EditorManager;
import com.cydelor.storyart.video.VideoProgressSeekBar;
import com.cydelor.storyart.view.EditMenuBase;

public class VignetteMenu extends EditMenuBase {
    /**
     * Protected so a subclass can rebind it to a different parameter.
     */
    protected VideoProgressSeekBar seekBar;

    public VignetteMenu(Context context, EditorManager editor) {
        super(context, editor);
    }

    @Override
    protected void initListeners() {
        seekBar = findViewById(R.id.strength_seekbar);
        float strength = editorManager.getParameters().getVignetteStrength();
        seekBar.setProgress((int) (strength * 100));

        seekBar.setOnSeekBarChangeListener(new VignetteSeekBarListener(this));
    }

    public void setVignetteStrength(float strength) {
        // Negative values, or a missing editor or missing parameters, leave everything unchanged.
        // Otherwise the value is stored and the listener receives code 11.
        if (strength < 0) {
            return;
        }

        if (editorManager == null || editorManager.getParameters() == null) {
            return;
        }

        editorManager.getParameters().setVignetteStrength(strength);
        editorManager.notifyListener(11);
    }

    @Override
    protected void initViews() {
        FrameLayout.inflate(getContext(), R.layout.edit_vignette_menu_layout, this);
    }
}
