/*
 * Keeps the ordered list of stickers placed on a photo; list order is drawing order, and the last
 * entry is the top sticker. New stickers get the manager's shared menu buttons, bounds and scale.
 * The manager registers itself as each sticker's WidgetListener, so copy, delete, rotate and tap
 * actions come back here, change the list and are forwarded to a ManagerListener. Touches go to
 * stickers from top to bottom, and touching one brings it to the top with only its border showing.
 * setBounds must run before anything can be added, and the list is capped at 10.
 */
package com.cydelor.advanceditor.photoedit.enhance.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.network.ToastUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.enhance2.EnhanceTag;

import java.util.ArrayList;
import java.util.List;

public class StickManager implements EnhanceTag, StickWidget.WidgetListener {
    protected Context context;
    private ManagerListener listener;
    /**
     * Shared menu set handed to every sticker made by createStick; it is filled in initButtons.
     */
    protected List<EnhanceMenu> buttons = new ArrayList<EnhanceMenu>();

    private List<StickWidget> stickers;

    /**
     * Null until setBounds runs; while bounds is null every add fails.
     */
    private RectF bounds = null;
    private RectF stickBounds = null;

    public StickManager(Context context) {
        this.context = context;
        this.stickers = new ArrayList<StickWidget>();

        initButtons();
    }

    /**
     * Callbacks for the host; each index is a position in the sticker list.
     */
    public interface ManagerListener {
        void onStickListEmpty();

        void onStickCopied(int index);

        void onStickUpdated(StickWidget sticker);

        void onStickDeleted(int index);

        void onStickRotated(int index);
    }

    /**
     * Skips a menu already in the list, as judged by EnhanceMenu.equals.
     */
    public void addButton(EnhanceMenu menu) {
        if (buttons == null) {
            buttons = new ArrayList<EnhanceMenu>();
        }

        if (!buttons.contains(menu)) {
            buttons.add(menu);
        }
    }

    /**
     * The area stickers are kept in and the area they are laid out in (both in view pixels).
     */
    public void setBounds(RectF bounds, RectF stickBounds) {
        this.bounds = bounds;
        this.stickBounds = stickBounds;
    }

    public void setListener(ManagerListener listener) {
        this.listener = listener;
    }

    /** Draws the stickers bottom to top. */
    public void draw(Canvas canvas) {
        for (StickWidget sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    /** Draws only the stickers' content, without borders and menus (for the saved photo). */
    public void drawContent(Canvas canvas) {
        // Requires every sticker to have a widget.
        for (StickWidget sticker : stickers) {
            sticker.getWidget().draw(canvas);
        }
    }

    public int getStickCount() {
        if (stickers == null) {
            return 0;
        }
        return stickers.size();
    }

    /**
     * The last sticker is drawn last, so it is the one on top. Returns null when the list is
     * empty.
     */
    public StickWidget getTopStick() {
        int count = stickers.size();

        if (count < 1) {
            return null;
        }
        return stickers.get(count - 1);
    }

    public void clearStickers() {
        stickers.clear();
    }

    @Override
    public void onUpdate(StickWidget wiget) {
        if (listener != null) {
            listener.onStickUpdated(wiget);
        }
    }


    @Override
    public void onDelete(StickWidget wiget) {
        // The index is taken and reported before removal, so the listener gets a position that is
        // still valid. When the last sticker goes, onStickListEmpty follows.
        int index = stickers.indexOf(wiget);

        if (listener != null) {
            listener.onStickDeleted(index);
        }
        stickers.remove(wiget);

        if (listener != null && stickers.size() == 0) {
            listener.onStickListEmpty();
        }
    }


    @Override
    public void onCopy(StickWidget widget) {
        // At the 10-sticker limit, the source keeps its border and a toast explains the limit
        // instead of copying.
        if (getStickCount() >= 10) {
            widget.setBorderVisible(true, true);
            ToastUtil.showToast(context, R.string.adedit_edt_tst_stamp_exceed_limit);
            return;
        }

        // Hides the current top sticker's border, since the copy becomes the new top.
        this.setTopStickState(false, false);

        // StickWidget.clone offsets the copy and keeps it in bounds; it joins the list on top.
        StickWidget newSticker = widget.clone();
        newSticker.setListener(this);
        stickers.add(newSticker);
        newSticker.setBorderVisible(true, true);

        // The reported index is the source sticker's position, not the copy's.
        int index = stickers.indexOf(widget);

        if (listener != null) {
            listener.onStickCopied(index);
        }
    }

    /**
     * Rebuilds the shared menus: copy (type 4) top right, delete (type 5) top left, rotate (type
     * 2) bottom right, and four scale handles (type 3) on the sides.
     */
    protected void initButtons() {
        if (buttons != null) {
            buttons.clear();
        }

        Bitmap copyBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_copy);
        Bitmap delBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_delete);
        Bitmap rotateBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_rotate);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_stick_erase);

        addButton(new EnhanceMenu(4, StickEnhanceController.Location.TOP_RIGHT, copyBm));
        addButton(new EnhanceMenu(5, StickEnhanceController.Location.TOP_LEFT, delBm));
        addButton(new EnhanceMenu(2, StickEnhanceController.Location.BOTTOM_RIGHT, rotateBm));

        Bitmap scaleLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_sticks_scale_left);
        Bitmap scaleTop = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_sticks_scale_up);
        Bitmap scaleRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_sticks_scale_right);
        Bitmap scaleBottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_sticks_scale_bottom);

        addButton(new EnhanceMenu(3, StickEnhanceController.Location.LEFT, scaleLeft));
        addButton(new EnhanceMenu(3, StickEnhanceController.Location.TOP, scaleTop));
        addButton(new EnhanceMenu(3, StickEnhanceController.Location.RIGHT, scaleRight));
        addButton(new EnhanceMenu(3, StickEnhanceController.Location.BOTTOM, scaleBottom));


    }


    /**
     * Adds a prepared sticker without attaching the shared buttons, so it keeps whatever menus it
     * already has. Fails at 10 stickers or before setBounds.
     */
    public boolean addStick(StickWidget widget, float scale) {
        if (getStickCount() >= 10) {
            return false;
        }

        if (this.bounds == null) {
            return false;
        }

        // applyBounds sets the constraint rect and menu size first; the scale is then applied, and
        // setBounds positions the widget on first layout and maps the menus.
        widget.applyBounds(bounds);
        widget.setScale(scale, scale);
        widget.setBounds(stickBounds);
        widget.setListener(this);

        stickers.add(widget);
        return true;
    }


    public boolean addBitmapStick(Bitmap bm, float scale) {
        return createStick(bm, null, scale);
    }

    public boolean addTextStick(String text, float scale) {
        return createStick(null, text, scale);
    }


    /**
     * Builds a bitmap sticker when bm is non-null, otherwise a text sticker from text. The same
     * limits apply as in addStick.
     */
    private boolean createStick(Bitmap bm, String text, float scale) {
        if (getStickCount() >= 10) {
            return false;
        }

        if (bounds == null) {
            return false;
        }

        StickWidget sticker = null;
        if (bm != null) {
            sticker = new StickWidget(context, bm);
        } else {
            sticker = new StickWidget(context, text);
        }
        sticker.addControls(buttons);
        sticker.applyBounds(bounds);
        sticker.setScale(scale, scale);
        sticker.setBounds(stickBounds);
        sticker.setListener(this);

        stickers.add(sticker);
        return true;
    }


    public void setTopStickState(boolean visible, boolean refresh) {
        StickWidget topSticker = getTopStick();

        if (topSticker == null) {
            return;
        }
        topSticker.setBorderVisible(visible, refresh);
    }

    /**
     * Sets alpha on the top sticker only; does nothing when the list is empty.
     */
    public void onTopStickAction(int alpha) {
        StickWidget topSticker = getTopStick();

        if (topSticker == null) {
            return;
        }
        topSticker.setAlpha(alpha);
    }


    public void setTopTypeface(Typeface tf) {
        StickWidget topSticker = getTopStick();

        if (topSticker == null) {
            return;
        }
        topSticker.setTypeface(tf);
    }


    /**
     * With one pointer, stickers are tried from the top down and the first that consumes the event
     * wins; on ACTION_DOWN it is also selected and moved to the top. With more pointers only the
     * top sticker gets the event, and its border is hidden while it consumes.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        int count = stickers.size();
        if (count < 1) {
            consumed = false;
            return consumed;
        }

        if (event.getPointerCount() == 1) {
            for (int i = count - 1; i >= 0; i--) {
                StickWidget sticker = stickers.get(i);

                if (sticker.onTouchEvent(event)) {
                    consumed = true;

                    // Later events of a gesture leave the order alone; only the down event
                    // reorders.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        break;
                    }
                    selectStick(sticker, true);
                    break;
                }
            }
        } else {
            StickWidget sticker = stickers.get(count - 1);

            if (sticker.onTouchEvent(event)) {
                consumed = true;
                sticker.setBorderVisible(false, true);
            }
        }

        return consumed;
    }


    /**
     * Moves the sticker to the end of the list so it draws on top, hides every other border and
     * shows its own. With topMost false it only hides the sticker's border.
     */
    private void selectStick(StickWidget sticker, boolean topMost) {
        if (topMost) {
            if (listener != null) {
                listener.onStickUpdated(sticker);
            }

            stickers.remove(sticker);

            for (StickWidget stick : stickers) {
                stick.setBorderVisible(false, false);
            }
            stickers.add(sticker);
            sticker.setBorderVisible(true, true);
        } else {
            sticker.setBorderVisible(false, false);
        }
    }


    /**
     * Only forwards the sticker's index; the rotation itself happens in StickWidget.
     */
    @Override
    public void onRotate(StickWidget widget) {
        int index = stickers.indexOf(widget);

        if (listener != null) {
            listener.onStickRotated(index);
        }
    }

    /**
     * Passes the same limits to each sticker's setScaleLimits; nothing is transformed here.
     */
    public void scaleAll(float maxScale, float minScale) {
        for (int i = 0; i < stickers.size(); i++) {
            StickWidget sticker = stickers.get(i);
            sticker.setScaleLimits(maxScale, minScale);
        }
    }

}
