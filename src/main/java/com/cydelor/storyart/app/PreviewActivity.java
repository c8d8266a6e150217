/*
 * Shows a full-screen pager of story pages and opens an editor for the tapped page. onCreate reads
 * the launching intent and picks one of three page sources: saved story files, dynamic template
 * folders played as animated views, or static template images loaded with Glide. Each source fills
 * the shared fields and then sets the same pager adapter, whose getCount and instantiateItem
 * branch on those fields to build each page. The page paths built here are reused later by
 * openStoryEdit, indexed by the same pager position. Download result events and page changes go to
 * listener objects that are given this activity.
 */
package com.cydelor.storyart.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.storyart.activity.NewStoryEditActivity;
import com.cydelor.storyart.activity.StoryEditActivity;
import com.cydelor.storyart.bean.ResoureDownLiveData;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.bean.TemplateDetailBean;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.DynamicModelView;
import com.cydelor.storyart.dynamic.TextPlaceholderLoader;
import com.cydelor.storyart.adapter.ObjectKey;
import com.cydelor.storyart.resource.RequestResourceHelper;
import com.cydelor.storyart.image.ImageResizeUtil;
import com.cydelor.storyart.image.ScreenUtils;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Holds one entry per page, indexed by pager position: a folder path (resourcePath plus the
     * item's file name) for dynamic templates, or the item's icon URL for static templates.
     */
    List<String> pagePaths;
    List<FrameLayout> pageLayouts;
    TemplateDetailBean templateDetail;
    String resourcePath;
    String productId;
    RequestResourceHelper resourceHelper;
    /**
     * Read from "is_local_resource" only in static mode; when true, instantiateItem loads page
     * paths as APK assets, and openStoryEdit passes the flag on as "file_data".
     */
    boolean isLocalResource;
    int tipType;

    List<File> myStoryFiles = new ArrayList<>();
    boolean isDynamicTemplate = false;
    /**
     * Created dynamic views, stored at their pager position; instantiateItem replaces any entry
     * with the same data path before inserting.
     */
    List<DynamicModelView> dynamicViews = new ArrayList<>();
    int pageIndex = 0;
    boolean isFromMyStory = false;

    /**
     * Both subscriptions use this activity as lifecycle owner, so LiveEventBus delivers events
     * only while it is active and drops the observers when it is destroyed.
     */
    private void observeDownloadEvents() {
        LiveEventBus.get("PREVIEW_DOWNLOAD_SUCCESS_KEY", ResoureDownLiveData.class).observe(this, new PreviewDownloadObserver(this));
        LiveEventBus.get("PREVIEW_DOWNLOAD_FAIL_KEY", String.class).observe(this, new DownloadTimeoutObserver(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        observeDownloadEvents();
        setContentView(R.layout.activity_preview);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        resourceHelper = new RequestResourceHelper(getApplicationContext());
        viewPager = (ViewPager) findViewById(R.id.preview_viewpager);

        resourcePath = getIntent().getStringExtra("resource_path");
        tipType = getIntent().getIntExtra("tip_type", 0);

        productId = getIntent().getStringExtra("product_id");
        // "is_from_my_story" selects the saved files; otherwise "dynamic_template" chooses between
        // animated and static pages built from the serialized TemplateDetailBean.
        if (getIntent().getBooleanExtra("is_from_my_story", false)) {
            myStoryFiles = (List<File>) getIntent().getSerializableExtra("file_data");
            initMyStoryPages();
            isFromMyStory = true;
        } else {
            isFromMyStory = false;
            isDynamicTemplate = getIntent().getBooleanExtra("dynamic_template", false);
            templateDetail = (TemplateDetailBean) getIntent().getSerializableExtra("resource_data");
            if (isDynamicTemplate) {
                // The pager is resized before its adapter is set, because instantiateItem reads
                // the pager's layout width and height to size each dynamic view.
                adjustPreviewSize();
                loadDynamicPages(templateDetail);
            } else {
                loadStaticPages(templateDetail);
            }
        }

        viewPager.addOnPageChangeListener(new PreviewPageListener(this));
    }

    @SuppressLint("CheckResult")
    private void initMyStoryPages() {
        pageLayouts = new ArrayList<>();
        viewPager.setAdapter(new PreviewPagerAdapter(this));
    }

    /**
     * Fits the largest 9:16 box (0.5625) inside the screen. Example: 1080x2400 gives 0.45, below
     * 0.5625, so width stays 1080 and height becomes 1080 / 0.5625 = 1920; 1200x1920 gives 0.625,
     * so height stays 1920 and width becomes 1080.
     */
    private void adjustPreviewSize() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        float screenRatio = (float) screenWidth / (float) screenHeight;
        float previewRatio = 0.5625f;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        if (screenRatio > previewRatio) {
            params.width = (int) (screenHeight * previewRatio);
            params.height = screenHeight;
        } else {
            params.width = screenWidth;
            params.height =(int) (screenWidth / previewRatio);
        }
        viewPager.setLayoutParams(params);
    }

    /**
     * A null result leaves pagePaths empty, so the pager shows no pages. The loop runs to
     * getTotalCount, so that count must not exceed the list size, and resourcePath is joined
     * without a separator, so it must already end with one.
     */
    private void loadDynamicPages(TemplateDetailBean result) {
        pagePaths = new ArrayList<>();
        if (result != null) {
            for (int i = 0; i < result.getD().getTotalCount(); i++) {
                pagePaths.add(resourcePath + result.getD().getList().get(i).getFileName());
            }
        }
        viewPager.setAdapter(new PreviewPagerAdapter(this));
    }

    @SuppressLint("CheckResult")
    private void loadStaticPages(TemplateDetailBean result) {
        pagePaths = new ArrayList<>();
        pageLayouts = new ArrayList<>();
        isLocalResource = getIntent().getBooleanExtra("is_local_resource", false);
        if (result != null) {
            for (int i = 0; i < result.getD().getTotalCount(); i++) {
                pagePaths.add(result.getD().getList().get(i).getIconUrl());
            }
        }
        viewPager.setAdapter(new PreviewPagerAdapter(this));
    }


    /**
     * The page's template folder must already exist locally; if it does not, the method only logs
     * and returns, and the preview stays open. Otherwise it launches NewStoryEditActivity for
     * templates or StoryEditActivity for saved stories, then finishes so the preview leaves the
     * back stack.
     */
    void openStoryEdit(int position) {
        String path = resourcePath + templateDetail.getD().getList().get(position).getFileName() + File.separator;
        Log.d("PreviewActivity", "PreviewActivity path = " + path);
        File file = new File(path);
        if (!file.exists()) {
            Log.d("PreviewActivity", "Config file is downloading...");
            return;
        }

        Intent intent = null;

        if (!isFromMyStory) {
            intent = new Intent(this, NewStoryEditActivity.class);
        } else {
            intent = new Intent(this, StoryEditActivity.class);
        }

        intent.putExtra("template", path);
        intent.putExtra("product_id", productId);
        intent.putExtra("from", "from_template");
        // In static mode this is the icon URL or asset path of the page; in dynamic mode it is the
        // page folder path.
        intent.putExtra("original_image", pagePaths.get(position).toString());
        intent.putExtra("file_data", isLocalResource);
        intent.putExtra("tip_type", tipType);
        startActivity(intent);
        finish();
    }

    class PreviewPagerAdapter extends PagerAdapter {

        /**
         * Reference to the enclosing activity, reachable from the adapter instance that is passed
         * to each click listener.
         */
        final PreviewActivity activity = PreviewActivity.this;
        Context context;

        public PreviewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FrameLayout flt = (FrameLayout) object;
            if (null != flt.findViewById(R.id.template_preview_dynamic_model_view)) {
                ((DynamicModelView) flt.findViewById(R.id.template_preview_dynamic_model_view)).pause();
            }
            Glide.with(context)
                    .clear((View) object);
            container.removeView(flt);
        }

        @Override
        public int getCount() {
            if (getIntent().getBooleanExtra("is_from_my_story", false)) {
                return myStoryFiles.size();
            }
            return pagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, because instantiateItem returns the FrameLayout that it
            // added to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (isDynamicTemplate) {
                FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_dynamic_preview, null);
                DynamicModelView dynamicView = frameLayout.findViewById(R.id.template_preview_dynamic_model_view);
                dynamicView.setOnClickListener(new TemplateClickListener(this,position));
                DynamicConfigInfo configInfo = null;
                String configPath = pagePaths.get(position) + File.separator + "data.json";
                String path = pagePaths.get(position) + File.separator;
                // template.json in the page folder is parsed into a StaticModelConfig; if parsing
                // yields null, the view is still added but never initialised.
                String jsonString = TextPlaceholderLoader.readAssetText(getApplicationContext(), path + "template.json");
                StaticModelConfig config = JsonUtils.fromJson(jsonString, StaticModelConfig.class);

                dynamicView.setMediaTextViewWidth(viewPager.getLayoutParams().width);
                dynamicView.setMediaTextViewHeight(viewPager.getLayoutParams().height);

                if (config != null) {
                    config.setRootPath(path);
                    configInfo = DynamicConfigInfo.createFromConfig(config);
                }
                if (configInfo != null) {
                        configInfo.setDataPath(configPath);
                        dynamicView.init(configInfo, true);
                        dynamicView.setLoopPlay(true);
                }
                // Only the first page starts playing when it is created, since the pager opens on
                // position 0.
                if (position == 0) {
                    dynamicView.start();
                }
                // Drop a previously cached view for the same template before storing the new one
                for (int i = 0; i < dynamicViews.size(); i++) {
                    DynamicModelView view = dynamicViews.get(i);
                    // Views without config info are skipped, so they are never matched or
                    // replaced.
                    if (view.getDynamicConfigInfo() == null || dynamicView.getDynamicConfigInfo() == null) {
                        continue;
                    }
                    if (view.getDynamicConfigInfo().getDataPath().equalsIgnoreCase(dynamicView.getDynamicConfigInfo().getDataPath())) {
                        dynamicViews.remove(view);
                        break;
                    }
                }
                // Inserting at the position shifts later entries and requires position to be at
                // most the list size. Example: pages 0 and 1 are cached, page 0 is destroyed and
                // rebuilt, the loop removes its old entry, leaving [1], and the new view is
                // inserted to give [0, 1].
                dynamicViews.add(position, dynamicView);
                Log.e("PreviewActivity", "instantiateItem: " + position);
                container.addView(frameLayout);
                return frameLayout;
            } else {
                FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_preview, null);
                ImageView ivBackground = (ImageView) frameLayout.findViewById(R.id.iv_background);
                ImageView mIvLoading = (ImageView) frameLayout.findViewById(R.id.iv_loading);

                if (getIntent().getBooleanExtra("is_from_my_story", false)) {
                    if (!myStoryFiles.isEmpty()) {
                        ivBackground.setOnClickListener(new MyStoryItemClickListener(this,position));
                        // A timestamp signature gives each load a new cache key, so a saved story
                        // file that changed on disk is not served from Glide's cache.
                        String sign = String.valueOf(System.currentTimeMillis());
                        RequestOptions opts = new RequestOptions().signature(new ObjectKey(sign));
                        Glide.with(getApplicationContext()).load(myStoryFiles.get(position)).apply(opts).into(ivBackground);
                    }
                } else {
                    ivBackground.setOnClickListener(new PreviewItemClickListener(this,position,mIvLoading));
                    // Local template images get the asset URI prefix so Glide reads them from the
                    // APK; remote URLs are used as they are.
                    String preImagePath = isLocalResource ? "file:///android_asset/" + pagePaths.get(position) : pagePaths.get(position);
                    // The loading GIF is shown and the page image hidden while the resized image
                    // loads at screen width; ImageLoadListener is given both views.
                    mIvLoading.setVisibility(View.VISIBLE);
                    ivBackground.setVisibility(View.INVISIBLE);
                    Glide.with(getApplicationContext())
                            .setDefaultRequestOptions(new RequestOptions())
                            .asGif().load(R.drawable.gif_loading).into(mIvLoading);
                    Glide.with(getApplicationContext())
                            .setDefaultRequestOptions(new RequestOptions())
                            .load(ImageResizeUtil.getResizedUrl(true, preImagePath, ScreenUtils.getScreenWidth()))
                            .listener(new ImageLoadListener(this, mIvLoading, ivBackground))
                            .into(ivBackground);
                }

                container.addView(frameLayout);
                return frameLayout;
            }
        }
    }

}
