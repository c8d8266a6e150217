/*
 * Binds two LiveData<Boolean> values to two icons. The playing value picks the confirm icon's
 * drawable, and the loading value goes to MvEditorViewModel.ViewBindings.bindSelected for the left
 * icon. Each setter registers its LiveData under a local field id; a change reported through
 * onFieldChange sets that id's dirty bit, and executeBindings redraws only the icons whose bits
 * are set. Bit 0x1 stands for playing, 0x2 for loading and 0x4 for a full invalidation. The icon
 * fields and LiveData fields are inherited from MvFilterBinding.
 */
package com.cydelor.storyart.app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.cydelor.storyart.app.MvEditorViewModel;
import com.cydelor.storyart.app.mv.MvFilterListView;
import com.cydelor.storyart.app.mv.MvFilterPhotoLayout;
import com.cydelor.storyart.app.mv.MvFilterRenderLayout;
import com.cydelor.storyart.app.mv.MvTmpRenderLayout;
import com.cydelor.storyart.video.VideoProgressSeekBar;

import instagram.story.collage.maker.R;

public class MvFilterEditBindingImpl extends MvFilterBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 have no id entry, so mapBindings finds them by layout tag. The constructor
        // later clears the tags of confirmIcon and leftIcon, the two views this class updates.
        sViewsWithIds.put(R.id.top_layout, 3);
        sViewsWithIds.put(R.id.filter_edit_back_view, 4);
        // This id comes from another module's R class, so renaming it there breaks this table.
        sViewsWithIds.put(com.cydelor.mediabridgelib.R.id.tv_title, 5);
        sViewsWithIds.put(R.id.filter_layout, 6);
        sViewsWithIds.put(R.id.bottom_layout, 7);
        sViewsWithIds.put(R.id.mv_filter_list_view, 8);
        sViewsWithIds.put(R.id.view_line, 9);
        sViewsWithIds.put(R.id.tv_apply_all, 10);
        sViewsWithIds.put(R.id.mv_filter_seekbar, 11);
        sViewsWithIds.put(R.id.mv_filter_photo_layout, 12);
        sViewsWithIds.put(R.id.tmp_render_layout, 13);
        sViewsWithIds.put(R.id.render_layout, 14);
        sViewsWithIds.put(R.id.iv_nloading, 15);
    }
    // bits of the bindings that still have to be executed
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mRootLayout;

    public MvFilterEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 covers the root at slot 0 plus slots 1 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private MvFilterEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed LiveData fields, matching local ids 0 and 1 handled in onFieldChange.
        super(bindingComponent, root, 2
            , (ConstraintLayout) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[6]
            , (ImageView) bindings[2]
            , (ImageView) bindings[15]
            , (MvFilterListView) bindings[8]
            , (MvFilterPhotoLayout) bindings[12]
            , (VideoProgressSeekBar) bindings[11]
            , (MvFilterRenderLayout) bindings[14]
            , (MvTmpRenderLayout) bindings[13]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (View) bindings[9]
            );
        this.confirmIcon.setTag(null);
        this.leftIcon.setTag(null);
        // The root must be a ConstraintLayout, or this cast throws.
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bit no single setter sets; executeBindings() tests 0x5 and 0x6, so it redraws both
                // icons on first bind.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the LiveData registered by setPlayingLiveData, and id 1 is the one
                // registered by setLoadingLiveData.
                return onLockedChanged((LiveData<Boolean>) variable, fieldId);
            case 1 :
                return onEnabledChanged((LiveData<Boolean>) variable, fieldId);
        }
        return false;
    }
    private boolean onLockedChanged(LiveData<Boolean> LockedLiveData, int fieldId) {
        // A LiveData change arrives with fieldId 0. Returning true tells the base class to
        // schedule a rebind; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledChanged(LiveData<Boolean> EnabledLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPlayingLiveData(LiveData<Boolean> PlayingLiveData) {
        // Moves observation from the old LiveData to the new one under local id 0. The binding
        // observes it only once a lifecycle owner has been set on it.
        updateLiveDataRegistration(0, PlayingLiveData);
        this.mPlayingLiveData = PlayingLiveData;
        synchronized(this) {
            // The bit is set even when the same LiveData is passed again, so the confirm icon is
            // recomputed on the next rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setLoadingLiveData(LiveData<Boolean> LoadingLiveData) {
        // Local id 1 pairs with case 1 in onFieldChange and with bit 0x2.
        updateLiveDataRegistration(1, LoadingLiveData);
        this.mLoadingLiveData = LoadingLiveData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<Boolean> PlayingLiveData = mPlayingLiveData;
        LiveData<Boolean> LoadingLiveData = mLoadingLiveData;

        boolean playing = false;
        Drawable confirmIconDrawable = null;
        boolean loading = false;
        int confirmIconDrawableRes = 0;

        long confirmIconDirtyFlags = dirtyFlags & 0x5L;
        if (confirmIconDirtyFlags != 0L) {
            // A null LiveData or a null value unboxes to false, so the confirm icon falls back to
            // edit_confirm_selector.
            playing = ViewDataBinding.safeUnbox((PlayingLiveData != null) ? PlayingLiveData.getValue() : null);
            if (confirmIconDirtyFlags != 0) {
                if (playing) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Playing true picks adedit_top_confirm_locked_selector; false picks
            // edit_confirm_selector.
            if (playing) {
                confirmIconDrawableRes = R.drawable.adedit_top_confirm_locked_selector;
            }
            else {
                confirmIconDrawableRes = R.drawable.edit_confirm_selector;
            }
            // The drawable is resolved through confirmIcon's own context.
            confirmIconDrawable = ViewDataBinding.getDrawableFromResource(confirmIcon, confirmIconDrawableRes);
        }

        // A new loading value goes through onEnabledChanged, which sets 0x2. Here 0x2 & 0x5 is 0,
        // so the confirm icon is left alone, while 0x2 & 0x6 is 2, so only the left icon is
        // rebound.
        long leftIconDirtyFlags = dirtyFlags & 0x6L;
        if (leftIconDirtyFlags != 0L) {
            loading = ViewDataBinding.safeUnbox((LoadingLiveData != null) ? LoadingLiveData.getValue() : null);
        }
        // This repeats the 0x5 test because confirmIconDrawable is still null when that test
        // fails, so the setter must stay inside this branch.
        if ((dirtyFlags & 0x5L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.confirmIcon, confirmIconDrawable);
        }
        if (leftIconDirtyFlags != 0) {
            MvEditorViewModel.ViewBindings.bindSelected(this.leftIcon, loading);
        }
    }
}
