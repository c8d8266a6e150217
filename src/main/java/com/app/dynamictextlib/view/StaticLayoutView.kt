/*
 * A view that hands drawing to its DynamicTextAnimator and repaints when that animator calls back
 * through AnimationCallback.
 */
package com.app.dynamictextlib.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.app.dynamictextlib.animations.AnimationCallback
import com.app.dynamictextlib.animations.DynamicTextAnimator

/**
 * Draws the text of a DynamicTextAnimator, redrawing on each of its frames. With drawCenter the
 * text's layout is centred in the view, otherwise it is drawn from the top left.
 */
class StaticLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), AnimationCallback {
    private var manager: DynamicTextAnimator? = null
    private var drawCenter = true

    fun setDynamicManager(manager: DynamicTextAnimator) {
        this.manager = manager
        invalidate()
    }

    fun setDrawCenter(center: Boolean) {
        // Takes effect on the next draw; no redraw is requested here.
        drawCenter = center
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until setDynamicManager has been called.
        val manager = manager ?: return
        val layout = manager.getLayout()
        canvas.save()
        if (drawCenter && layout != null) {
            // A 1080 px wide view with an 800 px wide layout shifts right by 140 px; a layout
            // wider than the view gives a negative shift.
            canvas.translate((width - layout.width) * 0.5f, (height - layout.height) * 0.5f)
        }
        manager.draw(canvas)
        canvas.restore()
    }

    override fun onRedraw() {
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate()
    }

    override fun onCancel() {
        postInvalidate()
    }
}
