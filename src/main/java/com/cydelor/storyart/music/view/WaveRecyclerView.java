/*
 * Draws translucent overlays and two boundary lines over a waveform RecyclerView. updateMask pulls
 * the left mask, the right max-mask and the offsets from WaveLayoutManager, and drawChild paints
 * them after the child it is drawing. Without a WaveLayoutManager, updateMask leaves the overlays
 * unchanged.
 */
package com.cydelor.storyart.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DensityUtil;

public class WaveRecyclerView extends RecyclerView {

    private Paint maskPaint;
    /**
     * Higher alpha than maskPaint, so the area past the clip window looks heavier than the
     * scrolled-off start.
     */
    private Paint maxMaskPaint;
    private Paint linePaint;
    private Paint indicatorPaint;
    private TextPaint textPaint;
    /**
     * 40dp, the same as the layout manager's initial offset, so the lines line up with the first
     * item.
     */
    private int startOffsetPx = 0;
    /**
     * 70dp; masks and lines are cut to this height.
     */
    private int lineHeight = 0;
    private Rect maskRect;
    private Rect maxMaskRect;
    private float horizontalOffset;
    /**
     * The layout manager's maximum scroll offset, copied by updateMask.
     */
    private float maxStopOffset;
    private WaveLayoutManager layoutManager = null;
    private int reservedValue = 0;

    public WaveRecyclerView(Context context) {
        this(context, null);
    }

    public WaveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#1FFFFFFF"));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        maskPaint.setFilterBitmap(true);

        maxMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maxMaskPaint.setColor(Color.parseColor("#3BFFFFFF"));
        maxMaskPaint.setStyle(Paint.Style.FILL);
        maxMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        maxMaskPaint.setFilterBitmap(true);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#D8D8D8"));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(0xFF333333);
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFE94C22);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.dp2px(getContext(), 8));

        startOffsetPx = DensityUtil.dp2px(getContext(), 40);
        lineHeight = DensityUtil.dp2px(getContext(), 70);
    }

    /**
     * Must be called after scrolling or range changes. It stores fresh Rect objects from the
     * layout manager, and drawChild later changes their bottoms.
     */
    public void updateMask() {
        if (layoutManager != null) {
            setWaveMaskRect(layoutManager.getMaskRect());
            setWaveMaxMaskRect(layoutManager.getMaxMaskRect());
            setHorizontalOffset(layoutManager.getHorizontalOffset());
            maxStopOffset = layoutManager.getMaxHorizontalOffset();
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first so the overlays cover it.
        boolean result = super.drawChild(canvas, child, drawingTime);

        // Masks are clipped to the line height so they cover only the waveform band. They are
        // drawn once, over the last child, so their translucency does not add up per child.
        boolean lastChild = child == getChildAt(getChildCount() - 1);
        if (lastChild && maskRect != null) {
            maskRect.bottom = getPaddingTop() + lineHeight;
            canvas.drawRect(maskRect, maskPaint);
        }
        if (lastChild && maxMaskRect != null) {
            maxMaskRect.bottom = getPaddingTop() + lineHeight;
            canvas.drawRect(maxMaskRect, maxMaskPaint);
        }

        // With no adapter or no items, the boundary lines are skipped.
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return result;
        }

        // The boundary distance is measured in the width of the child being drawn.
        final int itemWidth = child.getWidth();
        final float maxOffset = maxStopOffset;
        final int minX = startOffsetPx;
        final String maxLabel = "MAX";
        final float labelWidth = StaticLayout.getDesiredWidth(maxLabel, 0, 2, textPaint);
        final int labelHeight = lineHeight;
        final float labelPadding = DensityUtil.dp2px(getContext(), 10);

        float currentStartX = minX + horizontalOffset;
        float maxStartX = minX + maxOffset + DensityUtil.dp2px(getContext(), 1.5f);
        float maxStopX = minX + maxOffset + DensityUtil.dp2px(getContext(), 1);

        // The lines frame five item widths from the start offset, inset by 1dp. They are drawn on
        // every child's draw call at the same x positions.
        float leftLineX = startOffsetPx + DensityUtil.dp2px(getContext(), 1);
        float rightLineX = leftLineX + itemWidth * 5;

        Log.e("WaveRecyclerView", "drawChild: horioffset=" + horizontalOffset + "mMaxStopScrollOffset=" + maxStopOffset);
        canvas.drawLine(leftLineX - 1.0f, 0, leftLineX - 1, lineHeight, linePaint);
        canvas.drawLine(rightLineX - 1.0f, 0, rightLineX - 1, lineHeight, linePaint);
        return result;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    @Override
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // A typed reference is kept only for WaveLayoutManager; any other manager leaves
        // updateMask doing nothing.
        if (layout instanceof WaveLayoutManager) {
            this.layoutManager = (WaveLayoutManager) layout;
        }
    }

    public void setWaveMaskRect(Rect rect) {
        this.maskRect = rect;
    }

    public void setWaveMaxMaskRect(Rect rect) {
        this.maxMaskRect = rect;
    }
}
