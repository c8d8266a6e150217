/*
 * Handles the graffiti save button by recording an analytics event for each template used in the
 * drawing and sorting those templates by lock type. It then either saves at once or asks the
 * unlock handler for a VIP or single-unlock dialog first, and GraffitiSaveCallback saves on
 * success.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.c.ResourceEventCollector;
import com.cydelor.common.eventcollector.StatOnEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GraffitiSaveClickListener implements View.OnClickListener {
    final EditorViewGraffiti graffiti;
    GraffitiSaveClickListener(EditorViewGraffiti graffiti){
        this.graffiti = graffiti;
    }
    @Override
    public void onClick(View view) {
  // The map is cleared on every click so it holds only the VIP-locked templates of this save, and
  // with no graffiti view nothing else happens.
  graffiti.lockedTemplates.clear();
        if (graffiti.graffitiView != null) {
            boolean hasVip = false;
            int vipCount = 0;
            String vipName = null;
            boolean hasSingleLocked = false;
            List<String> mUsedList = graffiti.graffitiView.getListUsedTemplateName();
            if (mUsedList != null) {
                for (String name : mUsedList) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("category",
                            ResourceEventCollector.getCategoryName(14));
                    map.put("graffiti", name);
                    StatOnEvent.onEvent(graffiti.context, "editpage_resource_save", map);

                    // Share type 2 or 3 marks a VIP-locked template and 1 marks a single-locked
                    // one, and when several are single-locked the last name wins.
                    int type = ResourceOrderUtils.getShareType(14, name);
                    if (type == 2 || type == 3) {
                        graffiti.lockedTemplates.put(name, type);
                        vipCount++;
                        hasVip = true;
                    }
                    if (type == 1) {
                        hasSingleLocked = true;
                        vipName = name;
                    }
                }
            }

            // Saves right away when nothing is locked or no unlock handler is set.
            if ((!hasVip && !hasSingleLocked) || graffiti.editorContext.getUnlockHandler() == null) {
                graffiti.doSave();
                return;
            }
            ResourceListener resourceListener = new GraffitiSaveCallback(this, hasSingleLocked, vipName);

            // VIP locks take precedence over single locks. For example, types 2, 3 and 1 give
            // vipCount 2, so the VIP dialog gets true and the single lock is never asked about.
            if (hasVip) {
                if (graffiti.unlockChecker.shouldShow(graffiti.featureId, 2)) {
                    graffiti.editorContext.getUnlockHandler().showVipDialog(vipCount >= 2, resourceListener);
                } else {
                    graffiti.doSave();
                }
                return;
            }

            // When the checker declines to show a dialog for this feature, the save goes ahead
            // without unlocking.
            if (graffiti.unlockChecker.shouldShow(graffiti.featureId, 1)) {
                graffiti.editorContext.getUnlockHandler().showUnlockDialog(new ResourceInfo(14, vipName), resourceListener);
            }else{
                graffiti.doSave();
            }

        }
    }
}
