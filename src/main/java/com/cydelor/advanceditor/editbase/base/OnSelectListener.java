/*
 * Single-method callback handing back the tapped view, its list position and the chosen Frame.
 */
package com.cydelor.advanceditor.editbase.base;

import android.view.View;

import com.lanrovo.render.engine.data.Frame;

/**
 * Told when a frame is chosen in the frame list.
 */
public interface OnSelectListener {
    void onSelect(View view, int position, Frame frame);
}
