/*
 * Seek bar whose positions each pick one of 24 colours, with a matching thumb arrow drawable at
 * the same index. The progress value is used directly as the index into both arrays through
 * getColorHex and getArrowDrawable, so the two arrays must keep the same length and order. The
 * class only sets the first thumb; swapping the thumb as the progress moves is left to whoever
 * holds the bar.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cydelor.advanceditor.photoedit.R;

/**
 * @Description 下面颜色拖拽的控件
 * 
 */
public class ColorSeekBar extends AppCompatSeekBar
{
    /**
     * 颜色数组
     */
    private final String[] hexColors = {"#ffffff", "#cccccc", "#808080", "#404040", "#362f2d", "#000000", "#be8145",
        "#800000", "#cc0000", "#ff0000", "#ff5500", "#ff8000", "#ffbf00", "#a8e000", "#6cbf00", "#008c00", "#80d4ff",
        "#0095ff", "#0066cc", "#001a66", "#3c0066", "#75008c", "#ff338f", "#ffbfd4",
    };

    // 每个颜色对应的拖拽图片（滑动滚动条时进度图片变化）
    private final int[] arrowResIds = {R.drawable.adedit_arrow1, R.drawable.adedit_arrow2, R.drawable.adedit_arrow3,R.drawable.adedit_arrow4,
            R.drawable.adedit_arrow5, R.drawable.adedit_arrow6, R.drawable.adedit_arrow7, R.drawable.adedit_arrow8, R.drawable.adedit_arrow9,
            R.drawable.adedit_arrow10, R.drawable.adedit_arrow11, R.drawable.adedit_arrow12, R.drawable.adedit_arrow13, R.drawable.adedit_arrow14,
            R.drawable.adedit_arrow15, R.drawable.adedit_arrow16, R.drawable.adedit_arrow17, R.drawable.adedit_arrow18, R.drawable.adedit_arrow19,
            R.drawable.adedit_arrow20, R.drawable.adedit_arrow21, R.drawable.adedit_arrow22, R.drawable.adedit_arrow23, R.drawable.adedit_arrow24,};


    public ColorSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // With max set to length - 1, progress runs 0..23 and maps straight onto an array index;
        // for example, progress 8 gives "#cc0000".
        setMax(hexColors.length - 1);

        // The bar starts at position 0, so the first arrow drawable is used as the thumb.
        setThumb(getArrowDrawable(context, 0));

    }

    public String getColorHex(int pos)
    {
        // There is no bounds check, so pos outside 0..23 throws ArrayIndexOutOfBoundsException.
        return hexColors[pos];
    }

    /**
     * 获得指定位置的拖拽图片
     */
    public Drawable getArrowDrawable(Context context, int pos)
    {
        // Each call loads a fresh drawable from resources for the arrow at that index.
        Drawable arriwDrawable = context.getResources().getDrawable(arrowResIds[pos]);
        return arriwDrawable;
    }
}
