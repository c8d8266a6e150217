/*
 * Finishes a successful save on the UI thread: closes the export dialog, broadcasts a media-scan
 * request for the output file so the gallery picks it up, shows a custom toast near the top of the
 * screen, and then runs the optional completion callback.
 */
package com.cydelor.storyart.dynamic;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydelor.common.utils.DensityUtil;

import java.io.File;

class SaveSuccessRunnable implements Runnable{
    final SaveActionListener listener;

    SaveSuccessRunnable(SaveActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.exportDialog.cancel();
        // update gallery
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(listener.outputPath));
        intent.setData(uri);
        listener.manager.activity.sendBroadcast(intent);

        final Toast toast = new Toast(listener.manager.activity.getApplicationContext());
        RelativeLayout layout = (RelativeLayout) View.inflate(listener.manager.activity.getApplicationContext(), com.cydelor.storyart.R.layout.story_save_toast, null);
        // The 278 dp offset from the top is converted to pixels for the screen density.
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dp2px(listener.manager.activity.getApplicationContext(), 278.0F));
        toast.setView(layout);
        toast.show();
        // onComplete may be null; when present it runs last, after the toast is shown.
        if(listener.onComplete != null){
            listener.onComplete.run();
        }
    }
}
