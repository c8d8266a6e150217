/*
 * Full-screen, three-page onboarding. Swiping is turned off, so the pages advance only through the
 * next button. onCreate starts the home resource preload and builds the pages, and showPage
 * updates the title, description, dot indicators and entry animation for a position. Pressing next
 * on the last page marks first use as done, records the time, opens SubscribeActivity and
 * finishes, and finish cancels any pending preload.
 */
package com.cydelor.storyart.app;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.melnetor.gallery.util.ClickUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.resource.RequestResourceHelper;
import com.cydelor.storyart.store.SubscribeActivity;

import instagram.story.collage.maker.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {
    private CustomViewPager viewPager;
    private View guidePageOne, guidePageTwo, guidePageThree;
    private LinearLayout dotLayout;
    private List<View> pages;
    private TextView titleView, descriptionView;
    private View nextButton;
    /**
     * Index of the shown page; onClick increments it before comparing, so it ends at 3 when the
     * guide leaves.
     */
    private int currentPage = 0;
    private StoryPreferences prefs = StoryPreferences.getInstance();

    private SparseArray<BZVideoView2> videoViews = new SparseArray<>();
    /**
     * Indexed by page position, so both arrays must stay as long as pages.
     */
    private int[] titleResIds = new int[] {
            R.string.guide_templates, R.string.guide_music, R.string.guide_filters };
    private int[] descriptionResIds = new int[] {
            R.string.guide_templates_description, R.string.guide_music_description,
            R.string.guide_filters_description };

    private RequestResourceHelper resourceHelper;
    AnimatorSet animatorSet = null;
    private void initViews() {
        titleView = (TextView) findViewById(R.id.guide_title);
        descriptionView = (TextView) findViewById(R.id.guide_description);

        nextButton = findViewById(R.id.guide_next);
        nextButton.setOnClickListener(this);
        dotLayout = (LinearLayout) findViewById(R.id.ll_dot_layout);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager_guide);
        // Paging is driven only by onClick's setCurrentItem.
        viewPager.setScanScroll(false);
        LayoutInflater inflater = getLayoutInflater();
        // All three pages inflate the same layout and differ only in their top image.
        guidePageOne = inflater.inflate(R.layout.guide_templates_layout_first, null);
        guidePageTwo = inflater.inflate(R.layout.guide_templates_layout_first, null);
        guidePageThree = inflater.inflate(R.layout.guide_templates_layout_first, null);

        ImageView imageView = guidePageOne.findViewById(R.id.imageview);
        imageView.setImageResource(R.drawable.guide_topbg_1);
        imageView = guidePageTwo.findViewById(R.id.imageview);
        imageView.setImageResource(R.drawable.guide_topbg_2);
        imageView = guidePageThree.findViewById(R.id.imageview);
        imageView.setImageResource(R.drawable.guide_topbg_3);

        pages = new ArrayList<>();
        pages.add(guidePageOne);
        pages.add(guidePageTwo);
        pages.add(guidePageThree);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
        View contentLayout = findViewById(R.id.ll_textcontent);
        // The cast needs the parent of ll_textcontent to be a RelativeLayout; the top margin
        // pushes the text below the status bar in this full-screen window.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.topMargin = DensityUtil.getStatusBarHeight(this);
        contentLayout.setLayoutParams(lp);
        // ViewPager does not report the initial item to its page-change listeners, so the first
        // page's text is set here directly.
        showPage(0);
    }

    /**
     * Back navigation and the final next click both end here, so either way any pending preload is
     * cancelled.
     */
    @Override
    public void finish() {
        super.finish();
        if (resourceHelper != null) {
            resourceHelper.cancelPreDownload();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtil.isClickable(500) rejects are dropped before the page counter
        // changes.
        if (!ClickUtil.isClickable(500)) {
            return;
        }
        int i = view.getId();
        if (i == R.id.guide_next) {

            // From page 2, the increment gives 3, which fails this test and falls through to
            // leaving the guide.
            if (++currentPage <=2) {
                viewPager.setCurrentItem(currentPage);

                return;
            }
            if (prefs != null) {
                if (prefs.getBooleanPrefDefault("isFirstUse",true)){
                    prefs.putBooleanPref("isFirstUse", false);
                }
                // Stores the time of leaving for SubscribeActivity, in milliseconds since the
                // epoch.
                prefs.putLongPref("sp_key_sub_enter_time", System.currentTimeMillis());
            }

            Intent intent =  new Intent(this, SubscribeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("goto_mainactivity", true);
            intent.putExtra("key_back_to_main", true);
            startActivity(intent);
            finish();

            if (prefs != null && prefs.getBooleanPrefDefault("isFirstUse",true)) {
                prefs.putBooleanPref("isFirstUse", false);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        resourceHelper = new RequestResourceHelper(getApplicationContext());
        // Preloading starts before the views are built, so it runs while the user reads the guide.
        resourceHelper.loadHomeResource(true);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the text animation if the activity is destroyed mid-run.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.end();
            animatorSet = null;
        }
    }

    private void animateTitle() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.end();
        }
        int statusBarHeight = DensityUtil.getStatusBarHeight(this);
        // Both texts start shifted right by the status bar height in pixels and slide back to 0;
        // the description takes 600 ms against the title's 400, so it arrives later.
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(titleView, "translationX", statusBarHeight, 0);
        ObjectAnimator descriptionAnimator = ObjectAnimator.ofFloat(descriptionView, "translationX", statusBarHeight, 0);
        titleAnimator.setDuration(400);
        descriptionAnimator.setDuration(600);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnimator, descriptionAnimator);
        animatorSet.start();
    }

    final void showPage(int position) {
        // dotLayout is set only in initViews, so calls made before then do nothing.
        if (dotLayout == null) {
            return;
        }
        titleView.setText(titleResIds[position]);
        descriptionView.setText(descriptionResIds[position]);

        currentPage = position;
        int childCount = dotLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // Marks only the dot whose index equals position as selected.
            dotLayout.getChildAt(i).setSelected(position == i);
        }
        animateTitle();
    }

    /**
     * Serves the three views already built in pages; each view is its own key, so isViewFromObject
     * compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; pages keeps it, so instantiateItem can add the same
            // instance again later.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return  pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
