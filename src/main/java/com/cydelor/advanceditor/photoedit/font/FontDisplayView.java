/*
 * Display view that offers single-finger touches to the FontEditEngine first, so an active text
 * sticker can take them; anything the engine does not take ends sticker editing and goes to
 * ScaledDisplayView. setEngine must be called before touches work.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.b.BitmapEditor;
import com.cydelor.advanceditor.editbase.view.ScaledDisplayView;
import com.cydelor.advanceditor.photoedit.font.engine.FontEditEngine;

/**
 * @Description 展示文字贴图的view
 * 
 */
public class FontDisplayView extends ScaledDisplayView
{

    // 各种贴图操作相关的封装对象，如选针引起的操作，包括拖动和根据当前贴图中点旋转缩放等
    protected FontEditEngine fontEngine;

    public FontDisplayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Until an engine is set, every touch is refused, and the base view does not see it
        // either.
        if (fontEngine == null)
        {
            return false;
        }

        // 处理事件冲突的标志位
        boolean bHandled = false;

        // Events with two or more pointers skip the engine, leave bHandled false and fall through
        // to the base view.
        if (1 == event.getPointerCount())
        {
            // 对于有文字贴图处于编辑状态下，需要屏蔽其他touch事件。
            bHandled = fontEngine.handleTouchEvent(event);
        }

        Log.d("FontDisplayView", "---bHandled---- " + bHandled);

        if (bHandled)
        {
            // 事件已被贴图处理，重绘视图
            invalidate();
            return true;
        }
        else
        {
            // An unhandled touch turns sticker editing off before the base view handles the event.
            fontEngine.setEditing(false);

        }
        return super.onTouchEvent(event);

    }

    @Override
    public void setEngine(BitmapEditor engine)
    {
        super.setEngine(engine);
        // The engine must be a FontEditEngine, or this cast throws ClassCastException.
        fontEngine = ((FontEditEngine) getEngine());

    }

}
