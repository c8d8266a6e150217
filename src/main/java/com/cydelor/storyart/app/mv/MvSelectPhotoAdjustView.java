/*
 * Horizontal strip that shows the photos chosen for an MV template, with a selected-count tip, a
 * confirm button and, in read-only mode, a total-time tip. setAdapterData must run first: it
 * copies the elements, builds a PhotoAdapter2 and routes adapter actions back through
 * AdjustCallbackForwarder. Until then updateSelectedPhoto and updateElements do nothing. The view
 * keeps its own copy of the elements so the count tip and the analytics report can compare the
 * adapter's selected count with the total.
 */
package com.cydelor.storyart.app.mv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.analytics.AnalyticsHelper;

import instagram.story.collage.maker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MvSelectPhotoAdjustView extends FrameLayout {
    protected Context context;
    protected RecyclerView photoList;
    protected PhotoAdapter2 adapter;
    protected TextView countTip, sureButton, totalTimeTip;
    protected TextView selectNumberTip;

    /**
     * The view's own copy of the current elements; its size is the denominator in the count tip
     * and in the Is_full report.
     */
    protected List<StaticElement> elements = new ArrayList<>();
    OnEditPhotoClickListener editPhotoListener = null;
    OnSelectPhotoClickListener selectPhotoListener = null;

    public interface OnSelectPhotoClickListener {
        void onPhotosSelected(List<StaticElement> elements);
    }
    public interface OnEditPhotoClickListener {
        void onEditPhoto(int index);
    }

    public MvSelectPhotoAdjustView(Context context) {
        this(context, null);
    }

    public MvSelectPhotoAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MvSelectPhotoAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout into this FrameLayout and looks up the tips, the button and the list.
     * The constructor calls it, so an override in a subclass runs before that subclass's own
     * fields are initialised.
     */
    protected void initViews() {
        inflate(context, R.layout.mv_select_photo_view, this);
        selectNumberTip = this.findViewById(R.id.select_phot_tip_1);
        countTip = this.findViewById(R.id.select_phot_tip_2);
        totalTimeTip = this.findViewById(R.id.select_phot_tip_3);
        sureButton = this.findViewById(R.id.select_photo_sure);
        sureButton.setOnClickListener(new PhotoClearClickListener(this));
        photoList = this.findViewById(R.id.select_photo_rv_list);

        // 设置列表控件基本属性参数
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(layoutManager);
        // The dp_12 dimension, converted to pixels and truncated, is passed to
        // FirstItemOffsetDecoration together with this view.
        int offset = (int) context.getResources().getDimension(R.dimen.dp_12);
        FirstItemOffsetDecoration disposing = new FirstItemOffsetDecoration(this, offset);
        photoList.addItemDecoration(disposing);
    }

    /**
     * Null data leaves everything unchanged. Otherwise a new PhotoAdapter2 replaces any earlier
     * one and takes focusPosition as its selected index.
     */
    public void setAdapterData(List<StaticElement> data, boolean readonly, int focusPosition) {
        if (data == null) {
            return;
        }
        elements.clear();
        elements.addAll(data);
        String fmt = getResources().getString(R.string.mv_select_number_lint_format);
        // The format receives the element count as a string, so 5 elements put "5" into the
        // format's placeholder.
        String text = String.format(fmt, String.valueOf(data.size()));
        selectNumberTip.setText(text);
        adapter = new PhotoAdapter2(data, readonly);
        adapter.setSelectedPosition(focusPosition);
        // Read-only mode shows the total-time tip and keeps the confirm button INVISIBLE rather
        // than GONE, so it still takes space, shrunk to dp_16 high with a dp_2 top margin and half
        // that below. The cast requires the button's parent to be a RelativeLayout.
        if (readonly) {
            totalTimeTip.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sureButton.getLayoutParams();
            lp.height = (int) context.getResources().getDimension(R.dimen.dp_16);
            lp.topMargin = (int) context.getResources().getDimension(R.dimen.dp_2);
            lp.bottomMargin = lp.topMargin / 2;
            sureButton.setLayoutParams(lp);
        } else {
            totalTimeTip.setVisibility(View.GONE);
            sureButton.setVisibility(View.VISIBLE);
        }
        adapter.setOnItemActionListener(new AdjustCallbackForwarder(this));
        photoList.setAdapter(adapter);
        // Scrolls to the item one before the focus, e.g. focus 3 of 6 scrolls to 2. A focus of 0,
        // a negative focus, or one at or past the size skips scrolling.
        if (focusPosition > 0 && focusPosition < data.size()) {
            photoList.scrollToPosition(focusPosition - 1);
        }
        updateCountTip();
    }

    public void setOnEditPhotoClickListener(OnEditPhotoClickListener listener) {
        this.editPhotoListener = listener;
    }

    public void setOnSelectPhotoClickListener(OnSelectPhotoClickListener listener) {
        this.selectPhotoListener = listener;
    }

    /**
     * The value is divided by 1000 with integer truncation, so 7500 shows as "7".
     */
    public void setTotalTime(int duration) {
        String fmt = getResources().getString(R.string.editor_str_music_edit_total_tip);
        String value = String.valueOf(duration / 1000);
        totalTimeTip.setText(String.format(fmt, value));
    }

    /**
     * Logs MV_addphoto_ok_click with Is_full "true" only when the adapter's selected count equals
     * the element count, e.g. 4 of 4 gives "true" and 3 of 4 gives "false". It dereferences the
     * adapter, so setAdapterData must have run.
     */
    final void reportAddPhotoOk() {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("Is_full", String.valueOf(adapter.getSelectedCount() == elements.size()));
        AnalyticsHelper.logEventWithParams(getContext().getApplicationContext(), "MV_addphoto_ok_click", map);
    }

    /**
     * Shows the tip as (selected/total), e.g. (3/5). It needs the adapter from setAdapterData.
     */
    final void updateCountTip() {
        countTip.setText("(" + adapter.getSelectedCount() + '/' + elements.size() + ')');
    }

    /**
     * Puts path into the adapter's selected slot, which then advances to the next slot (capped at
     * the last), and scrolls there so the next slot to fill is visible. It is ignored before
     * setAdapterData.
     */
    public void updateSelectedPhoto(String path) {
        if (adapter != null) {
            adapter.replaceSelectedPath(path);
            photoList.scrollToPosition(adapter.selectedPosition);
            updateCountTip();
        }
    }

    /**
     * Replaces both this view's copy and the adapter's data, redraws every item and refreshes the
     * tip. Null elements or no adapter makes this a no-op, and the adapter keeps its
     * selectedPosition.
     */
    public void updateElements(List<StaticElement> elements) {
        if (elements != null && adapter != null) {
            this.elements.clear();
            this.elements.addAll(elements);
            adapter.updateData(elements);
            adapter.notifyDataSetChanged();
            updateCountTip();
        }
    }
}
