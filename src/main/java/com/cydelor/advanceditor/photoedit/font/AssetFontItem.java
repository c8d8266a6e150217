/*
 * Wraps a font bundled in the app's assets. The constructor loads the typeface from
 * assetFontDir/typeface.ttf, and the thumbnail URL points at thumb.png in the asset folder
 * font/<fontName>. Equality and toString both go by the font name, so an item matches any object
 * whose toString gives the same name.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

/**
 * @Description 读取字体贴图资源文件里的字体
 * 
 */
public class AssetFontItem implements FontItem
{

    protected Typeface typeface = null;
    protected String fontName = null;
    protected boolean selected = false;

    public AssetFontItem(Context context, String assetFontDir, String fontName)
    {
        // The typeface is loaded once, here; the asset folder must hold a file named typeface.ttf.
        this.typeface = Typeface.createFromAsset(context.getAssets(), assetFontDir + "/typeface.ttf");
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
        return "file:///android_asset/" + getFontPath() + File.separator + "thumb.png";
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    public String getFontPath()
    {
        return "font" + File.separator + fontName;
    }

    @Override
    public boolean equals(Object o)
    {
        // An item with a null or empty name never equals anything.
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
