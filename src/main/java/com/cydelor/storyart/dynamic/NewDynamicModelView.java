/*
 * Builds a preview canvas that sizes itself to a fixed portrait ratio centered on the screen and
 * stacks a main Lottie animation, one Lottie view per text layer, video views, text preview views
 * and an optional music player. init loads the main composition, the text Lottie views and the
 * music, then derives the total duration and adds text previews; the update methods later replace
 * bitmaps, texts or videos. start, pause and resetProgress walk the children by type, and
 * isPlaying lets views added mid-playback follow the current state. Lottie and media-player
 * callbacks post tasks back onto the view, and onPlaybackCompleted waits until every video and
 * Lottie child has stopped before it either loops or reports the end to the outside listener. Tag
 * 0 marks the main Lottie view and tag 1 each text Lottie view, which releaseLottieTextViews
 * depends on.
 */
package com.cydelor.storyart.dynamic;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.TextDelegate;
import com.app.dynamictextlib.MediaTextInfo;
import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.app.dynamictextlib.parser.MediaTextInfoParser;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.bzmedia.widget.BZSimpleVideoView;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.adapter.TextureAdapter;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.image.StoryUtils;
import com.cydelor.storyart.music.MusicPlayer;
import com.cydelor.storyart.render2.RenderState;
import com.cydelor.storyart.render2.TextLayer;
import com.cydelor.storyart.staticmodel.StaticImageView;
import com.cydelor.storyart.staticmodel.StaticModelCellView;
import com.cydelor.storyart.staticmodel.TextDisplayView;
import com.cydelor.storyart.staticmodel.TextDisplayViewPreview;
import com.cydelor.storyart.video.VideoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registered as the animator listener of every Lottie child it creates and as the completion
 * listener of each video's media player; end, cancel, repeat and completion events are posted to
 * the view's queue rather than handled inline.
 */
public class NewDynamicModelView extends FrameLayout implements Animator.AnimatorListener,
    IMediaPlayer.OnCompletionListener {

  private static final String TAG = "bz_DynamicModelView";

  /**
   * Filled by addTextPreview only for dirty layers; onAnimationStart restarts the dynamic
   * animation of each entry whenever any Lottie child starts.
   */
  List<TextDisplayView> textDisplayViews = new ArrayList<>();
  /**
   * Set in init to the larger of the main Lottie duration and the longest video layer;
   * prepareAnimation uses it as the delay override.
   */
  long duration;
  /**
   * Outside listener: onAnimationStart is forwarded with the real Animator, while
   * onPlaybackCompleted calls onAnimationRepeat or onAnimationEnd with null.
   */
  Animator.AnimatorListener animatorListener;
  protected MusicPlayer musicPlayer;
  /**
   * 配置信息
   */
  DynamicConfigInfo dynamicConfigInfo = null;
  /**
   * 视频画面
   */
  private Map<String, BZSimpleVideoView> videoViews = new HashMap<>();
  /**
   * Main composition view, tagged 0 so releaseLottieTextViews never removes it; it stays a child
   * for the life of this view.
   */
  LottieAnimationView lottieView;
  /**
   * Read only by onPlaybackCompleted: true rewinds and restarts everything, false reports the end.
   */
  private boolean loopPlay = false;
  /**
   * Set by start and pause; views added later check it through isPlaying to start or stay paused.
   */
  private boolean playing = false;

  /**
   * Passed to LottieCompositionFactory and setImageAssetsFolder for every later composition load.
   */
  private boolean useCache = false;
  /**
   * Starts as a normalized rectangle with a width-to-height ratio of 0.5622189 to 1; the
   * constructor maps it in place to screen pixels, so afterwards it holds the centered canvas
   * rectangle that addTextPreview reuses.
   */
  private RectF baseRect = new RectF(0, 0, 0.5622189f, 1);
  /**
   * Pixel size of the canvas, used as the target rectangle when addTextPreview scales each text
   * matrix.
   */
  private int canvasWidth;
  private int canvasHeight;

  public NewDynamicModelView(Context context) {
    this(context, null);
  }

  public NewDynamicModelView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NewDynamicModelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // The -1 sizes are overwritten below by the computed canvas size; only the margins and the
    // params type matter.
    MarginLayoutParams layoutParams = new MarginLayoutParams(-1, -1);
    int screenWidth = DensityUtil.getScreenWidth(context);
    int screenHeight = DensityUtil.getScreenHeight(context);
    Matrix matrix = new Matrix();
    // CENTER scales uniformly to fit inside the screen and centers the result. Example: on a
    // 1080x2340 screen the scale is min(1080/0.5622189, 2340) ≈ 1920.96, giving 1080x1920.96 with
    // a top offset of about 209.5.
    matrix.setRectToRect(baseRect, new RectF(0, 0, screenWidth, screenHeight),
        Matrix.ScaleToFit.CENTER);
    // mapRect rewrites baseRect itself, so the normalized values are gone after this line.
    matrix.mapRect(baseRect);
    // Adding 0.5 before the int cast rounds to the nearest pixel (1920.96 becomes 1921); the
    // margins are truncated instead (209.5 becomes 209).
    layoutParams.width = (int) (baseRect.width() + 0.5f);
    layoutParams.height = (int) (baseRect.height() + 0.5f);
    layoutParams.topMargin = (int) baseRect.top;
    layoutParams.leftMargin = (int) baseRect.left;
    canvasWidth = layoutParams.width;
    canvasHeight = layoutParams.height;
    setLayoutParams(layoutParams);

    lottieView = new LottieAnimationView(context);
    // Tag 0 keeps this view out of releaseLottieTextViews, which removes only tag-1 Lottie views.
    lottieView.setTag(0);
    lottieView.addAnimatorListener(this);
    // Software rendering is forced only when the API level equals Nougat; every other level keeps
    // Lottie's default render mode.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
      lottieView.setRenderMode(RenderMode.SOFTWARE);
    }
    addView(lottieView, new FrameLayout.LayoutParams(-1, -1));
  }

  /**
   * 初始化dynamicConfigInfo
   */
  public void init(DynamicConfigInfo dynamicConfigInfo, boolean cache) {
    // Updated before the repeat check, so even a repeated init changes the caching used by later
    // loads.
    useCache = cache;
    BZLogUtil.d(TAG, "init dynamicConfigInfo=" + dynamicConfigInfo);
    // Repeat guard: when both the new and the current config exist and share the same non-null
    // data path, nothing is reloaded.
    if (null != dynamicConfigInfo && null != this.dynamicConfigInfo) {
      if (null != this.dynamicConfigInfo.getDataPath()
          && this.dynamicConfigInfo.getDataPath().equals(dynamicConfigInfo.getDataPath())) {
        BZLogUtil.w(TAG, "repeat init");
        return;
      }
    }

    // Passing null clears the stored config and returns without touching any child view.
    this.dynamicConfigInfo = dynamicConfigInfo;
    if (null == this.dynamicConfigInfo) {
      return;
    }
    // Order: main composition load starts, then existing text Lottie views are replaced, music is
    // prepared, duration is derived, and previews are added last so they sit above the Lottie
    // views.
    loadConfigAnimation(this.dynamicConfigInfo);

    List<TextLayer> textLayers = dynamicConfigInfo.getTextLayers();
    addTextLottieViews(textLayers);
    prepareMusic(dynamicConfigInfo.getRootPath());

    duration = getLottieDuration();
    // Example: a 6000 ms main animation with an 8000 ms longest video layer gives a duration of
    // 8000 ms.
    duration = Math.max(duration, StoryUtils.getMaxVideoDuration(dynamicConfigInfo.getLayers()));

    addTextPreviews(textLayers);
  }

  /**
   * 更新动态素材
   *
   * @param bitmapMap 动态图片素材列表
   */
  public void updateBitmaps(HashMap<String, Bitmap> bitmapMap) {
    BZLogUtil.d(TAG, "updateBitmapInfo");
    if (null == bitmapMap) {
      return;
    }

    if (null != dynamicConfigInfo) {
      // The Lottie view below receives mutable ARGB_8888 copies, so what it draws does not depend
      // on the caller's bitmap objects staying alive.
      dynamicConfigInfo.setBitmaps(bitmapMap);
    }

    if (!bitmapMap.isEmpty()) {
      for (Map.Entry<String, Bitmap> bitmapEntry : bitmapMap.entrySet()) {
        // Null or recycled bitmaps are skipped, so their keys keep whatever image the Lottie view
        // already had.
        if (null != bitmapEntry.getValue() && !bitmapEntry.getValue().isRecycled()) {
          Bitmap bitmap = bitmapEntry.getValue().copy(Bitmap.Config.ARGB_8888, true);
          lottieView.updateBitmap(bitmapEntry.getKey(), bitmap);
        }
      }
    }
  }

  /**
   * 保存动态素材
   *
   * @param bitmapMap 动态图片素材列表
   */
  public void saveBitmaps(HashMap<String, Bitmap> bitmapMap) {
    // Unlike updateBitmaps, this only records the map in the config and pushes nothing to the
    // Lottie view.
    if (null == bitmapMap) {
      return;
    }

    if (null != dynamicConfigInfo) {
      dynamicConfigInfo.setBitmaps(bitmapMap);
    }
  }

  /**
   * 更新动态文字
   *
   * @param staticModelCellViews 文字列表
   */
  public void updateTextViews(List<StaticModelCellView> staticModelCellViews) {
    BZLogUtil.d(TAG, "updateTextInfo");
    // Every tag-1 text Lottie view, including those built by init, is removed first; a null or
    // empty list therefore leaves no text Lottie views at all.
    releaseLottieTextViews();
    if (null != staticModelCellViews && !staticModelCellViews.isEmpty()) {
      DynamicConfigInfo dynamicConfigInfo = this.dynamicConfigInfo;
      for (int i = 0; i < staticModelCellViews.size(); i++) {
        StaticModelCellView cellView = staticModelCellViews.get(i);
        TextDisplayView textDisplayView = cellView.getTextDisplayView();
        Matrix textMatrix = textDisplayView.getDynamicMatrix();
        StaticElement staticElement = cellView.getStaticElement();
        // The key path serves both as the subfolder holding the text animation and as the
        // text-layer key replaced through TextDelegate.
        if (TextUtils.isEmpty(staticElement.getKeyPath())) {
          continue;
        }
        // Example: root "/r" and key "k" give "/r/k/data_a.json", which loadCompositionAsync reads
        // as a file because it starts with "/".
        String textLottieJsonPath =
            staticElement.getRootPath()
                + File.separator
                + staticElement.getKeyPath()
                + File.separator
                + "data_a.json";

        if (textLottieJsonPath != null) {
          LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
          // Tag 1 marks the view for removal by the next releaseLottieTextViews call.
          lottieAnimationView.setTag(1);
          lottieAnimationView.addAnimatorListener(this);
          if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            lottieAnimationView.setRenderMode(RenderMode.SOFTWARE);
          }
          // The display view's dynamic matrix places this animation where the editable text was
          // positioned.
          lottieAnimationView.setMatrix(textMatrix);
          textDisplayView.setLottieRotation(staticElement.getLottieRotation());
          lottieAnimationView.setTextDrawDelegate(new PreviewTextDrawDelegate(
              this, textDisplayView
          ));

          loadComposition(lottieAnimationView, textLottieJsonPath);
          lottieAnimationView.setFontAssetDelegate(new AssetFontFallbackDelegate(this));

          TextDelegate textDelegate = new TextDelegate(lottieAnimationView);
          // Without text in the display view, no replacement is registered, so Lottie draws the
          // composition's own text for that layer.
          if (null != textDisplayView.getText()) {
            textDelegate.setText(staticElement.getKeyPath(), textDisplayView.getText());
          }
          lottieAnimationView.setTextDelegate(textDelegate);

          addView(lottieAnimationView, new FrameLayout.LayoutParams(-1, -1));
          // A view added during playback starts at once instead of waiting for the next start
          // call.
          if (isPlaying()) {
            lottieAnimationView.playAnimation();
          }
        }
      }
    } else {
      BZLogUtil.w(TAG, "null == dynamicTextInfoList||dynamicTextInfoList.isEmpty()");
    }
  }

  private void addTextLottieViews(List<TextLayer> textLayers) {
    // Replaces rather than appends: previous text Lottie views are removed even when the new list
    // is null or empty.
    releaseLottieTextViews();
    if (textLayers == null || textLayers.isEmpty()) {
      return;
    }
    for (TextLayer dynamicTextInfo : textLayers) {
      // Null layers, empty names and any name containing the substring "null" anywhere are
      // skipped.
      if (dynamicTextInfo == null || TextUtils.isEmpty(dynamicTextInfo.getName())
          || dynamicTextInfo.getName().contains("null")) {
        continue;
      }
      LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
      lottieAnimationView.setTag(1);
      lottieAnimationView.addAnimatorListener(this);
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
        lottieAnimationView.setRenderMode(RenderMode.SOFTWARE);
      }
      lottieAnimationView.setMatrix(dynamicTextInfo.getMatrix());
      lottieAnimationView.setTextDrawDelegate(new DynamicTextDrawDelegate(
          this, dynamicTextInfo
      ));

      // The layer name is the composition path: a leading "/" means a file on disk, anything else
      // an asset path.
      loadComposition(lottieAnimationView, dynamicTextInfo.getName());
      // Uses AssetFontDelegate here, while updateTextViews installs AssetFontFallbackDelegate.
      lottieAnimationView.setFontAssetDelegate(new AssetFontDelegate(this));

      TextDelegate textDelegate = new TextDelegate(lottieAnimationView);
      // The label is the text-layer key inside the composition and the text is what replaces it.
      textDelegate.setText(dynamicTextInfo.getLabel(), dynamicTextInfo.getText());
      lottieAnimationView.setTextDelegate(textDelegate);

      addView(lottieAnimationView, new FrameLayout.LayoutParams(-1, -1));
      if (isPlaying()) {
        lottieAnimationView.playAnimation();
      }
    }
  }

  private void loadConfigAnimation(DynamicConfigInfo naEntry) {
    if (null == naEntry) {
      return;
    }

    // The runnable is passed on to the composition listener for the main view; the white
    // background below is set immediately, before loading finishes.
    Runnable runnable = new ConfigLoadCallback(this);
    loadCompositionAsync(lottieView, naEntry.getDataPath(), runnable);
    lottieView.setBackgroundColor(Color.WHITE);
  }

  void updateVideoFrame(String videoInfoId, Bitmap bitmap) {
    // A null id or frame is logged and dropped; otherwise the frame replaces the image slot keyed
    // by the video id in the main composition.
    if (null == videoInfoId || null == bitmap) {
      BZLogUtil.w(TAG, "updateVideoBitmap null==videoId||null==bitmap");
      return;
    }
    lottieView.updateBitmapFromVideo(videoInfoId, bitmap, true);
  }

  /**
   * 视频图层添加视频
   *
   * @param videoEntry 动态图层
   * @param videoInfo 视频信息
   * @param videoPath 视频路径
   * @param videoWidth 视频宽度
   * @param videoHeight 视频高度
   * @param videoId 视频ID
   */
  private BZSimpleVideoView addVideoView(
      VideoEntry videoEntry, VideoInfo videoInfo,
      String videoPath, int videoWidth, int videoHeight,
      String videoId
  ) {
    // The thumbnail fills the video's image slot in the main composition so something is drawn
    // before the first decoded frame arrives.
    if (null != videoInfo.getThumbnailPath()) {
      lottieView.updateBitmap(videoId, BitmapUtil.decodeFile(videoInfo.getThumbnailPath()));
    }
    BZSimpleVideoView simpleVideoView = new BZSimpleVideoView(getContext());
    simpleVideoView.setUseSoftDecode(true);
    simpleVideoView.setOnVideoBitmapListener(
        new VideoFrameListener(this, videoId, videoInfo, videoEntry));
    // Each video reports completion to onCompletion, which feeds onPlaybackCompleted.
    simpleVideoView.getMediaPlayer().setOnCompletionListener(this);
    simpleVideoView.setDataSource(videoPath);
    // Index 0 puts the video behind every other child; it is sized to the video's own pixel
    // dimensions.
    addView(simpleVideoView, 0, new FrameLayout.LayoutParams(videoWidth, videoHeight));

    // Registered by id so removeVideo and resetVideo can find it later.
    videoViews.put(videoId, simpleVideoView);
    if (videoInfo.isMute()) {
      simpleVideoView.setVolume(0.0f);
    }

    return simpleVideoView;
  }

  /**
   * 更新视频列表
   *
   * @param naVideoInfoHashMap 视频列表
   */
  public void updateVideos(HashMap<String, VideoEntry> naVideoInfoHashMap) {
    BZLogUtil.d(TAG, "updateVideoInfo");
    // A null or empty map returns early and leaves the existing videos running.
    if (null == naVideoInfoHashMap || naVideoInfoHashMap.isEmpty()) {
      return;
    }

    // Image bitmaps stored under a video's id are dropped from the config, so those slots count as
    // video layers rather than images.
    if (null != dynamicConfigInfo) {
      if (null != dynamicConfigInfo.getBitmaps() && !dynamicConfigInfo.getBitmaps().isEmpty()) {
        HashMap<String, Bitmap> bitmaps = dynamicConfigInfo.getBitmaps();
        for (Map.Entry<String, VideoEntry> videoInfoEntry : naVideoInfoHashMap
            .entrySet()) {
          bitmaps.remove(videoInfoEntry.getKey());
        }
      }
    }

    // All current video views are released and removed and videoViews is cleared before the new
    // set is built.
    releaseVideoViews();

    if (null != dynamicConfigInfo) {
      dynamicConfigInfo.setLayers(naVideoInfoHashMap);
    }
    if (!naVideoInfoHashMap.isEmpty()) {
      for (Map.Entry<String, VideoEntry> naVideoEntryEntry : naVideoInfoHashMap
          .entrySet()) {
        VideoInfo videoInfo = naVideoEntryEntry.getValue().videoInfo;
        if (null == videoInfo) {
          BZLogUtil.w(TAG, naVideoEntryEntry.getKey() + " null == videoInfo");
          continue;
        }
        // Path precedence is transcoded, then clipped, then original: a video with both clip and
        // trans paths plays the trans path.
        String videoPath = videoInfo.getVideoPath();
        if (null != videoInfo.getClipPath()) {
          videoPath = videoInfo.getClipPath();
        }
        if (null != videoInfo.getTransPath()) {
          videoPath = videoInfo.getTransPath();
        }
        if (TextUtils.isEmpty(videoPath)) {
          BZLogUtil.e(TAG, naVideoEntryEntry.getKey() + " TextUtils.isEmpty(videoPath)");
          continue;
        }
        // Transcoded dimensions win when positive; otherwise the file itself is probed through
        // BZMedia for width and height.
        int videoWidth = videoInfo.getTransWidth();
        if (videoWidth <= 0) {
          videoWidth = BZMedia.getVideoWidth(videoPath);
        }
        int videoHeight = videoInfo.getTransHeight();
        if (videoHeight <= 0) {
          videoHeight = BZMedia.getVideoHeight(videoPath);
        }

        String videoId = naVideoEntryEntry.getKey();
        BZSimpleVideoView bzSimpleVideoView = addVideoView(
            naVideoEntryEntry.getValue(), videoInfo, videoPath,
            videoWidth, videoHeight, videoId
        );
        // Each new video immediately matches the current play state.
        if (isPlaying()) {
          bzSimpleVideoView.start();
        } else {
          bzSimpleVideoView.pause();
        }
      }
    }
  }

  public void removeVideo(String videoId) {
    // Unknown ids are ignored; the Lottie image slot for the id is not cleared here.
    if (videoViews.containsKey(videoId)) {
      BZSimpleVideoView view = videoViews.get(videoId);
      view.release();
      removeView(view);
      videoViews.remove(videoId);
    }
  }

  public void removeBitmap(String bitmapId) {
    if (null == bitmapId) {
      return;
    }
    // Sending a null bitmap clears the image for that key in the main composition; a null id is
    // ignored.
    lottieView.updateBitmap(bitmapId, null);
  }

  private void prepareMusic(String path) {
    // The path only gates whether music exists; the player is prepared with the template id from
    // RenderState, not with this path.
    if (TextUtils.isEmpty(path)) {
      return;
    }
    musicPlayer = new MusicPlayer(getContext());
    musicPlayer.prepare(RenderState.getTemplateId(), true);
  }

  public DynamicConfigInfo getDynamicConfigInfo() {
    return dynamicConfigInfo;
  }

  /**
   * 开始播放
   */
  public void start() {
    BZLogUtil.d(TAG, "start this=" + this);
    // Set before the loop so anything added while playing also starts.
    playing = true;
    for (int i = 0; i < getChildCount(); i++) {
      View childAt = getChildAt(i);
      if (childAt instanceof LottieAnimationView) {
        ((LottieAnimationView) childAt).playAnimation();
      }
      if (childAt instanceof BZSimpleVideoView) {
        ((BZSimpleVideoView) childAt).start();
      }
      if (childAt instanceof TextDisplayView) {
        ((TextDisplayView) childAt).startDynamicAnimation();
      }
    }
    if (null != musicPlayer) {
      musicPlayer.start();
    }
  }

  public void release() {
    // Music and videos are released, Lottie views are paused and cancelled but stay attached,
    // static images are released and preview animator managers are cancelled.
    if (musicPlayer != null) {
      musicPlayer.release();
    }
    releaseVideoViews();
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof LottieAnimationView) {
        ((LottieAnimationView) view).pauseAnimation();
        ((LottieAnimationView) view).cancelAnimation();
      }
      if (view instanceof StaticImageView) {
        ((StaticImageView) view).release();
      }
      if (view instanceof TextDisplayView) {
        final TextDisplayView textDisplayView = (TextDisplayView) view;
        if ((null != textDisplayView.getDynamicAnimatorManager())) {
          textDisplayView.getDynamicAnimatorManager().cancel();
          textDisplayView.getDynamicAnimatorManager().cancelCallbacks();
        }
      }
    }

    // The config is cleared only when one is set, because dynamicConfigInfo is null before init.
    if (null != dynamicConfigInfo) {
      dynamicConfigInfo.clear();
    }
    // With the config gone, the repeat guard in init can no longer match, so the next init reloads
    // fully.
    dynamicConfigInfo = null;
  }

  public void setLoopPlay(boolean loop) {
    loopPlay = loop;
  }

  public void pause() {
    BZLogUtil.d(TAG, "pause");
    playing = false;
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof LottieAnimationView) {
        ((LottieAnimationView) view).pauseAnimation();
      }
      if (view instanceof BZSimpleVideoView) {
        ((BZSimpleVideoView) view).pause();
      }
      if (view instanceof TextDisplayView) {
        ((TextDisplayView) view).stopDynamicAnimation();
      }
    }
    if (null != musicPlayer) {
      musicPlayer.pause();
    }
  }

  /**
   * Rewinds videos, every Lottie child and the music to zero; text previews are restarted by the
   * start call that follows in onPlaybackCompleted.
   */
  private void resetProgress() {
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof BZSimpleVideoView) {
        ((BZSimpleVideoView) view).getMediaPlayer().seekTo(0);
      }

      if (view instanceof LottieAnimationView) {
        ((LottieAnimationView) view).setProgress(0);
      }
    }
    if (null != musicPlayer) {
      musicPlayer.seekTo(0);
    }
  }

  /**
   * 释放video commonview
   */
  private void releaseVideoViews() {
    // Views are collected first and removed afterwards, because removing while indexing the
    // children would shift indices and skip the next view.
    List<View> deleteViews = new ArrayList<>();
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof BZSimpleVideoView) {
        BZSimpleVideoView bzSimpleVideoView = (BZSimpleVideoView) view;
        bzSimpleVideoView.release();
        deleteViews.add(view);
      }
    }
    for (View deleteView : deleteViews) {
      removeView(deleteView);
    }
    deleteViews.clear();
    videoViews.clear();
  }

  private void releaseLottieTextViews() {
    BZLogUtil.d(TAG, "releaseTextLottieAnimationView");
    List<View> deleteViews = new ArrayList<>();
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof LottieAnimationView) {
        LottieAnimationView lottieAnimationView =
            (LottieAnimationView) view;
        // Every Lottie view this class adds carries an Integer tag of 0 or 1; a Lottie child
        // without one would fail this cast or unboxing.
        if (((Integer) lottieAnimationView.getTag()) == 1) {
          lottieAnimationView.pauseAnimation();
          lottieAnimationView.cancelAnimation();
          // The listener is detached so removed views no longer send animation events to this
          // class.
          lottieAnimationView.removeAnimatorListener(this);
          deleteViews.add(view);
        }
      }
    }
    for (View deleteView : deleteViews) {
      removeView(deleteView);
    }
    deleteViews.clear();
  }

  /**
   * 获取主lottie动画的duration
   */
  public long getLottieDuration() {
    // Reports only the main view in milliseconds; Lottie returns 0 while no composition is loaded.
    return null == lottieView ? 0 : lottieView.getDuration();
  }

  @Override
  public void onAnimationStart(Animator animation) {
    BZLogUtil.d(TAG, "onAnimationStart");
    if (null != animatorListener) {
      animatorListener.onAnimationStart(animation);
    }
    // Each text preview is stopped and restarted so its dynamic animation begins again with the
    // Lottie start.
    for (TextDisplayView textDisplayView : textDisplayViews) {
      textDisplayView.stopDynamicAnimation();
      textDisplayView.startDynamicAnimation();
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    BZLogUtil.d(TAG, "onAnimationEnd");
    // Posting defers the completion check to a later pass of the view's message queue, after the
    // animator has returned from this callback.
    post(new EndCallback(this));
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    BZLogUtil.d(TAG, "onAnimationCancel");
    post(new AnimatorCancelTask(this, animation));
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
    BZLogUtil.d(TAG, "onAnimationRepeat");
    post(new ViewRefreshTask(this));
  }

  @Override
  public void onCompletion(IMediaPlayer mediaPlayer) {
    BZLogUtil.d(TAG, "onCompletion");
    // Every finishing video posts a callback; only the last one to finish can pass the all-stopped
    // check.
    post(new CompletionCallback(this));
  }

  public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
    this.animatorListener = animatorListener;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * 判断是否所有view都播放完毕了
   *
   * @return 如果所有view都播放完毕了则返回true
   */
  private boolean allViewsStopped() {
    // The scan has a side effect: each TextDisplayView met before an early return has its dynamic
    // animation stopped.
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof BZSimpleVideoView) {
        BZSimpleVideoView bzSimpleVideoView = (BZSimpleVideoView) view;
        if (bzSimpleVideoView.isPlaying()) {
          return false;
        }
      } else if (view instanceof LottieAnimationView) {
        LottieAnimationView lottieAnimationView = (LottieAnimationView) view;
        if (lottieAnimationView.isAnimating()) {
          return false;
        }
      } else if (view instanceof TextDisplayView) {
        TextDisplayView textDisplayView = (TextDisplayView) view;
        textDisplayView.stopDynamicAnimation();
      }
    }
    return true;
  }

  final void onPlaybackCompleted() {
    // Acts only once no video or Lottie child is still running, so a short clip ending does not
    // end or loop the whole piece while a longer one plays.
    if (allViewsStopped()) {
      if (loopPlay) {
        // Loop mode rewinds everything, starts again and reports a repeat with a null Animator;
        // otherwise the end is reported with null.
        resetProgress();
        start();
        if (null != animatorListener) {
          animatorListener.onAnimationRepeat(null);
        }
      } else {
        if (null != animatorListener) {
          animatorListener.onAnimationEnd(null);
        }
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  public void resetVideo(VideoEntry videoEntry, String videoId,
      HashMap<String, VideoEntry> naVideoInfoHashMap) {
    if (null != dynamicConfigInfo) {
      // The config's layers are replaced by the full map even when videoEntry is null, in which
      // case nothing else happens.
      dynamicConfigInfo.setLayers(naVideoInfoHashMap);
    }
    if (null != videoEntry) {
      VideoInfo videoInfo = videoEntry.videoInfo;
      if (null == videoInfo) {
        return;
      }
      // Same path precedence and size fallback as updateVideos: trans over clip over original
      // path, probed size when the transcoded one is not positive.
      String videoPath = videoInfo.getVideoPath();
      if (null != videoInfo.getClipPath()) {
        videoPath = videoInfo.getClipPath();
      }
      if (null != videoInfo.getTransPath()) {
        videoPath = videoInfo.getTransPath();
      }
      if (TextUtils.isEmpty(videoPath)) {
        BZLogUtil.e(TAG, " TextUtils.isEmpty(videoPath)");
        return;
      }
      int videoWidth = videoInfo.getTransWidth();
      if (videoWidth <= 0) {
        videoWidth = BZMedia.getVideoWidth(videoPath);
      }
      int videoHeight = videoInfo.getTransHeight();
      if (videoHeight <= 0) {
        videoHeight = BZMedia.getVideoHeight(videoPath);
      }

      addVideoView(videoEntry, videoInfo, videoPath, videoWidth, videoHeight, videoId);
      // Every registered video, not only the new one, is rewound to zero and set to the current
      // play state, so all clips restart together.
      for (Map.Entry<String, BZSimpleVideoView> videoViewEntry : videoViews.entrySet()) {
        BZSimpleVideoView bzSimpleVideoView = videoViewEntry.getValue();
        bzSimpleVideoView.getMediaPlayer().seekTo(0);
        if (isPlaying()) {
          bzSimpleVideoView.start();
        } else {
          bzSimpleVideoView.pause();
        }
      }
    }
  }

  public boolean isPlaying() {
    // Reflects the last start or pause call, not whether any child is actually running.
    return playing;
  }

  void addTextPreviews(List<TextLayer> layers) {
    // A null or empty list returns before clearing, so the previous textDisplayViews entries
    // remain.
    if (layers == null || layers.isEmpty()) {
      return;
    }
    textDisplayViews.clear();
    for (TextLayer layer : layers) {
      addTextPreview(layer);
    }
  }

  private void addTextPreview(TextLayer layer) {
    // Only layers marked dirty get a preview.
    if (layer == null || !layer.dirty) {
      return;
    }
    TextDisplayViewPreview displayViewPreview = new TextDisplayViewPreview(getContext());
    textDisplayViews.add(displayViewPreview);
    boolean movable = false;
    displayViewPreview.setMovable(movable);
    displayViewPreview.setElement(layer.element);
    displayViewPreview.setHandlleTouchEvent(false);
    displayViewPreview.setOnTextControlListener(null);

    displayViewPreview.setDynamic(true);
    displayViewPreview.setLayout2Center(false);
    if (movable) {
      displayViewPreview.setSelected(true);
    } else {
      displayViewPreview.setSelected(false);
    }

    DynamicTextAnimator animator;
    // Text ids under "texts/new/" build the animator from the id; any other element has its text
    // description read from its root path joined directly to its source path, with no separator
    // added.
    if (layer.element.getTextId() != null && layer.element.getTextId().startsWith("texts/new/")) {
      animator = DynamicTextAnimator.Factory.create(getContext(), layer.element.getTextId());
    } else {
      StaticElement element = layer.element;
      String textJsonPath = element.getRootPath() + element.getSourcePath();
      String text = TextPlaceholderLoader.readAssetText(StoryPreferences.getInstance().context,
          textJsonPath);
      MediaTextInfo textInfo = null;
      try {
        JSONObject object = new JSONObject(text);
        textInfo = MediaTextInfoParser.parse(object);
        if (textInfo != null) {
          // Each edge percentage from the element's constraints overrides the parsed text info
          // only when that constraint is present.
          if (element.getConstraints().getLeft() != null) {
            textInfo.setLeftPercent(element.getConstraints().getLeft().getPercentage());
          }
          if (element.getConstraints().getRight() != null) {
            textInfo.setRightPercent(element.getConstraints().getRight().getPercentage());
          }
          if (element.getConstraints().getTop() != null) {
            textInfo.setTopPercent(element.getConstraints().getTop().getPercentage());
          }
          if (element.getConstraints().getBottom() != null) {
            textInfo.setBottomPercent(element.getConstraints().getBottom().getPercentage());
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // When parsing fails or yields nothing, the preview is never added as a child.
      if (textInfo == null) {
        return;
      }
      animator = DynamicTextAnimator.Factory.create(getContext(), textInfo);

      int ip = 0;
      int op = 0;

      long delay = 0;
      int fr = 0;
      // The main configuration JSON supplies the in-point, out-point and frame rate under the keys
      // "ip", "op" and "fr".
      String json = TextPlaceholderLoader.readAssetText(getContext(),
          dynamicConfigInfo.getDataPath());
      try {
        JSONObject object = new JSONObject(json);
        op = object.optInt("op");
        ip = object.optInt("ip");
        fr = object.optInt("fr");
        // Delay is the composition length in milliseconds: ip 0, op 150, fr 30 gives 5000 ms. With
        // fr 0 the float division yields infinity, or NaN when op equals ip, which the cast turns
        // into Long.MAX_VALUE or 0.
        delay = (long) ((op - ip) * 1.f / fr * 1000);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Default duration is the time from the in-point to the element's start frame: start frame
      // 60, ip 0, fr 30 gives 2000 ms.
      animator.setDefaultDuration((long) ((element.getStartFrame() - ip) * 1.f / fr * 1000));
      animator.setDelayOverride(delay);
    }
    float scaleX = layer.scaleX;
    float scaleY = layer.scaleY;
    // Example: boxWidth 300 with scaleX 1.5 gives a text width of 450 passed to setDynamicText.
    int width = (int) (layer.boxWidth * scaleX);
    int height = layer.maxLines;
    displayViewPreview.setDynamicText(animator, width, 0, layer.text, true);

    // The preview gets the same pixel rectangle and margins that the constructor gave this view.
    LayoutParams params = new LayoutParams((int) (baseRect.width() + 0.5f),
        (int) (baseRect.height() + 0.5f));
    params.topMargin = (int) baseRect.top;
    params.leftMargin = (int) baseRect.left;
    addView(displayViewPreview, params);

    // A non-negative baseline picks an entry of TextureAdapter.textures as texture; a negative one
    // passes boxHeight to setColor instead. An invalid decoded bitmap leaves neither texture nor
    // color set.
    if (layer.baseline >= 0) {
      Bitmap bitmap = BitmapUtil
          .decodeResource(getContext().getResources(), TextureAdapter.textures[layer.baseline]);
      if (BitmapUtil.isBitmapValid(bitmap)) {
        displayViewPreview.setTextureBitmap(bitmap, layer.baseline);
        displayViewPreview.setUseTexture(true);
      }
    } else {
      displayViewPreview.setColor(layer.boxHeight);
    }
    displayViewPreview.setScaleWidth(layer.boxWidth);
    displayViewPreview.setTextSize(layer.baseTextSize);
    displayViewPreview.setTextAlign(layer.alignment);
    displayViewPreview.setText(layer.text);
    displayViewPreview.setCenterX(layer.strokeWidth);
    if (layer.typeface != null) {
      displayViewPreview.setTypeface(layer.typeface);
    }
    displayViewPreview.setLineSpacing(layer.lineSpacing);
    displayViewPreview.setTextSpaceH(layer.letterSpacing);
    displayViewPreview.setLottieRotation(layer.rotation);
    // scale canvas
    Matrix textMatrix = layer.getAltMatrix();
    Matrix canvasScale = new Matrix();
    // Uniformly fits a rectangle of canvasWidth by sourceWidth into this view's canvas. Example:
    // 720x1280 into 1080x1921 scales by 1.5 and shifts down by 0.5 pixels.
    canvasScale.setRectToRect(new RectF(0, 0, layer.canvasWidth, layer.sourceWidth),
        new RectF(0, 0, canvasWidth, canvasHeight), Matrix.ScaleToFit.CENTER);
    // postConcat applies the canvas scaling after the layer's own transform.
    textMatrix.postConcat(canvasScale);
    displayViewPreview.setTextMatrix(textMatrix);
  }

  private void prepareAnimation(final DynamicTextAnimator animator) {
    if (animator == null) {
      return;
    }

    // Delays the text animation by the full computed duration before replaying it; a null animator
    // is ignored.
    animator.setDelayOverride(duration);
    animator.replay();
  }

  private void loadComposition(LottieAnimationView lottieAnimationView, String naEntry) {
    // Same loading path with no completion callback.
    loadCompositionAsync(lottieAnimationView, naEntry, null);
  }

  private void loadCompositionAsync(LottieAnimationView lottieAnimationView,
      final String lottieJsonPath, Runnable callback) {
    BZLogUtil.d(TAG, "loadComposition lottieJsonPath=" + lottieJsonPath);
    if (null == lottieAnimationView || null == lottieJsonPath) {
      BZLogUtil
          .w(TAG, "loadComposition " + "null == lottieAnimationView || null == lottieJsonPath");
      return;
    }

    LottieTask<LottieComposition> compositionLottieTask;
    // A leading "/" means an absolute file opened through FileInputStream; anything else is read
    // from the app assets. A failure to open is logged and nothing else is configured.
    if (lottieJsonPath.startsWith("/")) {
      try {
        InputStream inputStream = new FileInputStream(lottieJsonPath);
        compositionLottieTask = LottieCompositionFactory
            .fromJsonInputStream(inputStream, null, useCache);
      } catch (Exception e) {
        BZLogUtil.e(TAG, e);
        compositionLottieTask = null;
      }
    } else {
      compositionLottieTask = LottieCompositionFactory
          .fromAsset(getContext(), lottieJsonPath, useCache);
    }

    if (null == compositionLottieTask) {
      return;
    }

    lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate2(this));
    // Images are looked up beside the JSON: "/a/b/data.json" gives "/a/b/images". The path must
    // contain "/" for this substring to work.
    String imageAssetsFolder =
        lottieJsonPath.substring(0, lottieJsonPath.lastIndexOf("/")) + "/images";
    lottieAnimationView.setImageAssetsFolder(imageAssetsFolder, useCache);

    // The listener receives the target view and the callback, which is null for calls made through
    // loadComposition.
    compositionLottieTask.addListener(
        new CompositionListener(this, lottieAnimationView, callback));
  }
}
