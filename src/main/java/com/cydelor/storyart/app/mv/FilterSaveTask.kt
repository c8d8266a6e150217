/*
 * Under the layout's lock, decodes each element's photo, filters it in place with a fresh
 * FilterEngine, saves it as a JPEG in the directory and points the element at that file, then
 * releases the engine and hands the list to the callback. Elements without a filter or a decodable
 * photo are added unchanged. The layout's elements are appended to the given list, so entries
 * already in it are kept.
 */
package com.cydelor.storyart.app.mv

import android.graphics.Bitmap
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.mv.filter.FilterEngine
import com.cydelor.storyart.app.vm.ResultCallback
import com.cydelor.storyart.image.BitmapUtil
import app.filter.util.FileUtil

internal class FilterSaveTask(private val layout: MvFilterPhotoLayout,
                              private val elements: MutableList<StaticElement>,
                              private val directory: String,
                              private val callback: ResultCallback<List<StaticElement>>) : Runnable {

    override fun run() {
        synchronized(layout.lock) {
            val engine: FilterEngine = FilterEngine(layout.context)
            for (element: StaticElement in layout.elementList) {
                // An element with no filter, or whose photo is missing or can't be decoded, stays
                // unfiltered.
                val bitmap: Bitmap? = if (element.filter == null) null else layout.loadBitmap(element.imagePath)
                if (bitmap == null) {
                    elements.add(element)
                } else {
                    engine.applyFilter(element, bitmap, bitmap)
                    // Names look like 12_<millis>.jpg, so repeated saves of one element get
                    // distinct files.
                    val filtered = "$directory/${element.imageId}_${System.currentTimeMillis()}.jpg"
                    BitmapUtil.saveJpegToFile(bitmap, filtered)
                    if (element.valideEffectImage()) {
                        FileUtil.deleteFile(element.localImageEffectPath)
                    }
                    element.localImageEffectPath = filtered
                    element.setModelEffect(!element.valideTargetImage())
                    elements.add(element)
                }
            }
            engine.release()
            callback.onResult(elements)
        }
    }
}
