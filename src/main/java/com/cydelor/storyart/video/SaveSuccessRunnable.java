/*
 * Runs on the handler after a successful save: cancels the dialog, recycles the frame bitmap, asks
 * the media scanner to index the output file, and shows a custom toast.
 */
package com.cydelor.storyart.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.R;

import java.io.File;

class SaveSuccessRunnable implements Runnable {
    final SaveActionListener host;

    SaveSuccessRunnable(SaveActionListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.owner.dialog.cancel();
        Bitmap bmp = host.bitmap;
        // The isRecycled check keeps a bitmap that is already recycled from being recycled again.
        if (bmp != null && !bmp.isRecycled()) {
            host.bitmap.recycle();
        }

        // 保存到相册
        Intent intentBc = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        // The scan broadcast carries a file URI for outputPath, so the system adds that file to
        // the media store.
        intentBc.setData(Uri.fromFile(new File(host.owner.outputPath)));
        host.owner.context.sendBroadcast(intentBc);

        Toast toast = new Toast(host.owner.context.getApplicationContext());
        RelativeLayout toastLayout = (RelativeLayout) View.inflate(host.owner.context.getApplicationContext(), R.layout.story_save_toast, null);
        // The toast sits at the top of the screen, lowered by 278 dp converted to pixels for the
        // device density.
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dipToPx(host.owner.context.getApplicationContext(), 278.0f));
        toast.setView(toastLayout);
        toast.show();
    }
}
