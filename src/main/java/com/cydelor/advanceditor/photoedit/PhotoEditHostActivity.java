/*
 * Standalone activity that edits one photo file with a single panel. onCreate sets up shared
 * config and renderers, decodes the file and builds the panel over an EditPage. It then registers
 * itself as both the panel's action listener and resource manager. The StateListener callbacks
 * close the activity: onIndexChanged cancels, and onItemSelected saves the page's bitmap as PNG.
 * Resource requests answer immediately, granting paid items by the VIP flag and every other item.
 */
package com.cydelor.advanceditor.photoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.editbase.base.ResourceError;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.editbase.base.StateListener;
import com.cydelor.advanceditor.photoedit.view.PhotoEditViewFactory;
import com.cydelor.advanceditor.photoedit.view.PhotoEditorViewBase;
import com.cydelor.common.ui.util.StreamUtils;
import com.lanrovo.render.engine.resource.EffectInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.filter.FilterRenderer;
import app.shop.model.ResourceStatusChecker;

/**
 * Example host of the photo edit panels: loads the photo at extra "path", opens the panel of
 * extra "mode" (PhotoEditViewFactory modes) over it. Confirm writes the result to
 * cacheDir/photo_edit_result.png and finishes with RESULT_OK and that "path"; cancel finishes with
 * RESULT_CANCELED. Paid resources unlock only for VIP users (EditConfig.isVipAds).
 */
public class PhotoEditHostActivity extends Activity implements StateListener, ResourceManager {
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_MODE = "mode";

    /** The page the panel edits; its bitmap is the result after confirm. */
    public EditPage page;
    public PhotoEditorViewBase panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditConfig config = EditConfig.getInstance();
        // Config is set up only when it has no context yet, so a later launch keeps the first
        // image loader.
        if (config.context == null) {
            config.init(getApplicationContext()).setImageLoader(new LocalImageLoader());
        }
        ResourceStatusChecker.init(this);
        // These initialisers run before the page and panel are built.
        EffectInitializer.init(this);
        FilterRenderer.init(getApplicationContext());

        Bitmap photo = null;
        // A missing path extra makes FileInputStream throw NullPointerException. The catch below
        // handles it like an unreadable file, and the activity finishes.
        try (InputStream in = new FileInputStream(getIntent().getStringExtra(EXTRA_PATH))) {
            photo = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // no readable photo: nothing to edit
        }
        if (photo == null) {
            finish();
            return;
        }
        page = new EditPage(this, photo);
        // Mode 4 is used when the intent carries no mode. A null panel, such as for a mode the
        // factory does not know, ends the activity.
        panel = PhotoEditViewFactory.create(this, page, getIntent().getIntExtra(EXTRA_MODE, 4));
        if (panel == null) {
            finish();
            return;
        }
        // This activity receives the panel's cancel and confirm calls through onIndexChanged and
        // onItemSelected.
        panel.setOnActionListener(this);
        panel.setResourceListener(this);
        setContentView(panel);
    }

    /** Cancel (-1): the photo stays as it was. */
    @Override
    public void onIndexChanged(int nCategoryIndex) {
        // The index argument is ignored; any call here cancels.
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Confirm: the page holds the result. */
    @Override
    public void onItemSelected(int showPage) {
        // The result is read from the page, so the panel must have written its bitmap there before
        // confirming.
        Bitmap result = page.getEditBitmap().getBitmap();
        // The file name is fixed, so each confirm overwrites the previous result.
        File out = new File(getCacheDir(), "photo_edit_result.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            result.compress(Bitmap.CompressFormat.PNG, 100, os);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, out.getAbsolutePath()));
        } catch (Exception e) {
            // Failure to open or write the file reports cancel instead of a path.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Paid (VIP) resources: granted only to VIP users. */
    @Override
    public void loadResources(boolean showResourceShop, ResourceListener resourceListener) {
        // Answers synchronously with the VIP flag; there is no shop to show.
        resourceListener.onResult(EditConfig.getInstance().isVipAds());
    }

    /** There is no store in this host. */
    @Override
    public void loadCategory(int category) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean canUse(int category, int index) {
        // Every category and index is usable without a check.
        return true;
    }

    /** Unlocks and downloads: only for VIP users, and there is nothing to download here. */
    @Override
    public void download(ResourceInfo resourceInfo, ResourceListener resourceListener) {
        resourceListener.onResult(EditConfig.getInstance().isVipAds());
    }

    @Override
    public void notifyError(ResourceInfo resourceInfo, ResourceError error) {
        // Every error is answered with false.
        error.onResult(false);
    }

    /** Loads list thumbnails from assets ("file:///android_asset/...") or files; others keep the placeholder. */
    static class LocalImageLoader implements ImageLoader {
        private static final String ASSET = "file:///android_asset/";

        @Override
        public void loadImage(Context context, String url, ImageView imageView, ImageLoaderOptions options) {
            // The placeholder is set first, so it stays visible when the url is skipped or
            // decoding fails.
            if (options != null && options.placeholder != 0) {
                imageView.setImageResource(options.placeholder);
            }
            // Network urls are not loaded by this loader.
            if (url == null || url.startsWith("http")) {
                return;
            }
            String path = url.startsWith(ASSET) ? url.substring(ASSET.length())
                    : url.startsWith("file://") ? url.substring(7) : url;
            InputStream in = StreamUtils.openStream(context, path);
            // Decoding runs on the calling thread, blocking it until the image is read.
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            // The stream is closed whether or not decoding produced a bitmap.
            StreamUtils.close(in);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
