/*
 * Turns a touch on the panel's colour plate into saturation and value. Left to right gives
 * saturation 0 to 1, and top to bottom gives value 1 to 0. It then moves the cursor, logs the
 * resulting colour and reapplies the template colour.
 */
package com.cydelor.storyart.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class SaturationValueTouchListener implements View.OnTouchListener {
    final StoryEditPanal panel;
    SaturationValueTouchListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch(action) {
            // Only ACTION_DOWN (0), ACTION_UP (1) and ACTION_MOVE (2) are consumed.
            case 0:
            case 1:
            case 2:
                float x = event.getX();
                float y = event.getY();
                // Touches outside the plate are clamped to its edges, so both results stay within
                // 0 to 1.
                if (x < 0.0F) {
                    x = 0.0F;
                }

                if (x > (float)this.panel.colorPlate.getMeasuredWidth()) {
                    x = (float)this.panel.colorPlate.getMeasuredWidth();
                }

                if (y < 0.0F) {
                    y = 0.0F;
                }

                if (y > (float)this.panel.colorPlate.getMeasuredHeight()) {
                    y = (float)this.panel.colorPlate.getMeasuredHeight();
                }

                // Example: on a plate 200 px wide, x = 50 gives saturation 0.25.
                this.panel.setColorSat(x * (1.0F / (float)this.panel.colorPlate.getMeasuredWidth()));
                // The value axis is inverted. On a plate 200 px tall, y = 50 gives 1 − 0.25 =
                // 0.75.
                this.panel.setColorVal(1.0F - y * (1.0F / (float)this.panel.colorPlate.getMeasuredHeight()));
                this.panel.updateSatValCursor();
                Log.d("StoryEditPanal", "getColor = " + this.panel.getColor());
                this.panel.applyTemplateColor();
                return true;
            default:
                return false;
        }
    }
}
