/*
 * Blur editing panel. It inflates a bottom bar with off, radial and linear buttons and lays a
 * BlurView and a BlurMaskView over the photo. When the editor has a bitmap, these layers replace
 * the display view. The mask view takes touches and hands the finished mask through
 * BlurMaskListener to onMaskReady, which passes it to the blur view. On confirm with blur enabled,
 * the blurred result goes into a new bitmap that becomes the editor's bitmap. The calls in
 * setupPanel have a set order: views are inflated and added before they are looked up or wired.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.advanceditor.filter.blur.view.BlurView;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.blur.BlurMaskView;

/**
 *
 * 类描述：模糊
 */
public class EditorViewBlur extends PhotoEditorViewBase implements View.OnClickListener {

    private TextView offButton, radialButton, linearButton;
    private BlurView blurView;
    private BlurMaskView maskView;
    /**
     * The editor's bitmap as it was at setup; it sets the mask size and the output size. It stays
     * null when wireBlur returns early.
     */
    private Bitmap previewBitmap;

    public EditorViewBlur(Context context, EditPage editor) {
        super(context, editor, 42);
        setupPanel();
    }

    public EditorViewBlur(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPanel();
    }

    private void setSelectedMode(int layoutId) {
        // Each button is selected only when its id matches; an unknown id deselects all three.
        this.offButton.setSelected((layoutId == R.id.tv_blur_off));
        this.radialButton.setSelected((layoutId == R.id.tv_blur_radial));
        this.linearButton.setSelected((layoutId == R.id.tv_blur_linear));
    }

    /**
     *
     * addBlurViews描述：添加BlurView和BlurMaskView到布局中
     */
    private void addBlurViews() {
        this.blurView = new BlurView(this.context);
        // -1 is MATCH_PARENT, and rule 2 is RelativeLayout.ABOVE, so the layer ends at the top of
        // the bottom panel.
        RelativeLayout.LayoutParams lp_blur_View = new RelativeLayout.LayoutParams(-1, -1);
        lp_blur_View.addRule(2, R.id.editor_panel_bottom);
        this.blurView.setVisibility(View.GONE);
        // Index 0 puts the blur layer behind all other children; the mask at index 1 lies over it
        // and gets touches first.
        addView(this.blurView, 0, lp_blur_View);
        this.maskView = new BlurMaskView(this.context);
        RelativeLayout.LayoutParams lp_mask_View = new RelativeLayout.LayoutParams(-1, -1);
        lp_mask_View.addRule(2, R.id.editor_panel_bottom);
        this.maskView.setVisibility(View.GONE);
        addView(this.maskView, 1, lp_mask_View);
    }

    private void setupPanel() {
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_blur_bottom,
                this.bottomPanel);
        // The bottom bar is inflated first so that initViews and the findViewById calls below can
        // find its buttons.
        updateLayoutHeights();
        initViews();
        // The layers must exist before wireBlur gives them the bitmap.
        addBlurViews();
        if (handleBack()) {
            fallbackInit();
        }
        wireBlur();
        // Scaling is turned off on the base display view.
        this.displayView.setEnableScaled(false);
        this.offButton = (TextView) findViewById(R.id.tv_blur_off);
        this.radialButton = (TextView) findViewById(R.id.tv_blur_radial);
        this.linearButton = (TextView) findViewById(R.id.tv_blur_linear);
        this.offButton.setOnClickListener(this);
        this.radialButton.setOnClickListener(this);
        this.linearButton.setOnClickListener(this);
        // The panel opens in off mode.
        setSelectedMode(R.id.tv_blur_off);
    }

    private void fallbackInit() {
        this.editor.release();
    }

    /**
     * The blur and mask layers show the photo in place of the display view; the mask reports its
     * shape to the blur view.
     */
    private void wireBlur() {
        // Without an editor or a bitmap, the layers stay hidden and the display view stays
        // visible.
        if (this.editor == null || this.editor.getBitmap() == null) {
            return;
        }
        this.previewBitmap = this.editor.getBitmap();
        this.maskView.setBitmapSize(previewBitmap.getWidth(), previewBitmap.getHeight());
        this.maskView.setOnTouchUpListener(new BlurMaskListener(this));
        this.blurView.setImage(previewBitmap);
        this.blurView.setVisibility(View.VISIBLE);
        this.maskView.setVisibility(View.VISIBLE);
        // The display view is hidden so that only the blur layers show the photo.
        this.displayView.setVisibility(View.GONE);
    }

    void onMaskReady(Bitmap mask) {
        this.blurView.setMaskImage(mask);
        // A null mask switches the effect off; any other mask switches it on.
        this.blurView.setOpenBlurEffect(mask != null);
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
    }

    /**
     *
     * isProcessing描述：此处的processing表示有正在模糊的操作
     */
    @Override
    public boolean isProcessing() {
        // The panel counts as processing when the mask has blur enabled, or when the base class
        // reports processing.
        return (((this.maskView != null) && this.maskView.isBlurEnabled()) || super.isProcessing());
    }

    @Override
    public void onBeforeConfirm() {
        // With no blur to apply, confirm goes ahead with the editor's bitmap unchanged.
        if (!isProcessing()) {
            super.handleConfirm(0);
            return;
        }
        // An ARGB_8888 bitmap the size of the preview is passed to blurView.loadImage and then
        // made the editor's bitmap.
        Bitmap localBitmap = Bitmap.createBitmap(this.previewBitmap.getWidth(),
                this.previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.blurView.loadImage(localBitmap);
        this.editor.setBitmap(localBitmap);
        // The activity is notified of the new bitmap before confirm runs.
        this.editor.getActivity().notifyChanged();
        super.handleConfirm(0);
    }

    @Override
    protected void initViews() {
        // Cancel and confirm use their own listener classes rather than this view's onClick.
        findViewById(R.id.editor_button_cancel).setOnClickListener(new BlurCancelListener(this));

        // Ripple backgrounds are set only on API 21 and later, where ripple drawables exist.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.editor_button_cancel).setBackgroundResource(
                    R.drawable.adedit_ripple_round_faceditor_bg);
        }
        findViewById(R.id.editor_button_confirm).setOnClickListener(new BlurHideListener(this));
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.editor_button_confirm).setBackgroundResource(
                    R.drawable.adedit_ripple_round_faceditor_bg);
        }
    }

    /*
     * 设置模糊模式
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        setSelectedMode(id);
        // Radial maps to 1, linear to 2, and any other id, off included, to 0; the event label
        // below follows the same choice.
        int type = (id == R.id.tv_blur_radial) ? 1
                : (id == R.id.tv_blur_linear) ? 2 : 0;
        this.maskView.setBlurType(type);
        String str;
        str = (id == R.id.tv_blur_radial) ? "radial"
                : (id == R.id.tv_blur_linear) ? "linear" : "off";
        reportAction(str);
    }

    @Override
    protected void setOriginal(boolean state) {
        // The original button is shown whenever this is called.
        this.originalButton.setVisibility(View.VISIBLE);
        if (state) {
            // While the original is shown the effect is off; after that it comes back only if the
            // mask has blur enabled.
            this.blurView.setOpenBlurEffect(false);
            this.originalButton.setBackgroundResource(R.drawable.adedit_but_original_pressed);
        } else {
            this.blurView.setOpenBlurEffect(this.maskView.isBlurEnabled());
            this.originalButton.setBackgroundResource(R.drawable.adedit_but_original_normal);
        }
    }

    private void reportAction(String action) {
        // Reports the chosen mode under the "blur" item of the edit-page click event.
        ResourceEventCollector.reportEvent(this.context, "editpage_item_action_click", "blur",
                action);
    }
}
