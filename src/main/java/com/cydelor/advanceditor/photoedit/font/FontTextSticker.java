/*
 * Text sticker that draws multi-line text with its own TextPaint and sizes itself from the text.
 * Width is the widest line times 1.2, height is the line count times 1.2 times the font's line
 * height, and getWidth and getHeight report these values. setText and setTypeface re-apply the
 * rect and then move the sticker by half of the size change, which keeps its centre in place. draw
 * lays the text out centred in a StaticLayout under the widget's matrix.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydelor.common.ui.editor.BaseWidget;

/**
 * @Description 进行文字贴图时要用到的类
 * 
 */
public class FontTextSticker extends BaseWidget
{

    // 文字内容
    private String text = null;
    // 设置文字内容的画笔
    private TextPaint paint = null;
    // 文字宽高相对于实际内容的放大倍数
    private float lineSpacingMultiplier = 1.2f;

    public FontTextSticker(Context context, String t)
    {
        super(context);

        this.text = t;

        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void setRect(RectF rectF)
    {
        super.setRect(rectF);
    }

    @Override
    public void setTextSize(float textSize)
    {
        this.paint.setTextSize(textSize);
    }

    @Override
    public int getContentHeight()
    {
        // Null or empty text measures 0.
        if (TextUtils.isEmpty(text))
        {
            return 0;
        }

        // Java's split drops trailing empty strings, so "a\n" counts as one line. For example, two
        // lines with ascent -30 and descent 8 give 2 × 1.2 × 38 = 91.2, which truncates to 91.
        String[] lines = text.split("\\n");

        return (int)(lines.length * lineSpacingMultiplier * (paint.getFontMetricsInt().descent - paint
            .getFontMetricsInt().ascent));
    }

    @Override
    public int getContentWidth()
    {
        if (TextUtils.isEmpty(text))
        {
            return 0;
        }

        String[] lines = text.split("\\n");
        int width = 0;
        int textWidth = 0;

        for (String line : lines)
        {
            // Each width is truncated to an int; a widest line of 100 px gives 120.
            textWidth = (int)paint.measureText(line);
            if (textWidth > width)
            {
                width = textWidth;
            }
        }

        return (int)(width * lineSpacingMultiplier);
    }

    @Override
    public int getHeight()
    {
        return getContentHeight();
    }

    @Override
    public int getWidth()
    {
        return getContentWidth();
    }

    @Override
    public void setText(String t)
    {

        // The old size is taken before the text changes. The move then shifts the sticker by half
        // the difference; for example, a width going from 120 to 180 moves it by -30, so the
        // centre stays put.
        float oldW = getContentWidth();
        float oldH = getContentHeight();

        this.text = t;
        super.setRect(getRect());
        move((oldW - getContentWidth()) / 2, (oldH - getContentHeight()) / 2);
    }

    @Override
    public FontTextSticker clone()
    {
        // A clone is the same as copy(): a new sticker with the same text, size, colour and
        // typeface, with everything else copied by copyProperties.
        return copy();
    }

    @Override
    public FontTextSticker copy()
    {
        FontTextSticker ret = new FontTextSticker(getContext(), text);

        ret.paint.setTextSize(paint.getTextSize());
        ret.paint.setColor(paint.getColor());
        ret.paint.setTypeface(paint.getTypeface());

        copyProperties(this, ret);

        return ret;
    }

    @Override
    public void setColor(int color)
    {
        this.paint.setColor(color);
    }

    /**
     * 设置字体后保持贴图中心位置不变
     * */
    @Override
    public void setTypeface(Typeface typeface)
    {
        float oldW = getContentWidth();
        float oldH = getContentHeight();

        paint.setTypeface(typeface);
        setRect(getRect());

        move((oldW - getContentWidth()) / 2, (oldH - getContentHeight()) / 2);
    }

    /**
     * 绘制文字贴图
     * */
    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();

        RectF rect = getRect();
        if (rect != null)
        {
            // The clip is applied in canvas coordinates before the widget matrix is concatenated.
            canvas.clipRect(rect);
        }

        canvas.concat(getMatrix());

        // The layout width equals the content width, so lines wrap within 1.2 times the widest
        // line and are centred.
        StaticLayout layout = new StaticLayout(text, paint, getContentWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        // This offset is half the extra height that the 1.2 multiplier adds; for example, a
        // content height of 120 gives (120 - 100) / 2 = 10 px down.
        float height = (getContentHeight() - getContentHeight() / lineSpacingMultiplier) / 2;
        canvas.translate(0, height);
        layout.draw(canvas);
        canvas.restore();
    }
}
