/*
 * Replaces the base layout and the engine: createEngine supplies a FontEditEngine, which the
 * constructor reads back from engine. Submitting text adds one sticker or rewrites the one already
 * placed. The font list and the colour bar restyle that sticker and the input field. confirmEdit
 * first checks whether the selected font is unlocked and may defer to the resource manager;
 * onFontUnlocked then marks the font unlocked and confirms again. onBeforeConfirm draws the text
 * into the photo.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.b.BitmapEditor;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.network.UnlockUtils;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.font.ColorSeekBar;
import com.cydelor.advanceditor.photoedit.font.FontAdapter;
import com.cydelor.advanceditor.photoedit.font.engine.FontEditEngine;

/**
 * Text panel (mode 21): typed text placed as a movable sticker, its font from the font list
 * (asset and downloaded fonts) and its colour from the colour bar; confirm draws it into the photo,
 * after the unlock of a paid font.
 */
public class EditorViewFont extends PhotoEditorViewBase
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    RecyclerView fontListView;
    FontAdapter fontAdapter;
    /** True while a text sticker is on the photo (font taps then restyle it). */
    boolean isEditing = false;
    private FontEditEngine fontEngine;
    private EditText input;
    private ColorSeekBar colorSeekBar;
    /**
     * Starts as white; every colour bar change replaces it, and new text stickers take it.
     */
    private int color = Color.WHITE;
    /**
     * Set only to true and never reset in this class, so once a font is unlocked, later confirms
     * skip the lock check.
     */
    private boolean fontUnlocked = false;

    public EditorViewFont(Context context, EditPage page) {
        super(context, page, 21);
        // The cast holds because createEngine in this class builds a FontEditEngine.
        fontEngine = (FontEditEngine) engine;
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_font_bottom, this.bottomPanel);
        updateLayoutHeights();
        fontListView = (RecyclerView) findViewById(R.id.editor_text_recyclerview);
        fontListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        fontAdapter = new FontAdapter(context, new FontScrollListener(this));
        fontListView.setAdapter(fontAdapter);
        colorSeekBar = (ColorSeekBar) findViewById(R.id.color_seekbar);
        colorSeekBar.setOnSeekBarChangeListener(this);
        input = (EditText) findViewById(R.id.edt_font_edit_input);
        findViewById(R.id.iv_font_edit_submit).setOnClickListener(this);
    }

    @Override
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_view_base_font, this);
    }

    @Override
    protected BitmapEditor createEngine(EditPage page) {
        return new FontEditEngine(context, page);
    }

    @Override
    public void setResourceListener(ResourceManager listener) {
        super.setResourceListener(listener);
        fontAdapter.setResourceCallback(listener);
    }

    /** Submit: the typed text becomes a sticker, or replaces the text of the one placed. */
    @Override
    public void onClick(View v) {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Only one text sticker is used: the first submit adds it, and later submits only change
        // its text, keeping its font and colour.
        if (fontEngine.getStickCount() == 0) {
            fontEngine.addText(text, fontAdapter.getSelectedTypeface(), color);
        } else {
            fontEngine.setText(text);
        }
        // Read from the count, so an add refused at the sticker limit leaves isEditing false.
        isEditing = fontEngine.getStickCount() > 0;
        displayView.invalidate();
    }

    /** Puts the selected font on the placed text. */
    void refreshFont() {
        fontEngine.setTypeface(fontAdapter.getSelectedTypeface());
        displayView.invalidate();
    }

    /** With no text placed yet, the typed text is shown in the selected font. */
    void showFontPreview() {
        // Only the input field changes here; the sticker keeps its typeface until refreshFont
        // runs.
        input.setTypeface(fontAdapter.getSelectedTypeface());
    }

    /** A paid font was unlocked for this edit: confirm again. */
    void onFontUnlocked() {
        fontUnlocked = true;
        refreshFont();
        confirmEdit();
    }

    /**
     * A locked font (share type 2 or 3, not unlocked, not VIP) asks the resource manager first;
     * the text is drawn into the photo only once it is unlocked.
     */
    @Override
    public void confirmEdit() {
        String name = fontAdapter.getSelectedName();
        // The type is looked up by the font's name; types 2 and 3 are treated as locked below.
        int type = ResourceOrderUtils.getShareType(12, name);
        // Any one of these makes the font usable: unlocked in this panel, unlocked earlier, or the
        // VIP setting.
        boolean locked = (type == 2 || type == 3) && !fontUnlocked
                && !UnlockUtils.isResourceUnlocked(context, name)
                && !EditConfig.getInstance().isVipAds();
        // With no sticker placed there is nothing to draw, so a locked font does not block the
        // base confirm.
        if (locked && fontEngine.getStickCount() > 0) {
            // If the listener is missing or refuses, the method returns without confirming.
            if (resourceListener != null && resourceListener.canUse(editMode, 2)) {
                resourceListener.loadResources(false, new FontItemCallback(this, -1));
            }
            return;
        }
        super.confirmEdit();
    }

    @Override
    public void onBeforeConfirm() {
        // Draws the placed text into the photo; nothing changes when no sticker is placed.
        fontEngine.confirm();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes made from code also recolour the thumb, the sticker and
        // the input text.
        color = Color.parseColor(colorSeekBar.getColorHex(progress));
        colorSeekBar.setThumb(colorSeekBar.getArrowDrawable(context, progress));
        fontEngine.setColor(color);
        input.setTextColor(color);
        displayView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
