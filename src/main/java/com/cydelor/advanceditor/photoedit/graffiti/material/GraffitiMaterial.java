/*
 * Base class for graffiti materials. The constructor stores the application context and the
 * directory, then calls the subclass's loadConfig, which is expected to fill type and
 * graffitiArray. Identity rests on name: toString returns it, and equals compares it with the
 * other object's toString.
 */
package com.cydelor.advanceditor.photoedit.graffiti.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;

public abstract class GraffitiMaterial {
  int type = -1;
  boolean selected = false;//是否已选择
  boolean available = false;//是否可用
  Context context;
  String name;
  String dir;
  JSONArray graffitiArray;

  public GraffitiMaterial(Context context, String dir) {
    // Keeping the application context stops a material from holding a reference to an Activity.
    this.context = context.getApplicationContext();
    this.dir = dir;
    // This runs before the subclass constructor body and its field initialisers, so loadConfig can
    // rely only on context and dir.
    this.loadConfig();
  }

  protected abstract void loadConfig();

  public abstract Bitmap[] loadBitmaps();

  public abstract String getName();

  public final int getType() {
    return type;
  }

  public String getDir() {
    return dir;
  }

  public String getThumbPath() {
    return dir + File.separator + "thumb.png";
  }

  /**
   * A material with an empty name equals nothing. Otherwise it equals any object whose toString
   * matches its name, including a plain String.
   */
  public final boolean equals(Object anObject) {
    if (TextUtils.isEmpty(name)) {
      return false;
    }
    return name.equals(anObject.toString());
  }

  public boolean isAvailable() {
    return available;
  }

  public final boolean isSelected() {
    return selected;
  }

  public final String toString() {
    return name;
  }

}
