/*
 * Adds stickers on top of the photo editor model. A StickManager positions the stickers over the
 * photo's fitted rectangle in view pixels. Touches go to the stickers only while editable and
 * while the original is not shown, and draw paints them above the photo. confirm maps them back
 * through the inverse fit matrix into a full-resolution copy of the photo and replaces the bitmap.
 * refresh has to run whenever the size or the photo changes, which setSize and the add methods do.
 */
package com.cydelor.advanceditor.photoedit.stamp.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.photoedit.PhotoEditorModel;
import com.cydelor.advanceditor.photoedit.enhance.menu.StickManager;
import com.cydelor.advanceditor.photoedit.enhance.menu.StickWidget;

/**
 * Engine of the stamp panel: stickers (up to 10) placed over the photo in view pixels, and on
 * confirm drawn into the photo at its own resolution.
 */
public class StampPresenter extends PhotoEditorModel {
    protected final StickManager stickManager;
    /** Name of the last stamp added (for events). */
    public String stampName;
    /**
     * editable gates touches, while active records whether the stickers are in use; each setter
     * also passes its flag on to the top sticker's state.
     */
    private boolean editable = true;
    private boolean active = false;
    private final RectF container = new RectF();

    public StampPresenter(Context context, EditPage page) {
        super(context, page);
        stickManager = new StickManager(context);
    }

    /** The view side of the presenter: itself (stampName, refresh). */
    public StampPresenter getStampView() {
        return this;
    }

    /** Lays the stickers out again over the photo's place on screen. */
    public void refresh() {
        RectF rect = getStickContainer();
        // The same rectangle goes in as both arguments; it is the reused container field, so it
        // changes on every later call.
        stickManager.setBounds(rect, rect);
    }

    /** The photo's rectangle in view pixels. */
    public RectF getStickContainer() {
        container.set(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        // Maps the photo's pixel bounds through the fit matrix; e.g. with a fit scale of 0.27, a
        // 4000x3000 photo becomes 1080x810 at its offset on screen.
        getFitMatrix(bitmap).mapRect(container);
        return container;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        refresh();
    }

    public boolean addStick(StickWidget stick) {
        refresh();
        return stickManager.addStick(stick, 1f);
    }

    public boolean addBitmap(Bitmap bitmap) {
        refresh();
        return stickManager.addBitmapStick(bitmap, 1f);
    }

    public int getStickCount() {
        return stickManager.getStickCount();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        stickManager.setTopStickState(editable, true);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        stickManager.setTopStickState(active, true);
    }

    public void activate() {
        setActive(true);
    }

    /** Gives a touch (in view pixels) to the stickers; false when none takes it. */
    public boolean handleTouch(MotionEvent event) {
        if (!editable || showOriginal) {
            return false;
        }
        boolean handled = stickManager.onTouchEvent(event);
        // A handled touch marks the presenter active but leaves the top sticker's state alone,
        // unlike setActive.
        if (handled) {
            active = true;
        }
        return handled;
    }

    public boolean isOriginalShown() {
        return showOriginal;
    }

    public void hideOriginal() {
        setShowOriginal(false);
        setEditable(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!showOriginal && visible) {
            canvas.save();
            // With no matrix, the stickers are drawn in plain view pixels, where they were placed.
            if (matrix != null) {
                canvas.concat(matrix);
            }
            stickManager.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the stickers (without their menus) into a copy of the photo and takes it as the result.
     */
    public void confirm() {
        // With no photo or no stickers nothing changes, and the photo stays the same instance.
        if (bitmap == null || stickManager.getStickCount() == 0) {
            return;
        }
        // Draws on a mutable ARGB copy, so the current photo is untouched until setBitmap replaces
        // it.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix toBitmap = new Matrix();
        // The inverse fit turns view pixels into photo pixels; e.g. with a fit scale of 0.27, a
        // sticker 100 px wide on screen draws about 370 px wide.
        getFitMatrix(bitmap).invert(toBitmap);
        canvas.concat(toBitmap);
        stickManager.drawContent(canvas);
        setBitmap(result);
        // Cleared after drawing so the stickers are not painted again over the new photo or by a
        // later confirm.
        stickManager.clearStickers();
    }
}
