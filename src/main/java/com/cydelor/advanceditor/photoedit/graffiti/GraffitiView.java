/*
 * Lets the user paint over a photo. The source image is copied and drawn scaled to the view, while
 * strokes go through drawCanvas into a separate transparent overlay bitmap of the same size. The
 * mode picks the tool: -1 ignores touches, 0 erases the overlay, 2 and 3 stamp the thumbnail
 * bitmaps along the finger, 4 paints with a mosaic shader, and any other mode paints a path tiled
 * with the current thumbnail. Touch events run startStroke, moveStroke and endStroke, and each
 * finished stroke goes onto the undo stack; undo and redo rebuild the overlay by replaying every
 * kept stroke. Drawing needs setOrigBitmap first, because that call sizes the view and creates the
 * overlay and its canvas.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraffitiView extends View {

    /**
     * Movement under 4 px on both axes is ignored as jitter.
     */
    private final float minMove = 4f;
    /**
     * Index of the next thumbnail to stamp or use as a shader. It is reset to 0 at each stroke
     * start, which lets undo and redo replay stamps cycling from 0 as well.
     */
    private int thumbIndex;
    private Bitmap[] thumbs;
    private boolean initialized;
    private int width;
    private int height;
    private Bitmap drawBitmap;
    private Bitmap origBitmap;
    private Canvas drawCanvas;
    /**
     * 18 dp in pixels, used until setPaintWidth changes the width.
     */
    private final float defaultStrokeWidth;
    private Paint paint;
    private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    private float lastX = -1;
    private float lastY = -1;
    private long lastPointTime;
    private Path currentPath;
    /**
     * Finished strokes, oldest first. redoStack holds undone strokes with the most recently undone
     * last, and starting a new stroke clears it.
     */
    private List<Stroke> undoStack = new ArrayList<>();
    private List<Stroke> redoStack = new ArrayList<>();
    private Stroke currentStroke;
    /**
     * Each graffiti name is added once, on the first drag made with it; getListUsedTemplateName
     * returns this same list.
     */
    private List<String> usedTemplateNames = new ArrayList<>();
    private String graffitiName = null;
    private final int noMode = -1;
    private int mode = noMode;
    private StrokeCallback callback;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        lastPointTime = System.currentTimeMillis();
        initialized = false;
        thumbIndex = 0;
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        defaultStrokeWidth = DensityUtil.dpToPx(context, 18.0F);
        updatePaint();

        // The view stays hidden until LayoutRunnable, posted 100 ms later, re-lays it out and
        // shows it.
        setVisibility(INVISIBLE);
        new Handler().postDelayed(new LayoutRunnable(GraffitiView.this), 100);
    }

    private void startStroke(float x, float y) {
        thumbIndex = 0;
        redoStack.clear();

        // The stroke keeps the current Paint object itself. updatePaint always builds a new Paint
        // instead of changing this one, so a stored stroke keeps its look when replayed.
        currentStroke = new Stroke();
        currentStroke.paint = paint;
        currentStroke.thumbs = thumbs;

        // modes 2 and 3 stamp thumbnails at points instead of drawing a path
        if (mode == 2 || mode == 3) {
            Point p = new Point((int) x, (int) y);
            currentStroke.points.add(p);
            drawThumb(p.x, p.y);
        } else {
            currentPath = new Path();
            currentStroke.path = currentPath;
            currentPath.moveTo(x, y);
            drawCanvas.drawPath(currentPath, paint);
        }

        lastX = x;
        lastY = y;
    }

    private void moveStroke(float x, float y) {
        // The current graffiti name is recorded on the first drag, not on a tap alone.
        if (!TextUtils.isEmpty(graffitiName) && !(usedTemplateNames.contains(graffitiName))) {
            Log.e("Graffiti", "graffiti add " + graffitiName);
            usedTemplateNames.add(graffitiName);
        }

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);
        if (dx >= minMove || dy >= minMove) {
            if (mode == 2 || mode == 3) {
                // A stamp needs 50 ms since the last stamp and a Manhattan distance of at least
                // the stroke width. A skipped move leaves lastX and lastY at the last stamp, so
                // the distance keeps adding up. Example: with width 54, last stamp at (100,100)
                // and the finger at (130,120), 30+20 = 50 < 54, so the move is skipped.
                if (System.currentTimeMillis() - lastPointTime < 50
                        || Math.abs(lastX - x) + Math.abs(lastY - y) < getPaintWidth()) {
                    return;
                }
                lastPointTime = System.currentTimeMillis();
                Point p = new Point((int) x, (int) y);
                currentStroke.points.add(p);
                drawThumb(p.x, p.y);
            } else if (currentPath != null) {
                // Smooths the path: the previous point is the control point and the midpoint is
                // the end. For example, last (10,10) and now (20,30) give control (10,10) and end
                // (15,20).
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                drawCanvas.drawPath(currentPath, paint);
            }

            lastX = x;
            lastY = y;
        }
    }

    private void endStroke(float x, float y) {
        if (mode == 2 || mode == 3) {
            Point p = new Point((int) x, (int) y);
            currentStroke.points.add(p);
            drawThumb(p.x, p.y);
        } else {
            // A path ends at the last accepted point, not at the lift-off position, whereas the
            // stamp modes do place a stamp at the lift-off point.
            currentPath.lineTo(lastX, lastY);
            drawCanvas.drawPath(currentPath, paint);
        }

        // Only a finished stroke enters the undo stack, and the callback is told after that.
        undoStack.add(currentStroke);
        if (callback != null)
            callback.onStrokeEnd();

        currentPath = null;
        lastX = lastY = -1;
        thumbIndex = 0;
    }

    /**
     * Rebuilds the paint for the current mode and thumbnails. It carries over the previous stroke
     * width, or uses the default on the first call.
     */
    private void updatePaint() {
        float w = defaultStrokeWidth;
        if (paint != null)
            w = paint.getStrokeWidth();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(w);

        // mode 0 erases
        if (mode == 0) {
            // The CLEAR transfer mode turns overlay pixels under the stroke transparent again, so
            // the photo shows through there.
            paint.setAlpha(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // Other modes tile the pattern bitmap across the stroke; with no pattern, the paint
            // draws in its default color.
            Bitmap bmp = getPaintBmp();
            if (bmp != null) {
                Shader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            }
        }
    }

    /**
     * Picks the pattern. It returns none without thumbs, even in mode 4; in mode 4 it returns a
     * mosaic composed from the photo and the overlay at view size; otherwise it returns the
     * thumbnail at thumbIndex, or null when that index is past the end.
     */
    private Bitmap getPaintBmp() {
        if (thumbs == null) {
            return null;
        }

        if (mode == 4) {
            return MosaicUtil.composeMosaic(getContext(), origBitmap, drawBitmap, width, height);
        }

        if (thumbs.length <= thumbIndex)
            return null;

        return thumbs[thumbIndex];
    }

    /**
     * Swaps in a blank overlay of view size and points drawCanvas at it. Before setOrigBitmap has
     * created the first overlay, it does nothing.
     */
    public void resetDrawBitmap() {
        if (drawBitmap != null) {
            drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawCanvas.setBitmap(drawBitmap);
            invalidate();
        }
    }

    /**
     * Moves the newest stroke to redoStack, then replays the remaining strokes onto the cleared
     * overlay, oldest first: paths with their stored paint, and stamps cycling through each
     * stroke's thumbnails from index 0, as drawThumb did.
     */
    public void undo() {
        resetDrawBitmap();

        if (undoStack.size() > 0) {
            redoStack.add(undoStack.get(undoStack.size() - 1));
            undoStack.remove(undoStack.size() - 1);
            Iterator<Stroke> it = undoStack.iterator();
            while (it.hasNext()) {
                Stroke size = it.next();
                if (size.path != null) {
                    drawCanvas.drawPath(size.path, size.paint);
                }

                int i = 0;
                Iterator<Point> its = size.points.iterator();
                while (its.hasNext()) {
                    Point point = its.next();
                    // Each stamp is redrawn into a square centered on the point with side equal to
                    // the stroke's stored width. For example, width 40 at (100,100) gives the
                    // square from (80,80) to (120,120).
                    Rect src = new Rect(0, 0, size.thumbs[i].getWidth(), size.thumbs[i].getHeight());
                    float ws = size.paint.getStrokeWidth() / 2;
                    RectF dst = new RectF(point.x - ws, point.y - ws, point.x + ws, point.y + ws);
                    drawCanvas.drawBitmap(size.thumbs[i], src, dst, size.paint);
                    i++;
                    if (i >= size.thumbs.length) {
                        i = 0;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * Flattens the scaled photo and the overlay into a new bitmap at view size, not at the
     * source's resolution. Before the view is sized, it returns the source copy instead.
     */
    public Bitmap getGraffitiBitmap() {
        if (width <= 0 || height <= 0) {
            return origBitmap;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawBitmap(origBitmap, null, new Rect(0, 0, width, height), bitmapPaint);
        bitmapCanvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
        return bitmap;
    }

    public List<String> getListUsedTemplateName() {
        return usedTemplateNames;
    }

    public boolean canRedo() {
        return redoStack.size() > 0;
    }

    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    public float getPaintWidth() {
        return paint.getStrokeWidth();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (origBitmap != null) {
            canvas.drawBitmap(origBitmap, null, new Rect(0, 0, width, height), bitmapPaint);
        }

        if (drawBitmap != null) {
            canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so that the event is left to other handlers.
        if (noMode == mode)
            return false;

        try {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The callback receives false on press and true on lift.
                    if (callback != null)
                        callback.onStrokeStateChanged(false);

                    startStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (callback != null)
                        callback.onStrokeStateChanged(true);

                    endStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveStroke(x, y);
                    invalidate();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setCallback(StrokeCallback callback) {
        this.callback = callback;
    }

    public void setGraffitiName(String name) {
        graffitiName = name;
    }

    public void setMode(int mode) {
        // The paint is rebuilt only when the mode actually changes, and its width carries over.
        if (this.mode != mode) {
            this.mode = mode;
            updatePaint();
        }
    }

    public void setOrigBitmap(Bitmap bitmap) {
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is not drawn on.
        origBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Only the first bitmap sizes the view and creates the overlay; later calls replace the
        // photo but keep the size and the strokes.
        if (!initialized && origBitmap != null) {
            initialized = true;

            width = EditConfig.getInstance().screenWidth;
            height = EditConfig.getInstance().getEditorHeight();
            // Fits the photo inside screen width by editor height while keeping its aspect ratio.
            // For example, screen 1000, editor 1500 and a 2000x1000 photo give ratios 0.5 and 1.5,
            // so the view becomes 1000x500.
            float ratio = Math.min(1f * width / origBitmap.getWidth(), 1f * height / origBitmap.getHeight());
            width = (int) (origBitmap.getWidth() * ratio);
            height = (int) (origBitmap.getHeight() * ratio);

            getLayoutParams().width = width;
            getLayoutParams().height = height;
            drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawBitmap);
            requestLayout();
        }
    }

    public void setPaintWidth(float width) { // px
        // updatePaint runs first, so the new width goes onto a fresh Paint and strokes already
        // stored keep their own width.
        updatePaint();
        paint.setStrokeWidth(width);
    }

    /**
     * Sets the thumbnail bitmaps used as the brush pattern.
     */
    public void setThumb(Bitmap[] thumbs) {
        this.thumbs = thumbs;
        thumbIndex = 0;
        updatePaint();
    }

    public void redo() {
        resetDrawBitmap();

        if (redoStack.size() > 0) {
            undoStack.add(redoStack.get(redoStack.size() - 1));
            redoStack.remove(redoStack.size() - 1);
            Iterator<Stroke> it = undoStack.iterator();
            while (it.hasNext()) {
                Stroke size = it.next();
                if (size.path != null) {
                    drawCanvas.drawPath(size.path, size.paint);
                }

                int i = 0;
                Iterator<Point> its = size.points.iterator();
                while (its.hasNext()) {
                    Point point = its.next();
                    Rect src = new Rect(0, 0, size.thumbs[i].getWidth(), size.thumbs[i].getHeight());
                    float ws = size.paint.getStrokeWidth() / 2;
                    RectF dst = new RectF(point.x - ws, point.y - ws, point.x + ws, point.y + ws);
                    drawCanvas.drawBitmap(size.thumbs[i], src, dst, size.paint);
                    i++;
                    if (i >= size.thumbs.length) {
                        i = 0;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * Draws the current pattern scaled into a square centered on the point with side equal to the
     * stroke width, then advances thumbIndex, wrapping to 0 after the last thumbnail.
     */
    private void drawThumb(int x, int y) {
        Bitmap bmp = getPaintBmp();
        if (bmp == null || drawCanvas == null || paint == null) {
            return;
        }

        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        float ws = paint.getStrokeWidth() / 2;
        RectF dst = new RectF(x - ws, y - ws, x + ws, y + ws);
        drawCanvas.drawBitmap(bmp, src, dst, paint);
        thumbIndex++;
        if (thumbIndex >= thumbs.length)
            thumbIndex = 0;
    }

    public interface StrokeCallback {
        void onStrokeEnd();
        void onStrokeStateChanged(boolean bStart);
    }

    /**
     * What is needed to replay one stroke: the path in path modes, the points in stamp modes, and
     * the paint and thumbnails in use when the stroke began.
     */
    private static class Stroke {
        Path path;
        Paint paint;
        List<Point> points = new ArrayList<Point>();
        Bitmap[] thumbs;
    }

}
