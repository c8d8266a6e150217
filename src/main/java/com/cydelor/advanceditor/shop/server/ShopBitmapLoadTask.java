/*
 * Loads a shop image off the main thread. doInBackground opens the URL in params[0] and decodes
 * it. onPostExecute sets the image only if both the bitmap and the view still exist.
 */
package com.cydelor.advanceditor.shop.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cydelor.advanceditor.shop.async.AsyncTask;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Downloads one shop image (params[0] = url) and shows it in the image view, if still alive.
 */
public class ShopBitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Held weakly, so a pending download does not keep a closed view in memory.
     */
    private final WeakReference<ImageView> viewRef;

    public ShopBitmapLoadTask(ImageView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // The stream is closed on every path. Any failure, such as a missing params[0], a bad URL
        // or a network error, yields null and leaves the view unchanged.
        try (InputStream in = new URL(params[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
