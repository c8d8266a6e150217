/*
 * Graffiti material whose files live in the app's assets under graffiti/<name>/. config.json there
 * gives an integer type and a "graffiti" array, and each entry's "src" names an image in the same
 * folder. The superclass constructor calls loadConfig before this constructor sets name and
 * available, so loadConfig uses only context and dir.
 */
package com.cydelor.advanceditor.photoedit.graffiti.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cydelor.advanceditor.editbase.network.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class AssetGraffiti extends GraffitiMaterial {

  public AssetGraffiti(Context context, String name) {
    // The directory ends with a separator, so file names are appended to it directly.
    super(context, "graffiti" + File.separator + name + File.separator);
    this.name = name;
    Log.v("shop", "AssetsGraffiti:" + this.name);
    this.available = true;//assets资源默认有效
  }

  @Override
  protected void loadConfig() {
    InputStream in = null;
    InputStreamReader reader = null;
    try {
      in = context.getAssets().open(dir + "config.json");
      reader = new InputStreamReader(in);
      StringBuilder result = new StringBuilder();
      char[] buffer = new char[512];
      int length;
      // The read loop ends at end of stream, when read returns -1.
      while ((length = reader.read(buffer)) > 0) {
        result.append(buffer, 0, length);
      }
      JSONObject object = new JSONObject(result.toString());
      this.type = object.getInt("type");
      this.graffitiArray = object.getJSONArray("graffiti");
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      StreamUtil.release(reader);
      StreamUtil.release(in);
    }
  }

  @Override
  public Bitmap[] loadBitmaps() {
    try {
      // If loadConfig left graffitiArray null, or any one image fails to open, the caught
      // exception makes this method return null instead of a partial array.
      Bitmap[] result = new Bitmap[graffitiArray.length()];

      for (int i = 0; i < result.length; i++) {
        JSONObject object = graffitiArray.getJSONObject(i);
        InputStream in = context.getAssets().open(dir + object.getString("src"));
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
    return name;
  }

  @Override
  public String getThumbPath() {
    return "file:///android_asset/" + getDir() + "thumb.png";
  }

}
