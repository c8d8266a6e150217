/*
 * Turns a touch on the panel's hue bar into a hue from 0 to just under 360. It stores the hue on
 * the panel and the colour plate, moves the hue cursor, and reapplies the template colour.
 */
package com.cydelor.storyart.view;

import android.view.MotionEvent;
import android.view.View;

class HueTouchListener implements View.OnTouchListener {
    final StoryEditPanal panel;
    HueTouchListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch(action) {
            // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. Any other action
            // returns false and is not consumed.
            case 0:
            case 1:
            case 2:
                float x = event.getX();
                if (x < 0.0F) {
                    x = 0.0F;
                }

                if (x > (float)this.panel.colorPickerSeekBar.getMeasuredWidth()) {
                    // Clamping just inside the width keeps the hue below 360.
                    x = (float)this.panel.colorPickerSeekBar.getMeasuredWidth() - 0.001F;
                }

                // Example: on a bar 300 px wide, x = 150 gives 150 × 1.2 = 180 degrees.
                float hue = x * (360.0F / (float)this.panel.colorPickerSeekBar.getMeasuredWidth());
                // Any value of exactly 360 that is left is wrapped to 0, since both mean red.
                if (hue == 360.0F) {
                    hue = 0.0F;
                }

                this.panel.setColorHue(hue);
                this.panel.colorPlate.setHue(hue);
                this.panel.updateHueCursor();
                this.panel.applyTemplateColor();
                return true;
            default:
                return false;
        }
    }
}
