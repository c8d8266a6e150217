/*
 * Wraps an icon and a text view inflated from a layout. Callers can toggle the icon and set the
 * text and its size, and the view turns opposite to any rotation it is given.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelor.advanceditor.photoedit.R;

public class RotateImageTextView extends FrameLayout {
	private ImageView lightIcon = null;
	private TextView textView = null;

	public RotateImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public RotateImageTextView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.adedit_layout_rotateimagetext, this);
		lightIcon = (ImageView) findViewById(R.id.imageview);
		textView = (TextView) findViewById(R.id.textview);
	}

	public void setLightIconVisible(boolean visible) {		
		lightIcon.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setTextSizeAndTxt(float sp, String txt) {
		textView.setText(txt);
		// The size is applied in dp, so the user's font-scale setting does not change it.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
	}

	@Override
	public void setRotation(float rotation) {
		// Java's % keeps the sign of the left operand: 90 becomes 270, 0 becomes 0 and 450 becomes
		// -90.
		super.setRotation((360 - rotation) % 360);
	}
	
	
}
