package com.cydelor.storyart.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.billing.BillingHelper;
import com.cydelor.storyart.activity.NewStoryEditActivity;
import com.cydelor.storyart.adapter.BaseTemplateAdapter2;
import com.cydelor.storyart.adapter.DynamicTemplateAdapter;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.vm.TemplateDetailLoadingStatusEnum;
import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.bean.ResoureDownLiveData;
import com.cydelor.storyart.bean.TemplateClickData;
import com.cydelor.storyart.bean.TemplateDetailBean;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.ScreenUtils;
import com.cydelor.storyart.resource.RequestResourceHelper;
import com.cydelor.storyart.store.SubscribeActivity;
import com.cydelor.storyart.view.LoadingDialog;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板中转界面
 */
public class TemplateDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public so that helper classes outside this file, such as the tab click listener, can reach
     * the title list.
     */
    public RecyclerView titleRecyclerView;
    private RecyclerView detailRecyclerView;
    public StoryPreferences storeManager = StoryPreferences.getInstance();
    private List<CategoryTemplate> templates = new ArrayList<>();
    private boolean dynamicTemplate = false;
    /**
     * Index into templates, not into storeManager.cachedItems. Every list read uses this index,
     * so it must stay in range while templates is non-empty.
     */
    int selectedIndex = 0;

    LoadingDialog loadingDialog;
    ImageView previewView;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable downloadTimeoutTask = new TemplateDetailRunnable(this);
    protected RequestResourceHelper resourceHelper;
    private Button subscribeButton;
    private BillingHelper billingHelper;

    /**
     * Returns null only when templates is empty. It assumes selectedIndex is a valid index into
     * templates.
     */
    final CategoryTemplate getCurrentTemplate() {
        return templates.size() > 0 ? templates.get(selectedIndex) : null;
    }

    Activity activity;
    BaseTemplateAdapter2 contentAdapter;

    private void initViews() {
        detailRecyclerView = findViewById(R.id.detail_recyclerview);
        titleRecyclerView = findViewById(R.id.title_recyclerview);
        titleRecyclerView.setAdapter(new TemplateTitleAdapter());
        RelativeLayout title = findViewById(R.id.template_detail_title_layout);
        ImageView backView = findViewById(R.id.template_detail_back_btn);
        previewView = findViewById(R.id.template_detail_preview);
        previewView.setVisibility(View.INVISIBLE);
        backView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        subscribeButton = findViewById(R.id.template_detail_subscribe);
        subscribeButton.setOnClickListener(this);

        // Dynamic templates size the title bar and the content list as fractions of the screen
        // height. Static templates use a fixed 55dp title.
        if (dynamicTemplate) {
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            ScreenUtils.init(this.getApplicationContext());
            int screenHeight = ScreenUtils.getScreenHeight();
            int screenWidth = ScreenUtils.getScreenWidth();
            // Stays true when the screen width reads as 0, which avoids dividing by zero and falls
            // back to the long-screen ratios.
            boolean longScreen = true;
            if (screenWidth != 0) {
                float rate = (float) screenHeight / (float) screenWidth;
                if (rate >= 2) {
                    longScreen = true;
                } else {
                    longScreen = false;
                }
            }
            // For example, a 2160 px tall screen with an aspect ratio of at least 2 gets a title
            // of 2160 * 0.1270 = 274 px. Otherwise it gets 2160 * 0.1063 = 229 px.
            titleParams.height = (int) (screenHeight * (longScreen ? 0.1270f : 0.1063f));
            title.setLayoutParams(titleParams);

            ViewGroup.LayoutParams layoutParams = detailRecyclerView.getLayoutParams();
            layoutParams.height = (int) (screenHeight * (longScreen ? 0.6811f : 0.7875f));
            detailRecyclerView.setLayoutParams(layoutParams);
        } else {
            title.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dp_55);
        }
        // This runs once the layout params are set, so the first adapter is built on the final
        // view sizes. It also shows the loading dialog.
        selectTemplate(selectedIndex);
    }

    private void initItemDecoration() {
        // For example, at density 3 this gives 3 * 19 - 0.5 = 56.5 px of spacing.
        float spacing = this.getApplicationContext().getResources().getDisplayMetrics().density * 19;
        spacing -= 0.5f;
        // Removing by ascending index while the list shrinks skips entries. With two or more
        // decorations, some are left attached.
        for (int i = 0, count = detailRecyclerView.getItemDecorationCount(); i < count; i++) {
            detailRecyclerView.removeItemDecorationAt(i);
        }
        detailRecyclerView.addItemDecoration(new TemplateDetailItemDecoration(this, spacing));
    }

    private void observeLiveEvents() {
        // Observers are bound to this lifecycle, so events only reach the activity while it is
        // active and stop after it is destroyed.
        LiveEventBus.get("TEMPLATE_DETAIL_UPDATE_UI_KEY", ResoureDownLiveData.class)
                .observe(this, new TemplateDetailDownloadObserver(this));

        LiveEventBus.get("STATIC_DOWNLOAD_SUCCESS_KEY", ResoureDownLiveData.class)
                .observe(this, new TemplateDetailClickObserver(this));

        LiveEventBus.get("TEMPLATE_DETAIL_ADAPTER_TO_ACTIVITY_KEY", TemplateClickData.class)
                .observe(this, new TemplateDetailClickDataObserver(this));

        LiveEventBus.get("TEMPLATE_DETAIL_LOADING_STATUS_KEY", TemplateDetailLoadingStatusEnum.class)
                .observe(this, new TemplateDetailLoadingObserver(this));

        LiveEventBus.get("STATIC_DOWNLOAD_FAIL_KEY", String.class)
                .observe(this, new TemplateDetailTimeoutObserver(this));

        LiveEventBus.get("TEMPLATE_DETAIL_UPDATE_FAIL_UI_KEY", String.class)
                .observe(this, new TemplateDetailEmptyObserver(this));
        LiveEventBus.get("TEMPLATE_DETAIL_FINISH", String.class)
                .observe(this, new TemplateDetailNetworkErrorObserver(this));
    }

    /**
     * 隐藏加载进度视图
     */
    public void hideLoadingDialogOnUi() {
        // This posts to the main thread, so it is safe to call from a download or background
        // callback.
        this.runOnUiThread(new TemplateDetailDismissTask(this));
    }

    /**
     * 关闭dialog,并提示用户下载超时
     */
    public void onDownloadTimeout() {
        // The timeout toast only shows while a loading dialog is visible. A timeout that fires
        // after the dialog has closed stays silent.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            ToastUtil.showStringResToast(activity, R.string.download_timeout);
        }
    }

    public void showLoadingDialog() {
        // Showing a dialog on a finishing or destroyed activity would throw, so the call is
        // skipped in that state.
        if (!isFinishing() && !isDestroyed()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 更新状态显示
     */
    public void updateSubscribeButton() {
        CategoryTemplate template = getCurrentTemplate();
        // The button is hidden when there is nothing to sell: no current template, a free
        // template, an ads-VIP user, or a product already bought.
        if (template == null || !template.isPurchaseTemplate()
                || storeManager.isVipAds() || storeManager.isPurchased(template.getProductId())) {
            subscribeButton.setVisibility(View.GONE);
            return;
        }
        subscribeButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach super unless a billingHelper exists and consumes them.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.template_detail_back_btn:
                finish();
                break;
            case R.id.template_detail_preview: {
                String event;
                if (dynamicTemplate) {
                    event = "ANImaterial_preview_click";
                } else {
                    event = "material_preview_click";
                }
                AnalyticsHelper.logEvent(getApplicationContext(), event);
                CategoryTemplate template = getCurrentTemplate();
                Intent intent = new Intent(TemplateDetailActivity.this, PreviewActivity.class);
                Bundle bundle = new Bundle();
                // This assumes a current template exists. That holds because onCreate finishes the
                // activity when templates is empty.
                bundle.putSerializable("resource_data", template.getTemplateDetailBean());
                bundle.putString("resource_path", template.getResourcePath());
                bundle.putString("product_id", template.getProductId());
                bundle.putBoolean("is_local_resource", template.isLocalResource());
                intent.putExtra("tip_type", template.getTipType());
                intent.putExtra("dynamic_template", template.isDynamicTemplate());
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.template_detail_subscribe: {
                AnalyticsHelper.logEvent(this.getApplicationContext(), "materialCharge_vip_click");
                Intent subIntent = new Intent(this, SubscribeActivity.class);
                subIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(subIntent);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        observeLiveEvents();
        setContentView(R.layout.activity_template_detail);
        // Compared against each template's resource id, not against a list position.
        int defaultTemplate = getIntent().getIntExtra("categorytemplate_defaultpos", 0);

        for (int i = 0; i < storeManager.cachedItems.size(); i++) {
            Object category = storeManager.cachedItems.get(i);
            if (!(category instanceof CategoryTemplate)) {
                continue;
            }
            CategoryTemplate template = (CategoryTemplate) category;
            // The flag ends up holding the value from the last template in the list, so every
            // category is treated as all-dynamic or all-static.
            dynamicTemplate = template.isDynamicTemplate();
            // Each template records its own position inside templates, which is the filtered list
            // without non-template entries.
            template.setIndexofList(templates.size());
            templates.add(template);
            if (defaultTemplate == template.getResourceId()) {
                selectedIndex = templates.size() - 1;
            }
        }
        // The activity closes early when there are no templates, so the rest of the class can
        // assume the list is non-empty.
        if (templates.isEmpty()) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The reference is only cleared when the dialog was showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (detailRecyclerView != null) {
            BaseTemplateAdapter2 adapter = (BaseTemplateAdapter2) detailRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.release();
            }
        }
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        if (resourceHelper != null) {
            resourceHelper.destroy();
        }
        // The pending timeout is removed so it cannot fire against a destroyed activity.
        handler.removeCallbacks(downloadTimeoutTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CategoryTemplate template = getCurrentTemplate();
        if (template != null) {
            String event;
            if (dynamicTemplate) {
                event = "ANImaterial_onresume";
            } else {
                event = "material_onresume";
            }
            AnalyticsHelper.logEventWithParam(getApplicationContext(), event,
                    "material_name", template.getCurrentTemplateName());
            if (template.isPurchaseTemplate()) {
                AnalyticsHelper.logEvent(this.getApplicationContext(), "materialCharge_onresume");
            }
        }
        updateSubscribeButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loading dialog is hidden whenever the screen leaves view, so it is not left up on
        // return.
        hideLoadingDialogOnUi();
    }

    /**
     * 跳转至编辑页,资源不存在时先下载
     */
    protected void onTemplateClick(TemplateClickData data) {
        Context appContext = this.getApplicationContext();
        CategoryTemplate category = data.getCategoryTemplate();
        int position = data.getPosition();
        TemplateDetailBean.DBean.ListBean listBean = category.findItemBeanByPosition(position);
        if (listBean == null) {
            return;
        }
        String resourcePath = category.getResourcePath();
        // The template's folder path ends with the separator. If it exists, or the resource is
        // bundled locally, the editor opens right away.
        String filePath = resourcePath + listBean.getFileName() + File.separator;
        if (new File(filePath).exists() || category.isLocalResource()) {
            String event;
            if (category.isDynamicTemplate()) {
                event = "ANImaterial_item_click";
            } else {
                event = "material_item_click";
            }
            AnalyticsHelper.logEventWithParam(appContext, event,
                    "material_name", category.getCurrentTemplateName());
            AnalyticsHelper.logEventWithParam(appContext, event, "material_name_id", category.getCurrentTemplateName() + "_" + listBean.getId());

            String iconUrl = listBean.getIconUrl();

            Intent intent = new Intent(appContext, NewStoryEditActivity.class);
            intent.putExtra("template", filePath);
            intent.putExtra("from", "from_template");
            intent.putExtra("original_image", iconUrl);
            intent.putExtra("tip_type", category.getTipType());
            intent.putExtra("file_data", category.isLocalResource());
            intent.putExtra("product_id", category.getProductId());
            intent.putExtra("is_free_puzzle_template", category.isFreePuzzleTemplate());
            intent.putExtra("current_template_name", category.getCurrentTemplateName());
            intent.putExtra("current_template_id", String.valueOf(listBean.getId()));
            intent.putExtra("is_dynamic_template", category.isDynamicTemplate());
            // This flag is needed because the editor is started from the application context, not
            // from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return;
        }
        if (NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
            // Restarts the 60-second timeout, so a repeated click does not leave an older timer
            // pending.
            handler.removeCallbacks(downloadTimeoutTask);
            handler.postDelayed(downloadTimeoutTask, 60 * 1000);

            if (resourceHelper == null) {
                resourceHelper = new RequestResourceHelper(this.getApplicationContext());
            }
            // Success and failure arrive as LiveEventBus events on these keys, and
            // observeLiveEvents handles them.
            resourceHelper.makeDirAndDownloadResource(
                    category.getResourceId(), listBean, position,
                    "STATIC_DOWNLOAD_SUCCESS_KEY", "STATIC_DOWNLOAD_FAIL_KEY");
            this.showLoadingDialog();
        } else {
            ToastUtil.showStringResToast(this.getApplicationContext(), R.string.network_error);
        }
    }

    public void selectTemplate(int position) {
        // 都显示等待页面吧
        showLoadingDialog();
        int lastIndex = selectedIndex;
        selectedIndex = position;
        // Rebinding the titles updates the highlight and text size for the newly selected tab.
        if (titleRecyclerView.getAdapter() != null && lastIndex != selectedIndex) {
            titleRecyclerView.getAdapter().notifyDataSetChanged();
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) titleRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(selectedIndex);
        }

        updateSubscribeButton();

        contentAdapter = (BaseTemplateAdapter2) detailRecyclerView.getAdapter();
        if (contentAdapter != null) {
            // When the adapter already shows this template, the list only scrolls back to the top.
            // No new adapter is built.
            if (contentAdapter.isCurrentIndex(position)) {
                detailRecyclerView.scrollToPosition(0);
                return;
            }
        }
        if (position < 0 || position >= templates.size()) {
            return;
        }
        CategoryTemplate template = templates.get(position);
        contentAdapter = dynamicTemplate ? new DynamicTemplateAdapter(this.getApplicationContext(), template, handler) : new BaseTemplateAdapter2(this.getApplicationContext(), template, handler);
        // The old adapter is released only after the new one is attached, so the view never points
        // at a released adapter.
        BaseTemplateAdapter2 oldAdapter = (BaseTemplateAdapter2) detailRecyclerView.getAdapter();
        if (dynamicTemplate) {
            initItemDecoration();
        }
        detailRecyclerView.setLayoutManager(dynamicTemplate ? new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) : new GridLayoutManager(this, 2));
        detailRecyclerView.setAdapter(this.contentAdapter);
        if (oldAdapter != null) {
            oldAdapter.release();
        }
    }

    /////////////////////////////////////////////// Title Adapter Definition ///////////////////////////////////
    public class TemplateTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final TemplateDetailActivity activity = TemplateDetailActivity.this;

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public boolean isDynamicTemplate() {
            return dynamicTemplate;
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            view.setText(templates.get(position).getCurrentTemplateName());
            // The selected title is drawn larger: 20dp against 16dp for the others.
            view.setSelected(position == selectedIndex);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, position == selectedIndex ? 20.f : 16.f);
            // Only dynamic templates get tab click handling. Static titles are display-only.
            if (dynamicTemplate) {
                view.setOnClickListener(new TemplateDetailTabClickListener(this, view, position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(TemplateDetailActivity.this);
            ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(getResources().getColorStateList(R.color.title_color_selector));
            view.setLayoutParams(layoutParams);
            return new TemplateDetailViewHolder(this, view);
        }
    }
}
