/*
 * Runs the story template editor. It loads a template config from a bundled template directory or
 * from a saved draft and hands it to the model view. Taps on cells, texts and panel buttons come
 * back through the listener methods implemented here. These open the gallery, image, video or text
 * editors, whose results return through onNewIntent or onActivityResult and are written into
 * currentElement before its cell is updated. Static templates preview in an in-place overlay and
 * dynamic ones in a separate activity. Leaving with back may store the config and thumbnail as a
 * draft with a database row, and exporting goes through StoryEditSaver with the chosen share
 * target.
 */
package com.cydelor.storyart.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.Gallery;
import com.google.gson.Gson;
import com.lanrovo.render.engine.resource.EffectInitializer;
import com.cydelor.advanceditor.editbase.util.EditorPermissionUtils;
import com.cydelor.advanceditor.photoedit.font.FontItem;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZBitmapUtil;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.bzmedia.widget.BZSimpleVideoView;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.common.ui.util.PermissionUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.adapter.ShareAdapter;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.bean.StaticElementType;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.blur.BlurParam;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.SharedPrefs;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.core.CameraItem;
import com.cydelor.storyart.core.loader.TemplateLoader;
import com.cydelor.storyart.dynamic.TextPlaceholderLoader;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.image.BitmapEffects;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.image.FontManager;
import com.cydelor.storyart.image.KeyboardUtil;
import com.cydelor.storyart.image.LicenseHelper;
import com.cydelor.storyart.image.StoryUtils;
import com.cydelor.storyart.music.LocalAudioListActivity;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.render2.RenderState;
import com.cydelor.storyart.resbean.TemplateItem;
import com.cydelor.storyart.resbean.TemplateList;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.CateDao;
import com.cydelor.storyart.room.CateEntity;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.room.StoryCltDao;
import com.cydelor.storyart.staticmodel.ElementLayoutHelper;
import com.cydelor.storyart.staticmodel.MediaLayerType;
import com.cydelor.storyart.staticmodel.StaticImageView;
import com.cydelor.storyart.staticmodel.StaticModelCellView;
import com.cydelor.storyart.staticmodel.StaticModelRootView;
import com.cydelor.storyart.staticmodel.TextDisplayView;
import com.cydelor.storyart.staticmodel.MediaItem;
import com.cydelor.storyart.staticmodel.RectPair;
import com.cydelor.storyart.video.SavingDialog;
import com.cydelor.storyart.video.VideoEditActity;
import com.cydelor.storyart.video.VideoInfo;
import com.cydelor.storyart.view.NewStoryEditPanal;
import com.cydelor.storyart.view.StPreviewFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewStoryEditActivity extends BaseActivity implements StaticModelCellView.ModelEventListener, NewStoryEditPanal.StoryEditListener , ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "bz_NewStoryEditActivity";

    private RelativeLayout mainLayout;
    /**
     * Container for the editable stage. adjustPreviewSize sizes it, setupTextView adds new text
     * views to it, and onTextConfirmed resets its vertical translation.
     */
    RelativeLayout mainLayoutExt;
    /**
     * Renders the template cells and text views and owns the StaticModelConfig that saveTemplate
     * serialises, so most edits end up going through it.
     */
    StaticModelRootView modelView;
    /**
     * Overlay that holds the static preview's layers. Its VISIBLE state is the "preview is open"
     * flag read by back handling, onPause and onResume.
     */
    private FrameLayout previewContainer;
    private ImageView backgroundView;
    /**
     * Animated indicator shown by showLoading while a returned video is applied to its element,
     * and hidden again by hideLoading.
     */
    private ImageView editorLoadingView;
    NewStoryEditPanal editPanel;

    /**
     * Loading animation shown during static preview until the original image arrives. It is hidden
     * on exitPreview and on every back press.
     */
    ImageView loadingImage;
    /**
     * Layout params of previewContainer, sized in onCreate. initFromIntent also uses their width
     * and height as the target size of a draft's blur bitmap.
     */
    private ViewGroup.LayoutParams previewParams;

    /**
     * Text view last tapped or added. Static templates deselect it before preview and export.
     */
    TextDisplayView currentTextView;
    /**
     * Element bound to currentTextView. saveTemplate passes it to syncTextElements before
     * serialising.
     */
    private StaticElement currentTextElement;
    /**
     * Value of the "from" extra. "from_template" and "from_mystory" choose how initFromIntent
     * loads the config, and also where drafts are written or deleted.
     */
    private String fromSource;

    /**
     * When true, originalImageUrl is a path inside the app assets, and showPreview prefixes it
     * with the asset URI before loading.
     */
    private boolean fileData;

    RelativeLayout watermarkLayout;
    RelativeLayout watermarkEditorLayout;
    RelativeLayout watermarkIconLayout;
    ImageView watermarkCloseView;
    /**
     * Collection record for the template path. It is looked up in onCreate, and a null value means
     * onCollectChanged must build a new entity.
     */
    private CateDao collectDao;
    private CateEntity collectItem;

    /**
     * Root of the template. It is joined directly with "template.json", so it is expected to end
     * with a separator. Both loading branches finish the activity when it is empty.
     */
    private String templatePath;

    /**
     * Only the value 1 lets needSubscribe return true. It is read from the "tip_type" extra and
     * defaults to 0.
     */
    private int tipType;
    private String productId;
    public StoryPreferences appSettings = StoryPreferences.getInstance();
    /**
     * Blur background built from the reference element's image. It is recycled in onElementReset
     * and onDestroy.
     */
    private Bitmap blurBitmap = null;  //底片模版高斯模糊原始图
    /**
     * Blur background derived from a video frame. It is recycled on reset, on video re-edit and in
     * onDestroy.
     */
    private Bitmap videoBlurBitmap = null;  //视频 高斯模糊图
    private StaticModelConfig templateConfig;
    /**
     * Built by createTemplate and null when templatePath is null. It supplies the blur strength,
     * reference id, blur index and original rects used by the blur-template paths.
     */
    private TemplateLoader template;  //模板

    /**
     * Target for results coming back from the editors. onElementClicked, onAddMedia and
     * onTextClicked set it, and handleImageResult and handleVideoResult write into it.
     */
    private StaticElement currentElement = null;
    /**
     * Thumbnail files from video results, deleted in onDestroy.
     */
    private List<String> thumbnailPaths = new ArrayList<>();
    /**
     * Clipped video files from video results, deleted in onDestroy.
     */
    private List<String> clipPaths = new ArrayList<>();

    /**
     * Last decoded image result. initFromIntent sets it to null and onDestroy recycles it.
     */
    public Bitmap filterBitmap;

    /**
     * Preview size computed once in onCreate. It sizes the preview cells and sets the display
     * scale of text views.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Read from preferences in onCreate and cleared in onResume for VIP users. It decides whether
     * export gets a watermark bitmap and whether preview shows the watermark overlay.
     */
    boolean showWatermark;
    /**
     * One-shot flag. When it is set, the next onResume re-checks the watermark state and then
     * clears the flag.
     */
    boolean needRefresh;
    /**
     * While false, showPreview shows the loading animation alongside the original image request.
     */
    boolean imageLoaded;

    /**
     * Created lazily by showProgress and reused on later saves.
     */
    SavingDialog progressDialog;
    /**
     * First video frame of a draft after cropTo916. It is the source of videoBlurBitmap and is
     * recycled in onDestroy.
     */
    private Bitmap cachedVideoFrame;

    /**
     * Size of the element being filled or edited. It is forwarded to the gallery and to the video
     * editor as element_width and element_height.
     */
    private int elementWidth;
    private int elementHeight;

    /**
     * Switches the editor into animated-template mode. That mode uses a separate preview activity,
     * different analytics names, video export and animator-driven text.
     */
    public boolean dynamicTemplate;
    private String templateName = null;
    private String templateId = null;
    private String storyDirName ;
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms. The long literal makes the product be computed in long
     * arithmetic.
     */
    private final long oneDayMillis = 1000l * 60 * 60 * 24;
    /**
     * Attached to mainLayout in onCreate.
     */
    private View.OnTouchListener touchListener = new TouchDispatchListener(this);
    /**
     * Image shown in place of untouched cells. It may be asset-relative, a file path or a URL, and
     * it is stored in the config so drafts keep it.
     */
    private String originalImageUrl;
    float touchY = 0.0F;

    /**
     * 检查高级功能
     */
    final boolean checkLicense() {
        // Asks the LicenseHelper singleton, passing the application context rather than the
        // activity.
        return LicenseHelper.INSTANCE.isLicensed(getApplicationContext());
    }

    /**
     * 请求读写权限
     */
    private boolean requestStoragePermissions(){
        // Collects only the permissions not yet granted, so the system request covers just the
        // missing ones. The method returns true only when nothing is missing.
        List<String> allPermission = new ArrayList<>();
        // READ_EXTERNAL_STORAGE exists as a runtime permission from API 16, so older platforms
        // skip the check.
        if(Build.VERSION.SDK_INT >= 16 && !PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
            allPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            allPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // When both permissions are already granted the array is empty, but the request branch
        // below is then skipped.
        String[] permissions = new String[allPermission.size()];
        allPermission.toArray(permissions);
        if (allPermission.size() > 0){
            // False tells the caller that permission is still pending. The grant result arrives
            // asynchronously under request code 1100.
            PermissionUtils.requestPermissions(this, permissions, 1100);
            return false;
        } else {
            //有权限
            Log.d(TAG, "所要的权限全都有了");
            return true;
        }
    }

    /**
     * 保存草稿
     */
    private void saveTemplate() {
        // Runs before Gson serialises the config, so the current text element is reflected in the
        // stored JSON.
        modelView.syncTextElements(currentTextElement);
        String json = new Gson().toJson(modelView.getStaticModelConfig());
        String savePath = "";
        String storyDir = StoryPreferences.getStoryDir();
        // A reopened draft overwrites its own directory, which is deleted first so no stale files
        // remain. A new draft gets a fresh directory such as "newtemp_12345".
        if ("from_mystory".equals(fromSource)){
            savePath = storyDir+storyDirName+ File.separator;
            FileUtils.deleteDir(savePath);
        }else {
            savePath = storyDir+"newtemp_"+String.valueOf(System.currentTimeMillis())+File.separator;
        }

        File justSavePath = new File(savePath);
        // Recreates the directory that was just deleted, or creates a new one.
        if (!justSavePath.exists() || !justSavePath.isDirectory()) {
            justSavePath.mkdirs();
        }
        FileUtils.writeText(savePath + "template_config.json", json);
        // The thumbnail is rendered to a temporary path and moved into the draft as
        // template_thumb.jpg. If renameTo fails, the delete that follows removes the temporary
        // file; on success the delete finds nothing.
        String thumbnailUrl = modelView.saveStaticThumb();
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            File thumbnailFile = new File(thumbnailUrl);
            thumbnailFile.renameTo(new File(savePath + "template_thumb.jpg"));
            BZFileUtils.deleteFile(thumbnailUrl);
        }

        try {
            //写入数据库，保存到“我的”草稿箱
            StoryCltDao dao = AppDataBase.Companion.getInstance(getApplicationContext()).getStoryCltDao();
            // Looking the record up by absolute path lets a re-saved draft update its existing row
            // instead of gaining a second one.
            MyStoryEntity myStory = dao.findByPath(justSavePath.getAbsolutePath());
            // The directory name doubles as the timestamp. "newtemp_12345" loses its 8-character
            // prefix and gives "12345". A reopened draft's name is used whole, so parseLong needs
            // it to be numeric.
            String timeMils = justSavePath.getName();
            boolean isMyStory = false;
            if (timeMils.startsWith("newtemp_")){
                timeMils = timeMils.substring(8);
                isMyStory = false;
            }else {
                isMyStory = true;
            }

            // Path and thumbnail path are set only on a fresh entity. An existing row keeps its
            // own and only gets a new timestamp and my-story flag.
            if (myStory==null){
                myStory = new MyStoryEntity();
                myStory.path = justSavePath.getAbsolutePath();
                myStory.thumbPath = savePath+"template_thumb.jpg";
            }
            myStory.setTimestamp(Long.parseLong(timeMils));
            myStory.setMyStory(isMyStory);
            dao.insert(myStory);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 调整预览窗口大小，使预览窗口区域不超出屏幕
     */
    private void adjustPreviewSize() {
        //屏幕的宽度
        int availableWidth = ScreenSizeUtil.getScreenWidth() - DensityUtil.dpToPx(getApplicationContext(), 41)*2;
        // The usable area is the screen minus 41dp on each side horizontally, and minus 120dp plus
        // two 15dp gaps vertically.
        int availableHeight = ScreenSizeUtil.getScreenHeight() - (DensityUtil.dpToPx(getApplicationContext(), 120) + DensityUtil.dpToPx(getApplicationContext(), 15)*2);
        float screenRatio = availableWidth / (float) availableHeight;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayoutExt.getLayoutParams();
        // Fits a box with width/height 0.5622189 inside the usable area. For 1200×1600 (ratio
        // 0.75) height limits it: width (int)(1600×0.5622189)=899. For 1000×2000 (ratio 0.5) width
        // limits it: height (int)(1000/0.5622189)=1778.
        if (screenRatio > 0.5622189f) {
            layoutParams.width = (int) (availableHeight * 0.5622189f);
            layoutParams.height = availableHeight;
        } else {
            layoutParams.width = availableWidth;
            layoutParams.height = (int) (availableWidth / 0.5622189f);
        }
        mainLayoutExt.setLayoutParams(layoutParams);

    }

    /**
     * 展示保存弹出
     */
    final void showSaveToast() {
        // Custom-layout toast placed 278dp below the top of the screen.
        Toast toast = new Toast(getApplicationContext());
        RelativeLayout layout = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.story_save_toast, null);
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dpToPx(getApplicationContext(), 278));
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    final void checkPurchase (){
        // Delegates to LicenseHelper with this activity.
        LicenseHelper.INSTANCE.checkPurchase(this);
    }

    private void showPreview() {
        AnalyticsHelper.logEvent(getApplicationContext(), "edit_preview_click");

        // A config with no elements gives no preview at all. The panel stays visible and nothing
        // is added to the container.
        if (templateConfig != null && templateConfig.getElements() != null && !templateConfig.getElements().isEmpty()) {
            // Static templates drop the text selection before the preview layers are built.
            // Dynamic templates never reach this method.
            if (currentTextView != null && currentTextView.isSelected() && !dynamicTemplate) {
                currentTextView.setSelected(false);
            }
            editPanel.setVisibility(View.GONE);
            // Cells stop playback, refresh, and have their frames recomputed for previewWidth, so
            // the geometry each cell reports matches the preview size.
            modelView.stopCells(false);
            modelView.refreshCells();
            modelView.updateCellsFrame(previewWidth);
            previewContainer.setVisibility(View.VISIBLE);

            // The blur background is inserted at index 0 so it sits beneath every other preview
            // layer. Any earlier background view is removed first so repeated previews do not
            // stack copies.
            final Bitmap backGroundBlurBmp = modelView.getBackGroundBlurBmp();
            if (backGroundBlurBmp != null && !backGroundBlurBmp.isRecycled()) {
                if (backgroundView != null) {
                    previewContainer.removeView(backgroundView);
                    backgroundView = null;
                }
                backgroundView = new StaticImageView(this);
                backgroundView.setImageBitmap(backGroundBlurBmp);
                previewContainer.addView(backgroundView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // When the cells are still in their original state, the preview shows the template's
            // original image instead of composing the cells.
            boolean cellsOrginStatus = modelView.getCellsOrginStatus();
            if (cellsOrginStatus) {
                ImageView originalImageView = new ImageView(this);
                // Asset-relative paths need the asset URI prefix, while other values are loaded as
                // given.
                String original = fileData ? "file:///android_asset/" + originalImageUrl : originalImageUrl;
                if(!imageLoaded) {
                    loadingImage.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).asGif().load(R.drawable.gif_loading).into(loadingImage);
                }
                // ImageLoadListener receives the view so it can react once the image is ready.
                Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).load(original).listener(new ImageLoadListener(this, originalImageView)).into(originalImageView);
                previewContainer.addView(originalImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                List<StaticModelCellView> modelCells = modelView.getModelCells();
                for (int i = 0; i < modelCells.size(); i++) {
                    StaticModelCellView modelCell = modelCells.get(i);

                        // Each cell builds its own preview view at preview size. An ImageView
                        // fills the container, while a BZVideoView2 is wrapped below.
                        View videoOrImage = modelCell.createVideoOrImageView(previewWidth, previewHeight);

                    if (videoOrImage != null) {
                        if (videoOrImage instanceof ImageView) {
                            previewContainer.addView(videoOrImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        if (videoOrImage instanceof BZVideoView2) {
                            // The video view's tag is a RectPair. first is the cell frame in
                            // preview coordinates, used as size and margins. second is the content
                            // size inside that frame.
                            Object tag = videoOrImage.getTag();
                            RectPair viewTag = (RectPair) tag;
                            RectF frameRect = viewTag.first;
                            RectF contentRect = viewTag.second;
                            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) frameRect.width(), (int) frameRect.height());

                            frameLayoutParams.topMargin = (int) frameRect.top;
                            frameLayoutParams.leftMargin = (int) frameRect.left;

                            // Wrapping in StPreviewFrameLayout lets the cell rotation apply to the
                            // whole frame. It also gives exitPreview, onPause and onResume a type
                            // to find the player by.
                            FrameLayout frameLayout = new StPreviewFrameLayout(this);
                            frameLayout.addView(videoOrImage,
                                new FrameLayout.LayoutParams((int) (contentRect.width()), (int) (contentRect.height())));

                            previewContainer.addView(frameLayout, frameLayoutParams);
                            frameLayout.setRotation(modelCell.getRotation());

                            // A zero-sized content rect leaves the empty frame attached but never
                            // starts its player.
                            if (contentRect.width() <= 0 || contentRect.height() <= 0) {
                                continue;
                            }
                            BZVideoView2 videoView = (BZVideoView2) videoOrImage;
                            videoView.start();
                            videoView.requestRender();
                        }
                    }
                }
            }
            // Text layers are added last so they draw above all media. A null list ends the method
            // after the media layers are in place.
            List<View> textBmpViews = modelView.getTextBitmapViews();
            if(textBmpViews==null){
                return;
            }
            for (View textBitmapView : textBmpViews) {
                if (null != textBitmapView) {
                    previewContainer.addView(textBitmapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    private void showAnimationPreview() {
        // Dynamic templates preview in NewEditPreviewActivity. prepareSave runs first so the
        // config passed in the extra carries the saved edit state and music.
        AnalyticsHelper.logEvent(getApplicationContext(), "ANIedit_preview_click");

        modelView.stopCells(false);
        modelView.refreshCells();
        prepareSave();
        Intent intent = new Intent(this, NewEditPreviewActivity.class);
        intent.putExtra("extra_template_config_obj", templateConfig);
        startActivity(intent);
    }

    /**
     * 退出预览
     */
    final void exitPreview() {
        // Reverses showPreview and brings back the editable stage and panel.
        loadingImage.setVisibility(View.GONE);
        modelView.setVisibility(View.VISIBLE);
        previewContainer.setVisibility(View.INVISIBLE);
        editPanel.setVisibility(View.VISIBLE);
        // Players wrapped in StPreviewFrameLayout are paused and released before removeAllViews,
        // so their playback ends before the views are detached.
        for (int i = 0; i < previewContainer.getChildCount(); i++) {
            View childView = previewContainer.getChildAt(i);
            if (childView instanceof StPreviewFrameLayout) {
                StPreviewFrameLayout frameLayout = (StPreviewFrameLayout) childView;
                if (frameLayout.getChildCount() == 1) {
                    BZVideoView2 videoView = (BZVideoView2) frameLayout.getChildAt(0);
                    videoView.pause();
                    videoView.release();
                }
            }
        }
        previewContainer.removeAllViews();
        // Clears the cell selection, so editing resumes with nothing selected.
        modelView.resetSelection();

        // Each element's save-layer bitmap is recycled and its reference set to null, so the next
        // preview or save builds fresh ones and never touches a recycled bitmap.
        if (templateConfig != null && templateConfig.getElements() != null && !templateConfig.getElements().isEmpty()) {
            List<StaticElement> staticElements = templateConfig.getElements();
            for (StaticElement item : staticElements) {
                if (null != item) {
                    Bitmap saveLayerBitmap = item.getSaveLayerBitmap();
                    if (null != saveLayerBitmap && !saveLayerBitmap.isRecycled()) {
                        saveLayerBitmap.recycle();
                    }
                    item.setSaveLayerBitmap(null);
                }
            }
        }
    }

    private void refreshPanelVisibility() {
        if (editPanel == null) {
            return;
        }
        // The preview button shows for dynamic templates, or when no subscription is needed. A
        // missing panel makes this a no-op.
        editPanel.setPreviewVisible(!needSubscribe() || dynamicTemplate);
    }

    /**
     * 关闭等待对话框
     */
    final synchronized void dismissProgress() {
        // Cancels only a dialog that exists and is showing, so extra calls are harmless. The
        // method is synchronized on the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * 打开底片
     */
    private void openGalleryPicker() {
        // Requires currentElement to be set, as onAddMedia does before addPhoto leads here. The
        // intent carries the element size, the blur mode and the element's default filter.
        Intent intent = new Intent(this, GallerySingleActivity.class);

        intent.putExtra("element_width", elementWidth);
        intent.putExtra("element_height", elementHeight);
        intent.putExtra("isBlur", isBlurTemplate());

        if (!TextUtils.isEmpty(currentElement.getDefaultFilter())) {
            intent.putExtra("element_default_filter", currentElement.getDefaultFilter());
            // Strength is forwarded only when positive, so 0 leaves the receiver's default in
            // place.
            if (currentElement.getDefaultFilterStrength() > 0) {
                intent.putExtra("photo_filter_strength", currentElement.getDefaultFilterStrength());
            }
        }

        intent.putExtra("is_dynamic_template", dynamicTemplate);
        // The prepared intent is handed to the gallery builder with a camera entry, and it
        // launches GallerySingleActivity.
        Gallery.build(17).add(new CameraItem(this, false)).addIntent(intent).exec(this, GallerySingleActivity.class);
    }

    private TemplateLoader createTemplate(){
        // Returns null when there is no template path and logs it, so callers must handle a
        // missing loader.
        TemplateLoader loader = templatePath==null ? null : new TemplateLoader(this, templatePath);
        if (templatePath==null){
            LogUtils.logMessage(TAG, "getTemplate fail: tempPath is null");
        }
        return loader;
    }

    /**
     * 隐藏水印
     */
    final void hideWatermark() {
        // Acts only while the close button is visible: it removes the icon background and hides
        // the button. Model, text and media interactions all call it.
        if (watermarkCloseView.getVisibility() == View.VISIBLE) {
            watermarkIconLayout.setBackground(null);
            watermarkCloseView.setVisibility(View.GONE);
        }
    }

    private void initRenderEngine() {
        // Initialises effect resources before any rendering view uses them.
        EffectInitializer.initialize(getApplicationContext());
    }

    private void initFromIntent() {
        // The extras bundle must be present, since every field below is read from it without a
        // null check.
        adjustPreviewSize();
        Bundle bundle = getIntent().getExtras();
        fromSource = bundle.getString("from");
        templateName = bundle.getString("current_template_name");
        templateId = bundle.getString("current_template_id");
        storyDirName = bundle.getString("current_story_dir_name");
        // Refreshes the cells before either loading branch sets a config.
        modelView.refreshCells();
        // Template branch: the directory comes from extras and template.json is read through
        // TextPlaceholderLoader. An empty path or a failed parse finishes the activity and returns
        // at once, so nothing below runs.
        if ("from_template".equals(fromSource)) {
                templatePath = bundle.getString("template", null);
                BZLogUtil.d(TAG, "template path="+templatePath);
                if (TextUtils.isEmpty(templatePath)){
                    finish();
                    return;
                }
                originalImageUrl = bundle.getString("original_image", null);
                fileData = getIntent().getBooleanExtra("file_data", false);
                tipType = bundle.getInt("tip_type", 0);
                productId = bundle.getString("product_id");
                dynamicTemplate = getIntent().getBooleanExtra("is_dynamic_template", false);
                String uri = templatePath + "template.json";
                //解析模板json

                templateConfig = JsonUtils.fromJson(TextPlaceholderLoader.readAssetText(this, uri), StaticModelConfig.class);

                if (templateConfig==null){
                    finish();
                    return;
                }

                if (templateConfig != null) {
                    // Stores the original image and root path in the config, so a draft saved
                    // later can find both again.
                    templateConfig.setOriginalImageUrl(originalImageUrl);
                    templateConfig.setRootPath(templatePath);
                }
                // Dynamic mode is set on the model view before the config, then the loader is
                // created from templatePath.
                modelView.setDynamic(dynamicTemplate);
                modelView.setModelConfig(templateConfig);
                template = createTemplate();

        } else if ("from_mystory".equals(fromSource)) {
            // Draft branch: the config comes from the saved template_config.json. The root path
            // and dynamic flag are then taken from it instead of from extras.
            String jsonPath = bundle.getString("json_path");

            //解析模板json
            templateConfig = JsonUtils.fromJson(AudioPathUtils.readFileText(jsonPath), StaticModelConfig.class);

            if (templateConfig==null){
                finish();
                return;
            }
            if (templateConfig != null) {
                templatePath = templateConfig.getRootPath();
                if (TextUtils.isEmpty(templatePath)){
                    finish();
                    return;
                }
                dynamicTemplate = templateConfig.isDynamic();
                originalImageUrl = templateConfig.getOriginalImageUrl();
                // A static draft with no stored original image first falls back to its own
                // thumbnail beside the JSON. It then tries to find a better image from template
                // data.
                if(!dynamicTemplate && TextUtils.isEmpty(originalImageUrl)){
                    originalImageUrl = jsonPath.replace("template_config.json", "template_thumb.jpg");
                    templateConfig.setOriginalImageUrl(originalImageUrl);
                    try {
                        // When exactly two segments come back, the first is treated as a category
                        // id or type and the second as the template file name.
                        String[] pathInfo = StoryUtils.splitLastTwoSegments(templatePath);
                        if (pathInfo != null && pathInfo.length == 2) {
                            String categoryIdOrType = pathInfo[0];
                            String fileName = pathInfo[1];
                            if (!StoryUtils.isTemplateIdString(categoryIdOrType)) {
                                // For a category, its cached detail JSON is read from SharedPrefs
                                // and searched for the matching file name. A non-empty icon URL
                                // replaces the thumbnail, and the first match ends the loop either
                                // way.
                                String cacheDetailKey = "sp_key_story_templates_detail_resource_" + categoryIdOrType;
                                String cacheDetailInfo = (String) SharedPrefs.getValue(this, cacheDetailKey, "");
                                TemplateList templateDetail = JsonUtils.fromJson(cacheDetailInfo, TemplateList.class);
                                List<TemplateItem> list = templateDetail.getCategoryItem().getList();
                                for (TemplateItem item : list) {
                                    if (fileName.equals(item.getFileName())){
                                        if (!TextUtils.isEmpty(item.getIconUrl())){
                                            originalImageUrl = item.getIconUrl();
                                            templateConfig.setOriginalImageUrl(originalImageUrl);
                                        }
                                        break;
                                    }

                                }
                            }else {
                                //直接使用template id 作为 detail的文件名
                                originalImageUrl = String.format("resource/%s/detail/%s.jpg",categoryIdOrType,templateConfig.getTemplateId());
                                templateConfig.setOriginalImageUrl(originalImageUrl);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                modelView.setDynamic(dynamicTemplate);
                template = createTemplate();
                // The my-story flag is set before the config is handed over.
                modelView.setIsFromMyStory(true);
                modelView.setModelConfig(templateConfig);
                int count = 0;
                // Blur templates rebuild the blur background from the reference element, whose id
                // matches template.getRefId(). Both ids are parsed as integers, so "03" matches
                // "3". An image reference is blurred right away; a blurred video reference is only
                // counted.
                for (StaticElement param : templateConfig.getElements()) {
                    if (isBlurTemplate() && param.getId() != null && !TextUtils.isEmpty(param.getId()) && Integer.parseInt(template.getRefId()) == Integer.parseInt(param.getId())) {
                        if (!TextUtils.isEmpty(param.getLocalImageTargetPath())) {
                            Bitmap targetBitmap = BZBitmapUtil.readBitmap(this, param.getLocalImageTargetPath());
                            if (targetBitmap != null) {
                                int blur = template.getBlur();
                                Bitmap filterBitmap = targetBitmap;
                                // A blur strength of 1 skips blurring, and the bitmap is used as
                                // read.
                                if (blur != 1) {
                                    filterBitmap = BitmapEffects.blurBitmap(this, targetBitmap, blur, 0.5f);
                                }
                                // The decoded bitmap is recycled only when blurring produced a
                                // separate one, so the bitmap still in use is not recycled here.
                                if (targetBitmap != filterBitmap) targetBitmap.recycle();

                                // The result is scaled to the preview container size before it
                                // becomes the model view's blur image.
                                blurBitmap = BitmapUtil.resizeBitmap(filterBitmap, previewParams.width, previewParams.height);
                                filterBitmap.recycle();
                                modelView.setImageForBlur(blurBitmap);
                            }
                        } else if (!TextUtils.isEmpty(param.getLocalVideoTargetPath()) && param.getBlur() != 0) {
                            count++;
                        }
                    }
                }
                // With no blurred video reference, every element with a local video is processed.
                // Its first frame goes through cropTo916, is blurred or copied as mutable when
                // blur is 1, and gets alpha 0 over the element's original rect, indexed by its
                // numeric id. The last one processed stays in videoBlurBitmap.
                if (isBlurTemplate() && count == 0) {
                    for (StaticElement param : templateConfig.getElements()) {
                        if (!TextUtils.isEmpty(param.getLocalVideoTargetPath())) {
                            Bitmap videoFrame = BitmapEffects.getVideoFrame(param.getLocalVideoTargetPath(), 0L);
                            if (videoFrame != null && !videoFrame.isRecycled()) {
                                cachedVideoFrame = BitmapEffects.cropTo916(videoFrame);
                                if (cachedVideoFrame == null || cachedVideoFrame.isRecycled()) {
                                    continue;
                                }
                                int blur = template.getBlur();
                                Bitmap blurBitmap = blur == 1
                                        ? cachedVideoFrame.copy(Bitmap.Config.ARGB_8888, true)
                                        : BitmapEffects.blurBitmap(this, cachedVideoFrame, blur, 0.5f);
                                videoBlurBitmap = BitmapEffects.setRegionAlpha(blurBitmap, 0, template.getOriginalRects()[Integer.parseInt(param.getId())]);
                                if (null != videoBlurBitmap) {
                                    modelView.setImageForBlur(videoBlurBitmap);
                                }
                            }
                        }
                    }
                }
                if (editPanel != null) {
                    // Restores the draft's music selection into the panel.
                    editPanel.setBackgroundMusic(templateConfig.getMusicPath(), templateConfig.getMusicName());
                }
            } else {
                BZLogUtil.d(TAG, "json解析异常");
            }
        }
        // Blur templates get a fixed background colour behind the cells.
        if (isBlurTemplate()) {
            modelView.setBackgroundColor(getResources().getColor(R.color.bg_model_view));
        }
        filterBitmap = null;
        if (templateConfig != null) {
            // Records the final dynamic flag in the config so a saved draft reopens in the same
            // mode.
            templateConfig.setDynamic(dynamicTemplate);
        }
        if (editPanel != null) {
            editPanel.setTemplateCollage(template);
            editPanel.setIntentFrom(fromSource);
            editPanel.setIsDynamicTemplate(dynamicTemplate);
            // Image level 0 when a subscription is needed, otherwise 1.
            editPanel.setImageLevel(needSubscribe() ? 0 : 1);
        }
        refreshPanelVisibility();

    }

    private boolean isBlurTemplate() {
        // True only when the stored version code is above 117, a template is loaded, and its blur
        // is non-zero. Every call logs the outcome.
        if (appSettings.getVersionCode()>117 && template!=null && 0 != template.getBlur()){
            BZLogUtil.d(TAG, "isBlurTemplate: true");
            return true;
        }else {
            BZLogUtil.d(TAG, "isBlurTemplate: false");
            return false;
        }
    }

    /**
     * 判断是否是p模板
     */
    private boolean needSubscribe() {
        // True only for tip type 1 when neither the VIP-ads flag nor a purchase of productId is
        // recorded.
        return tipType == 1 && !appSettings.isVipAds() && !appSettings.isPurchased(productId);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 561 is the request code used when opening the local audio list.
        if (resultCode == RESULT_OK && requestCode == 561) {
            // A chosen audio with a non-empty path is played and remembered by the panel. A
            // cancelled or empty result changes nothing.
            AudioInfo audioInfo = (AudioInfo) intent.getSerializableExtra("audioInfo");
            if(audioInfo != null && !TextUtils.isEmpty(audioInfo.path)) {
                editPanel.playMusic(audioInfo.path, true);
                editPanel.setAudioInfo(audioInfo);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in order: first an open preview, then the music, sticker and text
        // sub-panels. Only when none of them handles it does the editor leave.
        loadingImage.setVisibility(View.GONE);
        if(closePreviewIfShown()) {
            return;
        }

        if (null != editPanel) {
            if (editPanel.handleMusicBack()) {
                return;
            }
            if(editPanel.handleStickBack()){
                return;
            }
            if(editPanel.handleTextBack()) {
                return;
            }
        }


        // An edited story that needs no subscription is saved as a draft once; templateSaved stops
        // a second save. An untouched story has its draft directory and database row deleted. The
        // two branches differ only in which utility deletes the directory.
        if(dynamicTemplate){
            if (!modelView.getCellsOrginStatus() && !needSubscribe() && !templateSaved){
                templateSaved = true;
                saveTemplate();
            }
            if (modelView.getCellsOrginStatus()) {
                String savePath = "";
                String storyDir = StoryPreferences.getStoryDir();
                if ("from_mystory".equals(fromSource)){
                    savePath = storyDir+storyDirName+ File.separator;
                }else {
                    savePath = storyDir+"newtemp_"+String.valueOf(System.currentTimeMillis())+File.separator;
                }
                BZFileUtils.deleteDir(savePath);
                StoryCltDao dao = AppDataBase.Companion.getInstance(getApplicationContext()).getStoryCltDao();
                dao.delete(new File(savePath).getAbsolutePath());
            }
        }else {
            if (!modelView.getCellsOrginStatus() && !needSubscribe() && !templateSaved){
                templateSaved = true;
                saveTemplate();
            }
            if (modelView.getCellsOrginStatus()) {
                String savePath = "";
                String storyDir = StoryPreferences.getStoryDir();
                if ("from_mystory".equals(fromSource)){
                    savePath = storyDir+storyDirName+ File.separator;
                }else {
                    savePath = storyDir+"newtemp_"+String.valueOf(System.currentTimeMillis())+File.separator;
                }
                FileUtils.deleteDir(savePath);
                StoryCltDao dao = AppDataBase.Companion.getInstance(getApplicationContext()).getStoryCltDao();
                dao.delete(new File(savePath).getAbsolutePath());
            }
        }

        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle bundle) {
        // The fullscreen flag is added before the content view is set, so it applies to the window
        // from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_story_edit);
        // The render engine and story directory are prepared before any view or draft path uses
        // them.
        initRenderEngine();
        appSettings.initStoryDir();

        loadingImage = findViewById(R.id.iv_loading);

        modelView = findViewById(R.id.static_mode_view);
        modelView.setNeedDec(true);
        previewContainer = findViewById(R.id.preview_container);
        final int screenWidth = DensityUtil.getScreenWidth(this);

        watermarkLayout = findViewById(R.id.story_watermark_iv);
        // Watermark height is screen width / 0.5625; for a 1080px screen that is 1920.
        watermarkLayout.getLayoutParams().height = (int) ((screenWidth * 1.0f) / 0.5625f);

        watermarkEditorLayout = findViewById(R.id.story_watermark_editor_rl);
        watermarkIconLayout = findViewById(R.id.watermark_iv_rl);
        watermarkCloseView = findViewById(R.id.watermark_close_iv);
        watermarkCloseView.setOnClickListener(new ToggleModeClickListener(this));
        // Runs after layout, when the editor layout has its measured size.
        watermarkEditorLayout.post(new AdjustWidthRunnable(this, screenWidth));
        watermarkEditorLayout.setOnClickListener(new StrokeBackgroundClickListener(this));

        previewParams = previewContainer.getLayoutParams();
        // A unit box of 0.5622189×1 is mapped into the screen rect with CENTER fit. On 1080×2400
        // the scale is min(1080/0.5622189, 2400) ≈ 1920.96, giving width 1080 and height
        // (int)(1920.96+0.5)=1921.
        RectF rect = new RectF(0, 0, 0.5622189f, 1f);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(rect, new RectF(0, 0, DensityUtil.getScreenWidth(this), DensityUtil.getScreenHeight(this)), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(rect);
        previewParams.width = (int) (rect.width() + 0.5f);
        previewParams.height = (int) (rect.height() + 0.5f);
        previewWidth = previewParams.width;
        previewHeight = previewParams.height;
        previewContainer.setLayoutParams(previewParams);

        previewContainer.setOnClickListener(new HideOverlayClickListener(this));
        modelView.setOnModelEventListener(this);

        editPanel = (NewStoryEditPanal) findViewById(R.id.view_storyeditPanal);
        editPanel.setStoryEditListener(this);
        editPanel.setFromStoryEditActivity(false);
        mainLayout = (RelativeLayout) findViewById(R.id.editor_main_layout);
        mainLayout.setOnTouchListener(touchListener);
        mainLayoutExt = findViewById(R.id.editor_main_layout_ext);

        editorLoadingView = findViewById(R.id.editor_loading);
        // onGlobalLayout waits for this layout to have height before attaching the keyboard
        // observer.
        mainLayoutExt.getViewTreeObserver().addOnGlobalLayoutListener(this);
        modelView.setmStoryEditPanal(editPanel);

        // initFromIntent needs modelView, editPanel, mainLayoutExt and previewParams, so it runs
        // only after all of them are assigned.
        initFromIntent();
        requestStoragePermissions();

        // The collection lookup needs the templatePath that initFromIntent has just set.
        collectDao = AppDataBase.Companion.getInstance(getApplicationContext()).getCateDao();
        if (!TextUtils.isEmpty(templatePath)) {
            collectItem = collectDao.findByPath(templatePath);
            editPanel.setCollectSts(collectItem != null);
        }

        showWatermark = StoryPreferences.getInstance().isWatermarkSwitchOn();
        if (showWatermark) {
            watermarkEditorLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears model content, recycles the held bitmaps and deletes temporary video files. Then
        // it releases the panel's player and clears the static RenderState, so the next editor
        // session starts empty.
        modelView.clearContent();
        BitmapUtil.recycleBitmaps(filterBitmap, blurBitmap, videoBlurBitmap, cachedVideoFrame);
        for (String path : thumbnailPaths) {
            BZFileUtils.deleteFile(path);
        }
        for (String path : clipPaths) {
            BZFileUtils.deleteFile(path);
        }

        // 释放播放器
        if (null != editPanel){
            editPanel.releaseMediaPlayer();
        }

        //清空RenderState配置信息
        RenderState.clear();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {

        // Global layout fires repeatedly. It is ignored until the stage has height, then the
        // listener removes itself so the keyboard observer is attached only once.
        if (mainLayoutExt.getHeight() == 0) {
            return;
        }

        mainLayoutExt.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (null == editPanel) {
            return;
        }

        final EditText editText = editPanel.getEditText();

        // KeyboardHeightListener receives the panel's edit text as keyboard height changes are
        // observed.
        KeyboardUtil.observeKeyboardHeight(this, editText, new KeyboardHeightListener(this, editText));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Editors return by relaunching this activity with extra_editpage_rettype. The default -1
        // marks an ordinary intent and is ignored, and type 2 is accepted but does nothing.
        int retType = intent.getIntExtra("extra_editpage_rettype", -1);
        if (retType == -1) {
            return;
        }
        switch (retType) {
            case 0: //处理底片编辑返回数据
                handleImageResult(intent);
                break;
            case 1:    //处理视频编辑返回数据
                handleVideoResult(intent);
                break;
            case 2:
                break;
            case 3:    //处理动态字体数据
                handleTextAniResult(intent);
                break;
        }
        // A result may change what the panel allows, so preview visibility is recomputed after
        // every handled type.
        refreshPanelVisibility();
    }

    @Override
    protected void onPause() {
        // Pauses every preview player, both bare BZSimpleVideoView children and wrapped
        // BZVideoView2 ones. onResume restarts the same two kinds.
        for (int i = 0; i < previewContainer.getChildCount(); i++) {
            View childView = previewContainer.getChildAt(i);
            if (childView instanceof BZSimpleVideoView) {
                ((BZSimpleVideoView) childView).pause();
            }
            if (childView instanceof StPreviewFrameLayout) {
                StPreviewFrameLayout frameLayout = (StPreviewFrameLayout) childView;
                if (frameLayout.getChildCount() == 1) {
                    BZVideoView2 videoView = (BZVideoView2) frameLayout.getChildAt(0);
                    videoView.pause();
                }
            }
        }
        if (editPanel != null) {
            // Ends text editing on the panel and stops the cells before the activity leaves the
            // foreground.
            editPanel.onEditTextClicked();
        }
        if(modelView != null){
            modelView.stopCells(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果是移除广告的，进入编辑页面就移除水印
        if (needRefresh){
            if (appSettings.isVipAds() && watermarkEditorLayout.getVisibility()==View.VISIBLE){
                watermarkEditorLayout.setVisibility(View.GONE);
                appSettings.setWatermarkSwitch(false);
                showWatermark = false;
            }
            needRefresh = false;
        }
        if(editPanel != null && editPanel.isMusicPanelShowing()) {
            editPanel.replayMusic();
        }
        // An open preview restarts its players; otherwise the cells resume video playback. The
        // analytics event name follows the template mode.
        if(previewContainer != null && previewContainer.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < previewContainer.getChildCount(); i++) {
                View childView = previewContainer.getChildAt(i);
                if (childView instanceof BZSimpleVideoView) {
                    ((BZSimpleVideoView) childView).start();
                }
                if (childView instanceof StPreviewFrameLayout) {
                    StPreviewFrameLayout frameLayout = (StPreviewFrameLayout) childView;
                    if (frameLayout.getChildCount() == 1) {
                        BZVideoView2 videoView = (BZVideoView2) frameLayout.getChildAt(0);
                        videoView.start();
                    }
                }
            }
        } else if(modelView != null) {
            modelView.refreshVideoPlayback(true);
        }
        if (dynamicTemplate) {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_onresume", "material_name", templateName);
        }else {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_onresume", "material_name", templateName);
        }
    }

    public void showProgress() {
        // The dialog is built once, with a cancel callback. Every call resets progress to 0, even
        // when the dialog is already showing.
        if (progressDialog == null) {
            progressDialog = new SavingDialog(this);
            progressDialog.initViews(this);
            progressDialog.setCancelCallback(new DialogCancelListener());
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.updateProgress(0);
    }

    public void prepareSave() {
        // Saves the model's edit state. When the panel has confirmed music, its path is stored in
        // RenderState through setTemplateId.
        modelView.saveEditState();
        if (editPanel != null && editPanel.getConfirmedMusic() != null) {
            RenderState.setTemplateId(editPanel.getConfirmedMusic().mMusicPath);
        }
    }


    class DialogCancelListener implements SavingDialog.CancelListener{
        @Override
        public void onCancel() {
            // Cancelling the saving dialog sets the model view's cancel flag.
            modelView.setIsCancel(true);
        }
    }


    @Override
    public void onCollectChanged(boolean isCollected) {
        AnalyticsHelper.logEvent(getApplicationContext(), "edit_collection_click");

        if (collectItem == null) {
            collectItem = new CateEntity();
            if (!TextUtils.isEmpty(templateId)) {
                collectItem.setTemplateId(templateId);
            }
            if (!TextUtils.isEmpty(templateName)) {
                collectItem.setName(templateName);
            }
            if (!TextUtils.isEmpty(originalImageUrl)) {
                String imageUrl = originalImageUrl.startsWith("resource") ? "file:///android_asset/" + originalImageUrl : originalImageUrl;
                collectItem.setImageUrl(imageUrl);
            }
            collectItem.setType(dynamicTemplate ? 9 : 7);
            collectItem.setTemplatePath(templatePath);
            if (!TextUtils.isEmpty(productId)) {
                collectItem.setProductId(productId);
            }
        }
        // An entity lacking a template path takes the current one. With neither available the
        // method returns without a toast or panel update.
        if (TextUtils.isEmpty(collectItem.getTemplatePath())) {
            if (TextUtils.isEmpty(templatePath)) {
                return;
            }
            collectItem.setTemplatePath(templatePath);
        }
        collectItem.setTime(System.currentTimeMillis());
        if (isCollected) {
            // Dynamic templates swap the stored image for a freshly created thumbnail each time
            // they are collected.
            if (dynamicTemplate) {
                if (modelView != null) {
                    collectItem.setImageUrl(modelView.createThumbnail());
                }
            }
            collectDao.insert(collectItem);
            ToastUtil.showStringResToast(this, R.string.str_clt_clt_done);
        } else {
            // Uncollecting deletes the row, but collectItem stays in memory, so collecting again
            // reuses the same entity.
            collectDao.delete(collectItem);
            ToastUtil.showStringResToast(this, R.string.str_clt_clt_cancled);
        }
        if (editPanel != null) {
            editPanel.setCollectSts(isCollected);
        }
    }

    @Override
    public void onModelChanged() {
        hideWatermark();
    }

    @Override
    public void onTextConfirmed() {
        if (mainLayoutExt != null) {
            // Puts the stage back in place once text editing ends.
            mainLayoutExt.setTranslationY(0.0F);
        }
    }

    @Override
    public void onTextEditRequested() {
        // The chosen text animation comes back through onNewIntent with result type 3.
        startActivity(new Intent(this, TextAniListActivity.class));
        AnalyticsHelper.logEvent(getApplicationContext(), "ANIedit_addText_click");
    }

    @Override
    public void onElementClicked(StaticElement staticElement) {
        BZLogUtil.d(TAG, "onEdit staticElement=" + staticElement);
        // Records the element as the result target, then opens the editor that matches its layer
        // type. Other layer types are ignored.
        currentElement = staticElement;
        MediaLayerType mediaLayerType = staticElement.getMediaLayerType();
        if (mediaLayerType == MediaLayerType.IMAGE) {
            openImageEditor(staticElement);
        } else if (mediaLayerType == MediaLayerType.VIDEO) {
            openVideoEditor(staticElement);
        }
    }

    @Override
    public void onElementReset(final StaticElement staticElement) {
        // Removes the element's cached image. For blur templates, every cell with a non-zero blur
        // whose ref id equals this element's id, ignoring case, is reset too.
        modelView.removeCachedImage(staticElement.getImageId());
        if (isBlurTemplate()) {
            if (modelView != null) {
                for (StaticModelCellView modelCell : modelView.getModelCells()) {
                    StaticElement cellElement = modelCell.getStaticElement();
                    if (cellElement != null && cellElement.getBlur() != 0 && staticElement.getId() != null
                        && staticElement.getId().equalsIgnoreCase(cellElement.getRefId())) {
                        modelCell.resetElement();
                    }
                }
            }
        }
        // Both blur backgrounds are recycled and the model view is given null, so no cell draws a
        // recycled bitmap.
        BitmapUtil.recycleBitmaps(blurBitmap, videoBlurBitmap);
        modelView.setImageForBlur(null);

        // The edited video file is deleted unless it is the source video itself.
        String filePath = staticElement.getLocalVideoTargetPath();
        if (!TextUtils.isEmpty(filePath) && !filePath.equals(staticElement.getLocalVideoSrcPath())) {
            BZFileUtils.deleteFile(filePath);
        }
    }

    @Override
    public void onAddMedia(StaticElement staticElement) {
        BZLogUtil.d(TAG, "onAddMedia staticElement=" + staticElement);
        // The element size comes from contentSize when present. Otherwise ElementLayoutHelper
        // computes the element rect against the model view's current size.
        modelView.clearSelection();
        currentElement = staticElement;

        if(currentElement != null) {
            float[] contentSize = currentElement.getContentSize();
            if (contentSize != null && contentSize.length > 0) {
                elementWidth = (int) contentSize[0];
                elementHeight = (int) contentSize[1];
            } else if(modelView != null) {
                FrameLayout.LayoutParams aimedRect = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                ElementLayoutHelper.applyLayoutParams(currentElement, aimedRect, modelView.getWidth(), modelView.getHeight());

                elementWidth = aimedRect.width;
                elementHeight = aimedRect.height;
            }
        }

        if (editPanel != null) {
            // Text editing is closed before the gallery is requested, and the watermark close
            // button is hidden afterwards.
            editPanel.hideTextEditing();
        }
        addPhoto();
        hideWatermark();
    }

    @Override
    public void onElementChanged(StaticElement staticElement) {

    }

    @Override
    public void onTextClicked(StaticElement staticElement, final TextDisplayView textView) {
        BZLogUtil.d(TAG, "onTextStickClick staticElement=" + staticElement);
        currentElement = staticElement;
        if (staticElement != null && (staticElement.getType() == StaticElementType.TEXT || staticElement.getType() == StaticElementType.ANIMATION_TEXT)) {
            // Only text and animated-text elements are handled. Tapping the already-bound view
            // hides the keyboard before the panel is rebound. The watermark is hidden in every
            // case.
            if (currentTextView == textView && editPanel != null) {
                editPanel.hideKeyboardIfShown();
            }
            currentTextElement = staticElement;
            currentTextView = textView;

            if (editPanel != null) {
                editPanel.bindTextElement(currentTextView, currentTextElement);
            }
            if (editPanel != null) {
                editPanel.showTextEditing(this);
            }
        }
        hideWatermark();
    }

    private void handleTextAniResult(Intent data) {
        // An empty path is ignored. A missing size extra falls back to 200.
        String filePath = data.getStringExtra("extra_textani_filepath");
        float textSize = data.getFloatExtra("extra_default_text_size",200);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (editPanel != null) {
            editPanel.addText(filePath,textSize);
        }
    }

    @Override
    public void onPreviewClicked() {
        previewStory();
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // isPlaying is not consulted: any call opens the local audio list for a result.
        Intent intent = new Intent(this, LocalAudioListActivity.class);
        startActivityForResult(intent, 561);
    }

    public void handleSaveOption(final ShareAdapter.ShareItem item) {
        AnalyticsHelper.logEvent(getApplicationContext(), "edit_saveDialog_show");
        // Export goes to a fixed folder under DCIM. The name is story_<millis> with .mp4 when any
        // cell holds video or the template is dynamic, and .jpg otherwise, for example
        // story_12345.mp4.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "InstaStory" + File.separator;
        String saveName = "story_" + String.valueOf(System.currentTimeMillis()) + ((modelView.getVideoCount()>0||dynamicTemplate) ? ".mp4" : ".jpg");
        String type = (modelView.getVideoCount()>0||dynamicTemplate) ? "video" : "image";
        BZLogUtil.d(TAG, "type=" + type);
        // Each option logs its mode-specific event, runs prepareSave for dynamic templates and
        // exports with its share index. Every option except the album also increments the share
        // count.
        if (item.idRes == R.id.id_save_to_album) {
            if (dynamicTemplate){
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "album");
            }else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "album");
            }
            if (dynamicTemplate){
                prepareSave();
            }
            exportStory(savePath, saveName, -1,type);
        } else if (item.idRes == R.id.id_share_to_facebook) {
            if (dynamicTemplate){
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "fb");
            }else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "fb");
            }
            if (dynamicTemplate){
                prepareSave();
            }
            // Share indices: -1 album only, 1 Facebook, 2 WhatsApp, 3 Instagram, 4 more, 5
            // Instagram story.
            // The share itself starts from the save callback once the file is written.
            exportStory(savePath, saveName, 1,type);
            appSettings.increaseShareCount(getApplicationContext());
        } else if (item.idRes == R.id.id_share_to_whatsapp) {
            if (dynamicTemplate){
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "whatsapp");
            }else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "whatsapp");
            }
            if (dynamicTemplate){
                prepareSave();
            }
            exportStory(savePath, saveName, 2,type);
            appSettings.increaseShareCount(getApplicationContext());
        } else if (item.idRes == R.id.id_share_to_instagram_story) {
            if (dynamicTemplate){
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "instagram_story");
            }else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "instagram_story");
            }
            if (dynamicTemplate){
                prepareSave();
            }
            exportStory(savePath, saveName, 5,type);
            appSettings.increaseShareCount(getApplicationContext());
        } else if (item.idRes == R.id.id_share_to_instagram) {
            if (dynamicTemplate){
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "instagram");
            }else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "instagram");
            }
            if (dynamicTemplate){
                prepareSave();
            }
            exportStory(savePath, saveName, 3,type);
            appSettings.increaseShareCount(getApplicationContext());
        } else if (item.idRes == R.id.id_share_more) {
            if (dynamicTemplate){
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "more");
            }else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "more");
            }
            // The share panel is also hidden here before export.
            if (editPanel != null) {
                editPanel.showSharePanel(false);
            }
            if (dynamicTemplate){
                prepareSave();
            }
            exportStory(savePath, saveName, 4,type);
            appSettings.increaseShareCount(getApplicationContext());
        }
    }

    @Override
    public void onVideoToggled(boolean isMuteVideo) {
    }

    private void handleVideoResult(Intent intent) {
        // Without video info or a current element, the result is dropped and no loading indicator
        // appears.
        final VideoInfo videoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
        if (videoInfo == null || currentElement == null) {
            return;
        }

        showLoading();

        currentElement.setVideoIsMute(videoInfo.isMute());

        // The clip is preferred over the original, and the transcoded file over both. With
        // original a.mp4, clip b.mp4 and no transcode, videoPath is b.mp4.
        String sourcePath = videoInfo.getVideoPath();
        if (videoInfo.getClipPath() != null) {
            sourcePath = videoInfo.getClipPath();
        }
        String videoPath = sourcePath;
        if (videoInfo.getTransPath() != null) {
            videoPath = videoInfo.getTransPath();
        }
        boolean fileExist = videoPath != null && FileUtils.fileExists(videoPath);

        if (fileExist) {
            // On re-edit the old blur bitmap is dropped. The old target file is deleted unless it
            // is the new path or the original source.
            if (intent.getBooleanExtra("video_reedit", false)) {
                BitmapUtil.recycleBitmaps(new Bitmap[]{videoBlurBitmap});
                videoBlurBitmap = null;

                String oldVideoPath = currentElement.getLocalVideoTargetPath();
                if (!TextUtils.equals(oldVideoPath, videoPath) && !TextUtils.equals(oldVideoPath, currentElement.getLocalVideoSrcPath())) {
                    FileUtils.deleteFile(oldVideoPath);
                }
            }
            final String transPath = videoInfo.getTransPath();
            final String clipPath = videoInfo.getClipPath();
            final String thumbnailPath = videoInfo.getThumbnailPath();
            // Both paths are remembered so onDestroy can delete them.
            thumbnailPaths.add(thumbnailPath);

            clipPaths.add(clipPath);

            // When the current element is the blur reference, the first qualifying element becomes
            // a video layer playing the blur video. An element qualifies if it has a blur value or
            // sits at the template's blur index, and only when a blur path exists.
            if (isBlurTemplate() && Integer.parseInt(template.getRefId()) == Integer.parseInt(currentElement.getId())) {
                List<StaticElement> elements = modelView.getStaticModelConfig().getElements();
                for (int index = 0; index < elements.size(); ++index) {
                    StaticElement element = elements.get(index);
                    if ((element.getBlur() == 0 && template.getBlurIndex() != index) || TextUtils.isEmpty(videoInfo.getBlurPath())) {
                        continue;
                    }
                    Bitmap blur = null;

                    element.setType("media");
                    element.setMediaLayerType(MediaLayerType.VIDEO);
                    element.setLocalVideoSrcPath(videoInfo.getVideoPath());
                    element.setLocalVideoTargetPath(videoInfo.getBlurPath());
                    element.setVideoIsMute(videoInfo.isMute());
                    String path = videoInfo.getBlurPath();
                    // The size is read from the blur file when it exists, otherwise from the
                    // original video.
                    if (!new File(path).exists()) {
                        path = videoInfo.getVideoPath();
                    }
                    element.setVideoWidth(BZMedia.getVideoWidth(path));
                    element.setVideoHeight(BZMedia.getVideoHeight(path));

                    modelView.updateCell(element);
                    modelView.setImageForBlur(blur);

                    break;
                }
            }

            // The thumbnail is scaled to the element's content size before reaching the model
            // view. A 720×1280 frame for a 540×960 element is resized, while an exact match is
            // kept.
            if (videoInfo.getThumbnailPath() != null && currentElement.getContentSize() != null && currentElement.getContentSize().length > 1) {
                Bitmap bitmap = BitmapFactory.decodeFile(videoInfo.getThumbnailPath());

                int width = (int) (currentElement.getContentSize()[0]);
                int height = (int) (currentElement.getContentSize()[1]);

                if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                    Bitmap newBitmap = BitmapUtil.resizeBitmap(bitmap, width, height);
                    bitmap.recycle();
                    bitmap = newBitmap;
                }

                modelView.onMediaAdded(new MediaItem.ImageItem(bitmap, currentElement.getImageId()));
            }

            // The element is switched to a video layer using the final path and the editor's
            // settings. Filter strength defaults to 100 and orientation, times, noise and vignette
            // default to 0.
            currentElement.setLocalVideoSrcPath(videoInfo.getVideoPath());
            currentElement.setLocalVideoTargetPath(videoPath);
            currentElement.setMediaLayerType(MediaLayerType.VIDEO);
            currentElement.setVideoWidth(videoInfo.getVideoWidth());
            currentElement.setVideoHeight(videoInfo.getVideoHeight());
            currentElement.setFilterName(intent.getStringExtra("video_filter_name"));
            currentElement.setEditFilterStrength(intent.getIntExtra("video_filter_strength", 100));
            currentElement.setOrientation(intent.getIntExtra("video_orientation", 0));
            currentElement.setVideoEndtime(intent.getLongExtra("video_endtime", 0L));
            currentElement.setVideoStarttime(intent.getLongExtra("video_starttime", 0L));
            currentElement.setLastLocationConstraint(null);
            currentElement.setNoiseStrength(intent.getFloatExtra("extra_noise_strength", 0f));
            currentElement.setVignetteStrength(intent.getFloatExtra("extra_vignette_strength", 0f));

            modelView.updateCell(currentElement);
            modelView.postInvalidate();

            BitmapUtil.recycleBitmaps(new Bitmap[]{null});

            hideLoading();

        } else {
            // A missing file leaves the element untouched and only shows a toast.
            hideLoading();
            Toast.makeText(this, getResources().getString(R.string.video_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleImageResult(Intent intent) {
        // The result bitmap is decoded from the path only when that file exists.
        String path = intent.getStringExtra("filter_bitmap_path");
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BZBitmapUtil.readBitmap(this, path);
            filterBitmap = bitmap;
        }

        if (filterBitmap != null) {

            // For the blur reference element, a blurred copy (or a mutable copy when blur is 1) is
            // centre-cut to the preview container size and becomes the blur background.
            if (isBlurTemplate() && currentElement != null && template!=null && Integer.parseInt(template.getRefId()) == Integer.parseInt(currentElement.getId())) {
                int blur = template.getBlur();
                Bitmap filterBitmap = blur != 1 ? BitmapEffects.blurBitmap(this, this.filterBitmap, blur, 0.5f) : this.filterBitmap.copy(Bitmap.Config.ARGB_8888, true);
                blurBitmap = BZBitmapUtil.centerCutBitmap(filterBitmap, previewContainer.getWidth(), previewContainer.getHeight());
                modelView.setImageForBlur(blurBitmap);

            }

            // The element becomes an image layer pointing at the filtered file.
            if (currentElement != null) {
                currentElement.setLocalImageTargetPath(path);
                currentElement.setMediaLayerType(MediaLayerType.IMAGE);
            }
        }

        if (currentElement != null) {
            // The source path is taken from the intent data URI when present.
            if (intent.getData() != null) {
                currentElement.setLocalImageSrcPath(intent.getData().getPath());
            }
            currentElement.setFilterName(intent.getStringExtra("photo_filter_name"));
            currentElement.setEditFilterStrength(intent.getIntExtra("photo_filter_strength", 100));
            currentElement.setOrientation(intent.getIntExtra("photo_orientation", 0));
            currentElement.setLastLocationConstraint(null);
            currentElement.setNoiseStrength(intent.getFloatExtra("extra_noise_strength", 0f));
            currentElement.setVignetteStrength(intent.getFloatExtra("extra_vignette_strength", 0f));
            currentElement.setBlurParam((BlurParam) intent.getParcelableExtra("extra_blurparam_object"));
            // Brightness, contrast and saturation fall back to the element's current values, so a
            // missing extra leaves them unchanged.
            currentElement.setBrightness(intent.getFloatExtra("extra_birght_strength", currentElement.getBrightness()));
            currentElement.setContrast(intent.getFloatExtra("extra_contrast_strength", currentElement.getContrast()));
            currentElement.setSaturation(intent.getFloatExtra("extra_saturation_strength", currentElement.getSaturation()));
        }
        modelView.updateCell(currentElement);
    }


    public void addPhoto() {
        AnalyticsHelper.logEvent(this, "edit_addPhoto_click");

        // Without write permission it only requests it under code 603. The picker is not opened in
        // that call.
        if (EditorPermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openGalleryPicker();
        } else {
            EditorPermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 603);
        }
    }


    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    public void showLoading() {
        // The animation load starts only on the hidden-to-visible change, so repeated calls do not
        // restart it.
        if (editorLoadingView.getVisibility() != View.VISIBLE) {
            editorLoadingView.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).asGif().load(R.drawable.gif_loading).into(editorLoadingView);
        }
    }

    public void hideLoading() {
        if (editorLoadingView.getVisibility() == View.VISIBLE) {
            editorLoadingView.setVisibility(View.GONE);
        }
    }

    public boolean closePreviewIfShown() {
        // Returning true tells onBackPressed the press was used to close the preview, including
        // the watermark overlay.
        if (previewContainer != null && previewContainer.getVisibility() == View.VISIBLE) {
            exitPreview();
            if(watermarkLayout.getVisibility() == View.VISIBLE) {
                watermarkLayout.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    public void previewStory() {
        // Clears the selection first. Dynamic templates then open the preview activity, and static
        // ones build the overlay plus the watermark overlay when enabled.
        modelView.clearSelection();
        if (dynamicTemplate) {
            showAnimationPreview();
        } else {
            showPreview();
            if (showWatermark) {
                watermarkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void saveStory() {
        if(templateName != null) {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_save_click", "material_name", templateName);
        }
        if (modelView.getVideoCount()>0) {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_save_click", "save_type", "video");
        }else {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_save_click", "save_type", "photo");
        }
        if (dynamicTemplate){
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_save_click", "material_name", templateName);
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_save_click", "material_name_id", templateName+"_"+templateId);
            if (editPanel != null && editPanel.getSelectedMusic() != null){
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_save_click", "music_item", editPanel.getSelectedMusic().mMusicName);
            }
        }else {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_save_click", "material_name_id", templateName+"_"+templateId);
        }


        // Without a subscription requirement, a static template with untouched cells only gets a
        // hint toast. Otherwise cells stop and the share panel opens.
        if (!needSubscribe()) {

            if ((!dynamicTemplate && modelView.getCellsOrginStatus())) {
                Toast.makeText(this, getResources().getString(R.string.load_image_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            if (modelView != null) {
                modelView.stopCells(false);
                modelView.postInvalidate();
            }

            if (editPanel != null) {
                editPanel.showSharePanel(true);
            }

            AnalyticsHelper.logEvent(getApplicationContext(), "edit_saveDialog_show");
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_save_click", "is_charge", "no");
        } else {

            AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_save_click", "is_charge", "yes");
            // A paid template opens the subscription screen by component name, with a new-task
            // flag and a marker extra, and the editor stays put.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),
                    "com.cydelor.storyart.store.SubscribeActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_storyedit_start_subscribe_flag", true);
            startActivity(intent);
            overridePendingTransition(R.anim.subscribe_activity_open, R.anim.subscribe_slient);
        }
    }

    public void openVideoEditor(StaticElement staticElement) {
        if (staticElement == null ) {
            return;
        }

        // Re-editing needs the original source video; without one nothing opens.
        final String path = staticElement.getLocalVideoSrcPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        float[] contentSize = staticElement.getContentSize();
        Log.e(TAG, "reEditVideoFilter: " + contentSize);
        if(contentSize != null && contentSize.length > 0) {
            elementWidth = (int) contentSize[0];
            elementHeight = (int) contentSize[1];
        } else if(modelView != null) {
            FrameLayout.LayoutParams aimedRect = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
            ElementLayoutHelper.applyLayoutParams(staticElement, aimedRect, modelView.getWidth(), modelView.getHeight());

            elementWidth = aimedRect.width;
            elementHeight = aimedRect.height;
        }

        // VideoInfo carries the source and the current target as trans path. video_reedit makes
        // handleVideoResult clean up the old target. Filter values come from currentElement, which
        // onElementClicked set to this same element.
        Intent i = new Intent(this, VideoEditActity.class);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoPath(path);
        videoInfo.setMute(staticElement.isVideoIsMute());
        videoInfo.setDuration(BZMedia.getMediaDuration(path));
        videoInfo.setStartTime(staticElement.getVideoStarttime());
        videoInfo.setEndTime(staticElement.getVideoEndtime());
        videoInfo.setVideoWidth(BZMedia.getVideoWidth(path));
        videoInfo.setVideoHeight(BZMedia.getVideoHeight(path));
        videoInfo.setTransPath(staticElement.getLocalVideoTargetPath());
        i.putExtra("video_info", videoInfo);
        i.putExtra("video_reedit", true);
        i.putExtra("is_dynamic_template", dynamicTemplate);
        i.putExtra("element_width", elementWidth);
        i.putExtra("element_height", elementHeight);
        i.putExtra("isBlur", isBlurTemplate());

        i.putExtra("video_filter_name", currentElement.getFilterName());
        i.putExtra("video_filter_strength", currentElement.getEditFilterStrength());
        i.putExtra("video_orientation", currentElement.getOrientation());
        i.putExtra("extra_noise_strength", currentElement.getNoiseStrength());
        i.putExtra("extra_vignette_strength", currentElement.getVignetteStrength());
        startActivity(i);
    }

    public void openImageEditor(StaticElement staticElement) {
        // Only an element that already holds a filtered image can be re-edited. Its source path
        // and all adjustment values are sent, and the result returns through onNewIntent with type
        // 0.
        if (staticElement == null || TextUtils.isEmpty(staticElement.getLocalImageTargetPath())) {
            return;
        }

        Intent intent = new Intent(this, FilterEditActivity.class);
        String path = staticElement.getLocalImageSrcPath();
        intent.putExtra("file_path", path);
        intent.putExtra("extra_switch_mode", 4);

        intent.putExtra("photo_filter_name", this.currentElement.getFilterName());
        intent.putExtra("photo_filter_strength", this.currentElement.getEditFilterStrength());
        intent.putExtra("photo_reedit", true);
        intent.putExtra("photo_orientation", this.currentElement.getOrientation());
        intent.putExtra("extra_noise_strength", currentElement.getNoiseStrength());
        intent.putExtra("extra_vignette_strength", currentElement.getVignetteStrength());
        intent.putExtra("extra_blurparam_object",  currentElement.getBlurParam());
        intent.putExtra("extra_birght_strength", currentElement.getBrightness());
        intent.putExtra("extra_contrast_strength", currentElement.getContrast());
        intent.putExtra("extra_saturation_strength", currentElement.getSaturation());
        startActivity(intent);
    }

    @Override
    public void onTextAdded(StaticElement textElement, float screenCenterXCord) {
        // Nothing is added once the model view reports its text limit.
        if (modelView.checkTextStampLimit()) {
            return;
        }
        String placeHolder = textElement.getPlaceHolder();
        final TextDisplayView textView = new TextDisplayView(this);
        textView.setElement(textElement);
        if (dynamicTemplate){
            // Dynamic text reads its defaults from the animator created for the text id: font,
            // alignment, size, spacing, colour, rotation and text. These defaults are applied to
            // both the panel and the view, and the typeface index is looked up by font name.
            DynamicTextAnimator animator = DynamicTextAnimator.create(this, textElement.getTextId());
            textElement.setDynamicConfigPath(textElement.getTextId());
            String typefaceName = animator.getMediaInfo().getTypefaceName();
            int index = FontManager.indexOfFont(getApplicationContext(), typefaceName);
            textElement.setTypefaceIndex(index);
            int textWidth = (int) animator.getMaxWidth();
            BZLogUtil.d(TAG, "edittext width=" + textWidth);
            //加载设置默认值
            String defaultFontPath = animator.getFontPath();
            String defaultTextAlign = animator.getAlignment();
            float defaultTextSize = animator.getTextSize();
            float defaultTextSpace = animator.getLetterSpacing();
            float defaultLineSpace = animator.getLineSpacing();
            String defaultTextColor = animator.getColorHex();
            float defaultRotation = animator.getDefaultRotation();
            String defaultText = animator.getText();
            BZLogUtil.d(TAG, "defaultFontPath:[" + defaultFontPath +"]\n" +
                    ",defaultTextAlign:["+defaultTextAlign+"]\n"+
                    ",defaultTextSize:["+defaultTextSize+"]\n"+
                    ",defaultTextSpace:["+defaultTextSpace+"]\n"+
                    ",defaultLineSpace:["+defaultLineSpace+"]\n"+
                    ",defaultTextColor:["+defaultTextColor+"]\n"+
                    ",defaultRotation:["+defaultRotation+"]\n"+
                    ",defaultText:["+defaultText+"]");
            // 给字体面板设置当前选中的staticElement
            editPanel.setCurrentElement(textElement);
            editPanel.setCurrentWidget(textView);
            editPanel.setFontByName(textElement, typefaceName);
            editPanel.setTextAlignFromConfig(textElement, defaultTextAlign);
            editPanel.setTextSizeFromConfig(textElement, defaultTextSize, modelView.getWidth());
            editPanel.setTextSpaceFromConfig(textElement, defaultTextSpace);
            editPanel.setTextLineSpaceFromConfig(textElement, defaultLineSpace);
            editPanel.setTrianglePosition(0);
            textView.setDynamicTextRotation(defaultRotation);
            // Color.parseColor throws IllegalArgumentException unless the animator's colour is a
            // valid colour string such as #RRGGBB.
            textView.setColor(Color.parseColor(defaultTextColor));
            textView.setTextSize(defaultTextSize);
            textElement.setPlaceHolder(defaultText);
            textView.setDynamicText(animator, textWidth, 0, defaultText, true);
            textElement.setOriginalDyTextWidth(textWidth);
            setupTextView(defaultText, textView);
        } else {
            setupTextView(placeHolder, textView);
        }
    }

    @Override
    public void onSaveClicked() {
        saveStory();
    }

    private void setupTextView(String text, final TextDisplayView textView) {
        StaticElement textElement;
        textElement = textView.getElement();
        textView.setDynamic(dynamicTemplate);
        // screenCenterYCord receives the screen width, which sets the save size below.
        int screenCenterYCord = DensityUtil.getScreenWidth(NewStoryEditActivity.this);
        // Display scale is preview size over model view size, so the model view must already be
        // laid out. A zero width yields an infinite float scale instead of an exception.
        textView.setScale(previewWidth * 1.0f / modelView.getWidth(), previewHeight * 1.0f / modelView.getHeight());
        // 保存尺寸按 8 对齐
        int maxWidth = Math.max(720, screenCenterYCord);
        int saveImageWidth = maxWidth /8*8;
        int saveImageHeight = (int) (maxWidth * 1.7786666f);
        saveImageHeight = saveImageHeight/8*8;
        textView.setSaveScale(saveImageWidth * 1.0f / modelView.getWidth(), saveImageHeight * 1.0f / modelView.getHeight());
        textView.setAdsorptionManager(modelView.getAdsorptionManager());
        textView.setMovable(true);
        textView.setText(text);
        if (!dynamicTemplate) {
            // Static text starts in the first listed font, if any, and in black.
            if (FontManager.getFontList(NewStoryEditActivity.this) != null && FontManager.getFontList(NewStoryEditActivity.this).size() > 0) {
                textView.setTypeface(((FontItem) FontManager.getFontList(NewStoryEditActivity.this).get(0)).getTypeface());
            }

            textView.setColor(Color.parseColor("#000000"));
        }
        editPanel.setTrianglePosition(0);
        textView.setLayout2Center(true);
        // The element's scale is applied to the view and then read back, so the element stores the
        // view's effective scale.
        textView.setScaleWidth(textElement.getTextScaleWidth());
        textView.setOnTextControlListener(new TextStickerListener(this, textView, textElement));
        textElement.setTextScaleWidth(textView.getScaleWidth());
        textElement.setTextScaleHeight(textView.getScaleHeight());
        textElement.setRootPath(templatePath);
        // The view is registered with the model view and placed on the stage. It is then selected
        // and passed through onTextClicked, so the panel opens bound to it.
        modelView.addTextView(textView);
        mainLayoutExt.addView(textView);
        modelView.clearSelection();
        textView.setSelected(true);
        onTextClicked(textElement, textView);
        editPanel.setTextPanelVisible(true);
        editPanel.hideKeyboardIfShown();
        if (dynamicTemplate)
            editPanel.hideTextNewBadge();
    }

    /**
     * 用户选择音乐回调
     *
     * @param music_path 音乐路径
     * @param music_id   音乐id
     */
    @Override
    public void onMusicSelected(String music_path, String music_id) {
        // Music is stored only once a config is loaded.
        if (templateConfig!=null){
            templateConfig.setMusic(music_path, music_id);
        }
    }

    @Override
    public void onBitmapReady(Bitmap areaBitmaps, String rootPath) {

    }

    @Override
    public void onShareItemClicked(ShareAdapter.ShareItem item) {
        handleSaveOption(item);
    }

    /**
     * 是否已经保存草稿
     */
    private boolean templateSaved = false;



    private void exportStory(String saveDir, String exportName, int shareIndex,String type) {
        // Static templates deselect the text before export, as in showPreview, and the share panel
        // is closed. The watermark bitmap is passed only when enabled, and the callback gets the
        // share index and media type.
        if (currentTextView != null && currentTextView.isSelected() && !dynamicTemplate) {
            currentTextView.setSelected(false);
        }
        if (editPanel != null) {
            editPanel.showSharePanel(false);
        }
        new StoryEditSaver().save(
                dynamicTemplate,
                saveDir,
                exportName,
                showWatermark ? appSettings.getWatermarkBitmap() : null,
                modelView, new EditSaveCallback(this, shareIndex, type));
    }
}
