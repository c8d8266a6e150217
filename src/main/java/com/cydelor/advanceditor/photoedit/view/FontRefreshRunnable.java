/*
 * Adapts the font editor's refreshFont into a Runnable that triggers one font refresh each time it
 * runs.
 */
package com.cydelor.advanceditor.photoedit.view;

class FontRefreshRunnable implements Runnable {
    final EditorViewFont font;

    FontRefreshRunnable(EditorViewFont ref){
        this.font = ref;
    }

    @Override
    public void run() {
        this.font.refreshFont();
    }
}
