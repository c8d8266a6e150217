/*
 * Builds the list of graffiti materials. Downloaded entries come first, in the order from
 * ResourceOrderUtils, followed by every folder under assets/graffiti. Asset folder names are
 * cached in a static field after the first successful listing.
 */
package com.cydelor.advanceditor.photoedit.graffiti.material;

import android.content.Context;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GraffitiMaterialLoader {

  private static String[] assetNames;

  /**
   * If listing fails, assetNames stays null, so the next call retries; until then listMaterials
   * returns an empty list even when downloads exist.
   */
  private static void loadAssetNames() {
    if (assetNames == null) {
      try {
        assetNames = EditConfig.getInstance().context.getResources().getAssets().list("graffiti");
      } catch (IOException e) {
      }
    }
  }

  public static List<GraffitiMaterial> listMaterials(Context context) {
    loadAssetNames();
    List<GraffitiMaterial> result = new ArrayList<GraffitiMaterial>();

    if (assetNames == null) {
      return result;
    }

    String[] downloadNames = ResourceOrderUtils.loadOrder(14);
    if (downloadNames != null && downloadNames.length != 0) {
      for (String name : downloadNames) {
        // 跳过以第一个内置素材名结尾的下载项
        if (!matchesFirstAsset(name)) {
          result.add(create(context, false, name));
        }
      }
    }
    if (assetNames.length > 0) {
      for (String name : assetNames) {
        result.add(create(context, true, name));
      }
    }

    return result;
  }

  /**
   * true picks the assets folder, false the downloaded folder; the constructor loads the config
   * either way.
   */
  public static GraffitiMaterial create(Context context, boolean isFromAssets, String name) {
    return isFromAssets ? new AssetGraffiti(context, name) : new DownloadedGraffiti(context, name);
  }

  private static boolean matchesFirstAsset(String name) {
    if (assetNames.length > 0) {
      return name.endsWith(assetNames[0]);
    }
    return false;
  }

}
