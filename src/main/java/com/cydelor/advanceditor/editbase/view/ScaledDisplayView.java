/*
 * Display view that lets the user pan and pinch-zoom the image by changing the matrix that
 * DisplayView hands to the engine. onTouchEvent sends one-pointer events to handleSingleTouch,
 * which handles dragging, a double tap that toggles 3x zoom, and a short tap that schedules
 * onLongPress. Two-pointer events go to handleMultiTouch, which pans and zooms up to 3x. When a
 * finger lifts, adjustBounds animates the matrix back into range. A MatrixAnimator thread changes
 * the shared matrix during the animation, touches are refused until it finishes, and onUpdate
 * redraws through postInvalidate.
 */
package com.cydelor.advanceditor.editbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.common.utils.DensityUtil;

public class ScaledDisplayView extends DisplayView implements
		MatrixAnimator.OnMatrixUpdateListener {
	/**
	 * Given in dp and converted to pixels by the first instance constructed; the static flag stops
	 * later instances from converting the pixel value a second time.
	 */
	private static int touchSlop = 50;
	private static boolean slopUnset = true;
	private long lastDownTime;
	private Runnable longPressRunnable;
	/**
	 * Reference placement for zoom toggling and bounds checks; a new Matrix starts as the
	 * identity.
	 */
	protected Matrix originalMatrix = new Matrix();
	protected float lastX;
	protected float lastY;
	private int offsetX = 0;
	private int offsetY = 0;
	protected float lastX2;
	protected float lastY2;
	protected float scale = 1;
	/**
	 * Set by a one-pointer down and cleared when a second pointer joins, so the events of a
	 * remaining single pointer are ignored until a fresh down.
	 */
	private boolean pressed = false;
	protected float downX;
	protected float downY;
	protected MatrixAnimator matrixAnimator = null;
	private boolean scaleEnabled = true;
	/**
	 * Set once two pointers are seen and cleared on ACTION_UP; while it is set, View's own touch
	 * handling is skipped.
	 */
	private boolean multiTouch = false;	
	
	public ScaledDisplayView(Context context, AttributeSet attr) {
		super(context, attr);
		this.longPressRunnable = new LongPressRunnable(ScaledDisplayView.this);
		matrix = new Matrix();
		matrixAnimator = new MatrixAnimator();
		if (slopUnset) {
			touchSlop = DensityUtil.dpToPx(getContext(), touchSlop);
			slopUnset = false;
		}

	}

	private boolean handleMultiTouch(MotionEvent ev) {
		// Masking with 0xff drops the pointer index bits, so pointer down and pointer up match
		// their constants.
		int action = ev.getAction() & 0xff;
		switch (action) {
		case MotionEvent.ACTION_POINTER_UP:
			// not be allowed moved to invisible area
			adjustBounds();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Both pointers' positions become the baseline for the deltas of the next move.
			lastX = ev.getX(0);
			lastY = ev.getY(0);
			lastX2 = ev.getX(1);
			lastY2 = ev.getY(1);
			break;

		case MotionEvent.ACTION_MOVE:
			float newX0 = ev.getX(0);
			float newY0 = ev.getY(0);
			float newX1 = ev.getX(1);
			float newY1 = ev.getY(1);
			// The pan is the mean of both pointers' movement, e.g. moves of +10 and +20 in x shift
			// the image by 15.
			float transX = (newX0 - lastX + newX1 - lastX2) / 2.0f;
			float transY = (newY0 - lastY + newY1 - lastY2) / 2.0f;
			matrix.postTranslate(transX, transY);
			// Scales about the pointers' midpoint by the ratio of the new finger distance to the
			// previous one, e.g. 100 px growing to 150 px gives 1.5.
			float scaleRatio = calcScaleRatio(newX0, newY0, newX1, newY1);
			float pivotX = (newX0 + newX1) / 2;
			float pivotY = (newY0 + newY1) / 2;
			matrix.postScale(scaleRatio, scaleRatio, pivotX, pivotY);

			scale = getScale(matrix);		
			// The engine gets the ratio of this step and the resulting total scale, and is told
			// again after any clamp.
			engine.applyScale(scaleRatio, scale);
			float currentScale = getScale(matrix);

			// Clamp at 3x: a total of 4.5 gives a correction of 3 / 4.5, about 0.667, about the
			// same pivot, which brings the total back to 3.
			if (currentScale > 3.0f) {
				scaleRatio = 3.0f / currentScale;
				matrix.postScale(scaleRatio, scaleRatio, pivotX, pivotY);

				scale = getScale(matrix);
				engine.applyScale(scaleRatio, scale);
			}

			lastX = newX0;
			lastY = newY0;
			lastX2 = newX1;
			lastY2 = newY1;
			break;
		}
		return true;
	}

	private void adjustBounds() {
		int width = getWidth() + offsetX;
		int height = getHeight() + offsetY;
		// The view rectangle is mapped through the current matrix and then the inverse of
		// originalMatrix, which gives the image extent relative to its original placement.
		float[] rect = new float[] { 0, 0, width, height };
		Matrix matrix = new Matrix(this.matrix);
		Matrix inverse = new Matrix();
		originalMatrix.invert(inverse);
		matrix.postConcat(inverse);
		matrix.mapPoints(rect);

		System.out.println("l=" + rect[0] + " t=" + rect[1] + " r=" + rect[2]
				+ " b=" + rect[3]);

		// If the mapped width is smaller than the view width, the matrix animates straight back to
		// originalMatrix.
		if (width > rect[2] - rect[0]) {
			animateToMatrix(originalMatrix);
			return;
		}

		float offsetX = 0;
		float offsetY = 0;

		// Each axis closes a gap at the left or top edge first, otherwise at the right or bottom
		// edge; e.g. a left edge at 40 gives an x offset of -40.
		if (rect[0] > 0) {
			offsetX = -rect[0];
		} else if (rect[2] < width) {
			offsetX = width - rect[2];
		}

		if (rect[1] > 0) {
			offsetY = -rect[1];
		} else if (rect[3] < height) {
			offsetY = height - rect[3];
		}

		// An animation starts only for a non-zero shift, so an image already in range is left as
		// it is.
		if (Math.abs(offsetX) > 0F || Math.abs(offsetY) > 0F) {
			matrix = new Matrix(this.matrix);
			matrix.postTranslate(offsetX, offsetY);
			animateToMatrix(matrix);
		}
	}

	protected boolean handleSingleTouch(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A down within 300 ms of the previous down and within touchSlop of the last position
			// counts as a double tap: the pending onLongPress call is cancelled and the zoom
			// toggled, and lastDownTime is not updated.
			if (ev.getDownTime() - lastDownTime < 300
					&& Math.abs(lastX - ev.getX(0)) < touchSlop
					&& Math.abs(lastY - ev.getY(0)) < touchSlop) {
				handler.removeCallbacks(longPressRunnable);
				toggleZoom();
				return true;
			}
			lastDownTime = ev.getDownTime();
			lastX = downX = ev.getX(0);
			lastY = downY = ev.getY(0);
			break;
		case MotionEvent.ACTION_MOVE:
			float newX = ev.getX(0);
			float newY = ev.getY(0);
			float transX = newX - lastX;
			float transY = newY - lastY;
			// Dragging translates by the change since the previous event, not since the down.
			matrix.postTranslate(transX, transY);
			lastX = newX;
			lastY = newY;
			break;
		case MotionEvent.ACTION_UP:
			// not be allowed moved to invisible area
			adjustBounds();
			// A tap shorter than 300 ms that stays within touchSlop schedules onLongPress 300 ms
			// later, which leaves time for a second tap to cancel it.
			if (ev.getEventTime() - ev.getDownTime() < 300
					&& Math.abs(downX - ev.getX(0)) < touchSlop
					&& Math.abs(downY - ev.getY(0)) < touchSlop) {
				handler.postDelayed(longPressRunnable, 300);
			}
			break;
		default:
			// Other actions count as unhandled, so no redraw follows.
			return false;
		}

		return true;
	}

	public Matrix getScaleMatrix() {
		return matrix;
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are refused while scaling is disabled and while an animation is still moving the
		// matrix.
		if (!scaleEnabled) {
			return false;
		}		
		if (matrixAnimator.isRunning()) {
			return false;
		}

		// ACTION_UP ends any multi-touch gesture before the checks below.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			multiTouch = false;
		}
		if (!multiTouch) {
			// Outside multi-touch, View's default handling runs first and takes the event if it
			// consumes it.
			if (super.onTouchEvent(event)) {
				return true;
			}
		}

		int pointerCount = event.getPointerCount();
		boolean bHandled = false;
		// Three or more pointers match no case and return false.
		switch (pointerCount) {
		case 1:
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				pressed = true;
			} else {
				if (!pressed) {
					return false;
				}
			}
			bHandled = handleSingleTouch(event);
			break;
		case 2:
			if (pressed) {
				pressed = false;
			}
			multiTouch = true;
			bHandled = handleMultiTouch(event);
			break;
		}

		if (bHandled) {
			DebugLog.logError("ScaledDisplayView", "handleSingleTouhEvent bHandled "
							+ bHandled);
			invalidate();
		}
		return bHandled;
	}

	public void setEnableScaled(boolean enable) {
		this.scaleEnabled = enable;
	}

	protected boolean onLongPress() {
		return false;
	}

	protected boolean toggleZoom() {
		// From the original placement it zooms to 3x about the view centre; from any other matrix
		// it animates back. setScale replaces the copy's values instead of composing with them.
		if (matrix.equals(originalMatrix)) {
			Matrix matrix = new Matrix(this.matrix);
			matrix.setScale(3f, 3f, (getWidth() + offsetX) / 2.0f,
					(getHeight() + offsetY) / 2.0f);
			animateToMatrix(matrix);

		} else {
			animateToMatrix(originalMatrix);
		}
		return true;
	}

	private void animateToMatrix(Matrix end) {
		matrixAnimator.start(matrix, end, this);
	}

	public float getScale(Matrix matrix) {
		// Reads only the x scale entry, which equals the zoom while the matrix holds only scale
		// and translation, as the operations in this class produce.
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private float calcScaleRatio(float newX0, float newY0, float newX1,
			float newY1) {
		// Uses the previous positions in lastX/lastY and lastX2/lastY2, so it has to run before
		// they are updated.
		double d0 = Math.sqrt((lastX - lastX2) * (lastX - lastX2)
				+ (lastY - lastY2) * (lastY - lastY2));
		double d1 = Math.sqrt((newX0 - newX1) * (newX0 - newX1)
				+ (newY0 - newY1) * (newY0 - newY1));
		return (float) (d1 / d0);
	}

	@Override
	public void onUpdate(Matrix matrix) {
		postInvalidate();
	}
}
