/*
 * Reads a collage template's template.json from the resource directory and turns its elements into
 * parallel per-cell arrays: rects as canvas fractions, types, front image names, masks, icon ids,
 * content sizes, image ids and preloaded bitmaps. parseTemplate skips the work once elementRects
 * is set, and the getters other than getCustomIconIds and isReady call it first, so the first
 * access triggers parsing. Elements of other types that name an image go into rectMap, and a
 * mediaIcon element fills mediaIconRect and the icon constants. Files are read through openStream,
 * so they pass through StreamCipher first.
 */
package com.cydelor.storyart.core.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.bitmap.BitmapHelper;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.config.StoryPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateLoader extends CopyingResourceLoader {
    /**
     * Every per-cell array has one slot per media or image element; a non-null elementRects also
     * marks the template as parsed.
     */
    private RectF[] elementRects = null;
    private String[] imageNames = null;
    //contain mask names
    private String[] maskNames = null;

    /**
     * Separate RectF copies of elementRects taken at parse time, so changes made to those rects
     * leave these values untouched.
     */
    private RectF[] originalRects = null;
    private String[] types = null;

    /**
     * Preloaded per-cell bitmaps: the collage_empty drawable for media cells and decoded content
     * for image cells.
     */
    private Bitmap[] bitmaps = null;

    private Boolean changeColor = false;
    private double ratio = 0.00;
    private int blur = 0;
    /**
     * Index of the last image element that set blur, or -1 when none did.
     */
    private int blurIndex = -1;
    private String refId = null;
    private String[] contentIds = null;

    /**
     * Maps image name to rect for elements whose type is not media, image or mediaIcon but that
     * carry imageName.
     */
    private Map<String, RectF> rectMap = null;
    private Bitmap bitmap = null;

    private boolean ready = true;

    /**
     * Filled by parseElements; getCustomIconIds does not call parseTemplate, so this stays null
     * until some other call has triggered the parse.
     */
    public int[] customIconIds = null;
    /**
     * Number of media elements, counted on each parse; image elements are not included.
     */
    public int mediaCount = 0;
    private int[][] contentSizes = null;
    private String[] imageIds = null;
    /**
     * Read from the mediaIcon element's top and height constants, while mediaIconRect holds its
     * percentage rect.
     */
    public float iconHeightConstant;
    public float iconTopConstant;
    public RectF mediaIconRect;

    public TemplateLoader(Context context, String path) {
        super(context, path);
    }


    /**
     * 解析模板元素
     */
    public synchronized void parseTemplate() {
        // A null path gives no directory to read from, so nothing is parsed and every getter
        // returns its field's default.
        if(path==null)return;
        //解析模板元素
        if (elementRects != null) {
            return;
        }
        BZLogUtil.d("Template","Parse Template");
        String filename = "template.json";
        // loadText resolves the name against path and returns null when the file cannot be opened,
        // which leaves elementRects null so the next call tries again.
        String data = loadText(filename);
        if (data==null){
            BZLogUtil.e("Template","json == nullptr");
            return;
        }
        //加载模板数据
        try {
            JSONObject json = new JSONObject(data);
            parseElements(json);
        } catch (JSONException e) {
            // A JSONException stops parsing partway, and any fields already assigned keep their
            // values.
            BZLogUtil.e("Template",e.toString());
            e.printStackTrace();
        }
    }

    public Bitmap loadImage(int index) {
        parseTemplate();
        if (imageNames == null) {
            return null;
        }
        // Image elements store an empty name, and media elements without imageName get an empty
        // one from optString, so both return null here; an index outside the cell range throws.
        if (imageNames[index].isEmpty()) return null;
        // Resolved here because loadBitmap passes the name straight to openStream.
        String path = resolve(imageNames[index]);
        return loadBitmap(path);
    }

    public Bitmap loadMaskImage(int index) {
        parseTemplate();
        if (maskNames == null) {
            return null;
        }
        if(TextUtils.isEmpty(maskNames[index])){
            return null;
        }
        String path = resolve(maskNames[index]);
        return loadBitmap(path);
    }

    public boolean isReady() {
        return ready;
    }

    public Bitmap loadRefImage(String refId) {
        parseTemplate();
        // rectMap only shows that the template has been parsed; refId is resolved as a file name
        // in the resource directory, not looked up in the map.
        if (rectMap == null) {
            return null;
        }
        if (TextUtils.isEmpty(refId)) return null;
        String path = resolve(refId);
        return loadBitmap(path);
    }

    public Bitmap[] loadAllImages(){
        parseTemplate();
        if(imageNames==null){
            return null;
        }
        Bitmap[] bitmaps = new Bitmap[imageNames.length];
        for(int i=0;i<imageNames.length;i++){
            // Cells that share an image name reuse the earlier cell's bitmap instead of decoding
            // it again; e.g. names [a, b, a] decode a and b once each, and slot 2 gets slot 0's
            // bitmap.
            for (int j=0;j<i;j++){
                if(imageNames[i].equals(imageNames[j])){
                    bitmaps[i] = bitmaps[j];
                }
            }
            if(bitmaps[i]==null){
                bitmaps[i] = loadImage(i);
            }
        }
        return bitmaps;
    }

    public double getRatio() {
        parseTemplate();
        // Set to 1.0 when parsing starts, so 0.0 means the template was never parsed.
        return this.ratio;
    }

    public Bitmap getBitmap() {
        parseTemplate();
        return this.bitmap;
    }


    public int getBlurIndex(){
        parseTemplate();
        return blurIndex;
    }

    /**
     * 获取refId
     */
    public String getRefId(){
        parseTemplate();
        return this.refId;
    }
    public int getBlur()
    {
        parseTemplate();
        return blur;
    }

    public RectF[] getElementRects() {
        parseTemplate();
        return elementRects;
    }

    public int getElementCount(){
        parseTemplate();
        // -1 tells an unparsed template apart from one with zero cells.
        if(elementRects==null) return -1;
        return elementRects.length;
    }

    public Map<String, RectF> getRectMap() {
        parseTemplate();
        return rectMap;
    }

    public RectF[] getOriginalRects(){
        parseTemplate();
        return originalRects;
    }


    public int[] getCustomIconIds() {
        return customIconIds;
    }

    public int[][] getContentSizes() {
        parseTemplate();
        return contentSizes;
    }

    public String[] getImageIds() {
        parseTemplate();
        return imageIds;
    }

    public String[] getTypes() {
        parseTemplate();
        return types;
    }

    private void parseElements(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
    	ratio = 1.0;
        
        // getJSONArray throws when elements is missing, and parseTemplate catches that.
        JSONArray array = json.getJSONArray("elements");
        
        //去掉配置文件中被标记为ignore的图片
        JSONArray arrCopy = new JSONArray();
        // Keeps elements that have no ignore key or have ignore equal to 0; any other value drops
        // the element, and a non-integer ignore throws.
        for(int i=0; i<array.length(); i++){
        	JSONObject info = array.getJSONObject(i);
        	if(!info.has("ignore")){
        		arrCopy.put(info);
        	}else{
        		int ignoreFlag = info.getInt("ignore");
        		if(ignoreFlag == 0){
        			arrCopy.put(info);
        		}
        	}
        }
        
        //计算矩形框个数
        int rectNum = 0;
        // Counts media and image elements.
        mediaCount = 0;
        rectMap = new HashMap<>();
        // First pass: counts cells and fills rectMap and the mediaIcon fields, so the per-cell
        // arrays below can be sized.
        for (int index = 0; index < arrCopy.length(); index++) {
            JSONObject info = arrCopy.getJSONObject(index);
            if(info.getString("type").equals("media")){
                mediaCount++;
            }
            if (info.getString("type").equals("media") ||
                    info.getString("type").equals("image")) {
                rectNum++;
            }
            // Any other element with an image is a tile drawn over the whole collage.
            if (!info.getString("type").matches("media|image|mediaIcon") && info.has("imageName")) {
                rectMap.put(info.getString("imageName"), parseRect(info.getJSONObject("constraints")));
            }
            if(info.getString("type").equals("mediaIcon")){
                // Uses the same rules as parseRect, plus the top and height constants; e.g. left
                // 0.1 with width 0.2 gives right 0.3, and with no bottom or height the rect
                // reaches 1. A later mediaIcon element replaces an earlier one.
                mediaIconRect = new RectF();
                JSONObject constraints = info.getJSONObject("constraints");
                if (constraints.has("left")) {
                    mediaIconRect.left = (float) constraints.getJSONObject("left").getDouble("percentage");
                }
                if (constraints.has("right")) {
                    mediaIconRect.right = 1 - (float) constraints.getJSONObject("right").getDouble("percentage");
                }
                if (constraints.has("top")) {
                    mediaIconRect.top = (float) constraints.getJSONObject("top").getDouble("percentage");
                    iconTopConstant = (float) constraints.getJSONObject("top").getDouble("constant");
                }
                if (constraints.has("bottom")) {
                    mediaIconRect.bottom = 1 - (float) constraints.getJSONObject("bottom").getDouble("percentage");
                } else {
                    mediaIconRect.bottom = 1;
                }
                if (constraints.has("width")) {
                    if (constraints.has("left")) {
                        mediaIconRect.right = mediaIconRect.left + (float) constraints.getJSONObject("width").getDouble("percentage");
                    }
                    if (constraints.has("right")) {
                        mediaIconRect.left = mediaIconRect.right - (float) constraints.getJSONObject("width").getDouble("percentage");
                    }
                }
                if (constraints.has("height")) {
                    mediaIconRect.bottom = mediaIconRect.top + (float) constraints.getJSONObject("height").getDouble("percentage");
                    iconHeightConstant = (float) constraints.getJSONObject("height").getDouble("constant");
                }
            }
        }

        // Each per-cell array is sized by the count of media and image elements.
        elementRects = new RectF[rectNum];
        originalRects = new RectF[rectNum];
        maskNames = new String[rectNum];
        imageNames = new String[rectNum];
        types = new String[rectNum];
        customIconIds = new int[rectNum];
        contentSizes = new int[rectNum][2];
        imageIds = new String[rectNum];

        ready = true;
        if (bitmaps == null) {
            bitmaps = new Bitmap[rectNum];
        }

        // Second pass reads arrCopy entries 0 to rectNum-1, so the per-cell arrays match the
        // template only when its media and image elements come before every other kept element.
        for (int index = 0; index < rectNum; index++) {
            JSONObject info = arrCopy.getJSONObject(index);
            elementRects[index] = parseRect(info.getJSONObject("constraints"));
            originalRects[index] = new RectF();
            originalRects[index].set(elementRects[index].left,elementRects[index].top,elementRects[index].right,elementRects[index].bottom);

            types[index] = info.getString("type");
            // A media cell's image is drawn in front of the user's content; an image element's
            // image is its content (below), so it has no front image.
            imageNames[index] = types[index].equals("media") ? info.optString("imageName") : "";
            // Cells without a mask keep null, which loadMaskImage treats as having no mask.
            if (info.has("mask")) {
                maskNames[index] = info.getString("mask");
            }

            if (bitmaps[index] == null) {
                if (types[index].equals("media")) {

                    // Media cells start with the collage_empty drawable as their bitmap.
                    bitmaps[index] = BitmapFactory.decodeResource(context.getResources(), R.drawable.collage_empty);
                    // A missing customIconId leaves 0, the array's default value.
                    if (info.has("customIconId")) {
                        customIconIds[index] = info.getInt("customIconId");
                    }

                    if (info.has("contentSize")) {
                        JSONArray contentSize = info.getJSONArray("contentSize");
                        // Each row has two slots, so contentSize is read as at most two ints; a
                        // cell without contentSize stays {0, 0}.
                        for (int j = 0; j < contentSize.length(); j++) {
                            contentSizes[index][j] = contentSize.getInt(j);

                        }
                    }

                    if (info.has("imageId")) {
                        imageIds[index] = info.getString("imageId");
                    }

                } else if (types[index].equals("image")) {
                    try {
                        if (info.has("imageName")) {
                        	//load bitmap scaled to screen size to avoid oom
                            bitmaps[index] = BitmapHelper.decodeScaled(resolve(info.getString("imageName")),
                                    ScreenSizeUtil.getScreenWidth(), ScreenSizeUtil.getScreenHeight());
                            // When the scaled decode gives null, the element is read again through
                            // openStream, which also passes it through StreamCipher, and decoded
                            // at full size.
                            if (bitmaps[index] == null) {
                                InputStream inputStream = openStream(resolve(info.getString("imageName")));
                                bitmaps[index] = BitmapFactory.decodeStream(inputStream);
                                if(inputStream != null){
                                	inputStream.close();
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Each image element overwrites bitmap, so it ends up holding the last image
                    // cell's bitmap.
                    bitmap = bitmaps[index];
                    if(info.has("changeColor")){
                        changeColor = info.getBoolean("changeColor");
                    }
                    if(info.has("blur")) {
                        blur = info.getInt("blur");
                        blurIndex = index;
                    }
                    if (info.has("refId")) {
                        refId = info.getString("refId");
                    }
                    // blur may come from this or an earlier image element; when it is non-zero and
                    // the stored version code is above 117, cell 0, if it is an image element,
                    // gets the collage_empty drawable in place of its decoded image.
                    if (StoryPreferences.getInstance().getVersionCode() > 117) {
                        if (blur != 0) {
                            //背景模糊时，第一张图片设置成空图
                            if (index == 0) {
                                bitmaps[index] = BitmapFactory.decodeResource(context.getResources(), R.drawable.collage_empty);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Element rect from its constraints, as fractions of the canvas; right and bottom are stored
     * as 1 minus their margin, width and height as sizes from the left or right and top edge.
     */
    private static RectF parseRect(JSONObject constraints) throws JSONException {
        RectF rect = new RectF();
        // A side with no constraint stays 0, except bottom, which defaults to 1; e.g. right 0.1
        // alone gives 0 to 0.9 across and 0 to 1 down.
        if (constraints.has("left")) {
            rect.left = (float) constraints.getJSONObject("left").getDouble("percentage");
        }
        if (constraints.has("right")) {
            rect.right = 1 - (float) constraints.getJSONObject("right").getDouble("percentage");
        }
        if (constraints.has("top")) {
            rect.top = (float) constraints.getJSONObject("top").getDouble("percentage");
        }
        if (constraints.has("bottom")) {
            rect.bottom = 1 - (float) constraints.getJSONObject("bottom").getDouble("percentage");
        } else {
            rect.bottom = 1;
        }
        // With left and right both present, width sets right = left + width and then left = right
        // - width, so left stays and right moves; e.g. left 0.1, right 0.2, width 0.5 gives 0.1 to
        // 0.6.
        if (constraints.has("width")) {
            if (constraints.has("left")) {
                rect.right = rect.left + (float) constraints.getJSONObject("width").getDouble("percentage");
            }
            if (constraints.has("right")) {
                rect.left = rect.right - (float) constraints.getJSONObject("width").getDouble("percentage");
            }
        }
        // Height always measures from top, which is 0 when top is absent, and it overrides bottom;
        // e.g. top 0.2 with height 0.3 gives bottom 0.5.
        if (constraints.has("height")) {
            rect.bottom = rect.top + (float) constraints.getJSONObject("height").getDouble("percentage");
        }
        return rect;
    }

    public Bitmap[] getBitmaps(){
        parseTemplate();
        // Null until the first parse allocates the array.
        if(bitmaps==null){
            return null;
        }
        return bitmaps;
    }
}
