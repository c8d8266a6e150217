/*
 * Holds references to eight views of one layout plus two variables, a view model and a music
 * panel, which subclasses store through the abstract setters. MusicPanelBindingImpl reads
 * mMusicPanel each time one of its click listeners fires.
 */
package com.cydelor.storyart.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.MvEditorViewModel;
import com.cydelor.storyart.app.mv.MusicPanal;
import com.cydelor.storyart.music.view.MusicAdjustView;

public abstract class MusicPanelBinding extends ViewDataBinding {

    public final FrameLayout musicFrameLayout;
    public final ImageView cancelView;
    public final ImageView confirmView;
    public final ImageView ivMusicIcon;
    public final LinearLayout bottomLayout;
    public final TextView musicNameTip;
    public final RecyclerView musicRecyclerView;
    public final MusicAdjustView musicAdjustView;
    /**
     * Protected so the subclass setter can assign it directly. It stays null until setViewModel is
     * called, and getViewModel returns whatever was set last.
     */
    protected MvEditorViewModel mViewModel;

    protected MusicPanal mMusicPanel;

    /**
     * Parameters follow the fields' declared order, not alphabetical order, so subclasses pass the
     * frame layout first and the adjust view last.
     */
    protected MusicPanelBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout musicFrameLayout
        , ImageView cancelView, ImageView confirmView, ImageView ivMusicIcon, LinearLayout bottomLayout
        , TextView musicNameTip, RecyclerView musicRecyclerView, MusicAdjustView musicAdjustView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.musicFrameLayout = musicFrameLayout;
        this.cancelView = cancelView;
        this.confirmView = confirmView;
        this.ivMusicIcon = ivMusicIcon;
        this.bottomLayout = bottomLayout;
        this.musicNameTip = musicNameTip;
        this.musicRecyclerView = musicRecyclerView;
        this.musicAdjustView = musicAdjustView;
    }

    public abstract void setViewModel(MvEditorViewModel viewModel);
    public MvEditorViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * There is no getter for the panel; subclasses read mMusicPanel directly.
     */
    public abstract void setMusicPanel(MusicPanal musicPanel);
}
