/*
 * Turns taps on the crop, rotate and flip buttons into a Frame describing that transform, updates
 * the matching shared edit state, and sends the frame to the registered listener. Taps on any
 * other view produce no frame and are dropped.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.view.View;

import app.render.orientation.FrameFactory;
import com.lanrovo.render.engine.data.Frame;
import com.cydelor.advanceditor.photoedit.R;

class FrameEditorClickListener implements View.OnClickListener {
    final FrameEditorList editorList;

    FrameEditorClickListener(FrameEditorList editorList) {
        this.editorList = editorList;
    }

    @Override
    public void onClick(View v) {
        if (editorList.frameChooseListener == null) {
            return;
        }
        Frame frame = null;
        if (v.getId() == R.id.iv_frame_edit_crop) {
            frame = new Frame(editorList.getContext(), null);
            // Branches on the state before the toggle: for example, with crop off this shows the
            // in-crop icon, uses center_crop, and ends with currentCrop and cropEnabled both true.
            if (editorList.currentCrop) {
                editorList.cropView.setImageResource(R.drawable.adedit_frame_crop_selector);
                frame.setScaleType("fit_center");
            } else {
                editorList.cropView.setImageResource(R.drawable.adedit_frame_incrop_selector);
                frame.setScaleType("center_crop");
            }

            editorList.currentCrop = !editorList.currentCrop;
            frame.setAsOnlyForCrop();
            FrameEditState.cropEnabled = editorList.currentCrop;
        } else if (v.getId() == R.id.iv_frame_edit_rotate) {
            // Uses entry 1 of the factory's edit frames; the flips use entries 2 and 3, so that
            // list needs at least four entries.
            frame = FrameFactory.getEditFrames(editorList.getContext()).get(1);
            frame.setScaleType("front_rotate");
            // Steps through 0, 90, 180 and 270, then wraps: 270 + 90 = 360, and 360 % 360 = 0.
            FrameEditState.rotation = (FrameEditState.rotation + 90) % 360;
        } else if (v.getId() == R.id.iv_frame_edit_x_turn) {
            frame = FrameFactory.getEditFrames(editorList.getContext()).get(2);
            frame.setScaleType("front_x_turn");
            FrameEditState.flipX = !FrameEditState.flipX;
        } else if (v.getId() == R.id.iv_frame_edit_y_turn) {
            frame = FrameFactory.getEditFrames(editorList.getContext()).get(3);
            frame.setScaleType("front_y_turn");
            FrameEditState.flipY = !FrameEditState.flipY;
        }

        if (frame == null) {
            return;
        }
        editorList.frameChooseListener.onFrameChoose(frame);
    }
}
