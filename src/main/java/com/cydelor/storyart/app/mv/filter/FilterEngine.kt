/*
 * Runs a StaticElement's filter over a source bitmap on the GL render engine and copies the result
 * into an output bitmap. applyFilter sets the input texture, sizes the shared frame buffer and
 * points it at the output, then configures and draws the filter component. The frame buffer's
 * unbind step reads the pixels back into that output. applyFilters walks a list of elements,
 * creates each missing or invalid transBmp, and sends bitmap and transBmp through applyFilter.
 */
package com.cydelor.storyart.app.mv.filter

import android.content.Context
import android.graphics.Bitmap
import com.melnetor.gles.ShaderUtil
import com.lanrovo.render.engine.RenderEngine
import com.lanrovo.render.engine.component.ComponentType
import com.lanrovo.render.engine.component.FilterComponent
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.mediabridgelib.gles.FBO
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.image.BitmapUtil

class FilterEngine(context: Context) : RenderEngine(context, arrayOf<ComponentType>(ComponentType.Filter), false) {
    /**
     * One frame buffer serves every call, and applyFilter resets its size and target each time, so
     * each call replaces the last call's target.
     */
    private val fbo: BitmapReadbackFbo = BitmapReadbackFbo().apply { initFBO() }

    /**
     * Frame buffer that copies the rendered pixels into the target bitmap before unbinding.
     */
    class BitmapReadbackFbo : FBO() {
        private var mTarget: Bitmap? = null

        fun setTarget(target: Bitmap?) {
            mTarget = target
        }

        /**
         * Pixels are read while the buffer is still bound, before super unbinds it; with no target
         * set, it only unbinds.
         */
        override fun unbindFrameBuffer() {
            val currentTarget = mTarget
            if (currentTarget != null) {
                ShaderUtil.glReadPixelsToBitmap(currentTarget)
                ShaderUtil.checkGlError("glReadPixelsToBitmap")
            }
            super.unbindFrameBuffer()
        }
    }

    fun applyFilter(element: StaticElement, inBmp: Bitmap, outBmp: Bitmap) {
        setInputBitmap(inBmp)
        val width = inBmp.width
        val height = inBmp.height
        fbo.setTexSize(width, height)
        fbo.setTarget(outBmp)

        val filterComponent = getComponent(ComponentType.Filter) as FilterComponent?
        filterComponent?.apply {
            // element.filter must be a non-null Filter, because the cast on the next line throws
            // otherwise.
            setFilter(element.filter as Filter?, 0)
            // Pixel-family filters get half the stored strength, so 0.8 becomes 0.4; every other
            // filter uses it unchanged.
            if ((element.filter as Filter).parentName == "Pixel") {
                setStrength(element.filterStrength / 2)
            } else {
                setStrength(element.filterStrength)
            }
            isEnabled = true
            // Output goes to the readback buffer, whose unbind copies the pixels into outBmp.
            setFrameBuffer(this@FilterEngine.fbo)
            setInputTexture(this@FilterEngine.inputTexture)
            draw()
        }
    }

    /**
     * These three overrides only make the base methods public; they add no behaviour.
     */
    public override fun setInputBitmap(bitmap: Bitmap?) {
        super.setInputBitmap(bitmap)
    }

    public override fun setFilterIntensity(strength: Float) {
        super.setFilterIntensity(strength)
    }

    public override fun setFilter(filter: Filter?, index: Int) {
        super.setFilter(filter, index)
    }

    fun applyFilters(elements: List<StaticElement>) {
        for (element in elements) {
            val path = element.filterPath
            // Elements with no filter path or with zero strength are skipped.
            if (!path.isNullOrEmpty() && element.filterStrength != 0f) {
                // An element with no bitmap stops the whole loop, so the elements after it are not
                // filtered.
                val bmpOrg = element.bitmap ?: return
                val width = bmpOrg.width
                val height = bmpOrg.height
                var transBmp = element.transBmp
                // A valid transBmp is reused; otherwise a new ARGB_8888 bitmap the size of the
                // source is stored, so a 1080x1920 source gets a 1080x1920 output.
                if (!BitmapUtil.isBitmapValid(transBmp)) {
                    transBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    element.transBmp = transBmp
                }
                applyFilter(element, element.bitmap!!, element.transBmp!!)
            }
        }
    }
}
