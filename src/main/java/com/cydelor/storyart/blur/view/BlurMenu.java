/*
 * Runs the blur panel: three buttons pick off, radial or linear blur, and a mask view placed
 * behind the panel lets the user position the blur area. On show, the menu loads or creates the
 * BlurParam, registers it with the editor's parameters, fills in the bitmap size and sets up the
 * mask view. After that, the touch and layout listeners write the mask and view size into the same
 * param. A type change resets the mask and passes the param to the item click listener, while mask
 * edits notify the editor directly.
 */
package com.cydelor.storyart.blur.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.cydelor.storyart.R;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.blur.BlurParam;
import com.cydelor.storyart.blur.view.mask.BlurMaskView;
import com.cydelor.storyart.filter.EditorManager;
import com.cydelor.storyart.view.EditMenuBase;

/**
 * 模糊交互
 */
public class BlurMenu extends EditMenuBase implements View.OnClickListener {

    /**
     * Mask values x1, y1, x2, y2, mirrored in blurParam and handed to the mask view; they are
     * reset to zeros on a type change or when no saved param exists.
     */
    final float[] maskParameters = new float[4];
    BlurMaskView blurMaskView;
    BlurParam blurParam;
    private TextView offTextView;
    private TextView radialTextView;
    private TextView linearTextView;
    private final BlurMaskView.OnTouchUpListener maskTouchListener = new BlurMaskTouchListener(this);

    public BlurMenu(Context context, EditorManager editorManager) {
        super(context, editorManager);
    }

    private void addMaskView() {
        blurMaskView = new BlurMaskView(context);
        FrameLayout.LayoutParams maskViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskViewParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_144);
        maskViewParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        maskViewParams.rightMargin = maskViewParams.leftMargin;
        maskViewParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_55);
        blurMaskView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) findViewById(R.id.ll_bottom_blur).getParent();
        // Index 0 puts the mask view first among the parent's children, so later siblings such as
        // the bottom panel draw over it.
        parent.addView(blurMaskView, 0, maskViewParams);
    }

    private void resetMaskParameters() {
        maskParameters[0] = 0f;
        maskParameters[1] = 0f;
        maskParameters[2] = 0f;
        maskParameters[3] = 0f;
    }

    /**
     * Sends event code 6, the same code that a type change passes to the item click listener.
     */
    final void notifyBlurChanged() {
        // Update the edit status.
        editorManager.notifyListener(new int[]{6});
    }

    private void loadBlurParam() {
        blurParam = editorManager.getParameters().getBlur();
        // With no saved blur, starts with blur off, radius 6 and a zeroed mask; otherwise restores
        // the saved mask into the array.
        if (blurParam == null) {
            // Default value
            blurParam = new BlurParam();
            blurParam.setBlurType(0); // off
            blurParam.setBlurRadius(6f);

            resetMaskParameters();
        } else {
            // use last parameters
            maskParameters[0] = blurParam.getMaskX1();
            maskParameters[1] = blurParam.getMaskY1();
            maskParameters[2] = blurParam.getMaskX2();
            maskParameters[3] = blurParam.getMaskY2();
        }
    }

    public String getCurrentBlurName() {
        if(editorManager == null ||
                editorManager.getParameters() == null ||
                editorManager.getParameters().getBlur() == null) {
            return  "off";
        }
        // As a side effect, also replaces this menu's blurParam with the editor's current one.
        blurParam = editorManager.getParameters().getBlur();
        int blurTxt = blurParam.getBlurType();
        if(blurTxt == 1) {
            return  "radial";
        } else if(blurTxt == 2) {
            return "linear";
        }

        return "off";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        updateSelection(id);

        // 0: off, 1: radial, 2: linear
        int blurType;
        if (id == R.id.tv_blur_off) {
            blurType = 0;
        } else if (id == R.id.tv_blur_radial) {
            blurType = 1;
        } else if (id == R.id.tv_blur_linear) {
            blurType = 2;
        } else {
            blurType = 0;
        }

        if (blurType == 0) {
            AnalyticsHelper.logEvent(FacebookSdk.getApplicationContext(), "filterpage_blur_off_click");
        } else if (blurType == 1) {
            AnalyticsHelper.logEvent(FacebookSdk.getApplicationContext(), "filterpage_blur_radial_click");
        } else if (blurType == 2) {
            AnalyticsHelper.logEvent(FacebookSdk.getApplicationContext(), "filterpage_blur_linear_click");
        }

        // Picking the current type again stops here, after the button state and analytics event
        // are updated, so the mask is kept.
        if (blurParam.getBlurType() == blurType) {
            return;
        }

        // A new type starts with an empty mask in both the array and the param, and the mask view
        // receives null instead of saved values.
        resetMaskParameters();
        blurParam.setMaskX1(0f);
        blurParam.setMaskY1(0f);
        blurParam.setMaskX2(0f);
        blurParam.setMaskY2(0f);

        blurParam.setBlurType(blurType);
        blurMaskView.setBlurType(blurType, null);

        // Set the blur param.
        if (itemClickListener != null) {
            itemClickListener.onMenuItemClick(6, 0, blurParam);
        }
    }

    @Override
    protected void initViews() {
        FrameLayout.inflate(getContext(), R.layout.peditor_editor_panel_blur_bottom, this);
    }

    @Override
    protected void initListeners() {
        offTextView = (TextView) findViewById(R.id.tv_blur_off);
        radialTextView = (TextView) findViewById(R.id.tv_blur_radial);
        linearTextView = (TextView) findViewById(R.id.tv_blur_linear);

        offTextView.setOnClickListener(this);
        radialTextView.setOnClickListener(this);
        linearTextView.setOnClickListener(this);

        addMaskView();
    }

    @Override
    public void onMenuShow() {
        loadBlurParam();

        // set current item button.
        int buttonId = getBlurViewId(blurParam.getBlurType());
        updateSelection(buttonId);

        editorManager.getParameters().setBlur(blurParam);
        Bitmap srcBitmap = editorManager.getBitmap();
        // Without a source bitmap, the origin size stays as loaded, which is 0 for a new param.
        if (srcBitmap != null) {
            blurParam.setOriginWidth(srcBitmap.getWidth());
            blurParam.setOriginHeight(srcBitmap.getHeight());
        }

        // Adds a new one-shot listener on each show; it records the mask view's size into the
        // param after the next layout.
        blurMaskView.getViewTreeObserver().addOnGlobalLayoutListener(new BlurMenuLayoutListener(this));

        // Needs loadBlurParam and the origin size above to have run first, since it hands their
        // results to the view before showing it.
        blurMaskView.setBlurType(blurParam.getBlurType(), maskParameters);
        blurMaskView.setBitmapSize(blurParam.getOriginWidth(), blurParam.getOriginHeight());
        blurMaskView.setOnTouchUpListener(maskTouchListener);
        blurMaskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuHide() {
        super.onMenuHide();

        if (blurMaskView != null) {
            blurMaskView.release();
        }
    }

    /**
     * Any type other than 1 or 2 maps to the off button.
     */
    private int getBlurViewId(int blurType) {
        int id;
        if (blurType == 2) {
            id = R.id.tv_blur_linear;
        } else if (blurType == 1) {
            id = R.id.tv_blur_radial;
        } else {
            // default
            id = R.id.tv_blur_off;
        }
        return id;
    }

    /**
     * Selects at most one button; an id that matches none clears all three.
     */
    private void updateSelection(int selectedId) {
        offTextView.setSelected(selectedId == R.id.tv_blur_off);
        radialTextView.setSelected(selectedId == R.id.tv_blur_radial);
        linearTextView.setSelected(selectedId == R.id.tv_blur_linear);
    }
}
