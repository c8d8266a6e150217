/*
 * Binds a layout's views to a CollectionViewModel by observing four LiveData values from it:
 * selected count, title, item count and select mode. Each change sets one dirty bit.
 * executeBindings takes a snapshot of the mask, refetches only the values whose bits are set, and
 * updates visibility, text, clickability and icons from them. Five views send clicks through
 * PositionClickListener into onItemClick, which calls either the model or its behavior action.
 * setViewModel and invalidateAll mark all values dirty, so the next pass rebinds everything.
 */
package com.cydelor.storyart.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.click.PositionClickListener;
import com.cydelor.storyart.app.vm.BehaviorAction;
import com.cydelor.storyart.app.vm.CollectionViewModel;
import com.cydelor.storyart.app.vm.VisibilityUtil;

import instagram.story.collage.maker.R;

/**
 * Serves as the click callback for all five listeners and dispatches by source id.
 */
public class PhotoPickerBindingImpl extends PhotoPickerBinding implements PositionClickListener.ItemClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 7 and 8 hold views that carry ids but no binding expressions; the constructor casts
     * them from those indices.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.top_layout, 7);
        sViewsWithIds.put(R.id.recyclerview, 8);
    }

    // one bit per observed field (0x1-0x8), the view model (0x10) and a full rebind (0x20)
    private long mDirtyFlags;
    /**
     * Root from slot 0; it is kept only so its tag can be cleared.
     */
    private final RelativeLayout mboundView0;
    private final View.OnClickListener mCallback22;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback20;
    private final View.OnClickListener mCallback18;
    private final View.OnClickListener mCallback21;

    /**
     * mapBindings fills a nine-entry array, slots 0 to 8, indexed as the private constructor
     * expects.
     */
    public PhotoPickerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private PhotoPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping in this call: 6 emptyHint, 5 btnMakework, 4 confirmText, 8 recyclerview, 1
        // leftIcon, 3 rightIcon, 7 bottomBar, 2 counterText. The 4 is the number of observed
        // LiveData slots.
        super(bindingComponent, root, 4, (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[4], (RecyclerView) bindings[8], (ImageView) bindings[1], (ImageView) bindings[3], (RelativeLayout) bindings[7], (TextView) bindings[2]);
        // The invalidateAll call at the end of the constructor replaces this with the full-rebind
        // bit.
        this.mDirtyFlags = -1;
        this.emptyHint.setTag(null);
        this.btnMakework.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.confirmText.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.counterText.setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // The second argument is the source id that onItemClick switches on, so each listener's id
        // must match a case there: 1 left icon (back), 2 right icon (delete mode on), 3 confirm
        // (delete mode off), 4 make-work button, 5 delete-selected text.
        this.mCallback22 = new PositionClickListener(this, 4);
        this.mCallback19 = new PositionClickListener(this, 2);
        this.mCallback20 = new PositionClickListener(this, 5);
        this.mCallback18 = new PositionClickListener(this, 3);
        this.mCallback21 = new PositionClickListener(this, 1);
        // Requests the first bind pass, which also attaches the fixed listeners.
        invalidateAll();
    }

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
     * Slot numbers pair with the updateLiveDataRegistration calls in executeBindings: 0 selected
     * count, 1 title, 2 item count, 3 select mode. The casts here depend on that pairing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVmCount((MutableLiveData<Integer>) object, fieldId);
            case 1:
                return onChangeVmTitle((MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeVmLoading((MutableLiveData<Integer>) object, fieldId);
            case 3:
                return onChangeVmFlag((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Sets bit 1 only for fieldId 0; other ids return false and trigger no rebind. The next three
     * handlers set bits 2, 4 and 8 the same way.
     */
    private boolean onChangeVmCount(MutableLiveData<Integer> vmCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmTitle(MutableLiveData<String> vmTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmLoading(MutableLiveData<Integer> vmLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVmFlag(MutableLiveData<Boolean> vmFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 32 is part of every mask in executeBindings, so this refetches all four values and also
     * reattaches the four listeners that are set only on a full rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    /**
     * Marks bit 16 so every LiveData is fetched again from the new model. It then notifies
     * property listeners and requests a rebind; a null model drops all four observations on the
     * next pass.
     */
    @Override
    public void setViewModel(CollectionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Read and reset under one lock, so a change that arrives mid-pass sets a new bit for the
        // following pass.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CollectionViewModel vmJavaLangObjectNull = this.mViewModel;
        MutableLiveData<Integer> vmCount = null;
        int vmLoadingGetValue = 0;
        boolean vmLoadingIsLoadingJavaLangIntegerVmLoadingGetValue = false;
        String vmTitleGetValue = null;
        MutableLiveData<Integer> vmLoading = null;
        MutableLiveData<String> vmTitle = null;
        int vmCountGetValue = 0;
        boolean vmCountNotIsNotDataJavaLangIntegerVmCountGetValue = false;
        boolean vmFlagGetValue = false;

        MutableLiveData<Boolean> vmFlag = null;
        boolean vmFlagBoolJavaLangBooleanVmFlagGetValue = false;
        // Each inner mask is that value's bit plus 16 and 32. Example: toggling select mode sets
        // only bit 8. Then 8 & 56 is nonzero while 8 & 49, 8 & 50 and 8 & 52 are zero, so only the
        // select-mode fetch and its visibility updates run.
        if ((dirtyFlags & 63) != 0) {
            if ((dirtyFlags & 49) != 0) {
                if (vmJavaLangObjectNull != null) {
                    vmCount = vmJavaLangObjectNull.getSelectedCount();
                }
                // Moves slot 0's observer to the current LiveData; null drops it.
                updateLiveDataRegistration(0, vmCount);

                if (vmCount != null) {
                    vmCountGetValue = safeUnbox(vmCount.getValue());
                }
                // With no model or no value the count stays 0, and isPositive of that count
                // decides below whether emptyHint is clickable.
                vmCountNotIsNotDataJavaLangIntegerVmCountGetValue = VisibilityUtil.isPositive(vmCountGetValue);
            }
            if ((dirtyFlags & 50) != 0) {
                if (vmJavaLangObjectNull != null) {
                    vmTitle = vmJavaLangObjectNull.getTitle();
                }
                updateLiveDataRegistration(1, vmTitle);

                if (vmTitle != null) {
                    vmTitleGetValue = vmTitle.getValue();
                }
            }



            if ((dirtyFlags & 52) != 0) {
                if (vmJavaLangObjectNull != null) {
                    // Despite the local's name, this is getItemCount; it drives both btnMakework's
                    // visibility and the delete icon.
                    vmLoading = vmJavaLangObjectNull.getItemCount();
                }
                updateLiveDataRegistration(2, vmLoading);

                if (vmLoading != null) {
                    vmLoadingGetValue = safeUnbox(vmLoading.getValue());
                }
                // Inverted, so btnMakework shows only while there are no items.
                vmLoadingIsLoadingJavaLangIntegerVmLoadingGetValue = !VisibilityUtil.isPositive(vmLoadingGetValue);

            }

            if ((dirtyFlags & 56) != 0) {
                if (vmJavaLangObjectNull != null) {
                    vmFlag = vmJavaLangObjectNull.getSelectMode();
                }
                updateLiveDataRegistration(3, vmFlag);

                if (vmFlag != null) {
                    vmFlagGetValue = safeUnbox(vmFlag.getValue());
                }
                // This is just the negated mode; the freshly boxed value is never null.
                vmFlagBoolJavaLangBooleanVmFlagGetValue = safeUnbox(Boolean.valueOf(!vmFlagGetValue));
            }

        }
        // emptyHint and confirmText are driven by the mode, and the other three by its negation,
        // so the two groups always get opposite booleans.
        if ((dirtyFlags & 56) != 0) {
            this.emptyHint.setVisibility(VisibilityUtil.booleanToVisibility(vmFlagGetValue));
            this.confirmText.setVisibility(VisibilityUtil.booleanToVisibility(vmFlagGetValue));
            this.leftIcon.setVisibility(VisibilityUtil.booleanToVisibility(vmFlagBoolJavaLangBooleanVmFlagGetValue));
            this.rightIcon.setVisibility(VisibilityUtil.booleanToVisibility(vmFlagBoolJavaLangBooleanVmFlagGetValue));
            this.counterText.setVisibility(VisibilityUtil.booleanToVisibility(vmFlagBoolJavaLangBooleanVmFlagGetValue));

        }
        if ((dirtyFlags & 49) != 0) {

            // emptyHint acts as the delete-selected control. Its text follows the selected count,
            // and it is clickable only while isPositive holds for that count.
            CollectionViewModel.CollectionBindings.bindCancelText(this.emptyHint, vmCountGetValue);
            ViewBindingAdapter.setOnClick(this.emptyHint, mCallback20, vmCountNotIsNotDataJavaLangIntegerVmCountGetValue);
        }
        // These four listeners depend on no observed value, so they are attached only on a full
        // rebind.
        if ((dirtyFlags & 32) != 0) {

            this.btnMakework.setOnClickListener(mCallback22);
            this.confirmText.setOnClickListener(mCallback18);
            this.leftIcon.setOnClickListener(mCallback21);
            this.rightIcon.setOnClickListener(mCallback19);
        }
        if ((dirtyFlags & 52) != 0) {
            this.btnMakework.setVisibility(VisibilityUtil.booleanToVisibility(vmLoadingIsLoadingJavaLangIntegerVmLoadingGetValue));
            // The delete icon is bound from the total item count, not the selected count.
            CollectionViewModel.CollectionBindings.bindDeleteButton(this.rightIcon, vmLoadingGetValue);
        }
        if ((dirtyFlags & 50) != 0) {

            // counterText shows the title value, passed through even when it is null.
            TextViewBindingAdapter.setText(this.counterText, vmTitleGetValue);
        }
    }

    // callback impls
    @Override
    public final void onItemClick(int sourceId, View view) {
        // vmVmData
        CollectionViewModel vmVmData = mViewModel;
        // vmVmData.getBehaviorAction()
        BehaviorAction vmVmDataA = null;
        // vmVmData
        CollectionViewModel vmVmData3 = mViewModel;
        // vmVmData
        CollectionViewModel vmVmData1 = mViewModel;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull = false;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull2 = false;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull1 = false;
        // vmVmData.getBehaviorAction() != null
        boolean vmVmDataAJavaLangObjectNull = false;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull3 = false;
        // vmVmData != null
        boolean vmVmDataJavaLangObjectNull4 = false;
        // mViewModel is read at click time. Every case does nothing when the model is null, and
        // unknown ids are ignored.
        switch (sourceId) {
            // The left icon (case 1) and the make-work button (case 4) both go through
            // getBehaviorAction and also do nothing when it returns null. Case 1 calls onExit and
            // case 4 calls onEnter.
            case 1: {
                vmVmDataJavaLangObjectNull = (vmVmData != null);
                // inline: vmVmData.getBehaviorAction()
                if (vmVmDataJavaLangObjectNull) {
                    vmVmDataA = vmVmData.getBehaviorAction();
                    vmVmDataAJavaLangObjectNull = (vmVmDataA != null);
                }
                // inline: vmVmDataA.onExit()
                if (vmVmDataAJavaLangObjectNull) {
                    vmVmDataA.onExit();
                }
                break;
            }
            // The right icon turns select mode on, and confirm (case 3) turns it off.
            case 2: {
                vmVmDataJavaLangObjectNull2 = (vmVmData3 != null);
                // inline: vmVmData3.updateSelectMode(true)
                if (vmVmDataJavaLangObjectNull2) {
                    vmVmData3.updateSelectMode(true);
                }
                break;
            }
            case 3: {
                vmVmDataJavaLangObjectNull1 = (vmVmData1 != null);
                // inline: vmVmData1.updateSelectMode(false)
                if (vmVmDataJavaLangObjectNull1) {
                    vmVmData1.updateSelectMode(false);
                }
                break;
            }
            case 4: {
                vmVmDataJavaLangObjectNull3 = (vmVmData != null);
                // inline: vmVmData.getBehaviorAction()
                if (vmVmDataJavaLangObjectNull3) {
                    vmVmDataA = vmVmData.getBehaviorAction();
                    vmVmDataAJavaLangObjectNull = (vmVmDataA != null);
                }
                // inline: vmVmDataA.onEnter()
                if (vmVmDataAJavaLangObjectNull) {
                    vmVmDataA.onEnter();
                }
                break;
            }
            // The emptyHint click asks the model to delete the selected items.
            case 5: {
                vmVmDataJavaLangObjectNull4 = (vmVmData != null);
                // inline: vmVmData.deleteItems()
                if (vmVmDataJavaLangObjectNull4) {
                    vmVmData.deleteItems();
                }
                break;
            }
        }
    }

}
