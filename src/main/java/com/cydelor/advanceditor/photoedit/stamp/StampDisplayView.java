/*
 * Photo display view that sends touches to a StampPresenter and turns the presenter off after 2000
 * ms without a handled touch. The presenter is the engine given to setEngine, so setEngine must
 * receive a StampPresenter before touches arrive. A handled touch posts message 0 on the view's
 * handler after a delay, and dispatchMessage turns that message into deactivation and a redraw.
 * While the presenter is active, every touch goes to it. While it is inactive, only single-pointer
 * touches go to it, and unhandled ones fall back to the base view.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.b.BitmapEditor;
import com.cydelor.advanceditor.editbase.view.ScaledDisplayView;
import com.cydelor.advanceditor.photoedit.stamp.engine.StampPresenter;

public class StampDisplayView extends ScaledDisplayView {
    /**
     * Set by setEngine; until then onTouchEvent returns false for every event.
     */
    protected StampPresenter presenter;

    public StampDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchMessage(Message msg) {
        // Message 0 is the idle timeout posted by onTouchEvent; the base view handles all other
        // messages.
        if (msg.what == 0) {
            // An inactive presenter needs no redraw.
            if (!presenter.isActive()) return;
            presenter.setActive(false);
            invalidate();
        } else {
            super.dispatchMessage(msg);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (presenter == null) return false;
        if (presenter.isActive()) {
            // While active, every touch goes to the presenter, multi-pointer ones included, and
            // any pending timeout is cancelled.
            presenter.activate();
            boolean handled = presenter.handleTouch(event);
            handler.removeMessages(0);
            invalidate();
            return handled;
        }
        boolean bHandled = false;
        // While inactive, only one-finger touches are offered to the presenter; multi-finger
        // touches go straight to the base view.
        if(1 == event.getPointerCount()) {
            bHandled = presenter.handleTouch(event);
        }
        Log.d("StampDisplayView","---bHandled---- " + bHandled);
        if (bHandled) {
            invalidate();
            // Any pending timeout is replaced, so deactivation falls 2000 ms after the latest
            // handled touch.
            handler.removeMessages(0);
            Message msg = Message.obtain(handler, 0, this) ;
            handler.sendMessageDelayed(msg, 2000L);
            return true;
        } else {
            // An unhandled touch turns the presenter off at once and gives the event to the base
            // view.
            presenter.setActive(false);
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setEngine(BitmapEditor engine) {
        super.setEngine(engine);
        // The cast makes setEngine throw ClassCastException for any engine that is not a
        // StampPresenter.
        presenter = (StampPresenter) getEngine();
    }
}
