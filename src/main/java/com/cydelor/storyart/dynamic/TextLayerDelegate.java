/*
 * Lets a text layer's editor element draw the animated Lottie text in place of default text
 * drawing. onDraw hands the canvas, document data and indices to the element from DynamicTextInfo.
 * It returns true when that element drew, and false when no drawer has been set yet.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Canvas;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.DocumentData;
import com.cydelor.storyart.editor.element.BaseElement;

class TextLayerDelegate implements LottieDrawable.TextDrawDelegate {
   final DynamicModelView modelView;
   final DynamicTextInfo textInfo;

   TextLayerDelegate(DynamicModelView modelView, DynamicTextInfo textInfo) {
      this.modelView = modelView;
      this.textInfo = textInfo;
   }

   @Override
   public boolean onDraw(String keyName, Canvas canvas, DocumentData documentData, int textIndex, int index) {
      if (this.textInfo.getDrawer() != null) {
         BaseElement drawer = this.textInfo.getDrawer();
         drawer.setAlpha(textIndex);
         drawer.drawAnimated(canvas, documentData, textIndex, index);
         return true;
      } else {
         return false;
      }
   }
}
