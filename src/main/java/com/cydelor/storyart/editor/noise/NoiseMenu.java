/*
 * Noise menu that reuses VignetteMenu's layout and seek bar but overrides initListeners so the bar
 * edits noise strength instead. Progress is strength times 100.
 */
package com.cydelor.storyart.editor.noise;

import android.content.Context;
import android.widget.TextView;

import com.cydelor.storyart.R;
import com.cydelor.storyart.editor.vignette.VignetteMenu;
import com.cydelor.storyart.filter.EditorManager;

public class NoiseMenu extends VignetteMenu {
    public NoiseMenu(Context context, EditorManager editor) {
        super(context, editor);
    }

    @Override
    protected void initListeners() {
        seekBar = findViewById(R.id.strength_seekbar);
        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(R.string.str_edit_noise);
        float strength = editorManager.getParameters().getNoiseStrength();
        // A stored strength of 0.35 shows as progress 35; the cast truncates, so 0.359 also shows
        // 35.
        seekBar.setProgress((int) (strength * 100));

        seekBar.setOnSeekBarChangeListener(new NoiseSeekBarListener(this));
    }


    public void setNoiseStrength(float strength) {
        if (strength < 0) {
            return;
        }

        if (editorManager == null || editorManager.getParameters() == null) {
            return;
        }

        // Code 10 sent here matches the code the seek-bar listener passes to the item-click
        // listener.
        editorManager.getParameters().setNoiseStrength(strength);
        editorManager.notifyListener(10);
    }
}
