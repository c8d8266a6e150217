/*
 * Lays a text out as line, word and character items and animates their position, alpha, scale and
 * clip rects through an enter stage, a hold and an exit stage. The animation can play live on the
 * main looper, or renderBitmap can seek it to a point in time and paint it into a bitmap. The
 * constructor reads MediaTextInfo into the paint, the paddings and the per-track AnimatorInfo
 * lists. setLayout supplies the StaticLayout and calls start(), which builds the items, the ten
 * AnimatorSets, the stage durations, the two driver animators and the background rects, in that
 * order. startWithDelay then starts the enter driver and posts the enter sets to the handler. The
 * listeners write into the shared item and rect state, and draw and renderBitmap read that state
 * back. The dirty flag gates playback: each setter that changes the look clears it, and only
 * start() sets it again.
 */
package com.app.dynamictextlib.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.animation.LinearInterpolator

import com.app.dynamictextlib.DynamicTextLib
import com.app.dynamictextlib.MediaInfo
import com.app.dynamictextlib.MediaTextInfo
import com.app.dynamictextlib.animations.model.AnimatedTextItem
import com.app.dynamictextlib.animations.model.AnimatorInfo
import com.app.dynamictextlib.animations.model.OneDynamicAnimation

import kotlin.math.max

/**
 * The factory methods pass the application context rather than the caller's context. Kotlin runs
 * the property initializers and the init block below in declaration order, so anything init reads
 * must be declared above it.
 */
class DynamicTextAnimator(private val context: Context, val mediaInfo: MediaTextInfo) {
    companion object Factory {
        /** The same object under the default companion name, as Java callers reach it. */
        @JvmField
        val Companion = this

        /**
         * Creates an animator from the media text info loaded for [configPath].
         */
        @JvmStatic
        fun createFromConfig(context: Context, configPath: String): DynamicTextAnimator {
            // Only the application context is kept. The MediaInfo is built here from the config
            // asset, and its mediaTextInfo becomes this animator's mutable settings.
            val app = context.applicationContext
            val info = MediaInfo().loadFromAssets(context, configPath).mediaTextInfo
            return DynamicTextAnimator(app, info)
        }

        fun createFromInfo(context: Context, mediaTextInfo: MediaTextInfo): DynamicTextAnimator {
            val app = context.applicationContext
            return DynamicTextAnimator(app, mediaTextInfo)
        }

        /**
         * A short alias that forwards to createFromConfig. Of the two create overloads, only this
         * one is static for Java.
         */
        @JvmStatic
        fun create(context: Context, configPath: String) = createFromConfig(context, configPath)

        fun create(context: Context, mediaTextInfo: MediaTextInfo) = createFromInfo(context, mediaTextInfo)
    }

    /**
     * These hold the longest duration plus startDelay of each track's infos, as
     * updateEnterDuration and updateExitDuration compute it. A track missing from the config keeps
     * its last value, which starts at 0.
     */
    private var enterCharDuration: Long = 0
    private var enterLineDuration: Long = 0
    private var enterWordDuration: Long = 0
    private var enterBackgroundDuration: Long = 0
    private var enterWholeDuration: Long = 0
    private var exitCharDuration: Long = 0
    private var exitLineDuration: Long = 0
    private var exitWordDuration: Long = 0
    private var exitBackgroundDuration: Long = 0
    private var exitWholeDuration: Long = 0
    /**
     * These driver animators run from 0 to 1 over the whole enter or exit stage. Each is created
     * once by ensureEnterAnimator or ensureExitAnimator, and only its duration changes on later
     * start() calls.
     */
    private var enterAnimator: ValueAnimator? = null
    private var exitAnimator: ValueAnimator? = null
    private var startDelay: Long = 0
    /**
     * When this is true, startWithDelay starts only the enter driver and does not post any of the
     * enter sets.
     */
    var isReversed = false
    /**
     * These are per-item stagger steps. computeMaxDuration multiplies each one by the item count
     * of its track to find how late the last item of that track finishes.
     */
    private var enterLineInterval: Long = 0
    private var enterWordInterval: Long = 0
    private var enterCharInterval: Long = 0
    private var enterBackgroundInterval: Long = 0
    private var exitWholeInterval: Long = 0
    private var exitLineInterval: Long = 0
    private var exitWordInterval: Long = 0
    private var exitCharInterval: Long = 0
    private var exitBackgroundInterval: Long = 0
    private var isRotationEnabled = false
    /**
     * Set only by setLayout. buildLineItems yields no items while it is null, and
     * computeTranslateOffset dereferences it with !!, so translate animators need a layout before
     * start().
     */
    private var layout: StaticLayout? = null
    private var rotationDegrees: Float = 0.toFloat()
    private var enter: OneDynamicAnimation? = null
    private var exit: OneDynamicAnimation? = null
    private var paddingLeft = 0f
    private var paddingTop = 0f
    private var paddingRight = 0f
    private var paddingBottom = 0f
    /**
     * Exit lists stay null when the config has no such track, and buildAnimatorSets then leaves
     * the matching exit set empty. Enter lists start as empty lists instead.
     */
    private var exitWholeInfos: List<AnimatorInfo>? = null
    private var exitLineInfos: List<AnimatorInfo>? = null
    private var exitWordInfos: List<AnimatorInfo>? = null
    private var exitCharInfos: List<AnimatorInfo>? = null
    private var exitBackgroundInfos: List<AnimatorInfo>? = null
    private var enterDuration: Long = 0
    private var exitDuration: Long = 0
    /**
     * Both are made lazily on the first renderBitmap call at the size given then, and they are
     * reused afterwards. Width and height passed on later calls are not applied.
     */
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    var callback: AnimationCallback? = null
    /**
     * The total playback time the caller asks for. computeRemainingDelay turns it into the hold
     * between the enter and exit stages.
     */
    private var delayOverride: Long = 0
    private var playing = false
    /**
     * True only between a start() call and the next setter that changes the look. startWithDelay
     * does nothing while it is false.
     */
    private var dirty: Boolean = false
    val tag: String = "DynamicAnimatorManager"
    /**
     * The lead time before the enter stage starts. startWithDelay overwrites it with its delay
     * argument, and renderBitmap returns null for any time up to it.
     */
    private var defaultDuration: Long = 1000L
    private var enterWholeInfos: List<AnimatorInfo> = mutableListOf()
    private var enterLineInfos: List<AnimatorInfo> = mutableListOf()
    private var enterWordInfos: List<AnimatorInfo> = mutableListOf()
    private var enterCharInfos: List<AnimatorInfo> = mutableListOf()
    private var enterBackgroundInfos: List<AnimatorInfo> = mutableListOf()
    /**
     * Rebuilt by start(), by every kerning tick and by cancel() when spacing is restored. After a
     * shuffle, list order is no longer reading order, but charIndex and lineIndex on each item
     * keep their values.
     */
    var charItems: MutableList<AnimatedTextItem> = mutableListOf()
    var lineItems: MutableList<AnimatedTextItem> = mutableListOf()
    var wordItems: MutableList<AnimatedTextItem> = mutableListOf()
    /**
     * All ten sets are replaced with new instances on each buildAnimatorSets call. The public
     * getters hand out whichever instance is current at the moment of the call.
     */
    private var lineEnterSet = AnimatorSet()
    private var wordEnterSet = AnimatorSet()
    private var charEnterSet = AnimatorSet()
    private var backgroundEnterSet = AnimatorSet()
    private var wholeEnterSet = AnimatorSet()
    private var lineExitSet = AnimatorSet()
    private var wordExitSet = AnimatorSet()
    private var charExitSet = AnimatorSet()
    private var backgroundExitSet = AnimatorSet()
    private var wholeExitSet = AnimatorSet()
    /**
     * Keyed by line index. When this map is non-empty during the ENTER stage, draw clips each line
     * to its rect and does not draw lines that have no entry.
     */
    val enterClipRects = mutableMapOf<Int, Rect>()
    /**
     * Written by enter-stage background animators with one padded rect per index. Both draw paths
     * fill these rects with the background paint before the text is drawn.
     */
    val outClipRects = mutableMapOf<Int, Rect>()
    /**
     * Static padded boxes per line built by buildClipRects. drawBackground paints them in EDIT
     * mode, and maxWidth measures them.
     */
    private val backgroundRects = mutableMapOf<Int, Rect>()
    /**
     * Exit-stage rect maps. createBackgroundAnimator writes exitRectsB, and startWithDelay clears
     * both maps before each run.
     */
    val exitRects = mutableMapOf<Int, Rect>()
    val exitRectsB = mutableMapOf<Int, Rect>()
    private var enabled = true
    /**
     * The rotation pivot. It starts at large values so that the first glyph of any line is
     * smaller, and it only moves left or up, across rebuilds as well.
     */
    val minPoint = Point(99999, 99999)
    /**
     * Replaced by setMatrix and applied to the offscreen canvas on every renderBitmap call.
     */
    private var matrix = Matrix()
    /**
     * Bound to the main looper. The stage runnables and the posted set starts run on it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The spacing cancel() restores after a kerning animation has changed textPaint.letterSpacing.
     */
    private var baseLetterSpacing: Float = mediaInfo.letterSpacing
    /**
     * The background fill. Its color is parsed only when backgroundColor has exactly 7 characters,
     * as in "#RRGGBB".
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val text: String = mediaInfo.text
    val colorHex: String = mediaInfo.textColor
    private val strokeWidthRatio: Float = mediaInfo.strokeWidthRatio
    var alignment: String get() = mediaInfo.alignment
        set(value) { mediaInfo.alignment = value }
    private val defaultRotation: Float = mediaInfo.rotation
    var letterSpacing: Float = mediaInfo.letterSpacing
    private var animationType = AnimatorStageType.EDIT
    /**
     * isKnownFont matches the font name against these entries by substring to choose between the
     * .otf and .ttf file.
     */
    private val fontNames: MutableList<String> =
        mutableListOf("Rembank", "Quentin", "Fragment Core", "Typewriter_Condensed_Demi", "Perforama", "SumkinfreetypeMRfrukta2010", "Underdog", "ComicNeueAngular", "Langdon", "Nickainley", "OstrichSansInline-Regular", "Sumkin typeface")
    /**
     * This must be initialised before textPaint, because createTextPaint reads textSize and
     * letterSpacing.
     */
    private val textSize: Float = computeTextSize()
    private val fontPath: String
    val textPaint: TextPaint

    /**
     * The ascent is negative, so descent minus ascent is the full glyph height. For example, an
     * ascent of -40 and a descent of 10 give 50. This height is the unit computePaddings scales
     * by.
     */
    private val fontHeight: Float get() {
        val pfm = textPaint.fontMetrics
        return pfm.descent - pfm.ascent
    }

    /**
     * The font path repeats the rule in createTextPaint. textPaint must exist before reload(),
     * because computePaddings reads fontHeight from it.
     */
    init {
        val font = if (isKnownFont(mediaInfo.fontName)) "typeface.otf" else "typeface.ttf"
        fontPath = "font/" + mediaInfo.fontName + "/" + font
        textPaint = createTextPaint()
        val backgroundColor = mediaInfo.backgroundColor
        // Any other length, including null, keeps the Paint default color.
        if (backgroundColor != null && backgroundColor.length == 7) {
            paint.color = Color.parseColor(backgroundColor)
        }
        reload()
    }

    // Starts the exit stage once the hold after the enter stage has passed
    val startRunnable = Runnable {
        // The stage switches to OUT before the exit driver starts, so draw stops clipping to
        // enterClipRects for the exit.
        animationType = AnimatorStageType.OUT
        exitAnimator?.apply { startDelay = computeRemainingDelay(); start() }
    }
    // Plays the whole animation again after the exit stage
    val endRunnable = Runnable { replay() }

    /**
     * For every track present in the enter config, this takes the longest span, then combines the
     * tracks with their intervals. computeMaxDuration reads the current item counts, so this must
     * run after rebuildItems, as it does in start().
     */
    private fun updateEnterDuration() {
        enter?.let { animation ->
            animation.charAnimations?.let {
                enterCharDuration = longestSpan(it)
            }
            animation.lineAnimations?.let {
                enterLineDuration = longestSpan(it)
            }
            animation.wordAnimations?.let {
                enterWordDuration = longestSpan(it)
            }
            animation.backgroundAnimations?.let {
                enterBackgroundDuration = longestSpan(it)
            }
            animation.wholeAnimations?.let {
                enterWholeDuration = longestSpan(it)
            }
            enterDuration = computeMaxDuration(enterLineDuration, enterWordDuration, enterCharDuration, enterBackgroundDuration,
                enterLineInterval, enterWordInterval, enterCharInterval, enterBackgroundInterval, enterWholeDuration)
            DynamicTextLib.Logger.log(tag, "enterGlobalDuration: $enterDuration")
        }
    }

    /**
     * This mirrors updateEnterDuration for the exit config, without logging.
     */
    private fun updateExitDuration() {
        exit?.let { animation ->
            animation.charAnimations?.let {
                exitCharDuration = longestSpan(it)
            }
            animation.lineAnimations?.let {
                exitLineDuration = longestSpan(it)
            }
            animation.wordAnimations?.let {
                exitWordDuration = longestSpan(it)
            }
            animation.backgroundAnimations?.let {
                exitBackgroundDuration = longestSpan(it)
            }
            animation.wholeAnimations?.let {
                exitWholeDuration = longestSpan(it)
            }
            exitDuration = computeMaxDuration(exitLineDuration, exitWordDuration, exitCharDuration, exitBackgroundDuration,
                exitLineInterval, exitWordInterval, exitCharInterval, exitBackgroundInterval, exitWholeDuration)
        }
    }

    /**
     * Splits every line into one item per character. Each character's x is the line's x plus the
     * measured width of the prefix before it, so letter spacing and kerning between glyphs are
     * included. wordIndex rises at each space and at each new line, so a space shares the index of
     * the word after it. "ab cd" gives 0,0,1,1,1, and the next line starts at 2, matching
     * splitWordItems.
     */
    private fun buildCharItems(): MutableList<AnimatedTextItem> {
        val newItems = mutableListOf<AnimatedTextItem>()
        var wordIndex = 0
        var charIndex = 0
        for ((index, item) in lineItems.withIndex()) {
            val text: String = item.text
            val lineX: Float = item.x
            val lineY: Float = item.y
            // A new line always starts a new word, even when the previous line did not end in a
            // space.
            if (index > 0) {
                wordIndex += 1
            }
            var prefix = ""
            for (letterIndex in 0 until text.length) {
                val letter = text[letterIndex].toString()
                if (letter == " ") {
                    wordIndex += 1
                }
                // Measuring the whole prefix, rather than summing single glyph widths, keeps
                // character positions the same as a single drawText of the line.
                val charX: Float = lineX + textPaint.measureText(prefix)
                prefix += letter
                val charItem = AnimatedTextItem(charX, lineY, letter, charIndex, index, false, charX, lineY, AnimatorContentType.ALPHABET)
                charItem.wordIndex = wordIndex
                charItem.left = charX
                charItem.top = item.top
                // The right edge uses the glyph's own width, so a character's item box does not
                // include the letter spacing after it.
                charItem.right = charX + textPaint.measureText(letter)
                charItem.bottom = item.bottom
                charItem.alpha = item.alpha
                charItem.baseline = item.baseline
                newItems.add(charItem)
                charIndex += 1
                // The first glyph of each line is the candidate rotation pivot
                if (letterIndex == 0 && minPoint.x > charItem.x) {
                    minPoint.x = charItem.x.toInt()
                    minPoint.y = charItem.y.toInt()
                }
            }
        }
        return newItems
    }

    private fun updateDurations() {
        updateEnterDuration()
        updateExitDuration()
    }

    /**
     * Builds one item per layout line. y is the baseline from getLineBounds, and x depends on
     * alignment. "left" uses the layout's line left plus paddingLeft, "center" centres the
     * measured width, and anything else sets it flush right. In a 400 px layout, a 100 px line
     * gets x 150 when centred and 300 otherwise.
     */
    private fun buildLineItems(): MutableList<AnimatedTextItem> {
        val newItems = mutableListOf<AnimatedTextItem>()
        layout?.let { layout ->
            val content = layout.text
            val lineCount = layout.lineCount
            for (lineIndex in 0 until lineCount) {
                val bounds = Rect()
                // getLineBounds returns the baseline y of the line and fills bounds as a side
                // effect.
                val baseY = layout.getLineBounds(lineIndex, bounds).toFloat()
                val lineStart = layout.getLineStart(lineIndex)
                layout.getLineBounds(lineIndex, bounds)
                val lineLeft = layout.getLineLeft(lineIndex)
                // The range from getLineStart to getLineEnd includes any newline or space at the
                // break. That character is measured and split into items like the rest.
                val lineText = content.subSequence(lineStart, layout.getLineEnd(lineIndex)).toString()
                val lineX = if (mediaInfo.alignment == "left") {
                    lineLeft + paddingLeft
                } else if (mediaInfo.alignment == "center") {
                    (layout.width - measureTextWidth(lineText)) * 0.5f
                } else {
                    layout.width - measureTextWidth(lineText)
                }
                val lineItem = AnimatedTextItem(lineX, baseY, lineText, lineIndex, 0, false, lineX, baseY, AnimatorContentType.LINE)
                lineItem.left = lineX
                lineItem.top = layout.getLineTop(lineIndex).toFloat()
                lineItem.right = lineX + measureTextWidth(lineText)
                lineItem.bottom = layout.getLineBottom(lineIndex).toFloat()
                // mediaInfo.alpha is a 0 to 1 ratio that toAlpha turns into 0 to 255.
                lineItem.alpha = toAlpha(mediaInfo.alpha)
                lineItem.baseline = baseY
                lineItem.gravity = gravityFromAlign(mediaInfo.alignment)
                newItems.add(lineItem)
            }
        }
        return newItems
    }

    /**
     * Lines come first because words and characters are both derived from lineItems.
     */
    private fun rebuildItems() {
        lineItems = buildLineItems()
        wordItems = splitWordItems()
        charItems = buildCharItems()
    }

    // Hold time between the enter and exit stages; 1500 ms when unset or too short
    private fun computeRemainingDelay(): Long {
        // delayOverride is treated as the whole timeline. With an override of 5000, a lead of
        // 1000, enter of 1200 and exit of 800, the hold is 2000. An override of 3000 would go
        // negative, so the hold falls back to 1500, which is also what an override of 0 gives.
        return if (delayOverride != 0L) if ((delayOverride - defaultDuration - enterDuration - exitDuration) < 0) 1500L else delayOverride - defaultDuration - enterDuration - exitDuration else 1500L
    }

    /**
     * Splits each line on single spaces. A word's x is the line x plus paddingLeft plus the width
     * of the earlier words, each followed by one space. Consecutive spaces produce empty words of
     * zero width. wordIndex runs across all lines, and lineIndex restarts for each line.
     */
    private fun splitWordItems(): MutableList<AnimatedTextItem> {
        val newItems = mutableListOf<AnimatedTextItem>()
        var wordIndex = 0
        var lineIndex = 0
        for (item in lineItems) {
            val text: String = item.text
            val startX = item.x + paddingLeft
            val y: Float = item.y
            var prefix = ""
            for (word in text.split(" ")) {
                val wordWidth = textPaint.measureText(word)
                val wordX = startX + textPaint.measureText(prefix)
                prefix += word + " "
                val wordItem = AnimatedTextItem(wordX, y, word, wordIndex, lineIndex, false, wordX, y, AnimatorContentType.WORD)
                wordItem.left = wordX
                wordItem.top = item.top
                wordItem.right = wordX + wordWidth
                wordItem.bottom = y
                wordItem.alpha = item.alpha
                wordItem.baseline = item.baseline
                newItems.add(wordItem)
                wordIndex += 1
            }
            lineIndex += 1
        }
        return newItems
    }

    /**
     * Each padding is a ratio of the glyph height. A height of 50 and a ratio of 0.2 give 10 px.
     */
    private fun computePaddings() {
        this.paddingLeft = fontHeight * this.mediaInfo.paddingLeftRatio
        this.paddingRight = this.mediaInfo.paddingRightRatio * fontHeight
        this.paddingBottom = this.mediaInfo.paddingBottomRatio * fontHeight
        this.paddingTop = this.mediaInfo.paddingTopRatio * fontHeight
    }

    /**
     * Runs only when enter background animations exist, and otherwise leaves the previous rects in
     * place. Every line gets a map entry, and empty lines keep a zero rect so that indices stay
     * aligned with lineItems.
     */
    private fun buildClipRects() {
        if (enterBackgroundInfos.isNotEmpty()) {
            backgroundRects.clear()
            var index = 0
            for (item in lineItems) {
                val clipRect = Rect(0, 0, 0, 0)
                backgroundRects[index] = clipRect
                if (item.text.length > 0) {
                    clipRect.left = (item.left - paddingLeft).toInt()
                    clipRect.top = (item.top - paddingTop).toInt()
                    clipRect.right = (item.right + paddingRight).toInt()
                    clipRect.bottom = (item.bottom + paddingBottom).toInt()
                }
                index += 1
            }
        }
    }

    /**
     * The listeners are attached only once, when the driver is first made. The duration is
     * refreshed on every call because start() recomputes enterDuration.
     */
    private fun ensureEnterAnimator() {
        if (enterAnimator == null) {
            enterAnimator = ValueAnimator.ofFloat(0f, 1F)
            enterAnimator?.apply {
                interpolator = LinearInterpolator()
                duration = enterDuration
                addUpdateListener(RedrawUpdateListener(this@DynamicTextAnimator))
                addListener(EnterAnimatorListener(this@DynamicTextAnimator))
            }
        }
        enterAnimator?.apply { duration = enterDuration }
    }

    // Puts a short placeholder animator in front of the list below API 24
    private fun addEmptyAnimatorIfNeeded(animators: MutableList<ValueAnimator>): MutableList<ValueAnimator> {
        // VERSION_CODES.N is API 24. Below it, every set gets a 10 ms child first, so even an
        // empty track has at least one animator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val emptyAnimator = ValueAnimator.ofFloat(0f, 1f)
            emptyAnimator.duration = 10L
            emptyAnimator.startDelay = 0L
            animators.add(0, emptyAnimator)
        }
        return animators
    }

    /**
     * Same pattern as ensureEnterAnimator, with the exit listener and exitDuration.
     */
    private fun ensureExitAnimator() {
        if (exitAnimator == null) {
            exitAnimator = ValueAnimator.ofFloat(0f, 1F)
            exitAnimator?.apply {
                interpolator = LinearInterpolator()
                duration = exitDuration
                addUpdateListener(RedrawUpdateListener(this@DynamicTextAnimator))
                addListener(OutAnimatorListener(this@DynamicTextAnimator))
            }
        }
        exitAnimator?.apply { duration = exitDuration }
    }

    private fun buildAnimatorSets() {
        // The sets are recreated rather than cleared. The old instances are not cancelled here, so
        // cancel() must have run on them before this if they were playing.
        lineEnterSet = AnimatorSet()
        wordEnterSet = AnimatorSet()
        charEnterSet = AnimatorSet()
        backgroundEnterSet = AnimatorSet()
        wholeEnterSet = AnimatorSet()
        lineExitSet = AnimatorSet()
        wordExitSet = AnimatorSet()
        charExitSet = AnimatorSet()
        backgroundExitSet = AnimatorSet()
        wholeExitSet = AnimatorSet()
        // Each set is paired with one track: lines with lineEnterSet, words with wordEnterSet,
        // chars with charEnterSet, background with backgroundEnterSet, and whole-text infos over
        // chars with wholeEnterSet. The seeking and cancel code depends on this pairing.
        lineEnterSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(lineItems, enterLineInfos, AnimatorStageType.ENTER)) as Collection<Animator>)
        wordEnterSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(wordItems, enterWordInfos, AnimatorStageType.ENTER)) as Collection<Animator>)
        charEnterSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(charItems, enterCharInfos, AnimatorStageType.ENTER)) as Collection<Animator>)
        backgroundEnterSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(lineItems, enterBackgroundInfos, AnimatorStageType.ENTER)) as Collection<Animator>)
        // The unchecked cast is harmless, because each ValueAnimator is an Animator and Kotlin's
        // Collection is covariant.
        wholeEnterSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(charItems, enterWholeInfos, AnimatorStageType.ENTER)) as Collection<Animator>)

        // With no exit config for a track, its set stays a fresh AnimatorSet with no children, and
        // seeking or jumping over it does nothing.
        exitLineInfos?.let {
            lineExitSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(lineItems, it, AnimatorStageType.OUT)) as Collection<Animator>)
        }
        exitWordInfos?.let {
            wordExitSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(wordItems, it, AnimatorStageType.OUT)) as Collection<Animator>)
        }
        exitCharInfos?.let {
            charExitSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(charItems, it, AnimatorStageType.OUT)) as Collection<Animator>)
        }
        exitBackgroundInfos?.let {
            backgroundExitSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(lineItems, it, AnimatorStageType.OUT)) as Collection<Animator>)
        }
        // Whole-text exit infos are played on wordExitSet, the same set as word exits. wholeExitSet
        // gets no animators here.
        exitWholeInfos?.let {
            // playTogether adds to the children already in a set, so word and whole-text exits run
            // side by side in wordExitSet.
            wordExitSet.playTogether(addEmptyAnimatorIfNeeded(createAnimators(charItems, it, AnimatorStageType.OUT)) as Collection<Animator>)
        }
    }

    /**
     * Builds the paint from mediaInfo. The color is accepted with or without a leading "#", and
     * letter spacing is applied only on API 21 and up. Stroke width is textSize times strokeScale,
     * and a shadow with radius 5 is added only for a positive offset. An unmatched paintStyle
     * keeps Paint's default FILL. Align.LEFT is used because every item supplies its own left x.
     */
    private fun createTextPaint(): TextPaint {
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize
        val font = if (isKnownFont(mediaInfo.fontName)) "typeface.otf" else "typeface.ttf"
        val path = "font/" + mediaInfo.fontName + "/" + font
        // A font missing from the assets falls back to the default typeface
        val tf = try { Typeface.createFromAsset(context.assets, path) } catch (e: RuntimeException) { Typeface.DEFAULT }
        textPaint.typeface = tf
        if (mediaInfo.textColor.startsWith("#")) {
            textPaint.color = Color.parseColor(mediaInfo.textColor)
        } else {
            textPaint.color = Color.parseColor("#" + mediaInfo.textColor)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.letterSpacing = this.letterSpacing
        }
        textPaint.strokeWidth = textSize * mediaInfo.strokeScale
        if (mediaInfo.shadowOffset > 0) {
            textPaint.setShadowLayer(5f, mediaInfo.shadowOffset.toFloat(), mediaInfo.shadowOffset.toFloat(), Color.parseColor(mediaInfo.shadowColor))
        }
        textPaint.textAlign = Paint.Align.LEFT
        val style = mediaInfo.paintStyle
        if (style == PaintStyleType.FILL.typeValue) {
            textPaint.style = Paint.Style.FILL
        } else if (style == PaintStyleType.OUTLINE_FILL.typeValue) {
            textPaint.style = Paint.Style.FILL_AND_STROKE
        } else if (style == PaintStyleType.OUT_FILL.typeValue) {
            textPaint.style = Paint.Style.STROKE
        }
        return textPaint
    }

    /**
     * The size is a fraction of the screen width, so a width of 1080 with a ratio of 0.05 gives 54
     * px. The same config therefore renders at different pixel sizes on different screens.
     */
    private fun computeTextSize(): Float {
        val dm = context.resources.displayMetrics
        return dm.widthPixels * mediaInfo.textSizeRatio.toFloat()
    }

    /**
     * Animation info goes first, then paddings from the font height.
     */
    private fun reload() {
        applyMediaInfo()
        computePaddings()
    }

    /**
     * Returns every item to its laid-out position with the configured alpha before a run. Scale
     * values are left as they are.
     */
    private fun resetItemPositions() {
        for (item in lineItems) {
            item.currentX = item.x
            item.currentY = item.y
            item.alpha = toAlpha(mediaInfo.alpha)
        }
        for (item in wordItems) {
            item.currentX = item.x
            item.currentY = item.y
            item.alpha = toAlpha(mediaInfo.alpha)
        }
        for (item in charItems) {
            item.currentX = item.x
            item.currentY = item.y
            item.alpha = toAlpha(mediaInfo.alpha)
        }
    }

    /**
     * Like resetItemPositions, but with full alpha and unit scale. cancel() uses it to restore the
     * static look.
     */
    fun refreshItems() {
        for (item in lineItems) {
            item.currentX = item.x
            item.currentY = item.y
            item.alpha = 255
            item.scaleY = 1f
            item.scaleX = 1f
        }
        for (item in wordItems) {
            item.currentX = item.x
            item.currentY = item.y
            item.alpha = 255
            item.scaleY = 1f
            item.scaleX = 1f
        }
        for (item in charItems) {
            item.currentX = item.x
            item.currentY = item.y
            item.alpha = 255
            item.scaleY = 1f
            item.scaleX = 1f
        }
    }

    /**
     * These getters return the set instances current at the time of the call. start() replaces
     * them, so a reference held across start() points to a set that is no longer played.
     */
    val exitBackgroundSet get() = backgroundExitSet

    val exitCharSet get() = charExitSet

    val exitLineSet get() = lineExitSet

    val exitWholeSet get() = wholeExitSet

    val exitWordSet get() = wordExitSet

    fun getLayout(): StaticLayout? {
        return layout
    }

    /**
     * Counts only the vertical paddings per "\n" line, not glyph height. With top and bottom
     * padding of 10 each and 3 lines, the result is 60.
     */
    fun computeTotalHeight(): Float {
        val list = mediaInfo.text.split("\n")
        var height = 0f
        if (paddingTop > 0) height += paddingTop
        if (paddingBottom > 0) height += paddingBottom
        height *= list.size
        return height
    }

    /**
     * The same total that renderBitmap maps timePercent onto. A lead of 1000, enter of 1200, hold
     * of 1500 and exit of 800 give 4500.
     */
    fun getTotalDuration(): Long {
        return defaultDuration + enterDuration + computeRemainingDelay() + exitDuration
    }

    /**
     * The order matters. Items come first, then an optional shuffle, then the sets.
     * createAnimators uses list position for the (index+1)*interval delay, so shuffled characters
     * appear in random order. Durations need the item counts, the drivers need the durations, and
     * the rects need lineItems. Setting dirty lets startWithDelay proceed.
     */
    fun start() {
        dirty = true
        rebuildItems()
        val animation = mediaInfo.enterAnimation
        if (animation != null && animation.isShuffle) {
            charItems.shuffle()
        }
        buildAnimatorSets()
        updateDurations()
        ensureEnterAnimator()
        ensureExitAnimator()
        buildClipRects()
    }

    /**
     * rotationDegrees is copied only when rotation is on, and otherwise keeps its previous value.
     */
    fun applyMediaInfo() {
        isRotationEnabled = mediaInfo.isRotate
        if (isRotationEnabled) {
            rotationDegrees = mediaInfo.rotation
        }
        applyEnterAnimation(mediaInfo)
        applyExitAnimation(mediaInfo)
    }

    val isEnabled get() = enabled

    /**
     * Reports the dirty flag, so it is true once start() has run and no look-changing setter has
     * run since.
     */
    fun isReady(): Boolean {
        return dirty
    }

    val isPlaying get() = playing

    /**
     * Replays with the current defaultDuration as the lead time.
     */
    fun replay() {
        startWithDelay(defaultDuration)
    }

    /**
     * Removes the pending stage runnables and cancels whatever is started, then returns to EDIT
     * with full-alpha items. startWithDelay calls this too, so callback.onCancel also fires at the
     * beginning of every run.
     */
    fun cancel() {
        playing = false
        handler.removeCallbacks(startRunnable)
        handler.removeCallbacks(endRunnable)
        enterAnimator?.let { if (it.isStarted) it.cancel() }
        exitAnimator?.let { if (it.isStarted) it.cancel() }
        if (lineExitSet.isStarted) lineExitSet.cancel()
        if (wordExitSet.isStarted) wordExitSet.cancel()
        if (charExitSet.isStarted) charExitSet.cancel()
        if (wholeExitSet.isStarted) wholeExitSet.cancel()
        if (backgroundExitSet.isStarted) backgroundExitSet.cancel()
        if (lineEnterSet.isStarted) lineEnterSet.cancel()
        if (wordEnterSet.isStarted) wordEnterSet.cancel()
        if (charEnterSet.isStarted) charEnterSet.cancel()
        if (wholeEnterSet.isStarted) wholeEnterSet.cancel()
        if (backgroundEnterSet.isStarted) backgroundEnterSet.cancel()
        // Restore the base letter spacing a kerning animation may have changed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The rebuild happens only when kerning left the spacing different, because item
            // positions depend on it.
            if (textPaint.letterSpacing != baseLetterSpacing) {
                textPaint.letterSpacing = baseLetterSpacing
                rebuildItems()
            }
        }
        // EDIT makes draw paint the static background and force full alpha.
        animationType = AnimatorStageType.EDIT
        refreshItems()
        callback?.onCancel()
    }

    val enterBackgroundSet get() = backgroundEnterSet

    val rotation get() = rotationDegrees

    val enterCharSet get() = charEnterSet

    val isRotated get() = isRotationEnabled

    val enterLineSet get() = lineEnterSet

    val enterWholeSet get() = wholeEnterSet

    val enterWordSet get() = wordEnterSet

    /**
     * Clears dirty, so the next startWithDelay waits for start(). Below API 21 nothing changes,
     * including dirty.
     */
    fun setLetterSpacingBase(spacing: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            baseLetterSpacing = spacing
            dirty = false
            textPaint.letterSpacing = spacing
        }
    }

    fun getStrokeWidthRatio(): Float {
        return strokeWidthRatio
    }

    // The line spacing multiplier the callers lay the text out with
    val lineSpacing: Float get() = mediaInfo.lineSpacing

    /**
     * This only stores the value. The caller builds the StaticLayout and passes it to setLayout.
     */
    fun setLineSpacing(spacing: Float) {
        mediaInfo.lineSpacing = spacing
        dirty = false
    }

    fun applyLetterSpacing(spacing: Float) = setLetterSpacingBase(spacing)

    // Drops the pending stage runnables of this animator
    fun cancelCallbacks() {
        // The handler belongs to this instance, so the null token removes the runnables and the
        // posted set starts of this animator only.
        handler.removeCallbacksAndMessages(null)
    }

    // Ends the animation for good, as when its text is removed
    fun stop() {
        cancel()
        cancelCallbacks()
    }

    /**
     * Captured once from mediaInfo at construction. It is not linked to rotationDegrees.
     */
    fun getDefaultRotation(): Float {
        return defaultRotation
    }

    fun getDefaultDuration(): Long {
        return defaultDuration
    }

    /**
     * With background rects, this is the widest rect, which already includes padding. Otherwise it
     * is the widest "\n" line plus horizontal padding. Lines of 200 and 300 px with 10 px padding
     * on each side give 320.
     */
    val maxWidth: Float get() {
        val list = mediaInfo.text.split("\n")
        var maxWidth = 0f
        if (backgroundRects.isNotEmpty()) {
            for (entry in backgroundRects.entries) {
                val width = entry.value.width().toFloat()
                if (width > maxWidth) {
                    maxWidth = width
                }
            }
        } else {
            for (line in list) {
                val width = textPaint.measureText(line)
                if (width > maxWidth) {
                    maxWidth = width
                }
            }
            maxWidth += paddingLeft + paddingRight
        }
        return maxWidth
    }

    fun getTextSize(): Float {
        return textSize
    }

    /**
     * This is a substring test, so any font name that contains a list entry counts.
     */
    private fun isKnownFont(name: String): Boolean {
        var result = false
        for (key in fontNames) {
            if (name.contains(key)) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * Changes the lead time that renderBitmap and getTotalDuration use. startWithDelay overwrites
     * it.
     */
    fun setDefaultDuration(duration: Long) {
        defaultDuration = duration
    }

    fun getFontPath(): String {
        return fontPath
    }

    /**
     * Exposed so code outside this class can mark the end of playback. startWithDelay refuses to
     * start while this is true.
     */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    /**
     * The renderBitmap counterpart of draw. It does not check animationType: it always fills
     * outClipRects and clips whenever enterClipRects has entries. Each line pass draws only the
     * characters whose lineIndex matches, so the cost is lines times characters.
     */
    private fun drawItems(canvas: Canvas) {
        var lineIndex = 0
        if (outClipRects.isNotEmpty()) {
            for (rectIndex in lineItems.indices) {
                if (outClipRects.containsKey(rectIndex)) {
                    canvas.save()
                    val rect = outClipRects[rectIndex]
                    canvas.drawRect(rect!!, paint)
                    canvas.restore()
                }
            }
        }
        if (isRotationEnabled) {
            // The negative angle rotates counter-clockwise around the first glyph found by
            // buildCharItems.
            canvas.rotate(-rotationDegrees, minPoint.x.toFloat(), minPoint.y.toFloat())
        }
        if (enterClipRects.isNotEmpty()) {
            for (item in lineItems) {
                if (enterClipRects.containsKey(lineIndex)) {
                    canvas.save()
                    val rect = enterClipRects[lineIndex]
                    canvas.clipRect(rect!!)
                    // The line's scale and pivot apply to all of its characters, so line-level
                    // scale animators resize whole lines.
                    canvas.scale(item.scaleX, item.scaleY, item.pivotX, item.pivotY)
                    for (charItem in charItems) {
                        if (charItem.lineIndex == lineIndex) {
                            // textPaint is shared, so it keeps the alpha of the last drawn
                            // character after this loop.
                            textPaint.alpha = charItem.alpha
                            canvas.drawText(charItem.text, 0, charItem.text.length, charItem.currentX, charItem.currentY, textPaint)
                        }
                    }
                    canvas.restore()
                } else {
                    DynamicTextLib.Logger.log(tag, "draw enter no clip:$lineIndex")
                }
                lineIndex += 1
            }
        } else {
            for (item in lineItems) {
                canvas.save()
                canvas.scale(item.scaleX, item.scaleY, item.pivotX, item.pivotY)
                for (charItem in charItems) {
                    if (charItem.lineIndex == lineIndex) {
                        textPaint.alpha = charItem.alpha
                        canvas.drawText(charItem.text, 0, charItem.text.length, charItem.currentX, charItem.currentY, textPaint)
                    }
                }
                canvas.restore()
                lineIndex += 1
            }
        }
    }

    /**
     * Finds the latest end among the infos. Durations of 300 with delay 0 and 200 with delay 250
     * give 450. An empty list gives 0.
     */
    private fun longestSpan(infos: List<AnimatorInfo>): Long {
        var temp = 0L
        for (anim in infos) {
            val v = anim.duration + anim.startDelay
            if (temp < v) {
                temp = v
            }
        }
        return temp
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setDelayOverride(delay: Long) {
        delayOverride = delay
    }

    /**
     * Changes the paint directly. Clearing dirty still blocks startWithDelay until start() runs
     * again.
     */
    fun setTextColor(color: Int) {
        dirty = false
        textPaint.color = color
    }

    /**
     * Anything other than "left" or "right", including "center", maps to ALIGN_CENTER.
     */
    val layoutAlignment: android.text.Layout.Alignment get() {
        return when (mediaInfo.alignment) {
            "left" -> {
                Layout.Alignment.ALIGN_NORMAL
            }
            "right" -> {
                Layout.Alignment.ALIGN_OPPOSITE
            }
            else -> Layout.Alignment.ALIGN_CENTER
        }
    }

    /**
     * Dispatches on the type string. Kerning, scale and blink ignore the stage. Any other type,
     * such as rotate, yields null, and createAnimators drops it.
     */
    private fun createAnimatorInternal(info: AnimatorInfo, item: AnimatedTextItem, index: Int, type: AnimatorStageType): ValueAnimator? {
        val t = info.type
        return if (t == AnimatorType.FADE.typeValue) {
            createFadeAnimator(info, item, index, type)
        } else if (t == AnimatorType.CLIP.typeValue) {
            createClipAnimator(info, item, index, type)
        } else if (t == AnimatorType.MOVE_TO_X.typeValue
            || t == AnimatorType.MOVE_TO_Y.typeValue
            || t == AnimatorType.TRANSLATE.typeValue
            || t == AnimatorType.TRANSLATE_Y.typeValue
            || t == AnimatorType.TRANSLATE_X.typeValue) {
            createTranslateAnimator(info, item, index, type)
        } else if (t == AnimatorType.KERNING.typeValue) {
            createKerningAnimator(info, item, index)
        } else if (t == AnimatorType.SCALE.typeValue) {
            createScaleAnimator(info, item, index)
        } else if (t == AnimatorType.BLINK.typeValue) {
            createTimedAnimator(info, item, index)
        } else {
            null
        }
    }

    fun setMatrix(value: Matrix) {
        matrix = value
    }

    fun setStrokeWidth(width: Float) {
        dirty = false
    }

    /**
     * In EDIT, draws the static background and sets every item to full alpha, which undoes any
     * fade state. In the other stages, it fills the animated background rects. Clipping to
     * enterClipRects happens only in the ENTER stage, so the exit and hold stages draw text
     * unclipped.
     */
    fun draw(canvas: Canvas) {
        var lineIndex = 0
        if (animationType == AnimatorStageType.EDIT) {
            drawBackground(canvas)
            for (item in lineItems) {
                item.alpha = 255
            }
            for (item in charItems) {
                item.alpha = 255
            }
            for (item in wordItems) {
                item.alpha = 255
            }
        } else if (outClipRects.isNotEmpty()) {
            for (rectIndex in lineItems.indices) {
                if (outClipRects.containsKey(rectIndex)) {
                    canvas.save()
                    val rect = outClipRects[rectIndex]
                    canvas.drawRect(rect!!, paint)
                    canvas.restore()
                }
            }
        }
        if (isRotationEnabled) {
            canvas.rotate(-rotationDegrees, minPoint.x.toFloat(), minPoint.y.toFloat())
        }
        if (enterClipRects.isNotEmpty() && animationType == AnimatorStageType.ENTER) {
            for (item in lineItems) {
                if (enterClipRects.containsKey(lineIndex)) {
                    canvas.save()
                    val rect = enterClipRects[lineIndex]
                    canvas.clipRect(rect!!)
                    canvas.scale(item.scaleX, item.scaleY, item.pivotX, item.pivotY)
                    for (charItem in charItems) {
                        if (charItem.lineIndex == lineIndex) {
                            textPaint.alpha = charItem.alpha
                            canvas.drawText(charItem.text, 0, charItem.text.length, charItem.currentX, charItem.currentY, textPaint)
                        }
                    }
                    canvas.restore()
                } else {
                    DynamicTextLib.Logger.log(tag, "draw enter no clip:$lineIndex")
                }
                lineIndex += 1
            }
        } else {
            for (item in lineItems) {
                canvas.save()
                canvas.scale(item.scaleX, item.scaleY, item.pivotX, item.pivotY)
                for (charItem in charItems) {
                    if (charItem.lineIndex == lineIndex) {
                        textPaint.alpha = charItem.alpha
                        canvas.drawText(charItem.text, 0, charItem.text.length, charItem.currentX, charItem.currentY, textPaint)
                    }
                }
                canvas.restore()
                lineIndex += 1
            }
        }
    }

    /**
     * Maps timePercent onto lead, enter, hold and exit, then seeks the sets instead of running
     * them. With 1000, 1200, 1500 and 800 the total is 4500: 0.2 gives 900 and returns null, 0.3
     * gives 1350 and seeks the enter sets to 350, and 0.5 gives 2250 and pins the enter sets at
     * their end. Setting currentPlayTime fires the update listeners, which move the items before
     * they are drawn.
     */
    fun renderBitmap(timePercent: Float, bitmapWidth: Int, bitmapHeight: Int): Bitmap? {
        val enterStartTime = defaultDuration
        val enterEndTime = defaultDuration + enterDuration
        val exitStartTime = enterDuration + defaultDuration + computeRemainingDelay()
        val totalTime = defaultDuration + enterDuration + computeRemainingDelay() + exitDuration
        val timeMilSec = (totalTime * timePercent).toLong()
        if (timeMilSec <= enterStartTime) {
            return null
        }
        if (enterStartTime <= timeMilSec && enterEndTime > timeMilSec) {
            val playTime = timeMilSec - enterStartTime
            seekChildren(playTime, lineEnterSet)
            seekChildren(playTime, wordEnterSet)
            seekChildren(playTime, charEnterSet)
            seekChildren(playTime, backgroundEnterSet)
            seekChildren(playTime, wholeEnterSet)
        } else if (enterEndTime <= timeMilSec && exitStartTime > timeMilSec) {
            jumpChildrenToEnd(lineEnterSet)
            jumpChildrenToEnd(wordEnterSet)
            jumpChildrenToEnd(charEnterSet)
            jumpChildrenToEnd(backgroundEnterSet)
            jumpChildrenToEnd(wholeEnterSet)
        } else if (exitStartTime <= timeMilSec && totalTime > timeMilSec) {
            jumpChildrenToEnd(lineEnterSet)
            jumpChildrenToEnd(wordEnterSet)
            jumpChildrenToEnd(charEnterSet)
            jumpChildrenToEnd(backgroundEnterSet)
            jumpChildrenToEnd(wholeEnterSet)
            val playTime = timeMilSec - exitStartTime
            seekChildren(playTime, lineExitSet)
            seekChildren(playTime, wordExitSet)
            seekChildren(playTime, charExitSet)
            seekChildren(playTime, backgroundExitSet)
            seekChildren(playTime, wholeExitSet)
        } else {
            jumpChildrenToEnd(lineExitSet)
            jumpChildrenToEnd(wordExitSet)
            jumpChildrenToEnd(charExitSet)
            jumpChildrenToEnd(backgroundExitSet)
            jumpChildrenToEnd(wholeExitSet)
        }
        if (bitmap == null) {
            // The bitmap is created once. The size passed on later calls is not applied.
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        }
        if (canvas == null) {
            canvas = Canvas(bitmap!!)
        }
        val drawCanvas = canvas!!
        // setMatrix replaces the canvas transform, so the matrix does not accumulate across
        // frames.
        drawCanvas.setMatrix(matrix)
        // Clears the reused bitmap to transparent so the previous frame does not show through.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        drawItems(drawCanvas)
        DynamicTextLib.Logger.log(tag, "timePercent: $timePercent")
        return bitmap
    }

    /**
     * A null type is treated as TRANSLATE_X. The delay is (index+1)*interval+startDelay, so index
     * 2 with an interval of 80 and a startDelay of 100 waits 340 ms. The offset is measured once
     * here, at build time.
     */
    private fun createTranslateAnimator(info: AnimatorInfo, item: AnimatedTextItem, index: Int, type: AnimatorStageType): ValueAnimator {
        val typeValue = info.type
        val animatorType = parseAnimatorType(typeValue ?: AnimatorType.TRANSLATE_X.typeValue)
        val offset = computeTranslateOffset(info, item.text)
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = info.duration
        animator.interpolator = info.interpolator
        val startDelay = (index + 1) * info.interval + info.startDelay
        DynamicTextLib.Logger.log(tag, "translate delayTime: $startDelay + textInfo: ${item.text}")
        animator.startDelay = startDelay
        animator.addUpdateListener(TranslateUpdateListener(this, info, animatorType, type, item, offset, index))
        return animator
    }

    private fun measureTextWidth(text: String): Float {
        return textPaint.measureText(text)
    }

    fun setTextSize(size: Float) {
        dirty = false
        textPaint.textSize = size
    }

    /**
     * The delay is stored before the guards, so it is kept even when the call returns early.
     * Nothing starts unless start() has run since the last setter and no run is in progress. The
     * sets are posted to the handler and begin on a later message with only their children's
     * delays. The enter driver waits for the delay itself.
     */
    fun startWithDelay(delay: Long) {
        defaultDuration = delay
        if (!dirty) {
            return
        }
        if (playing) {
            return
        }
        cancel()
        enterAnimator?.let {
            if (!isReversed) {
                postStart(lineEnterSet)
                postStart(charEnterSet)
                postStart(wholeEnterSet)
                postStart(backgroundEnterSet)
                postStart(wordEnterSet)
            }
            resetItemPositions()
            outClipRects.clear()
            enterClipRects.clear()
            exitRectsB.clear()
            exitRects.clear()
            it.startDelay = delay
            playing = true
            animationType = AnimatorStageType.ENTER
            it.start()
        }
    }

    /**
     * Each set starts in its own message on the main looper.
     */
    private fun postStart(set: AnimatorSet) {
        handler.post { set.start() }
    }

    /**
     * Each tick changes the letter spacing, rebuilds all three item lists from the layout and
     * shows every character at full alpha. The value runs from 0 toward the absolute range: from 0
     * to 0.2 it goes 0 to 0.2, and from 0.2 to 0 it goes 0.2 to 0, since (ratio-1) times -0.2
     * starts at 0.2.
     */
    private fun createKerningAnimator(info: AnimatorInfo, item: AnimatedTextItem, index: Int): ValueAnimator {
        val range = info.toValue - info.fromValue
        return createAnimatorWithListener(info, index) { ratio ->
            val x = (if (range > 0) ratio else ratio - 1) * range
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textPaint.letterSpacing = x
            }
            lineItems = buildLineItems()
            charItems = buildCharItems()
            wordItems = splitWordItems()
            for (charItem in charItems) {
                charItem.alpha = 255
            }
        }
    }

    /**
     * Uses the same stagger formula as the other builders. Clip rect updates are handled by
     * DirectionRectUpdateListener.
     */
    private fun createClipAnimator(info: AnimatorInfo, item: AnimatedTextItem, index: Int, type: AnimatorStageType): ValueAnimator {
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        val startDelay = (index + 1) * info.interval + info.startDelay
        animator.startDelay = startDelay
        animator.interpolator = info.interpolator
        animator.duration = info.duration
        animator.addUpdateListener(DirectionRectUpdateListener(this, type, index, item, info))
        return animator
    }

    /**
     * Clears dirty in the same way as the other paint setters.
     */
    fun setTypeface(typeface: Typeface) {
        dirty = false
        textPaint.typeface = typeface
    }

    /**
     * start() at the end sets dirty back to true, so a new layout is ready for playback right
     * away.
     */
    fun setLayout(layout: StaticLayout) {
        this.layout = layout
        dirty = false
        val text = layout.text
        // buildClipRects runs only when background infos exist, so the stale rects are cleared
        // here for empty text.
        if (text.isEmpty()) {
            backgroundRects.clear()
        }
        start()
    }

    /**
     * Any string not listed, blink included, maps to FADE. It is used only to tag translate
     * listeners.
     */
    private fun parseAnimatorType(type: String): AnimatorType {
        return when (type) {
            AnimatorType.FADE.typeValue -> AnimatorType.FADE
            AnimatorType.SCALE.typeValue -> AnimatorType.SCALE
            AnimatorType.SCALE_X.typeValue -> AnimatorType.SCALE_X
            AnimatorType.SCALE_Y.typeValue -> AnimatorType.SCALE_Y
            AnimatorType.TRANSLATE.typeValue -> AnimatorType.TRANSLATE
            AnimatorType.TRANSLATE_X.typeValue -> AnimatorType.TRANSLATE_X
            AnimatorType.TRANSLATE_Y.typeValue -> AnimatorType.TRANSLATE_Y
            AnimatorType.MOVE_TO_X.typeValue -> AnimatorType.MOVE_TO_X
            AnimatorType.MOVE_TO_Y.typeValue -> AnimatorType.MOVE_TO_Y
            AnimatorType.KERNING.typeValue -> AnimatorType.KERNING
            AnimatorType.CLIP.typeValue -> AnimatorType.CLIP
            AnimatorType.ROTATE.typeValue -> AnimatorType.ROTATE
            AnimatorType.ELEVATION.typeValue -> AnimatorType.ELEVATION
            AnimatorType.RADIUS.typeValue -> AnimatorType.RADIUS
            else -> AnimatorType.FADE
        }
    }

    /**
     * Interpolates linearly from fromValue to toValue, so 0.5 to 1 gives 0.7 at a ratio of 0.4.
     * SCALE sets both axes, and SCALE_X and SCALE_Y set one. Other types change nothing.
     */
    private fun createScaleAnimator(info: AnimatorInfo, item: AnimatedTextItem, index: Int): ValueAnimator {
        return createAnimatorWithListener(info, index) { ratio ->
            val x = info.fromValue + ratio * (info.toValue - info.fromValue)
            val t = info.type
            if (t == AnimatorType.SCALE.typeValue) {
                item.scaleX = x
                item.scaleY = x
            } else if (t == AnimatorType.SCALE_X.typeValue) {
                item.scaleX = x
            } else if (t == AnimatorType.SCALE_Y.typeValue) {
                item.scaleY = x
            }
        }
    }

    /**
     * Alphas are clamped to 0..255, so 1.2 becomes 255. The start alpha is applied at build time,
     * so items stay hidden before their delay has passed. For LINE and WORD, index is the item's
     * position in the list handed to createAnimators, compared with each character's lineIndex or
     * wordIndex.
     */
    private fun createFadeAnimator(info: AnimatorInfo, item: AnimatedTextItem, index: Int, type: AnimatorStageType): ValueAnimator {
        var startAlpha = (info.fromValue * 255).toInt()
        var endAlpha = (info.toValue * 255).toInt()
        if (startAlpha < 0) startAlpha = 0
        if (startAlpha > 255) startAlpha = 255
        if (endAlpha < 0) endAlpha = 0
        if (endAlpha > 255) endAlpha = 255

        when (info.contentType) {
            AnimatorContentType.LINE -> {
                for (charItem in charItems) {
                    if (charItem.lineIndex == index) {
                        charItem.alpha = startAlpha
                    }
                }
            }
            AnimatorContentType.WORD -> {
                for (charItem in charItems) {
                    if (charItem.wordIndex == index) {
                        charItem.alpha = startAlpha
                    }
                }
            }
            AnimatorContentType.WHOLE_TEXT -> {
                for (charItem in charItems) {
                    charItem.alpha = startAlpha
                }
            }
            else -> {
                item.alpha = startAlpha
            }
        }
        val animator = ValueAnimator.ofInt(startAlpha, endAlpha)
        val startDelay = (index + 1) * info.interval + info.startDelay
        animator.startDelay = startDelay
        animator.duration = info.duration
        animator.interpolator = info.interpolator
        animator.addUpdateListener(ContentUpdateListener(this, info, index))
        return animator
    }

    /**
     * The only paint setter that leaves dirty alone, so a playing animation can keep running.
     */
    fun setShader(shader: Shader) {
        textPaint.shader = shader
    }

    /**
     * 4 maps to center, 2 to left and any other value to right. Only the gravity field of the line
     * items changes here. x positions follow the new alignment after the next start().
     */
    fun setGravity(gravity: Int) {
        dirty = false
        val alignment: Int
        if (4 == gravity) {
            alignment = Gravity.CENTER
            mediaInfo.alignment = "center"
        } else if (2 == gravity) {
            alignment = Gravity.LEFT
            mediaInfo.alignment = "left"
        } else {
            alignment = Gravity.RIGHT
            mediaInfo.alignment = "right"
        }
        for (item in lineItems) {
            item.gravity = alignment
        }
    }

    /**
     * Paints the static rects only when enter background animations exist, with a new Paint built
     * from backgroundColor on each call.
     */
    fun drawBackground(canvas: Canvas) {
        if (enterBackgroundInfos.size > 0) {
            val paint = Paint()
            paint.color = Color.parseColor(mediaInfo.backgroundColor)
            for (rect in backgroundRects.values) {
                canvas.save()
                canvas.drawRect(rect, paint)
                canvas.restore()
            }
        }
    }

    /**
     * Places each child at a time relative to its own delay. With a delay of 200 and a duration of
     * 500: t 150 gives 0, t 450 gives 250 and t 900 gives 500. For a repeating child, the span is
     * duration times repeatCount plus delay, and the time wraps, so a duration of 200, a delay of
     * 100 and t 550 give 450 mod 200, which is 50.
     */
    private fun seekChildren(timeMilSec: Long, set: AnimatorSet) {
        for (ani in set.childAnimations) {
            ani as ValueAnimator
            val ds = if (ani.repeatCount == 0) {
                ani.duration + ani.startDelay
            } else {
                ani.duration * ani.repeatCount + ani.startDelay
            }
            if (timeMilSec <= ani.startDelay) {
                ani.currentPlayTime = 0
            } else if (timeMilSec > ani.startDelay && timeMilSec <= ds) {
                if (ani.repeatCount == 0) ani.currentPlayTime = timeMilSec - ani.startDelay else ani.currentPlayTime = (timeMilSec - ani.startDelay) % ani.duration
            } else {
                ani.currentPlayTime = ani.duration
            }
        }
    }

    /**
     * "left" maps to CENTER_VERTICAL, "center" to CENTER, and anything else to 0.
     */
    private fun gravityFromAlign(align: String): Int {
        return when (align) {
            "left" -> Gravity.CENTER_VERTICAL
            "center" -> Gravity.CENTER
            else -> 0
        }
    }

    /**
     * Tracks absent from the exit config keep their earlier values, which are null at first. The
     * whole-text track is read twice, and the second pass also records its interval.
     */
    private fun applyExitAnimation(mediaInfo: MediaTextInfo) {
        mediaInfo.exitAnimation?.let { animation ->
            exit = animation
            animation.wholeAnimations?.let { exitWholeInfos = it }
            animation.lineAnimations?.let {
                exitLineInfos = it
                exitLineInterval = animation.lineInterval
            }
            animation.wordAnimations?.let {
                exitWordInfos = it
                exitWordInterval = animation.wordInterval
            }
            animation.charAnimations?.let {
                exitCharInfos = it
                exitCharInterval = animation.charInterval
            }
            animation.backgroundAnimations?.let {
                exitBackgroundInfos = it
                exitBackgroundInterval = animation.backgroundInterval
            }
            animation.wholeAnimations?.let {
                exitWholeInfos = it
                exitWholeInterval = animation.wholeInterval
            }
        }
    }

    // Jumps every child animator to its end
    private fun jumpChildrenToEnd(set: AnimatorSet) {
        // The cast assumes every child is a ValueAnimator, which holds for sets filled by
        // buildAnimatorSets.
        for (anim in set.childAnimations) {
            val animator = anim as ValueAnimator
            animator.currentPlayTime = animator.duration
        }
    }

    /**
     * A track ends after its last item's stagger plus its longest span, and the stage takes the
     * latest track. Three lines at 100 plus 500 give 800, and 20 characters at 30 plus 400 give
     * 1000, so the stage lasts 1000. Backgrounds use the line count, and the whole-text track has
     * no stagger term.
     */
    private fun computeMaxDuration(
        lineDuration: Long,
        wordDuration: Long,
        charDuration: Long,
        backgroundDuration: Long,
        lineInterval: Long,
        wordInterval: Long,
        charStepInterval: Long,
        backgroundInterval: Long,
        wholeDuration: Long
    ): Long {
        return max(lineItems.size * lineInterval + lineDuration,
            max(wordItems.size * wordInterval + wordDuration,
                max(charItems.size * charStepInterval + charDuration,
                    max(lineItems.size * backgroundInterval + backgroundDuration, wholeDuration))))
    }

    /**
     * Item-major order: every info gets one animator per item, and index is the item's position in
     * the list. Background infos are sent to createBackgroundAnimator.
     */
    private fun createAnimators(items: List<AnimatedTextItem>, animations: List<AnimatorInfo>, type: AnimatorStageType): MutableList<ValueAnimator> {
        val animators = mutableListOf<ValueAnimator>()
        for ((index, item) in items.withIndex()) {
            for (info in animations) {
                val animator = if (info.contentType == AnimatorContentType.BACKGROUND) createBackgroundAnimator(info, item, index, type) else createAnimatorInternal(info, item, index, type)
                animator?.let { animators.add(it) }
            }
        }
        return animators
    }

    /**
     * Background animators grow a rect around the item, padded on each side. They store it per
     * index in outClipRects for enter, or exitRectsB otherwise. Only SCALE_X and CLIP are handled;
     * other types return null.
     */
    private fun createBackgroundAnimator(info: AnimatorInfo, item: AnimatedTextItem, index: Int, type: AnimatorStageType): ValueAnimator? {
        val t = info.type
        return if (t == AnimatorType.SCALE_X.typeValue || t == AnimatorType.CLIP.typeValue) {
            createAnimatorWithListener(info, index) { ratio ->
                val clipRect = Rect(0, 0, 0, 0)
                // A new Rect replaces the map entry on every tick, so the map holds the latest
                // frame only.
                if (type == AnimatorStageType.ENTER) {
                    outClipRects[index] = clipRect
                } else {
                    exitRectsB[index] = clipRect
                }
                when (info.direction) {
                    AnimationDirectionType.RIGHT_TO_LEFT -> {
                        clipRect.bottom = (item.bottom + paddingBottom).toInt()
                        clipRect.top = (item.top - paddingTop).toInt()
                        clipRect.right = (item.right + paddingRight).toInt()
                        // Anchored at the padded right edge. A 200 px item with 10 px padding on
                        // each side and a ratio of 0.5 gives a 110 px rect.
                        clipRect.left = clipRect.right - ((item.width + paddingRight + paddingLeft) * ratio).toInt()
                    }
                    AnimationDirectionType.LEFT_TO_RIGHT -> {
                        clipRect.bottom = (item.bottom + paddingBottom).toInt()
                        clipRect.top = (item.top - paddingTop).toInt()
                        clipRect.left = (item.left - paddingLeft).toInt()
                        clipRect.right = clipRect.left + ((item.width + paddingRight + paddingLeft) * ratio).toInt()
                    }
                    AnimationDirectionType.CENTER_TO_LEFT_AND_RIGHT -> {
                        // The centre comes from alignment: half the layout width for "center", the
                        // item's middle for "right", and half the padded width otherwise. The rect
                        // then grows by half of r on each side.
                        val r = ((item.width + paddingRight + paddingLeft) * ratio).toInt()
                        if (mediaInfo.alignment == "center") {
                            clipRect.left = if (null == layout) 0 else (layout!!.width * 0.5f).toInt()
                        } else if (mediaInfo.alignment == "right") {
                            clipRect.left = if (null == layout) 0 else (item.left + item.width * 0.5f).toInt()
                        } else {
                            clipRect.left = ((item.width + paddingRight + paddingLeft) * 0.5f).toInt()
                        }
                        clipRect.right = clipRect.left
                        val center = clipRect.left.toFloat()
                        val half = r * 0.5f
                        clipRect.left = (center - half).toInt()
                        clipRect.right = (clipRect.right + half).toInt()
                        clipRect.bottom = (item.bottom + paddingBottom).toInt()
                        clipRect.top = (item.top - paddingTop).toInt()
                    }
                    AnimationDirectionType.BOTTOM_TO_TOP -> {
                        clipRect.right = (item.right + paddingRight).toInt()
                        clipRect.bottom = (item.bottom + paddingBottom).toInt()
                        clipRect.left = (item.left - paddingLeft).toInt()
                        clipRect.top = clipRect.bottom - ((item.height + paddingBottom + paddingTop) * ratio).toInt()
                    }
                    else -> {
                        // This throws inside the update listener, so an unsupported direction
                        // fails during playback or seeking, not when the animator is built.
                        throw IllegalArgumentException("scale_x 不支持${info.direction}方向变化")
                    }
                }
            }
        } else {
            null
        }
    }

    private fun createTimedAnimator(
        info: AnimatorInfo,
        item: AnimatedTextItem,
        index: Int
    ): ValueAnimator {
        // The total duration is split across the repeats, and the repeat count is used directly. A
        // repeatCount of 0 keeps the whole duration.
        val duration = if (info.repeatCount > 0) info.duration / info.repeatCount else info.duration
        // Alpha follows the ratio from 0 to 255 on each repeat.
        val animator = createAnimatorWithListener(info, index) { ratio ->
            item.alpha = toAlpha(ratio)
        }
        animator.duration = duration
        animator.repeatCount = info.repeatCount
        return animator
    }

    /**
     * The shared builder for lambda-driven animators. It uses the same
     * (index+1)*interval+startDelay stagger, and the interpolator comes from the info.
     */
    private fun createAnimatorWithListener(
        info: AnimatorInfo,
        index: Int, block: (value: Float) -> Unit
    ): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0F, 1F)
        val startDelay = (index + 1) * info.interval + info.startDelay
        animator.startDelay = startDelay
        animator.interpolator = info.interpolator
        animator.duration = info.duration
        animator.addUpdateListener(FunctionUpdateListener(block))
        return animator
    }

    /**
     * getFontMetricsInt(null) returns the recommended line spacing. Together with the layout's
     * multiplier and add, that gives one line step. X offsets are the value delta times the text
     * width, so 0 to 1 over a 120 px word gives 120. Y offsets are the delta times the line step.
     * TRANSLATE yields 0.
     */
    private fun computeTranslateOffset(info: AnimatorInfo, text: String): Float {
        val fontSpacing = textPaint.getFontMetricsInt(null).toFloat()
        val lineHeight = fontSpacing * layout!!.spacingMultiplier + layout!!.spacingAdd
        if (info.type == AnimatorType.TRANSLATE.typeValue) {
            return 0f
        } else if (info.type == AnimatorType.TRANSLATE_X.typeValue) {
            return (info.toValue - info.fromValue) * measureTextWidth(text)
        } else if (info.type == AnimatorType.TRANSLATE_Y.typeValue) {
            return lineHeight * (info.toValue - info.fromValue)
        } else if (info.type == AnimatorType.MOVE_TO_X.typeValue) {
            return (info.toValue - info.fromValue) * measureTextWidth(text)
        } else {
            return if (info.type == AnimatorType.MOVE_TO_Y.typeValue) lineHeight * (info.toValue - info.fromValue) else 0f
        }
    }

    /**
     * Drops only the stage runnables and the callback. stop() is the call that also cancels
     * animators.
     */
    fun release() {
        handler.removeCallbacks(startRunnable)
        handler.removeCallbacks(endRunnable)
        callback = null
    }

    /**
     * Mirrors applyExitAnimation, except that the whole-text interval is stored in startDelay.
     */
    private fun applyEnterAnimation(mediaInfo: MediaTextInfo) {
        mediaInfo.enterAnimation?.let { animation ->
            enter = animation
            animation.wholeAnimations?.let { v ->
                enterWholeInfos = v
            }
            animation.lineAnimations?.let { v ->
                enterLineInfos = v
                enterLineInterval = animation.lineInterval
            }
            animation.wordAnimations?.let { v ->
                enterWordInfos = v
                enterWordInterval = animation.wordInterval
            }
            animation.charAnimations?.let { v ->
                enterCharInfos = v
                enterCharInterval = animation.charInterval
            }
            animation.backgroundAnimations?.let { v ->
                enterBackgroundInfos = v
                enterBackgroundInterval = animation.backgroundInterval
            }
            animation.wholeAnimations?.let { v ->
                enterWholeInfos = v
                this.startDelay = animation.wholeInterval
            }
        }
    }

    /**
     * Truncates and caps at 255, so 0.5 gives 127 and 1.2 gives 255.
     */
    private fun toAlpha(ratio: Float): Int {
        val result = (ratio * 255).toInt()
        return if (result > 255) 255 else result
    }
}
