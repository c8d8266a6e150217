/*
 * Custom view that draws through a BitmapEditor engine. Each draw hands the engine the current
 * matrix and the canvas. A size change is stored as the fixed height in the shared EditConfig and
 * passed to the engine. A Handler that holds the view weakly forwards its messages to
 * dispatchMessage, which does nothing here and can be overridden by subclasses.
 */
package com.cydelor.advanceditor.editbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.b.BitmapEditor;
import com.cydelor.advanceditor.editbase.network.DebugLog;

import java.lang.ref.WeakReference;

public class DisplayView extends View {
	protected BitmapEditor engine = null;
	/**
	 * Null in this class; ScaledDisplayView assigns it, and onDraw passes whatever it holds to the
	 * engine.
	 */
	protected Matrix matrix = null;
	protected Handler handler = new DisplayHandler(this);

	public DisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitmapEditor getEngine() {
		return engine;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (engine != null) {
			engine.setMatrix(matrix);
			engine.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		DebugLog.logError("DisplayView", "onSizeChanged w=%d h=%d", w, h);
		// The height is recorded before the engine check, so EditConfig receives it even when no
		// engine has been set yet.
		EditConfig.getInstance().setFixedHeight(h);
		super.onSizeChanged(w, h, oldw, oldh);
		if (engine != null) {
			engine.setSize(w, h);
			invalidate();
		}
	}

	public void setEngine(BitmapEditor engine) {
		this.engine = engine;
		requestLayout();
	}

	protected void dispatchMessage(Message msg) {
	}

	private static class DisplayHandler extends Handler {
		/**
		 * Weak reference, so pending messages do not keep a detached view alive; handleMessage
		 * drops a message once the view is gone.
		 */
		private WeakReference<DisplayView> view;

		public DisplayHandler(DisplayView view) {
			this.view = new WeakReference<DisplayView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			if (view.get() != null && msg != null) {
				view.get().dispatchMessage(msg);
			}
		}
	}
}
