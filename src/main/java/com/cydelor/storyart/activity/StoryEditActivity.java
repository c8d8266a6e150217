/*
 * Runs the story editor: a collage canvas of template cells, a sticker and text overlay, an edit
 * panel, a GLSurfaceView that turns a video frame into a blurred backdrop, and, for dynamic
 * templates, a DynamicManager preview and export. onCreate builds the views and calls
 * loadTemplateData, which reads the intent either as a fresh template or as a saved story's JSON
 * and parses the TemplateLoader that the blur checks and texture rendering later depend on. Edited
 * photos and videos come back through onNewIntent and replace the selected cell. Saving runs
 * handleSave, then the share dialog, then onSaveDialogItem and shareMedia; leaving with changes
 * runs saveStory, which writes a story folder, its config JSON and a database row. Several bitmaps
 * are public static fields, and every bitmap field is recycled in onDestroy.
 */
package com.cydelor.storyart.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrovo.render.engine.resource.EffectInitializer;
import com.cydelor.advanceditor.editbase.util.BitmapScaleUtil;
import com.cydelor.bzmedia.utils.BZBitmapUtil;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.common.ui.util.PermissionUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.adapter.ShareAdapter;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.bean.TemplateConfigBean;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.core.CollageView;
import com.cydelor.storyart.core.loader.TemplateLoader;
import com.cydelor.storyart.core.loader.TextResourceLoader;
import com.cydelor.storyart.dynamic.DynamicManager;
import com.cydelor.storyart.editor.effect.sticker.view.StickerDisplayView;
import com.cydelor.storyart.editor.enhance.StickWidget;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.image.BitmapEffects;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.image.EditorInitializer;
import com.cydelor.storyart.image.KeyboardUtil;
import com.cydelor.storyart.image.ShareUtil;
import com.cydelor.storyart.image.TemplateJsonUtil;
import com.cydelor.storyart.music.LocalAudioListActivity;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.room.StoryCltDao;
import com.cydelor.storyart.video.VideoControlLayout;
import com.cydelor.storyart.video.VideoEditActity;
import com.cydelor.storyart.video.VideoInfo;
import com.cydelor.storyart.video.VideoManager;
import com.cydelor.storyart.view.StoryEditPanal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the collage's cell listener, the edit panel's listener and a one-shot global-layout
 * listener. The cell index most recently reported by onCellSelected decides where returned images
 * and videos go.
 */
public class StoryEditActivity extends BaseActivity implements CollageView.CellListener,
        ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener
        , StoryEditPanal.StoryEditListener {

    /**
     * Set in loadTemplateData and set back to null in onDestroy after release, which is why most
     * methods null-check it.
     */
    public CollageView collageView = null;
    private VideoControlLayout controlLayout;
    /**
     * Rebuilt by preview() before it opens the preview screen. The previous bitmap is recycled
     * first, and onDestroy recycles it too.
     */
    public static Bitmap previewBitmap;
    /**
     * Decoded from the cache file that the filter screen returns. loadTemplateData resets it to
     * null because the static value can outlive an earlier instance of this activity.
     */
    public static Bitmap filterBitmap;
    /**
     * Decoded once in onCreate and drawn at the centre of video cell thumbnails in
     * renderCellsToTextures.
     */
    private Bitmap emptyBitmap;
    /**
     * Static, and set back to null after a free-puzzle filter result has been turned into a
     * sticker.
     */
    public static float[] freePuzzleCoords;
    private static Bitmap glRenderBitmap;

    /**
     * Comes from the intent or from the saved config. When true, a returned filter image becomes a
     * sticker instead of a cell image, and the save and back rules count stickers.
     */
    boolean isFreePuzzle = false;

    // free puzzle添加到stcker的裁剪bitmap
    StickWidget freePuzzleSticker;
    // 页面主要的layout
    private RelativeLayout editorMainLayout;
    /**
     * Watched by the one-shot global layout listener and used by stickerView as its container.
     */
    RelativeLayout editorMainLayoutExt;
    // 背景渲染glview
    private GLSurfaceView glView;

    /**
     * A 9:16 crop of a video frame, handed to the GL thread. onDrawFrame consumes it once,
     * recycles it and sets it back to null, so each requestRender handles at most one frame.
     */
    private Bitmap videoFrameBitmap;
    /**
     * False while a new video is loading or the editor is paused, and true after onStartRender.
     * The GL thread only pushes the blurred bitmap to the collage while this is true.
     */
    private boolean videoRendering;
    /**
     * Holds the last video info returned for the cell that serves as the blur source.
     */
    private VideoInfo currentVideoInfo;
    private long videoDurationMs = 15000;
    // 送去视频编辑页面的视频view
    private BZVideoView2 pendingVideoView;
    // 编辑面板， 包括音乐，贴纸，保存，返回等操作
    StoryEditPanal storyEditPanel;
    // stcker照片编辑panal
    StickerDisplayView stickerView;
    StickWidget secondaryStickerBitmap;
    // 水印页面Layout
    RelativeLayout watermarkLayout;
    // 水印Editor
    RelativeLayout watermarkEditorLayout;
    // 水印icon
    RelativeLayout watermarkIconLayout;
    // 水印关闭按钮
    ImageView watermarkCloseView;
    // loading动画
    private ImageView loadingView;
    // 是否显示水印
    private boolean showWatermark;
    /**
     * When set, the next onResume hides the watermark editor and turns the watermark switch off
     * for VIP users, then clears the flag so this happens only once.
     */
    boolean needsSubscribeCheck;
    // 是否是动态模板
    public boolean isDynamicTemplate;

    /**
     * Both this and userInfo come from StoryPreferences.getInstance(). This one is only assigned
     * in onCreate, so it is null before then.
     */
    public StoryPreferences userPrefs;
    private StoryPreferences userInfo = StoryPreferences.getInstance();

    // 临时保存的数据
    private Bitmap blurBitmap = null;
    /**
     * The blurred video frame with alpha 0 inside the blur-reference cell. The GL thread builds
     * it, pause() can load it from a saved story, and saveStory writes it when the story has
     * videos.
     */
    private Bitmap blurBackgroundBitmap = null;

    /**
     * Used only as an analytics parameter, alone or joined with templateId as name_id.
     */
    private String templateName = null;
    private String templateId = null;
    /**
     * Comes from the "template" extra or from the saved config. When it is null, createTemplate
     * returns null.
     */
    private String templatePath;
    /**
     * Either "from_template" or "from_mystory". It chooses how loadTemplateData reads its data and
     * how saveStory names the folder.
     */
    private String intentFrom;
    /**
     * Folder name of the saved story being reopened. saveStory parses it as a long, so a name that
     * is not numeric throws there.
     */
    private String storyDirName;
    /**
     * Static cell index from onCellSelected. onNewIntent and the GL renderer use it to pick the
     * cell and rect a result applies to.
     */
    private static int selectedIndex;
    /**
     * Passed on to preview and written into the story config. The preview sends it instead of a
     * capture while the cells are untouched.
     */
    private String originalImagePath;
    private boolean isLocalResource;
    // vip与指导资源的tip
    private int tipType;
    private String productId;
    // 模板资源
    private TemplateConfigBean templateConfig;
    /**
     * The parsed template. It supplies the blur level, the reference cell id, image ids, content
     * sizes and original rects. Many methods dereference it without a null check, so templatePath
     * must be set.
     */
    private TemplateLoader collageTemplate;
    /**
     * Stops onBackPressed from saving twice once a save has started in the non-free-puzzle path.
     */
    private boolean isSaving = false;
    private DynamicManager dynamicTemplateManager = DynamicManager.getInstance();
    private boolean pendingFlag = false;

    // vieo manvager 实例
    VideoManager videoManager;

    /**
     * Returns 0 when CommonUtil reports no navigation bar or the system dimen is not found.
     * Otherwise it returns the platform's navigation_bar_height in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        if (CommonUtil.hasNavBar(context)) {
            Resources rs = context.getResources();
            // getIdentifier returns 0 for an unknown resource, which is why only a positive id is
            // read.
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = rs.getDimensionPixelSize(id);
            }
        }
        return navigationBarHeight;
    }

    /**
     * Results from the filter screen and the video edit screen arrive here as new intents. The
     * filteredit_return flag picks the photo branch, and video_load_return picks the video branch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean filtered = intent.getBooleanExtra("filteredit_return", false);
        // 退出滤镜页面返回的结果
        if (filtered) {
            // A bitmap file written for this hand-off. It is read only if it exists and is deleted
            // at the end of this branch.
            String filterBitmapPath = intent.getStringExtra("filter_bitmap_path");
            File cacheFile = new File(filterBitmapPath);
            if (cacheFile.exists()) {
                // When the file is missing, filterBitmap keeps its earlier value, which is null
                // after loadTemplateData.
                filterBitmap = BZBitmapUtil.readBitmap(this, filterBitmapPath);
            }
            // In free-puzzle mode the filtered image becomes a sticker and replaces the previous
            // free-puzzle sticker instead of stacking on it.
            if (isFreePuzzle) {
                if (freePuzzleSticker != null) {
                    stickerView.getBitmapStickers().remove(freePuzzleSticker);
                }
                String systemDir = StoryPreferences.getStoryDir();
                File dir = new File(systemDir);
                if (!dir.exists()) {
                    // mkdir creates only the last level, so the parent of the story directory must
                    // already exist.
                    dir.mkdir();
                }

                String stickerPath = systemDir + "freepuzzleimage"
                        + File.separator;
                // The name comes from the current time in milliseconds, so two results within the
                // same millisecond would share a file name.
                String stickerName = System.currentTimeMillis() + ".jpg";

                if (filterBitmap != null) {
                    Bitmap stickerBitmap = filterBitmap;
                    // Scaled within a 900 by 900 bound before becoming a sticker.
                    stickerBitmap = BitmapScaleUtil.scaleBitmap(stickerBitmap, 900, 900);
                    // The sticker is registered at once with the path it will be saved under,
                    // while the file itself is written on a separate thread.
                    addBitmapSticker(stickerBitmap, stickerPath + stickerName);

                    final String fName = stickerPath;
                    final String name = stickerName;
                    final Bitmap pBitmap = stickerBitmap;

                    // The scaled bitmap, folder and file name go to DelayedSaveRunnable on a new
                    // thread, off the UI thread.
                    new Thread(new DelayedSaveRunnable(this, pBitmap, fName, name)).start();
                }
                if (freePuzzleCoords != null) {
                    freePuzzleCoords = null;
                }
            } else {
                if (filterBitmap != null) {
                    Log.d("yull","mSelectIndex = " + selectedIndex);
                    // Only the cell whose index equals the template's refId feeds the blur
                    // background. refId must parse as an integer, or parseInt throws
                    // NumberFormatException.
                    if (isBlurTemplate() && Integer.parseInt(collageTemplate.getRefId()) == selectedIndex) {
                        int blur = collageTemplate.getBlur();
                        // A blur level of 1 uses an unblurred mutable copy. Any other non-zero
                        // level is passed to BitmapEffects.blurBitmap together with 0.5f.
                        if (blur == 1) {
                            blurBitmap = filterBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            blurBitmap = BitmapEffects.blurBitmap(this, filterBitmap, blur, 0.5f);
                        }

                        collageView.setImageForBlur(blurBitmap);
                    }
                    // The blur is set before the cell image, so both come from the same filtered
                    // bitmap.
                    collageView.setImage(filterBitmap, selectedIndex);
                    collageView.setNewImageStatus(true);
                }
                if (intent.getData() != null) {
                    collageView.setUri(intent.getData());
                }
                // The filter name, strength (default 100) and orientation (default 0) are kept on
                // the collage. onUriChanged reads them back when the same photo is re-edited.
                collageView.setOrginStatus(false);
                collageView.setFilterName(intent.getStringExtra("photo_filter_name"));
                collageView.setFilterStrength(intent.getIntExtra("photo_filter_strength", 100));
                collageView.setPhotoOrientation(selectedIndex,
                        intent.getIntExtra("photo_orientation", 0));
            }
            // Deleted here even when it was not decoded, so the hand-off file never outlives this
            // branch.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        } else {
            // 这里是从videoeditacity返回
            boolean videoLoad = intent.getBooleanExtra("video_load_return", false);
            if (videoLoad) {
                VideoInfo info = (VideoInfo) intent.getSerializableExtra("video_info");
                if (info != null) {
                    videoRendering = false;
                    // The loading view stays visible until VideoStateListener.onStartRender hides
                    // it.
                    showLoading();
                    // 动态模板的视频静音
                    if (isDynamicTemplate) {
                        info.setMute(true);
                    }
                    // 优先使用裁剪和转码后的视频
                    String path = info.getVideoPath();
                    if (info.getClipPath() != null) {
                        path = info.getClipPath();
                    }
                    if (info.getTransPath() != null) {
                        path = info.getTransPath();
                    }
                    // A missing file shows a toast and returns before the collage or the lock
                    // state change.
                    if (path == null || !FileUtils.fileExists(path)) {
                        Toast.makeText(this,
                                getResources().getString(R.string.video_file_not_exist),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Set to true by onVideoPrepared when a video already in a cell is sent back
                    // for editing.
                    boolean isReedit = intent.getBooleanExtra("video_reedit", false);

                    Bitmap videoFrame = null;
                    // For the blur-reference cell, the frame at the clip's start time is cropped
                    // to 9:16 and left for the GL renderer. The GL view renders only on request,
                    // so the requestRender that follows is needed.
                    if (isBlurTemplate() && Integer.parseInt(collageTemplate.getRefId()) == selectedIndex) {
                        currentVideoInfo = info;
                        videoFrame = BitmapEffects.getVideoFrame(path, info.getStartTime());
                        videoFrameBitmap = BitmapEffects.cropTo916(videoFrame);
                        // The GL thread turns the frame into the blurred background.
                        glView.requestRender();
                    }

                    // 重新编辑时移除之前的视频view
                    if (isReedit && pendingVideoView != null && videoManager != null) {
                        // Re-editing drops the old video view and its blurred background. The blur
                        // image falls back to an empty drawable until the new video produces one.
                        BZVideoView2 videoView = pendingVideoView;
                        videoManager.removeVideo(videoView);
                        pendingVideoView = null;
                        recycleBitmap(this.blurBackgroundBitmap);
                        this.blurBackgroundBitmap = null;
                        // 使用空白图替换blur
                        collageView.setImageForBlur(
                                BitmapFactory.decodeResource(getResources(), R.drawable.collage_empty));
                    }

                    // A new view is created for every returned video, built on the application
                    // context.
                    BZVideoView2 videoView = new BZVideoView2(getApplicationContext());

                    if (isDynamicTemplate) {
                        videoView.setUseSoftDecode(true);
                    }
                    // The video is registered with the manager before the collage gets it, and the
                    // manager's canvas is matched to the collage's current size.
                    videoManager.addVideo(videoView, info);
                    videoManager.setCanvasSize(collageView.getWidth(), collageView.getHeight());
                    collageView.setVideoView(videoView, info, selectedIndex, true);
                    collageView.setOrginStatus(false);
                    collageView.setFilterName(intent.getStringExtra("video_filter_name"));
                    collageView.setFilterStrength(intent.getIntExtra("video_filter_strength", 100));
                    // Like the photo branch, it stores filter and orientation so onVideoPrepared
                    // can send them back on the next edit.
                    collageView.setPhotoOrientation(selectedIndex, intent.getIntExtra("video_orientation", 0));
                    collageView.resume();
                    collageView.postInvalidate();
                    // Recycles the uncropped frame fetched for the blur. It is null when the cell
                    // is not the blur reference, which recycleBitmap ignores.
                    recycleBitmap(videoFrame);
                    if (isDynamicTemplate) {
                        //视频替换需要清理上一次渲染的texture
                        collageView.clearCell(selectedIndex);
                    }
                }
            }
        }
        // Reached after both branches unless the missing-file check returned early.
        updateEditorLock();
    }

    @Override
    public void onVideoCleared(BZVideoView2 currentVideo, int index) {
        if (videoManager != null) {
            videoManager.removeVideo(currentVideo);
        }
        recycleBitmap(videoFrameBitmap);
        videoFrameBitmap = null;
        updateEditorLock();
        recycleBitmap(blurBackgroundBitmap);
        blurBackgroundBitmap = null;

        //动态贴纸下，删除layer
        if (dynamicTemplateManager != null && collageTemplate != null && collageTemplate.getImageIds() != null
                && !TextUtils.isEmpty(collageTemplate.getImageIds()[index])) {
            dynamicTemplateManager.removeLayer(collageTemplate.getImageIds()[index]);
        }
    }

    @Override
    public void onVideoPrepared(BZVideoView2 videoView, VideoInfo info, int index, int elementWidth,
                                int elementHeight) {
        pendingVideoView = videoView;
        Intent intent = new Intent(this, VideoEditActity.class);
        intent.putExtra("video_info", info.clone());
        intent.putExtra("video_reedit", true);
        intent.putExtra("is_dynamic_template", isDynamicTemplate);
        intent.putExtra("element_width", elementWidth);
        intent.putExtra("element_height", elementHeight);
        intent.putExtra("video_filter_name", collageView.getFilterName());
        intent.putExtra("video_filter_strength", collageView.getFilterStrength());
        intent.putExtra("video_orientation", collageView.getCellState(selectedIndex));
        intent.putExtra("from_storyeditactivity", true);
        startActivity(intent);
    }

    @Override
    public void onUriChanged(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(this, FilterEditActivity.class);
            intent.setData(uri);
            intent.putExtra("file_path", uri.getPath());
            intent.putExtra("extra_switch_mode", 4);
            intent.putExtra("photo_filter_name", collageView.getFilterName());
            intent.putExtra("photo_filter_strength", collageView.getFilterStrength());
            intent.putExtra("photo_reedit", true);
            intent.putExtra("photo_orientation", collageView.getCellState(selectedIndex));
            intent.putExtra("from_storyeditactivity", true);
            startActivity(intent);
        }
    }

    /**
     * Skips null bitmaps and ones already recycled, so it can be called more than once on the same
     * field.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Stickers are deselected before the sticker view is captured. The capture is then composited
     * over the collage capture and written as a JPEG; an IOException is only printed, so callers
     * cannot tell the save failed.
     */
    private void saveBitmapToAlbum(String dirPath, String fileName, Bitmap diyWatermarkBitmap) {
        Bitmap resultBitmap;
        try {
            if (stickerView == null || collageView == null) {
                return;
            }
            stickerView.deselectAll();
            Bitmap drawBitmap = collageView.captureBitmap(false);
            Bitmap stickerBitmap = BitmapUtil.captureView(stickerView);
            resultBitmap = BitmapUtil.compositeOnBackground(drawBitmap, stickerBitmap);
            if (diyWatermarkBitmap != null) {
                Canvas canvas = new Canvas(resultBitmap);
                // The watermark is centred horizontally with its bottom 12dp above the image
                // bottom. For example, a 1080-wide image with a 300-wide mark draws at x = 390.
                canvas.drawBitmap(diyWatermarkBitmap,
                        (resultBitmap.getWidth() - diyWatermarkBitmap.getWidth()) / 2,
                        resultBitmap.getHeight() - diyWatermarkBitmap.getHeight() - DensityUtil
                                .dp2px(this, 12.0f), null);
            }
            BitmapUtil.saveJpeg(resultBitmap, dirPath, fileName);
            resultBitmap = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void saveBlurBitmap(Bitmap blurBitmap, String dirPath,
                                String fileName) {
        try {
            if (stickerView == null || collageView == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResume();
                }
            });
            // An IOException is printed and not passed on.
            BitmapUtil.saveJpegConcat(blurBitmap, dirPath, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the editable story: a folder, thumbnail, optional blur background and config JSON,
     * plus a database row. A story reopened from its folder keeps its numeric folder name, and a
     * new one is named by the current milliseconds.
     */
    private void saveStory() {
        if (collageView == null) {
            return;
        }
        String storyDir = StoryPreferences.getStoryDir();
        Log.d("StoryEditActivity", "mIntentFrom = " + intentFrom);
        // parseLong after trim normalizes the saved name, so " 0123" becomes "123". A null or
        // non-numeric name throws here.
        String storyName = "from_mystory".equals(intentFrom) ? String.valueOf(Long.parseLong(storyDirName.trim()))
                : String.valueOf(System.currentTimeMillis());
        String storyPath = storyDir + storyName + File.separator;
        File storyFile = new File(storyPath);
        if (!storyFile.exists() || !storyFile.isDirectory()) {
            storyFile.mkdirs();
        }
        // 从我的故事进来时拷贝原来的故事目录
        if ("from_mystory".equals(intentFrom)) {
            // When reopening, the earlier story folder is copied into storyPath first; the
            // thumbnail, blur background and config are then written over it.
            File oldStoryFile = new File(storyDir + storyDirName + File.separator);
            if (oldStoryFile.exists()) {
                FileUtils.copyDir(oldStoryFile, storyFile);
            }
        }
        saveBitmapToAlbum(storyPath, "template_thumb.jpg", null);
        if (isBlurTemplate()) {
            try {
                // With videos, the GL-built blurBackgroundBitmap is saved; otherwise the
                // filter-built blurBitmap is. onImageLoading and pause() read this file back for
                // saved stories.
                BitmapUtil.saveJpeg(videoManager.getVideoCount() > 0 ? blurBackgroundBitmap : blurBitmap,
                        storyPath, "blur_template_bg.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File configFile = new File(storyPath + "template_config.json");
        String musicPath;
        String musicName;
        // Only confirmed music is stored; with no panel or no confirmed track, both fields are
        // empty strings.
        if (storyEditPanel != null && storyEditPanel.getConfirmedMusic() != null) {
            musicPath = storyEditPanel.getConfirmedMusic().mMusicPath;
            musicName = storyEditPanel.getConfirmedMusic().mMusicName;
        } else {
            musicPath = "";
            musicName = "";
        }
        int color = storyEditPanel != null ? storyEditPanel.getColor() : 16777215;
        // loadTemplateData reads this JSON back through TemplateJsonUtil.fromJson. The flags
        // written here (tip type, product, free puzzle, dynamic) restore the lock and mode when
        // the story is reopened.
        AudioPathUtils.writeText(configFile.getPath(),
                TemplateJsonUtil.toJson(templatePath, collageView.getCells(), storyPath, stickerView.getAllStickers(),
                        originalImagePath, Boolean.valueOf(isLocalResource), tipType, productId,
                        Boolean.valueOf(isFreePuzzle), color, isDynamicTemplate, musicPath, musicName));
        try {
            // Looks the row up by folder path and creates it with the thumbnail path if missing.
            // The update time is the folder name as a long. Any database exception is printed, and
            // the files already written stay in place.
            StoryCltDao storyDao = AppDataBase.factory.getInstance(getApplicationContext()).storyDao();
            MyStoryEntity entity = storyDao.findByPath(storyDir + storyName);
            if (entity == null) {
                entity = new MyStoryEntity();
                entity.path = storyDir + storyName;
                entity.thumbPath = storyPath + "template_thumb.jpg";
            }
            entity.setUpdateTime(Long.valueOf(Long.parseLong(storyName)));
            entity.setEdited(true);
            storyDao.insert(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits a 9:16 canvas into the screen minus 41dp on each side and 150dp vertically (15dp twice
     * plus 120dp). For a 1080x1920 screen at 3x, the limits are 834x1470; 834/1470 is above
     * 0.5625, so the height stays 1470 and the width becomes (int)(1470*0.5625) = 826.
     */
    private void adjustCanvasSize() {
        int maxWidth = ScreenSizeUtil.getScreenWidth() - DensityUtil.dp2px(getApplicationContext(), 41.0f) * 2;
        int maxHeight = ScreenSizeUtil.getScreenHeight() - (DensityUtil.dp2px(getApplicationContext(), 15.0f) * 2
                + DensityUtil.dp2px(getApplicationContext(), 120.0f));
        float width = maxWidth;
        float height = maxHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
        // 画布按9:16适配
        if (width / height > 0.5625f) {
            layoutParams.width = (int) (height * 0.5625f);
            layoutParams.height = maxHeight;
        } else {
            layoutParams.width = maxWidth;
            layoutParams.height = (int) (width / 0.5625f);
        }
        collageView.setLayoutParams(layoutParams);
        // The sticker overlay and the video control layer get the same size, centred, so their
        // coordinates line up with the collage.
        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(layoutParams.width,
                layoutParams.height);
        stickerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(stickerParams);
        RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(layoutParams.width,
                layoutParams.height);
        controlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        controlLayout.setLayoutParams(controlParams);
    }

    /**
     * Exports through one of three paths. Dynamic templates let DynamicManager write a video,
     * collages with videos save on a BitmapSaveRunnable thread, and photo-only collages are
     * written at once on the calling thread. The to code comes from onSaveDialogItem: -1 for the
     * album, 1 to 5 for share targets.
     */
    private void shareMedia(String path, String fileName, int to, String type) {
        if (storyEditPanel != null) {
            storyEditPanel.showSaveShareDialog(false);
        }
        if (isDynamicTemplate) {
            if (dynamicTemplateManager != null) {
                dynamicTemplateManager.hidePreview();
                //音乐更改通知底层引擎更改
                // The config's root path carries the music path to the export ("None" for none).
                if (dynamicTemplateManager.getConfigInfo() != null && storyEditPanel != null && storyEditPanel.getConfirmedMusic() != null) {
                    dynamicTemplateManager.getConfigInfo().setRootPath(storyEditPanel.getConfirmedMusic().mMusicPath);
                }
                Bitmap diyBitmap = null;
                // The custom watermark is added only when the user's watermark switch is on; the
                // same rule applies in the photo path.
                if (userInfo.isWatermarkSwitchOn()) {
                    diyBitmap = userInfo.getWatermarkBitmap();
                }
                // The export result is handled by MediaExportRunnable, which receives the share
                // code, folder, file name and type.
                dynamicTemplateManager.saveVideo(path,
                        fileName,
                        new MediaExportRunnable(this, to, path, fileName, type),
                        diyBitmap);
            }
        } else if (videoManager.getVideoCount() > 0) {
            if (stickerView != null) {
                stickerView.deselectAll();
            }
            videoManager.showDialog();
            // Stickers are deselected and the manager's dialog shown before the save thread
            // starts.
            Thread thread = new Thread(new BitmapSaveRunnable(this, path, fileName, to, type));
            thread.start();
        } else {
            Bitmap diyBitmap = null;
            if (userInfo.isWatermarkSwitchOn()) {
                diyBitmap = userInfo.getWatermarkBitmap();
            }
            saveBitmapToAlbum(path, fileName, diyBitmap);
            // The media scanner broadcast makes the new JPEG show up in the gallery.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path + fileName));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            // Also updates the stored save time and first-save flag as side effects, so it must
            // run only once per save.
            if (isFirstSaveOrNewDay()) {
                openSubscribePage();
            } else {
                LayoutInflater inflate = (LayoutInflater)
                        getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Toast toast = new Toast(getApplicationContext());
                RelativeLayout v = (RelativeLayout) inflate.inflate(
                        R.layout.story_save_toast, null);
                // The custom toast sits 278dp down from the edge chosen by this gravity value.
                toast.setGravity(48, 0, DensityUtil.dp2px(getApplicationContext(), 278.0f));
                toast.setView(v);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Adds the bitmap as a sticker under the given path and sets the overlay's sticker type to 1.
     * It does nothing before stickerView exists.
     */
    public void addBitmapSticker(Bitmap bitmap, String name) {
        if (stickerView != null) {
            stickerView.addBitmapSticker(bitmap, name);
            stickerView.setStickerType(1);
        }
    }

    /**
     * Opens the subscribe screen by class name through a ComponentName, with the free-collage flag
     * set. The transition override must follow startActivity to apply to this launch.
     */
    final void openSubscribePage() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(),
                "com.cydelor.storyart.store.SubscribeActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("free_collage_first_start_subscribe_flag", true);
        intent.putExtra("from_storyedit_start_subscribe_flag", true);
        intent.putExtra("from_storyeditactivity", true);
        startActivity(intent);
        overridePendingTransition(R.anim.subscribe_activity_open, R.anim.subscribe_slient);
    }

    /**
     * Logs the save analytics, then decides between the save dialog, a hint toast and the
     * subscribe screen.
     */
    private void handleSave() {
        // 统计每个模版保存的总次数
        if (!isFreePuzzleTemplate() && templateName != null) {
            AnalyticsHelper.logEventWithParam(getApplicationContext(),
                    "edit_save_click", "material_name",
                    templateName);
        }
        // 统计 模版保存类型
        if (videoManager.getVideoCount() > 0) {
            AnalyticsHelper.logEventWithParam(getApplicationContext(),
                    "edit_save_click", "save_type", "video");
        } else {
            AnalyticsHelper.logEventWithParam(getApplicationContext(),
                    "edit_save_click", "save_type", "photo");
        }

        if (isDynamicTemplate) {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_save_click", "material_name", templateName);
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_save_click", "material_name_id", templateName + "_" + templateId);
            if (storyEditPanel != null && storyEditPanel.getSelectedMusic() != null) {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_save_click", "music_item", storyEditPanel.getSelectedMusic().mMusicName);
            }
        } else {
            AnalyticsHelper.logEventWithParam(getApplicationContext(),
                    "edit_save_click", "material_name_id", templateName + "_" + templateId);
        }
        // If locked, the user is sent to subscribe. If unlocked, a toast appears when the cells
        // are untouched and, for free puzzles, there are also no stickers. A free puzzle with
        // untouched cells but two stickers still reaches the dialog.
        if (!isLocked()) {
            if (collageView.getCellsOrginStatus()
                    && (!isFreePuzzle
                    || stickerView.getAllStickers().size() <= 0)) {
                Toast.makeText(this,
                        getResources().getString(R.string.load_image_hint),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (collageView != null) {
                    // Playback pauses while the dialog is shown.
                    collageView.pause();
                    collageView.postInvalidate();
                }
                if (storyEditPanel != null) {
                    storyEditPanel.showSaveShareDialog(true);
                }
                if (isFreePuzzle) {
                    AnalyticsHelper.logEvent(getApplicationContext(), "freecollage_save_click");
                }
                AnalyticsHelper.logEvent(getApplicationContext(), "edit_saveDialog_show");
                AnalyticsHelper.logEventWithParam(getApplicationContext(),
                        "edit_save_click", "is_charge", "no");
            }
        } else {
            AnalyticsHelper.logEventWithParam(getApplicationContext(),
                    "edit_save_click", "is_charge", "yes");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),
                    "com.cydelor.storyart.store.SubscribeActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_storyedit_start_subscribe_flag", true);
            intent.putExtra("from_storyeditactivity", true);
            startActivity(intent);
            overridePendingTransition(R.anim.subscribe_activity_open, R.anim.subscribe_slient);
        }
    }

    /**
     * Passed to DynamicManager.showPreview. When the preview animation ends, it restarts the
     * selected music and shows the watermark if enabled.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // 播放音乐
            if (storyEditPanel != null) {
                storyEditPanel.playSelectedMusic();
            }
            if (showWatermark) {
                watermarkLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    public boolean isFreePuzzleTemplate() {
        return isFreePuzzle;
    }

    @Override
    public void onContentChanged() {
        updateEditorLock();
    }

    @Override
    public void onImageLoading() {
        if ("from_mystory".equals(intentFrom)
                && isBlurTemplate()) {
            String blurBackgroundBitmapPath = StoryPreferences.getStoryDir()
                    + storyDirName + File.separator + "blur_template_bg.jpg";
            Bitmap blurBitmap = BitmapFactory
                    .decodeFile(blurBackgroundBitmapPath);
            collageView.setImageForBlur(blurBitmap);
        }
    }

    /**
     * Hides the loading view only if it is showing.
     */
    public void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Measures "new day" as more than 24 hours since the last stamped save, not by calendar day. A
     * save 23h59m after the stamp is not new; the first call on a fresh install (stamp 0) is. Both
     * preferences update even for VIP users, but only non-VIP users get true.
     */
    final boolean isFirstSaveOrNewDay() {
        SharedPreferences sp = getSharedPreferences("free_collage_save", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        long currentTime = sp.getLong("current_save_time", 0);
        // 获取是否是一天的第一次保存
        boolean isNewDay = false;
        long time = System.currentTimeMillis() - currentTime;
        // 一天多少毫秒
        long day = 24 * 60 * 60 * 1000;
        if (time > day) {
            isNewDay = true;
            editor.putLong("current_save_time", System.currentTimeMillis());
            editor.apply();
        }
        boolean isFirst = sp.getBoolean("free_collage_is_first_save", true);
        if (isFirst) {
            editor.putBoolean("free_collage_is_first_save", false);
            editor.apply();
        }
        if ((isFirst || isNewDay) && !userPrefs.isVipAds()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The GIF load starts only when the view was hidden, so repeated calls do not restart it.
     */
    public void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            Glide.with(getApplicationContext())
                    .setDefaultRequestOptions(options)
                    .asGif()
                    .load(R.drawable.gif_loading)
                    .into(loadingView);
        }
    }

    /**
     * The subscribe check runs first and then clears its flag. GLSurfaceView.onResume pairs with
     * the glView.onPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsSubscribeCheck) {
            if (userPrefs.isVipAds()) {
                if (watermarkEditorLayout.getVisibility() == View.VISIBLE) {
                    watermarkEditorLayout.setVisibility(View.GONE);
                    userPrefs.setWatermarkSwitch(false);
                    showWatermark = false;
                }
            }

            needsSubscribeCheck = false;
        }
        glView.onResume();
        if (videoManager != null) {
            videoManager.requestRenderVideos();
        }
        // Music restarts whenever the dynamic model is visible, and otherwise only while the music
        // panel is open.
        if (dynamicTemplateManager != null && dynamicTemplateManager.isModelVisible()) {
            dynamicTemplateManager.playModel();
        }
        if (dynamicTemplateManager == null || !dynamicTemplateManager.isModelVisible()) {
            if (storyEditPanel != null && storyEditPanel.isMusicPanelShowing()) {
                storyEditPanel.restartMusic();
            }
        } else {
            storyEditPanel.restartMusic();
        }

        if (isFreePuzzleTemplate()) {
            AnalyticsHelper.logEvent(getApplicationContext(), "freecollage_onresume");
        } else if (isDynamicTemplate) {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_onresume", "material_name", templateName);
        } else {
            AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_onresume", "material_name", templateName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and setContentView, so the first layout
        // already uses the full window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_edit);

        // The editor and effect libraries are initialized before any view in the layout is used.
        initSdk();

        userPrefs = StoryPreferences.getInstance();
        editorMainLayout = findViewById(R.id.editor_main_layout);
        // touchListener is a field initializer, so it is already set when onCreate runs.
        editorMainLayout.setOnTouchListener(touchListener);
        editorMainLayoutExt = findViewById(R.id.editor_main_layout_ext);

        userInfo.initStoryDir();

        // 编辑的panel
        storyEditPanel = findViewById(R.id.view_storyeditPanal);
        storyEditPanel.setStoryEditListener(this);
        storyEditPanel.setFromStoryEditActivity(true);

        // 背景特效的glsurfaceview
        glView = findViewById(R.id.glSurfaceView);
        // OpenGL ES 2 with 8-bit RGBA and no depth or stencil buffer. In WHEN_DIRTY mode,
        // onDrawFrame runs only after requestRender.
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        glView.setRenderer(new PreviewRenderer());
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        loadingView = findViewById(R.id.editor_loading);
        // editor_main_layout_ext这个Layout去做检测

        editorMainLayoutExt.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // stickerView must be set before loadTemplateData, which calls setCollageView and other
        // setters on it.
        stickerView = findViewById(R.id.view_sticker_display);
        stickerView.setContainer(editorMainLayoutExt);
        stickerView.setOnTouchListener(touchListener);
        stickerView.setWidgetClickListener(new StickerActionListener(this));
        storyEditPanel.setStickerDisplayView(stickerView);


        // 空歌icon
        emptyBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.collage_empty_icon);

        int editorWidth = DensityUtil.getScreenWidth(this);
        // Height for a 9:16 frame at full screen width, for example 1080 gives 1920; the watermark
        // layout uses it.
        int editorHeight = (int) (editorWidth * 1.0f / 0.5625f);
        watermarkLayout = findViewById(R.id.old_story_watermark_iv);

        watermarkLayout.getLayoutParams().height = editorHeight;
        watermarkEditorLayout = findViewById(R.id.old_story_watermark_editor_rl);
        watermarkIconLayout = findViewById(R.id.old_watermark_iv_rl);
        watermarkCloseView = findViewById(R.id.old_watermark_close_iv);
        watermarkCloseView.setOnClickListener(new PanelToggleListener(this));

        // Posted so the width is applied after the watermark editor has been laid out.
        watermarkEditorLayout.post(new LayoutWidthRunnable(this, editorWidth));

        watermarkEditorLayout.setOnClickListener(new ShowPanelClickListener(this));

        // Fills isDynamicTemplate and templatePath, so the dynamic init below must come after it.
        loadTemplateData();

        checkPermissions();

        if (isDynamicTemplate) {
            dynamicTemplateManager.init(this,
                    templatePath,
                    new DynamicCallback(StoryEditActivity.this));
        }


        // The watermark editor is shown only when the stored switch is on; onResume may hide it
        // again for VIP users.
        showWatermark = StoryPreferences.getInstance().isWatermarkSwitchOn();

        if (showWatermark) {
            watermarkEditorLayout.setVisibility(View.VISIBLE);
        }
    }



    private void initSdk() {
        EditorInitializer.initEditor(getApplicationContext());
        EffectInitializer.init(getApplicationContext());
    }

    @Override
    public void onGlobalLayout() {
        if (editorMainLayoutExt.getHeight() == 0) {
            return;
        }
        editorMainLayoutExt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (storyEditPanel != null) {
            EditText editText = storyEditPanel.getEditText();
            KeyboardUtil.observeKeyboardHeight(this, editText, new StoryKeyboardListener(this, editText));
        }
    }

    private View.OnTouchListener touchListener = new StoryTouchListener(this);

    /**
     * True only when the stored version code is above 117 and the template's blur level is
     * non-zero. collageTemplate must not be null here.
     */
    private boolean isBlurTemplate() {
        boolean isSupportBlurStyle = userInfo.getVersionCode() > 117;
        if (isSupportBlurStyle && collageTemplate.getBlur() != 0) {
            Log.d("StoryEditActivity", "isBlurTemplate: true");
            return true;
        }
        Log.d("StoryEditActivity", "isBlurTemplate: false");
        return false;
    }


    @Override
    protected void onPause() {
        Log.d("StoryEditActivity", "StoryEditActivity onPause");
        if (videoManager != null) {
            videoManager.pauseVideos();
        }
        if (dynamicTemplateManager != null) {
            dynamicTemplateManager.pauseModel();
        }
        if (storyEditPanel != null) {
            storyEditPanel.onMusicPanelDismissed();
        }
        if (collageView != null) {
            collageView.pause();
        }
        glView.onPause();
        super.onPause();
    }

    @Override
    public void pause() {
        if ("from_mystory".equals(intentFrom)
                && isBlurTemplate()) {
            String blurBackgroundBitmapPath = StoryPreferences.getStoryDir()
                    + storyDirName + File.separator + "blur_template_bg.jpg";
            blurBackgroundBitmap = BitmapFactory.decodeFile(blurBackgroundBitmapPath);
        }
        videoRendering = false;
        showLoading();
    }

    @Override
    public void finish() {
        Log.d("StoryEditActivity", "StoryEditActivity finish");
        super.finish();
    }

    /**
     * Collects the storage permissions not yet granted, with the read permission checked only from
     * Jelly Bean on. It requests them under code 1100 and returns false if any were missing.
     */
    private boolean checkPermissions() {
        ArrayList<String> permissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        String[] strings = new String[permissions.size()];
        permissions.toArray(strings);
        if (permissions.size() > 0) {
            PermissionUtils.requestPermissions(this,
                    strings, 1100);
            return false;
        }
        Log.d("StoryEditActivity", "所要的权限全都有了");
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 561) {  // 本地音频
                AudioInfo audioInfo = (AudioInfo) data.getSerializableExtra("audioInfo");
                if (audioInfo != null && !TextUtils.isEmpty(audioInfo.path)) {
                    // 播放音乐
                    storyEditPanel.playMusic(audioInfo.path, true);
                    // 更新音乐信息
                    storyEditPanel.setAudioInfo(audioInfo);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (videoManager != null) {
            videoManager.releaseVideos();
        }

        if (dynamicTemplateManager != null) {
            dynamicTemplateManager.release();
        }

        if (storyEditPanel != null) {
            storyEditPanel.releasePlayer();
        }

        if (collageView != null) {
            collageView.release();
            collageView = null;
        }
        recycleBitmap(emptyBitmap);
        recycleBitmap(previewBitmap);
        recycleBitmap(filterBitmap);
        recycleBitmap(blurBitmap);
        recycleBitmap(blurBackgroundBitmap);
        recycleBitmap(videoFrameBitmap);
        recycleBitmap(glRenderBitmap);
        super.onDestroy();
    }


    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (dynamicTemplateManager.hideIfVisible()) {
            if (watermarkLayout.getVisibility() == View.VISIBLE) {
                watermarkLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (storyEditPanel != null) {
            if (storyEditPanel.closeMusicPanel()) {
                return;
            }
            if (storyEditPanel.closeStickPanel()) {
                return;
            }
            if (storyEditPanel.closeColorPicker()) {
                return;
            }
        }
        // A free puzzle with stickers always saves, with no lock or isSaving check. Other
        // templates save only when cells changed, the template is unlocked and no save is running.
        if (isFreePuzzle && stickerView.getAllStickers().size() > 0) {
            isSaving = true;
            saveStory();
        } else {
            if (collageView != null && !collageView.getCellsOrginStatus()) {
                if (!isLocked() && !isSaving) {
                    isSaving = true;
                    saveStory();
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onImageSaved(Bitmap bitmap, String path) {
        addBitmapSticker(bitmap, path);
        hideOldWatermark();
    }

    /**
     * Clears the icon background and hides the close button only while the button is visible.
     */
    final void hideOldWatermark() {
        if (watermarkCloseView.getVisibility() == View.VISIBLE) {
            watermarkIconLayout.setBackground(null);
            watermarkCloseView.setVisibility(View.GONE);
        }
    }

    /**
     * Preview stays available for unlocked templates and for every dynamic template, and is hidden
     * only for locked static ones.
     */
    private void updateEditorLock() {
        if (!isLocked() || isDynamicTemplate) {
            if (storyEditPanel != null) {
                storyEditPanel.setPreviewVisible(true);
            }
        } else {
            if (storyEditPanel != null) {
                storyEditPanel.setPreviewVisible(false);
            }
        }
    }

    /**
     * Locked only when tipType is 1, the user is not VIP and productId has not been bought. Any
     * other tipType is unlocked.
     */
    private boolean isLocked() {
        boolean isThemeLock = tipType == 1
                && !userInfo.isVipAds()
                && !userInfo.isPurchased(productId);
        if (isThemeLock) {
            Log.d("StoryEditActivity", "isLockResource: true");
            return true;
        }
        Log.d("StoryEditActivity", "isLockResource: false");
        return false;
    }

    /**
     * Sets up the video manager before the collage uses it and sizes the canvas, then reads the
     * mode from the intent extras. The extras bundle is dereferenced directly, so the activity
     * needs extras to start.
     */
    private void loadTemplateData() {
        controlLayout = findViewById(R.id.video_control_layout);
        videoManager = VideoManager.getInstance();
        videoManager.init(this, controlLayout, handler);
        videoManager.setPlaybackListener(new VideoStateListener());
        collageView = findViewById(R.id.view_story_collage);
        stickerView.setCollageView(collageView);
        collageView.setOnCellListener(this);
        collageView.setVideoManager(videoManager);
        adjustCanvasSize();

        Bundle bundle = getIntent().getExtras();
        intentFrom = bundle.getString("from");
        templateName = bundle.getString("current_template_name");
        templateId = bundle.getString("current_template_id");
        isFreePuzzle = bundle.getBoolean("is_free_puzzle_template");
        storyDirName = bundle.getString("current_story_dir_name");


        String template_path = null;
        String json_path = null;
        List<TemplateConfigBean.CellBean> cellBeans = null;
        List<TemplateConfigBean.TextBean> textBeans = null;
        if ("from_template".equals(intentFrom)) {// 从模板进来
            template_path = bundle.getString("template", null);
            templatePath = template_path;
            originalImagePath = bundle.getString("original_image", null);
            isLocalResource = getIntent().getBooleanExtra("file_data", false);
            tipType = bundle.getInt("tip_type", 0);
            productId = bundle.getString("product_id");
            isDynamicTemplate = getIntent().getBooleanExtra("is_dynamic_template", false);
            BZLogUtil.d("StoryEditActivity", "mTipType mIntentFrom = " + tipType + "mProductId = " + productId);
        } else if ("from_mystory".equals(intentFrom)) { // 从我的故事进来
            json_path = bundle.getString("json_path");
            // The variable now holds the file's JSON text, not its path.
            json_path = AudioPathUtils.readFileText(json_path);
            BZLogUtil.d("StoryEditActivity", "jsonString : " + json_path);
            templateConfig = TemplateJsonUtil.fromJson(json_path);
            if (templateConfig != null) {
                templatePath = templateConfig.getTemplate_path();
                cellBeans = templateConfig.getCells();
                textBeans = templateConfig.getTexts();
                originalImagePath = templateConfig.getOriginalImage();
                isLocalResource = templateConfig.getIsLocalResource();
                tipType = templateConfig.getTipType();
                productId = templateConfig.getProductId();
                isFreePuzzle = templateConfig.getIs_free_puzzle_template();
                isDynamicTemplate = templateConfig.getIs_dynamic_template();
                BZLogUtil.d("StoryEditActivity", "mTipType MYSTORY = " + tipType + "mProductId = " + productId);
                if (storyEditPanel != null) {
                    storyEditPanel.setConfigBean(templateConfig);
                }
            }
        }

        filterBitmap = null;

        if (isDynamicTemplate) {
            stickerView.setIsDynamic(true);
        }

        // parseTemplate runs only for a non-null loader. setTemplate may still receive null when
        // no template path was found.
        collageTemplate = createTemplate();
        if (collageTemplate != null) {
            collageTemplate.parseTemplate();
        }
        collageView.setTemplate(collageTemplate);
        if (storyEditPanel != null) {
            storyEditPanel.setTemplateCollage(collageTemplate);
            storyEditPanel.setIntentFrom(intentFrom);
            storyEditPanel.setIsDynamicTemplate(isDynamicTemplate);
            storyEditPanel.setFromFreePuzzleTemplate(isFreePuzzle);
            // Level 0 marks a locked template for the panel, and 1 an unlocked one.
            int level = isLocked() ? 0 : 1;
            storyEditPanel.setImageLevel(level);
        }

        if ("from_template".equals(intentFrom)) {// 从模板进来
            // Joined without a separator, so template_path must end with one.
            String templateConfigJsonPath = template_path + "template.json";
            TextResourceLoader loader = new TextResourceLoader(getApplicationContext(), template_path);
            String configJson = loader.loadText(templateConfigJsonPath);
            stickerView.setTextFromTemplate(configJson, true);
        }

        // Saved stories restore their cell and text state after the template is set.
        if (cellBeans != null) {
            collageView.setConfigList(cellBeans);
        }

        if (textBeans != null && storyEditPanel != null) {
            stickerView.setConfigList(textBeans, storyEditPanel.getTextEditAdapter());
        }
        updateEditorLock();
    }

    /**
     * Returns null, after logging, when there is no template path.
     */
    private TemplateLoader createTemplate() {
        if (templatePath == null) {
            LogUtils.log("StoryEditActivity", "getTemplate fail: tempPath is null");
            return null;
        }
        return new TemplateLoader(getApplicationContext(), templatePath);
    }

    @Override
    public void onCellEmpty(int index) {
        if (dynamicTemplateManager != null && collageTemplate != null && collageTemplate.getImageIds() != null
                && !TextUtils.isEmpty(collageTemplate.getImageIds()[index])) {
            dynamicTemplateManager.removeLayerBitmap(collageTemplate.getImageIds()[index]);
        }
    }

    /**
     * Copies each cell into the dynamic template's layers before preview or export. Untouched
     * cells clear their layer, photo cells send their thumbnail, and video cells send a thumbnail
     * with the empty icon centred on it. Text stickers are applied last.
     */
    public void renderCellsToTextures() {
        for (int i = 0; i < collageTemplate.getElementCount(); i++) {
            if (collageView.getCellsOrginStatus()) {
                onCellEmpty(i);
            } else {
                if (collageView.getCellImage(i) != null) {
                    if (collageTemplate != null && collageTemplate.getImageIds() != null
                            && !TextUtils.isEmpty(collageTemplate.getImageIds()[i])) {
                        if (!collageView.isCellVideo(i)) {
                            dynamicTemplateManager.setLayerBitmap(collageView.getCellThumbnail(i),
                                    collageTemplate.getImageIds()[i],
                                    collageTemplate.getContentSizes()[i][0],
                                    collageTemplate.getContentSizes()[i][1]);
                            dynamicTemplateManager.setVideoLayer(collageView.getVideoInfo(i), collageTemplate.getImageIds()[i]);
                        } else {
                            // 在cell中间画上空白icon
                            Bitmap cellBitmap = collageView.getCellThumbnail(i);
                            Canvas canvas = new Canvas(cellBitmap);
                            Paint bPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            bPaint.setAntiAlias(true);
                            // Centres the icon. For a 400x300 thumbnail and a 64x64 icon, it draws
                            // at (168, 118).
                            canvas.drawBitmap(emptyBitmap, cellBitmap.getWidth() / 2.0f - emptyBitmap.getWidth() / 2.0f, cellBitmap.getHeight() / 2.0f - emptyBitmap.getHeight() / 2.0f, bPaint);
                            dynamicTemplateManager.setLayerBitmap(cellBitmap,
                                    collageTemplate.getImageIds()[i],
                                    collageTemplate.getContentSizes()[i][0],
                                    collageTemplate.getContentSizes()[i][1]);
                        }
                    }
                }

            }
        }

        if (stickerView != null && stickerView.getTextStickers() != null && !stickerView.getTextStickers().isEmpty()) {
            dynamicTemplateManager.applyTextLayers(stickerView.getTextStickers());
        }
    }

    /**
     * A free puzzle with no stickers only shows a hint. Otherwise the old preview bitmap is
     * recycled and either the in-place dynamic preview runs or EditPreviewActivity opens.
     */
    private void preview() {
        if (isFreePuzzleTemplate() && stickerView.getAllStickers().size() == 0) {
            ToastUtil.showToast(this, getResources().getString(R.string.load_image_hint));
            return;
        }
        if (stickerView != null) {
            stickerView.deselectAll();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (isDynamicTemplate) {
            AnalyticsHelper.logEvent(getApplicationContext(), "ANIedit_preview_click");
            if (collageView != null) {
                collageView.pause();
                collageView.postInvalidate();
            }
            // Cell textures are refreshed before showPreview, so the preview shows the current
            // edits.
            renderCellsToTextures();
            dynamicTemplateManager.showPreview(animatorListener);
            if (storyEditPanel != null) {
                storyEditPanel.playSelectedMusic();
            }
            if (showWatermark) {
                watermarkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (collageView == null) {
                return;
            }
            AnalyticsHelper.logEvent(getApplicationContext(), "edit_preview_click");
            Intent intent = new Intent(this, EditPreviewActivity.class);
            // For untouched cells, the original image path is sent when known, and saved or
            // free-puzzle stories send a capture. Otherwise previewBitmap stays null. Edited cells
            // always send a capture.
            if (collageView.getCellsOrginStatus()) {
                if (originalImagePath != null) {
                    intent.putExtra("original_image", originalImagePath);
                    intent.putExtra("file_data", isLocalResource);
                } else if ("from_mystory".equals(intentFrom) || isFreePuzzle) {
                    previewBitmap = BitmapUtil.compositeOnBackground(collageView.captureBitmap(true),
                            BitmapUtil.captureView(stickerView));
                }
            } else {
                previewBitmap = BitmapUtil.compositeOnBackground(collageView.captureBitmap(true),
                        BitmapUtil.captureView(stickerView));
            }
            intent.putExtra("from_storyeditactivity", true);
            startActivity(intent);
        }
    }


    @Override
    public void onCellSelected(int position) {
        selectedIndex = position;
        if (storyEditPanel != null) {
            storyEditPanel.hideTextEditor();
        }
    }

    @Override
    public void onSave() {
        handleSave();
    }

    @Override
    public void onPreview() {
        preview();
    }

    @Override
    public void onEditStateChanged(boolean inEdit) {

    }

    @Override
    public void onCellCropChanged(boolean hasCropChanged, RectF destRect) {

    }

    @Override
    public void onConfigApplied() {

    }

    @Override
    public void onTemplateColorChanged(Bitmap colorBitmap,int color) {
        if (collageView != null) {
            collageView.setImage(colorBitmap,color);
        }
    }

    /**
     * Builds one name and type for every target: story_<millis>.jpg for photo-only collages,
     * otherwise .mp4 and "video". Each branch logs analytics, refreshes dynamic textures and calls
     * shareMedia. Image shares start right after, since the photo path writes the file at once.
     * Every branch except the album adds to the share count.
     */
    public void onSaveDialogItem(ShareAdapter.ShareItem shareInfo) {
        AnalyticsHelper.logEvent(getApplicationContext(), "edit_saveDialog_show");
        // Files go to a fixed folder under the external DCIM directory.
        final String from = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "DCIM"
                + File.separator
                + "InstaStory"
                + File.separator;
        String to = "story_" + String.valueOf(System.currentTimeMillis());

        if (videoManager.getVideoCount() <= 0 && !isDynamicTemplate) {
            to += ".jpg";
        } else {
            to += ".mp4";
        }

        final String toName = to;
        String type = "image";
        if (videoManager.getVideoCount() <= 0 && !isDynamicTemplate) {
            type = "image";
        } else {
            type = "video";
        }

        if (shareInfo.idRes == R.id.id_save_to_album) {
            if (isDynamicTemplate) {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "album");
            } else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "album");
            }

            if (isDynamicTemplate) {
                renderCellsToTextures();
            }
            shareMedia(from, toName,
                    -1, type);
        } else if (shareInfo.idRes == R.id.id_share_to_facebook) {
            if (isDynamicTemplate) {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "fb");
            } else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "fb");
            }

            if (isDynamicTemplate) {
                renderCellsToTextures();
            }
            shareMedia(from, toName,
                    1, type);
            if ("image".equals(type)) {
                ShareUtil.shareToFacebook(this,
                        Uri.fromFile(new File(from + toName)), type);
            }
            userInfo.increaseShareCount(getApplicationContext());
        } else if (shareInfo.idRes == R.id.id_share_to_whatsapp) {
            if (isDynamicTemplate) {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "whatsapp");
            } else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "whatsapp");
            }

            if (isDynamicTemplate) {
                renderCellsToTextures();
            }
            shareMedia(from, toName,
                    2, type);
            if ("image".equals(type)) {
                ShareUtil.shareToWhatsApp(this,
                        Uri.fromFile(new File(from + toName)), type);
            }
            userInfo.increaseShareCount(getApplicationContext());
        } else if (shareInfo.idRes == R.id.id_share_to_instagram_story) {
            if (isDynamicTemplate) {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "instagram_story");
            } else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "instagram_story");
            }

            if (isDynamicTemplate) {
                renderCellsToTextures();
            }
            shareMedia(from, toName,
                    5, type);

            if ("image".equals(type)) {
                ShareUtil.shareToInstagram(this, Uri.fromFile(new File(from + toName)), type, true);
            }
            userInfo.increaseShareCount(getApplicationContext());
        } else if (shareInfo.idRes == R.id.id_share_to_instagram) {
            if (isDynamicTemplate) {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "instagram");
            } else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "instagram");
            }

            if (isDynamicTemplate) {
                renderCellsToTextures();
            }
            shareMedia(from, toName,
                    3, type);
            if ("image".equals(type)) {
                ShareUtil.shareToInstagram(this, Uri.fromFile(new File(from + toName)), type, false);
            }
            userInfo.increaseShareCount(getApplicationContext());
        } else if (shareInfo.idRes == R.id.id_share_more) {
            if (isDynamicTemplate) {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "ANIedit_saveDialog_item_click", "item_name", "more");
            } else {
                AnalyticsHelper.logEventWithParam(getApplicationContext(), "edit_saveDialog_item_click", "item_name", "more");
            }

            if (storyEditPanel != null) {
                storyEditPanel.showSaveShareDialog(false);
            }
            if (isDynamicTemplate) {
                renderCellsToTextures();
            }
            shareMedia(from, toName,
                    4, type);
            if ("image".equals(type)) {
                ShareUtil.shareToMore(this,
                        Uri.fromFile(new File(from + toName)), type);
            }
            userInfo.increaseShareCount(getApplicationContext());
        }
    }

    @Override
    public void onShareSelected(ShareAdapter.ShareItem item) {
        onSaveDialogItem(item);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMusicEdited(boolean b) {
        // 进入本地音乐界面
        startActivityForResult(new Intent(this, LocalAudioListActivity.class), 561);
    }

    /**
     * When a video starts rendering, it applies any waiting blur background and marks rendering
     * active, so later GL frames update the collage directly.
     */
    class VideoStateListener implements VideoManager.PlaybackListener {

        @Override
        public void onPrepared() {

        }

        @Override
        public void onStartRender() {
            if (blurBackgroundBitmap != null) {
                collageView.setImageForBlur(blurBackgroundBitmap);
            }

            videoRendering = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The redraw and the loading hide are posted to the UI thread with a 30 ms
                    // delay through the handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            collageView.postInvalidate();
                            hideLoading();
                        }
                    }, 30);
                }
            });
        }
    }


    /**
     * Draws nothing with GL. It uses the GL thread to turn videoFrameBitmap into
     * blurBackgroundBitmap whenever requestRender is called after a new frame is stored.
     */
    class PreviewRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Runs on the GL thread, so it does nothing for frames where no video frame is
            // waiting.
            if (videoFrameBitmap == null) {
                return;
            }

            // The rect comes from the cell last selected, which must be a valid index into the
            // template's rects.
            RectF rect = collageTemplate.getOriginalRects()[selectedIndex];

            // 渲染blur背景
            Bitmap blurBitmap = null;
            if (videoFrameBitmap != null) {
                int blur = collageTemplate.getBlur();
                if (blur == 1) {
                    blurBitmap = videoFrameBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    blurBitmap = BitmapEffects.blurBitmap(StoryEditActivity.this,
                            videoFrameBitmap, blur, 0.5f);
                }

                // Sets alpha 0 inside the cell's rect in the blurred frame.
                blurBackgroundBitmap = BitmapEffects.setRegionAlpha(blurBitmap, 0, rect);

                // While no video is rendering, the result is kept and applied later by
                // onStartRender.
                if (videoRendering && blurBackgroundBitmap != null) {
                    collageView.setImageForBlur(blurBackgroundBitmap);
                }
            }
            // The source frame is recycled and cleared, so the next requestRender without a new
            // frame returns early.
            recycleBitmap(videoFrameBitmap);
            videoFrameBitmap = null;
            recycleBitmap(glRenderBitmap);
            glRenderBitmap = null;
            recycleBitmap(blurBitmap);
        }
    }
}
