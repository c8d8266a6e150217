/*
 * Full-screen photo editor that loads the image from the "file_path" extra on a background thread
 * and hands it to an EditorManager, which draws it in a RenderLayout. Five tabs (filter, blur,
 * adjust, noise and vignette) share one container and show one menu at a time. Incoming extras set
 * the starting effect values, and any that differ from neutral are pushed into the editor
 * parameters during onCreate. Menu callbacks update this activity's copies of those values. On
 * confirm, a preview bitmap is rendered and passed with a temporary JPEG path to a worker thread.
 * onBitmapSaved then returns the path and all settings to a story editor screen.
 */
package com.cydelor.storyart.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelor.advanceditor.editbase.network.BitmapUtils;
import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.advanceditor.editbase.network.ImageExif;
import com.cydelor.advanceditor.photoedit.filter.TouchControlView;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.bitmap.BitmapHelper;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.storyart.R;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.blur.BlurParam;
import com.cydelor.storyart.blur.view.BlurMenu;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.editor.AdjustMenu;
import com.cydelor.storyart.editor.noise.NoiseMenu;
import com.cydelor.storyart.editor.vignette.VignetteMenu;
import com.cydelor.storyart.filter.EditorManager;
import com.cydelor.storyart.filter.FilterMenu;
import com.cydelor.storyart.manager.EditorParameters;
import com.cydelor.storyart.video.VideoProgressSeekBar;
import com.cydelor.storyart.view.EditMenuBase;
import com.cydelor.storyart.view.LoadingDialog;
import com.cydelor.storyart.view.MenuFactory;
import com.cydelor.storyart.view.RenderLayout;

import java.io.File;
import java.util.HashMap;

public class FilterEditActivity extends BaseActivity implements View.OnClickListener, EditMenuBase.OnMenuItemClickListener, RenderLayout.RenderSurfaceListener {
    private StoryPreferences appConfig = StoryPreferences.getInstance();

    /**
     * Sent back as "photo_filter_name". At create time a non-empty element default filter
     * overrides the photo's own filter name. Later it follows the English name of each selected
     * Filter.
     */
    String filterName = null;
    private String defaultFilterName = null;
    /**
     * Consumed the first time the filter tab opens, then set to null so later visits keep the
     * user's choice.
     */
    private String pendingFilterName = null; /* 待应用的滤镜 */
    /**
     * Fraction from 0 to 1 derived from a percent extra. For example, 50 becomes 0.5 here and is
     * returned as (int)(0.5 * 100) = 50.
     */
    float filterStrength = 1.0f; // 滤镜强度值
    /**
     * Zero means off; only values above 0 are applied on create.
     */
    private float noiseStrength = 0f;
    private float vignetteStrength = 0f;
    /**
     * Brightness 0.5, contrast 1 and saturation 1 count as neutral. onCreate applies the adjust
     * effect only when one of them differs.
     */
    private float brightnessStrength = 0.5f;
    private float contrastStrength = 1f;
    private float saturationStrength = 1f;

    ImageView compareView;
    RelativeLayout seekbarLayout;

    private ImageView confirmView;
    private ImageView lockedConfirmView;


    private TouchControlView touchControlView;
    private ImageView rotateView; // 旋转按钮

    private BlurParam blurParam;

    private VideoProgressSeekBar progressSeekBar;
    RenderLayout renderLayout;
    private RelativeLayout compareLayout;

    private FrameLayout subMenuContainer; // 菜单容器
    FilterMenu filterMenu; // 滤镜菜单
    private BlurMenu blurMenu; // 模糊菜单
    private VignetteMenu vignetteMenu; // 暗角菜单
    private NoiseMenu noiseMenu; // 噪点菜单
    private AdjustMenu adjustMenu; // 调节菜单
    /**
     * The one menu attached to subMenuContainer; hidden before another replaces it.
     */
    EditMenuBase currentMenu; // 当前正在使用的菜单
    private View filterLayout;
    private View blurLayout;
    private View adjustLayout;
    private View noiseLayout; // 噪点布局
    private View vignetteLayout; // 暗角布局

    private View noiseNewTagView; // 噪点new标签
    private View vignetteNewTagView; // 暗角new标签

    EditorManager editorManager;
    /**
     * When true, onResume resumes rendering and asks the editor manager to redraw after onPause
     * reset it.
     */
    boolean needRestore; // 是否需要恢复效果

    private String filePath;  //图片地址路径
    Filter filter;

    /**
     * Set by onRenderSurfacePrepared and cleared in onPause; confirm taps are ignored while false.
     */
    private boolean surfacePrepared;

    private LoadingDialog loadingDialog;
    /**
     * Working image, written by the load thread and replaced by each rotation.
     */
    private Bitmap bitmap;

    /**
     * Menu codes used throughout: 4 filter, 6 blur, 7 adjust, 10 noise, 11 vignette; -1 before the
     * first selection.
     */
    private int menuType = -1; //当前菜单类型

    private boolean isReedit = false;
    /**
     * Degrees, kept in 0..359 by rotateImage. On load it is applied only when the photo is being
     * re-edited.
     */
    private int photoOrientation = 0;

    private long lastTimestamp = 0;
    /**
     * Interrupted in onDestroy if still running, so loadFilterImage can drop its result.
     */
    private Thread loadThread = null;
    /**
     * Chooses which story editor activity receives the result in returnToStoryEdit.
     */
    private boolean fromStoryEdit = false;// 从剪辑界面进入

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Creates the dialog once and shows it only if hidden, so repeated calls are harmless.
     * onBitmapSaved dismisses it.
     */
    public void showLoading() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            BZLogUtil.d("tag", "loading");
            loadingDialog.show();
        }
    }

    /**
     * Leaves without saving, the same as the back button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.filter_edit_back_view) {
            finish();
            return;
        }
        // Both confirm views lead here; onFilterSelected decides which of the two is visible.
        if (id == R.id.filter_edit_confirm_view || id == R.id.filter_edit_locked_confirm_view) {
            // Both confirm views start disabled and this flag is false until the render surface
            // reports ready, so early taps do nothing.
            if (!this.surfacePrepared) {
                return;
            }

            // A filter of type 1 without VIP status opens the subscription screen instead of
            // saving.
            if (filter != null && filter.getType() == 1 && !appConfig.isVipAds()) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(this.getPackageName(), "com.cydelor.storyart.store.SubscribeActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_storyedit_start_subscribe_flag", true);
                startActivity(intent);
                overridePendingTransition(R.anim.subscribe_activity_open, R.anim.subscribe_slient);
                return;
            }
            showLoading();
            // The preview is rendered on the UI thread, and only the writing runs on the worker
            // thread. The millisecond timestamp gives each save its own file name.
            final Bitmap bm = editorManager.renderPreview(renderLayout.getRenderView());
            String path = getFilesDir().getAbsolutePath() + "/temp_" + System.currentTimeMillis() + ".jpg";
            Thread thread = new Thread(new FilterSaveBitmapRunnable(this, bm, path), "feditSaveThread");
            thread.start();
            HashMap<String, String> analyticsMap = new HashMap<>();
            analyticsMap.put("filter_name", filterName);
            // Blur is reported as "off" when the blur tab was never opened, because the menu is
            // created lazily.
            if (blurMenu != null) {
                analyticsMap.put("blur", blurMenu.getCurrentBlurName());
            } else {
                analyticsMap.put("blur", "off");
            }
            AnalyticsHelper.logEventWithParams(getApplicationContext(), "filterpage_save", analyticsMap);
        } else if (id == R.id.layout_filter) {
            // Re-tapping the active tab does nothing; each tab below follows the same rule.
            if (menuType == 4) {
                return;
            }
            // 显示控制滤镜强度的控件
            touchControlView.setVisibility(View.VISIBLE);

            // The pending name is set on the editor parameters before the menu is selected and on
            // the menu afterwards, so both agree when the tab first opens.
            if (!TextUtils.isEmpty(pendingFilterName)) {
                editorManager.getParameters().getFilter().setFilterName(pendingFilterName);
            }

            selectMenu(4);
            if (!TextUtils.isEmpty(pendingFilterName)) {
                filterMenu.setFilterByName(pendingFilterName, filterStrength);
                pendingFilterName = null;
            }
            refreshPreview();
        } else if (id == R.id.layout_blur) {
            if (menuType == 6) {
                return;
            }

            // The strength touch control and seek bar serve the filter tab only, so they are
            // hidden for the other tabs.
            touchControlView.setVisibility(View.GONE);
            seekbarLayout.setVisibility(View.GONE);

            selectMenu(6);
            AnalyticsHelper.logEvent(getApplicationContext(), "filterpage_blur_click");
        } else if (id == R.id.layout_adjust) {
            if (menuType == 7) {
                return;
            }

            touchControlView.setVisibility(View.GONE);
            seekbarLayout.setVisibility(View.GONE);

            selectMenu(7);
            AnalyticsHelper.logEvent(getApplicationContext(), "filterpage_enhance_click");
        } else if (id == R.id.layout_noise) {
            if (menuType == 10) {
                return;
            }

            touchControlView.setVisibility(View.GONE);
            seekbarLayout.setVisibility(View.GONE);

            selectMenu(10);
            AnalyticsHelper.logEvent(getApplicationContext(), "filterpage_noise_click");

            // 取消tag显示
            if (noiseNewTagView.isShown()) {
                noiseNewTagView.setVisibility(View.GONE);
                appConfig.putBooleanValue("noise_new_tag", false);
            }
        } else if (id == R.id.layout_vignette) {
            if (menuType == 11) {
                return;
            }

            touchControlView.setVisibility(View.GONE);
            seekbarLayout.setVisibility(View.GONE);

            selectMenu(11);
            AnalyticsHelper.logEvent(getApplicationContext(), "filterpage_vignette_click");

            // 取消tag显示
            if (vignetteNewTagView.isShown()) {
                vignetteNewTagView.setVisibility(View.GONE);
                appConfig.putBooleanValue("vignette_new_tag", false);
            }
        } else if (id == R.id.image_edit_rotate_view) {
            rotateImage();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_edit_layout);

        // 获取传来的数据
        Intent intent = getIntent();
        // In re-edit mode the loaded bitmap is rotated by the incoming orientation.
        isReedit = intent.getBooleanExtra("photo_reedit", false);
        photoOrientation = intent.getIntExtra("photo_orientation", 0);


        editorManager = new EditorManager(getApplicationContext());
        initViews();
        if (appConfig.getBooleanPrefDefault("noise_new_tag", true)) {
            noiseNewTagView.setVisibility(View.VISIBLE);
        }
        if (appConfig.getBooleanPrefDefault("vignette_new_tag", true)) {
            vignetteNewTagView.setVisibility(View.VISIBLE);
        }
        // Called after initViews, because renderLayout is looked up there.
        renderLayout.setEditorManager(editorManager);

        // The misspelled key "extra_birght_strength" must match the key written in
        // returnToStoryEdit.
        brightnessStrength = intent.getFloatExtra("extra_birght_strength", brightnessStrength);
        contrastStrength = intent.getFloatExtra("extra_contrast_strength", contrastStrength);
        saturationStrength = intent.getFloatExtra("extra_saturation_strength", saturationStrength);

        noiseStrength = intent.getFloatExtra("extra_noise_strength", noiseStrength);
        vignetteStrength = intent.getFloatExtra("extra_vignette_strength", vignetteStrength);
        blurParam = intent.getParcelableExtra("extra_blurparam_object");

        // This local shadows the field; the field is assigned only when the extra is present.
        String filterName = intent.getStringExtra("photo_filter_name");
        int progress = intent.getIntExtra("photo_filter_strength", 100);

        if (filterName != null) {
            this.filterName = filterName;
            pendingFilterName = filterName;
        }

        defaultFilterName = intent.getStringExtra("element_default_filter");

        // A non-empty element default filter wins over the photo's own filter name.
        if (!TextUtils.isEmpty(defaultFilterName)) {
            this.filterName = defaultFilterName;
            pendingFilterName = defaultFilterName;
        }

        // Percent to fraction; with no extra the default of 100 gives 1.0.
        filterStrength = progress / 100.0f;
        // 滤镜入口进来
        filterLayout.performClick();
        progressSeekBar.setProgress(progress);

        filePath = intent.getStringExtra("file_path");
        // Aspect ratio comes from the file bounds and is swapped when the EXIF rotation is 90 or
        // 270. For example, a 4000x3000 image with rotation 90 gives 3000 / 4000 = 0.75.
        Rect rect = BitmapHelper.getImageBounds(filePath);
        float ratio;
        if (ImageExif.getRotation(filePath) % 180 == 0) {
            ratio = 1.0f * rect.width() / rect.height();
        } else {
            ratio = 1.0f * rect.height() / rect.width();
        }
        renderLayout.createRenderView(ratio);
        fromStoryEdit = intent.getBooleanExtra("from_storyeditactivity", false);

        // 异步加载原图
        loadThread = new Thread(new FilterEditRefreshRunnable(this));
        loadThread.start();

        // Records whether any incoming effect is non-neutral; if so, the compare control is shown
        // so the user can view the original.
        boolean bNeedSelect = false;
        if (noiseStrength > 0) {
            applyMenuStrength(10, noiseStrength);
            bNeedSelect = true;
        }
        if (vignetteStrength > 0) {
            applyMenuStrength(11, vignetteStrength);
            bNeedSelect = true;
        }
        // Applied only when all three values are non-negative and at least one is not neutral. For
        // example, brightness 0.6 with contrast and saturation at 1 triggers it.
        if (brightnessStrength >= 0 && contrastStrength >= 0 && saturationStrength >= 0) {
            if (brightnessStrength != 0.5f || contrastStrength != 1 || saturationStrength != 1) {
                applyMenuStrength(7, brightnessStrength, contrastStrength, saturationStrength);
                bNeedSelect = true;
            }
        }
        // Blur type 0 is treated as no blur.
        if (blurParam != null && blurParam.getBlurType() != 0) {
            editorManager.getParameters().setBlur(blurParam);
            editorManager.notifyListener(new int[]{6});
            bNeedSelect = true;
        }

        if (bNeedSelect) {
            if ((compareLayout != null) && (compareLayout.getVisibility() == View.GONE)) {
                compareLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The editor manager is released and set to null below, and loadFilterImage checks for
        // null before using it.
        renderLayout.releaseRender();
        if (currentMenu != null) {
            currentMenu.onMenuHide();
        }
        // The interrupt is observed by loadFilterImage, which then recycles its bitmap and skips
        // the UI update.
        if ((loadThread != null) && loadThread.isAlive()) {
            try {
                loadThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadThread = null;
        editorManager.release();
        editorManager = null;
        // Listeners are detached so the views no longer refer back to this activity.
        progressSeekBar.setOnSeekBarChangeListener(null);
        seekbarLayout.setOnClickListener(null);
        touchControlView.setTouchControlListener(null);
        compareLayout.setOnTouchListener(null);
        confirmView.setOnClickListener(null);
    }

    @Override
    protected void onPause() {
        // Confirm is disabled in effect until onRenderSurfacePrepared runs again.
        this.surfacePrepared = false;
        this.renderLayout.onPauseRender();
        if (currentMenu != null) {
            currentMenu.onMenuDestroy();
        }
        // Editor state is reset here; onResume restores it only when needRestore is set.
        this.editorManager.reset();
        super.onPause();
    }

    @Override
    public void onRenderSurfacePrepared() {
        // Enables both confirm views, which initViews left disabled.
        this.confirmView.setEnabled(true);
        this.lockedConfirmView.setEnabled(true);
        this.surfacePrepared = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRestore) {
            LogUtils.logInfo("FilterEditActivity", "onResume 恢复效果");
            this.renderLayout.onResumeRender();
            this.editorManager.notifyChanged();
        }
        AnalyticsHelper.logEvent(getApplicationContext(), "filterpage_onresume");
    }

    /**
     * Runs on loadThread. The bitmap is decoded, rotated by photoOrientation when re-editing, and
     * dropped if the thread was interrupted meanwhile. Otherwise it goes to the editor and a UI
     * task is posted. With no path, the error is logged and the UI task still runs with whatever
     * bitmap holds.
     */
    final void loadFilterImage() {
        // 加载图片,只是预览图片
        if (filePath != null) {
            if (editorManager != null) {
                this.bitmap = editorManager.loadBitmap(filePath);
                if (bitmap != null) {
                    if (isReedit && photoOrientation != 0) {
                        this.bitmap = BitmapUtils.rotateBitmap(bitmap, photoOrientation);
                    }
                }
                if (Thread.currentThread().isInterrupted()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return;
                }
                editorManager.setBitmap(this.bitmap);
            }
        } else {
            DebugLog.logError("FilterEditActivity", "No image iput, exit.");
        }
        // 界面显示
        runOnUiThread(new FilterImageLoadRunnable(this, bitmap));
    }

    /**
     * Adds a quarter turn to photoOrientation modulo 360 (270 becomes 0). The bitmap is replaced
     * with a rotated copy, the editor is updated and a UI refresh is posted.
     */
    private void rotateImage() {
        this.photoOrientation += 90;
        this.photoOrientation = photoOrientation % 360;
        bitmap = rotateBitmap(bitmap, 90);
        editorManager.setBitmap(bitmap);
        runOnUiThread(new FilterRotateImageRunnable(this, this.bitmap));
    }

    /**
     * Rotates about the centre, then shifts the result so it lands at the origin of a
     * height-by-width bitmap. For a 400x300 source, rotating 90 about (200,150) gives translation
     * (350,-50). The post-translate of (300-350, 0+50) makes it (300,0), so (0,0) maps to (300,0)
     * and (400,300) maps to (0,400) in a 300x400 output. Only 90 is passed from this class.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int mOrientation) {

        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(mOrientation, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        float transX;
        float transY;
        if (mOrientation == 90) {
            transX = bitmap.getHeight();
            transY = 0;
        } else {
            transX = bitmap.getHeight();
            transY = bitmap.getWidth();
        }
        float[] values = new float[9];
        matrix.getValues(values);
        matrix.postTranslate(transX - values[2], transY - values[5]);

        Bitmap rotateDstBmp = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(rotateDstBmp);
        canvas.drawBitmap(bitmap, matrix, paint);
        return rotateDstBmp;

    }


    /**
     * Hides the current menu, then creates each menu through MenuFactory the first time its code
     * is requested and reuses it afterwards. Only codes 4, 6, 7, 10 and 11 are passed by this
     * class.
     */
    private void selectMenu(int menuType) {
        if (currentMenu != null) {
            currentMenu.onMenuHide();
        }
        subMenuContainer.removeAllViews();
        if (menuType == 4) {
            if (filterMenu == null) {
                filterMenu = (FilterMenu) MenuFactory.createMenu(this, editorManager, menuType);
                // The default filter name is given to the filter menu only when it is created.
                filterMenu.setJsonFilterName(defaultFilterName);
            }
            currentMenu = filterMenu;
        } else if (menuType == 6) {
            if (blurMenu == null) {
                blurMenu = (BlurMenu) MenuFactory.createMenu(this, editorManager, menuType);
            }
            currentMenu = blurMenu;
        } else if (menuType == 7) {
            if (adjustMenu == null) {
                adjustMenu = (AdjustMenu) MenuFactory.createMenu(this, editorManager, menuType);
            }
            currentMenu = adjustMenu;
        } else if (menuType == 10) {
            if (noiseMenu == null) {
                noiseMenu = (NoiseMenu) MenuFactory.createMenu(this, editorManager, menuType);
            }
            currentMenu = noiseMenu;
        } else if (menuType == 11) {
            if (vignetteMenu == null) {
                vignetteMenu = (VignetteMenu) MenuFactory.createMenu(this, editorManager, menuType);
            }
            currentMenu = vignetteMenu;
        }

        // This activity becomes the item listener, so menu changes reach onMenuItemClick.
        subMenuContainer.addView(currentMenu);
        currentMenu.setOnMenuCloseListener(null);
        currentMenu.setOnMenuItemClickListener(this);
        currentMenu.onMenuShow();
        this.menuType = menuType;
        // All tabs are cleared first so exactly one tab stays selected.
        filterLayout.setSelected(false);
        blurLayout.setSelected(false);
        adjustLayout.setSelected(false);
        noiseLayout.setSelected(false);
        vignetteLayout.setSelected(false);
        if (menuType == 4) {
            filterLayout.setSelected(true);
        } else if (menuType == 6) {
            blurLayout.setSelected(true);
        } else if (menuType == 7) {
            adjustLayout.setSelected(true);
        } else if (menuType == 10) {
            noiseLayout.setSelected(true);
        } else if (menuType == 11) {
            vignetteLayout.setSelected(true);
        }

    }

    /**
     * Does nothing before the render layout exists.
     */
    public void setRenderEnabled(boolean enabled) {
        if (renderLayout != null) {
            renderLayout.setRenderVisible(enabled);
        }
    }

    /**
     * Codes 10 and 11 take one value and apply it only when it is above 0. Code 7 expects three
     * values in the order brightness, contrast, saturation. Each case notifies listeners with an
     * array holding its code. Nothing happens without an editor manager.
     */
    private void applyMenuStrength(int menuType, float... params) {
        if (editorManager == null) {
            return;
        }

        switch (menuType) {
            case 10:
                if (params.length > 0) {
                    float noiseStrength = params[0];
                    if (noiseStrength > 0 && editorManager.getParameters() != null) {
                        editorManager.getParameters().setNoiseStrength(noiseStrength);
                        editorManager.notifyListener(new int[]{10});
                    }
                }
                break;
            case 11:
                if (params.length > 0) {
                    float vignetteStrength = params[0];
                    if (vignetteStrength > 0 && editorManager.getParameters() != null) {
                        editorManager.getParameters().setVignetteStrength(vignetteStrength);
                        editorManager.notifyListener(new int[]{11});
                    }
                }
                break;
            case 7:
                if (params.length > 0 && editorManager.getParameters() != null) {
                    float brightness = params[0];
                    float contrast = params[1];
                    float saturation = params[2];
                    EditorParameters parameter = editorManager.getParameters();
                    parameter.setBrightnessStrength(brightness);
                    parameter.setContrastStrength(contrast);
                    parameter.setSaturationStrength(saturation);
                    editorManager.notifyListener(new int[]{7});
                }
                break;
            default:
                break;
        }
    }

    /**
     * The confirm check in onClick relies on this swap: a type 1 filter without VIP status shows
     * the locked confirm view instead of the normal one.
     */
    public void onFilterSelected(Filter f) {
        //当选择的时候会过来这里
        if (f == null) {
            return;
        }
        filter = f;
        this.filterName = filter.getEnglishName();
        refreshPreview();
        if (filter.getType() == 1 && !appConfig.isVipAds()) {
            this.confirmView.setVisibility(View.GONE);
            this.lockedConfirmView.setVisibility(View.VISIBLE);
        } else {
            this.confirmView.setVisibility(View.VISIBLE);
            this.lockedConfirmView.setVisibility(View.GONE);
        }
    }


    /**
     * 刷新预览效果图
     */
    private void refreshPreview() {
        // runOnUiThread lets this be called from any thread.
        runOnUiThread(new FilterOriginVisibilityRunnable(this));
    }


    /**
     * Codes match selectMenu. extras[0] carries the new value, or three Floats for adjust. The
     * values are stored for returnToStoryEdit, and the first change reveals the compare control.
     */
    @Override
    public void onMenuItemClick(int menuType, int action, Object... extras) {
        if (menuType == 4) {
            if (extras[0] != null && extras[0] instanceof Filter) {
                this.onFilterSelected((Filter) extras[0]);
            }
        } else if (menuType == 6) {
            if (extras[0] != null) {
                blurParam = (BlurParam) extras[0];
            }
        } else if (menuType == 10) {
            if (extras[0] != null) {
                this.noiseStrength = (Float) extras[0];
            }
        } else if (menuType == 11) {
            if (extras[0] != null) {
                vignetteStrength = (Float) extras[0];
            }
        } else if (menuType == 7) {
            if (extras != null && extras.length == 3) {
                this.brightnessStrength = (Float) extras[0];
                this.contrastStrength = (Float) extras[1];
                this.saturationStrength = (Float) extras[2];
            }
        }

        if (compareLayout != null && compareLayout.getVisibility() == View.GONE) {
            compareLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called on the UI thread once the edited photo is written to the path.
     */
    void onBitmapSaved(String path) {
        // Closes the dialog opened by showLoading before leaving.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        returnToStoryEdit(path);
        finish();
    }

    /**
     * Returns to StoryEditActivity when entered from it, and otherwise to NewStoryEditActivity.
     * The extras use the same keys onCreate reads, so reopening the editor restores these
     * settings.
     */
    private void returnToStoryEdit(String path) {
        Intent intent = null;
        if (fromStoryEdit) {
            intent = new Intent(FilterEditActivity.this, StoryEditActivity.class);
        } else {
            intent = new Intent(FilterEditActivity.this, NewStoryEditActivity.class);
        }
        intent.putExtra("filter_bitmap_path", path);
        intent.putExtra("filteredit_return", true);
        intent.putExtra("extra_editpage_rettype", 0);
        intent.putExtra("photo_filter_name", this.filterName);
        // The fraction goes back as a percent, e.g. 0.5 becomes 50.
        intent.putExtra("photo_filter_strength", (int) (this.filterStrength * 100));
        intent.putExtra("photo_orientation", photoOrientation);
        intent.putExtra("extra_noise_strength", noiseStrength);
        intent.putExtra("extra_vignette_strength", vignetteStrength);
        intent.putExtra("extra_birght_strength", brightnessStrength);
        intent.putExtra("extra_contrast_strength", contrastStrength);
        intent.putExtra("extra_saturation_strength", saturationStrength);
        intent.putExtra("extra_blurparam_object", blurParam);
        // The data URI points at the original file, not the saved preview.
        intent.setData(Uri.fromFile(new File(filePath)));
        startActivity(intent);
    }


    private void initViews() {
        renderLayout = (RenderLayout) findViewById(R.id.view_render_layout);
        renderLayout.setRenderSurfaceListener(this);
        findViewById(R.id.filter_edit_back_view).setOnClickListener(this);
        //Commit button
        confirmView = (ImageView) findViewById(R.id.filter_edit_confirm_view);
        // Both confirm views stay disabled until the render surface is prepared.
        confirmView.setEnabled(false);
        confirmView.setOnClickListener(this);
        lockedConfirmView = (ImageView) findViewById(R.id.filter_edit_locked_confirm_view);
        lockedConfirmView.setEnabled(false);
        lockedConfirmView.setOnClickListener(this);

        // seek bar
        seekbarLayout = findViewById(R.id.video_filter_seekbar_rl);
        progressSeekBar = (VideoProgressSeekBar) findViewById(R.id.video_filter_seekbar);
        // Seek bar, touch control and compare touch handling are delegated to helper listeners
        // that receive this activity.
        progressSeekBar.setOnSeekBarChangeListener(new FilterStrengthSeekListener(this));
        // menu
        subMenuContainer = (FrameLayout) findViewById(R.id.fl_sub_menu);

        this.filterLayout = findViewById(R.id.layout_filter);
        this.blurLayout = findViewById(R.id.layout_blur);
        this.adjustLayout = findViewById(R.id.layout_adjust);
        this.noiseLayout = findViewById(R.id.layout_noise);
        this.vignetteLayout = findViewById(R.id.layout_vignette);

        this.filterLayout.setOnClickListener(this);
        this.blurLayout.setOnClickListener(this);
        this.adjustLayout.setOnClickListener(this);
        this.noiseLayout.setOnClickListener(this);
        this.vignetteLayout.setOnClickListener(this);

        this.noiseNewTagView = findViewById(R.id.noise_new_tag_view);
        this.vignetteNewTagView = findViewById(R.id.vignette_new_tag_view);


        //旋转图片
        rotateView = (ImageView) findViewById(R.id.image_edit_rotate_view);
        rotateView.setOnClickListener(this);

        touchControlView = (TouchControlView) findViewById(R.id.filter_touch_view);
        touchControlView.setTouchControlListener(new FilterTouchControlListener(this));
        //对比图

        this.compareLayout = (RelativeLayout) findViewById(R.id.image_edit_compare_view_rl);
        this.compareView = (ImageView) findViewById(R.id.image_edit_compare_view);
        compareLayout.setOnTouchListener(new FilterCompareTouchListener(this));

    }

}
