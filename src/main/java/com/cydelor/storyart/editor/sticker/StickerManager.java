/*
 * Keeps an ordered list of stick widgets, text items on layer 0 and image items on layer 1, and
 * tracks one selected index. Items come in through addTextItem or addBitmapItem, get the stored
 * bounds, snap helper and control buttons, and become the selection. draw paints the selection
 * last, and handleTouch hit-tests from the end of the list, so later items sit on top. Widget
 * callbacks and touch selection changes are passed to the StickerListener with the item's list
 * index.
 */
package com.cydelor.storyart.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cydelor.storyart.R;
import com.cydelor.storyart.activity.StoryEditActivity;
import com.cydelor.storyart.adapter.TextColorAdapter;
import com.cydelor.storyart.adsorption.AlignmentSnapHelper;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.editor.enhance.EnhanceMenu;
import com.cydelor.storyart.editor.enhance.StickEnhancer;
import com.cydelor.storyart.editor.enhance.Stickable;
import com.cydelor.storyart.editor.enhance.StickWidget;

import java.util.ArrayList;
import java.util.List;

public class StickerManager implements Stickable, StickWidget.StickWidgetCallback {
    protected Context context;
    private List<StickWidget> items;
    /**
     * -1 means nothing is selected; any other value is an index into items and is checked against
     * items.size() before use.
     */
    private int selectedIndex = -1;
    private StickerListener listener;
    /**
     * Both bounds are stored so items added later get the same values that setDisplayBounds and
     * setBounds push to existing items.
     */
    private RectF displayBounds = null;
    private RectF bounds = null;

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
        for (StickWidget item : items) {
            item.setContainerBounds(this.bounds);
        }

    }

    public StickerManager(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public List<StickWidget> getItems() {
        return items;
    }

    public void updateAll() {
        for (int i = 0; i < items.size(); ++i) {
            items.get(i).syncMatrix();
        }
    }

    @Override
    public void onTap(StickWidget view) {
        int index = items.indexOf(view);
        if (listener != null) {
            listener.onItemChanged(view, index);
        }
    }

    public void setDisplayBounds(RectF displayBounds) {
        this.displayBounds = displayBounds;
        for (StickWidget item : items) {
            item.setBounds(this.displayBounds);
        }
    }

    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * Scans from the last item down, so the topmost item under the point wins. It returns that
     * item's mode (0 for text, 1 for image) rather than its index, and -1 when no item contains
     * the point.
     */
    public int findItemIdAt(MotionEvent event) {
        if (items != null && !items.isEmpty()) {
            for (int i = items.size() - 1; i >= 0; --i) {
                if (items.get(i).getSticker().containsPoint(event.getX(), event.getY())) {
                    return items.get(i).getMode();
                }
            }
        }
        return -1;
    }

    protected void addIfAbsent(List<EnhanceMenu> buttonsList, EnhanceMenu button) {
        if (!buttonsList.contains(button)) {
            buttonsList.add(button);
        }
    }

    /**
     * Layer 0 items that are not imported get delete, resize and rotate buttons with ids 5, 7 and
     * 8, and imported layer 0 items get an empty list. Layer 1 items get delete and resize with
     * ids 5 and 2, plus edit with id 9 when imagePath contains the story directory. imagePath is
     * read only for layer 1, so text items pass null.
     */
    protected List<EnhanceMenu> createControlButtons(int layer, String imagePath, boolean isImport) {
        List<EnhanceMenu> buttonsList = new ArrayList<>();

        Bitmap delBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_cancel);
        Bitmap resizeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_scaling);
        Bitmap rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_rotate);
        Bitmap editBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_edit);

        if (!isImport && layer == 0) {
            addIfAbsent(buttonsList, new EnhanceMenu(5, StickEnhancer.Location.TOP_RIGHT, delBitmap));
            addIfAbsent(buttonsList, new EnhanceMenu(7, StickEnhancer.Location.BOTTOM_LEFT, resizeBitmap));
            addIfAbsent(buttonsList, new EnhanceMenu(8, StickEnhancer.Location.BOTTOM_RIGHT, rotateBitmap));
        } else if (layer == 1) {
            addIfAbsent(buttonsList, new EnhanceMenu(5, StickEnhancer.Location.TOP_RIGHT, delBitmap));
            addIfAbsent(buttonsList, new EnhanceMenu(2, StickEnhancer.Location.BOTTOM_RIGHT, resizeBitmap));
            if (imagePath.contains(StoryPreferences.getStoryDir())) {
                addIfAbsent(buttonsList, new EnhanceMenu(9, StickEnhancer.Location.BOTTOM_LEFT, editBitmap));
            }
        }

        return buttonsList;
    }

    public void refreshTime(long time) {
        if (items != null && items.size() > 0) {
            for (StickWidget item : items) {
            }
        }
    }

    public void setItemLayer(StickWidget sticker, int layer) {
        sticker.setMode(layer);
    }

    /**
     * Resets the selected item with setFlip(false, false) before dropping the index.
     */
    public void clearSelection() {
        if (selectedIndex != -1 && selectedIndex < items.size()) {
            items.get(selectedIndex).setFlip(false, false);
        }
        selectedIndex = -1;
    }

    @Override
    public void onRemove(StickWidget view) {
        // The index is taken before removal, so the listener sees the item's former position.
        int i = items.indexOf(view);
        if (listener != null) {
            listener.onItemRemoved(view, i);
        }
        items.remove(view);
        clearSelection();
    }

    /**
     * A null bitmap builds a text widget on layer 0 with black text, locked when imported, whose
     * display mode is the position of black in TextColorAdapter.colors. Otherwise it builds an
     * image widget on layer 1 whose text holds imagePath. scale is read only for text, and bgColor
     * goes to applyScale on both axes.
     */
    private boolean addItem(AlignmentSnapHelper snapHelper, Bitmap bitmap, String text, Typeface typeface, float scale, float bgColor,
                            long start, String imagePath, boolean isImport) {
        StickWidget view = null;
        if (bitmap == null) {
            view = new StickWidget(context, text);
            setItemLayer(view, 0);
            view.setTypeface(typeface);
            view.setScale(scale);
            view.setTextColor(Color.parseColor("#000000"));
            view.setLocked(isImport);
            view.addListeners(createControlButtons(0, imagePath, isImport));
            for (int i = 0; i < TextColorAdapter.colors.length; i++) {
                String color = TextColorAdapter.colors[i];
                if ("#000000".equalsIgnoreCase(color)) {
                    view.setScaleDisplayMode(i);
                    break;
                }
            }
        } else {
            view = new StickWidget(context, bitmap);
            setItemLayer(view, 1);
            view.addListeners(createControlButtons(1, imagePath, isImport));
            view.setText(imagePath);
        }
        view.setAdsorber(snapHelper);
        view.setBounds(displayBounds);
        view.applyScale(bgColor,bgColor);
        view.setContainerBounds(bounds);
        view.setGestureListener(this);
        // Image items take StoryEditActivity.freePuzzleCoords when that static value is set, then
        // call refreshSticker.
        if (view.getMode()== 1){
            if (StoryEditActivity.freePuzzleCoords!=null){
                view.applyMatrixValues(StoryEditActivity.freePuzzleCoords);
                view.refreshSticker();
            }

        }
        // The new item goes last, so it draws and hit-tests on top. The old selection is reset
        // before the index moves to the new item and marks it.
        items.add(view);
        setSelectionState(false, false);
        selectedIndex = items.size() - 1;
        setSelectionState(true, true);

        return true;
    }

    public boolean addBitmapItem(AlignmentSnapHelper snapHelper, Bitmap item, float scale,
                                 long start, String imagePath, boolean isImport) {
        // The scale slot is fixed at 15, which only text items read, and the caller's scale goes
        // into the bgColor slot that reaches applyScale.
        return addItem(snapHelper, item, null, null, 15f, scale, start, imagePath, isImport);
    }

    public boolean addTextItem(AlignmentSnapHelper snapHelper, String text, Typeface typeface, float scale, float bgColor,
                               long start, boolean isImport) {
        return addItem(snapHelper, null, text, typeface, scale, bgColor, start, null, isImport);
    }
    /**
     * High-quality mode allows 10 items and the other mode 20, so 10 items in high quality returns
     * true.
     */
    public boolean isItemLimitReached(boolean isHighQuality) {
        int maxSize = isHighQuality ? 10 : 20;
        return this.getItemCount() >= maxSize;
    }

    public void setSelectionState(boolean horiz, boolean vert) {
        if (selectedIndex != -1 && selectedIndex < items.size()) {
            items.get(selectedIndex).setFlip(horiz, vert);
        }
    }

    public void applyTime(long time) {
        if (items != null && items.size() > 0) {
            for (StickWidget item : items) {
            }
        }
    }

    /**
     * Unselected items are drawn in list order and the selected one last, so it stays above all
     * others.
     */
    public void draw(Canvas canvas) {


        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                if (i != selectedIndex) {
                    items.get(i).canvasDraw(canvas);
                }
            }
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                items.get(selectedIndex).canvasDraw(canvas);
            }
        }
    }

    /**
     * Returns false at once when there are no items. Every touch first clears the selection, so an
     * item stays selected only while its widget keeps accepting events.
     */
    public boolean handleTouch(MotionEvent event) {
        int itemSize = items.size();
        if (itemSize < 1) {
            return false;
        }
        clearSelection();
        boolean consumed = false;
        if (event.getPointerCount() == 1) {
            // With one pointer, the first item from the top that accepts the event becomes
            // selected, and only ACTION_DOWN marks it through setSelectionState.
            for (int i = itemSize - 1; i >= 0; --i) {
                if (items.get(i).onTouchEvent(event)) {
                    consumed = true;
                    selectedIndex = i;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setSelectionState(true, true);
                    }
                    break;
                }
            }
        } else {
            setSelectionState(false, false);
            selectedIndex = -1;
            // with several pointers, a hit item leaves the event unconsumed
            consumed = true;
            for (int i = itemSize - 1; i >= 0; --i) {
                if (items.get(i).onTouchEvent(event)) {
                    consumed = false;
                    selectedIndex = i;
                    break;
                }
            }
        }
        // When no item took the event, the listener gets a null item and index -1.
        if (selectedIndex == -1 && listener != null) {
            listener.onItemSelected(null, -1);
        }
        return consumed;
    }

    /**
     * A widget move is reported as a selection, with the widget's current list index.
     */
    @Override
    public void onMove(StickWidget view) {
        if (listener != null) {
            int i = items.indexOf(view);
            listener.onItemSelected(view, i);
        }
    }

    @Override
    public void onRelease() {
        if (listener != null) {
            listener.onCleared();
        }
    }

    public interface StickerListener {
        void onItemSelected(StickWidget item, int index);
        void onCleared();
        void onItemRemoved(StickWidget item, int index);
        void onItemChanged(StickWidget item, int index);
    }
}
