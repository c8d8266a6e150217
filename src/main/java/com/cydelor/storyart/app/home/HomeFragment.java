/*
 * Builds a vertically scrolling home screen from a list of Sections, each carrying a view type and
 * its data. HomeAdapter turns types 0 to 3 into a header, an MV row, a category row or a
 * three-cover group. It keeps the last MV and category row holders so the fragment's lifecycle
 * callbacks can pause, resume, stop or release their previews. The subscribe button slides out
 * while the MV row is attached and slides back when it detaches. Spacing values read in
 * onCreateView are package fields that the row decorations read at layout time.
 */
package com.cydelor.storyart.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.cydelor.storyart.adapter.BaseTemplateAdapter;
import com.cydelor.storyart.adapter.DynamicTemplateAdapter2;
import com.cydelor.storyart.adapter.MvAdapter;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.MainActivity;
import com.cydelor.storyart.app.widget.CustomRecyclerView;
import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.ImageResizeUtil;
import com.cydelor.storyart.image.ScreenUtils;
import com.cydelor.storyart.store.SubscribeActivity;

import instagram.story.collage.maker.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passed as the template callback to each category row's adapter in CategoryRowViewHolder.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, BaseTemplateAdapter.TemplateCallback {
    private String pageName;
    private CustomRecyclerView outRecyclerView;
    private HomeAdapter homeAdapter;
    /**
     * Pixel sizes filled in onCreateView and read by CategoryItemDecoration and MvItemDecoration
     * on every layout pass. They stay zero until onCreateView runs.
     */
    int topSpacing, leftSpacing, rightSpacing, edgeSpacing;
    int coverHeight;
    private int selectedIndex = 0;
    private Animation pushInAnimation = null;
    private Animation pushOutAnimation = null;
    /**
     * Package-visible so the show and hide animation listeners can change its visibility. It is
     * null until onCreateView, and updateSubscribeButton checks for that.
     */
    ImageView subscribeButton;
    /**
     * Attaching the MV row plays push_out only while subscribeHidden is true, and detaching plays
     * push_in only while subscribeShown is true. Each branch flips both flags, so the two
     * animations alternate. Because both start true, the first attach slides the button out.
     */
    private boolean subscribeShown = true;
    private boolean subscribeHidden = true;
    int titleTextSize;
    int titleSpacing;
    int sectionPadding;
    int headerHeight = 0;
    private int lastAction = 0;
    /**
     * Optional hook run at the end of each refreshRows call; it may stay null.
     */
    Releasable releaseListener;

    @Override
    public void onClick(View v) {
        // Only the subscribe button is handled here; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.subscribe_btn: {
                Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("goto_mainactivity", false);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are optional; without them pageName stays null.
        if (bundle != null) {
            pageName = bundle.getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_templates_ex, container, false);
        outRecyclerView = (CustomRecyclerView) view.findViewById(R.id.out_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        outRecyclerView.setLayoutManager(layoutManager);
        // Created before the activity is asked for its categories at the end of this method,
        // because setSections ignores calls while homeAdapter is null.
        homeAdapter = new HomeAdapter(getActivity());
        outRecyclerView.setAdapter(homeAdapter);
        Resources resources = getResources();
        resources.getDimensionPixelSize(R.dimen.dp_250);
        // These values feed the row decorations, which read them as fields on every layout pass.
        leftSpacing = resources.getDimensionPixelSize(R.dimen.dp_5);
        rightSpacing = resources.getDimensionPixelSize(R.dimen.dp_6);
        topSpacing = resources.getDimensionPixelSize(R.dimen.dp_7);
        edgeSpacing = resources.getDimensionPixelSize(R.dimen.dp_10);
        coverHeight = resources.getDimensionPixelSize(R.dimen.dp_198);
        titleSpacing = resources.getDimensionPixelSize(R.dimen.dp_8);
        titleTextSize = resources.getDimensionPixelSize(R.dimen.sp_11);
        sectionPadding = resources.getDimensionPixelSize(R.dimen.dp_11);
        headerHeight = resources.getDimensionPixelSize(R.dimen.dp_60);

        // The animations must exist before any row can attach. The adapter starts with no
        // sections, so nothing attaches before this point.
        initAnimations();
        subscribeButton = (ImageView) view.findViewById(R.id.subscribe_btn);
        subscribeButton.setOnClickListener(this);
        // For VIP users this hides the button at once; it never makes the button visible.
        updateSubscribeButton();
        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        activity.onCateBeansLoaded(activity.getCateBeans());
        return view;
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before its view was ever created. Only the MV
        // row is released here.
        if (homeAdapter != null) {
            homeAdapter.releaseMvRow();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses both remembered rows before the fragment leaves the foreground; onResume reverses
        // this through resumeAll.
        if (homeAdapter != null) {
            homeAdapter.pauseAll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeAdapter != null) {
            homeAdapter.resumeAll();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initAnimations() {
        pushInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_in);
        pushInAnimation.setAnimationListener(new ShowAnimationListener(this));
        pushOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_out);
        pushOutAnimation.setAnimationListener(new HideAnimationListener(this));
    }


    public void stopPlayback() {
        if (homeAdapter != null) {
            homeAdapter.stopMvPlayback();
        }
    }

    /**
     * Rebinds only the category row, then runs the release hook if one is set. The hook is read
     * into a local once, so the null check and the call see the same value.
     */
    public void refreshRows() {
        if (homeAdapter != null) {
            homeAdapter.refreshCategoryRow();
        }
        Releasable listener = releaseListener;
        if (listener != null) {
            listener.release();
        }
    }

    public void updateSubscribeButton() {
        if (subscribeButton == null) {
            return;
        }
        // This only hides the button. A non-VIP state leaves visibility unchanged, and the slide
        // animations can still show the button again later.
        if (StoryPreferences.getInstance().isVipAds()) {
            if (subscribeButton.getVisibility() == View.VISIBLE) {
                subscribeButton.setVisibility(View.GONE);
            }
        }
    }

    void trackMaterialUse(CateBean catBean) {
        // A single-entry map sized for its one parameter.
        HashMap<String, String> trackMap = new HashMap<>(1);
        trackMap.put("MVmaterial_name", catBean.getDescription());
        AnalyticsHelper.logEventWithParams(getContext(), "templates_MVmaterial_use_click", trackMap);
    }

    public void setReleaseListener(Releasable listener) {
        releaseListener = listener;
    }

    /**
     * Sections that arrive before onCreateView are dropped; onCreateView asks the activity again.
     */
    public void setSections(List<Section> sections) {
        if (homeAdapter != null) {
            homeAdapter.setSections(sections);
        }
    }

    /**
     * One row of the home list. viewType picks the holder in onCreateViewHolder (0 header, 1 MV
     * row, 2 category row, 3 cover group). data must match that holder's bind type, because the
     * raw Section is passed through unchecked.
     */
    public static class Section<T> {
        public int viewType;
        public T data;
    }

    /**
     * Holds the activity through a SoftReference, so binds that need it must check get() for null.
     * The class is inner, so subclasses can reach the fragment's getContext, getActivity and
     * spacing fields.
     */
    abstract class BaseViewHolder2<T> extends RecyclerView.ViewHolder {
        protected SoftReference<Activity> activityRef;

        public BaseViewHolder2(Activity activity, View itemView) {
            super(itemView);
            activityRef = new SoftReference<>(activity);
        }

        public abstract void bind(Section<T> section);
    }

    /**
     * Shows up to three covers side by side. Slot index 0 to 2 selects the matching entry in each
     * of the parallel view arrays filled in the constructor.
     */
    class CoverGroupViewHolder extends BaseViewHolder2<List<CateBean>> {
        public ImageView[] coverImages = new ImageView[3];
        public TextView[] groupNames = new TextView[3];
        public ImageView[] lockFlags = new ImageView[3];
        public TextView[] newFlags = new TextView[3];
        RelativeLayout[] contentViews = new RelativeLayout[3];

        public CoverGroupViewHolder(Activity activity, View itemView) {
            super(activity, itemView);
            coverImages[0] = (ImageView) itemView.findViewById(R.id.cover_image0);
            coverImages[1] = (ImageView) itemView.findViewById(R.id.cover_image1);
            coverImages[2] = (ImageView) itemView.findViewById(R.id.cover_image2);
            groupNames[0] = (TextView) itemView.findViewById(R.id.group_name0);
            groupNames[1] = (TextView) itemView.findViewById(R.id.group_name1);
            groupNames[2] = (TextView) itemView.findViewById(R.id.group_name2);
            lockFlags[0] = (ImageView) itemView.findViewById(R.id.lock_flag0);
            lockFlags[1] = (ImageView) itemView.findViewById(R.id.lock_flag1);
            lockFlags[2] = (ImageView) itemView.findViewById(R.id.lock_flag2);
            newFlags[0] = (TextView) itemView.findViewById(R.id.new_flag0);
            newFlags[1] = (TextView) itemView.findViewById(R.id.new_flag1);
            newFlags[2] = (TextView) itemView.findViewById(R.id.new_flag2);
            contentViews[0] = (RelativeLayout) itemView.findViewById(R.id.content_view0);
            contentViews[1] = (RelativeLayout) itemView.findViewById(R.id.content_view1);
            contentViews[2] = (RelativeLayout) itemView.findViewById(R.id.content_view2);
        }

        @Override
        public void bind(Section<List<CateBean>> section) {
            List<CateBean> sectionItems = section.data;
            // A null list, or a cleared activity reference, leaves whatever the holder showed
            // before.
            if (sectionItems == null)
                return;
            if (activityRef.get() == null)
                return;

            // There are exactly three slots, so items past index 2 are not shown. Empty slots
            // become INVISIBLE rather than GONE, so the row keeps its layout. Example: two items
            // fill slots 0 and 1 and hide slot 2.
            for (int i = 0; i < 3; i++) {
                if (i < sectionItems.size()) {
                    contentViews[i].setVisibility(View.VISIBLE);
                    CateBean item = sectionItems.get(i);
                    coverImages[i].setVisibility(View.VISIBLE);
                    // The icon URL is resized to the screen width. A local resource path is then
                    // turned into an asset URI so Glide can load it from the APK.
                    String url = ImageResizeUtil.getResizedUrl(false, item.getIconUrl(), ScreenUtils.getScreenWidth());
                    // Bundled resources are loaded from the assets folder
                    if (item.isLocalResource() && url != null && url.startsWith("resource/")) {
                        url = "file:///android_asset/" + url;
                    }
                    Glide.with(activityRef.get())
                            .load(url)
                            .into(coverImages[i]);
                    groupNames[i].setText(item.getDescription());
                    // The lock shows only for tipType 1 and only when the user is not VIP.
                    if (item.getTipType() == 1 && !StoryPreferences.getInstance().isVipAds()) {
                        lockFlags[i].setVisibility(View.VISIBLE);
                    } else {
                        lockFlags[i].setVisibility(View.GONE);
                    }
                    // The badge text depends on subscriptType: 2 shows the resource_new string, 1
                    // shows Hot, and any other value hides the badge while keeping its space.
                    if (item.getSubscriptType() == 2) {
                        newFlags[i].setText(R.string.resource_new);
                        newFlags[i].setVisibility(View.VISIBLE);
                    } else if (item.getSubscriptType() == 1) {
                        newFlags[i].setText("Hot");
                        newFlags[i].setVisibility(View.VISIBLE);
                    } else {
                        newFlags[i].setVisibility(View.INVISIBLE);
                    }
                    // A fresh listener is set on each bind, so a click always opens the item now
                    // in this slot, even after the holder is recycled.
                    coverImages[i].setOnClickListener(new TemplateClickListener(this, item));
                } else {
                    contentViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    class HeaderViewHolder extends BaseViewHolder2<String> {
        public TextView titleView;
        public View newBadge;
        public View dividerView;

        public HeaderViewHolder(Activity activity, View itemView) {
            super(activity, itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            newBadge = itemView.findViewById(R.id.iv_new);
            dividerView = itemView.findViewById(R.id.v_splite_line);
        }

        @Override
        public void bind(Section<String> section) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(section.data);
            // Every bind goes through the counter, including rebinds after notifyDataSetChanged.
            updateNewBadge(newBadge);
        }

        // The badge is hidden once it has been shown twice
        private void updateNewBadge(View newTag) {
            // Uses the fragment's context. A detached fragment returns null, and the badge logic
            // is then skipped.
            Context context = getContext();
            if (context == null)
                return;
            // Example: a stored count of 0 is raised to 1 and the badge keeps its inflated
            // visibility; 1 becomes 2. From 2 on, the badge is set INVISIBLE and the count stops
            // growing.
            if (StoryPreferences.getMvNewTagShowCount(context) >= 2) {
                newTag.setVisibility(View.INVISIBLE);
            } else {
                StoryPreferences.increaseMvNewTagShowCount(context);
            }
        }
    }

    /**
     * Horizontal MV preview list. Its adapter, decoration, scroll listener and selection launcher
     * are wired once in the constructor, so bind only swaps the items.
     */
    class MvRowViewHolder extends BaseViewHolder2<List<CateBean>> {
        public RecyclerView recyclerView;
        public MvAdapter mvAdapter;

        public MvRowViewHolder(Activity activity, View itemView) {
            super(activity, itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            mvAdapter = new MvAdapter(getContext());
            recyclerView.setAdapter(mvAdapter);
            // The decoration and the scroll listener receive this holder so they can read its
            // adapter and its list.
            recyclerView.addItemDecoration(new MvItemDecoration(this, HomeFragment.this));
            recyclerView.addOnScrollListener(new MvScrollListener(this, HomeFragment.this));
            mvAdapter.setSelectListener(new MvEditorLauncher(this, HomeFragment.this));
        }

        @Override
        public void bind(Section<List<CateBean>> section) {
            if (mvAdapter != null) {
                mvAdapter.setItems(section.data);
            }
        }
    }

    /**
     * Horizontal category list backed by DynamicTemplateAdapter2, with this fragment set as its
     * template callback.
     */
    class CategoryRowViewHolder extends BaseViewHolder2<List<CateBean>> {
        public RecyclerView recyclerView;
        public DynamicTemplateAdapter2 adapter;

        public CategoryRowViewHolder(Activity activity, View itemView) {
            super(activity, itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new DynamicTemplateAdapter2(getActivity(), new ArrayList<>());
            adapter.setCallback(HomeFragment.this);
            recyclerView.setAdapter(adapter);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.addItemDecoration(new CategoryItemDecoration(this, HomeFragment.this));
            recyclerView.addOnScrollListener(new CategoryScrollListener(this, HomeFragment.this, layoutManager));
        }

        @Override
        public void bind(Section<List<CateBean>> section) {
            if (adapter == null)
                return;
            List<CateBean> items = section.data;
            // Null or empty data keeps the list the adapter already shows.
            if (items == null || items.isEmpty()) {
                return;
            }
            try {
                // pendingItems is a shared list on the preferences singleton. Each bind empties it
                // and refills it with a converted copy of every item. If a conversion throws, the
                // error is printed and the list stays partly filled, but the adapter is still
                // refreshed.
                StoryPreferences.getInstance().pendingItems.clear();
                for (CateBean item : items) {
                    StoryPreferences.getInstance().pendingItems.add(CategoryTemplate.transTo(item));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.refreshData(items, -1);
        }
    }

    /**
     * mvRow and categoryRow remember the most recently created holder of each type. The pause,
     * resume, stop and release calls act only on those two holders.
     */
    public class HomeAdapter extends RecyclerView.Adapter<BaseViewHolder2> {
        /**
         * setSections clears this list, refills it, then notifies the list view.
         */
        private List<Section> sections = new CopyOnWriteArrayList<>();
        private Activity activity;
        private MvRowViewHolder mvRow;
        private CategoryRowViewHolder categoryRow;

        public HomeAdapter(Activity hostActivity) {
            activity = hostActivity;
        }

        /**
         * Copies the given sections, so later changes to the caller's list don't reach the
         * adapter. The full notify rebinds every row.
         */
        public void setSections(List<Section> newSections) {
            sections.clear();
            sections.addAll(newSections);
            notifyDataSetChanged();
        }

        public void releaseMvRow() {
            if (mvRow != null) {
                mvRow.mvAdapter.release();
            }
        }

        /**
         * The reverse of pauseAll: the category row is rebound, and the MV adapter is unpaused,
         * gets autoplay back and is rebound.
         */
        public void resumeAll() {
            if (categoryRow != null) {
                categoryRow.adapter.notifyDataSetChanged();
            }
            if (mvRow != null) {
                mvRow.mvAdapter.setPaused(false);
                mvRow.mvAdapter.setAutoPlay(true);
                mvRow.mvAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Unlike pauseAll, this leaves the MV adapter's paused flag alone and only turns autoplay
         * off and stops playback.
         */
        public void stopMvPlayback() {
            if (mvRow != null) {
                mvRow.mvAdapter.setAutoPlay(false);
                mvRow.mvAdapter.stopPlayback();
            }
        }

        public void refreshCategoryRow() {
            if (categoryRow != null) {
                categoryRow.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @Override
        public int getItemViewType(int position) {
            return sections.get(position).viewType;
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder2 viewHolder = null;
            switch (viewType) {
                case 0:
                    viewHolder = new HeaderViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_head, parent, false));
                    break;
                case 1:
                    // Replaces the remembered MV holder. The MV row and the category row inflate
                    // the same layout.
                    mvRow = new MvRowViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_mvordy, parent, false));
                    viewHolder = mvRow;
                    break;
                case 2:
                    categoryRow = new CategoryRowViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_mvordy, parent, false));
                    viewHolder = categoryRow;
                    break;
                case 3:
                    viewHolder = new CoverGroupViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_stitem, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, int position) {
            // The raw holder and section are matched only by the view type the section carries.
            holder.bind(sections.get(position));
        }

        /**
         * Category previews are paused. The MV adapter is marked paused, its autoplay is turned
         * off and its current playback is stopped.
         */
        public void pauseAll() {
            if (categoryRow != null) {
                categoryRow.adapter.pauseAll();
            }
            if (mvRow != null) {
                mvRow.mvAdapter.setPaused(true);
                mvRow.mvAdapter.setAutoPlay(false);
                mvRow.mvAdapter.stopPlayback();
            }
        }

        public void setMvPlaying(boolean playing) {
            if (mvRow != null) {
                mvRow.mvAdapter.setAutoPlay(playing);
            }
        }

        /**
         * When the MV row attaches, autoplay turns on. On the first attach after a detach, the
         * button plays push_out, and HideAnimationListener sets it GONE when that ends.
         */
        @Override
        public void onViewAttachedToWindow(BaseViewHolder2 holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof MvRowViewHolder) {
                setMvPlaying(true);
                if (subscribeHidden) {
                    subscribeHidden = false;
                    subscribeShown = true;
                    subscribeButton.startAnimation(pushOutAnimation);
                }
            }
            // Category previews restart each time that row comes on screen.
            if (holder instanceof CategoryRowViewHolder && categoryRow != null) {
                categoryRow.adapter.playAll();
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseViewHolder2 holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof MvRowViewHolder) {
                stopMvPlayback();
                if (subscribeShown) {
                    subscribeShown = false;
                    subscribeHidden = true;
                    subscribeButton.startAnimation(pushInAnimation);
                }
            }
            // Category previews pause while that row is off screen.
            if (holder instanceof CategoryRowViewHolder && categoryRow != null) {
                categoryRow.adapter.pauseAll();
            }
        }
    }

    /**
     * Hook that refreshRows runs after rebinding the category row.
     */
    public interface Releasable {
        void release();
    }
}
