/*
 * Abstract data-binding base that keeps thirteen views of one layout as final public fields, plus
 * a slot for an MvEditorViewModel. MvEditBindingImpl passes the views to the constructor and
 * implements setViewModel.
 */
package com.cydelor.storyart.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.cydelor.mvengine.AnimationView;
import com.cydelor.storyart.app.MvEditorViewModel;
import com.cydelor.storyart.app.mv.MusicPanal;
import com.cydelor.storyart.app.mv.MvSelectPhotoAdjustView;

public abstract class MvEditBinding extends ViewDataBinding {
    public final ImageView backIcon;
    public final ImageView saveIcon;
    public final ImageView filterIcon;
    public final ImageView ivNloading;
    public final ImageView pauseIcon;
    public final LinearLayout bottomPanel;
    public final MvSelectPhotoAdjustView photoAdjustView;
    public final MusicPanal musicPanelMg;
    public final AnimationView mvAnimview;
    public final ImageView watermarkCloseIcon;
    public final RelativeLayout mvWatermarkEditorRl;
    public final RelativeLayout mvWatermarkIvRl;
    public final ImageView collectIcon;
    /**
     * Stays null until the subclass's setViewModel assigns it, because nothing in this class sets
     * it; the subclass reads it both when binding and when handling clicks.
     */
    protected MvEditorViewModel mViewModel;

    /**
     * Each view is assigned exactly once here, so arguments must come in this parameter order.
     * Eight of them are ImageViews, so a swapped argument would still compile. _localFieldCount is
     * passed to ViewDataBinding as the number of observed-value slots.
     */
    protected MvEditBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backIcon, ImageView saveIcon, ImageView filterIcon, ImageView ivNloading, ImageView pauseIcon, LinearLayout bottomPanel, MvSelectPhotoAdjustView photoAdjustView, MusicPanal musicPanelMg, AnimationView mvAnimview, ImageView watermarkCloseIcon, RelativeLayout mvWatermarkEditorRl, RelativeLayout mvWatermarkIvRl, ImageView collectIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.saveIcon = saveIcon;
        this.filterIcon = filterIcon;
        this.ivNloading = ivNloading;
        this.pauseIcon = pauseIcon;
        this.bottomPanel = bottomPanel;
        this.photoAdjustView = photoAdjustView;
        this.musicPanelMg = musicPanelMg;
        this.mvAnimview = mvAnimview;
        this.watermarkCloseIcon = watermarkCloseIcon;
        this.mvWatermarkEditorRl = mvWatermarkEditorRl;
        this.mvWatermarkIvRl = mvWatermarkIvRl;
        this.collectIcon = collectIcon;
    }

    /**
     * MvEditBindingImpl stores the model, marks every value dirty and requests a rebind.
     */
    public abstract void setViewModel(MvEditorViewModel viewModel);
}
