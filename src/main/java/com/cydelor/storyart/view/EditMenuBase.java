/*
 * Base for the editor's pop-up menus. The constructor stores the context and EditorManager, then
 * calls initViews and initListeners in that order. Subclasses report item taps through
 * itemClickListener and may override the show, hide and destroy hooks.
 */
package com.cydelor.storyart.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.cydelor.storyart.filter.EditorManager;

public abstract class EditMenuBase extends FrameLayout {

    protected EditorManager editorManager;
    protected Context context;
    public OnMenuItemClickListener itemClickListener;
    protected OnMenuCloseListener closeListener;

    public EditMenuBase(Context context, EditorManager editorManager) {
        super(context);
        this.editorManager = editorManager;
        this.context = context;

        // These run from the base constructor, before any field initialisers in a subclass.
        // Subclass fields set that way are still null or zero here, and only context and
        // editorManager are ready to use.
        initViews();
        initListeners();
    }

    protected abstract void initViews();


    protected abstract void initListeners();

    public void setEditorManager(EditorManager editorManager) {
        this.editorManager = editorManager;
    }

    public void setOnMenuCloseListener(OnMenuCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does nothing by default; subclasses override the show, hide and destroy hooks as needed.
     */
    public void onMenuShow() { }


    public void onMenuHide() { }

    public void onMenuDestroy() {}


    public interface OnMenuItemClickListener {
        /**
         * tag identifies the item, value carries its setting, and params holds any extra
         * arguments.
         */
        void onMenuItemClick(int tag, int value, Object... params);
    }

    public interface OnMenuCloseListener {

    }

}
