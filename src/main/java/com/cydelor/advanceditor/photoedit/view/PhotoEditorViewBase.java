/*
 * Base panel for photo edit modes, built on EditorViewBase. It takes the engine as a
 * PhotoEditorModel held in editor, inflates its own layout, and wires cancel and confirm to
 * BaseCancelListener and BaseConfirmListener. It also drives the show-original toggle. It offers
 * finishConfirm for panels that apply their result to the engine themselves.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.b.BitmapEditor;
import com.cydelor.advanceditor.editbase.view.EditorViewBase;
import com.cydelor.advanceditor.photoedit.PhotoEditorModel;
import com.cydelor.advanceditor.photoedit.R;

public class PhotoEditorViewBase extends EditorViewBase {

    /**
     * Edit engine specify instance. Avoid force cast everywhere.
     */
    protected PhotoEditorModel editor;

    public PhotoEditorViewBase(Context context,
                               EditPage editPage,
                               int editMode) {
        super(context, editPage, editMode);

        // engine comes from the superclass. This cast throws ClassCastException if engine is not a
        // PhotoEditorModel.
        editor = (PhotoEditorModel) engine;

        init();
    }

    public PhotoEditorViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This constructor never assigns editor, so it stays null; setOriginal checks for that.
        init();
    }

    /**
     * EditorViewBase's own initViews is private, so this class's cancel/confirm wiring runs here.
     */
    private void init() {
        initViews();
    }

    @Override
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), R.layout.adedit_photo_edit_view_base, this);
    }

    protected void initViews() {
        findViewById(R.id.editor_button_cancel).setOnClickListener(new BaseCancelListener(this));
        // Ripple backgrounds are set only on API 21 and later. Older devices keep the background
        // they already have.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.editor_button_cancel).setBackgroundResource(R.drawable.adedit_ripple_round_faceditor_bg);
        }
        findViewById(R.id.editor_button_confirm).setOnClickListener(new BaseConfirmListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.editor_button_confirm).setBackgroundResource(R.drawable.adedit_ripple_round_faceditor_bg);
        }
    }

    @Override
    protected void setOriginal(boolean isOriginal) {
        // Returns before touching any view when there is no engine, as after the attribute-set
        // constructor.
        if (editor == null) {
            return;
        }

        originalButton.setVisibility(VISIBLE);

        if (isOriginal) {
            originalButton.setBackgroundResource(R.drawable.adedit_but_original_pressed);
            originalLabel.setVisibility(VISIBLE);
            overlayPanel.setVisibility(INVISIBLE);
        } else {
            originalButton.setBackgroundResource(R.drawable.adedit_but_original_normal);
            originalLabel.setVisibility(GONE);
            overlayPanel.setVisibility(VISIBLE);
        }

        // The engine switches first. displayView is then invalidated so it redraws with the chosen
        // image.
        editor.showOriginal(isOriginal);
        displayView.invalidate();
    }

    /**
     * Ends a confirm whose result the panel already gave to the engine: the engine's apply wrote it
     * to the page, now the listener hears confirm (0).
     */
    protected void finishConfirm() {
        // Code 0 marks a confirm, where the cancel handlers pass -1.
        handleConfirm(0);
    }

    @Override
    protected BitmapEditor createEngine(EditPage page) {
        return new PhotoEditorModel(context, page);
    }
}
