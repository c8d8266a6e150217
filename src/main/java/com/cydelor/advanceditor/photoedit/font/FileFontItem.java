/*
 * Wraps a downloaded font kept in a directory on device storage. The typeface comes from
 * fontDir/typeface.ttf, and the thumbnail is the plain file path fontDir/thumb.png. As in the
 * asset variant, equality and toString go by the font name.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

/**
 * @Description 加载 sdcard里字体文件的item
 * 
 */
public class FileFontItem implements FontItem
{

    private String fontDir = null;
    private Typeface typeface = null;
    private String fontName = null;
    private boolean selected = false;

    public FileFontItem(Context context, String fontDir, String fontName)
    {
        this.fontDir = fontDir;
        // If the file is missing or unreadable, createFromFile throws a RuntimeException; it is
        // only printed, typeface stays null, and getTypeface then returns null.
        try
        {
            this.typeface = Typeface.createFromFile(fontDir + File.separator + "typeface.ttf");
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        this.fontName = fontName;
    }

    @Override
    public Typeface getTypeface()
    {
        return typeface;
    }

    @Override
    public String getThumbUrl()
    {
        // Unlike the asset item, this thumbnail path has no URL scheme and is handed to the image
        // loader as a bare file path.
        return getFontPath() + File.separator + "thumb.png";
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    public String getFontPath()
    {
        return fontDir;
    }

    @Override
    public boolean equals(Object o)
    {
        if (TextUtils.isEmpty(fontName))
        {
            return false;
        }
        return fontName.equals(o.toString());
    }

    /**
     * 获取字体的名字
     * */
    @Override
    public String getName()
    {
        return fontName;
    }

    @Override
    public String toString()
    {
        return fontName;
    }

}
