/*
 * Hosts the horizontal filter strip. It has a RecyclerView laid out by FixBugLinearLayoutManager
 * (reversed under right-to-left layouts), two arrow images that flash through one shared show/hide
 * animation, and a store entry carrying two "new" badges. Callers supply the adapter, the
 * semicolon-separated list of new names, and the store and long-press listeners. The view itself
 * scrolls, toggles badges and stores the cleared badge state. Long presses are timed by
 * LongPressHelper, whose runnable fires after 700 ms unless the finger drifts more than 100 px or
 * the press is cancelled.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.network.PreferenceUtils;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.stamp.StampPrefs;
import com.cydelor.mediabridgelib.util.CommonUtil;

public class FilterEditListView extends FrameLayout
        implements View.OnClickListener, Animation.AnimationListener {
    Context context = null;
    RecyclerView recyclerView = null;
    StampPrefs stampManager;
    private ImageView leftArrow = null;
    private ImageView rightArrow = null;
    private Animation arrowAnimation = null;
    /**
     * Semicolon-separated names that carry a "new" mark. setNewFilterList sets it and
     * removeFilterName shortens it.
     */
    private String newFilterList;
    LongPressHelper longPressHelper = null;
    /**
     * Holds the most recent runnable posted by scrollBySteps on handler.
     */
    private Runnable scrollRunnable;
    private Handler handler = new Handler();

    private OnStoreListener storeListener;
    private RelativeLayout shopEntryLayout;
    private TextView moreText;
    private ImageView newStoreIcon;
    private ImageView newTagIcon;

    /**
     * Detects a long press by time and distance. onTouchDown must come first, since onTouchMove
     * measures drift from the point it stores. After the runnable fires, the stored point is reset
     * to 0,0.
     */
    static class LongPressHelper {
        private Handler handler = null;
        private int downX = 0;
        private int downY = 0;
        OnItemLongClickListener longClickListener = null;
        private Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != longClickListener) {
                    longClickListener.onItemLongClick();
                }
                downX = 0;
                downY = 0;
            }
        };

        protected LongPressHelper(Handler handler, OnItemLongClickListener longClickListener) {
            this.handler = new Handler();
            this.longClickListener = longClickListener;
        }

        public void onTouchDown(MotionEvent event) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            if (null != handler) {
                // A second down before the first post runs queues the same runnable twice.
                // removeCallbacks in the other methods drops every pending post of it.
                handler.postDelayed(longPressRunnable, 700L);
            }
        }

        public void onTouchMove(int x, int y) {
            // Drift is checked per axis. Moving x from 10 to 120 (110 px) cancels the pending
            // press, while 10 to 100 (90 px) keeps it.
            if (Math.abs(downX - x) > 100 || Math.abs(downY - y) > 100) {
                if (null != handler) {
                    handler.removeCallbacks(longPressRunnable);
                }
            }
        }

        /**
         * Resets the down point and drops every pending post of the long-press runnable, so no
         * callback fires after this.
         */
        public void cancelLongPress() {
            downX = 0;
            downY = 0;
            if (null != handler) {
                handler.removeCallbacks(longPressRunnable);
            }
        }
    }

    public FilterEditListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterEditListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        context = getContext();
        stampManager = StampPrefs.getInstance(context);
        inflate(context, R.layout.adedit_filter_edit_list, this);
        recyclerView = findViewById(R.id.filter_list_recycler_view);
        leftArrow = findViewById(R.id.filter_list_left_arrow);
        rightArrow = findViewById(R.id.filter_list_right_arrow);
        arrowAnimation = AnimationUtils.loadAnimation(context, R.anim.adedit_show_hide);
        arrowAnimation.setAnimationListener(this);
        shopEntryLayout = findViewById(R.id.rl_store_view);
        shopEntryLayout.setOnClickListener(this);
        newStoreIcon = findViewById(R.id.iv_new_store);
        newTagIcon = findViewById(R.id.filter_image_new_icon);
        moreText = findViewById(R.id.tv_magic_cate_text);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // Reversing the layout under right-to-left puts position 0 at the right edge.
        FixBugLinearLayoutManager layoutManager = new FixBugLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (CommonUtil.isRtlLayout()) {
            layoutManager.setReverseLayout(true);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new FilterScrollListener(this));
        // The new tag stays visible until the store entry is clicked, which writes false to this
        // same key.
        boolean needShowNewTag = (boolean) PreferenceUtils.getPreference(context, "spkey_shop_newtag_4_enable",
                false);
        newTagIcon.setVisibility(needShowNewTag ? View.VISIBLE : View.GONE);
    }

    /**
     * Both arrow hints are skipped under right-to-left layouts. showHighlightedLeftArrow has no
     * such check.
     */
    final void showLeftArrow() {
        if (CommonUtil.isRtlLayout()) {
            return;
        }
        leftArrow.setVisibility(View.VISIBLE);
        leftArrow.setImageResource(R.drawable.adedit_filter_list_left);
        // Both arrows share arrowAnimation, and its end hides both of them.
        leftArrow.startAnimation(arrowAnimation);
    }

    final void showRightArrow() {
        if (CommonUtil.isRtlLayout()) {
            return;
        }
        rightArrow.setVisibility(View.VISIBLE);
        rightArrow.startAnimation(arrowAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
        // nothing
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        // nothing
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Hides both arrows no matter which one was animated, so they appear only as brief hints.
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.filter_list_left_arrow) {
            recyclerView.scrollToPosition(0);
        } else if (id == R.id.filter_list_right_arrow) {
            // Jumps to the last adapter index, count − 1; for example, 20 items scroll to 19. An
            // adapter must be set before this runs.
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        } else if (id == R.id.rl_store_view) {
            // Clears the store's new mark in memory, in NewFilterPrefs and on screen.
            if (newStoreIcon.getVisibility() == View.VISIBLE) {
                removeFilterName("Store");
                NewFilterPrefs.removeNewFilter(getContext(), "Store");
                newStoreIcon.setVisibility(View.GONE);
            }
            if (newTagIcon.getVisibility() == View.VISIBLE) {
                // Writing false here keeps the tag hidden the next time initView reads this key.
                PreferenceUtils.putPreference(context, "spkey_shop_newtag_4_enable",false);
                newTagIcon.setVisibility(View.GONE);
            }
            // The store listener is called on every store click, after the badges are cleared.
            if (storeListener != null) {
                storeListener.onStoreClick();
            }

        }
    }

    /**
     * Rebuilds the list without entries equal to the name and ends each kept entry with ";", so
     * "A;Store;B" becomes "A;B;". setNewFilterList must have set a non-null list first.
     */
    public void removeFilterName(String filterNmae) {
        String str = "";
        String[] strArray = newFilterList.split(";");
        for (int i = 0; i < strArray.length; i++) {
            if (!strArray[i].equals(filterNmae)) {
                str = str + strArray[i] + ";";
            }
        }
        newFilterList = str;
    }

    /**
     * Negates steps for a backward scroll and runs the scroll 50 ms later on handler. For example,
     * forward false with 3 posts a runnable built with -3.
     */
    public void scrollBySteps(boolean forward, final int steps) {
        int scrollSteps = steps;
        if (!forward) {
            scrollSteps = -scrollSteps;
        }
        scrollRunnable = new ScrollToPositionRunnable(this, scrollSteps);
        handler.postDelayed(scrollRunnable, 50L);
    }

    /**
     * Returns 0 when the layout manager is not a LinearLayoutManager. LinearLayoutManager itself
     * reports RecyclerView.NO_POSITION (-1) when nothing is visible.
     */
    public int getFirstVisibleItemPosition() {
        int position = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return position;
    }

    public int getLastVisibleItemPosition() {
        int position = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return position;
    }

    /**
     * Returns the last visible position minus the first, so 4 and 9 give 5. Other layout managers
     * give 0.
     */
    public int getVisibleItemCount() {
        int lastPosition, firstPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            return lastPosition - firstPosition;
        }
        return 0;
    }

    public void scrollToPositionSafe(int position) {
        // Targets 0 to 2, and negative ones, snap to the start: 2 scrolls to 0, while 5 scrolls to
        // 5.
        if (position < 3) {
            position = 0;
        }
        recyclerView.scrollToPosition(position);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setMoreTextColor(boolean flag) {
        if (flag) {
            moreText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            moreText.setTextColor(Color.parseColor("#7d7d7d"));
        }

    }

    public RecyclerView getmRecyclerView() {
        return recyclerView;
    }

    public void setNewFilterList(String newFilterList) {
        this.newFilterList = newFilterList;
        // contains is a substring test, so any text holding "Store", such as "StoreNew", also
        // shows the store icon. A null list hides it.
        if (newFilterList != null && newFilterList.contains("Store")) {
            newStoreIcon.setVisibility(View.VISIBLE);
        } else {
            newStoreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener is ignored and keeps any earlier setup. Each non-null call builds a new
     * helper and adds one more item touch listener.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        if (null == longClickListener)
            return;
        longPressHelper = new LongPressHelper(getHandler(), longClickListener);
        recyclerView.addOnItemTouchListener(new FilterTouchListener(this));
    }

    /**
     * Unlike showLeftArrow, this also runs under right-to-left layouts, and it uses the
     * highlighted image.
     */
    public void showHighlightedLeftArrow() {
        leftArrow.setVisibility(View.VISIBLE);
        leftArrow.setImageResource(R.drawable.adedit_filter_list_left_light);
        leftArrow.startAnimation(arrowAnimation);
    }

    public void setOnStoreListeren(OnStoreListener listener) {
        storeListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick();
    }

    public interface OnStoreListener {
        void onStoreClick();
    }

    public void setOpenShopEntry(boolean isFlashOpen) {
        shopEntryLayout.setVisibility(isFlashOpen ? View.VISIBLE : View.GONE);
    }

}
