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

/**
 * Base binding for the MV editor layout; the view fields are final and set once in the
 * constructor.
 */
public abstract class MvEditBinding extends ViewDataBinding {
    public final ImageView backIcon;
    public final ImageView playIcon;
    public final ImageView muteIcon;
    public final ImageView cropIcon;
    public final ImageView deleteIcon;
    public final LinearLayout bottomPanel;
    public final MvSelectPhotoAdjustView photoAdjustView;
    public final MusicPanal musicPanel;
    public final AnimationView animationPreview;
    public final ImageView previewIcon;
    public final RelativeLayout topPanel;
    public final RelativeLayout bottomLayout;
    public final ImageView fullscreenIcon;
    /**
     * Written only through setViewModel; a null model leaves every click a no-op and
     * LiveData-driven values at their defaults.
     */
    protected MvEditorViewModel mViewModel;

    protected MvEditBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backIcon, ImageView playIcon, ImageView muteIcon, ImageView cropIcon, ImageView deleteIcon, LinearLayout bottomPanel, MvSelectPhotoAdjustView photoAdjustView, MusicPanal musicPanel, AnimationView animationPreview, ImageView previewIcon, RelativeLayout topPanel, RelativeLayout bottomLayout, ImageView fullscreenIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.playIcon = playIcon;
        this.muteIcon = muteIcon;
        this.cropIcon = cropIcon;
        this.deleteIcon = deleteIcon;
        this.bottomPanel = bottomPanel;
        this.photoAdjustView = photoAdjustView;
        this.musicPanel = musicPanel;
        this.animationPreview = animationPreview;
        this.previewIcon = previewIcon;
        this.topPanel = topPanel;
        this.bottomLayout = bottomLayout;
        this.fullscreenIcon = fullscreenIcon;
    }

    /**
     * Implementations record the model, mark it dirty and request a rebind; views update on the
     * next binding pass.
     */
    public abstract void setViewModel(MvEditorViewModel viewModel);
}
