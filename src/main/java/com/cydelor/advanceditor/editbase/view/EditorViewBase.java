/*
 * Base layout for an edit screen. It inflates the editor layout, gives the scaled display view a
 * BitmapEditor engine, and holds the top, bottom and overlay panels, the filter seek bar, the
 * title and the compare button. Confirming an edit commits the engine's edited bitmap. It then
 * either tells the engine's page that work is still running or reports the confirmation to the
 * StateListener. Subclasses can replace createEngine, inflateLayout, onEditStart and
 * onBeforeConfirm. scheduleAutoHide later slides the title out and hides it.
 */
package com.cydelor.advanceditor.editbase.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.R;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.b.BitmapEditor;
import com.cydelor.advanceditor.editbase.b.EditEngineImpl;
import com.cydelor.advanceditor.editbase.network.DebugLog;

import java.util.List;

public class EditorViewBase extends RelativeLayout {
	protected ScaledDisplayView displayView = null;
	protected FrameLayout topPanel = null;
	protected FrameLayout bottomPanel = null;
	protected RelativeLayout overlayPanel = null;
	public RelativeLayout filterSeekLayout = null;
	public SeekBar filterSeekBar = null;

	public TextView titleText;

	/**
	 * Stays null when the view is built from XML through the AttributeSet constructor, because
	 * only the EditPage constructor creates it; setOriginal, confirmEdit, handleBack and
	 * isProcessing check it for null first.
	 */
	public BitmapEditor engine = null;
	public EditConfig editConfig = null;

	protected ImageView previousButton;
	protected ImageView nextButton;
	public Context context;
	protected View originalButton = null;
	protected View originalLabel = null;

	protected boolean loaded = false;
	
	public com.cydelor.advanceditor.editbase.base.ResourceManager resourceListener;	
	public com.cydelor.advanceditor.editbase.base.StateListener actionListener;
	/**
	 * 编辑的模式
	 */
	public int editMode = 0;
	protected Thread workThread = null;

	/**
	 * Set on both panels; its onClick is empty, and setting a click listener makes each panel
	 * clickable, so taps on the panels are consumed there.
	 */
	private OnClickListener clickListener = new EditorViewClickListener(
			EditorViewBase.this);
	private Uri uri;
	private boolean backVisible = true;

	public EditorViewBase(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initViews();
	}

	public EditorViewBase(Context context, EditPage activity, int mode) {
		super(context);
		this.editMode = mode;
		this.context = context;

		// The engine is created before initViews so that the display view receives it through
		// setEngine.
		engine = createEngine(activity);
		initViews();
	}

	private void initViews() {
		// Inflation comes first because every findViewById below expects ids from this layout; a
		// missing id gives null, which fails on the next call made on that view.
		inflateLayout();
		setBackgroundColor(Color.parseColor("#f5f5f5"));
		
		displayView = (ScaledDisplayView) this
				.findViewById(R.id.editor_display_view);
		displayView.setEngine(engine);

		topPanel = (FrameLayout) findViewById(R.id.editor_panel_top);
		topPanel.setOnClickListener(clickListener);

		bottomPanel = (FrameLayout) findViewById(R.id.editor_panel_bottom);
		bottomPanel.setOnClickListener(clickListener);

		overlayPanel = (RelativeLayout) findViewById(R.id.editor_panel_overlay);
		filterSeekLayout = (RelativeLayout) findViewById(R.id.editor_filter_seek_rl);
		filterSeekBar = (SeekBar) findViewById(R.id.editor_filter_seek);

		titleText = (TextView) findViewById(R.id.editor_bar_txt);
		titleText.setShadowLayer(3, 0, 1, Color.parseColor("#4D000000"));

		editConfig = EditConfig.getInstance();

		previousButton = (ImageView) findViewById(R.id.base_previous_iv);
		nextButton = (ImageView) findViewById(R.id.base_next_iv);
		originalButton = findViewById(R.id.editor_button_ba);
		originalLabel = findViewById(R.id.editor_label_ba);

		// 对比原始
		originalButton.setOnTouchListener(new CompareTouchListener(
				EditorViewBase.this));		
	}

	/**
	 * Factory that subclasses can override; the default builds an EditEngineImpl from the page.
	 */
	protected BitmapEditor createEngine(EditPage activity) {
		return new EditEngineImpl(activity);
	}

	private Animation.AnimationListener animationListener = new EditorAnimationListener(
			EditorViewBase.this);
	Animation pushOutAnimation;
	
	public void onEditStart() {		
	}
	
	public void onBeforeConfirm() {
	}
	
	public void confirmEdit() {
		// The hook runs before the engine null check, and the processing state is sampled before
		// the bitmap is committed.
		onBeforeConfirm();
		boolean processing = isProcessing();		
		if (engine == null) {
			return;
		}
		// Commits the engine's edited bitmap as its current bitmap, whether or not work is still
		// running.
		engine.setBitmap(engine.getEditBitmap());
		if (processing) {			
			// Confirm waits while work is running: the page is told and the panel stays open.
			engine.getPage().onConfirmProcessing();
		}	else {
			// Reports confirmation with code 0 through the StateListener's onItemSelected.
			handleConfirm(0);
		}
	}
	
	protected boolean handleBack() {
		// Returns true only when the engine has a current page, after resetting that page; with no
		// engine or no page nothing is reset and false is returned.
		boolean bchanged = false;
		if (engine != null) {
			if (engine.getCurrentPage() != null) {
				engine.getCurrentPage().reset();
				bchanged = true;
			}
		}
		return bchanged;
	}

	protected void inflateLayout() {
		RelativeLayout.inflate(getContext(), R.layout.adedit_editor_view_base, this);
	}

	/**
	 * The bottom panel takes the configured bottom bar height, and the display view gets the same
	 * bottom margin, so the image area ends where the bar begins.
	 */
	protected void updateLayoutHeights() {
		bottomPanel.getLayoutParams().height = EditConfig.getInstance()
				.getBottomBarHeight();
		((RelativeLayout.LayoutParams) displayView.getLayoutParams()).bottomMargin = EditConfig
				.getInstance().getBottomBarHeight();
		try {			
			// The panel's first child is treated as the bar: its first child gets the bottom
			// height minus the top height and its second child the top height, e.g. 150 and 50
			// give 100 and 50; any exception, such as a missing child, is swallowed and leaves
			// those heights as they were.
			ViewGroup bottomBar = (ViewGroup) bottomPanel.getChildAt(0);
			int leftItemHeight = EditConfig.getInstance().getBottomBarHeight()
					- EditConfig.getInstance().getTopBarHeight();
			bottomBar.getChildAt(0).getLayoutParams().height = leftItemHeight;
			bottomBar.getChildAt(1).getLayoutParams().height = EditConfig
					.getInstance().getTopBarHeight();
		} catch (Exception e) {			
			
		}
	}
	
	public boolean isProcessing() {
		if (engine != null) {
		    return engine.isProcessing();
		} else {
		    return false;
		}		
	}

	public int getEditMode() {
		return editMode;
	}	
	
	public BitmapEditor getEngine() {
		return engine;
	}

	public void playPushOutAnimation() {		
		// Loaded once and reused; its listener sets the title to GONE when the animation ends.
		if (pushOutAnimation == null){
			pushOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.adedit_push_out);
			pushOutAnimation.setAnimationListener(new HideTitleAnimationListener(EditorViewBase.this));
		}		
		titleText.startAnimation(pushOutAnimation);
	}

	public void scheduleAutoHide() {
		// After 500 ms, ShowBarRunnable plays the push-out animation, but only if the title is
		// still visible at that moment.
		postDelayed(new ShowBarRunnable(EditorViewBase.this), 500);
	}

	public void setBackVisible(boolean b) {
		this.backVisible = b;
	}
	
	public void setOnActionListener(com.cydelor.advanceditor.editbase.base.StateListener listener) {
		actionListener = listener;
	}
	
	protected void setOriginal(boolean bshow) {
		if (engine == null) {
			return;
		}

		// Showing the original sets the pressed background, shows the label and hides the overlay;
		// showing the edit reverses each of these.
		originalButton.setVisibility(VISIBLE);
		if (bshow) {
			originalButton
					.setBackgroundResource(R.drawable.adedit_but_original_pressed);
			originalLabel.setVisibility(View.VISIBLE);
			overlayPanel.setVisibility(View.INVISIBLE);
		} else {
			originalButton
					.setBackgroundResource(R.drawable.adedit_but_original_normal);
			originalLabel.setVisibility(View.GONE);
			overlayPanel.setVisibility(View.VISIBLE);
		}
		// The engine is switched and the display redrawn, so the canvas follows the button state.
		engine.setShowOriginal(bshow);
		displayView.invalidate();
	}

	public void setResourceListener(com.cydelor.advanceditor.editbase.base.ResourceManager listener) {
		resourceListener = listener;
	}

	public void setTitle(int id) {
	}

	public void setUri(Uri uri) {
		this.uri = uri;		
	}

	public Uri getUri() {
		return this.uri;
	}

	public Thread getWorkThread() {
		return this.workThread;
	}

	/**
	 * Passes the code to the listener's onIndexChanged; with no listener nothing happens.
	 */
	public void handleCancel(int what) {
		if (actionListener != null) {
			DebugLog.logError("OnEditActionListener", "handleCancel, what : " + what);
			actionListener.onIndexChanged(what);
		}
	}
	
	protected void handleConfirm(int what){
		if (actionListener != null) {
			DebugLog.logError("OnEditActionListener", "handleConfirm, mode : " + what);
			actionListener.onItemSelected(what);
		}
	}
	
	/**
	 * Returns null here, so callers have to handle a null list.
	 */
	public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
		return null;
	}
}
