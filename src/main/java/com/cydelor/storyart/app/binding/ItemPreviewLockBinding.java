/*
 * Holds final references to four views of one layout. ItemPreviewLockBindingImpl assigns them
 * once, through the protected constructor, after mapping the view tree.
 */
package com.cydelor.storyart.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemPreviewLockBinding extends ViewDataBinding {

    public final FrameLayout delLayout;
    public final ImageView imgLock;
    public final ImageView imgPreview;
    public final TextView tagAnimation;

    /**
     * Arguments run in alphabetical field order. imgLock and imgPreview share a type, so swapping
     * them compiles but wires the wrong view.
     */
    protected ItemPreviewLockBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout delLayout
        , ImageView imgLock, ImageView imgPreview, TextView tagAnimation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.delLayout = delLayout;
        this.imgLock = imgLock;
        this.imgPreview = imgPreview;
        this.tagAnimation = tagAnimation;
    }
}
