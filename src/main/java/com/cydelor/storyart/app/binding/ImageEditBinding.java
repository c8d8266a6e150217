/*
 * Holds final, public references to 33 views of one layout, so callers reach them without any
 * lookup. ImageEditBindingImpl fills every field through the protected constructor once
 * ViewDataBinding has mapped the view tree. No variables or binding logic are declared, so the
 * whole state is fixed at construction. The fields come in matching layout, button-view and
 * indicator-view triples for filter, blur, adjust, noise and vignette.
 */
package com.cydelor.storyart.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.cydelor.advanceditor.photoedit.filter.TouchControlView;
import com.cydelor.storyart.video.VideoProgressSeekBar;
import com.cydelor.storyart.view.RenderLayout;

/**
 * Abstract so that the view lookup stays in the subclass. It adds only this field set to
 * ViewDataBinding and inherits the rebind machinery unchanged.
 */
public abstract class ImageEditBinding extends ViewDataBinding {

    /**
     * Each field is assigned exactly once, in the constructor. Because the fields are final,
     * pointing one at a different view needs a new binding, and a null passed in stays null for
     * the binding's life.
     */
    public final ImageView adjustNewTagView;
    public final RelativeLayout bottomPanelMenuLayout;
    public final RelativeLayout contentImageLayout;
    public final ImageView editAdjustIndicatorView;
    public final ImageView editAdjustView;
    public final ImageView editBlurIndicatorView;
    public final ImageView editBlurView;
    public final ImageView editFilterIndicatorView;
    public final ImageView editFilterView;
    public final LinearLayout editMenuLayout;
    public final ImageView editNoiseIndicatorView;
    public final ImageView editNoiseView;
    public final ImageView editVignetteIndicatorView;
    public final ImageView editVignetteView;
    public final ImageView filterEditBackView;
    public final ImageView filterEditConfirmView;
    public final ImageView filterEditLockedConfirmView;
    /**
     * ImageEditBindingImpl casts slot 7 of the mapped array to this type, so the view with that id
     * must be a TouchControlView or a subclass, or construction throws ClassCastException.
     */
    public final TouchControlView filterTouchView;
    public final FrameLayout flSubMenu;
    public final ImageView imageEditCompareView;
    public final RelativeLayout imageEditCompareViewRl;
    public final ImageView imageEditRotateView;
    public final RelativeLayout layoutAdjust;
    public final RelativeLayout layoutBlur;
    public final RelativeLayout layoutFilter;
    public final RelativeLayout layoutNoise;
    public final RelativeLayout layoutVignette;
    public final ImageView noiseNewTagView;
    public final RelativeLayout topBarLayout;
    /**
     * Filled from slot 9, R.id.video_filter_seekbar, which must therefore be a
     * VideoProgressSeekBar.
     */
    public final VideoProgressSeekBar videoFilterSeekbar;
    public final RelativeLayout videoFilterSeekbarRl;
    /**
     * Filled from slot 6, R.id.view_render_layout, cast to RenderLayout.
     */
    public final RenderLayout viewRenderLayout;
    public final ImageView vignetteNewTagView;

    /**
     * Parameters follow alphabetical field order, and callers must match it exactly. Most
     * parameters are ImageView or RelativeLayout, so swapping two of the same type still compiles
     * but wires the wrong view. For example, editBlurView is the seventh view argument, and
     * ImageEditBindingImpl passes bindings[18] there, the slot of R.id.edit_blur_view.
     */
    protected ImageEditBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView adjustNewTagView
        , RelativeLayout bottomPanelMenuLayout, RelativeLayout contentImageLayout
        , ImageView editAdjustIndicatorView, ImageView editAdjustView, ImageView editBlurIndicatorView
        , ImageView editBlurView, ImageView editFilterIndicatorView, ImageView editFilterView
        , LinearLayout editMenuLayout, ImageView editNoiseIndicatorView, ImageView editNoiseView
        , ImageView editVignetteIndicatorView, ImageView editVignetteView, ImageView filterEditBackView
        , ImageView filterEditConfirmView, ImageView filterEditLockedConfirmView, TouchControlView filterTouchView
        , FrameLayout flSubMenu, ImageView imageEditCompareView, RelativeLayout imageEditCompareViewRl
        , ImageView imageEditRotateView, RelativeLayout layoutAdjust, RelativeLayout layoutBlur
        , RelativeLayout layoutFilter, RelativeLayout layoutNoise, RelativeLayout layoutVignette
        , ImageView noiseNewTagView, RelativeLayout topBarLayout, VideoProgressSeekBar videoFilterSeekbar
        , RelativeLayout videoFilterSeekbarRl, RenderLayout viewRenderLayout, ImageView vignetteNewTagView) {
        // _localFieldCount sizes the base class's table of observed fields. ImageEditBindingImpl
        // passes 0 because nothing here is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.adjustNewTagView = adjustNewTagView;
        this.bottomPanelMenuLayout = bottomPanelMenuLayout;
        this.contentImageLayout = contentImageLayout;
        this.editAdjustIndicatorView = editAdjustIndicatorView;
        this.editAdjustView = editAdjustView;
        this.editBlurIndicatorView = editBlurIndicatorView;
        this.editBlurView = editBlurView;
        this.editFilterIndicatorView = editFilterIndicatorView;
        this.editFilterView = editFilterView;
        this.editMenuLayout = editMenuLayout;
        this.editNoiseIndicatorView = editNoiseIndicatorView;
        this.editNoiseView = editNoiseView;
        this.editVignetteIndicatorView = editVignetteIndicatorView;
        this.editVignetteView = editVignetteView;
        this.filterEditBackView = filterEditBackView;
        this.filterEditConfirmView = filterEditConfirmView;
        this.filterEditLockedConfirmView = filterEditLockedConfirmView;
        this.filterTouchView = filterTouchView;
        this.flSubMenu = flSubMenu;
        this.imageEditCompareView = imageEditCompareView;
        this.imageEditCompareViewRl = imageEditCompareViewRl;
        this.imageEditRotateView = imageEditRotateView;
        this.layoutAdjust = layoutAdjust;
        this.layoutBlur = layoutBlur;
        this.layoutFilter = layoutFilter;
        this.layoutNoise = layoutNoise;
        this.layoutVignette = layoutVignette;
        this.noiseNewTagView = noiseNewTagView;
        this.topBarLayout = topBarLayout;
        this.videoFilterSeekbar = videoFilterSeekbar;
        this.videoFilterSeekbarRl = videoFilterSeekbarRl;
        this.viewRenderLayout = viewRenderLayout;
        this.vignetteNewTagView = vignetteNewTagView;
    }
}
