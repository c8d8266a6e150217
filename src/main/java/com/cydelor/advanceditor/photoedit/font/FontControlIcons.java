/*
 * Builds the handle buttons drawn around a text sticker: one rotate handle at the bottom-right
 * corner and four scale handles, one on each edge. initButtons rebuilds the whole set each time it
 * runs. It decodes every icon bitmap from resources and registers it through addButton with a type
 * code (2 for rotate, 3 for scale) and a location.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.enhance.menu.EnhanceMenu;
import com.cydelor.advanceditor.photoedit.enhance.menu.StickManager;
import com.cydelor.advanceditor.photoedit.enhance.menu.StickEnhanceController;

/**
 * 添加文字贴图时，控制贴图用到的按钮（旋转、拉伸）
 */
public class FontControlIcons extends StickManager
{
    public FontControlIcons(Context c)
    {
        super(c);
    }

    @Override
    protected void initButtons()
    {
        // The list is cleared first so that a repeated call does not register the handles twice; a
        // null list is simply skipped.
        if (this.buttons != null)
        {
            this.buttons.clear();
        }
        Bitmap iconRotate = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_rotate);
        addButton(new EnhanceMenu(2, StickEnhanceController.Location.BOTTOM_RIGHT, iconRotate));

        Bitmap iconStickScaleLeft =
            BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_sticks_scale_left);
        Bitmap iconStickScaleUp =
            BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_sticks_scale_up);
        Bitmap iconStickScaleRight =
            BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_sticks_scale_right);
        Bitmap iconStickScaleBottom =
            BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_sticks_scale_bottom);

        // All four scale handles share type 3 and differ only in the edge they sit on.
        addButton(new EnhanceMenu(3, StickEnhanceController.Location.LEFT, iconStickScaleLeft));
        addButton(new EnhanceMenu(3, StickEnhanceController.Location.TOP, iconStickScaleUp));
        addButton(new EnhanceMenu(3, StickEnhanceController.Location.RIGHT, iconStickScaleRight));
        addButton(new EnhanceMenu(3, StickEnhanceController.Location.BOTTOM, iconStickScaleBottom));

    }
}
