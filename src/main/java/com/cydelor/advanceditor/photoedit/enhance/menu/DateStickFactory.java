/*
 * Builds date and time stamp stickers from an IndexedStampItem. The item's timestamp is formatted
 * according to its index, and the text goes into a display described by a JSON config file. The
 * result is wrapped in a StickWidget with delete and rotate menus. Built stickers and scaled
 * preview bitmaps are cached by the item's cache key, but the sticker cache keeps at most one
 * entry because it is cleared before every new build. getPreviewBitmap goes through getStick,
 * which on a miss builds with the bounds saved by the last createStick call.
 */
package com.cydelor.advanceditor.photoedit.enhance.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.common.ui.bean.CtrlTransBean;
import com.cydelor.common.ui.editor.BaseWidget;
import com.cydelor.common.ui.editor.TextItem;
import com.cydelor.common.utils.DensityUtil;
import app.stamp.cache.IndexedStampItem;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DateStickFactory {
    private Context context;

    private static final String[] WEEKDAYS = new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    /**
     * Indexed by Calendar.MONTH, which is 0 for January.
     */
    private static final String[] MONTHS = new String[]{"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER ", "OCTOBER", "NOVEMBER", "DECEMBER"};

    /**
     * Keyed by IndexedStampItem.getCacheKey() and cleared on every miss, so it holds only the most
     * recently built sticker.
     */
    private Map<String, StickWidget> stickCache = new HashMap<String, StickWidget>();
    /**
     * Keyed the same way and never cleared here, so a key keeps its first preview.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Bounds passed to the last createStick call, reused when getStick has to build a sticker.
     */
    private RectF bounds ;


    public DateStickFactory(Context context) {
        this.context = context;
    }

    /**
     * Pads to two digits for hours and minutes: 7 becomes "07" and 42 stays "42".
     */
    private String padTwoDigits(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    /**
     * Returns the cached sticker for the item's key, or builds one with the stored bounds, which
     * are null if createStick never ran. Returns null for a null item.
     */
    public StickWidget getStick(Context context, IndexedStampItem item) {
        if (item == null) {
            return null;
        }

        StickWidget stick = stickCache.get(item.getCacheKey());
        if (null == stick) {
            stickCache.clear();
        }
        return stick == null ? createStick(context, item, bounds) : stick;
    }


    /**
     * Date stickers get only a delete menu (type 5, top left) and a rotate menu (type 2, bottom
     * right), with no copy menu.
     */
    protected void addControlButtons(StickWidget stick) {
        Bitmap delBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_delete);
        Bitmap rotateBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.adedit_icon_rotate);

        stick.addMenu(new EnhanceMenu(5, StickEnhanceController.Location.TOP_LEFT, delBm));
        stick.addMenu(new EnhanceMenu(2, StickEnhanceController.Location.BOTTOM_RIGHT, rotateBm));
    }

    public StickWidget createStick(Context context, IndexedStampItem item, RectF bounds) {
        if (item == null) {
            return null;
        }

        if (stickCache.get(item.getCacheKey()) != null) {
            return stickCache.get(item.getCacheKey());
        }

        // The config path names the JSON file describing the display; its folder becomes the
        // bean's root path below.
        String path = item.getConfigPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Only one sticker stays cached; the bounds are kept for later getStick misses.
        stickCache.clear();
        this.bounds = bounds;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTimestamp());

        int padding = 0;
        String showText = "";

        // The index picks the format. For 14:05 on Monday 3 March, 0 gives "14:05", 1 gives
        // "2:05pm", 2 gives "1405", 3 gives "MONDAY" and 4 gives "MARCH 3". Any other index gives
        // empty text.
        switch (item.getIndex()) {
            // month and day of month
            case 4:
                showText = MONTHS[calendar.get(Calendar.MONTH) % MONTHS.length] + " " + calendar.get(Calendar.DAY_OF_MONTH);
                // The word-based formats (month and weekday) get 30dp of padding, applied to the
                // display after it is laid out.
                padding = DensityUtil.dp2px(context, 30);
                break;
            // 12-hour time with am/pm
            case 1:
                String time = calendar.get(Calendar.HOUR) + ":" + padTwoDigits(calendar.get(Calendar.MINUTE));
                showText = (calendar.get(Calendar.AM_PM) == Calendar.AM) ? (time + "am") : (time + "pm");
                break;
            // 24-hour time without separator
            case 2:
                showText = padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + padTwoDigits(calendar.get(Calendar.MINUTE));
                break;
            // day of week
            case 3:
                // Calendar.DAY_OF_WEEK is 1 for Sunday whatever the locale's first weekday.
                showText = WEEKDAYS[(calendar.get(Calendar.DAY_OF_WEEK) - 1) % WEEKDAYS.length];
                padding = DensityUtil.dp2px(context, 30);
                break;
            // 24-hour time with separator
            case 0:
                showText = padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + padTwoDigits(calendar.get(Calendar.MINUTE));
                break;
            default:
                showText = "";
                break;
        }

        StickWidget stick = new StickWidget(this.context);
        addControlButtons(stick);
        CtrlTransBean bean = parseBean(path);
        if (bean != null) {
            // The root is the config file's folder, so "stamps/a/config.json" gives "stamps/a".
            String rootPath = path.substring(0, path.lastIndexOf(File.separator));
            bean.setRootPath(rootPath);
        }
        if (bean != null) {
            bean.setText(showText);
            BaseWidget display = bean.createDisplay(this.context);
            stick.setWidget(display);
        }

        // If the config could not be parsed, an empty TextItem stands in so that later calls on
        // getWidget() have an object.
        if (stick.getWidget() == null) {
            stick.setWidget(new TextItem(this.context, ""));
        }

        // applyBounds sets the widget's constraint rect and menu size; setBounds then centres the
        // new widget and derives its radius limits.
        stick.applyBounds(bounds);
        stick.setBounds(bounds);
        if (padding != 0) {
            stick.getWidget().setPadding(padding);
        }
        // The bean is null here when parsing failed.
        stick.getWidget().setTransBean(bean);

        stickCache.put(item.getCacheKey(), stick);
        return stick;
    }

    /**
     * Returns the cached preview, or else renders the sticker's widget bitmap and scales it. A
     * null bitmap is returned and not cached.
     */
    public Bitmap getPreviewBitmap(Context context, IndexedStampItem item) {
        if (bitmapCache.get(item.getCacheKey()) != null) {
            return bitmapCache.get(item.getCacheKey());
        }
        StickWidget stickWidget = getStick(context, item);
        if (stickWidget == null || stickWidget.getWidget() == null) {
            return null;
        }
        BaseWidget widget = stickWidget.getWidget();

        Bitmap source = widget.getBitmap();
        Bitmap result = null;
        if (source != null) {
            result = scaleBitmap(context, source);
            bitmapCache.put(item.getCacheKey(), result);
        }
        return result;
    }

    /**
     * Scales to 60% of a third of the screen width and keeps the aspect ratio. A 1080px-wide
     * screen gives 1080 / 3 = 360 (integer division), times 0.6 = 216px, so a 400x200 source
     * becomes 216x108. A source with zero width or height is returned unscaled.
     */
    private Bitmap scaleBitmap(Context context, Bitmap src) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double result = metrics.widthPixels / 3;
        result = result * 0.6;
        int width = (int) result;
        int height = width;
        if (src.getWidth() > 0 && src.getHeight() > 0) {
            height = width * src.getHeight() / src.getWidth();
        } else {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, false);
    }

    /**
     * Reads the config file as text and parses it leniently with Gson. Any exception is printed
     * and yields null.
     */
    private CtrlTransBean parseBean(String path) {
        String json = com.cydelor.common.ui.util.FileUtil.readString(context, path);
        CtrlTransBean bean = null;
        try {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            bean = gson.fromJson(reader, CtrlTransBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}
