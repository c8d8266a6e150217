/*
 * Builds the rotate panel. A RotateImageView showing the editor's bitmap is placed under the other
 * children and stands in for displayView. The four transform buttons share this panel as their
 * click listener. onClick turns each tap into a quarter turn or a mirror on the view, then reports
 * the action name as an event. The button that compares with the original is hidden in this mode.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.rotate.RotateImageView;

/**
 * Rotate panel (mode 20): quarter turns left/right and mirrors, shown animated over the photo.
 */
public class EditorViewRotate extends PhotoEditorViewBase implements View.OnClickListener {
    RotateImageView rotateImageView;

    public EditorViewRotate(Context context, EditPage page) {
        super(context, page, 20);
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_rotate_bottom, this.bottomPanel);
        updateLayoutHeights();
        // The compare-with-original button is hidden for this mode.
        this.originalButton.setVisibility(View.GONE);
        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        findViewById(R.id.btn_rotate_mirrorx).setOnClickListener(this);
        findViewById(R.id.btn_rotate_mirrory).setOnClickListener(this);
        rotateImageView = new RotateImageView(context);
        // -1 is MATCH_PARENT, and ABOVE keeps the view above the bottom panel.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.ABOVE, R.id.editor_panel_bottom);
        addView(rotateImageView, 0, lp);
        rotateImageView.setImageBitmap(editor.getBitmap());
        this.displayView.setVisibility(View.GONE);
        // Runs once the bottom layout with the cancel and confirm buttons has been inflated.
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.editor_button_cancel).setOnClickListener(new RotateCancelListener(this));
        findViewById(R.id.editor_button_confirm).setOnClickListener(new RotateConfirmListener(this));
    }

    @Override
    public void onClick(View v) {
        // Taps during an animation are dropped, so the shown angle always matches the state.
        if (rotateImageView.isAnimating()) {
            return;
        }
        int id = v.getId();
        String action;
        if (id == R.id.btn_rotate_left) {
            // false turns left; the right button passes true.
            rotateImageView.rotate(false);
            action = "left";
        } else if (id == R.id.btn_rotate_right) {
            rotateImageView.rotate(true);
            action = "right";
        } else if (id == R.id.btn_rotate_mirrorx) {
            // true mirrors on x; the y mirror below passes false.
            rotateImageView.mirror(true);
            action = "mirrorx";
        } else {
            rotateImageView.mirror(false);
            action = "mirrory";
        }
        // Reported only after the view has changed; dropped taps report nothing.
        ResourceEventCollector.reportEvent(this.context, "editpage_item_action_click", "rotate", action);
    }
}
