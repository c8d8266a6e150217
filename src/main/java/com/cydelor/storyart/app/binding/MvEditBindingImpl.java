/*
 * Binds one layout's views to an MvEditorViewModel by observing four LiveData values from it. Each
 * change sets one bit in a dirty mask, and executeBindings takes a snapshot of that mask and
 * refreshes only the views whose inputs changed. Clicks on six views go through
 * PositionClickListener instances into onItemClick, which picks a model method by source id.
 * setViewModel and invalidateAll mark everything dirty, while onFieldChange marks single bits. All
 * access to the mask is synchronized on the instance, so a change that arrives during a bind pass
 * sets its bit again for the next pass.
 */
package com.cydelor.storyart.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.cydelor.mvengine.AnimationView;
import com.cydelor.storyart.app.MvEditorViewModel;
import com.cydelor.storyart.app.click.PositionClickListener;
import com.cydelor.storyart.app.mv.MusicPanal;
import com.cydelor.storyart.app.mv.MvSelectPhotoAdjustView;
import com.cydelor.storyart.app.vm.Status;
import com.cydelor.storyart.app.vm.VisibilityUtil;

import instagram.story.collage.maker.R;

/**
 * Acts as the click callback itself, so one onItemClick serves all six listeners built in the
 * constructor.
 */
public class MvEditBindingImpl extends MvEditBinding implements PositionClickListener.ItemClickCallback {
    /**
     * No included layouts, so mapBindings has nothing nested to bind.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to fixed slots in the bindings array for views that have an id but no binding
     * expression. These slot numbers are the indices the private constructor casts from.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_bottom, 8);
        sViewsWithIds.put(R.id.layout_image_adjust, 9);
        sViewsWithIds.put(R.id.mv_watermark_editor_rl, 10);
        sViewsWithIds.put(R.id.mv_watermark_iv_rl, 11);
        sViewsWithIds.put(R.id.music_panel_mg, 12);
        sViewsWithIds.put(R.id.iv_nloading, 13);
    }

    // one bit per observed field (0x1-0x8), the view model (0x10) and a full rebind (0x20)
    private long mDirtyFlags;
    /**
     * Root view from slot 0; it is kept only so its tag can be cleared.
     */
    private final RelativeLayout mboundView0;
    /**
     * Listeners are created once and reused, so each rebind attaches the same instances again.
     */
    private final View.OnClickListener mCallback28;
    private final View.OnClickListener mCallback27;
    private final View.OnClickListener mCallback25;
    private final View.OnClickListener mCallback24;
    private final View.OnClickListener mCallback26;
    private final View.OnClickListener mCallback23;

    /**
     * mapBindings walks root and fills a 14-entry array, slots 0 to 13, which the private
     * constructor then unpacks.
     */
    public MvEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private MvEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field order in the super call must match the base constructor; ivNloading comes from slot
        // 13 and the panels from slots 8 to 12, which carry ids but no expressions.
        super(bindingComponent, root, 4, (ImageView) bindings[1], (ImageView) bindings[3], (ImageView) bindings[2], (ImageView) bindings[13], (ImageView) bindings[5], (LinearLayout) bindings[8], (MvSelectPhotoAdjustView) bindings[9], (MusicPanal) bindings[12], (AnimationView) bindings[4], (ImageView) bindings[6], (RelativeLayout) bindings[10], (RelativeLayout) bindings[11], (ImageView) bindings[7]);
        // Start fully dirty; invalidateAll at the end of the constructor replaces this with the
        // full-rebind bit alone.
        this.mDirtyFlags = -1;
        // Clearing the tags removes the markers that mapBindings used to locate these views.
        this.backIcon.setTag(null);
        this.saveIcon.setTag(null);
        this.filterIcon.setTag(null);
        this.pauseIcon.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mvAnimview.setTag(null);
        this.watermarkCloseIcon.setTag(null);
        this.collectIcon.setTag(null);
        // Tags the root with this binding so ViewDataBinding can get the binding back from the
        // view.
        setRootTag(root);
        // Source ids: 1 back, 2 filter, 3 save, 4 animation view (play/pause), 5 watermark close,
        // 6 collect;
        // they must match the cases in onItemClick.
        this.mCallback28 = new PositionClickListener(this, 5);
        this.mCallback27 = new PositionClickListener(this, 3);
        this.mCallback25 = new PositionClickListener(this, 1);
        this.mCallback24 = new PositionClickListener(this, 6);
        this.mCallback26 = new PositionClickListener(this, 4);
        this.mCallback23 = new PositionClickListener(this, 2);
        // Schedules the first executeBindings, so every view gets its values and listeners.
        invalidateAll();
    }

    /**
     * True from the moment a change sets a bit until executeBindings consumes the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Called when an observed LiveData changes. localFieldId is the slot given to
     * updateLiveDataRegistration in executeBindings, which is why each slot can be cast to its
     * known type here. Returning true makes the base class schedule a rebind, and unknown slots
     * return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVmEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeVmStatus((MutableLiveData<Status>) object, fieldId);
            case 2:
                return onChangeVmFlag((MutableLiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeVmCount((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 sets the bit; any other id leaves the mask alone and returns false, so
     * nothing is rebound. The three handlers below work the same way for bits 2, 4 and 8.
     */
    private boolean onChangeVmEnabled(MutableLiveData<Boolean> vmEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmStatus(MutableLiveData<Status> vmStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmFlag(MutableLiveData<Boolean> vmFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmCount(MutableLiveData<Integer> vmCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is in every mask below, so this forces a complete rebind including the
            // watermarkCloseIcon listener.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    /**
     * Stores the model, then marks bit 16 so the next pass fetches all four LiveData values from
     * it again, notifies property listeners and requests a rebind. With a null model, the next
     * pass drops all four observations and binds the defaults.
     */
    @Override
    public void setViewModel(MvEditorViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The snapshot and the reset happen together under the lock, so a change arriving while
        // views are being updated sets a fresh bit instead of being cleared.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Defaults that are bound when the model or a LiveData is null: false, null and 0.
        MutableLiveData<Boolean> vmEnabled = null;
        MutableLiveData<Status> vmStatus = null;
        boolean vmEnabledGetValue = false;
        Status vmStatusGetValue = null;
        MutableLiveData<Boolean> vmFlag = null;
        boolean vmFlagGetValue = false;
        int vmCountGetValue = 0;
        MutableLiveData<Integer> vmCount = null;
        MvEditorViewModel vmVmData = mViewModel;
        // Each inner mask is the value's own bit plus 16 and 32, so a model change or a full
        // rebind refetches all four values, while a single LiveData change refetches only its own.
        // Example: after only status changes the mask is 2. Then 2 & 50 is nonzero, so status is
        // read, while 2 & 49, 2 & 52 and 2 & 56 are all zero.
        if ((dirtyFlags & 63) != 0) {
            if ((dirtyFlags & 49) != 0) {
                if (vmVmData != null) {
                    vmEnabled = vmVmData.getEnabled();
                }

                // Moves slot 0's observer onto the current LiveData and drops any observer on an
                // earlier one; a null LiveData just drops it.
                updateLiveDataRegistration(0, vmEnabled);
                if (vmEnabled != null) {
                    // safeUnbox turns a null value into false, so an unset value makes the gated
                    // views unclickable.
                    vmEnabledGetValue = safeUnbox(vmEnabled.getValue());
                }
            }
            if ((dirtyFlags & 50) != 0) {
                if (vmVmData != null) {
                    vmStatus = vmVmData.getStatus();
                }

                updateLiveDataRegistration(1, vmStatus);
                if (vmStatus != null) {
                    // Status is passed on without unboxing, so it stays null when the model or its
                    // value is absent.
                    vmStatusGetValue = vmStatus.getValue();
                }
            }
            if ((dirtyFlags & 52) != 0) {
                if (vmVmData != null) {
                    vmFlag = vmVmData.getCollected();
                }
                updateLiveDataRegistration(2, vmFlag);
                if (vmFlag != null) {
                    vmFlagGetValue = safeUnbox(vmFlag.getValue());
                }
            }
            if ((dirtyFlags & 56) != 0) {
                if (vmVmData != null) {
                    // The unlock state drives the save icon's image level below; it is 0 when
                    // absent.
                    vmCount = vmVmData.getUnlockState();
                }
                updateLiveDataRegistration(3, vmCount);
                if (vmCount != null) {
                    vmCountGetValue = safeUnbox(vmCount.getValue());
                }
            }

        }

        // ViewBindingAdapter.setOnClick sets the listener and then sets the view's clickable flag
        // from the value.
        if ((dirtyFlags & 49) != 0) {
            // One enabled value gates the click listeners of back, save, filter, the animation view
            // and collect together; watermarkCloseIcon is not gated.
            ViewBindingAdapter.setOnClick(this.backIcon, this.mCallback25, vmEnabledGetValue);
            ViewBindingAdapter.setOnClick(this.saveIcon, this.mCallback27, vmEnabledGetValue);
            ViewBindingAdapter.setOnClick(this.filterIcon, this.mCallback23, vmEnabledGetValue);
            ViewBindingAdapter.setOnClick(this.mvAnimview, this.mCallback26, vmEnabledGetValue);
            ViewBindingAdapter.setOnClick(this.collectIcon, this.mCallback24, vmEnabledGetValue);
        }
        if ((dirtyFlags & 56) != 0) {

            // The save icon's image level follows the unlock state (0 locked, 1 usable); a missing
            // value binds as 0.
            MvEditorViewModel.ViewBindings.bindImageLevel(this.saveIcon, vmCountGetValue);
        }
        if ((dirtyFlags & 50) != 0) {

            // pauseIcon visibility is recomputed on each status change, and statusToVisibility
            // also receives null when no model is set.
            this.pauseIcon.setVisibility(VisibilityUtil.statusToVisibility(vmStatusGetValue));
        }
        if ((dirtyFlags & 32) != 0) {

            // The watermark close click is attached only on a full rebind and does not depend on the
            // enabled value.
            this.watermarkCloseIcon.setOnClickListener(this.mCallback28);
        }
        if ((dirtyFlags & 52) != 0) {

            // The collect icon's selected state follows getCollected, and is false when unset.
            MvEditorViewModel.ViewBindings.bindSelected(this.collectIcon, vmFlagGetValue);
        }
    }

    // callback impls
    @Override
    public final void onItemClick(int sourceId, View view) {
        // vmVmData
        MvEditorViewModel vmVmData = mViewModel;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull = false;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull3 = false;

        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull4 = false;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull1 = false;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull5 = false;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull2 = false;
        // mViewModel is read at click time, so clicks go to whichever model is current. With no
        // model every case does nothing, and unknown source ids fall through without effect.
        switch (sourceId) {
            case 1: {
                vmVmDataJavaLangObjectNull = (vmVmData != null);
                // inline: vmVmData.onBackClick()
                if (vmVmDataJavaLangObjectNull) {
                    vmVmData.onBackClick();
                }
                break;
            }
            case 2: {
                vmVmDataJavaLangObjectNull3 = (vmVmData != null);
                // inline: vmVmData.onFilterClick()
                if (vmVmDataJavaLangObjectNull3) {
                    vmVmData.onFilterClick();
                }
                break;
            }
            case 3: {
                vmVmDataJavaLangObjectNull1 = (vmVmData != null);
                // inline: vmVmData.onSaveClick()
                if (vmVmDataJavaLangObjectNull1) {
                    vmVmData.onSaveClick();
                }
                break;
            }
            // Source 4 belongs to the animation view, so tapping the animation itself toggles
            // playback.
            case 4: {
                vmVmDataJavaLangObjectNull2 = (vmVmData != null);
                // inline: vmVmData.togglePlay()
                if (vmVmDataJavaLangObjectNull2) {
                    vmVmData.togglePlay();
                }
                break;
            }
            case 5: {
                vmVmDataJavaLangObjectNull4 = (vmVmData != null);
                // inline: vmVmData.onWatermarkClick()
                if (vmVmDataJavaLangObjectNull4) {
                    vmVmData.onWatermarkClick();
                }
                break;
            }
            case 6: {
                vmVmDataJavaLangObjectNull5 = (vmVmData != null);
                // inline: vmVmData.toggleCollect()
                if (vmVmDataJavaLangObjectNull5) {
                    vmVmData.toggleCollect();
                }
                break;
            }
        }
    }

}
