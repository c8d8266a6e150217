/*
 * Clears user edits from each element whose slot still holds its source photo, then hands the
 * updated list to the select listener. Slots with no path in the adapter's pathMap are skipped.
 * For a slot whose photo differs from the source, only a model effect with a valid target and
 * effect image is removed. Nothing happens unless a selectPhotoListener is set.
 */
package com.cydelor.storyart.app.mv;

import android.util.SparseArray;
import android.view.View;

import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.editor.util.AudioPathUtils;

import java.io.File;

class PhotoClearClickListener implements View.OnClickListener {

    final MvSelectPhotoAdjustView adjustView;

    PhotoClearClickListener(MvSelectPhotoAdjustView view) {
        this.adjustView = view;
    }

    @Override
    public void onClick(View view) {
        if (adjustView.selectPhotoListener != null) {
            SparseArray<String> pathMap = adjustView.adapter.getPathMap();
            for (int i = 0; i < adjustView.elements.size(); i++) {
                StaticElement staticElement = adjustView.elements.get(i);
                // pathMap is keyed by element index, so slot i belongs to elements.get(i).
                String localPath = pathMap.get(i);

                if (localPath == null) {
                    continue;
                }

                // While the slot still shows the element's source image, its target path is
                // blanked. A non-model effect file is also deleted, and the filter is reset to
                // strength 1.0.
                if (localPath.equals(staticElement.localImageSrcPath)) {
                    if (staticElement.valideTargetImage()) {
                        staticElement.setLocalImageTargetPath("");
                    }
                    if (staticElement.valideEffectImage() && !staticElement.isModelEffect()) {
                        AudioPathUtils.deleteFile(new File(staticElement.getLocalImageEffectPath()));
                        staticElement.setLocalImageEffectPath(null);
                        staticElement.setFilter(null);
                        staticElement.setFilterPath(null);
                        staticElement.setFilterStrength(1.0f);
                    }
                } else if (staticElement.valideTargetImage() && staticElement.valideEffectImage() && staticElement.isModelEffect()) {
                    // 清除模板特效及滤镜
                    AudioPathUtils.deleteFile(new File(staticElement.getLocalImageEffectPath()));
                    staticElement.setLocalImageEffectPath(null);
                    staticElement.setFilter(null);
                    staticElement.setFilterPath(null);
                    staticElement.setFilterStrength(1.0f);
                }
            }
            // The listener receives the same list, changed in place, before the add-photo result
            // is reported.
            adjustView.selectPhotoListener.onPhotosSelected(adjustView.elements);
            adjustView.reportAddPhotoOk();
        }
    }
}
