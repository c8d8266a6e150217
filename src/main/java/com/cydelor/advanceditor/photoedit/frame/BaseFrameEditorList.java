/*
 * Base horizontal strip view for the frame panels; subclasses fill it with buttons and report
 * picks through the shared listener field, which their click handlers read directly.
 */
package com.cydelor.advanceditor.photoedit.frame;

import android.content.Context;
import android.widget.LinearLayout;

import com.lanrovo.render.engine.data.Frame;

public class BaseFrameEditorList extends LinearLayout {
    protected OnFrameChooseListener frameChooseListener;

    public BaseFrameEditorList(Context context) {
        super(context);
    }

    public void setOnFrameChooseListener(OnFrameChooseListener listener) {
        this.frameChooseListener = listener;
    }

    /**
     * 选中边框的监听
     */
    public interface OnFrameChooseListener {
        void onFrameChoose(Frame frame);
    }
}
