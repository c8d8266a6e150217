/*
 * Crop panel. It inflates a bottom bar of aspect-ratio buttons and places a CropImageView holding
 * the editor's bitmap above the bottom panel. The display view and the original button are hidden.
 * Each ratio button moves the highlight, sets a fixed or free ratio on the crop view, stores a
 * matching width and height pair, and reports the choice. Cancel and confirm are handled by their
 * own listener classes, which initViews sets last.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.editor.crop.CropImageView;

public class EditorViewCrop extends PhotoEditorViewBase implements View.OnClickListener {

    /**
     * Package-private, so other classes in this package can reach the crop view.
     */
    CropImageView cropView = null;
    /**
     * The highlighted ratio button; it starts as the free button, and each ratio click deselects
     * it before the new button is selected.
     */
    private View selectedButton = null;
    /**
     * A pixel pair for the chosen ratio with the shorter side at 200: 3:4 gives 200x266 (200*4/3 =
     * 266.7 truncated) and 16:9 gives 355x200.
     */
    int cropWidth=200,cropHeight=200;
    public EditorViewCrop(Context context, EditPage editor) {
        super(context, editor, 5);
        initViews2();
    }

    public EditorViewCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews2();
    }

    private void initViews2() {
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_crop_bottom,
                this.bottomPanel);
        updateLayoutHeights();
        this.originalButton.setVisibility(View.GONE);
        this.selectedButton = findViewById(R.id.btn_crop_free);
        // initViews below replaces these two listeners, so onClick never gets cancel or confirm
        // clicks.
        findViewById(R.id.editor_button_cancel).setOnClickListener(this);
        findViewById(R.id.editor_button_confirm).setOnClickListener(this);
        findViewById(R.id.btn_crop_1_1).setOnClickListener(this);
        findViewById(R.id.btn_crop_4_5).setOnClickListener(this);
        findViewById(R.id.btn_crop_free).setOnClickListener(this);
        findViewById(R.id.btn_crop_3_4).setOnClickListener(this);
        findViewById(R.id.btn_crop_4_3).setOnClickListener(this);
        findViewById(R.id.btn_crop_16_9).setOnClickListener(this);
        findViewById(R.id.btn_crop_9_16).setOnClickListener(this);
        this.cropView = new CropImageView(this.context);
        // MATCH_PARENT on both sides, with rule 2 (ABOVE) keeping the crop view over the bottom
        // panel; index 0 puts it behind the other children.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(2, R.id.editor_panel_bottom);
        addView(this.cropView, 0, lp);
        // Without an editor, the crop view has no image.
        if (this.editor != null) {
            this.cropView.setImageBitmap(this.editor.getBitmap());
        }
        initViews();
        this.displayView.setVisibility(View.GONE);
        if (handleBack()) {
            setupFallback();
        }
    }

    private void setupFallback() {
        CropImageView cropView = this.cropView;
        this.editor.release();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.editor_button_cancel).setOnClickListener(new CropCancelListener(this));
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.editor_button_cancel).setBackgroundResource(
                    R.drawable.adedit_ripple_round_faceditor_bg);
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.editor_button_confirm).setBackgroundResource(
                    R.drawable.adedit_ripple_round_faceditor_bg);
        }
        findViewById(R.id.editor_button_confirm).setOnClickListener(new CropConfirmListener(this));
    }

    @Override
    public void onClick(View v) {
        String path = null;
        if (v.getId() == R.id.btn_crop_1_1) {
            this.selectedButton.setSelected(false);
            v.setSelected(true);
            this.selectedButton = v;
            path = "1:1";
            this.cropView.setFixedAspectRatio(true);
            // 10:10 is the same square as 1:1.
            this.cropView.setAspectRatio(10, 10);
            this.cropWidth=200;
            this.cropHeight=200;
        } else if (v.getId() == R.id.btn_crop_free) {
            this.selectedButton.setSelected(false);
            v.setSelected(true);
            this.selectedButton = v;
            path = "free";
            // Free mode stops fixing the ratio and sets the pair to 200x200.
            this.cropView.setFixedAspectRatio(false);
            this.cropWidth=200;
            this.cropHeight=200;
        } else if (v.getId() == R.id.btn_crop_3_4) {
            this.selectedButton.setSelected(false);
            v.setSelected(true);
            this.selectedButton = v;
            path = "3:4";
            this.cropView.setFixedAspectRatio(true);
            this.cropView.setAspectRatio(3, 4);
            this.cropWidth=200;
            this.cropHeight=266;
        } else if (v.getId() == R.id.btn_crop_4_3) {
            this.selectedButton.setSelected(false);
            v.setSelected(true);
            this.selectedButton = v;
            path = "4:3";
            this.cropView.setFixedAspectRatio(true);
            this.cropView.setAspectRatio(4, 3);
            this.cropWidth=266;
            this.cropHeight=200;
        } else if (v.getId() == R.id.btn_crop_16_9) {
            this.selectedButton.setSelected(false);
            v.setSelected(true);
            this.selectedButton = v;
            path = "16:9";
            this.cropView.setFixedAspectRatio(true);
            this.cropView.setAspectRatio(16, 9);
            this.cropWidth=355;
            this.cropHeight=200;
        } else if (v.getId() == R.id.btn_crop_9_16) {
            this.selectedButton.setSelected(false);
            v.setSelected(true);
            this.selectedButton = v;
            path = "9:16";
            this.cropView.setFixedAspectRatio(true);
            this.cropView.setAspectRatio(9, 16);
            this.cropWidth=200;
            this.cropHeight=355;
        } else if (v.getId() == R.id.btn_crop_4_5) {
            this.selectedButton.setSelected(false);
            v.setSelected(true);
            this.selectedButton = v;
            path = "4:5";
            this.cropView.setFixedAspectRatio(true);
            this.cropView.setAspectRatio(4, 5);
            this.cropWidth=200;
            this.cropHeight=250;
        }
        // For any other id, path stays null and the event is still reported with null.
        ResourceEventCollector.reportEvent(this.context, "editpage_item_action_click", "crop",
                path);
    }

}
