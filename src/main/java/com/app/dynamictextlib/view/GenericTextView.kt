/*
 * An editable text view that, when previewList is set, replaces normal EditText drawing with
 * staged drawing driven by animatorManager. onDraw picks a routine by animatorStage: ENTER and OUT
 * draw each word item from the animator, scaled and optionally clipped per character index, EDIT
 * draws the animator background and then the regular text, and CONTINUOUS draws nothing. Until the
 * animator reports ready, onDraw only starts it and skips the frame. wholePaint is the view's own
 * TextPaint, so any alpha set while drawing a stage stays on the paint that normal text drawing
 * also uses.
 */
package com.app.dynamictextlib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.app.dynamictextlib.animations.AnimatorStageType
import com.app.dynamictextlib.animations.DynamicTextAnimator
import com.app.dynamictextlib.DynamicTextLib.Logger

class GenericTextView : AppCompatEditText {

    var defaultTextSiz = 0f
    val LOG_TAG = "GenericTextView"
    var animatorManager: DynamicTextAnimator? = null
    var lineSpaceHeight: Float = 0.toFloat()
    var previewList = false
    /**
     * Only matters while previewList is true; it then picks the drawing branch in onDraw.
     */
    var animatorStage: AnimatorStageType = AnimatorStageType.EDIT
    var wholePaint: TextPaint = paint
    /**
     * A separate paint, so the cover rectangles never alter the text paint.
     */
    var bgPaint: TextPaint = TextPaint()

    var templateWidth: Float = 200f
    var templateHeight: Float = 600f

    var beingDrawText: String = ""
    var lastPlayText: String = ""

    /**
     * Delegates with no attributes and style 0, so all setup lives in the three-argument
     * constructor.
     */
    constructor(context: Context) : this(context, null, 0) {
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Makes the field multi-line without horizontal scrolling or font padding, then attaches focus
     * and text-change listeners that are handed this view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        isSingleLine = false
        isHorizontalScrollBarEnabled = false
        setHorizontallyScrolling(false)
        includeFontPadding = false

        onFocusChangeListener = FocusChangeListener(this)
        addTextChangedListener(TextChangeListener(this))
    }

    /**
     * onDraw calls this only in the ENTER stage. It first prepares the canvas: either it draws the
     * background and makes every char, word and line item fully opaque, or it covers rectangles
     * from outClipRects. It then rotates the canvas if needed and draws every word item under the
     * scale of the character item whose position equals the word's index.
     */
    fun drawEnterStage(canvas: Canvas) {
        animatorManager?.let { animatorManager ->

            when (animatorStage) {
                AnimatorStageType.EDIT -> {
                    animatorManager.drawBackground(canvas)

                    for (charItem in animatorManager.charItems) {
                        // 255 is the top of the 0–255 paint alpha range, so edit mode shows the
                        // text fully opaque.
                        charItem.alpha = 255
                    }

                    for (wordItem in animatorManager.wordItems) {
                        wordItem.alpha = 255
                    }

                    for (lineItem in animatorManager.lineItems) {
                        lineItem.alpha = 255
                    }
                }
                else -> {
                    if (animatorManager.outClipRects.isNotEmpty()) { // out后的文字颜色设为背景颜色
                        animatorManager.charItems.forEachIndexed { i, _ ->
                            if (animatorManager.outClipRects.containsKey(i)) {
                                canvas.save()
                                canvas.drawRect(animatorManager.outClipRects[i]!!, bgPaint)
                                canvas.restore()
                            }
                        }
                    }
                }
            }


            // The rotation runs after the cover rectangles, so those stay unrotated. It is applied
            // about minPoint and is not wrapped in save/restore, so the rest of this method draws
            // rotated.
            if (animatorManager.isRotated) {
                canvas.rotate(
                    -animatorManager.rotation,
                    animatorManager.minPoint.x.toFloat(),
                    animatorManager.minPoint.y.toFloat()
                )
            }

            if (animatorManager.enterClipRects.isNotEmpty() && animatorStage == AnimatorStageType.ENTER) {
                // Only indices that have a clip rect are drawn; with keys {0, 2}, characters 0 and
                // 2 are drawn inside their rects and character 1 is only logged.
                animatorManager.charItems.forEachIndexed { i, item ->
                    if (animatorManager.enterClipRects.containsKey(i)) {
                        canvas.save()
                        canvas.clipRect(animatorManager.enterClipRects[i]!!)
                        canvas.scale(item.scaleX, item.scaleY, item.pivotX, item.pivotY)
                        // Words are matched to the character loop by index, so a word whose index
                        // has no char item is never drawn here.
                        animatorManager.wordItems.forEach {
                            if (it.index == i) {
                                wholePaint.alpha = it.alpha
                                canvas.drawText(
                                    it.text,
                                    0,
                                    it.text.length,
                                    it.x,
                                    it.y,
                                    wholePaint
                                )
                            }
                        }
                        // Restoring per character keeps one character's clip and scale from
                        // carrying over to the next.
                        canvas.restore()
                    } else {
                        Logger.log(LOG_TAG, "draw enter no clip:$i")
                    }
                }
            } else {
                animatorManager.charItems.forEachIndexed { i, item ->
                    canvas.save()
                    canvas.scale(item.scaleX, item.scaleY, item.pivotX, item.pivotY)
                    animatorManager.wordItems.forEach {
                        if (it.index == i) {
                            wholePaint.alpha = it.alpha
                            canvas.drawText(
                                it.text,
                                0,
                                it.text.length,
                                it.x,
                                it.y,
                                wholePaint
                            )
                        }
                    }
                    canvas.restore()
                }
            }


        }
    }

    /**
     * Covers rectangles from exitRectsB, then rotates. When exitRects is non-empty, each character
     * index that has a rect is drawn clipped to it. Otherwise every word item is drawn scaled
     * about the view centre.
     */
    fun drawOutStage(canvas: Canvas) {

        animatorManager?.let { animatorManager ->
            // cover the exited characters with the background paint
            if (animatorManager.exitRectsB.isNotEmpty()) {
                animatorManager.charItems.forEachIndexed { i, _ ->
                    if (animatorManager.exitRectsB.containsKey(i)) {
                        canvas.save()
                        canvas.drawRect(animatorManager.exitRectsB[i]!!, bgPaint)
                        canvas.restore()
                    }
                }
            }

            if (animatorManager.isRotated) {
                canvas.rotate(
                    -animatorManager.rotation,
                    animatorManager.minPoint.x.toFloat(),
                    animatorManager.minPoint.y.toFloat()
                )
            }
            if (animatorManager.exitRects.isNotEmpty()) {
                animatorManager.charItems.forEachIndexed { i, _ ->
                    if (animatorManager.exitRects.containsKey(i)) {

                        canvas.save()

                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

                        canvas.clipRect(animatorManager.exitRects[i]!!)
                        animatorManager.wordItems.forEach {
                            if (it.index == i) {
                                wholePaint.alpha = it.alpha
                                // Unlike the enter stage, the scale and pivot come from the word
                                // item itself, not from the character item.
                                canvas.scale(it.scaleX, it.scaleY, it.pivotX, it.pivotY)

                                canvas.drawText(
                                    it.text,
                                    0,
                                    it.text.length,
                                    it.x,
                                    it.y,
                                    wholePaint
                                )
                            }
                        }

                        canvas.restore()
                    } else {
                        Logger.log(LOG_TAG, "draw enter no clip:$i")
                    }
                }

            } else {
                // Fallback with no exit rects: every word is drawn, scaled about the view centre,
                // so a 400×200 view scales about (200, 100).
                animatorManager.wordItems.forEach {
                    wholePaint.alpha = it.alpha
                    canvas.save()
                    canvas.scale(it.scaleX, it.scaleY, this.width * 0.5f, this.height * 0.5f)

                    canvas.drawText(it.text, 0, it.text.length, it.x, it.y, wholePaint)
                    canvas.restore()
                }
            }


        }
    }

    fun drawContinuousStage(canvas: Canvas) {
    }

    /**
     * If an animator exists but is not ready, it is started (and for a previewed ENTER stage also
     * started with zero delay), and the frame draws nothing, not even the regular text. With
     * previewList false, every stage falls through to plain EditText drawing.
     */
    override fun onDraw(canvas: Canvas) {

        val animator = animatorManager
        if (null != animator && !animator.isReady()) {
            animator.start()
            if (animatorStage == AnimatorStageType.ENTER && previewList) {
                animator.startWithDelay(0)
            }
            return
        }
        if (previewList) {
            when (animatorStage) {
                AnimatorStageType.ENTER -> {
                    drawEnterStage(canvas)
                }
                AnimatorStageType.CONTINUOUS -> {
                    drawContinuousStage(canvas)
                }
                AnimatorStageType.OUT -> {
                    drawOutStage(canvas)
                }
                AnimatorStageType.EDIT -> {
                    // The background goes down first so the regular text and the edit hook draw
                    // over it.
                    animatorManager?.drawBackground(canvas)
                    super.onDraw(canvas)
                    drawEditStage(canvas)

                }
            }
        } else {
            super.onDraw(canvas)
        }

    }

    /**
     * Empty hook that runs after the regular text in the EDIT preview branch.
     */
    private fun drawEditStage(canvas: Canvas) {

    }

    var controlMatrix = Matrix()

    /**
     * super is not called and false is returned, so EditText's own touch handling is skipped and
     * the event is left for the parent.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        Logger.log(LOG_TAG, "GTV：onTouchEvent")
        return false
    }


}
