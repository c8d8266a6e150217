/*
 * Callback type that receives one result of type T through onResultAttached.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

public interface BitmapCallback<T> {

    void onResultAttached(T result);

}
