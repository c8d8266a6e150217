/*
 * Starts editing a template from a preview page, then finishes the preview. The template folder is
 * PreviewActivity.resourcePath plus the list entry's file name. If that folder does not exist yet,
 * the tap only logs and returns. Otherwise NewStoryEditActivity is used, or StoryEditActivity when
 * the preview came from My Story. The intent carries the template path, the page's original image,
 * the local-resource flag, product id and tip type.
 */
package com.cydelor.storyart.app;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cydelor.storyart.activity.NewStoryEditActivity;
import com.cydelor.storyart.activity.StoryEditActivity;

import java.io.File;

class TemplateClickListener implements View.OnClickListener {

    final PreviewActivity.PreviewPagerAdapter holder;
    final int position;

    TemplateClickListener(PreviewActivity.PreviewPagerAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String path = holder.activity.resourcePath
                + holder.activity.templateDetail.getD().getList().get(position).getFileName()
                + File.separator;

        Log.d("PreviewActivity", "PreviewActivity path = " + path);

        File file = new File(path);
        // A missing folder means the download has not finished, so the user has to tap again
        // later.
        if (!file.exists()) {
            Log.d("PreviewActivity", "Config file is downloading...");
            return;
        }

        String folderName =
                (holder.activity.myStoryFiles.size() > position
                        && !TextUtils.isEmpty(holder.activity.myStoryFiles
                        .get(position).getParent()) ? holder.activity.myStoryFiles
                        .get(position).getParent().substring(
                                holder.activity.myStoryFiles.get(position).getParent().lastIndexOf("/")
                                        + 1) : "");

        Intent intent = null;
        if (!holder.activity.isFromMyStory) {
            intent = new Intent(holder.activity, NewStoryEditActivity.class);
        } else {
            intent = new Intent(holder.activity, StoryEditActivity.class);
        }
        intent.putExtra("product_id", holder.activity.productId);
        intent.putExtra("template", path);
        intent.putExtra("from", "from_template");
        // The page source at this position is passed as a string through toString.
        intent.putExtra("original_image", holder.activity.pagePaths.get(position)
                .toString());
        intent.putExtra("file_data", holder.activity.isLocalResource);
        intent.putExtra("tip_type", holder.activity.tipType);
        // The template is always flagged as dynamic here, whichever editor opens.
        intent.putExtra("is_dynamic_template", true);
        holder.activity.startActivity(intent);
        // Finishing the preview means backing out of the editor skips it.
        holder.activity.finish();
    }
}
