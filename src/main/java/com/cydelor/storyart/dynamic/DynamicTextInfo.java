/*
 * Holds one text layer's placeholder, key path and JSON path, plus a matrix and a drawing element
 * that are transient and so left out of serialization. Instances come from the constructor, from
 * fromStaticElements, or from setters in DynamicManager.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Matrix;

import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.bean.StaticElementType;
import com.cydelor.storyart.editor.element.BaseElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicTextInfo {
   private String placeholder = null;
   private String keyPath = null;
   private String jsonPath = null;
   private transient Matrix matrix = null;
   private transient BaseElement drawer = null;

   public String getPlaceholder() {
      return this.placeholder;
   }

   public String getKeyPath() {
      return this.keyPath;
   }

   public String getJsonPath() {
      return this.jsonPath;
   }

   public Matrix getMatrix() {
      return this.matrix;
   }

   public BaseElement getDrawer() {
      return this.drawer;
   }

   public void setPlaceholder(String placeholder) {
      this.placeholder = placeholder;
   }

   public void setKeyPath(String keyPath) {
      this.keyPath = keyPath;
   }

   public void setJsonPath(String jsonPath) {
      this.jsonPath = jsonPath;
   }

   public void setDrawer(BaseElement drawer) {
      this.drawer = drawer;
   }

   /**
    * Keeps only TEXT elements, in list order, all rooted at the same directory.
    */
   public static List<DynamicTextInfo> fromStaticElements(List<StaticElement> elements, String root) {
      List<DynamicTextInfo> list = new ArrayList();
      Iterator<StaticElement> iterator = elements.iterator();

      while(iterator.hasNext()) {
         StaticElement data = iterator.next();
         if (data.getType() == StaticElementType.TEXT) {
            list.add(new DynamicTextInfo(root, data.getKeyPath(), data.getPlaceHolder()));
         }
      }

      return list;
   }

   public DynamicTextInfo() {
   }

   /**
    * Adds a separator to root only when missing: root "/t" or "/t/" with key path "title" both
    * give "/t/title/data_a.json".
    */
   public DynamicTextInfo(String root, String keyPath, String ph) {
      this.jsonPath = (root.endsWith(File.separator) ? root : root + File.separator) + keyPath + File.separator + "data_a.json";
      this.keyPath = keyPath;
      this.placeholder = ph;
   }
}
