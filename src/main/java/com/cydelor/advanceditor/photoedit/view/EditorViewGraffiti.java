/*
 * Sets up the graffiti panel. A GraffitiView starts from the editor's current bitmap, sits beneath
 * the panel's other children and stands in for displayView. List picks go through
 * GraffitiIndexListener to selectGraffiti, which gives the view the item's thumbs, name and type.
 * The size, eraser, undo and redo buttons each have a listener class holding this panel. The view
 * reports finished strokes via onStrokeEnd, which keeps undo and redo enabled only when there is
 * something to undo or redo. Saving goes through doSave, which fits the drawing to the photo size
 * and commits it.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.graffiti.GraffitiAdapter;
import com.cydelor.advanceditor.photoedit.graffiti.GraffitiView;
import com.cydelor.common.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;

import shop.recommend.RecommendPresenter;

/**
 * Graffiti panel (mode 22): brushes and mosaic from the graffiti list drawn with the finger in
 * four sizes, an eraser, undo and redo; save merges the strokes into the photo after the paid
 * checks.
 */
public class EditorViewGraffiti extends PhotoEditorViewBase implements GraffitiView.StrokeCallback {
    /**
     * Brush widths in dp for the four size buttons, smallest first. They are converted to pixels
     * when a size is chosen.
     */
    private static final int[] PAINT_SIZES_DP = {8, 16, 24, 32};
    /**
     * Matches the mode passed to the base constructor.
     */
    final int featureId = 22;
    /** Unlock dialogs go through the page's resource manager. */
    final EditorViewGraffiti editorContext = this;
    final EditorViewGraffiti unlockChecker = this;
    /** Paid templates used in the current save attempt, by name, with their share type. */
    final Map<String, Integer> lockedTemplates = new HashMap<>();
    GraffitiView graffitiView;
    GraffitiAdapter resourceAdapter;
    RecyclerView resourceListView;
    /** 1-based index of the selected paint size. */
    int currentPaintSize = 2;
    /**
     * Filled in sizeIds order, so the button at index i stands for size i+1.
     */
    final View[] paintSizeButtons = new View[4];
    private View undoButton;
    private View redoButton;

    /** Shows the VIP and single-unlock prompts through a ResourceManager. */
    static class UnlockHandler {
        private final ResourceManager manager;

        UnlockHandler(ResourceManager manager) {
            this.manager = manager;
        }

        /**
         * several is passed straight through to loadResources; its effect is decided by the
         * manager.
         */
        void showVipDialog(boolean several, ResourceListener listener) {
            manager.loadResources(several, listener);
        }

        void showUnlockDialog(ResourceInfo info, ResourceListener listener) {
            manager.download(info, listener);
        }
    }

    public EditorViewGraffiti(Context context, EditPage page) {
        super(context, page, 22);
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_graffiti_bottom, this.bottomPanel);
        updateLayoutHeights();
        // Built in code, so no AttributeSet is given.
        graffitiView = new GraffitiView(context, null);
        // -2 is WRAP_CONTENT for both width and height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Index 0 places the view under the other children, so the bottom panel stays drawn on top
        // of it.
        addView(graffitiView, 0, lp);
        // The drawing starts from the current bitmap, which already holds earlier edits.
        graffitiView.setOrigBitmap(editor.getBitmap());
        graffitiView.setCallback(this);
        // The base preview is hidden because the graffiti view shows the photo itself.
        this.displayView.setVisibility(View.GONE);

        resourceListView = (RecyclerView) findViewById(R.id.graffiti_recyclerview);
        resourceListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        resourceAdapter = new GraffitiAdapter(context, new GraffitiIndexListener(this));
        resourceListView.setAdapter(resourceAdapter);

        int[] sizeIds = {R.id.paint_size_1, R.id.paint_size_2, R.id.paint_size_3, R.id.paint_size_4};
        for (int i = 0; i < sizeIds.length; i++) {
            paintSizeButtons[i] = findViewById(sizeIds[i]);
            // The listener receives the 1-based size number, not the array index.
            paintSizeButtons[i].setOnClickListener(new PaintSizeListener(this, i + 1));
        }
        // currentPaintSize is 1-based and the array is 0-based. The value 2 selects button index 1
        // and a 16 dp width.
        paintSizeButtons[currentPaintSize - 1].setSelected(true);
        setOnPaintSizeSelect(currentPaintSize - 1);
        findViewById(R.id.tv_eraser).setOnClickListener(new GraffitiModeListener(this));
        undoButton = findViewById(R.id.graffiti_previous_iv);
        redoButton = findViewById(R.id.graffiti_next_iv);
        undoButton.setOnClickListener(new GraffitiUndoListener(this));
        redoButton.setOnClickListener(new GraffitiRedoListener(this));
        // Pre-selects the first brush. If the list is empty, −1 clears the selection and stops
        // drawing.
        selectGraffiti(resourceAdapter.getItemCount() > 0 ? 0 : -1);
        // Sets the undo and redo buttons to what the view reports before any stroke is drawn.
        updateUndoState();

        // Recommendations are loaded only when the context is an Activity; any other context skips
        // them.
        if (context instanceof Activity) {
            RecommendPresenter presenter = new RecommendPresenter((Activity) context);
            presenter.setListener(new GraffitiResourceListener(this));
            presenter.loadRecommend(14);
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.editor_button_cancel).setOnClickListener(new BaseCancelListener(this));
        findViewById(R.id.editor_button_confirm).setOnClickListener(new GraffitiSaveClickListener(this));
    }

    @Override
    public void setResourceListener(ResourceManager listener) {
        super.setResourceListener(listener);
        // The same manager is handed to the adapter as its loader.
        resourceAdapter.setLoader(listener);
    }

    /** Null without a resource manager; then saving never asks to unlock. */
    UnlockHandler getUnlockHandler() {
        // A new handler around the current manager is built on every call.
        return resourceListener == null ? null : new UnlockHandler(resourceListener);
    }

    /** Whether the page lets this feature show the prompt of the given kind (1 unlock, 2 VIP). */
    boolean shouldShow(int feature, int kind) {
        // Returns false whenever no manager has been set.
        return resourceListener != null && resourceListener.canUse(feature, kind);
    }

    /** Paint size by index 0..3. */
    void setOnPaintSizeSelect(int index) {
        // index must be 0..3 or the array lookup throws. The dp value is converted to pixels for
        // the screen's density.
        graffitiView.setPaintWidth(DensityUtil.dp2px(context, PAINT_SIZES_DP[index]));
    }

    void onGraffitiItemSelected(int position) {
        selectGraffiti(position);
    }

    /** Brush from list item position; -1 clears the selection and stops drawing. */
    void selectGraffiti(int position) {
        if (position < 0) {
            resourceAdapter.clearSelection();
            // Mode −1 leaves the view with no brush, so touches draw nothing.
            graffitiView.setMode(-1);
            return;
        }
        // Thumbs, name and type all come from the same adapter position and must be set together.
        graffitiView.setThumb(resourceAdapter.getThumbs(position));
        graffitiView.setGraffitiName(resourceAdapter.getResourceName(position));
        graffitiView.setMode(resourceAdapter.getGraffitiType(position));
    }

    /** 0 is the eraser; other modes are the brush types of the list items. */
    void setMode(int mode) {
        graffitiView.setMode(mode);
    }

    /** Merges the strokes into the photo at its own size and confirms. */
    void doSave() {
        Bitmap merged = graffitiView.getGraffitiBitmap();
        Bitmap photo = editor.getBitmap();
        // The drawing may not match the photo's size, so it is scaled to fit. The identity check
        // skips scaling when the view returned the photo itself.
        if (merged != null && photo != null && merged != photo) {
            merged = Bitmap.createScaledBitmap(merged, photo.getWidth(), photo.getHeight(), true);
        }
        // If either bitmap is null, the drawing goes to the editor unscaled, and that may be null.
        editor.applyBitmap(merged);
        // The edit engine commits the change before the panel closes.
        editor.getEditEngine().apply();
        finishConfirm();
    }

    void updateUndoState() {
        // Called on open, after each stroke and after redo.
        undoButton.setEnabled(graffitiView.canUndo());
        redoButton.setEnabled(graffitiView.canRedo());
    }

    void refreshUndoState() {
        updateUndoState();
    }

    @Override
    public void onStrokeEnd() {
        updateUndoState();
    }

    @Override
    public void onStrokeStateChanged(boolean bStart) {
    }
}
