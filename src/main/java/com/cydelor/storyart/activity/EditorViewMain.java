/*
 * Main editor view built on EditorViewBase. It clears the top panel, hides the original button and
 * hooks the previous and next buttons to their listeners. It also switches their icons for the
 * enabled state. Showing the original changes the button background, shows a label, hides the
 * overlay panel and tells the engine before the display is redrawn.
 */
package com.cydelor.storyart.activity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.cydelor.advanceditor.editbase.view.EditorViewBase;
import com.cydelor.storyart.R;

public class EditorViewMain extends EditorViewBase {
    private Handler handler;
    private int currentIndex = 0;
    private EditorCallback callback = null;
    private long originalShownTime = 0;
    private boolean visible = true;
    private int selectedIndex = -1;
    private String eventArgs = "";

    public interface EditorCallback {
    }

    public EditorViewMain(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The callback is set only when the hosting context implements the interface; otherwise it
        // stays null.
        if (context instanceof EditorCallback) {
            this.callback = (EditorCallback) context;
        }
        initViews();
    }

    private void initViews() {
        // The top panel starts empty and the original button starts GONE (8) until setOriginEnable
        // or setOriginal shows it.
        this.topPanel.removeAllViews();
        this.originalButton.setVisibility(8);
        this.previousButton.setOnClickListener(new EditorViewMainFirstClickListener(this));
        this.nextButton.setOnClickListener(new EditorViewMainSecondClickListener(this));
    }

    /**
     * Only the icon changes, "select" for true and "enable" for false; the button stays clickable
     * either way.
     */
    public void setPreviousEnable(boolean z) {
        if (z) {
            this.previousButton.setImageResource(R.drawable.adedit_editor_previous_select);
        } else {
            this.previousButton.setImageResource(R.drawable.adedit_editor_previous_enable);
        }
    }

    /**
     * Same as setPreviousEnable: only the icon changes and clicks are still accepted.
     */
    public void setNextEnable(boolean z) {
        if (z) {
            this.nextButton.setImageResource(R.drawable.adedit_editor_next_select);
        } else {
            this.nextButton.setImageResource(R.drawable.adedit_editor_next_enable);
        }
    }

    /**
     * Unlike the previous and next buttons, this both hides the button and disables it when false.
     */
    public void setOriginEnable(boolean z) {
        this.originalButton.setVisibility(z ? 0 : 8);
        this.originalButton.setEnabled(z);
        if (z) {
            this.originalButton.setBackgroundResource(R.drawable.adedit_but_original_normal);
        } else {
            this.originalButton.setBackgroundResource(R.drawable.adedit_but_original_disable);
        }
    }

    @Override
    protected void setOriginal(boolean z) {
        // The button is made visible in both cases, even when the original is being hidden.
        this.originalButton.setVisibility(0);
        if (z) {
            this.originalButton.setBackgroundResource(R.drawable.adedit_but_original_pressed);
            this.originalLabel.setVisibility(0);
            // INVISIBLE (4) hides the overlays but keeps their layout space, so nothing moves when
            // they return.
            this.overlayPanel.setVisibility(4);
            // Records when the original was last shown.
            this.originalShownTime = System.currentTimeMillis();
        } else {
            this.originalButton.setBackgroundResource(R.drawable.adedit_but_original_normal);
            this.originalLabel.setVisibility(8);
            this.overlayPanel.setVisibility(0);
        }
        // The engine draws the original or the edited photo, and the display is redrawn.
        this.engine.setShowOriginal(z);
        this.displayView.invalidate();
    }

    @Override
    public boolean isProcessing() {
        // The engine's state, false without an engine.
        return super.isProcessing();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onBeforeConfirm() {
        // Confirming likewise redraws the display first.
        this.displayView.invalidate();
    }

    public void setEventArgs(String str) {
        this.eventArgs = str;
    }
}
