/*
 * Builds a display widget for a time element from a type code, a text string and a map of string
 * parameters. createDisplay picks a builder by type. The hour-minute builder splits the text into
 * pieces and loads one image per piece from a path found in the map and resolved against the root
 * path. It merges those images into one bitmap, then adds an optional background and scaling. Week
 * and month codes become rounded-rectangle text items coloured from the map. Spacing, target width
 * and padding are read from the map on each call and fall back to fixed defaults.
 */
package com.cydelor.common.ui.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.common.ui.editor.BaseWidget;
import com.cydelor.common.ui.editor.BitmapWidget;
import com.cydelor.common.ui.editor.BitmapTextItem;
import com.cydelor.common.ui.editor.RoundRectTextItem;
import com.cydelor.common.ui.util.BitmapLoader;
import com.cydelor.common.ui.util.BitmapOps;
import com.cydelor.common.utils.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CtrlTransBean {

	/**
	 * createDisplay builds a widget only for the hour-minute, week and month codes; any other code
	 * gives null.
	 */
	public static final int TYPE_TIME_HOUR_MINUTES = 0;
	public static final int TYPE_TIME_WEEK = 1;
	public static final int TYPE_TIME_MONTH = 2;
	public static final int TYPE_TIME_YEAR = 3;

	/**
	 * -1 means no type has been set, and createDisplay returns null until setType is called with a
	 * real code.
	 */
	private int type =-1;
	private String text;
	/**
	 * Keys read here are the single characters of the time text, "am", "pm", "bg", "targetSize",
	 * "stepSpace", "bgPadding", "bgColor", "startColor" and "endColor"; each value is a string.
	 */
	private Map<String ,String> paramMap;
	private boolean localRes;
	private String mRootPath;
	private boolean gradient;

	private static final String TAG = "CtrlTransBean";
	/**
	 * Defaults in dp, used when the matching map entry is missing or not an integer.
	 */
	private static final int DEFAULT_STEP = 5;
	private static final int DEFAULT_TARGET_SIZE= 175;
	private static final int DEFAULT_BG_PADDING = 5;

	public BaseWidget createDisplay(final Context context){
		if(type == -1 || context == null){
			return null;
		}
		BaseWidget baseWidget = null;
		switch (type){
			case TYPE_TIME_HOUR_MINUTES:
				baseWidget = createHourMinutes(context);
				break;
			case TYPE_TIME_MONTH:
				baseWidget = createTextBitmapWithColor(context);
				break;
			case TYPE_TIME_WEEK:
				baseWidget = createTextBitmapWithColor(context);
				break;
			default:
		}
		return baseWidget;
	}

	/**
	 * Each piece of the text is a key whose value is an image path. For example "10:30pm" first
	 * loses "pm" and then gives the keys "1", "0", ":", "3", "0" and "pm", each loaded and merged
	 * in that order.
	 */
	private BaseWidget createHourMinutes(Context context){
		Bitmap bitmap = null;
		String timeStr = text;
		if (timeStr != null && !"".equals(timeStr)){
			String tail = "";
			// "am" is checked first and replaceAll removes every occurrence, so the suffix is
			// added only once at the end.
			if (timeStr.contains("am")) {
				tail = "am";
				timeStr = timeStr.replaceAll("am", "");
			} else if (timeStr.contains("pm")) {
				tail = "pm";
				timeStr = timeStr.replaceAll("pm", "");
			}
			List<String> list = new ArrayList<>();
			for (int i = 0; i < timeStr.length(); i++) {
				list.add(String.valueOf(timeStr.charAt(i)));
			}
			if (!"".equals(tail)) {
				list.add(tail);
			}
			Bitmap temp;

			for (int j=0; j < list.size(); j++){
				temp = getBitMap(context, list.get(j));
				// Images that failed to load or are only one pixel wide add nothing to the merge.
				if (temp == null ||  temp.getWidth() == 1){
					continue;
				}
				if (bitmap == null){
					// The first image is copied to a mutable ARGB_8888 bitmap before the loaded
					// one is recycled, so later merges have their own buffer to build on.
					bitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
					if (temp != null && !temp.isRecycled()){
						temp.recycle();
					}

				}else{
					// The gap between images is the "stepSpace" value in dp, converted to pixels.
					Bitmap result = BitmapOps.mergeBitmaps(bitmap, temp, true, false,
							DensityUtil.dpToPx(context, getStep()));
					bitmap = result.copy(Bitmap.Config.ARGB_8888, true);
					if (result != null && !result.isRecycled()){
						result.recycle();
					}
				}
			}
		}
		// A 1x1 placeholder keeps the background and scaling steps from handling null when no
		// image loaded.
		if (bitmap == null){
			bitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
		}
		Bitmap bf = setBackGround(context, bitmap);

		// Scaling happens only when "targetSize" is present. Width becomes that many dp in pixels
		// and height keeps the aspect ratio with integer truncation. For example a 200x80 bitmap,
		// a target of 175 dp and a density of 2 give 350x140.
		if (paramMap != null && paramMap.get("targetSize") != null){
			int sizeW = DensityUtil.dpToPx(context, getTargetSize());
			int sizeH = (int) ((bf.getHeight() * sizeW) / bf.getWidth());
			Bitmap scalebImage = Bitmap.createScaledBitmap(bf, sizeW,
					sizeH, false);

			bf = scalebImage.copy(Bitmap.Config.ARGB_8888, true);

			BitmapOps.recycle(scalebImage);
		}
		return new BitmapWidget(context, bf);
	}

	private BaseWidget createTextBitmap(Context context){
		Bitmap bitmap = null;
		if (paramMap != null){
			bitmap = getBitMap(context, "bg");
		}
		BitmapTextItem textItem = new BitmapTextItem(context, text, bitmap);
		textItem.setGradientEnabled(gradient);
		if (paramMap != null) {
			textItem.setGradientColors(paramMap.get("startColor"), paramMap.get("endColor"));
		}
		return textItem;
	}

	private BaseWidget createTextBitmapWithColor(Context context){
		String bgColor = null;
		if (paramMap != null){
			bgColor = paramMap.get("bgColor");
		}
		RoundRectTextItem textItem = new RoundRectTextItem(context, text, bgColor, getBgPadding());
		textItem.setGradientEnabled(gradient);
		if (paramMap != null) {
			textItem.setGradientColors(paramMap.get("startColor"), paramMap.get("endColor"));
		}
		return textItem;
	}

	/**
	 * Returns null when there is no map. Otherwise the key's value goes on as a path, and it may
	 * itself be null.
	 */
	private Bitmap getBitMap(Context context, String str){
		if (paramMap != null){
			return getBitMapByPath(context,paramMap.get(str));
		}else{
			return null;
		}
	}

	/**
	 * The root path is joined with one separator only when it lacks one, so "/data/res" and
	 * "/data/res/" both give "/data/res/a.png" for "a.png". If either part is null the path goes
	 * to the loader unchanged.
	 */
	private Bitmap getBitMapByPath(Context context,String path){
		if(null != mRootPath && null != path){
			if(mRootPath.endsWith(File.separator)){
				path = mRootPath + path;
			}else{
				path = mRootPath + File.separator + path;
			}
		}
		return BitmapLoader.loadBitmap(context, path);
	}

	/**
	 * With a "bg" image present, the composed bitmap is merged onto it, padded by "bgPadding" dp
	 * in pixels; without one the bitmap is returned as it is.
	 */
	private Bitmap setBackGround(Context context, Bitmap bitmap){
		if (paramMap != null){
			Bitmap bg = getBitMap(context, "bg");
			if (null != bg) {
				bitmap = BitmapOps.mergeWithPadding(bg, bitmap, DensityUtil.dpToPx(context, getBgPadding()));
			}
		}

		return bitmap;
	}




	public int getType() {
		return type;
	}

	public void setLocalRes(boolean localRes) {
		this.localRes = localRes;
	}

	public boolean isLocalRes() {
		return localRes;
	}

	public void setRootPath(String rootPath) {
		this.mRootPath = rootPath;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * A missing key makes Integer.parseInt throw NumberFormatException, which is caught, so absent
	 * and malformed values both fall back to the default. The two getters below follow the same
	 * rule.
	 */
	public int getStep() {
		try {
			if (paramMap != null){
				return Integer.parseInt(paramMap.get("stepSpace"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return DEFAULT_STEP;
	}

	public int getTargetSize() {
		try {
			if (paramMap != null){
				return Integer.parseInt(paramMap.get("targetSize"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return DEFAULT_TARGET_SIZE;
	}

	public int getBgPadding(){
		try {
			if (paramMap != null){
				return Integer.parseInt(paramMap.get("bgPadding"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return DEFAULT_BG_PADDING;
	}
}
