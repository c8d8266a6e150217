/*
 * Overlay layout that draws a selection border and holds three icon buttons: cancel at top right,
 * edit at bottom right and mute at bottom left. Selecting the view shows or hides the buttons, and
 * drawing the border forces them visible while media is present. The edit and mute click handlers
 * are separate classes that read this view's package-private listener, muteButton and videoMuted
 * fields, so those fields are shared state. ControlViewListener receives the edit, mute and border
 * events.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelor.storyart.R;

public class ControlView extends RelativeLayout {
    ImageView muteButton;
    /**
     * Null until setOnControlEventListener is called, and every notification checks for null
     * first.
     */
    ControlViewListener listener;
    /**
     * Decides which icon muteButton shows. MuteButtonListener flips it and setVideoMute sets it.
     */
    boolean videoMuted; //静音button是否打开
    private Paint borderPaint;
    private ImageView cancelButton;
    private ImageView editButton;
    // 是否显示边框
    private boolean showBorder = false;
    // 控制View的可见性
    private boolean controlVisible;

    /**
     * While this is false, setControlViewVisibility leaves muteButton's visibility alone, so the
     * mute button follows selection only after setMuteVisible(true).
     */
    private boolean muteVisible = false;

    /**
     * onDraw reads this together with showBorder, and draws the border (forcing the buttons
     * visible) only when both are true.
     */
    private boolean hasMedia = true;

    public ControlView(Context context, boolean videoMuted) {
        this(context, null, videoMuted);
    }

    public ControlView(Context context, AttributeSet attrs, boolean videoMuted) {
        this(context, attrs, 0, videoMuted);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyle, boolean videoMuted) {
        super(context, attrs, defStyle);
        // ViewGroups skip onDraw by default, so without this the border would never be drawn.
        setWillNotDraw(false);
        this.videoMuted = videoMuted;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float scale = displayMetrics.density;

        // Sizes are in dp converted by screen density. At density 2 the padding is 10 px and each
        // button square is 46 + 20 = 66 px.
        int padding = (int) (5 * scale);// 5dp
        int size = (int) (23 * scale) + 2 * padding;

        cancelButton = new ImageView(context);
        cancelButton.setImageResource(R.drawable.btn_cancel);
        cancelButton.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(cancelButton, lp);
        cancelButton.setOnClickListener(new CancelButtonListener(this));


        editButton = new ImageView(context);
        editButton.setImageResource(R.drawable.btn_edit);
        editButton.setPadding(padding, padding, padding, padding);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(editButton, lp);
        editButton.setOnClickListener(new EditButtonListener(this));


        muteButton = new ImageView(context);
        muteButton.setImageResource(videoMuted ? R.drawable.video_mute : R.drawable.video_unmute);
        muteButton.setPadding(padding, padding, padding, padding);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(muteButton, lp);
        muteButton.setOnClickListener(new MuteButtonListener(this));


        // 设置边界线的画笔
        borderPaint = new Paint();
        // The border is 2 dp wide and drawn as an outline only.
        borderPaint.setStrokeWidth(scale * 2);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        // 默认ControlView不可见
        setControlViewVisibility(false);
        // The call above skips muteButton while muteVisible is still false, so the mute button has
        // to be hidden here explicitly.
        muteButton.setVisibility(INVISIBLE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing the border also forces the buttons visible, so setShowBorder(true) on a view
        // with media shows the controls on the next draw.
        if (showBorder && hasMedia) {
            setControlViewVisibility(hasMedia);
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), borderPaint);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }


    /**
     * 按下点落在任一按钮区域内时消费该事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Button bounds are in this layout's coordinates, the same frame as the event's x and y.
        // Bounds are checked even for invisible buttons, so a press where a hidden button sits is
        // still consumed. Returning true keeps the rest of the gesture on this view, and any other
        // press falls through to RelativeLayout's default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // 判断是否处理点击事件
            if (x >= editButton.getLeft() && x <= editButton.getRight()
                    && y >= editButton.getTop() && y <= editButton.getBottom())
                return true;
            if (x >= cancelButton.getLeft() && x <= cancelButton.getRight()
                    && y >= cancelButton.getTop() && y <= cancelButton.getBottom())
                return true;
            if (x >= muteButton.getLeft() && x <= muteButton.getRight()
                    && y >= muteButton.getTop() && y <= muteButton.getBottom())
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 设置ControlView的可见性的，只有3个button的可见性会一起变化
     */
    public void setControlViewVisibility(boolean visible) {
        // The mute button's clickability is switched with the others even when its visibility is
        // left unchanged.
        this.controlVisible = visible;
        if (visible) {
            cancelButton.setVisibility(VISIBLE);
            editButton.setVisibility(VISIBLE);
            if (muteVisible) {
                muteButton.setVisibility(VISIBLE);
            }

            cancelButton.setClickable(true);
            editButton.setClickable(true);
            muteButton.setClickable(true);
        } else {
            cancelButton.setVisibility(INVISIBLE);
            editButton.setVisibility(INVISIBLE);
            if (muteVisible) {
                muteButton.setVisibility(INVISIBLE);
            }
            cancelButton.setClickable(false);
            editButton.setClickable(false);
            muteButton.setClickable(false);
        }
    }


    public boolean isControlVisible() {
        return controlVisible;
    }

    /**
     * 设置媒体, 用于绘制完毕后，判断是否显示控制边框
     */
    public void setHasMedia(boolean visible) {
        this.hasMedia = visible;
    }

    /**
     * 在这里改变ControlView的可见性
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection drives visibility, so a selected view always shows cancel and edit.
        setControlViewVisibility(selected);
    }

    public void setMuteVisible(boolean muteVisible) {
        this.muteVisible = muteVisible;
        // Applies immediately, whether or not the other buttons are currently shown.
        muteButton.setVisibility(muteVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置边框可见性
     *
     * @param show true 表示显示边框，否则不显示。
     */
    public void setShowBorder(boolean show) {
        // The listener is told on every call, even when the value does not change.
        this.showBorder = show;
        invalidate();
        if (listener != null) {
            listener.onBorderChanged(show);
        }

    }

    public void setOnControlEventListener(ControlViewListener listener) {
        this.listener = listener;
    }

    /**
     * Updates only the flag and the icon. Unlike a tap on the button, this does not notify the
     * listener.
     */
    public void setVideoMute(boolean mute) {
        this.videoMuted = mute;
        muteButton.setImageResource(this.videoMuted ? R.drawable.video_mute : R.drawable.video_unmute);
    }

    /**
     * onEdit and onVideoMuteChanged come from the button click handlers, and onBorderChanged comes
     * from setShowBorder.
     */
    public interface ControlViewListener {

        void onBorderChanged(boolean show);

        void onVideoMuteChanged(boolean mute);

        void onCancel();

        void onEdit();

    }

}
