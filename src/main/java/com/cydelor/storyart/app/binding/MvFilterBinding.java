/*
 * Abstract data-binding base that holds fifteen views of one layout as final public fields, plus
 * two Boolean LiveData variables. A concrete binding passes the views to the constructor and must
 * implement the two setters; nothing here observes the LiveData values or binds them.
 */
package com.cydelor.storyart.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.cydelor.storyart.app.mv.MvFilterListView;
import com.cydelor.storyart.app.mv.MvFilterPhotoLayout;
import com.cydelor.storyart.app.mv.MvFilterRenderLayout;
import com.cydelor.storyart.app.mv.MvTmpRenderLayout;
import com.cydelor.storyart.video.VideoProgressSeekBar;

public abstract class MvFilterBinding extends ViewDataBinding {
    public final ConstraintLayout filterContainer;
    public final ImageView closeIcon;
    public final ImageView confirmIcon;
    public final ConstraintLayout photoContainer;
    public final ImageView leftIcon;
    public final ImageView ivNloading;
    public final MvFilterListView mvFilterListView;
    public final MvFilterPhotoLayout photoLayout;
    public final VideoProgressSeekBar mvFilterSeekbar;
    public final MvFilterRenderLayout renderLayout;
    public final MvTmpRenderLayout tmpRenderLayout;
    public final ConstraintLayout topContainer;
    public final TextView titleText;
    public final TextView timeText;
    public final View divider;
    /**
     * Protected so the implementing class can read them. They stay null until a subclass assigns
     * them, because this class never sets them.
     */
    protected LiveData<Boolean> mPlayingLiveData;
    protected LiveData<Boolean> mLoadingLiveData;

    /**
     * Every view is assigned once, in this parameter order. Four ImageViews, three
     * ConstraintLayouts and two TextViews share types, so a swapped argument would still compile.
     */
    protected MvFilterBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout filterContainer, ImageView closeIcon, ImageView confirmIcon, ConstraintLayout photoContainer, ImageView leftIcon, ImageView ivNloading, MvFilterListView mvFilterListView, MvFilterPhotoLayout photoLayout, VideoProgressSeekBar mvFilterSeekbar, MvFilterRenderLayout renderLayout, MvTmpRenderLayout tmpRenderLayout, ConstraintLayout topContainer, TextView titleText, TextView timeText, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterContainer = filterContainer;
        this.closeIcon = closeIcon;
        this.confirmIcon = confirmIcon;
        this.photoContainer = photoContainer;
        this.leftIcon = leftIcon;
        this.ivNloading = ivNloading;
        this.mvFilterListView = mvFilterListView;
        this.photoLayout = photoLayout;
        this.mvFilterSeekbar = mvFilterSeekbar;
        this.renderLayout = renderLayout;
        this.tmpRenderLayout = tmpRenderLayout;
        this.topContainer = topContainer;
        this.titleText = titleText;
        this.timeText = timeText;
        this.divider = divider;
    }

    /**
     * The implementing class decides how the playing flag is stored and what it updates.
     */
    public abstract void setPlayingLiveData(LiveData<Boolean> playingLiveData);

    /**
     * Same contract as setPlayingLiveData, for the loading flag.
     */
    public abstract void setLoadingLiveData(LiveData<Boolean> loadingLiveData);
}
