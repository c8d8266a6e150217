/*
 * Grid cell view that inflates a layout holding a picture and a selection overlay, loads the
 * picture through GalleryUtil, and lets callers swap the overlay drawable.
 */
package com.melnetor.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydelor.gallery.R;

public class ImageItemView extends FrameLayout {
	
	public ImageItemView(Context context) {
		super(context);
		initControls();
	}

	public ImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControls();
		
		// Only this XML constructor sets the overlay, from the imagesel attribute or
		// gallery_glimage_item_selector by default; the other constructors keep whatever the
		// inflated layout defines.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageItemView);
		setSelectImage(ta.getResourceId(R.styleable.ImageItemView_imagesel, R.drawable.gallery_glimage_item_selector));
		ta.recycle();
	}

	public ImageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initControls();
	}

	private ImageView mIvSrc = null;
	private ImageView mIvSel = null;

	private void initControls() {
		inflate(getContext(), R.layout.gallery_imageitem_view, this);

		mIvSrc = (ImageView) findViewById(R.id.imageview);
		mIvSel = (ImageView) findViewById(R.id.imageview_sel);
	}

	public void loadBmp(String url, Bitmap def) {
		GalleryUtil.getInstance(getContext()).loadBitmap(url, mIvSrc , def);
	}

	public void setSelectImage(int resId) {
		mIvSel.setImageResource(resId);
	}
}
