/*
 * RecyclerView adapter for MV template previews. Each row shows a thumbnail, a lock badge, a NEW
 * or Hot badge, and either a download progress ring or a play icon. A single shared AnimationView
 * moves from row to row to play a downloaded package, and its tag records the holder that hosts
 * it, or null. MvItemClickListener, MvUseClickListener and MvDownloadListener read and write the
 * package-private fields to coordinate selection, pausing, downloads and auto-play. A package
 * counts as downloaded when a file exists at its id's template path.
 */
package com.cydelor.storyart.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.mvengine.AnimationView;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.widget.SimpleRoundProgress;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.toast.LocalizedStringUtils;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.ClickPositionStore;
import com.cydelor.storyart.image.ImageResizeUtil;
import com.cydelor.storyart.image.ScreenUtils;
import com.cydelor.storyart.image.StoryUtils;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.resource.DownLoadType;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MvAdapter extends RecyclerView.Adapter<MvAdapter.MvViewHolder> {

    /**
     * Holds the application context taken in the constructor; Glide, file paths, analytics and
     * toasts all use it.
     */
    Context context;
    /**
     * The one player shared by all rows. Its tag is the MvViewHolder it is currently added to.
     */
    AnimationView animationView;

    /**
     * 设置配置工具
     */
    private StoryPreferences manager = StoryPreferences.getInstance();

    /**
     * 数据列表
     */
    protected List<CateBean> items = new CopyOnWriteArrayList<>();

    /**
     * 锁定
     */
    boolean locked = false;

    /**
     * 自动播放(下载完成后是否播放)
     */
    boolean autoPlay = true;

    /**
     * 哪个模板被选中了
     */
    int selectedPosition = -1;

    /**
     * 可见范围说明
     */
    int rangeStart, rangeEnd;

    /**
     * 正在下载的那个
     */
    SparseArray<MvAdapter.MvViewHolder> downloading = new SparseArray<>();

    /**
     * 暂停
     */
    boolean paused = false;

    /**
     * 哪个mv被选中了
     */
    OnMvSelectedListener selectListener = null;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public MvAdapter(Context context) {
        // The player below is built with the constructor's context, not this application context.
        this.context = context.getApplicationContext();
        animationView = new AnimationView(context);
        animationView.setLoop(true);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setAutoPlay(boolean auto) {
        this.autoPlay = auto;
    }

    @Override
    public MvViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.home_item_mv_view, viewGroup, false);

        return new MvViewHolder(view);
    }

    /**
     * Compares references, so the result is false only when this exact holder hosts the player.
     */
    boolean isNotPlayingHolder(MvViewHolder holder) {
        Object tag = animationView.getTag();
        return (tag == null) || tag != holder;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Sends the shared MV click event with option "download". A null description goes through
     * nullToDefault.
     */
    void reportDownloadClick(CateBean cateBean) {
        if (cateBean == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(2);
        params.put("option", "download");
        params.put("MVmaterial_nake", LocalizedStringUtils.nullToDefault(cateBean.getDescription()));
        AnalyticsHelper.logEventWithParams(context, "templates_MVmaterial_click", params);
    }

    /**
     * Copies into the CopyOnWriteArrayList and redraws every row.
     */
    public void setItems(List<CateBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns a row to its idle look: progress 0, empty tip, download ring hidden, play icon
     * shown.
     */
    void resetHolder(MvViewHolder holder) {
        holder.downloadProgress.setProgress(0);
        holder.downloadTip.setText("");
        holder.downloadLayout.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Both ends are inclusive, as MvDownloadListener tests them with >= and <=.
     */
    public void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /**
     * When the hosting row scrolls off while playing, the player is detached, paused and untagged,
     * and the row's thumbnail returns. A paused player stays attached and tagged.
     */
    @Override
    public void onViewDetachedFromWindow(MvViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Object tag = animationView.getTag();
        if (tag != null && tag == holder) {
            if (animationView.isPlaying()) {
                MvViewHolder target = (MvViewHolder) tag;
                target.modelView.removeView(animationView);
                animationView.pause();
                holder.thumb.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                animationView.setTag(null);
            }
        }
    }

    /**
     * Same teardown for whichever row hosts the player. It expects a non-null tag whenever the
     * player is playing; playPreview tags the holder at the end of every call.
     */
    public void stopPlayback() {
        if (animationView.isPlaying()) {
            MvViewHolder target = (MvViewHolder) animationView.getTag();
            target.modelView.removeView(animationView);
            animationView.pause();
            target.thumb.setVisibility(View.VISIBLE);
            target.playIcon.setVisibility(View.VISIBLE);
            animationView.setTag(null);
        }
    }

    @Override
    public void onBindViewHolder(MvViewHolder holder, int position) {
        final CateBean bean = this.items.get(position);
        holder.itemId = bean.getId();

        // The thumbnail's tag stores the position it was last bound to. A different value means
        // the holder was recycled for another row, so its old image request, player and overlays
        // are cleared first.
        Object tag = holder.thumb.getTag(R.id.template_mv_thumb_view);
        if (tag != null && ((Integer) tag) != position) {
            Glide.with(this.context.getApplicationContext())
                    .clear(holder.thumb);
            holder.modelView.removeView(animationView);
            if (animationView.getTag() == holder) {
                animationView.setTag(null);
            }
            holder.thumb.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.thumb.setImageDrawable(null);
            holder.downloadLayout.setVisibility(View.GONE);
        }

        // The icon URL is resized to the screen width before loading.
        Glide.with(this.context.getApplicationContext())
                .load(ImageResizeUtil.getResizedUrl(false, bean.getIconUrl(), ScreenUtils.getScreenWidth()))
                .into(holder.thumb);
        // 记录号码方便查询
        holder.thumb.setTag(R.id.template_mv_thumb_view, position);
        // The thumbnail is hidden only on the row that hosts the player, so a rebind does not
        // cover a running preview.
        holder.thumb.setVisibility(isNotPlayingHolder(holder) ? View.VISIBLE : View.GONE);

        //显示Pro标记
        if (bean.getTipType() == 1 && !this.manager.isVipAds()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        //显示name
        holder.nameText.setText(bean.getDescription());

        //显示是否为NEW标记
        if (bean.getSubscriptType() == 2) { //显示NEW
            holder.newFlag.setText(R.string.resource_new);
            holder.newFlag.setVisibility(View.VISIBLE);

            //判断是否被点击过,如果点击过，则不显示NEW
            List<Integer> dataPositions = ClickPositionStore.getClickPositions(this.context, "template_new_resource_name", "template_new_resource_click_position");
            // Stored entries are positions, so the badge hides once this position was ever tapped,
            // whichever item now sits there. The Integer is unboxed for the comparison.
            if (dataPositions != null && !dataPositions.isEmpty()) {
                for (int i = 0; i < dataPositions.size(); i++) {
                    if (dataPositions.get(i) == position) { //点击过
                        holder.newFlag.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (this.items.get(position).getSubscriptType() == 1) {
            holder.newFlag.setText("Hot");
            holder.newFlag.setVisibility(View.VISIBLE);
        } else {
            holder.newFlag.setVisibility(View.INVISIBLE);
        }

        //已经下载完成
        if (isDownloaded(bean)) {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        //显示下载按钮及进度条
        if (this.downloading.get(position) != null) { // 正在下载
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        } else {  // 未在下载
            holder.downloadLayout.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        //模板被点击
        holder.contextLayout.setOnClickListener(new MvItemClickListener(this, bean, holder, position));

        //使用此模板
        holder.useIcon.setOnClickListener(new MvUseClickListener(this, holder, position, bean));
    }

    /**
     * Moves the shared player into this row if another row hosts it. It then toggles the player: a
     * playing one is paused, anything else is started. Finally the holder is tagged.
     */
    void playPreview(MvViewHolder holder, CateBean bean) {
        if (isNotPlayingHolder(holder)) { // 没有在播放当前holder的视频
            // Removing the view from a row that does not contain it leaves that row unchanged; the
            // call only keeps the add below from finding a stale child.
            holder.modelView.removeView(animationView);
            Object tag = animationView.getTag();
            // The previous host gets its thumbnail and play icon back.
            if (tag != null) {
                MvViewHolder target = (MvViewHolder) tag;
                target.modelView.removeView(animationView);
                target.thumb.setVisibility(View.VISIBLE);
                target.playIcon.setVisibility(View.VISIBLE);
            }
            // Once the package loads, MvPreparedListener starts play, which covers a source that
            // is not ready when play() runs below.
            animationView.setOnPreparedListener(new MvPreparedListener(this));
            animationView.setDataSource(getPackagePath(bean.getId()));
            holder.modelView.addView(animationView, new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        }
        if (animationView.isPlaying()) {
            animationView.pause();
            holder.playIcon.setVisibility(View.VISIBLE);
            reportPreviewEvent(bean, false);
        } else {
            animationView.play();
            holder.playIcon.setVisibility(View.GONE);
            // The thumbnail stays for 200 ms before HideProgressRunnable hides it, so it covers
            // the player while it starts.
            holder.thumb.postDelayed(new HideProgressRunnable(this, holder), 200L);
            reportPreviewEvent(bean, true);
        }
        animationView.setTag(holder);
    }

    /**
     * Sends the same event as a download click, with option "play" or "stop".
     */
    private void reportPreviewEvent(CateBean cateBean, boolean play) {
        if (cateBean == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(2);
        params.put("option", play ? "play" : "stop");
        params.put("MVmaterial_nake", LocalizedStringUtils.nullToDefault(cateBean.getDescription()));
        AnalyticsHelper.logEventWithParams(context, "templates_MVmaterial_click", params);
    }

    /**
     * Only the presence of a file at the id's template path is checked, not its size or contents.
     */
    boolean isDownloaded(CateBean bean) {
        File file = new File(getPackagePath(bean.getId()));
        return file.exists();
    }

    private String getPackagePath(int id) {
        return StoryUtils.getTemplatePath(this.context, id);
    }

    /**
     * The row shows 0% at once. ApiManager then fetches the 7z package to the template path, and
     * MvDownloadListener drives progress, finish and failure for this position and holder.
     */
    final void startDownload(CateBean bean, final MvViewHolder holder, int position) {
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.GONE);
        holder.downloadProgress.setProgress(0);
        holder.downloadTip.setText("0%");
        ApiManager.getInstance().downLoad(
                String.valueOf(bean.getId()), bean.getPackageUrl(), getPackagePath(bean.getId()),
                bean.getPackageSize(), DownLoadType._7Z, new MvDownloadListener(this, position, holder, bean));
    }

    /**
     * Clearing the map makes rebinds show the play icon even for downloads still in flight.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        this.downloading.clear();
    }

    /**
     * Frees the player's resources; call it when the adapter is no longer used.
     */
    public void release() {
        if (animationView != null) {
            animationView.releaseAll();
        }
    }

    public void setSelectListener(OnMvSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnMvSelectedListener {
        void onMvSelected(CateBean bean);
    }

    /**
     * Caches the row's views. itemId is the bound bean's id, or -1 before the first bind.
     */
    class MvViewHolder extends RecyclerView.ViewHolder {

        int itemId = -1;
        //根布局
        View itemView;
        //背景说明
        RelativeLayout contextLayout;
        //播放mv布局
        RelativeLayout modelView;
        //图片预览
        ImageView thumb;
        //新模板标记
        TextView newFlag;
        //Pro标志
        ImageView lockIcon;
        //播放按钮
        ImageView playIcon;
        //模板名子
        TextView nameText;
        //使用此模板标示
        TextView useIcon;
        //下载loading标示
        RelativeLayout downloadLayout;
        //下载进度条
        SimpleRoundProgress downloadProgress;
        //下载百分比
        TextView downloadTip;

        public MvViewHolder(View itemView) {

            super(itemView);

            this.itemView = itemView;

            this.contextLayout = (RelativeLayout) itemView.findViewById(R.id.item_context_rl);

            this.modelView = (RelativeLayout) itemView.findViewById(R.id.template_mv_model_view);

            this.thumb = (ImageView) itemView.findViewById(R.id.template_mv_thumb_view);

            this.newFlag = (TextView) itemView.findViewById(R.id.mv_new_flag);

            this.lockIcon = (ImageView) itemView.findViewById(R.id.item_lock_icon);

            this.playIcon = (ImageView) itemView.findViewById(R.id.mv_play_icon_iv);

            this.nameText = (TextView) itemView.findViewById(R.id.item_name_txt);

            this.useIcon = (TextView) itemView.findViewById(R.id.mv_use_icon);

            this.downloadLayout = (RelativeLayout) itemView.findViewById(R.id.downlong_loading_rl);

            this.downloadProgress = (SimpleRoundProgress) itemView.findViewById(R.id.mv_download_progrss_view);

            this.downloadTip = (TextView) itemView.findViewById(R.id.mv_download_progress_tip);
        }
    }
}
