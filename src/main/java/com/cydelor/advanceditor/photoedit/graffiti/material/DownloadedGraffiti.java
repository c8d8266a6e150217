/*
 * Graffiti material read from a downloaded folder at ResourcePaths.graffitiPrefix plus the
 * material name. It uses the same config.json layout as the asset version, but reads from the file
 * system.
 */
package com.cydelor.advanceditor.photoedit.graffiti.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.advanceditor.editbase.network.FileUtil;
import com.cydelor.advanceditor.editbase.network.StreamUtil;

import app.camera.resources.ResourcePaths;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class DownloadedGraffiti extends GraffitiMaterial {

  public DownloadedGraffiti(Context context, String graffitiName) {
    super(context, ResourcePaths.graffitiPrefix + graffitiName);
    this.name = graffitiName;
    Log.v("shop", "DownloadedGraffiti:" + this.name);
    this.available = true;
  }

  @Override
  protected void loadConfig() {
    // A null or empty result leaves type at -1 and graffitiArray null, so loadBitmaps later
    // returns null.
    String config = FileUtil.readFile(dir + File.separator + "config.json");
    if (TextUtils.isEmpty(config)) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(config);
      this.type = jsonObject.getInt("type");
      this.graffitiArray = jsonObject.getJSONArray("graffiti");
    } catch (Exception e) {
      e.printStackTrace();
    }finally {
      StreamUtil.release((Closeable) null);
      StreamUtil.release((Closeable) null);
    }
  }

  @Override
  public Bitmap[] loadBitmaps() {
    try {
      // A missing array or any image that cannot be opened sends control to the catch block, so
      // the result is null, never a partial array.
      Bitmap[] result = new Bitmap[graffitiArray.length()];

      for (int i = 0; i < result.length; i++) {
        JSONObject object = graffitiArray.getJSONObject(i);
        // This dir has no trailing separator, unlike the asset path, so one is added before the
        // "src" file name.
        InputStream in = new FileInputStream(dir + File.separator + object.getString("src"));
        result[i] = BitmapFactory.decodeStream(in);
      }

      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public String getName() {
    //返回文件夹名称, 方便查找
    return name;
  }

}
