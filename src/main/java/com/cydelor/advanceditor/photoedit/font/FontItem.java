package com.cydelor.advanceditor.photoedit.font;

import android.graphics.Typeface;

/**
 * @Description 定义了字体文件的接口
 * 
 */
public interface FontItem
{
    /**
     * 获取字体的Typeface
     */
    public Typeface getTypeface();

    /**
     * 获取贴图文件组里的封面资源图片
     */
    public String getThumbUrl();

    /**
     * 返回字体是否被选中
     */
    public boolean isSelected();

    /**
     * 获取字体的名字
     * */
    public String getName();
}
