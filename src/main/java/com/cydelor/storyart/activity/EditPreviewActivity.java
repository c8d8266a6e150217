/*
 * Shows a full-screen preview of an edited story inside a 9:16 area that is fitted to the screen
 * and centred. One page holding the background image, loaded from a path or from
 * StoryEditActivity's bitmap, goes into a ViewPager. In the bitmap case, the video manager's
 * background videos are laid over it at their normalised rects and clipped to their windows. A
 * loading GIF shows until Glide delivers the image. Playback follows the lifecycle, and this
 * activity is the video manager's render listener from create until destroy.
 */
package com.cydelor.storyart.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.video.VideoManager;

import java.util.ArrayList;
import java.util.List;

public class EditPreviewActivity extends AppCompatActivity implements VideoManager.PlaybackListener {
    /**
     * The single inflated page; both show methods overwrite it.
     */
    FrameLayout previewLayout;
    /**
     * The page list handed to the adapter, holding at most the one preview page.
     */
    List<FrameLayout> pages;
    private ViewPager viewPager;
    /**
     * Set only by showBitmapPreview; the path preview keeps its loading view in a local.
     */
    ImageView loadingView = null;
    VideoManager videoManager = VideoManager.getInstance();
    /**
     * Size and offset of the 9:16 area in pixels, filled by computePreviewSize and used to place
     * the video views.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Read from the boolean extra "file_data"; when true the path is resolved under the app's
     * assets.
     */
    private boolean isAssetPath = false;
    private final String TAG = "EditPreviewActivity";

    /**
     * Serves prebuilt FrameLayouts, and the page object it returns is the view itself, so
     * isViewFromObject is an identity check.
     */
    class PreviewPagerAdapter extends PagerAdapter {
        Context context;
        List<FrameLayout> pages;

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public PreviewPagerAdapter(Context context, List<FrameLayout> list) {
            this.context = context;
            this.pages = list;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Only detaches the view; the list keeps it, so instantiateItem can add the same view
            // again later.
            viewGroup.removeView((FrameLayout) obj);
        }

        @Override
        public FrameLayout instantiateItem(ViewGroup viewGroup, int i) {
            FrameLayout frameLayout = this.pages.get(i);
            viewGroup.addView(frameLayout);
            return frameLayout;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(1024);
        setContentView(R.layout.story_edit_preview);
        // Registered before any videos are added, so onStartRender reaches this activity.
        this.videoManager.setRenderListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.viewPager = (ViewPager) findViewById(R.id.story_edit_preview_viewpager);
        this.isAssetPath = getIntent().getBooleanExtra("file_data", false);
        // Must run before the show methods, because addVideoViews places views using its size and
        // offsets.
        computePreviewSize();
        // A path in "original_image" takes priority; otherwise the static bitmap from
        // StoryEditActivity is shown.
        if (getIntent().getStringExtra("original_image") != null) {
            showPathPreview(getIntent().getStringExtra("original_image"));
        } else {
            showBitmapPreview(StoryEditActivity.previewBitmap);
        }
        if (StoryPreferences.getInstance().isWatermarkSwitchOn()) {
            // Watermark overlay height is 16/9 of the screen width; for example, a width of 1080
            // gives 1080 / 0.5625 = 1920.
            int b = (int) ((DensityUtil.getScreenWidth(this) * 1.0f) / 0.5625f);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.editor_story_watermark_iv);
            relativeLayout.getLayoutParams().height = b;
            relativeLayout.setVisibility(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Local copy so the null check and the calls see the same reference.
        VideoManager videoManager = this.videoManager;
        if (videoManager != null) {
            videoManager.releaseBackgroundVideos();
            videoManager.setRenderListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoManager videoManager = this.videoManager;
        if (videoManager != null) {
            videoManager.pauseBackgroundVideos();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoManager videoManager = this.videoManager;
        if (videoManager != null) {
            videoManager.startBackgroundVideos();
        }
    }

    // Fits a 9:16 preview area into the screen and centers it.
    private void computePreviewSize() {
        // The screen is narrower than 9:16, so the width fills and the area is centred vertically.
        // For example, at 1080x2340, 1080/2340 ≈ 0.46 < 0.5625, which gives 1080x1920 and offsetY
        // (2340 − 1920) / 2 = 210.
        if (0.5625f > (ScreenSizeUtil.getScreenWidth() * 1.0f) / ScreenSizeUtil.getScreenHeight()) {
            this.previewWidth = ScreenSizeUtil.getScreenWidth();
            int screenWidth = (int) (this.previewWidth / 0.5625f);
            this.previewHeight = screenWidth;
            this.offsetX = 0;
            this.offsetY = (ScreenSizeUtil.getScreenHeight() - screenWidth) / 2;
            return;
        }
        // The screen is 9:16 or wider, so the height fills. For example, at 1200x1920 the ratio is
        // 0.625, which gives width 1920 × 0.5625 = 1080 and offsetX (1200 − 1080) / 2 = 60.
        this.previewHeight = ScreenSizeUtil.getScreenHeight();
        int screenHeight = (int) (this.previewHeight * 0.5625f);
        this.previewWidth = screenHeight;
        this.offsetX = (ScreenSizeUtil.getScreenWidth() - screenHeight) / 2;
        this.offsetY = 0;
    }

    private void showBitmapPreview(Bitmap bitmap) {
        this.pages = new ArrayList<>();
        this.previewLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_preview, (ViewGroup) null);
        RelativeLayout relativeLayout = (RelativeLayout) this.previewLayout.findViewById(R.id.video_layout);
        ImageView imageView = (ImageView) this.previewLayout.findViewById(R.id.iv_background);
        this.loadingView = (ImageView) this.previewLayout.findViewById(R.id.iv_loading);
        imageView.setOnClickListener(new PreviewClickListener(this));
        // The loading GIF is visible and the image is INVISIBLE (4), which keeps its layout space
        // until PreviewLoadListener swaps them.
        this.loadingView.setVisibility(0);
        imageView.setVisibility(4);
        Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).asGif().load(Integer.valueOf((int) R.drawable.gif_loading)).into(this.loadingView);
        Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).load(bitmap).listener(new PreviewLoadListener(this.loadingView, imageView)).into(imageView);
        // Background videos are placed only in the bitmap preview; the path preview shows the
        // image alone.
        addVideoViews(relativeLayout);
        this.pages.add(this.previewLayout);
        this.viewPager.setAdapter(new PreviewPagerAdapter(this, this.pages));
    }

    private void showPathPreview(String str) {
        this.pages = new ArrayList<>();
        this.previewLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_preview, (ViewGroup) null);
        ImageView imageView = (ImageView) this.previewLayout.findViewById(R.id.iv_background);
        ImageView imageView2 = (ImageView) this.previewLayout.findViewById(R.id.iv_loading);
        RelativeLayout relativeLayout = (RelativeLayout) this.previewLayout.findViewById(R.id.video_layout);
        // A null path sets no adapter, which leaves the pager empty.
        if (str != null) {
            imageView.setOnClickListener(new PreviewClickListener(this));
            if (this.isAssetPath) {
                // Turns a relative asset name into an android_asset URI that Glide can load.
                str = "file:///android_asset/" + str;
            }
            imageView2.setVisibility(0);
            imageView.setVisibility(4);
            Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).asGif().load(Integer.valueOf((int) R.drawable.gif_loading)).into(imageView2);
            Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).load(str).listener(new PreviewLoadListener(imageView2, imageView)).into(imageView);
            this.pages.add(this.previewLayout);
            this.viewPager.setAdapter(new PreviewPagerAdapter(this, this.pages));
        }
    }

    @Override
    public void onStartRender() {
        // runOnUiThread runs the runnable on the UI thread, so EditPreviewHideRunnable changes
        // views there whichever thread calls this.
        runOnUiThread(new EditPreviewHideRunnable(this));
    }

    @Override
    public void onPrepared() {
    }

    /**
     * For each video item, this creates a view, registers it with the manager, and sizes and
     * positions it by its display rect scaled to the preview. The view is then clipped to its
     * window rect.
     */
    private void addVideoViews(RelativeLayout relativeLayout) {
        for (int i = 0; i < this.videoManager.getVideoCount(); i++) {
            BZVideoView2 bZVideoView2 = new BZVideoView2(this);
            this.videoManager.addBackgroundVideo(bZVideoView2, this.videoManager.getVideoItems().get(i).videoInfo);
            relativeLayout.addView(bZVideoView2);
            RectF scaleRect = scaleRect(this.videoManager.getVideoItems().get(i).videoInfo.getNorDisplayRectF());
            RectF scaleRect2 = scaleRect(this.videoManager.getVideoItems().get(i).videoInfo.getNorWindowRectF());
            // The cast holds because addView gave the view the RelativeLayout's default layout
            // params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bZVideoView2.getLayoutParams();
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            layoutParams.width = (int) (scaleRect.width() + 0.5d);
            layoutParams.height = (int) (scaleRect.height() + 0.5d);
            // With previewWidth 1080, offsetX 0 and a scaled rect spanning 270 to 810, the margins
            // are 270 on the left and 1080 − 810 = 270 on the right.
            layoutParams.setMargins((int) ((this.offsetX + scaleRect.left) + 0.5d), (int) ((this.offsetY + scaleRect.top) + 0.5d), this.previewWidth - ((int) ((this.offsetX + scaleRect.right) + 0.5d)), this.previewHeight - ((int) ((this.offsetY + scaleRect.bottom) + 0.5d)));
            bZVideoView2.setLayoutParams(layoutParams);
            clipVideoView(bZVideoView2, scaleRect, scaleRect2, this.videoManager.getVideoItems().get(i).videoInfo.getOrientation());
        }
    }

    /**
     * Maps a normalised 0..1 rect to preview pixels without offsets; for example, (0.1, 0.2, 0.9,
     * 0.8) at 1080x1920 becomes (108, 384, 972, 1536).
     */
    private RectF scaleRect(RectF rectF) {
        return new RectF(this.previewWidth * rectF.left, this.previewHeight * rectF.top, this.previewWidth * rectF.right, this.previewHeight * rectF.bottom);
    }

    // Rotates the display rect and clips the view to the part inside the window rect.
    private void clipVideoView(BZVideoView2 bZVideoView2, RectF rectF, RectF rectF2, int i) {
        Rect rect;
        Matrix matrix = new Matrix();
        // mapRect writes the rotated bounding box back into rectF, so the caller's display rect is
        // changed in place.
        matrix.postRotate(i, rectF.centerX(), rectF.centerY());
        matrix.mapRect(rectF);
        int i2 = 0;
        // At 0°, each side of the display rect that sticks out past the window is trimmed. For
        // example, a display left of 100 with a window left of 150 gives a clip left of 50.
        if (i == 0) {
            float f = rectF.left;
            float f2 = rectF2.left;
            int i3 = f < f2 ? (int) (f2 - f) : 0;
            float f3 = rectF.top;
            float f4 = rectF2.top;
            if (f3 < f4) {
                i2 = (int) (f4 - f3);
            }
            rect = new Rect(i3, i2, (int) (rectF.right > rectF2.right ? rectF.width() - ((int) (rectF.right - rectF2.right)) : rectF.width()), rectF.bottom > rectF2.bottom ? (int) (rectF.height() + (-((int) (rectF.bottom - rectF2.bottom)))) : (int) rectF.height());
        } else if (i == 90) {
            float f5 = rectF.top;
            float f6 = rectF2.top;
            int i4 = f5 < f6 ? (int) (f6 - f5) : 0;
            float f7 = rectF.right;
            float f8 = rectF2.right;
            if (f7 > f8) {
                i2 = (int) (f7 - f8);
            }
            rect = new Rect(i4, i2, (int) (rectF.bottom > rectF2.bottom ? rectF.height() - ((int) (rectF.bottom - rectF2.bottom)) : rectF.height()), rectF.left < rectF2.left ? (int) (rectF.width() - (rectF2.left - rectF.left)) : (int) rectF.width());
        } else if (i == 180) {
            float f9 = rectF.right;
            float f10 = rectF2.right;
            int i5 = f9 > f10 ? (int) (f9 - f10) : 0;
            float f11 = rectF.bottom;
            float f12 = rectF2.bottom;
            if (f11 > f12) {
                i2 = (int) (f11 - f12);
            }
            rect = new Rect(i5, i2, (int) (rectF.left < rectF2.left ? rectF.width() - (rectF2.left - rectF.left) : rectF.width()), rectF.top < rectF2.top ? (int) (rectF.height() - (rectF2.top - rectF.top)) : (int) rectF.height());
        } else if (i == 270) {
            float f13 = rectF.bottom;
            float f14 = rectF2.bottom;
            int i6 = f13 > f14 ? (int) (f13 - f14) : 0;
            float f15 = rectF.left;
            float f16 = rectF2.left;
            if (f15 < f16) {
                i2 = (int) (f16 - f15);
            }
            rect = new Rect(i6, i2, (int) (rectF.top < rectF2.top ? rectF.height() - (rectF2.top - rectF.top) : rectF.height()), rectF.right > rectF2.right ? (int) (rectF.width() - (rectF.right - rectF2.right)) : (int) rectF.width());
        } else {
            // Any other angle gives a null clip, which removes clipping from the view.
            rect = null;
        }
        bZVideoView2.setClipBounds(rect);
    }
}
