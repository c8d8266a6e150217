/*
 * Adds text stickers to the stamp engine. addText creates a sticker through the shared sticker
 * manager, then sizes, styles and colours it. The setters later restyle whichever sticker is on
 * top. Touch handling and the editing flag only forward to the stamp engine, so drawing into the
 * photo on confirm is inherited unchanged.
 */
package com.cydelor.advanceditor.photoedit.font.engine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.photoedit.enhance.menu.StickWidget;
import com.cydelor.advanceditor.photoedit.stamp.engine.StampPresenter;
import com.cydelor.common.ui.editor.BaseWidget;
import com.cydelor.common.utils.DensityUtil;

/**
 * Engine of the text panel: text stickers over the photo, drawn into it on confirm.
 */
public class FontEditEngine extends StampPresenter {

    public FontEditEngine(Context context, EditPage page) {
        super(context, page);
    }

    /** Adds a text sticker; false when the sticker limit is reached. */
    public boolean addText(String text, Typeface typeface, int color) {
        // Lays the stickers out against the current photo rectangle before the new one is placed.
        refresh();
        if (!stickManager.addTextStick(text, 1f)) {
            return false;
        }
        // The new sticker is now the top one, so this call and the next two style it; 30 dp is
        // converted to pixels for the screen density.
        setTextSize(text, DensityUtil.dp2px(context, 30));
        setTypeface(typeface);
        setColor(color);
        return true;
    }

    /** Text size of the selected (top) text, about its centre. */
    private void setTextSize(String text, float size) {
        // Called only right after a sticker was added, so top is not null here, unlike in setColor
        // and setText.
        StickWidget top = stickManager.getTopStick();
        BaseWidget widget = top.getWidget();
        float width = widget.getWidth();
        float height = widget.getHeight();
        widget.setTextSize(size);
        // Moves by half the size change on each axis so the centre stays put; e.g. a width growing
        // from 200 to 260 moves it left by 30.
        widget.move((width - widget.getWidth()) / 2, (height - widget.getHeight()) / 2);
        top.setText(text); // its border and handles follow the new size
    }

    /** Typeface of the selected (top) text. */
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            stickManager.setTopTypeface(typeface);
        }
    }

    /** Colour of the selected (top) text. */
    public void setColor(int color) {
        StickWidget top = stickManager.getTopStick();
        if (top != null) {
            top.getWidget().setColor(color);
        }
    }

    /** Replaces the selected (top) text. */
    public void setText(String text) {
        StickWidget top = stickManager.getTopStick();
        if (top != null) {
            top.setText(text);
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    public void setEditing(boolean editing) {
        setActive(editing);
    }

    public boolean isEditing() {
        return isActive();
    }
}
