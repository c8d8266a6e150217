/*
 * Reacts to a font choice by scrolling the font list to the chosen position when the list exists,
 * then calling the panel's applyTypeface; the position itself is only logged and used for
 * scrolling.
 */
package com.cydelor.storyart.view;

import android.util.Log;

import com.cydelor.storyart.adapter.FontAdapter;

class TypefaceClickListener2 implements FontAdapter.OnFontSelectedListener {

    final NewStoryEditPanal panel;

    TypefaceClickListener2(NewStoryEditPanal newStoryEditPanal) {
        this.panel = newStoryEditPanal;
    }

    @Override
    public void onFontSelected(int position) {
        Log.d("NewStoryEditPanal", "typeface onClick position : " + position);
        if (panel.fontList != null) {
            panel.fontList.scrollToPosition(position);
        }

        panel.applyTypeface();
    }
}
