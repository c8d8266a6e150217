/*
 * Pager adapter for the full-screen browser. Each PhotoInfo becomes either a PhotoPreView loaded
 * by Glide or an inflated video page driven by a VideoControl. Controls live in
 * controlSparseArray, keyed by page position; they are created on bind, released when their page
 * is destroyed and all released by onDestroy. As a page listener it pauses the neighbours of the
 * selected page and shows their video layouts again while scrolling. Deletion goes through
 * delete_tag: remove stores a path, and getItemPosition then asks the pager to re-create the page
 * carrying that path.
 */
package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.adapter.RecyclerViewPagerAdapter;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.helper.AlbumManager;
import com.melnetor.gallery.helper.AlbumSize;
import com.melnetor.gallery.widget.FixFullScreenVideoView;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.gallery.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImgViewPagerAdapter extends RecyclerViewPagerAdapter implements
        ViewPager.OnPageChangeListener {
    private int currentPosition;
    private Context context;
    private List<PhotoInfo> imgList;
    /**
     * Bounds from setSize, passed to AlbumManager.calSize when a video layout is sized; both stay
     * 0 until setSize is called.
     */
    private int mWidth;
    private int mHeight;
    private boolean firstEnter;
    /**
     * Video controls by page position. Only positions bound as video pages have entries, so
     * neighbour lookups can return null.
     */
    ArrayMap<Integer, VideoControl> controlSparseArray;
    /**
     * Also the side of the square placeholder frame shown before a video frame loads.
     */
    private int mScreenWidth;   // 屏幕宽
    /**
     * Path of the page to re-create on the next notifyDataSetChanged. Each remove call replaces
     * it, and nothing here clears it.
     */
    private String delete_tag;


    public ImgViewPagerAdapter(Context context, List<PhotoInfo> photoInfo) {
        this.context = context;
        imgList = photoInfo;
        controlSparseArray = new ArrayMap<>();
        mScreenWidth = DensityUtil.getScreenWidth(context);
    }

    /**
     * Makes the video layouts beside position i visible. At i == 0 only page 1 is touched, at the
     * last page only the one before it, otherwise both i-1 and i+1. With a single page i is 0, so
     * the first branch looks up key 1, which has no entry.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (i == 0) {
            VideoControl control = controlSparseArray.get(1);
            if (control != null) {
                control.showVideoLayout();
            }
        } else if (i == getCount() - 1 && getCount() > 1) {
            VideoControl preControl = controlSparseArray.get(getCount() - 2);
            if (preControl != null) {
                preControl.showVideoLayout();
            }
        } else {
            VideoControl preControl = controlSparseArray.get(i - 1);
            if (preControl != null) {
                preControl.showVideoLayout();
            }
            VideoControl control = controlSparseArray.get(i + 1);
            if (control != null) {
                control.showVideoLayout();
            }
        }
    }

    /**
     * Records the new position and pauses the videos on the adjacent pages, using the same
     * neighbour rules as onPageScrolled. The selected page's own video is left as it is.
     */
    @Override
    public void onPageSelected(int i) {
        setCurrentPosition(i);
        if (i == 0) {
            VideoControl control = controlSparseArray.get(1);
            if (control != null) {
                control.pauseVideo();
            }
        } else if (i == getCount() - 1 && getCount() > 1) {
            VideoControl preControl = controlSparseArray.get(getCount() - 2);
            if (preControl != null) {
                preControl.pauseVideo();
            }
        } else {
            VideoControl preControl = controlSparseArray.get(i - 1);
            if (preControl != null) {
                preControl.pauseVideo();
            }
            VideoControl control = controlSparseArray.get(i + 1);
            if (control != null) {
                control.pauseVideo();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * viewType comes from getViewType. Type 0 builds a full-size fit-center PhotoPreView with
     * enable() called on it; any other type inflates the video page layout with no parent.
     */
    @Override
    public View onCreateView(ViewGroup container, int viewType) {
        if (viewType == 0) {
            PhotoPreView imageView = new PhotoPreView(context);
            imageView.enable();
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return imageView;
        } else {
            View view = View.inflate(context, R.layout.gallery_item_gallery_video, null);
            return view;
        }
    }

    /**
     * After the base class handles the page, clears any Glide load on that view and releases the
     * control at that position. The control stays in the map, and release resets its initialized
     * flag, so a later setVideoData binds it again in full.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        Glide.with(context).clear((View) object);
        VideoControl control = controlSparseArray.get(position);
        if (control != null) {
            control.release();
        }
    }

    /**
     * Reuses the control already stored for the position or creates one. bindVideo returns early
     * while the control is initialized, so rebinding a live page does nothing until release runs.
     */
    private void setVideoData(int position, View view, PhotoInfo info) {
        VideoControl control = controlSparseArray.get(position);
        if (control == null) {
            control = new VideoControl(this);
        }
        control.bindVideo(position, view, info);
        controlSparseArray.put(position, control);
    }

    @Override
    public void onBindView(int position, View itemView) {
        PhotoInfo info = imgList.get(position);
        // getItemPosition compares this path tag with delete_tag; PhotoPreviewTarget reads the
        // PhotoInfo tag back to flag load success or failure.
        itemView.setTag(R.id.tag_position, info._data);
        itemView.setTag(R.id.data, info);
        if (itemView instanceof PhotoPreView) {
            // Caches the decoded resource on disk and decodes as ARGB_8888; the placeholder shows
            // until the bitmap arrives.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.gallery_browse_defualt)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter()
                    .dontAnimate()
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(context)
                    .asBitmap()
                    .load(new File(imgList.get(position)._data))
                    .apply(options)
                    .into(new PhotoPreviewTarget(this, (PhotoPreView) itemView));
        } else {
            setVideoData(position, itemView, info);
        }
    }

    public void initPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        firstEnter = true;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Entries whose isVideo() is true use type 1, everything else type 0, matching the two
     * branches of onCreateView.
     */
    @Override
    public int getViewType(int position) {
        if (imgList.get(position).isVideo()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    /**
     * onFrameLoaded reads these for calSize, so video layouts are sized from 0 bounds if setSize
     * has not run yet.
     */
    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }


    /**
     * Pauses every stored control, which also shows its play button. Indexing the ArrayMap is fine
     * here because nothing is removed during the loop.
     */
    public void onPause() {
        if (controlSparseArray != null) {
            for (int i = 0; i < controlSparseArray.size(); i++) {
                int cid = controlSparseArray.keyAt(i);
                VideoControl control = controlSparseArray.get(cid);
                if (control != null) {
                    control.pauseVideo();
                }
            }
        }
    }

    /**
     * Only makes each video layout visible again; playback is not restarted.
     */
    public void onResume() {
        if (controlSparseArray != null) {
            for (int i = 0; i < controlSparseArray.size(); i++) {
                int cid = controlSparseArray.keyAt(i);
                VideoControl control = controlSparseArray.get(cid);
                if (control != null) {
                    control.showVideoLayout();
                }
            }
        }
    }

    /**
     * The cast assumes every page object is a View carrying the path tag set in onBindView. Pages
     * not matching delete_tag defer to the base class.
     */
    @Override
    public int getItemPosition(Object object) {
        String path = (String) ((View) object).getTag(R.id.tag_position);
        // the removed page has to be re-created
        if (delete_tag != null && delete_tag.equals(path)) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Uses the entry-set iterator so entries can be removed while looping; entries holding a null
     * control are left in place.
     */
    public void onDestroy() {
        if (controlSparseArray != null) {
            Iterator<Map.Entry<Integer, VideoControl>> it = controlSparseArray.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, VideoControl> entry = it.next();
                VideoControl control = entry.getValue();
                if (control != null) {
                    control.release();
                    it.remove();
                }
            }
        }
    }

    public void remove(String path) {
        delete_tag = path;
    }

    /**
     * Owns one video page. It binds the page views, shows a placeholder frame until the first
     * frame loads, then prepares the VideoView and toggles playback on clicks. player is set only
     * once VideoPreparedListener gets the MediaPlayer, so every playback call checks it for null.
     */
    class VideoControl implements View.OnClickListener {
        FixFullScreenVideoView videoView;
        private ImageView frameView;
        private View videoLayout;
        ImageView controlButton;
        MediaPlayer player;
        WeakReference<ImgViewPagerAdapter> adapterRef;
        Handler handler;
        private boolean initialized;

        public VideoControl(ImgViewPagerAdapter adapter) {
            adapterRef = new WeakReference<ImgViewPagerAdapter>(adapter);
            // The handler runs on the main looper so PlaybackHandler can change the play button
            // when player callbacks send it messages.
            handler = new PlaybackHandler(this, Looper.getMainLooper(), ImgViewPagerAdapter.this);
        }

        /**
         * The play button starts playback only when the frame has loaded (info enabled) and a
         * prepared player is idle, then hides both the frame and the button. A click anywhere else
         * on the page pauses a playing video and shows the button. Exceptions from the player are
         * printed and ignored.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_control) {
                VideoInfo info = (VideoInfo) v.getTag(R.id.data);
                if (info == null) {
                    return;
                }
                if (info.isEnable()) {
                    try {
                        if (player != null && !player.isPlaying()) {
                            player.start();
                            frameView.setVisibility(View.GONE);
                            if (controlButton != null) {
                                controlButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        if (controlButton != null) {
                            controlButton.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void pauseVideo() {
            try {
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (controlButton != null) {
                controlButton.setVisibility(View.VISIBLE);
            }
        }

        public void showVideoLayout() {
            if (videoLayout != null) {
                videoLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs in full once per initialization. It wires the views and click listeners, disables
         * the info, and shows the failed-picture image in a screen-width square with the VideoView
         * hidden until the frame loader calls back.
         */
        public void bindVideo(int position, View view, PhotoInfo info) {
            if (initialized) {
                return;
            } else {
                initialized = true;
            }
            VideoInfo i = (VideoInfo) info;
            frameView = view.findViewById(R.id.iv_frame);
            frameView.setTag(R.id.data, i);
            videoView = view.findViewById(R.id.vv_show);
            videoView.setVisibility(View.VISIBLE);
            controlButton = view.findViewById(R.id.iv_control);
            controlButton.setTag(R.id.data, i);
            controlButton.setOnClickListener(this);
            videoLayout = view.findViewById(R.id.layout_video);

            view.setOnClickListener(this);

            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
            frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameView.setImageResource(R.drawable.gallery_img_picture_failed);
            videoView.setVisibility(View.GONE);
            // A disabled info keeps the play button inert until onFrameLoaded enables it.
            i.setEnable(false);
            frameParams.width = mScreenWidth;
            frameParams.height = mScreenWidth;
            frameView.setLayoutParams(frameParams);
            AlbumManager.getAlbumConfig().getAlbumLoader()
                    .loadVideoFrameAtTime(frameView, i, new VideoFrameListener(this));
        }

        /**
         * Called by VideoFrameListener with the tagged info and a non-null frame. It expands the
         * frame to fill the page, shows the VideoView and enables the info. It then sizes the
         * video layout from the bitmap, falling back to the info's stored size. For example, a
         * 1920x1080 frame goes to AlbumManager.calSize with mWidth and mHeight, and the resulting
         * size is cached under the video path.
         */
        final void onFrameLoaded(VideoInfo info, Bitmap bitmap) {
            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
            frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            frameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            frameView.setLayoutParams(frameParams);
            videoView.setVisibility(View.VISIBLE);
            info.setEnable(true);
            frameView.setImageBitmap(bitmap);

            int w = 0;
            int h = 0;
            if (bitmap != null) {
                w = bitmap.getWidth();
                h = bitmap.getHeight();
            } else {
                if (info.getWidth() != 0 && info.getHeight() != 0) {
                    w = info.getWidth();
                    h = info.getHeight();
                }
            }

            // If either side is 0, the video layout keeps its inflated size.
            if (w != 0 && h != 0) {
                AlbumSize size = AlbumManager.calSize(context, w, h, mWidth, mHeight);
                AlbumManager.getInstance().put(info.getPath(), size);

                RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                vp.width = size.getWidth();
                vp.height = size.getHeight();
                videoLayout.setLayoutParams(vp);
            }

            // setVideoPath starts loading the video; when it is ready, the prepared listener
            // stores the MediaPlayer in player.
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
            videoView.setOnErrorListener(new VideoErrorListener(this));
            videoView.setVideoPath(info.getPath());
            videoView.setOnCompletionListener(new VideoCompletionListener(this));
        }

        /**
         * Resets initialized so the next bindVideo runs in full. It stops playback, hides the
         * video, layout and button, and drops the player reference while keeping the view
         * references.
         */
        public void release() {
            initialized = false;
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
            }
            if (videoLayout != null) {
                videoLayout.setVisibility(View.GONE);
            }
            if (controlButton != null) {
                controlButton.setVisibility(View.GONE);
            }
            player = null;
        }
    }
}
