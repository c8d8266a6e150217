/*
 * Lays out the user's saved stories as a thumbnail grid and, in selection mode, tracks which ones
 * are picked. Each bind reads the story's template_config.json to choose an MV or ANI tag and to
 * find its background music. It then loads the thumbnail and gives a MyStoryClickListener the
 * position, holder, music and entity. The selectedPositions map and the selectedMusic list are
 * shared with that listener, which changes them on taps, and each change is reported to the
 * MyStoryFragment through setSelection.
 */
package com.cydelor.storyart.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.app.MyStoryFragment;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.image.ImageResizeUtil;
import com.cydelor.storyart.image.ScreenUtils;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.room.StoryCltDao;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MyStoryAdapter extends RecyclerView.Adapter<MyStoryAdapter.MyStoryViewHolder> {
    boolean selectionMode;
    /**
     * Maps a position to a selected flag; only true entries count as selected, and both bind and
     * tap code remove deselected positions.
     */
    HashMap<Integer, Boolean> selectedPositions = new HashMap<>();
    /**
     * Background music of the selected stories, with one entry added for each selection.
     */
    List<String> selectedMusic = new ArrayList<>();
    private List<MyStoryEntity> items;
    private StoryCltDao lastStory = null;
    Activity activity;
    MyStoryFragment callback;
    private RecyclerView recyclerView;
    private int itemWidth;

    public MyStoryAdapter(Activity activity, MyStoryFragment callback, List<MyStoryEntity> items, RecyclerView recyclerView) {
        this.activity = activity;
        this.callback = callback;
        setItems(items);
        this.recyclerView = recyclerView;
        DensityUtil.dp2px(activity, 15f);

        int itemPaddingPx = DensityUtil.dp2px(activity, 10f);
        final int edgeSpacing = activity.getResources().getDimensionPixelSize(R.dimen.dp_2);
        final int middleSpacing = activity.getResources().getDimensionPixelSize(R.dimen.dp_3);
        final int topSpacing = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);

        // Each new adapter adds its own spacing decoration to the given RecyclerView.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, edgeSpacing, middleSpacing, topSpacing));

        int width = com.cydelor.common.utils.DensityUtil.getScreenWidth(activity);
        // Width of one of three columns after six 10 dp paddings: a 1080 px screen at density 3
        // gives (1080 - 6 * 30) / 3 = 300 px.
        itemWidth = (width - itemPaddingPx * 6) / 3;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * Copies the entries into a CopyOnWriteArrayList and reuses that list after the first call; a
     * null argument leaves the current items unchanged.
     */
    private void setItems(List<MyStoryEntity> items) {
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new CopyOnWriteArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    @Override
    public MyStoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViw = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mystory_view, parent, false);
        return new MyStoryViewHolder(itemViw);
    }

    /**
     * Leaving selection mode clears both positions and music.
     */
    public void setSelectionMode(boolean selectionMode, List<MyStoryEntity> items) {
        if (selectedPositions == null) {
            return;
        }
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedPositions.clear();
            selectedMusic.clear();
        }

        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's map itself, so later taps and binds write their changes straight into
     * that map.
     */
    public void updateSelection(boolean selectionMode, HashMap<Integer, Boolean> selectedPositions) {
        this.selectionMode = selectionMode;
        this.selectedPositions = selectedPositions;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyStoryViewHolder holder, final int position) {
        // Skips binding for positions past the end of the list.
        if (null == items || items.size() <= position) return;
        MyStoryEntity item = items.get(position);
        // Reads the story's config text each time the row is bound.
        final String jsonPath = AudioPathUtils.readFileText(item.getStoryDir() + File.separator + "template_config.json");
        String backgroundMusic = "";
        Log.d("MyStoryAdapter", "jsonString : " + jsonPath);
        // Type 12 stories are tagged MV and their config is not parsed, so backgroundMusic stays
        // empty for them.
        if (item.getType() == 12) {
            holder.tagText.setText("MV");
            holder.tagText.setVisibility(View.VISIBLE);
        } else {
            boolean isDynamicTemplate = false;
            try {
                JSONObject object = new JSONObject(jsonPath);
                if (object.has("is_dynamic_template")) {
                    isDynamicTemplate = object.getBoolean("is_dynamic_template");
                }
                if (object.has("backgroundMusic")) {
                    backgroundMusic = object.getString("backgroundMusic");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDynamicTemplate) {
                holder.tagText.setText("ANI");
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
        }
        holder.selectedLayout.setVisibility(View.INVISIBLE);
        // 缩略图加载
        String signature = String.valueOf(System.currentTimeMillis());
        // A fresh time-based signature on each bind gives Glide a new cache key, so the thumbnail
        // is loaded again instead of being served from the cache of an earlier bind.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(signature))//设置要签入的身份
                .skipMemoryCache(false)
                .dontAnimate();
        String path;
        path = items.get(position).getThumbnailPath();
        Glide.with(activity).
                load(ImageResizeUtil.getResizedUrl(false, path, ScreenUtils.getScreenWidth())).
                apply(options).
                into(holder.thumbnail);
        // In selection mode the map is normalised for this row: a true entry is kept and shown,
        // and any other entry for the position is removed. The fragment is told the current
        // selection even when the map is empty.
        if (selectionMode) {
            if (selectedPositions != null) {
                if (!selectedPositions.isEmpty()) {
                    boolean isSelected = false;
                    for (Map.Entry<Integer, Boolean> entry : selectedPositions.entrySet()) {
                        if (entry.getKey() == position && entry.getValue()) {
                            isSelected = true;
                        }
                    }
                    if (isSelected) {
                        holder.selectedLayout.setVisibility(View.VISIBLE);
                        selectedPositions.put(position, true);
                    } else {
                        holder.selectedLayout.setVisibility(View.INVISIBLE);
                        selectedPositions.remove(position);
                    }
                }
                callback.setSelection(selectedPositions, selectedMusic);
            }
        }

        // The listener captures this bind's position and holder, so a tap acts on the row as it
        // was bound.
        holder.thumbnail.setOnClickListener(new MyStoryClickListener(this,position,holder,backgroundMusic,item));
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * RecyclerView ViewHolder, 视图界面
     */
    class MyStoryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        FrameLayout selectedLayout;
        TextView tagText;

        public MyStoryViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.item_my_story_image);
            this.selectedLayout = (FrameLayout) view.findViewById(R.id.item_my_story_selected_layout);
            this.tagText = (TextView) view.findViewById(R.id.my_story_tag_mobility);
        }
    }

}
