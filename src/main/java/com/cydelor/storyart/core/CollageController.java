/*
 * Lays out, draws and edits a grid of MediaLayer items described by a TemplateLoader template.
 * setLayout builds one layer per template element, and applyBounds turns the template's fractional
 * rectangles into pixel rectangles inside the bounds. drawItems paints the layers, overlays,
 * borders, decorative tiles and dimmed backgrounds. onTouch hit-tests each event to choose
 * selectedIndex, then feeds a GestureDetector whose CollageGestureListener drags, scales or taps
 * the selected layer through the package-private fields shared with it. setControlListener should
 * run before setLayout so new layers get icons, and setLayout must run before applyBounds and
 * onTouch, since it installs the layout and the detector.
 */
package com.cydelor.storyart.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.core.loader.TemplateLoader;
import com.cydelor.storyart.video.VideoInfo;

import java.util.Map;

/**
 * 九宫格显示控制
 */
public class CollageController {
    /**
     * Holds one layer per template element, indexed like the layout's getTypes, getCustomIconIds
     * and getContentSizes arrays; the array is replaced only when the element count changes.
     */
    MediaLayer[] items = null;
    /**
     * Overlay images from layout.loadAllImages, indexed by element and loaded once until
     * releaseBitmaps clears them.
     */
    private Bitmap[] bitmaps = null;
    private TemplateLoader layout = null;
    /**
     * Set to -1 when nothing is selected; CollageGestureListener reads it to find the layer to
     * move, scale or tap.
     */
    int selectedIndex = -1;
    /**
     * Captures the first index a touch selects; cleared on ACTION_UP and by changeLayout.
     */
    private int pressedIndex = -1;
    private RectF bounds = new RectF();
    private Paint paint = null;
    /**
     * Set by the gesture listener's onLongPress and cleared on ACTION_UP; while it is true,
     * ACTION_MOVE drags the selected layer directly.
     */
    boolean longPressed = false;
    /**
     * Decorative images positioned from layout.getRectMap and drawn above every layer.
     */
    private ImageTile[] tiles = null;
    private GestureDetector gestureDetector = null;
    ControlListener controlListener = null;
    /**
     * Holds one border value per page: entry 0 is 0, and entries 1 to 3 come from getRatio(2.5),
     * getRatio(5.0) and getRatio(7.5); drawItems picks the entry by currentPage.
     */
    private float[] angles = new float[4];
    /**
     * Passed to each layer's drawing; it stays 10 until a control listener replaces it with
     * getRatio(1.5).
     */
    private float scaleLimit = 10.0f;
    PointF offset = new PointF();
    /**
     * Receives this controller so gesture callbacks can read and change selectedIndex, items,
     * longPressed, offset and touchPoint.
     */
    GestureDetector.OnGestureListener gestureListener = new CollageGestureListener(this);
    /**
     * Last touch position, set on each down and advanced on each long-press move so every drag
     * step is the delta since the previous event.
     */
    PointF touchPoint = new PointF();
    /**
     * Chooses the entry of angles used for borders; a page of 4 or more draws no border.
     */
    private int currentPage = 0;
    /**
     * Set only by the Context constructor; each MediaLayer is built with it, so the no-argument
     * constructor leaves it null.
     */
    private Context context;

    public CollageController() {
    }

    /**
     * Sums custom icon ids over the first mediaCount elements; for example, ids {0, 2, 0} with
     * mediaCount 3 give 2, and any nonzero total makes onTouch select through findMediaAt.
     */
    private int totalCount(){
        int count = 0;
        for (int i = 0; i < layout.mediaCount; i++) {
            count += layout.getCustomIconIds()[i];
        }
        return count;
    }

    public void setCurrentPage(int page){
        this.currentPage = page;
    }


    /**
     *  Control callback interface.
     */

    interface ControlListener {
        void onItemTapped(boolean playback, RectF rect);

        void onEditStateChanged(boolean isEditing);

        void onSelected(int index);

        void onItemCleared(int index);

        void onLongPress();

        Bitmap getControlIcon(CollageView.ControlType type);

        float getRatio(float angle);

        void onVideoReady(BZVideoView2 videoView, VideoInfo videoInfo, int index, int page, int total);

        void onVideoChanged(BZVideoView2 videoView, VideoInfo videoInfo, boolean isPlaying);

        void onVideoSeek(BZVideoView2 videoView, int index);

        void onPageChanged(int pageIndex);
    }

    public RectF getBounds() {
        return this.bounds;
    }


    /**
     * Like the other try/catch getters here, this returns a fallback (0) when there is no valid
     * selection, because index -1 or null items throw.
     */
    public int getSelectedCount() {
        try {
            return this.items[this.selectedIndex].getItemIndex();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public Uri getSelectedUri() {
        try {
            return this.items[this.selectedIndex].getMediaUri();
        } catch (Exception e) {
            return null;
        }
    }

    public int getBoundsHeight() {
        return (int) this.bounds.height();
    }

    public void playSelected() {
        if (this.selectedIndex != -1) {
            this.items[this.selectedIndex].startPlayback();
        }
    }

    public void pauseSelected() {
        if (this.selectedIndex != -1) {
            this.items[this.selectedIndex].pausePlayback();
        }
    }

    /**
     * Converting to int truncates each edge toward zero, so a left of 10.7 becomes 10.
     */
    public Rect getBoundsRect() {
        RectF rectF = this.bounds;
        return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    /**
     * Recycles and drops the overlay and tile bitmaps so the next applyBounds reloads them; layers
     * are kept and only release their render bitmaps.
     */
    public void releaseBitmaps() {
        if (this.bitmaps != null && this.bitmaps.length > 0) {
            for (int i = 0; i < this.bitmaps.length; i++) {
                if (this.bitmaps[i] != null && !this.bitmaps[i].isRecycled()) {
                    this.bitmaps[i].recycle();
                    this.bitmaps[i] = null;
                }
            }
            this.bitmaps = null;

        }

        if (this.tiles != null && this.tiles.length > 0) {
            for (int i = 0; i < this.tiles.length; i++) {
                if (this.tiles[i].bitmap != null && !this.tiles[i].bitmap.isRecycled()) {
                    this.tiles[i].bitmap.recycle();
                    this.tiles[i].bitmap = null;
                }

                this.tiles[i] = null;
            }

            this.tiles = null;
        }

        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                this.items[i].releaseRenderBitmap();

            }
        }
    }

    public int getBoundsWidth() {
        return (int) this.bounds.width();
    }


    public CollageController(Context context){
        this.context = context;
    }

    /**
     * Rebuilds the layers only when the element count differs. With the same count, the existing
     * layers stay untouched and only the gesture detector is recreated.
     */
    public void setLayout(TemplateLoader layout) {
        this.layout = layout;
        int count = this.layout.getElementCount();
        if (this.items == null || (this.items != null && this.items.length != count)) {
            if (count > 0) {
                MediaLayer[] medias = new MediaLayer[count];
                for (int i = 0; i < count; ++i) {
                    medias[i] = new MediaLayer(context);
                    // Icons are set only if a control listener was installed before this call.
                    if (controlListener != null) {
                        medias[i].setIcons(
                                controlListener.getControlIcon(CollageView.ControlType.CANCEL),
                                controlListener.getControlIcon(CollageView.ControlType.EDIT),
                                controlListener.getControlIcon(CollageView.ControlType.MUTE),
                                controlListener.getControlIcon(CollageView.ControlType.UNMUTE),
                                controlListener.getControlIcon(CollageView.ControlType.EMPTY)
                        );
                    }
                    // State is carried over by index, so growing from 2 to 3 layers restores
                    // layers 0 and 1 and leaves layer 2 fresh, while shrinking drops the trailing
                    // layers.
                    if( this.items != null && i < this.items.length) {
                        medias[i].restoreState(this.items[i].saveState());
                    }
                    medias[i].mediaType = layout.getTypes()[i];
                    medias[i].anchorMode = layout.getCustomIconIds()[i];
                    medias[i].onLayoutChanged(layout.getContentSizes()[i][0], layout.getContentSizes()[i][1]);
                }
                this.items = medias;
            }
        }
        // onTouch feeds every event to this detector, so touches before the first setLayout throw
        // and are swallowed there.
        this.gestureDetector = new GestureDetector(this.gestureListener);
    }

    public void setItemTransform(int i, float[] values) {
        this.items[i].setVideoMatrixValues(values);
    }

    public void setItemMatrix(int i, float[] values) {
        this.items[i].setBaseMatrixValues(values);
    }

    public Bitmap getItemBitmap(int i) {
        try {
            return this.items[i].getRenderedBitmap();
        } catch (Exception e) {
            return null;
        }
    }

    public VideoInfo getItemVideoInfo(int i) {
        try {
            return this.items[i].getVideoInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public void releaseItem(int i) {
        this.items[i].updateVideoMatrix();
    }

    public Boolean isSelectedComplete(){
        try{
            return items[selectedIndex].getEditable();
        }catch (Exception e){
            return true;
        }
    }

    public void setSelectedMode(int i){
        if(selectedIndex != -1){
            items[selectedIndex].setLayerId(i);
        }
    }

    public MediaLayer[] getItems() {
        return this.items;
    }

    /**
     * Returns false as soon as a "media" layer reports getEditable false; "image" and other types
     * are not checked, and any exception, such as null items, is reported as true.
     */
    public Boolean allMediaReady(){
        try{
            for(int i =0;i<items.length;i++){
                if(items[i].mediaType.equals("media")){
                    if(!items[i].getEditable()){
                        return false;
                    }
                }
            }
        }catch (Exception e){
            return true;
        }
        return true;
    }

    public Bitmap getSelectedBitmap(){
        try{
            return items[selectedIndex].getSourceBitmap();
        }catch (Exception e){
            return null;
        }
    }

    public Boolean isSelectedDone(){
        try{
            return items[selectedIndex].getNewImage();
        }catch (Exception e){
            return true;
        }
    }


    /**
     * Angles and scaleLimit are derived only here; passing null leaves the earlier values in
     * place.
     */
    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
        if (this.controlListener != null) {
            this.angles[0] = 0.0f;
            for (int i=1; i<4; i++) {
                this.angles[i] = this.controlListener.getRatio((float) i * 2.5f);
            }
            this.scaleLimit = this.controlListener.getRatio(1.5f);
        }
    }

    public int getItemProgress(int i) {
        try {
            return this.items[i].getRotation();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Ends the gesture on the selected layer and clears the selection. It returns 1 when the new
     * template path equals the current one, 2 when it differs or no layout is set, and 3 if
     * anything throws, such as a null new path. It does not install the layout; setLayout does.
     */
    public int changeLayout(TemplateLoader layout) {
        try {
            if (this.items != null && this.selectedIndex < this.items.length && this.selectedIndex >= 0) {
                this.items[this.selectedIndex].endGesture(true);
            }
            this.selectedIndex = -1;
            this.pressedIndex = -1;
            if (this.layout != null) {
                String currentPath = this.layout.getPath();
                String newPath = layout.getPath();
                if (newPath.equals(currentPath)) {
                    return 1;
                }
            }
            return 2;
        } catch (Exception e) {
            return 3;
        }
    }

    /**
     * Maps the template into newBounds. Because ScaleToFit.FILL scales each axis separately, the
     * mapped rectangle equals newBounds. Each fractional template edge then becomes left +
     * fraction * width (or top + fraction * height); for example, a left of 0.5 in bounds starting
     * at 0 and 1080 wide gives 540.
     */
    public void applyBounds(RectF newBounds) {
        if (this.layout == null) {
            return;
        }
        float ratio = 1.0f;
        if (this.layout != null) {
            ratio = (float) this.layout.getRatio();
        }
        Matrix matrix = new Matrix();
        RectF boundsRect = new RectF(0.0f, 0.0f, ratio, 1.0f);
        matrix.setRectToRect(boundsRect, newBounds, Matrix.ScaleToFit.FILL);
        matrix.mapRect(boundsRect);
        this.bounds.set(boundsRect);
        float boundsWidth =  boundsRect.width();
        float boundsHeight = boundsRect.height();
        RectF[] elementRects = this.layout.getElementRects();
        // Bitmaps and tiles load only once, until releaseBitmaps clears them.
        if (this.bitmaps == null) {
            this.bitmaps = this.layout.loadAllImages();
        }
        if (this.tiles == null) {
            Map<String, RectF> map = this.layout.getRectMap();
            if (map != null) {
                this.tiles = new ImageTile[map.size()];
                if (map != null) {
                    int i = 0;
                    for (String key : map.keySet()) {
                        RectF rect = new RectF(map.get(key));
                        // Tile edges are truncated without rounding.
                        rect.left = (float) ((int) (boundsRect.left + (rect.left * boundsWidth)));
                        rect.right = (float) ((int) (boundsRect.left + (rect.right * boundsWidth)));
                        rect.top = (float) ((int) (boundsRect.top + (rect.top * boundsHeight)));
                        rect.bottom = (float) ((int) (boundsRect.top + (rect.bottom * boundsHeight)));
                        this.tiles[i] = new ImageTile();
                        this.tiles[i].bitmap = this.layout.loadRefImage(key);
                        this.tiles[i].bounds = rect;
                        i++;
                    }
                }
            }
        }
        // Layers are rebuilt here too if the template's element count no longer matches, restoring
        // state by index as in setLayout.
        if (elementRects != null) {
            if (this.items == null || ((this.items != null && elementRects.length != this.items.length))) {
                MediaLayer[] medias = new MediaLayer[elementRects.length];
                for (int i = 0; i < elementRects.length; i++) {
                    medias[i] = new MediaLayer(context);
                    if (this.items != null && i < this.items.length && this.items[i] != null) {
                        medias[i].restoreState(this.items[i].saveState());
                    }
                }
                this.items = medias;
            }
        }
        RectF[] originalRects = this.layout.getOriginalRects();
        boolean isReady = this.layout.isReady();
        if (elementRects != null) {
            for (int i = 0; i < elementRects.length; i++) {
                RectF elementRect = new RectF(elementRects[i]);
                // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel;
                // for example, 0.3333 * 1080 = 359.96 becomes 360.
                elementRect.left = (float) ((int) (boundsRect.left + (elementRect.left * boundsWidth) + 0.5f));
                elementRect.right = (float) ((int) (boundsRect.left + (elementRect.right * boundsWidth) + 0.5f));
                elementRect.top = (float) ((int) (boundsRect.top + (elementRect.top * boundsHeight) + 0.5f));
                elementRect.bottom = (float) ((int) (boundsRect.top + (elementRect.bottom * boundsHeight) + 0.5f));
                // Only elements with a nonzero custom icon id get a selection rect. It comes from
                // the shared mediaIconRect, with its top and bottom shifted by iconTopConstant and
                // iconHeightConstant converted from dp to pixels.
                if (layout.getCustomIconIds()[i] != 0)
                {
                    RectF selectionRect = new RectF();
                    selectionRect.left =  (float)((int) (boundsRect.left + (layout.mediaIconRect.left * boundsWidth)));
                    selectionRect.right = (float)((int) (boundsRect.left + (layout.mediaIconRect.right* boundsWidth)));
                    selectionRect.top =  (float)((int) (boundsRect.top + (layout.mediaIconRect.top* boundsHeight) + DensityUtil.dpToPx(context,layout.iconTopConstant)));
                    selectionRect.bottom = (float)((int) (boundsRect.top + (layout.mediaIconRect.bottom * boundsHeight) +  DensityUtil.dpToPx(context,layout.iconHeightConstant)));
                    this.items[i].setSelectionRect(selectionRect);
                }
                this.items[i].setMaskBitmap(this.layout.loadMaskImage(i));
                this.items[i].setDisplayRect(elementRect);
                this.items[i].onLayoutChanged(this.layout.getContentSizes()[i][0], this.layout.getContentSizes()[i][1]);
                // When the template is ready, the overlay matches the display rect; otherwise it
                // uses the template's original rects, scaled the same way but truncated.
                if (isReady) {
                    this.items[i].setOverlayRect(elementRect);
                } else {
                    RectF originalRect = new RectF(originalRects[i]);
                    originalRect.left = (float) ((int) (boundsRect.left + (originalRect.left * boundsWidth)));
                    originalRect.right = (float) ((int) (boundsRect.left + (originalRect.right * boundsWidth)));
                    originalRect.top = (float) ((int) (boundsRect.top + (originalRect.top * boundsHeight)));
                    originalRect.bottom = (float) ((int) (boundsRect.top + (originalRect.bottom * boundsHeight)));
                    this.items[i].setOverlayRect(originalRect);
                }
                if (this.bitmaps != null) {
                    this.items[i].setOverlayBitmap(this.bitmaps[i]);
                }
            }
        }
    }

    /**
     * Resets each layer's transform, then cycles through the sources; for example, 3 layers and 2
     * bitmaps get bitmaps 0, 1, 0.
     */
    public void setItemBitmaps(Bitmap[] sourceBitmaps) {
        if (sourceBitmaps != null) {
            for (int i = 0; i < this.items.length; i++) {
                this.items[i].resetTransform();
                this.items[i].setSourceBitmap(sourceBitmaps[i % sourceBitmaps.length]);
            }
        }
    }

    public void setFirstItemBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.items[0].resetTransform();
            this.items[0].setSourceBitmap(bitmap);
        }
    }

    /**
     * Silently ignores an out-of-range index or a null layer.
     */
    public void setItemBitmap(Bitmap bitmap, int index, boolean useMask) {
        if (this.items != null && index >= 0 && index < this.items.length && this.items[index] != null) {
            this.items[index].replaceSourceBitmap(bitmap, useMask);
        }
    }

    public void setItemVideo(BZVideoView2 videoView, VideoInfo videoInfo, int i, int page, int num, boolean isPlaying) {
        this.items[i].bindVideo(videoView, videoInfo, page, num, isPlaying);
    }

    public void setItemValues(int i, float[] values) {
        this.items[i].setContentMatrixValues(values);
    }

    public void draw(Canvas canvas) {
        drawItems(canvas, false, false);
    }

    /**
     * Drawing order: a white fill of the bounds when addOverlay is set without addFrame; then each
     * layer's content, overlay and border; then the tiles on top; and finally the dimmed
     * backgrounds when addOverlay is false.
     */
    public void drawItems(Canvas canvas, boolean addOverlay, boolean addFrame) {
        if (this.items == null) {
            return;
        }
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.WHITE);
        }
        if (addOverlay && !addFrame) {
            canvas.drawRect(this.bounds, this.paint);
        }
        for (MediaLayer layer : this.items) {
            layer.drawLayer(canvas, addOverlay, addFrame, this.scaleLimit);
            layer.drawOverlay(canvas);
            // A border is drawn only when currentPage indexes into angles.
            if(this.angles != null && this.angles.length > currentPage)
                layer.drawBorder(canvas, this.angles[currentPage], this.bounds);
        }
        // Exceptions from tile drawing are swallowed, so the dimmed backgrounds below are still
        // drawn.
        try {
            if (this.tiles != null && this.tiles.length > 0) {
                for (int i = 0; i < this.tiles.length; i++) {
                    ImageTile tile = this.tiles[i];
                    canvas.drawBitmap(tile.bitmap, null, tile.bounds, null);
                }
            }
        } catch (Exception e) {
        }
        if (!addOverlay) {
            for (MediaLayer layer : this.items) {
                layer.drawDimmedBackground(canvas, this.scaleLimit);
            }
        }
    }

    /**
     * Re-selects on every event and notifies onSelected. ACTION_UP ends the layer's gesture and
     * clears longPressed and pressedIndex, while ACTION_MOVE after a long press drags by the delta
     * from touchPoint. It returns selectedIndex, which keeps its last value if an exception was
     * swallowed.
     */
    public int onTouch(MotionEvent motionEvent) {
        try {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if(items != null) {
                // When the template has custom icons, only "media" layers can be picked; otherwise
                // any non-"image" layer can be.
                if(totalCount() != 0){
                    selectedIndex = findMediaAt(x,y);
                    // Layer 0 starts playback whenever the selection is not 0, including -1.
                    if(selectedIndex != 0){
                        items[0].startPlayback();
                    }
                }else{
                    selectedIndex = findItemAt(x, y);
                }
                // An "image" item is never left selected.
                if(selectedIndex != -1 && layout.getTypes()[selectedIndex].equals("image")){
                    selectedIndex = -1;
                }
                if(selectedIndex != -1 && pressedIndex == -1){
                    pressedIndex = selectedIndex;
                }
            }
            if(controlListener != null && selectedIndex != -1){
                controlListener.onSelected(selectedIndex);
            }
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    if(selectedIndex != -1 && items != null){
                        items[selectedIndex].endGesture(longPressed);
                    }
                    // On release, onSelected fires a second time unless the touch was a long
                    // press.
                    if(controlListener != null && selectedIndex != -1 && !longPressed){
                        controlListener.onSelected(selectedIndex);

                    }
                    longPressed = false;
                    pressedIndex = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(longPressed && selectedIndex != -1 && items != null) {
                        items[selectedIndex].pausePlayback();
                        // In this branch longPressed is true, so the last argument is always
                        // false.
                        items[selectedIndex].dragBy(x -  touchPoint.x, y - touchPoint.y, !longPressed);
                        touchPoint.set(x, y);
                    }
                    break;
            }
            // The detector runs after selection is updated, so onDown and onScroll act on the
            // layer chosen for this event.
            this.gestureDetector.onTouchEvent(motionEvent);
        } catch (Exception e) {
        }
        return selectedIndex;
    }
    /**
     * Scans from the last layer to the first, so the layer drawn last (on top) wins. It returns
     * the first "media" layer hit; a miss keeps the current selectedIndex rather than clearing it.
     */
    private int findMediaAt(float x,float y){
        int ret = selectedIndex;
        int index = items.length;
        while (index > 0){
            index--;
            if(items[index].hitTest(x,y)){
                if(layout.getTypes()[index].equals("media")){
                    ret = index;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Keeps the current selection while the touch stays inside it. Otherwise it scans from first
     * to last and returns the first non-"image" layer hit, or -1; for example, overlapping layers
     * 1 and 2 with nothing selected give 1.
     */
    int findItemAt(float x, float y) {
        int selected = this.selectedIndex;
        if (this.selectedIndex != -1 && (this.selectedIndex == -1 || this.items[this.selectedIndex].hitTest(x, y))) {
            selected = this.selectedIndex;
        } else {
            int i = 0;
            while (true) {
                if (i >= this.items.length) {
                    selected = -1;
                    break;
                } else if (this.items[i].hitTest(x, y)) {
                    if(!layout.getTypes()[i].equals("image")){
                        selected = i;
                        break;
                    }
                }
                i++;
            }
        }
        return selected;
    }

    public void setItemSetting(int i, int itemIndex) {
        if (itemIndex != -1) {
            this.items[i].setItemIndex(itemIndex);
        }
    }

    public void setSelectedVisible(boolean visible){
        if(selectedIndex != -1){
            items[selectedIndex].setEditable(visible);
        }
    }

    public void setItemVisible(int index,boolean visible){
        if(index != -1 && items!= null){
            items[index].setEditable(visible);
        }
    }

    public Boolean isItemReady(int i){
        try{
            return items[i].getEditable();
        }catch (Exception e){
            return true;
        }
    }

    /**
     * Returns the selected layer's id, or 100 when there is no valid selection.
     */
    public int getSelectedDuration(){
        try{
            return items[selectedIndex].getLayerId();
        }catch (Exception e){
            return 100;
        }
    }

    public void setSelectedLocked(boolean newImage){
        if(selectedIndex != -1){
            items[selectedIndex].setNewImage(newImage);
        }
    }

    public Bitmap getItemThumbnail(int i){
        try{
            return items[i].getSourceBitmap();
        }catch (Exception e){
            return null;

        }
    }

    public void setSelectedUri(Uri uri){
        if(selectedIndex != -1){
            items[selectedIndex].setMediaUri(uri);
        }
    }

    /**
     * Only -1 and a null uri are screened, so any other index must be in range.
     */
    public void setItemUri(int index,Uri uri){
        if(index == -1 || uri == null){
            return;
        }
        if(items != null && items[index] != null){
            items[index].setMediaUri(uri);
        }
    }

    public void setSelectedText(String filePath){
        if (selectedIndex != -1){
            items[selectedIndex].setFilePath(filePath);
        }
    }

    public String getSelectedText(){
        try{
            return items[selectedIndex].getFilePath();
        }catch (Exception e){
            return null;
        }
    }



    /**
     * A decorative image, with its pixel rectangle computed in applyBounds.
     */
    class ImageTile{
        RectF bounds = null;

        Bitmap bitmap = null;
    }
}
