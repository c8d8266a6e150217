/*
 * Handles a tap in the frame list by animating the panel alpha, applying the chosen frame
 * (position 0 means a color frame) and reporting the frame's name to analytics.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

import com.lanrovo.render.engine.data.Frame;
import com.cydelor.advanceditor.editbase.base.OnItemClickListener;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.advanceditor.photoedit.frame.FrameEditState;
import com.cydelor.common.eventcollector.StatOnEvent;

import java.util.HashMap;

import app.render.orientation.FrameFactory;

class FrameItemClickListener implements OnItemClickListener<Frame> {
    final  EditorViewFrame frame;

    FrameItemClickListener(EditorViewFrame frame){
        this.frame = frame;
    }

    @Override
    public void onItemClick(View view, int i, Frame frame) {
        // Taps are ignored while the panel's alpha animation is running.
        if (this.frame.isAnimating) {
            return;
        }
        // Position 0 fades to alpha 0 and every other position fades to 1, and this runs even when
        // the item is null.
        this.frame.animateFrameAlpha(i == 0 ? 0.0f : 1.0f);
        if (frame == null) {
            return;
        }

        Frame frame2 = frame;
        if (i == 0) {
            // Position 0 stands for the color frame, built from the color last picked on the seek
            // bar.
            frame2 = FrameFactory.createColorFrame(this.frame.context, this.frame.selectedColor);
        }
        FrameEditState.selectedFrameName = frame2.getName();
        this.frame.applyFrame(frame2);
        HashMap<String, String> hashMap = new HashMap<>();

        // The reported name falls back to the scale type when the English name is missing or
        // equals "front".
        if (frame2.getEnglishName() == null || frame2.getEnglishName().equals("front")) {
            this.frame.frameName = frame2.getScaleType();
        } else {
            this.frame.frameName = frame2.getEnglishName();
        }
        DebugLog.logError("initTemplate", " name " + frame2.getName() + " scaletype " + frame2.getScaleType());
        hashMap.put("Frame", this.frame.frameName);
        StatOnEvent.onEvent(this.frame.context, "edit_Frame_use", hashMap);
        ResourceEventCollector.reportEvent(this.frame.context, "editpage_item_action_click", "frame", this.frame.frameName);
    }
}
