/*
 * Handles touches on the mask view. Pressing switches the blur effect off. Releasing switches it
 * back on only when the mask view reports blur enabled, and then saves the mask's four values into
 * the menu's array and its BlurParam. Both events end by notifying the editor.
 */
package com.cydelor.storyart.blur.view;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.storyart.blur.view.mask.BlurMaskView;

class BlurMaskTouchListener implements BlurMaskView.OnTouchUpListener {

    final BlurMenu menu;

    BlurMaskTouchListener(BlurMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onTouchDown() {
        menu.blurParam.setOpenBlurEffect(false);

        menu.notifyBlurChanged();
    }

    @Override
    public void onTouchUp() {
        if (!menu.blurMaskView.isBlurEnabled()) {
            menu.blurParam.setOpenBlurEffect(false);
        } else {
            menu.blurParam.setOpenBlurEffect(true);
            LogUtils.log("BlurMenu", "New mask bitmap created.");

            // 保存 mask 参数
            float[] newMaskParameters = menu.blurMaskView.getParameter();
            // Copies four values, so getParameter must return at least four.
            System.arraycopy(newMaskParameters, 0, menu.maskParameters, 0, menu.maskParameters.length);
            menu.blurParam.setMaskX1(newMaskParameters[0]);
            menu.blurParam.setMaskY1(newMaskParameters[1]);
            menu.blurParam.setMaskX2(newMaskParameters[2]);
            menu.blurParam.setMaskY2(newMaskParameters[3]);
        }

        menu.notifyBlurChanged();
    }
}
