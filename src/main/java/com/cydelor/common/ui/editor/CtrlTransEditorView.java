/*
 * A custom view that holds a stack of CtrlTransWidget items and draws them in list order, so the
 * last item is on top and counts as the selected one. Layout attributes set which widget controls
 * are enabled, the border, colours, gravity, hint, text size and a cap on widget count. One-finger
 * touches are offered to widgets from top to bottom; multi-finger gestures go only to the top
 * widget. As each widget's listener, the view clones a widget on edit, removes it on close and
 * forwards taps, and it reports count changes to a WidgetCountListener.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CtrlTransEditorView extends View implements CtrlTransWidget.CtrlTransListener {

	public interface WidgetClickListener {
		void onWidgetClick(CtrlTransWidget widget);
	}

	public interface WidgetCountListener {
		void onWidgetAdded(int index);
		void onWidgetRemoved(int index);
		void onAllWidgetsRemoved();
	}

	/**
	 * Drawable ids for the four widget control icons, decoded once during init.
	 */
	private static final int ROTATE_ICON_RES = R.drawable.icon_rotate_ui;
	private static final int DELETE_ICON_RES = R.drawable.icon_delete_ui;
	private static final int COPY_ICON_RES = R.drawable.icon_copy_ui;
	private static final int MIRROR_ICON_RES = R.drawable.icon_mirror_ui;

	private Context context = null;
	private List<CtrlTransWidget> widgets = null;
	// 控件
	private Bitmap rotateIcon = null;
	private Bitmap deleteIcon = null;
	private Bitmap copyIcon = null;
	private Bitmap mirrorIcon = null;
	// 图片显示区域
	private RectF imageDispRect = null;
	private RectF ctrlDispRect = null;
	// 标志
	private boolean stampCtrlEnabled = false;
	private boolean stampDelEnabled = false;
	private boolean stampCpyEnabled = false;
	private boolean stampMirEnabled = false;
	private boolean borderEnabled = true;
	private int borderColor;
	private int strokeColor = Color.BLACK;
	private int textColor = Color.WHITE;
	private boolean strokeEnabled = false;

	private Bitmap rotateIconCache;
	private Bitmap deleteIconCache;
	private Bitmap copyIconCache;
	private Bitmap mirrorIconCache;

	//最大贴纸个数
	private int maxStamp;
	private int ctrlGravity;
	private float textSize;
	private CharSequence textHint;
	private boolean autoSizeEnabled = false;

	private WidgetClickListener widgetClickListener;
	private WidgetCountListener countListener;

	public CtrlTransEditorView(Context context) {
		this(context, null);
	}

	public CtrlTransEditorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtrlTransEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CtrlTransEditorView);
		stampCtrlEnabled = a.getBoolean(
				R.styleable.CtrlTransEditorView_ctrlEnable, false);
		stampDelEnabled = a.getBoolean(
				R.styleable.CtrlTransEditorView_delEnable, false);
		stampMirEnabled = a.getBoolean(
				R.styleable.CtrlTransEditorView_mirEnable, false);
		stampCpyEnabled = a.getBoolean(
				R.styleable.CtrlTransEditorView_cpyEnable, false);
		borderEnabled = a.getBoolean(R.styleable.CtrlTransEditorView_borderEnable,
				true);
		strokeEnabled = a.getBoolean(
                R.styleable.CtrlTransEditorView_strokeEnable, true);
		autoSizeEnabled = a.getBoolean(
				R.styleable.CtrlTransEditorView_autoSize, false);
		borderColor = a.getColor(R.styleable.CtrlTransEditorView_borderColor,
				Color.WHITE);
		ctrlGravity = a.getInt(R.styleable.CtrlTransEditorView_ctrl_gravity,
				4);
		textHint = a.getText(R.styleable.CtrlTransEditorView_hint);
		textSize = a.getDimension(R.styleable.CtrlTransEditorView_ctrl_textSize,0);
		maxStamp = a.getInteger(R.styleable.CtrlTransEditorView_maxWidget, 10);
		// Negative values and values above ten are both replaced by ten, so 15 and -1 become 10; a
		// value of 0 is kept, and onEdit then never clones.
		if (maxStamp < 0 || maxStamp > 10) {
			maxStamp = 10;
		}
		// The TypedArray must be recycled once every attribute has been read.
		a.recycle();

		init(context);
	}

	private void init(Context context) {
		this.context = context;

		rotateIcon = getRotateIcon();
		deleteIcon = getDeleteIcon();
		copyIcon = getCopyIcon();
		mirrorIcon = getMirrorIcon();

		widgets = new ArrayList<>();
	}

	/**
	 * Decodes the resource on first use and returns the cached bitmap after that; the three
	 * getters below work the same way.
	 */
	private Bitmap getCopyIcon() {
		if (null == copyIconCache) {
			Resources res = context.getResources();
			copyIconCache = BitmapFactory.decodeResource(res, COPY_ICON_RES);
		}

		return copyIconCache;
	}

	private Bitmap getRotateIcon() {
		if (null == rotateIconCache) {
			Resources res = context.getResources();
			rotateIconCache = BitmapFactory.decodeResource(res, ROTATE_ICON_RES);
		}

		return rotateIconCache;
	}

	private Bitmap getDeleteIcon() {
		if (null == deleteIconCache) {
			Resources res = context.getResources();
			deleteIconCache = BitmapFactory.decodeResource(res, DELETE_ICON_RES);
		}

		return deleteIconCache;
	}

	private Bitmap getMirrorIcon() {
		if (null == mirrorIconCache) {
			Resources res = context.getResources();
			mirrorIconCache = BitmapFactory.decodeResource(res, MIRROR_ICON_RES);
		}

		return mirrorIconCache;
	}

    public void setDelectAllDataListener(WidgetCountListener countListener) {
        this.countListener = countListener;
    }

	public void setWidgetClickListener(WidgetClickListener listener) {
		widgetClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for(CtrlTransWidget w : widgets){
			w.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.e("onSizeChanged", "width = "+w+",height="+h);
		// Zero sizes are ignored. Both rectangles cover the whole view, but only the image
		// rectangle is passed on to the widgets here.
		if(w != 0 && h != 0){
			imageDispRect = new RectF(0,0,w,h);
			ctrlDispRect = new RectF(0,0,w,h);
			setImageDispRect(imageDispRect);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no widgets the view falls back to the default View touch handling.
		if(widgets.size() < 1){
			return super.onTouchEvent(event);
		}
		long startTime = System.currentTimeMillis();
		boolean result = handleTouch(event);
		long endTime = System.currentTimeMillis();
		System.out.println("dispatchTouchEvent cost: " + (endTime-startTime));
		// When no widget accepts the touch, the top widget's controls are hidden, so touching
		// empty space clears the selection.
		if(result){
			invalidate();
			return true;
		}else{
			setTopWidgetSelected(false);
			invalidate();
			return result;
		}
	}

	public void setCtrlGravity(int ctrlGravity) {
		this.ctrlGravity = ctrlGravity;
	}

	/**
	 * Refits each widget into the new rectangle using the current gravity value.
	 */
	public void setCtrlDispRect(RectF ctrlDispRect) {
		this.ctrlDispRect = ctrlDispRect;
		for(CtrlTransWidget w : widgets){
			w.fitToRectAt(this.ctrlDispRect, ctrlGravity);
		}
		invalidate();
	}

	public void setImageDispRect(RectF imageDispRect) {
		this.imageDispRect = imageDispRect;
		for(CtrlTransWidget w : widgets){
			w.setBounds(this.imageDispRect);
		}
		invalidate();
	}

	public void setStampCtrlEnable(boolean enable) {
		this.stampCtrlEnabled = enable;
	}

	public void setStampDelEnable(boolean enable) {
		this.stampDelEnabled = enable;
	}

	public void setStampMirEnable(boolean enable) {
		this.stampMirEnabled = enable;
	}

	public void setStampCpyEnable(boolean enable) {
		this.stampCpyEnabled = enable;
	}

	public void setBorderEnable(boolean enable) {
		this.borderEnabled = enable;
	}

	@Override
	public void onEdit(CtrlTransWidget ctrlW) {
		// At the cap nothing is cloned; the original is just shown with its controls.
		if (getCount() >= maxStamp) {
			ctrlW.setVisibleFlags(true,true);
			return;
		}

		setTopWidgetSelected(false);
		// The clone is offset by 50 on both axes so it does not cover the original, and since it
		// is appended it becomes the top widget.
		CtrlTransWidget wclone = ctrlW.clone();
		wclone.getWidget().translate(50,50);
		widgets.add(wclone);
		wclone.setVisibleFlags(true, true);

		// The index reported is that of the widget that was cloned, looked up after the clone was
		// appended.
		int index = widgets.indexOf(ctrlW);
		if(countListener != null){
			countListener.onWidgetAdded(index);
		}
	}

	@Override
	public void onClose(CtrlTransWidget ctrlW) {
		// The index is read before removal so the listener gets the position the widget held;
		// indexOf gives -1 if it is not in the list.
		int index = widgets.indexOf(ctrlW);
		if(countListener != null){
			countListener.onWidgetRemoved(index);
		}
		widgets.remove(ctrlW);
		if(countListener != null){
			if (widgets.size() == 0){
				countListener.onAllWidgetsRemoved();
			}
		}

	}

	public void setTopWidgetSelected(boolean selected) {
		CtrlTransWidget w = getTopWidget();
		if (null == w) {
			return;
		}

		w.setVisibleFlags(selected, selected);
	}

	@Override
	public void onTap(CtrlTransWidget ctrlW) {
		if(null != widgetClickListener){
			widgetClickListener.onWidgetClick(ctrlW);
		}
	}

	/**
	 * Replaces the top widget's content with a clone of the given widget's content; the given
	 * widget itself is not added to the view.
	 */
	public void setDisplayInfo(CtrlTransWidget ctrlW) {
		CtrlTransWidget w = getTopWidget();
		if(null != w && null !=  ctrlW){
			w.setWidget(ctrlW.getWidget().cloneItem());
		}
		invalidate();
	}

	public CtrlTransWidget getTopWidget() {
		int count = widgets.size();
		if (count < 1) {
			return null;
		}

		return widgets.get(count - 1);
	}

	public boolean handleTouch(MotionEvent event) {
		int count = widgets.size();
		if (count < 1) {
			return false;
		}

		boolean consumed = false;

		if(event.getPointerCount() == 1){
			// Walks from the end of the list, so the topmost widget gets the first chance to take
			// the touch.
			for(int i = count -1 ; i >= 0 ; i--){
				CtrlTransWidget w = widgets.get(i);
				if(w.onTouchEvent(event)){
					// Only ACTION_DOWN reorders the stack; moves and ups go to the same widget
					// without changing the order.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						setWidgetSelected(w, true);
					}
					consumed = true;
					break;
				}
			}
		}
		else {
			// Multi-finger events go only to the top widget; if it declines, false is returned and
			// onTouchEvent then hides its controls.
			CtrlTransWidget w = widgets.get(count - 1);
			if (!w.onTouchEvent(event)) {
				return false;
			}

			// Masking strips the pointer-index bits so the second finger's down and up actions
			// match the cases below.
			int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
			switch (actionCode) {
				case MotionEvent.ACTION_POINTER_DOWN:
					// Controls are hidden while a second finger is down and shown again when it
					// lifts.
					w.setVisibleFlags(false, false);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					w.setVisibleFlags(true, true);
					break;
				default:
					break;
			}
			consumed = true;
		}

		return consumed;
	}

	public void setText(String strText) {
		CtrlTransWidget w = getTopWidget();
		if (null == w) {
			return;
		}

		setWidgetText(w, strText);
	}

	private void setWidgetText(CtrlTransWidget w, String strText) {
		if (null != w) {
            w.setText(strText);
			invalidate();
		}
	}

	/**
	 * Selecting removes the widget and appends it again, moving it to the top, and hides the
	 * others' controls; for example touching A in [A, B, C] gives [B, C, A].
	 */
	private void setWidgetSelected(CtrlTransWidget w, boolean selected) {
		if (selected) {
			widgets.remove(w);

			for (CtrlTransWidget item : widgets) {
				item.setVisibleFlags(false, false);
			}

			widgets.add(w);
			w.setVisibleFlags(true, true);
		} else {
			w.setVisibleFlags(false, false);
		}
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * The colour is stored even when there are no widgets, and it is applied only to widgets whose
	 * content is a StrokeWidgetContent.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		if(widgets == null || widgets.isEmpty()) {
			return;
		}

		synchronized (widgets) {
			for(CtrlTransWidget w : widgets) {
				if(w == null) {
					continue;
				}

				if(w.getWidget() == null) {
					continue;
				}

                if (!(w.getWidget() instanceof StrokeWidgetContent)) {
                    continue;

                }
				((StrokeWidgetContent)w.getWidget()).setStrokeColor(strokeColor);
			}

			invalidate();
		}
	}

	/**
	 * Stores the text colour and pushes it to every widget that has content, then redraws.
	 */
	public void setColor(int color) {
		this.textColor = color;

		if (widgets == null || widgets.isEmpty()) {
			return;
		}
		synchronized (widgets) {
			for (CtrlTransWidget w : widgets) {
				if(w == null) {
					continue;
				}
				if(w.getWidget() == null) {
					continue;
				}

				w.getWidget().setColor(color);
			}

			invalidate();
		}
	}

	/**
	 * The typeface goes to each widget rather than to its content, so even widgets without content
	 * receive it.
	 */
	public void setTypeface(Typeface mTypeface) {
		synchronized (widgets) {
			for(CtrlTransWidget w : widgets)
			{
				if(w==null)
					continue;
				w.setTypeface(mTypeface);
			}
			invalidate();
		}
	}



	public int getCtrlGravity() {
		return ctrlGravity;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Stores the size and pushes it to each widget's content.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		synchronized (widgets) {
			for(CtrlTransWidget w : widgets) {
				if(w == null) {
					continue;
				}
				if(w.getWidget() == null) {
					continue;
				}
				w.getWidget().setTextSize(textSize);
			}
			invalidate();
		}
	}

	public CharSequence getTextHint() {
		return textHint;
	}

	public void setTextHint(CharSequence textHint) {
		this.textHint = textHint;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getMaxStamp() {
		return maxStamp;
	}

	/**
	 * Returns 0 when the list has not been created yet.
	 */
	public int getCount() {
		return widgets == null ? 0 : widgets.size();
	}
}
