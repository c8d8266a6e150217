package com.cydelor.storyart.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.cydelor.storyart.image.BitmapUtil;

import java.io.File;

/**
 * Click handler for one sticker cell. It loads the sticker bitmap from assets with the same
 * .webp-then-.png fallback as StickAdapter, and passes it to the adapter's listener.
 */
class StickClickListener implements View.OnClickListener {
    final StickAdapter adapter;
    final int position;

    StickClickListener(StickAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String assetsPath = "stick" + File.separator + adapter.stickFolder + (position + 1) + ".webp";
        Bitmap bitmap = BitmapUtil.loadAssetBitmap(this.adapter.context, assetsPath);
        // The path passed on is the one last tried, so if both loads fail the listener gets a null
        // bitmap and the .png path.
        if (bitmap == null) {
            assetsPath = "stick" + File.separator + this.adapter.stickFolder + (position + 1) + ".png";
            bitmap = BitmapUtil.loadAssetBitmap(this.adapter.context, assetsPath);
        }
        if (this.adapter.listener != null) {
            this.adapter.listener.onStickSelected(bitmap, assetsPath);
        }
    }
}
