/*
 * Handles a tap on a template page. If the template's resource folder is missing and resources are
 * not local, it shows an animated loading GIF and asks the activity's resource helper to download
 * that template. Otherwise it opens the editor at once. The folder path is resourcePath plus the
 * list item's file name and a separator. The helper receives the success and fail keys under which
 * results are reported.
 */
package com.cydelor.storyart.app;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.storyart.bean.TemplateDetailBean;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.List;

class PreviewItemClickListener implements View.OnClickListener {

    final PreviewActivity.PreviewPagerAdapter holder;
    final int position;
    final ImageView imageView;

    PreviewItemClickListener(PreviewActivity.PreviewPagerAdapter holder, int position,
            ImageView imageView) {
        this.holder = holder;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        List<TemplateDetailBean.DBean.ListBean> list = holder.activity.templateDetail.getD().getList();
        String resPath =
                holder.activity.resourcePath + list.get(position).getFileName() + File.separator;
        File resourceFolder = new File(resPath);
        if (!resourceFolder.exists() && !holder.activity.isLocalResource) {
            // The visibility check stops repeated taps from restarting the GIF, although each tap
            // still requests a download.
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                Glide.with(holder.activity.getApplicationContext())
                        .setDefaultRequestOptions(options)
                        .asGif()
                        .load(R.drawable.gif_loading)
                        .into(imageView);
            }
            // Without a helper, the tap only shows the loading GIF.
            if (holder.activity.resourceHelper != null) {
                holder.activity.resourceHelper.makeDirAndDownloadResource(list.get(position).getResourceId(),
                        list.get(position), position, "PREVIEW_DOWNLOAD_SUCCESS_KEY",
                        "PREVIEW_DOWNLOAD_FAIL_KEY");
            }
        } else {
            holder.activity.openStoryEdit(position);
        }
    }
}
