/*
 * Drives a Lottie story template: it loads the template's text placeholders, shows a looping
 * preview in a DynamicModelView, and lets callers put image or video content into named image
 * assets by key path. Image and video choices live in two caches keyed by key path, and each
 * change is pushed to the preview view. Saving checks free storage, shows a progress dialog and
 * starts a SaveTask on its own thread. The package-private loadCompositions,
 * getMaxCompositionDuration, setImageDelegate and updateVideoFrames build and feed offscreen
 * Lottie layers for rendering. init must run before the preview, save or layer methods, because
 * they use the view, layout and config it sets up; getInstance hands out one shared instance.
 */
package com.cydelor.storyart.dynamic;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.TextDelegate;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.utils.BZBitmapUtil;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.editor.enhance.StickWidget;
import com.cydelor.storyart.video.SavingDialog;
import com.cydelor.storyart.video.VideoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicManager {
   /**
    * Host activity set by init; its base context is used for the storage toast, the export dialog
    * and asset loading.
    */
   Activity activity;
   /**
    * Created lazily by showExportDialog and then reused; release cancels it and drops the
    * reference.
    */
   SavingDialog exportDialog;
   private DynamicConfigInfo configInfo;
   private RelativeLayout modelLayout;
   private DynamicModelView modelView;
   /**
    * Images chosen per key path; this class owns them and recycles a bitmap whenever it is
    * replaced, removed or released.
    */
   private HashMap<String, Bitmap> bitmapCache = new HashMap();
   /**
    * Video entries per key path; setLayerBitmap and setVideoLayer each remove the other cache's
    * entry for the key, so a key holds either an image or a video, not both.
    */
   private HashMap<String, VideoEntry> layerCache = new HashMap();
   /**
    * Fitted preview size in pixels, written by fitModelViewToScreen.
    */
   private int modelWidth;
   private int modelHeight;
   private DynamicManager.PreviewHideListener hideListener;
   /**
    * Set by the export dialog's cancel callback; this class never clears it.
    */
   boolean dialogCancelled;
   /**
    * Becomes true in init and is passed as a flag to the model view and to the Lottie loading
    * calls.
    */
   boolean initialized = false;
   private String templateDir = null;
   /**
    * Shared instance created on the first getInstance call.
    */
   private static DynamicManager instance;

   private DynamicManager() {
   }

   /**
    * Returns free bytes on external storage as block size times available blocks. API 18 and up
    * use the long getters, older releases use the int ones widened to long; for example, 4096-byte
    * blocks times 100000 free blocks gives 409600000 bytes.
    */
   private long getAvailableStorage() {
      String StorageDirectory = Environment.getExternalStorageDirectory().getPath();
      StatFs stat = new StatFs(StorageDirectory);
      long blockSize;
      long availableBlocks;
      if (Build.VERSION.SDK_INT >= 18) {
         blockSize = stat.getBlockSizeLong();
         availableBlocks = stat.getAvailableBlocksLong();
      } else {
         blockSize = (long)stat.getBlockSize();
         availableBlocks = (long)stat.getAvailableBlocks();
      }

      return blockSize * availableBlocks;
   }

   // Fits the preview into the screen keeping a 9:16 aspect ratio.
   private void fitModelViewToScreen() {
      int w = ScreenSizeUtil.getScreenWidth();
      int h = ScreenSizeUtil.getScreenHeight();
      float si = (float)w;
      float si2 = (float)h;
      RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams)this.modelView.getLayoutParams();
      float di = si / si2;
      float di2 = 0.5625F;
      // A screen wider than 9:16 keeps full height and narrows the width: 1920x1080 (ratio 1.78)
      // gives (int)(1080*0.5625)=607 by 1080. A narrower screen keeps full width and grows the
      // height: 1080x2340 (ratio 0.46) gives 1080 by 1080/0.5625=1920.
      if (di > di2) {
         int fittedWidth = (int)((float)h * di2);
         LP.width = fittedWidth;
         LP.height = h;
      } else {
         float fittedHeight = (float)w / di2;
         LP.width = w;
         LP.height = (int)fittedHeight;
      }

      // Records the fitted size before the params are applied to the view.
      this.modelWidth = LP.width;
      this.modelHeight = LP.height;
      this.modelView.setLayoutParams(LP);
   }

   public boolean isModelVisible() {
      // Visibility 0 is View.VISIBLE; this returns false before init, when no view is bound.
      return this.modelView != null && this.modelView.getVisibility() == 0;
   }

   /**
    * Hides the preview only when it is showing, and returns whether it was, so the caller can tell
    * if anything was hidden.
    */
   public boolean hideIfVisible() {
      boolean isVisible = this.isModelVisible();
      if (isVisible) {
         this.hidePreview();
      }

      return isVisible;
   }

   /**
    * Frees every cached image bitmap, releases the preview view, empties both caches and cancels
    * the export dialog if it is showing; the singleton instance itself stays.
    */
   public void release() {

      Iterator<String> keyIterator = this.bitmapCache.keySet().iterator();

      // Bitmaps are recycled while the map still holds them, and the map is cleared only
      // afterwards.
      while(keyIterator.hasNext()) {
         String s = keyIterator.next();
         Bitmap b = (Bitmap)this.bitmapCache.get(s);
         if (b != null && !b.isRecycled()) {
            b.recycle();
         }
      }

      if (this.modelView != null) {
         this.modelView.release();
      }

      this.bitmapCache.clear();
      this.layerCache.clear();
      if (this.exportDialog != null && this.exportDialog.isShowing()) {
         this.exportDialog.cancel();
      }

      this.exportDialog = null;
   }

   public void pauseModel() {
      if (this.modelView != null) {
         this.modelView.pause();
      }

   }

   public void playModel() {
      if (this.modelView != null) {
         this.modelView.start();
      }

   }

   /**
    * Creates the dialog once with a cancel hook and shows it if hidden; progress is reset to 0 on
    * every call, even when the dialog was already showing.
    */
   public void showExportDialog() {
      if (this.exportDialog == null) {
         this.exportDialog = new SavingDialog(this.activity);
         this.exportDialog.initViews(this.activity);
         this.exportDialog.setCancelCallback(new DialogCancelListener());
      }

      if (!this.exportDialog.isShowing()) {
         this.exportDialog.show();
      }

      this.exportDialog.updateProgress(0);
   }

   /**
    * Synchronized lazy singleton: the first call creates the instance and every later call returns
    * the same one.
    */
   public static synchronized DynamicManager getInstance() {
      if (instance == null) {
         instance = new DynamicManager();
      }

      return instance;
   }

   /**
    * Pairs placeholder i with key path i from TextPlaceholderLoader, so the key path list must be
    * at least as long as the placeholder list. rootPath is joined with no separator added, so it
    * must end with one: "/t/" and key path "title" give json path "/t/title/data_a.json".
    */
   private List<DynamicTextInfo> buildLayerInfos(String rootPath) {
      List<DynamicTextInfo> layerItems = new ArrayList();

      for(int i = 0; i < TextPlaceholderLoader.getPlaceHolders().size(); ++i) {
         DynamicTextInfo layerItem = new DynamicTextInfo();
         layerItem.setPlaceholder((String)TextPlaceholderLoader.getPlaceHolders().get(i));
         layerItem.setKeyPath((String)TextPlaceholderLoader.getKeyPaths().get(i));
         layerItem.setJsonPath(rootPath + (String)TextPlaceholderLoader.getKeyPaths().get(i) + File.separator + "data_a.json");
         layerItems.add(layerItem);
      }

      return layerItems;
   }

   /**
    * Acts only when tag is a cached video entry; unknown tags leave the cache and the view
    * untouched.
    */
   public void removeLayer(String tag) {
      if (this.layerCache.containsKey(tag)) {
         this.layerCache.remove(tag);
         this.modelView.updateDynamicText(tag);
      }

   }

   /**
    * Binds the preview view and layout, points the config at rootPath + "data.json" and loads
    * placeholders from rootPath + "template.json". rootPath is joined without a separator, so it
    * needs a trailing one.
    */
   public void init(Activity activity, String rootPath, DynamicManager.PreviewHideListener hideListener) {
      this.initialized = true;
      this.activity = activity;
      this.templateDir = rootPath;
      this.modelView = (DynamicModelView)activity.findViewById(R.id.dynamic_model_preview_view);
      this.modelLayout = (RelativeLayout)activity.findViewById(R.id.dynamic_model_layout);
      this.modelView.setOnClickListener(new DynamicManager.PreviewClickListener());
      this.modelView.setLoopPlay(true);
      this.configInfo = new DynamicConfigInfo();
      this.configInfo.setDataPath(rootPath + "data.json");
      TextPlaceholderLoader.load(activity, rootPath + "template.json");
      // Text layers are built only when both loader lists have entries. The loader is cleared
      // after copying, so a later init does not reuse stale placeholders.
      if (!TextPlaceholderLoader.getPlaceHolders().isEmpty() && !TextPlaceholderLoader.getKeyPaths().isEmpty()) {
         List<DynamicTextInfo> textItems = this.buildLayerInfos(rootPath);
         this.configInfo.setLayerItems(textItems);
         TextPlaceholderLoader.clearKeyPaths();
         TextPlaceholderLoader.clearPlaceHolders();
      }

      // The config must be complete before the view is initialised; sizing comes afterwards
      // because it edits the view's existing layout params.
      this.modelView.init(this.configInfo, this.initialized);
      this.fitModelViewToScreen();
      this.hideListener = hideListener;
   }

   /**
    * Pauses playback and drops the animator listener before hiding, so a finishing animation no
    * longer reaches the old listener; then notifies the hide listener if one is set.
    */
   public void hidePreview() {
      this.modelView.pause();
      this.modelView.setAnimatorListener((Animator.AnimatorListener)null);
      this.modelView.setVisibility(View.GONE);
      this.modelLayout.setVisibility(View.GONE);
      if (this.hideListener != null) {
         this.hideListener.onComplete();
      }

   }

   /**
    * Requires init first. fileName is appended to fileDir directly, so fileDir must end with a
    * separator. When free space is under 314572800 bytes (300 MiB), only a toast is shown and
    * nothing is saved.
    */
   public void saveVideo(String fileDir, String fileName, Runnable complete, Bitmap frontBitmap) {
      if (this.activity != null && this.configInfo != null) {
         long sdAvailableSize = this.getAvailableStorage();
         BZLogUtil.d("DynamicManager", "sdAvailableSize=" + sdAvailableSize / 1024L / 1024L + "M");
         if (sdAvailableSize < 314572800L) {
            ToastUtil.showToast(this.activity, "Not enough storage space");
         } else {
            Iterator<Map.Entry<String, VideoEntry>> layerIterator;
            // An image bitmap for a key that also has a video layer is dropped from the config's
            // bitmap map, so the video supplies that asset when saving.
            if (this.configInfo.getBitmaps() != null && !this.configInfo.getBitmaps().isEmpty() && this.configInfo.getLayers() != null && !this.configInfo.getLayers().isEmpty()) {
               HashMap<String, Bitmap> bitmaps = this.configInfo.getBitmaps();
               layerIterator = this.configInfo.getLayers().entrySet().iterator();

               while(layerIterator.hasNext()) {
                  Map.Entry<String, VideoEntry> entry = layerIterator.next();
                  bitmaps.remove(entry.getKey());
               }
            }

            File dir = new File(fileDir);
            if (!dir.exists()) {
               dir.mkdirs();
            }

            String outPath = fileDir + fileName;
            // The output width is the screen width but never below 720: a 1080-wide screen gives
            // 1080, and a 480-wide one gives 720.
            int videoWidth = DensityUtil.getScreenWidth(this.activity.getBaseContext());
            if (videoWidth < 720) {
               videoWidth = 720;
            }

            Context context = this.activity.getBaseContext();
            DynamicConfigInfo info = this.configInfo;
            SaveActionListener listener = new SaveActionListener(this, outPath, complete);
            // The saving dialog shows the progress; its callbacks dismiss it.
            this.showExportDialog();
            this.startSaveThread(context, info, outPath, videoWidth, frontBitmap, listener);
         }
      } else {
         BZLogUtil.e("DynamicManager", "null == mActivity||null==mDynamicConfigInfo");
      }

   }

   /**
    * Runs the save on a new thread at priority 10 (Thread.MAX_PRIORITY). A missing context, config
    * or path skips the thread and reports fail to the listener right away.
    */
   private void startSaveThread(Context context, DynamicConfigInfo cInfo, String outPath, int w, Bitmap front, BZMedia.OnActionListener listener) {
      if (context != null && cInfo != null && outPath != null) {
         BZLogUtil.d("DynamicManager", "startSave outPath=" + outPath + " videoWidth=" + w);
         SaveTask saveTask = new SaveTask(this, cInfo, context, w, listener, outPath, front);
         Thread saveThread = new Thread(saveTask);
         saveThread.setPriority(10);
         saveThread.start();
      } else {
         BZLogUtil.e("DynamicManager", "null==context||null == dynamicConfigInfo || null == outputPath ");
         if (listener != null) {
            listener.fail();
         }
      }

   }

   /**
    * For each video with info and a non-zero frame getter handle, grabs the frame at frameTime and
    * writes it into the Lottie image asset with the same key path. Entries without a valid frame,
    * a composition, or a matching asset with non-zero size are skipped.
    */
   void updateVideoFrames(HashMap<String, VideoEntry> videos, DynamicLayerView lsl, long frameTime) {
      if (videos != null && !videos.isEmpty()) {
         for (Map.Entry<String, VideoEntry> entry : videos.entrySet()) {
            VideoEntry layer = entry.getValue();
            String keyPath = entry.getKey();
            if (layer.videoInfo == null || layer.frameGetterHandle == 0L) {
               continue;
            }

            Bitmap frameBitmap = VideoFrameGetterUtil.getVideoFrame4Bitmap(layer.frameGetterHandle, frameTime);
            if (frameBitmap != null && frameBitmap.getWidth() > 0 && frameBitmap.getHeight() > 0 && lsl.getComposition() != null) {
               Map<String, LottieImageAsset> assets = lsl.getComposition().getImages();
               if (assets != null && !assets.isEmpty()) {
                  LottieImageAsset asset = (LottieImageAsset)assets.get(keyPath);
                  if (asset != null && asset.getWidth() > 0 && asset.getHeight() > 0) {
                     if (layer.videoInfo.getVideoMatrix() != null) {
                        // Work bitmaps, canvases and paint are allocated on first use and kept on
                        // the entry, so later frames reuse them and the drawable receives the same
                        // asset bitmap object each time.
                        if (layer.getFrameBitmap() == null) {
                           Bitmap dest = Bitmap.createBitmap(layer.videoInfo.getDynamicViewWidth(), layer.videoInfo.getDynamicViewHeight(), Bitmap.Config.ARGB_8888);
                           layer.setFrameBitmap(dest);
                        }

                        if (layer.getAssetBitmap() == null) {
                           Bitmap maskBitmap = Bitmap.createBitmap(asset.getWidth(), asset.getHeight(), Bitmap.Config.ARGB_8888);
                           layer.setAssetBitmap(maskBitmap);
                        }

                        if (layer.getPaint() == null) {
                           Paint paint = new Paint(1);
                           paint.setAntiAlias(true);
                           layer.setPaint(paint);
                        }

                        if (layer.getFrameCanvas() == null) {
                           Canvas bc = new Canvas(layer.getFrameBitmap());
                           layer.setFrameCanvas(bc);
                        }

                        if (layer.getAssetCanvas() == null) {
                           Canvas bc = new Canvas(layer.getAssetBitmap());
                           layer.setAssetCanvas(bc);
                        }

                        Canvas canvas = layer.getFrameCanvas();
                        // Clears no flags and sets flags 3, anti-alias plus bitmap filtering, for
                        // smoother scaling.
                        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, 3);
                        canvas.setDrawFilter(pfd);
                        // Both canvases are filled white first (-1 is 0xFFFFFFFF), so areas the
                        // transformed frame does not cover are white rather than left over from
                        // the previous frame.
                        canvas.drawColor(-1);
                        Paint paint = layer.getPaint();
                        canvas.drawBitmap(frameBitmap, layer.videoInfo.getVideoMatrix(), paint);
                        layer.getAssetCanvas().setDrawFilter(pfd);
                        layer.getAssetCanvas().drawColor(-1);
                        // The whole view-sized frame bitmap is scaled to the asset's size; for
                        // example, a 720x1280 frame drawn into a 360x640 asset halves both sides.
                        layer.getAssetCanvas().drawBitmap(layer.getFrameBitmap(), new Rect(0, 0, layer.getFrameBitmap().getWidth(), layer.getFrameBitmap().getHeight()), new Rect(0, 0, layer.getAssetBitmap().getWidth(), layer.getAssetBitmap().getHeight()), paint);
                        lsl.getLottieDrawable().updateBitmap(keyPath, layer.getAssetBitmap());
                     } else {
                        lsl.getLottieDrawable().updateBitmap(keyPath, frameBitmap);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Only the first layer, which loadCompositions fills with the main composition, gets the image
    * delegate. A missing config, an empty list or a first layer without a drawable installs
    * nothing.
    */
   void setImageDelegate(DynamicConfigInfo cInfo, List<DynamicLayerView> lsl, long videoDuration) {
      if (cInfo != null && lsl != null && !lsl.isEmpty()) {
         LottieDrawable drawable = ((DynamicLayerView)lsl.get(0)).getLottieDrawable();
         if (drawable == null) {
            return;
         }

         SaveImageAssetDelegate delegate = new SaveImageAssetDelegate(this, cInfo, drawable, videoDuration);
         drawable.setImageAssetDelegate(delegate);
      } else {
         BZLogUtil.e("DynamicManager", "null==dynamicConfigInfo||null==lottieSaveLayerList||lottieSaveLayerList.isEmpty()");
      }

   }

   /**
    * Returns the larger of videoDuration and every composition's duration; for example,
    * videoDuration 3000 with compositions of 5000 and 2000 returns 5000. The composition duration
    * is cast to long, dropping any fraction.
    */
   long getMaxCompositionDuration(List<DynamicLayerView> lottieSaveLayerList, long videoDuration) {
      if (lottieSaveLayerList != null && !lottieSaveLayerList.isEmpty()) {
         Iterator<DynamicLayerView> layerIterator = lottieSaveLayerList.iterator();

         while(layerIterator.hasNext()) {
            DynamicLayerView layerDrawable = layerIterator.next();
            LottieComposition composition = layerDrawable.getComposition();
            if (composition != null && composition.getDuration() > videoDuration) {
               videoDuration = (long)composition.getDuration();
            }
         }
      }

      return videoDuration;
   }

   /**
    * Builds the main layer from the data path, then one layer per text item. It returns null when
    * the main composition fails, while a text item that fails to load is just skipped. Paths
    * starting with "/" are read as files; others are read as app assets.
    */
   List<DynamicLayerView> loadCompositions(Context context, DynamicConfigInfo cInfo, int w) {
      if (context != null && cInfo != null && cInfo.getDataPath() != null) {
         List<DynamicLayerView> layers = new ArrayList();
         LottieResult lottieResult = null;
         LottieDrawable drawable = new LottieDrawable();
         String lottieJsonPath = cInfo.getDataPath();
         if (lottieJsonPath == null) {
            BZLogUtil.e("DynamicManager", "null==lottieJsonPath");
            return null;
         }

         if (lottieJsonPath.startsWith("/")) {
            try {
               InputStream inputStream = new FileInputStream(lottieJsonPath);
               lottieResult = LottieCompositionFactory.fromJsonInputStreamSync(this.initialized, inputStream, (String)null);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            lottieResult = LottieCompositionFactory.fromAssetSync(this.activity.getBaseContext(), lottieJsonPath, this.initialized);
         }

         if (lottieResult != null && lottieResult.getValue() != null) {
            drawable.setComposition((LottieComposition)lottieResult.getValue());
            // Images are expected in an images folder beside the JSON: "/t/data.json" gives
            // "/t/images".
            String path = lottieJsonPath.substring(0, lottieJsonPath.lastIndexOf("/")) + "/images";
            drawable.setImagesAssetsFolder(path, this.initialized);
            DynamicLayerView mainLayer = new DynamicLayerView();
            mainLayer.setLottieDrawable(drawable);
            mainLayer.setComposition((LottieComposition)lottieResult.getValue());
            drawable.setContext(context);
            Rect bounds = ((LottieComposition)lottieResult.getValue()).getBounds();
            // The scale fits the composition width to w: bounds 1080 wide with w 720 give scale_f
            // 1.5 and scale 0.667, so a 1080x1920 composition gets a 720x1280 bitmap.
            float scale_f = (float)bounds.width() * 1.0F / (float)w;
            float scale = 1.0F / scale_f;
            drawable.setScale(scale);
            Bitmap bitmap = Bitmap.createBitmap((int)((float)bounds.width() / scale_f), (int)((float)bounds.height() / scale_f), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mainLayer.setBitmap(bitmap);
            mainLayer.setCanvas(canvas);
            layers.add(mainLayer);
            List<DynamicTextInfo> layerItems = cInfo.getLayerItems();
            if (layerItems != null && !layerItems.isEmpty()) {
               for (DynamicTextInfo item : layerItems) {
                  if (item.getJsonPath() == null) {
                     continue;
                  }

                  LottieResult lottieResult_txt = null;
                  if (item.getJsonPath().startsWith("/")) {
                     try {
                        InputStream inputStream = new FileInputStream(item.getJsonPath());
                        lottieResult_txt = LottieCompositionFactory.fromJsonInputStreamSync(this.initialized, inputStream, (String)null);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } else {
                     lottieResult_txt = LottieCompositionFactory.fromAssetSync(this.activity.getBaseContext(), item.getJsonPath(), this.initialized);
                  }

                  if (null == lottieResult_txt || null == lottieResult_txt.getValue()) {
                     BZLogUtil.e("DynamicManager", "null == lottieResult || null == lottieResult.getValue()");
                     continue;
                  }

                  // Text layers reuse the main layer's scale but get no bitmap or canvas here;
                  // their drawing goes through the custom text and font delegates.
                  LottieDrawable drawable_txt = new LottieDrawable();
                  drawable_txt.setScale(scale);
                  drawable_txt.setComposition((LottieComposition)lottieResult_txt.getValue());
                  DynamicTextDrawDelegate2 textLayerDelegate = new DynamicTextDrawDelegate2(this, item);
                  drawable_txt.setTextDrawDelegate(textLayerDelegate);
                  DynamicFontAssetDelegate fontAssetDelegate = new DynamicFontAssetDelegate(this, context);
                  drawable_txt.setFontAssetDelegate(fontAssetDelegate);
                  TextDelegate textDelegate = new TextDelegate(drawable_txt);
                  // The placeholder becomes the text for that key path only when both values are
                  // set.
                  if (item.getKeyPath() != null && item.getPlaceholder() != null) {
                     textDelegate.setText(item.getKeyPath(), item.getPlaceholder());
                  }

                  drawable_txt.setTextDelegate(textDelegate);
                  if (item.getMatrix() != null) {
                     drawable_txt.setMatrix(item.getMatrix());
                  }

                  DynamicLayerView layer = new DynamicLayerView();
                  layer.setLottieDrawable(drawable_txt);
                  layer.setComposition((LottieComposition)lottieResult_txt.getValue());
                  drawable_txt.setContext(context);
                  layers.add(layer);
               }
            }

            return layers;
         } else {
            BZLogUtil.e("DynamicManager", "null == lottieResult || null == lottieResult.getValue()");
            return null;
         }
      } else {
         BZLogUtil.d("DynamicManager", "null==context||null == dynamicConfigInfo || null == dynamicConfigInfo.getMainJsonPath()");
         return null;
      }
   }

   /**
    * Center-cuts the image to the given maximum size and stores the result for keyPath. It
    * replaces any video or older image there, and the older cached bitmap is recycled; a recycled
    * or null input does nothing.
    */
   public void setLayerBitmap(Bitmap bitmap, String keyPath, int maxLayerWidth, int maxLayerHeight) {
      if (bitmap != null && !bitmap.isRecycled()) {
         Bitmap layerBitmap = BZBitmapUtil.centerCutBitmap(bitmap, maxLayerWidth, maxLayerHeight);
         if (this.layerCache.containsKey(keyPath)) {
            this.layerCache.remove(keyPath);
            this.modelView.removeVideo(keyPath);
         }

         if (this.bitmapCache.containsKey(keyPath)) {
            Bitmap bmp = (Bitmap)this.bitmapCache.get(keyPath);
            if (bmp != null && !bmp.isRecycled()) {
               bmp.recycle();
            }

            this.bitmapCache.remove(keyPath);
            // The view is handed the map without the recycled bitmap before the new one is put in.
            this.modelView.setBitmaps(this.bitmapCache);
         }

         this.bitmapCache.put(keyPath, layerBitmap);
         this.modelView.updateBitmapInfo(this.bitmapCache);
      }

   }

   /**
    * Matches widgets to text items by index: with 3 items and 2 widgets, items 0 and 1 get new
    * drawers and item 2 keeps its old one, and extra widgets are ignored. Does nothing before init
    * or when there are no text items.
    */
   public void applyTextLayers(List<StickWidget> stickWidgetList) {
      if (stickWidgetList != null && !stickWidgetList.isEmpty()) {
         if (this.configInfo != null && this.configInfo.getLayerItems() != null) {
            List<DynamicTextInfo> layerItems = this.configInfo.getLayerItems();

            for(int i = 0; i < layerItems.size(); ++i) {
               DynamicTextInfo item = (DynamicTextInfo)layerItems.get(i);
               if (i < stickWidgetList.size()) {
                  item.setDrawer(((StickWidget)stickWidgetList.get(i)).getSticker());
               }
            }

            this.modelView.updateTextInfo(layerItems);
         }

      }
   }

   /**
    * Recycles and forgets the image for keyPath and clears it in the view; unknown keys do
    * nothing.
    */
   public void removeLayerBitmap(String keyPath) {
      if (this.bitmapCache.containsKey(keyPath)) {
         Bitmap bmp = (Bitmap)this.bitmapCache.get(keyPath);
         if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
         }

         this.bitmapCache.remove(keyPath);
         this.modelView.clearBitmap(keyPath);
      }

   }

   /**
    * A video replaces any image or earlier video at keyPath; the image is recycled, and the view
    * gets the new entry together with the whole video cache. A null videoInfo is ignored.
    */
   public void setVideoLayer(VideoInfo videoInfo, String keyPath) {
      if (videoInfo == null) {
         return;
      }

      VideoEntry videoEntry = new VideoEntry(null, videoInfo);
      if (this.bitmapCache.containsKey(keyPath)) {
         Bitmap bitmap = (Bitmap)this.bitmapCache.get(keyPath);
         if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
         }

         this.bitmapCache.remove(keyPath);
      }

      if (this.layerCache.containsKey(keyPath)) {
         this.layerCache.remove(keyPath);
         this.modelView.removeVideo(keyPath);
      }

      this.layerCache.put(keyPath, videoEntry);
      this.modelView.updateVideo(videoEntry, keyPath, this.layerCache);
   }

   /**
    * The layout is shown before the view, and the listener is set before start so it sees the
    * whole run.
    */
   public void showPreview(Animator.AnimatorListener listener) {
      this.modelLayout.setVisibility(View.VISIBLE);
      this.modelView.setVisibility(View.VISIBLE);
      this.modelView.setAnimatorListener(listener);
      this.modelView.start();
   }

   public DynamicConfigInfo getConfigInfo() {
      return this.configInfo;
   }

   /**
    * Tapping the preview hides it through hidePreview.
    */
   class PreviewClickListener implements View.OnClickListener {
      @Override
      public void onClick(View v) {
         DynamicManager.this.hidePreview();
      }
   }

   /**
    * Called by hidePreview once the preview is hidden.
    */
   public interface PreviewHideListener {
      void onComplete();
   }

   /**
    * Records a cancel in dialogCancelled; this class only ever sets the flag.
    */
   class DialogCancelListener implements SavingDialog.CancelListener {
      @Override
      public void onCancel() {
         DynamicManager.this.dialogCancelled = true;
      }
   }
}
