/*
 * Shows bitmap stickers and text stickers on one view, each held in its own StickerManager layer.
 * The view's size keeps the original media's aspect ratio inside a maximum area. Template text
 * arrives either as a JSON string or as a list of config beans. Until the first onSizeChanged it
 * is only stored, because sticker positions are computed from the view size; after that it is
 * applied as soon as it is set. stickerType chooses which layer receives touches, which is drawn
 * on top and which loses focus before an add, while time and duration changes go to both layers.
 */
package com.cydelor.storyart.editor.effect.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.cydelor.advanceditor.photoedit.font.FontItem;
import com.cydelor.storyart.R;
import com.cydelor.storyart.adapter.FontAdapter;
import com.cydelor.storyart.adapter.TextColorAdapter;
import com.cydelor.storyart.adapter.TextureAdapter;
import com.cydelor.storyart.adsorption.AlignmentSnapHelper;
import com.cydelor.storyart.bean.TemplateConfigBean;
import com.cydelor.storyart.common.toast.LogUtil2;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.core.CollageView;
import com.cydelor.storyart.editor.sticker.StickerManager;
import com.cydelor.storyart.editor.enhance.StickWidget;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.image.FontManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom View that draws the two sticker layers and sends touch events to one of them; it also
 * positions template text from percentage constraints measured against viewWidth and viewHeight.
 */
public class StickerDisplayView extends View {

    //轴对称线的容器
    private ViewGroup container;
    //Bitmap的图层，放置复数个Bitmap
    protected StickerManager bitmapLayer;
    //文字图层，放置复数个文字
    protected StickerManager textLayer;
    //UI显示的最大显示区域
    private int maxViewWidth = 0, maxViewHeight = 0;
    //原始素材元素的位置偏移量
    private int originX = 0, originY = 0;
    //原始素材的宽高
    private int originalWidth, originalHeight;
    //当前素材元素用户所能旋转和移动的区域边界
    private RectF textBounds;
    /*当前的视图宽高*/
    private int viewWidth, viewHeight;
    /*元素移动变换*/
    private Matrix matrix;
    //视频时长
    private long videoDuration = 0;
    private StickerSeekChangedListener seekChangedListener;

    private Context context;
    /*文字信息 配置*/
    private List<TemplateConfigBean.TextBean> configList;
    private FontAdapter typefaceProvider;
    /**
     * JSON template text kept while waiting for the first size change.
     */
    private String templateText;
    //文字数据的配置时机
    private boolean configApplied = false;
    /**
     * Shared by setConfigList and setTextFromTemplate; isTemplateText decides which stored source
     * the deferred apply uses.
     */
    private boolean configPending = false;
    /**
     * 默认激活当前效果为文字图层
     */
    private int stickerType = 0;
    /**
     * One helper is shared by both layers: every add passes it in, and onSizeChanged attaches it
     * with the current container and size.
     */
    private AlignmentSnapHelper adsorptionHelper = new AlignmentSnapHelper();
    /**
     * Passed to every text sticker created by addTextSticker.
     */
    private boolean isDynamic = false;
    /**
     * When set, its size replaces this view's size as the layout area in layoutStickers;
     * onDetachedFromWindow clears it.
     */
    private CollageView collageView = null;
    /**
     * Picks the JSON path (true) or the bean list path (false) when deferred configuration runs in
     * onSizeChanged.
     */
    boolean isTemplateText = false;

    /**
     * Clears selection only in the active layer; called before each add, so with stickerType -1 no
     * selection is cleared.
     */
    private void clearStickerFocus() {
        if (stickerType == 0) {
            textLayer.clearSelection();
        } else if (stickerType == 1) {
            bitmapLayer.clearSelection();
        }
    }

    //初始化视图
    private void initLayers() {
        // Both layers and the matrix are created in the constructor, so every other method may use
        // them without null checks.
        bitmapLayer = new StickerManager(context);
        textLayer = new StickerManager(context);
        matrix = new Matrix();
    }

    public StickerDisplayView(Context context) {
        this(context, null);
    }

    public StickerDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain here, so the layers exist before any setter or layout callback runs.
     */
    public StickerDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayers();
    }

    /**
     * 素材及花字flower元素的移动调整偏移
     */
    private void layoutStickers() {
        // Called on every size change. The layout area comes from the collage view when one is
        // set, otherwise from this view. Both layers receive the same bounds and then refresh all
        // their items before a new layout is requested.
        matrix.reset();
        if (collageView != null) {
            //图片及gif原始图层宽高
            setTextOrginSite(0, 0, collageView.getWidth(), collageView.getHeight());
        } else {
            //图片及gif原始图层宽高
            setTextOrginSite(0, 0, getWidth(), getHeight());
        }

        // With originX and originY at zero this is simply the full layout area, for example 0,0 to
        // 1080,1920.
        textBounds = new RectF(originX, originY, originX + viewWidth, originY + viewHeight);
        bitmapLayer.setDisplayBounds(textBounds);
        bitmapLayer.setBounds(textBounds);
        bitmapLayer.updateAll();
        textLayer.setDisplayBounds(textBounds);
        textLayer.setBounds(textBounds);
        textLayer.updateAll();
        requestLayout();
    }

    //更新视图尺寸
    private void updateViewSize() {
        // This guard also prevents division by zero in the ratio below. The view size stays
        // unchanged until setMaxViewSize and setOriginalSize have both supplied nonzero values.
        if ((maxViewWidth == 0) || (maxViewHeight == 0) || (originalWidth == 0) || (originalHeight == 0)) {
            return;
        }
        // Fits the original aspect ratio into the maximum area, limited by whichever side fills
        // first. For example, an original of 1080x1920 with a maximum of 720x1280 gives 720x1280,
        // and 1920x1080 with a maximum width of 720 gives 720x405.
        if ((long) originalWidth * maxViewHeight >= (long) originalHeight * maxViewWidth) {
            // The int cast truncates, so the derived side can be one pixel short; 1920x1080 at
            // width 720 gives exactly 405.
            viewWidth = maxViewWidth;
            viewHeight = (int) (viewWidth * (originalHeight * 1.0f / originalWidth));
        } else {
            viewHeight = maxViewHeight;
            viewWidth = (int) (viewHeight * (originalWidth * 1.0f / originalHeight));
        }
        // The layout params are changed in place only when the view already has them; otherwise
        // only the fields are updated.
        if (getLayoutParams() != null) {
            getLayoutParams().width = viewWidth;
            getLayoutParams().height = viewHeight;
            requestLayout();
        }
        LogUtil2.logError("StickerDisplayView", "ori w/h: " + originalWidth * 1.0f / originalHeight + " view w/h " + viewWidth * 1.0f / viewHeight);
    }

    /**
     * 设置文字的配置文件，文字字体、行距、颜色、位置、对齐方式等
     *
     * @param json 文字配置的json字符串
     */
    private void setTextConfigData(String json) {
        // Parses the template's "elements" array and keeps only the "text" entries. It creates one
        // text sticker for each entry, then styles and positions each created sticker. A
        // JSONException at any point ends the whole call in the catch below, and stickers already
        // added stay in place.
        try {
            JSONObject templateJson = new JSONObject(json);
            JSONArray elementsArray = null;
            // A missing "elements" key throws at once, so nothing is added.
            elementsArray = templateJson.getJSONArray("elements");
            List<JSONObject> elementList = new ArrayList<JSONObject>();
            for (int i = 0; i < elementsArray.length(); i++) {
                JSONObject element = elementsArray.getJSONObject(i);
                if (element.getString("type").equals("text")) {
                    elementList.add(element);
                }
            }
            //创建和配置的文字个数匹配的文字
            float fontScale = 1f;
            // The text count before adding is recorded, so the styling loop can find the new
            // stickers at firstSticker + i.
            int firstSticker = textLayer.getItemCount();
            List<JSONObject> addedElements = new ArrayList<JSONObject>();
            for (int i = 0; i < elementList.size(); i++) {
                JSONObject element = elementList.get(i);
                // An empty placeholder is rejected by addTextSticker, so that element is left out
                // of addedElements and gets no styling.
                String xmlPlaceHoder = element.getString("placeHolder");//文字
                String textContent = xmlPlaceHoder;
                // Without fontSize the size stays 20 and is not scaled. With it, the size is
                // multiplied by view width over canvasWidth (default 460); for example a width of
                // 920 and a fontSize of 24 give a scale of 2 and a size of 48.
                float textSize = 20f;
                if (element.has("fontSize")) {
                    float dreamWidth = 460f;
                    if (element.has("canvasWidth")) {
                        dreamWidth = (float) element.getDouble("canvasWidth");
                    }
                    fontScale = getWidth() / dreamWidth;
                    textSize = (float) element.getDouble("fontSize");
                    Log.e("StickerDisplayView", "text size = " + textSize);
                    textSize = fontScale * textSize;
                }
                // Only elements whose sticker was really created are kept, so a limit or
                // empty-text rejection cannot shift the pairing below.
                if (addTextSticker(textContent, null, textSize)) {
                    addedElements.add(element);
                }
                invalidate();
            }

            // Each sticker added above is styled with the element it was created from. This
            // pairing depends on new stickers being appended after the existing ones, in order.
            for (int i = 0; i < addedElements.size(); i++) {
                JSONObject element = addedElements.get(i);
                // constraints is required; an element without it throws and stops all styling that
                // remains.
                JSONObject constraints = element.getJSONObject("constraints");
                StickWidget sticker = getTextStickers().get(firstSticker + i);
                sticker.setVisible(true);
                List<FontItem> fontList = FontManager.getFontList(context);

                if(fontList != null && fontList.isEmpty()) {
                    fontList = FontManager.getFontList(context);
                }

                // The font name is matched case-insensitively, and the matched font's position in
                // the list goes to setOutlineAlpha. With no match the sticker keeps the typeface
                // it was created with.
                if(element.has("fontName")){
                    String typeFaceName = element.getString("fontName");
                    Log.e("StickerDisplayView", "fontName = " + typeFaceName);
                    if(typeFaceName != null){
                        for (FontItem fi : fontList) {
                            if (typeFaceName.equalsIgnoreCase(fi.getName())) {
                                sticker.setTypeface(fi.getTypeface());
                                sticker.setOutlineAlpha(fontList.indexOf(fi));
                                break;
                            }
                        }
                    }
                } else {
                    // Without fontName, a font named "arial" is looked up in the same way.
                    for (FontItem fi : fontList) {
                        if ("arial".equalsIgnoreCase(fi.getName())) {
                            sticker.setTypeface(fi.getTypeface());
                            sticker.setOutlineAlpha(fontList.indexOf(fi));
                            break;
                        }
                    }
                }


                //行距lineSpacing
                if (element.has("lineSpacing")) {
                    float lineSpacing = (float) element.getDouble("lineSpacing");
                    Log.e("StickerDisplayView", "text lineSpacing = " + lineSpacing);
                    float scale;
                    final float minVaule = -1.5f;
                    final float maxVaule = 1.5f;
                    // lineSpace is 0.15 times lineSpacing. Values from 1 to 1.5 are passed as they
                    // are, for example 8 gives 1.2. Values from -1.5 up to 0 map linearly onto 0.7
                    // to 1.0, for example -5 gives -0.75, then 0.75, then 0.7 + 0.15 = 0.85.
                    // Anything else, including 0 to 1, leaves the sticker unchanged.
                    float lineSpace = (float) (1.5d * lineSpacing / 10d);
                    if (lineSpace >= 1f && lineSpace <= maxVaule) {//默认高度是1
                        scale = lineSpace;
                        sticker.setTextSize(scale);
                    } else if (lineSpace < 0f && lineSpace >= minVaule) {
                        scale = lineSpace - minVaule;
                        scale = 0.7f + scale * 0.2f;
                        sticker.setTextSize(scale);
                    }

                }

                if ( element.has("textColor")) {
                    // textColor is stored without '#'. The palette position of a matching color
                    // is stored as the colour index; if there is no match, only the color is set.
                    sticker.setTextColor(Color.parseColor("#"+element.getString("textColor")));
                    for (int j = 0; j < TextColorAdapter.colors.length; j++) {
                        if (("#"+element.getString("textColor")).equalsIgnoreCase(TextColorAdapter.colors[j])) {
                            sticker.setScaleDisplayMode(j);
                            break;
                        }
                    }
                } else {
                    // With no textColor the first palette entry is used, and its index 0 is stored
                    // with it.
                    sticker.setTextColor(Color.parseColor(TextColorAdapter.colors[0]));
                    sticker.setScaleDisplayMode(0);
                }

                // -1 marks a constraint as absent; the branches below test for it.
                float startLeft = -1;
                float startTop = -1;
                float stickerWidth;
                float stickerCenterX;
                float stickerCenterY;
                if (constraints.has("left")) {
                    startLeft = (float) constraints.getJSONObject("left").getDouble("percentage");
                    startLeft = startLeft * viewWidth;
                    // A left edge of exactly 0 is moved 20px inward.
                    if (startLeft == 0f) {
                        startLeft += 20f;
                    }
                }

                float stickerCenterRight = -1;
                if (constraints.has("right")) {
                    stickerCenterRight = (float) constraints.getJSONObject("right").getDouble("percentage");
                    // The right percentage is measured from the right edge and turned into an x
                    // coordinate; for example 0.1 on a 1000px width gives 900. A value of 0 would
                    // put it exactly on the edge, so it is moved 20px inward.
                    stickerCenterRight = (1 - stickerCenterRight) * viewWidth;
                    if (stickerCenterRight == viewWidth) {
                        stickerCenterRight -= 20f;
                    }
                }

                if (constraints.has("top")) {
                    startTop = (float) constraints.getJSONObject("top").getDouble("percentage");
                    startTop = startTop * viewHeight;
                }
                // Left and right together give the width and the center directly; for example 0.1
                // and 0.1 on 1000px give 100 and 900, a width of 800 and a center of 500.
                // Otherwise width and centerX come from their own percentages, and a missing
                // centerX falls back to startLeft plus half the width.
                if (startLeft == -1f || stickerCenterRight == -1f) {
                    if (constraints.has("width")) {
                        stickerWidth = (float) constraints.getJSONObject("width").getDouble("percentage") * viewWidth;
                        if (constraints.has("centerX")) {
                            stickerCenterX = (float) constraints.getJSONObject("centerX").getDouble("percentage") * viewWidth;
                        } else {
                            Log.e("StickerDisplayView", "get text center X point failed !");
                            stickerCenterX = startLeft + stickerWidth / 2f;
                        }
                    } else {
                        Log.e("StickerDisplayView", "get text width and center X point failed !");
                        stickerCenterX = 0;
                        stickerWidth = 0;
                    }
                } else {
                    stickerWidth = stickerCenterRight - startLeft;
                    stickerCenterX = (startLeft + stickerCenterRight) / 2f;
                }
                // The vertical center is the top edge plus half of the sticker's current height.
                if (startTop != -1f) {
                    stickerCenterY = startTop + sticker.getSticker().getHeight() / 2;
                } else {
                    Log.e("StickerDisplayView", "get text center Y point failed !");
                    stickerCenterY = 0f;
                }

                // A center of exactly 0, whether missing or computed as 0, is replaced by the
                // centerX or centerY percentage when one is present.
                if (stickerCenterX == 0 && constraints.has("centerX")) {
                    stickerCenterX = (float) constraints.getJSONObject("centerX").getDouble("percentage") * viewWidth;
                }

                if (stickerCenterY == 0 && constraints.has("centerY")) {
                    stickerCenterY = (float) constraints.getJSONObject("centerY").getDouble("percentage");
                    stickerCenterY = stickerCenterY * viewHeight;
                }
                // setSize below receives offsets, not absolute values. X is measured from the
                // view's horizontal center, and Y from the sticker's current posY, or from the
                // vertical center when posY equals it.
                int centerX = viewWidth / 2;
                int midY = viewHeight / 2;
                if (sticker.getPosY() != midY) {
                    midY = (int) stickerCenterY - (int) sticker.getPosY();
                } else {
                    midY = (int) stickerCenterY - midY;
                }
                // The width fraction scales horizontally only; for example 800 of 1000px gives 0.8
                // with a vertical factor of 1.
                sticker.applyScale(stickerWidth / viewWidth, 1f);
                sticker.setSize((int) stickerCenterX - centerX, midY);
                // When the text would extend past the bottom, setSize is called again with zero x
                // and the negative overflow; for example a top of 900, a height of 150 and a view
                // height of 1000 give -50.
                if (startTop != -1f && (sticker.getSticker().getHeight() + startTop) > viewHeight) {
                    sticker.setSize(0, (int) (viewHeight - (startTop + sticker.getSticker().getHeight())));
                }
                // Only "left", "right" and "center" are mapped; any other value leaves the
                // alignment unchanged.
                if (element.has("textAlignment")) {
                    String textAlignment = element.getString("textAlignment");
                    Layout.Alignment alignment = null;
                    if ("left".equals(textAlignment)) {
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                    } else if ("right".equals(textAlignment)) {
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    } else if ("center".equals(textAlignment)) {
                        alignment = Layout.Alignment.ALIGN_CENTER;
                    }
                    if (alignment != null) {
                        sticker.setAlignment(alignment);
                    }
                }
                // This runs for each element, so no template sticker stays selected once the loop
                // ends.
                deselectAll();
                invalidate();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //添加Bitmap贴纸
    public boolean addBitmapSticker(Bitmap bitmap, String path) {
        // A null bitmap, for example a failed decode, returns false without a toast; only the
        // limit case shows one.
        if (bitmap == null) {
            return false;
        }
        if (bitmapLayer.isItemLimitReached(false)) {
            ToastUtil.showStringResToast(context, R.string.editor_str_effect_add_bitmap_stamp_exceed_limit);
            return false;
        }

        clearStickerFocus();
        // The scale is the screen density halved for bitmaps narrower than 250px and quartered
        // otherwise; at density 3, a 200px bitmap gets 1.5 and a 1000px bitmap gets 0.75.
        final float MIN_D = 250.0f;
        float bitmapScale = context.getResources().getDisplayMetrics().density;
        //直接缩小一倍
        bitmapScale *= (bitmap.getWidth() < MIN_D) ? 0.5f : 0.25f;
        boolean success = bitmapLayer.addBitmapItem(adsorptionHelper, bitmap, bitmapScale, videoDuration, path, false);
        if (success) {
            invalidate();
        }
        return success;
    }

    /**
     * 添加文字贴纸，设置文字、文字字体及样式等
     *
     * @param text     文字内容
     * @param typeface 文字字体
     * @param size     文字大小
     * @return 是否添加成功
     */
    public boolean addTextSticker(String text, Typeface typeface, float size) {
        // Null or empty text is rejected without a toast, before the limit check.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (textLayer.isItemLimitReached(true)) {
            ToastUtil.showStringResToast(context, R.string.editor_str_effect_add_text_stamp_exceed_limit);
            return false;
        }

        clearStickerFocus();
        // Every text sticker is created with a scale of 1.0 and the current duration and dynamic
        // flag.
        boolean success = textLayer.addTextItem(adsorptionHelper, text, typeface, size, 1.0f, videoDuration, isDynamic);
        if (success) {
            invalidate();
        }
        return success;
    }

    //取消文字贴纸的选中状态
    public void deselectAll() {
        // Clears selection in both layers whatever stickerType is.
        textLayer.setSelectionState(false, false);
        bitmapLayer.setSelectionState(false, false);
        invalidate();
    }

    //返回所有贴纸
    public List<StickWidget> getAllStickers() {
        // Bitmap stickers come first, then text stickers.
        List<StickWidget> items = new ArrayList<StickWidget>();
        items.addAll(bitmapLayer.getItems());
        items.addAll(textLayer.getItems());
        return items;
    }

    public List<StickWidget> getBitmapStickers() {
        return bitmapLayer.getItems();
    }

    //返回选取的辅图贴纸
    public int getFocusIndex() {
        // Returns -1 when stickerType is -1 or any value other than 0 and 1.
        if (stickerType == 1) {
            return bitmapLayer.getSelectedIndex();
        } else if (stickerType == 0) {
            return textLayer.getSelectedIndex();
        }
        return -1;
    }

    //图片及gif原始图层宽高
    public int[] getOriginalSize() {
        // A new array on each call, width first.
        return new int[]{originalWidth, originalHeight};
    }

    public List<StickWidget> getStickers() {
        // Returns null when no layer is active, so callers must check for it.
        if (stickerType == 1) {
            return bitmapLayer.getItems();
        } else if (stickerType == 0) {
            return textLayer.getItems();
        }
        return null;
    }

    public List<StickWidget> getTextStickers() {
        return textLayer.getItems();
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any later layout uses this view's own size.
        collageView = null;
    }

    //onDraw()方法--绘制辅图贴纸和文字贴纸
    @Override
    protected void onDraw(Canvas canvas) {
        // The active layer is drawn last so its stickers appear on top; with stickerType -1, text
        // is drawn over bitmaps.
        if (stickerType == 1) {
            textLayer.draw(canvas);
            bitmapLayer.draw(canvas);
        } else {
            bitmapLayer.draw(canvas);
            textLayer.draw(canvas);
        }
    }

    //尺寸发生变化回调
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil2.logError("StickerDisplayView", "onSizeChanged w = " + w + " h = " + h);
        //设置响应移动容器范围
        ViewParent p = getParent();
        // The cast requires the parent to be a ViewGroup unless setContainer has already set the
        // container.
        if (null == container) {
            container = (ViewGroup) p;
        }
        //元素移动范围布局
        layoutStickers();
        adsorptionHelper.attach(container, getLayoutParams(), w, h);
        // Deferred configuration runs once, on the first size change; later size changes do not
        // apply it again.
        if (!configApplied) {
            if (configPending) {
                if (isTemplateText) {
                    setTextConfigData(templateText);
                    isTemplateText = true;
                } else {
                    applyTemplateConfig(configList, typefaceProvider);
                }
                configPending = false;
            }
            configApplied = true;
        }
    }

    /**
     * onTouchEvent()方法--处理触摸事件
     *
     * @param event 触摸Down、up、move事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // stickerType becomes 0 only when the text layer returns 0 and the bitmap layer returns
        // -1, and becomes 1 only when they return -1 and 1. Any other pair of results keeps the
        // current type.
        final int textIndex = textLayer.findItemIdAt(event);
        final int bitmapIndex = bitmapLayer.findItemIdAt(event);
        if (textIndex == 0 && bitmapIndex == -1) {
            stickerType = 0;
        } else if (textIndex == -1 && bitmapIndex == 1) {
            stickerType = 1;
        }

        boolean handled = false;
        // Only the active layer gets the event. Its selection follows whether it handled the
        // event, and the other layer is deselected.
        if (stickerType == 0) {
            //处理文字图层
            handled = textLayer.handleTouch(event);
            textLayer.setSelectionState(handled, handled);
            bitmapLayer.setSelectionState(false, false);
        } else if (stickerType == 1) {
            handled = bitmapLayer.handleTouch(event);
            bitmapLayer.setSelectionState(handled, handled);
            textLayer.setSelectionState(false, false);
        } else {
            textLayer.setSelectionState(false, false);
            bitmapLayer.setSelectionState(false, false);
        }
        invalidate();
        // Under Android's touch rules, returning false for a down event means the rest of that
        // gesture is not delivered to this view.
        return handled;
    }

    public void setCollageView(CollageView collage) {
        collageView = collage;
    }

    /**
     * 初始化模板的配置文件内元素
     *
     * @param configList 模板的配置列表
     * @param proviter   字体的获取相关，利于返回模板指定的字体字库
     */
    public void setConfigList(List<TemplateConfigBean.TextBean> configList, FontAdapter proviter) {
        // A null list is ignored. Before the first size change the list is only stored, and a
        // later call replaces it. This method does not change isTemplateText, which decides which
        // stored source runs.
        if (configList != null) {
            if (configApplied) {
                applyTemplateConfig(configList, proviter);
            } else {
                configPending = true;
                this.configList = configList;
                this.typefaceProvider = proviter;
            }
        }
    }

    /**
     * Sets the viewer parent.
     *
     * @param parent The container that displays this view.
     */
    public void setContainer(RelativeLayout parent) {
        container = parent;
    }

    //设置当前时间
    public void setCurrentTime(long time) {

        // Integer division rounds the time toward zero to a multiple of 100 ms; for example 1234
        // becomes 1200 and -150 becomes -100.
        time = time / 100 * 100;
        bitmapLayer.applyTime(time);
        textLayer.applyTime(time);
        invalidate();
    }

    //是否是支持flow 脚本动画的模板
    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public void setMaxViewSize(int width, int height) {
        // The size is recomputed only when it changes, so a repeated call has no effect.
        if ((width != maxViewWidth) || (height != maxViewHeight)) {
            maxViewWidth = width;
            maxViewHeight = height;
            updateViewSize();
        }
    }

    /**
     * Set on event listener which will be called for list events.
     *
     * @param listener List event listener.
     */
    public void setOnStickEventListener(StickerManager.StickerListener listener) {
        if (bitmapLayer != null) {
            bitmapLayer.setListener(listener);
        }
        if (textLayer != null) {
            textLayer.setListener(listener);
        }
    }

    //设置Seekbar的监听
    public void setOnStickerSeekChangedListener(StickerSeekChangedListener listener) {
        this.seekChangedListener = listener;
    }

    //原始素材的宽高
    public void setOriginalSize(int width, int height) {
        if ((width != originalWidth) || (height != originalHeight)) {
            originalWidth = width;
            originalHeight = height;
            updateViewSize();
        }
    }

    /**
     * @param type 设置当前选中的效果类型，
     *             -1表示没有选中任何元素；0、文字、时间等其他存文字层；1表示辅图元素，其他预留其他特效元素
     */
    public void setStickerType(int type) {
        // Only -1 clears the selections; switching between 0 and 1 keeps each layer's selection as
        // it is.
        stickerType = type;
        if (stickerType == -1) {
            textLayer.setSelectionState(false, false);
            bitmapLayer.setSelectionState(false, false);
        }
        invalidate();
    }

    //加载模板xml配置
    public void setTextFromTemplate(String templateText, boolean isTemplateText) {
        // A null template is ignored. The flag is stored even when the text is applied at once,
        // and it steers the next deferred apply.
        if (templateText != null) {
            this.isTemplateText = isTemplateText;
            if (configApplied) {
                setTextConfigData(templateText);
            } else {
                configPending = true;
                this.templateText = templateText;
            }
        }
    }

    /**
     * 设置素材元素的偏移点
     *
     * @param x    基准点X坐标
     * @param y    基准点Y坐标
     * @param w    元素宽度
     * @param hegt 元素高度
     */
    public void setTextOrginSite(int x, int y, int w, int hegt) {
        // These overwrite the sizes from updateViewSize, and percentage positions in
        // setTextConfigData use them.
        originX = x;
        originY = y;
        viewWidth = w;
        viewHeight = hegt;
    }

    public void setVideoDuration(long duration) {
        // Both layers refresh their stickers' timing with the new duration.
        LogUtil2.logError("StickerDisplayView", "mVideoDuration " + duration);
        videoDuration = duration;
        bitmapLayer.refreshTime(videoDuration);
        textLayer.refreshTime(videoDuration);
        invalidate();
    }

    public void setWidgetClickListener(StickerManager.StickerListener listener) {
        // Sets the same listener on both layers, as setOnStickEventListener does.
        textLayer.setListener(listener);
        bitmapLayer.setListener(listener);
    }

    /**
     * 按模板配置列表创建文字和图片贴纸，再还原字体、颜色、对齐、纹理及矩阵
     *
     * @param configList 模板的配置列表
     * @param provider   字体的获取相关
     */
    private void applyTemplateConfig(List<TemplateConfigBean.TextBean> configList, FontAdapter provider) {
        // The first pass creates every sticker; the second restores each sticker's style and
        // matrices from the config entry it was created from.
        if (configList != null && configList.size() > 0) {
            // Parallel lists: entry i of addedBeans produced entry i of addedStickers, so skipped
            // or rejected beans cannot break the pairing.
            List<TemplateConfigBean.TextBean> addedBeans = new ArrayList<TemplateConfigBean.TextBean>();
            List<StickWidget> addedStickers = new ArrayList<StickWidget>();
            for (int i = 0; i < configList.size(); i++) {
                TemplateConfigBean.TextBean bean = configList.get(i);
                // Only "text" and "bitmap" cells are handled; other cell types are skipped in both
                // passes.
                if (bean.getCell_type().equalsIgnoreCase("text")) {
                    String typeFaceName = configList.get(i).getType_face_name();
                    Typeface typeface = null;
                    // With no name, the font index is used, and -1 means index 0. If that gives
                    // null, or a name was given, the provider loads a font by name, and index 0 is
                    // the last fallback.
                    if (typeFaceName == null || TextUtils.isEmpty(typeFaceName)) {
                        int typeFaceIndex = configList.get(i).getType_face_index();
                        if (typeFaceIndex == -1) {
                            typeface = provider.getTypeface(0);
                        } else {
                            typeface = provider.getTypeface(typeFaceIndex);
                        }
                    }
                    if (typeface == null) {
                        typeface = provider.loadTypefaceByName(getContext(), typeFaceName);
                    }
                    if (typeface == null) {
                        typeface = provider.getTypeface(0);
                    }
                    // The newly added sticker is taken as the last in the text list, which relies
                    // on addTextSticker appending.
                    if (addTextSticker(bean.getText_content(), typeface, bean.getFront_size())) {
                        addedBeans.add(bean);
                        addedStickers.add(getTextStickers().get(getTextStickers().size() - 1));
                    }
                } else if (bean.getCell_type().equalsIgnoreCase("bitmap")) {
                    String bitmapPath = bean.getBitmap_path();
                    //内置贴纸从资源中读取，其他从文件读取
                    boolean added;
                    // Paths containing "stick" plus the separator load from assets; others decode
                    // from the file system. A failed decode gives null, so the bean is skipped.
                    if (bitmapPath.contains("stick" + File.separator)) {
                        added = addBitmapSticker(BitmapUtil.loadAssetBitmap(context, bitmapPath), bitmapPath);
                    } else {
                        added = addBitmapSticker(BitmapFactory.decodeFile(bitmapPath), bitmapPath);
                    }
                    if (added) {
                        addedBeans.add(bean);
                        addedStickers.add(getBitmapStickers().get(getBitmapStickers().size() - 1));
                    }
                }
            }
            List<FontItem> fontList = FontManager.getFontList(context);
            if (fontList != null && fontList.isEmpty()) {
                fontList = FontManager.getFontList(context);
            }
            for (int i = 0; i < addedBeans.size(); i++) {
                TemplateConfigBean.TextBean bean = addedBeans.get(i);
                if (bean.getCell_type().equalsIgnoreCase("text")) {
                    StickWidget sticker = addedStickers.get(i);
                    sticker.setText(bean.getText_content());
                    String typeFaceName = bean.getType_face_name();
                    // The provider's index picks a font from FontManager's list and is stored
                    // through setOutlineAlpha; an index outside that list leaves the creation-time
                    // typeface.
                    if (typeFaceName != null && !TextUtils.isEmpty(typeFaceName)) {
                        int fontIndex = provider.indexOfFont(typeFaceName);
                        if (fontIndex > -1 && fontIndex < fontList.size()) {
                            sticker.setTypeface(fontList.get(fontIndex).getTypeface());
                            sticker.setOutlineAlpha(fontIndex);
                        }
                    } else {
                        String fontName = provider.getFontName(bean.getType_face_index());
                        if (fontName != null && !TextUtils.isEmpty(fontName)) {
                            int fontIndex = provider.indexOfFont(fontName);
                            if (fontIndex > -1 && fontIndex < fontList.size()) {
                                sticker.setTypeface(fontList.get(fontIndex).getTypeface());
                                sticker.setOutlineAlpha(fontIndex);
                            }
                        }
                    }
                    sticker.setVisible(true);
                    sticker.setTextColor(bean.getColor());
                    // -1 means no palette index was saved, so only the color value is applied.
                    if (bean.getColor_index() != -1) {
                        sticker.setScaleDisplayMode(bean.getColor_index());
                    }
                    // Index 0 means center, 1 normal and 2 opposite; any other value leaves the
                    // alignment as it was.
                    if (bean.getAlign_index() == 0) {
                        sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    } else if (bean.getAlign_index() == 1) {
                        sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                    } else if (bean.getAlign_index() == 2) {
                        sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                    }
                    // The saved horizontal space goes to setRotation and the line space to
                    // setTextSize, unchanged.
                    sticker.setRotation(bean.getSpace_h());
                    sticker.setTextSize(bean.getLine_space_h());
                    // -1 means no texture; otherwise the index selects from
                    // TextureAdapter.textures and is also stored with it.
                    if (bean.getTexture_index() != -1) {
                        sticker.setImageResource(TextureAdapter.textures[bean.getTexture_index()], bean.getTexture_index());
                    }
                    // The two 3x3 matrices are row-major in nine values each. The text matrix is set
                    // first; applyMatrixValues sets the box matrix and refreshes the handles.
                    sticker.getSticker().setTextMatrixValues(new float[]{bean.getText_matrix_0(), bean.getText_matrix_1(), bean.getText_matrix_2(),
                            bean.getText_matrix_3(), bean.getText_matrix_4(), bean.getText_matrix_5(),
                            bean.getText_matrix_6(), bean.getText_matrix_7(), bean.getText_matrix_8()});
                    sticker.applyMatrixValues(new float[]{bean.getTextbox_matrix_0(), bean.getTextbox_matrix_1(), bean.getTextbox_matrix_2(),
                            bean.getTextbox_matrix_3(), bean.getTextbox_matrix_4(), bean.getTextbox_matrix_5(),
                            bean.getTextbox_matrix_6(), bean.getTextbox_matrix_7(), bean.getTextbox_matrix_8()});
                } else if (bean.getCell_type().equalsIgnoreCase("bitmap")) {
                    StickWidget sticker = addedStickers.get(i);
                    // Bitmap stickers restore only their matrix; their scale and position come
                    // from these nine values.
                    sticker.applyMatrixValues(new float[]{bean.getBitmap_matrix_0(), bean.getBitmap_matrix_1(), bean.getBitmap_matrix_2(),
                            bean.getBitmap_matrix_3(), bean.getBitmap_matrix_4(), bean.getBitmap_matrix_5(),
                            bean.getBitmap_matrix_6(), bean.getBitmap_matrix_7(), bean.getBitmap_matrix_8()});
                }
            }
            // Run once after both passes, so no restored sticker is left selected.
            deselectAll();
            invalidate();
        }
    }

    public interface StickerSeekChangedListener {

    }

}
