/*
 * Builds the font list: downloaded fonts in the stored order for category 12 come first, then
 * every bundled font under assets/font. The asset folder names are listed once and cached
 * statically. createFontItem chooses an asset-backed or file-backed item for each name.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;

import app.camera.resources.ResourcePaths;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontFactory
{

    private static String[] assetFontNames;

    /**
     * This uses EditConfig's context rather than the caller's. An IOException leaves the cache
     * null, so the next call tries again.
     */
    private static void loadAssetFontNames()
    {
        if (assetFontNames == null)
        {
            try
            {
                assetFontNames = EditConfig.getInstance().context.getResources().getAssets().list("font");
            }
            catch (IOException ex)
            {
            }
        }
    }

    /**
     * 创建字体的列表
     */
    public static List<FontItem> createFontList(Context context)
    {
        loadAssetFontNames();
        List<FontItem> fontList = new ArrayList<FontItem>();
        // Without an asset listing the result is empty, and downloaded fonts are skipped as well.
        if (assetFontNames == null)
        {
            return fontList;
        }
        String[] ids = ResourceOrderUtils.loadOrder(12);

        // 下载的字体
        if (ids != null && ids.length != 0)
        {
            for (String id : ids)
            {
                // A downloaded id ending with the first asset name is skipped; for example, with
                // the first asset "fontA", the id "shop_fontA" is not added.
                if (isExcludedFont(id))
                {
                    continue;
                }
                fontList.add(createFontItem(context, false, id));

            }
        }

        // 本地的字体

        if (assetFontNames.length > 0)
        {
            for (String localFont : assetFontNames)
            {
                fontList.add(createFontItem(context, true, localFont));
            }
        }
        return fontList;
    }

    /**
     * 创建字体对象
     */
    public static FontItem createFontItem(Context context, boolean bPreset, String fontName)
    {
        // Asset items use the folder "font/<name>", while file items use ResourcePaths.fontPrefix
        // joined directly to the name, with no separator added.
        return bPreset ? new AssetFontItem(context, "font" + File.separator + fontName, fontName)
            : new FileFontItem(context, ResourcePaths.fontPrefix + fontName, fontName);
    }

    /**
     * 排除默认的字体
     */
    private static boolean isExcludedFont(String fontName)
    {
        // With no asset fonts, nothing is excluded.
        if (assetFontNames.length > 0)
        {
            return fontName.endsWith(assetFontNames[0]);
        }
        return false;
    }
}
