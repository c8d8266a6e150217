/*
 * Handles a tap on a story thumbnail in MyStoryAdapter. Outside selection mode it logs an
 * analytics event and opens the matching editor: MvEditorActivity for type 12 stories, and
 * otherwise one of two story editors chosen by the story folder name. In selection mode it toggles
 * the row's selected state in the adapter's shared map, adds or removes the story's background
 * music, and reports both to the adapter's callback.
 */
package com.cydelor.storyart.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cydelor.storyart.activity.NewStoryEditActivity;
import com.cydelor.storyart.activity.StoryEditActivity;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.MvEditorActivity;
import com.cydelor.storyart.room.MyStoryEntity;

import java.io.File;
import java.util.Map;

class MyStoryClickListener implements View.OnClickListener {

    /**
     * All fields are fixed when the row is bound.
     */
    final MyStoryAdapter adapter;
    final int position;
    final MyStoryAdapter.MyStoryViewHolder holder;
    final String backgroundMusic;
    final MyStoryEntity storyItem;

    MyStoryClickListener(MyStoryAdapter adapter, int position, MyStoryAdapter.MyStoryViewHolder holder, String backgroundMusic, MyStoryEntity storyItem) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.backgroundMusic = backgroundMusic;
        this.storyItem = storyItem;
    }

    @Override
    public void onClick(View v) {
        // A null selection map is treated like normal mode, so the tap opens the story.
        if (!adapter.selectionMode || adapter.selectedPositions == null) {
            AnalyticsHelper.logEvent(adapter.activity, "myStory_works_click");
            if (storyItem.getType() == 12) {
                //MV
                Intent intent = new Intent(adapter.activity, MvEditorActivity.class);
                intent.putExtra("json_path", storyItem.getStoryDir());
                intent.putExtra("key_mv_entry_info", storyItem.getMvEntryInfo());
                adapter.activity.startActivity(intent);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(storyItem.getStoryDir())
                        .append(File.separator).append("template_config.json");
                // The folder name is the last path segment. For a story directory ending in
                // /newtemp_3, both theme_key and configName are newtemp_3, which selects
                // NewStoryEditActivity.
                String[] split = storyItem.getStoryDir().split(File.separator);
                String theme_key = split[split.length - 1];

                Intent intent;
                String storyDir = storyItem.getStoryDir();
                String configName = storyDir.substring(storyDir.lastIndexOf('/') + 1);
                if (configName.startsWith("newtemp_")) {
                    //新版编辑页
                    intent = new Intent(adapter.activity, NewStoryEditActivity.class);
                } else {
                    intent = new Intent(adapter.activity, StoryEditActivity.class);
                }
                // Editors receive the full config file path, not the folder.
                intent.putExtra("json_path", sb.toString());
                intent.putExtra("from", "from_mystory");
                intent.putExtra("current_story_dir_name", theme_key);
                adapter.activity.startActivity(intent);
            }
        } else {
            Log.d("MyStoryAdapter", "position : " + position);
            // With nothing selected yet, the tap selects the row directly; otherwise the row's
            // current true entry decides whether it is toggled off or on.
            if (adapter.selectedPositions.isEmpty()) {
                holder.selectedLayout.setVisibility(View.VISIBLE);
                adapter.selectedPositions.put(position, true);
            } else {
                boolean isSelected = false;
                for (Map.Entry<Integer, Boolean> entry : adapter.selectedPositions.entrySet()) {
                    if (entry.getKey() == position && entry.getValue()) {
                        isSelected = true;
                    }
                }

                if (isSelected) {
                    //条目已被选中
                    holder.selectedLayout.setVisibility(View.INVISIBLE);
                    adapter.selectedPositions.remove(position);
                } else {
                    //条目未被选中
                    holder.selectedLayout.setVisibility(View.VISIBLE);
                    adapter.selectedPositions.put(position, true);
                }
            }
            // Music follows this story's selection, so a track shared by two selected stories is
            // listed once per story and stays listed while either is still selected.
            if (!TextUtils.isEmpty(backgroundMusic)) {
                // This is decided from the map after the toggle: a position still present adds the
                // track, and an absent one removes a single matching entry from the list.
                if (!adapter.selectedPositions.containsKey(position)) {
                    adapter.selectedMusic.remove(backgroundMusic);
                } else {
                    adapter.selectedMusic.add(backgroundMusic);
                }
            }
            // Reported after every toggle, including one that leaves nothing selected.
            adapter.callback.setSelection(adapter.selectedPositions, adapter.selectedMusic);
        }
    }
}
