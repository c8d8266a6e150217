/*
 * Holds the editor's source bitmap and a list of EditorParameters, of which getParameters returns
 * only the first, and relays parameter changes to a single ParamsListener. Menus change the
 * parameters and then call notifyListener with a mode code. renderPreview hands the bitmap to an
 * EditorRenderView and returns its result. The size bound is 1024, 1200 or 1600, chosen by
 * CompatibilityUtil's memory checks. After release, getParameters returns null.
 */
package com.cydelor.storyart.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cydelor.advanceditor.editbase.network.BitmapUtils;
import com.cydelor.mediabridgelib.util.CompatibilityUtil;
import com.cydelor.storyart.manager.EditModeManager;
import com.cydelor.storyart.manager.EditorParameters;
import com.cydelor.storyart.render.EditorRenderView;

import java.util.ArrayList;
import java.util.List;

public class EditorManager {
    private List<EditorParameters> parameters;
    private Bitmap bitmap;
    private Context context;
    private int previewScale = 2;
    private int thumbScale = 2;
    private ParamsListener listener;
    private float scale;


    /**
     * Width and height bound passed to loadOrientedBitmap; the constructor sets it using the same
     * memory checks as getMaxSize.
     */
    private int maxSize = 1600;

    public EditorManager(Context context) {
        this.context = context;

        if (!CompatibilityUtil.above512MMemory()) {
            maxSize = 1024;
        } else if (!CompatibilityUtil.above1024MMemory()) {
            maxSize = 1200;
        }

        parameters = new ArrayList<>();
        parameters.add(new EditorParameters());
    }

    public void reset() {

    }

    public EditorParameters getParameters() {
        // Null after release, or when the list is empty.
        if (parameters != null && parameters.size() > 0) {
            return parameters.get(0);
        }

        return null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getMaxSize() {
        if (!CompatibilityUtil.above512MMemory()) {
            return 1024;
        }
        if (!CompatibilityUtil.above1024MMemory()) {
            return 1200;
        }

        return 1600;
    }

    public void notifyChanged() {
        if (listener != null) {
            // Sends every mode from EditModeManager, whereas notifyListener sends only the codes
            // it is given.
            listener.onParamsChanged(EditModeManager.getEditModes());
        }
    }

    public void release() {
        parameters = null;

        // A second call finds the bitmap null and skips recycling.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap loadBitmap(String realPath) {
        bitmap = BitmapUtils.loadOrientedBitmap(realPath, maxSize, maxSize);
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void notifyListener(int... modes) {
        if (listener != null) {
            listener.onParamsChanged(modes);
        }
    }

    public Bitmap renderPreview(EditorRenderView renderView) {
        Bitmap saveBitmap = null;
        if (bitmap != null) {
            Log.e("EditorManager", "预览 尺寸 w " + bitmap.getWidth() + " h " + bitmap.getHeight());

            int maxSize = getMaxSize();
            saveBitmap = renderView.renderToBitmap(bitmap);
        }

        return saveBitmap;
    }

    public interface ParamsListener {
        void onParamsChanged(int... modes);
    }

    public void setListener(ParamsListener listener) {
        this.listener = listener;
    }
}
