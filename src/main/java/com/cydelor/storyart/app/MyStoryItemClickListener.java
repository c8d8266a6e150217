/*
 * Opens the editor for the saved story at a fixed pager position, then finishes the preview. The
 * story folder is the parent of the file at that position in PreviewActivity.myStoryFiles. The
 * folder's template_config.json becomes the JSON path, and its last segment becomes the directory
 * name. Folders prefixed "newtemp_" open NewStoryEditActivity and all others open
 * StoryEditActivity. Product id and tip type are carried over from the activity.
 */
package com.cydelor.storyart.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cydelor.storyart.activity.NewStoryEditActivity;
import com.cydelor.storyart.activity.StoryEditActivity;

import java.io.File;

class MyStoryItemClickListener implements View.OnClickListener {

    final PreviewActivity.PreviewPagerAdapter holder;
    final int position;

    MyStoryItemClickListener(PreviewActivity.PreviewPagerAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String path =
                holder.activity.myStoryFiles.get(position).getParent()
                        + File.separator
                        + "template_config.json";
        String[] splits = holder.activity.myStoryFiles.get(position).getParent()
                .split(File.separator);
        // Last segment of the parent path, e.g. "<dir>/my_story/newtemp_123" gives "newtemp_123".
        String dirName = splits[splits.length - 1];

        // Same last segment as dirName, except that an empty parent yields "", which leads to the
        // StoryEditActivity branch.
        String folderName =
                holder.activity.myStoryFiles.size() > position
                        && !TextUtils.isEmpty(holder.activity.myStoryFiles
                        .get(position).getParent())
                ? holder.activity.myStoryFiles
                        .get(position).getParent().substring(
                        holder.activity.myStoryFiles.get(position).getParent().lastIndexOf("/")
                                + 1) : "";
        Intent intent;
        if (folderName.startsWith("newtemp_")) {
            intent = new Intent(holder.activity, NewStoryEditActivity.class);
        } else {
            intent = new Intent(holder.activity, StoryEditActivity.class);
        }
        intent.putExtra("product_id", holder.activity.productId);
        intent.putExtra("json_path", path);
        intent.putExtra("from", "from_mystory");
        intent.putExtra("current_story_dir_name", dirName);
        intent.putExtra("tip_type", holder.activity.tipType);
        holder.activity.startActivity(intent);
        // Finishing removes the preview from the back stack, so leaving the editor does not return
        // to it.
        holder.activity.finish();
    }
}
