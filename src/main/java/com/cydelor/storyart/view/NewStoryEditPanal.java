/*
 * Builds the story editor's control overlay. It inflates one layout and wires a top bar, a
 * text-styling panel, a sticker picker, a music picker with a trim view and a save/share bottom
 * sheet, and reports each user action to a single StoryEditListener. Text editing centers on two
 * shared fields, currentTextView and currentElement: bindTextElement sets both and syncs the
 * selectors from them, the seek bars, adapters and edit field write each change into both, and
 * notifyTextChanged redraws the view and hands the element to the listener. The music picker keeps
 * a highlighted selectedMusic apart from an applied confirmedMusic and plays previews through one
 * reusable IjkMediaPlayer. Setup runs in two stages: onFinishInflate builds the text, sticker and
 * share parts, while the music panel is built only by setIntentFrom, which reads the background
 * music set before it; setIsDynamicTemplate uses a badge view found there, so it must come after
 * setIntentFrom.
 */
package com.cydelor.storyart.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.melnetor.gallery.Gallery;
import com.cydelor.bzmedia.utils.BZAssetsFileManager;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.storyart.R;
import com.cydelor.storyart.activity.GallerySingleActivity;
import com.cydelor.storyart.activity.StoryEditActivity;
import com.cydelor.storyart.adapter.FontAdapter;
import com.cydelor.storyart.adapter.MusicAdapter;
import com.cydelor.storyart.adapter.ShareAdapter;
import com.cydelor.storyart.adapter.StickGroupAdapter;
import com.cydelor.storyart.adapter.TextColorAdapter;
import com.cydelor.storyart.adapter.TextureAdapter;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.core.CameraItem;
import com.cydelor.storyart.core.loader.TemplateLoader;
import com.cydelor.storyart.image.StickerAssets;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.music.view.MusicAdjustView;
import com.cydelor.storyart.staticmodel.TextDisplayView;
import com.cydelor.storyart.widget.HorizontalPageLayoutManager;
import com.cydelor.storyart.widget.PagingScrollHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The panel is its own click, seek-bar, text-watcher, sticker-bitmap and share-item listener, so
 * onClick and onProgressChanged tell their sources apart by view id.
 */
public class NewStoryEditPanal extends RelativeLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher, StickPagerAdapter.OnBitmapLoadedListener,
        ShareAdapter.OnShareItemClickListener {
    /**
     * Music item highlighted while the picker is open; it becomes confirmedMusic only when the
     * confirm button is pressed.
     */
    MusicItem selectedMusic;
    /**
     * Pages the font grid; its page changes go to PagingSelectListener, and initFontList creates
     * one dot in pointImages per page.
     */
    PagingScrollHelper pagingHelper = new PagingScrollHelper();
    /**
     * View holders of the last and first visible music items, looked up again on each
     * centerMusicItem call to measure how far the list must scroll.
     */
    private RecyclerView.ViewHolder lastViewHolder;
    private RecyclerView.ViewHolder firstViewHolder;
    /**
     * Text view bound for editing, set by bindTextElement or setCurrentWidget; the tab buttons,
     * setCurrentFontSpace, setCurrentLineSpace and the sync methods read it without a null check.
     */
    TextDisplayView currentTextView;
    ImageView[] pointImages;
    /**
     * Data model of the bound text; styling changes written to currentTextView are mirrored here,
     * and this object is what notifyTextChanged passes to the listener.
     */
    StaticElement currentElement;
    RecyclerView musicList;
    /**
     * Single preview player, created lazily by playMusic and reused through reset;
     * releaseMediaPlayer nulls it so the next playMusic builds a new one.
     */
    IjkMediaPlayer mediaPlayer;
    StickGroupAdapter stickGroupAdapter;
    RecyclerView stickGroupNameList;
    /**
     * Checked so that a show or hide request is ignored while the matching animator is running.
     */
    ObjectAnimator showMusicAnimator;
    ObjectAnimator hideMusicAnimator;
    LinearLayout musicLayout;
    private FrameLayout musicPanelLayout;
    private ImageView musicPanelButton;
    private ImageView musicIconView;
    private TextView musicNameTip;
    ImageView musicPanelNewBadge;
    private ImageView textPanelNewBadge;
    // 底部tab
    private LinearLayout fontAlignLayout;
    ImageView fontAlignLeftButton;
    private RelativeLayout fontSizeView;
    private SeekBar fontSizeSeekBar;
    private RelativeLayout fontSpaceView;
    private SeekBar fontSpaceSeekBar;
    private RelativeLayout lineSpaceView;
    private SeekBar lineSpaceSeekBar;
    private TextureAdapter textureAdapter;
    private LinearLayoutManager fxLayoutManager;
    private ImageView editBackButton;
    private ImageView previewButton;
    private ImageView collectButton;
    private RelativeLayout panelViewControl;
    private FrameLayout stickControlLayout;
    private ImageView editTextButton;
    private ImageView saveButton;
    private RelativeLayout panelStickSelector;
    private RelativeLayout textPanel;
    private EditText editText;
    private ViewPager stickViewPager;
    private ImageView editButton;
    private ImageView doneButton;
    private ImageView keyboardButton;
    private TextPanelLayout funcTab;
    private ImageView fontTypeButton;
    ImageView fontIconButton;
    private ImageView textSizeButton;
    private ImageView fontSpaceButton;
    private ImageView lineSpaceButton;
    private ImageView textColorButton;
    private ImageView textFxButton;
    ImageView fontAlignCenterButton;
    ImageView fontAlignRightButton;
    private ImageView stickHideButton;
    private ImageView musicCloseButton;

    private ImageView musicConfirmButton;
    private ImageView hideShareButton;
    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    private Bitmap templateBitmap;
    private MusicAdjustView musicAdjustView;
    private Paint paint;
    RecyclerView fontList;
    private LinearLayout fontPointList;
    private RelativeLayout fontTypefaceLayout;
    private LinearLayoutManager colorLayoutManager;
    private RecyclerView colorList;
    private RecyclerView fxList;
    private RecyclerView shareRecycler = null;

    private boolean fromFreePuzzle = false;
    private TemplateLoader templateCollage;

    MusicAdapter musicAdapter = null;
    private List<MusicItem> musicItems = null;
    /**
     * Cleared before each prepareAsync in playMusic, so it is false while a new source is loading.
     */
    boolean mediaPrepared = false;
    /**
     * Positive while the soft keyboard is open, as reported through setmKeyBordHeight; the done
     * button uses it to decide whether to close only the keyboard or the whole text panel.
     */
    private int keyboardHeight = 0;
    private FontAdapter fontAdapter = null;
    private BottomSheetDialog shareDialog;
    private TextColorAdapter colorAdapter;
    private HorizontalPageLayoutManager fontLayoutManager;
    /**
     * Makes setFromFreePuzzleTemplate build the drawing bitmap at most once.
     */
    private boolean templateInitialized = false;
    private boolean fromStoryEditActivity = false;
    int scrollOffset = 0;
    private Runnable scrollRunnable;
    /**
     * Clip length offered by the trim view, 15 000 ms, handed over by setAudioInfo as 15 whole
     * seconds.
     */
    private long clipDurationMillis = 15 * 1000;

    private ShareAdapter shareAdapter;
    private View saveShareLayout;
    // 音乐是否改变
    private boolean musicChanged = false;
    /**
     * Saved music of a reopened story; loadMusicList reads these only when intentFrom is
     * from_mystory, so they must be set before setIntentFrom.
     */
    private String backgroundMusicPath;
    private String backgroundMusicName;
    /**
     * Compared with from_template and from_mystory; it decides how loadMusicList picks the
     * starting music and whether confirming new music may delete the old file.
     */
    private String intentFrom;
    private boolean collected = false;
    /**
     * Music applied to the story; updateMusicViews shows it and reports it to the listener.
     */
    private MusicItem confirmedMusic;
    public boolean isDynamicTemplate;
    private Context context;
    private StoryEditListener storyEditListener;

    public NewStoryEditPanal(Context context) {
        this(context, null);
    }

    /**
     * Dynamic templates get a play icon and static ones a preview icon; the null check covers a
     * call from setIsDynamicTemplate before the views are found.
     */
    private void updatePreviewIcon() {
        if (previewButton != null) {
            previewButton.setImageResource(isDynamicTemplate
                    ? R.drawable.icon_play_selector
                    : R.drawable.icon_preview_selector);
        }
    }

    /**
     * Each alignment button gets its own FontAlignListener with a layout alignment and a matching
     * name, the same left, center and right names that setTextAlignFromConfig maps back to these
     * buttons.
     */
    private void initAlignButtons() {
        fontAlignLayout = (LinearLayout) findViewById(R.id.font_align_layout);

        fontAlignLeftButton = (ImageView) findViewById(R.id.font_align_left);
        fontAlignLeftButton.setOnClickListener(new FontAlignListener(this, Layout.Alignment.ALIGN_NORMAL, "left"));

        fontAlignCenterButton = (ImageView) findViewById(R.id.font_align_center);
        fontAlignCenterButton.setOnClickListener(new FontAlignListener(this, Layout.Alignment.ALIGN_CENTER, "center"));

        fontAlignRightButton = (ImageView) findViewById(R.id.font_align_right);
        fontAlignRightButton.setOnClickListener(new FontAlignListener(this, Layout.Alignment.ALIGN_OPPOSITE, "right"));
    }

    private void initStickPanel() {
        panelStickSelector = (RelativeLayout) findViewById(R.id.panel_stick_selector);
        // Repeats the free-puzzle visibility rules of setFromFreePuzzleTemplate, because that
        // setter may run before or after this method.
        if (musicPanelLayout != null && fromFreePuzzle) {
            musicPanelLayout.setVisibility(GONE);
        }
        if (stickControlLayout != null && fromFreePuzzle) {
            stickControlLayout.setVisibility(VISIBLE);
        }
        editTextButton.setVisibility(fromFreePuzzle ? GONE : VISIBLE);
        stickHideButton = (ImageView) findViewById(R.id.iv_free_puzzle_stick_hide);
        stickGroupNameList = (RecyclerView) findViewById(R.id.stick_group_name_recycler_view);
        // The group strip shows one icon per id in StickerAssets.stickerIconIds, and picks go to
        // NewStoryIndexListener.
        stickGroupAdapter = new StickGroupAdapter(context, StickerAssets.stickerIconIds);
        stickGroupAdapter.setListener(new NewStoryIndexListener(this));

        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setSmoothScrollbarEnabled(false);
        stickGroupNameList.setLayoutManager(manager);
        stickGroupNameList.setVerticalFadingEdgeEnabled(false);
        stickGroupNameList.setAdapter(stickGroupAdapter);
        stickHideButton.setOnClickListener(this);
    }

    private void initMusicAdjust() {
        musicAdjustView = (MusicAdjustView) findViewById(R.id.view_music_adjust);
        // Clickable so taps on the trim view do not fall through to the views below.
        musicAdjustView.setClickable(true);
        musicAdjustView.setOnMusicAdjustListener(new MusicAdjustListener(this));
    }

    /**
     * Built from setIntentFrom rather than from initViews, because loadMusicList at its end needs
     * intentFrom and the saved background music already in place.
     */
    private void initMusicPanel() {
        musicPanelLayout = (FrameLayout) findViewById(R.id.fl_music_panel);
        musicPanelButton = (ImageView) findViewById(R.id.iv_music_panel);
        musicPanelButton.setOnClickListener(this);
        musicIconView = (ImageView) findViewById(R.id.iv_music_icon);
        musicIconView.setOnClickListener(this);
        musicNameTip = (TextView) findViewById(R.id.music_name_tip);
        musicNameTip.setSelected(true);

        musicPanelNewBadge = (ImageView) findViewById(R.id.iv_music_panel_new);
        textPanelNewBadge = (ImageView) findViewById(R.id.iv_text_panel_new);
        musicPanelNewBadge.setVisibility(View.GONE);
        // Music is offered only for dynamic templates.
        if (musicPanelLayout != null) {
            musicPanelLayout.setVisibility(isDynamicTemplate ? VISIBLE : GONE);
        }
        musicLayout = (LinearLayout) findViewById(R.id.ll_music_layout);
        musicCloseButton = (ImageView) findViewById(R.id.iv_music_close);
        musicCloseButton.setOnClickListener(this);
        musicConfirmButton = (ImageView) findViewById(R.id.iv_music_confirm);
        musicConfirmButton.setOnClickListener(this);

        // Play music list
        musicList = (RecyclerView) findViewById(R.id.rv_music_list);
        LinearLayoutManager recyclerViewlayoutManager =
                new LinearLayoutManager(context.getApplicationContext(),
                        LinearLayoutManager.HORIZONTAL, false);
        musicList.setLayoutManager(recyclerViewlayoutManager);
        musicAdapter = new MusicAdapter(context.getApplicationContext());
        // Stable ids plus disabled change animations let a selection change rebind items in place
        // without the default animator's cross-fade; the cast assumes that default
        // SimpleItemAnimator is installed.
        musicAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) musicList.getItemAnimator()).setSupportsChangeAnimations(false);
        musicList.setAdapter(musicAdapter);
        musicAdapter.setMusicClickListener(new MusicSelectListener2(this));

        loadMusicList();
    }

    private void initSaveShare() {
        // Inflated with no parent because the view is placed in the bottom sheet dialog, not in
        // this panel.
        saveShareLayout = LayoutInflater.from(context).inflate(R.layout.save_share_layout, null, false);
        shareDialog = new BottomSheetDialog(context, R.dimen.dp_327);
        shareDialog.setContentView(saveShareLayout);

        hideShareButton = (ImageView) saveShareLayout.findViewById(R.id.iv_hide_save_share_layout);
        hideShareButton.setOnClickListener(this);

        shareRecycler = (RecyclerView) saveShareLayout.findViewById(R.id.save_share_recyclerview);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        shareRecycler.setLayoutManager(manager);
        // The adapter reports taps back to this panel through onItemClick.
        shareAdapter = new ShareAdapter(context.getApplicationContext(), this);
        shareRecycler.setAdapter(shareAdapter);
    }

    private void initStickViewPager() {
        // Prefix i pairs with page size i, so the two lists are parallel and must keep the same
        // length and order; for example the third prefix pairs with 15.
        List<String> pBlocksName = new ArrayList<>();
        pBlocksName.add("emoji_");
        pBlocksName.add("baozha_");
        pBlocksName.add("unicorn_");
        pBlocksName.add("animal_");
        pBlocksName.add("Weather_");
        pBlocksName.add("Heart_");
        pBlocksName.add("Frame_");
        pBlocksName.add("pink_");

        List<Integer> pagesSize = new ArrayList<>();
        pagesSize.add(18);
        pagesSize.add(18);
        pagesSize.add(15);
        pagesSize.add(18);
        pagesSize.add(15);
        pagesSize.add(16);
        pagesSize.add(15);
        pagesSize.add(16);

        stickViewPager = (ViewPager) findViewById(R.id.free_puzzle_stick_viewpager);
        StickPagerAdapter adapter = new StickPagerAdapter(context, pBlocksName, pagesSize);
        adapter.setBitmapListener(this);
        stickViewPager.setAdapter(adapter);
        stickViewPager.setOnPageChangeListener(new StoryPagerListener(this));
    }

    private void initFontList() {
        fontAdapter = new FontAdapter(context, new TypefaceClickListener2(this));

        fontTypefaceLayout = (RelativeLayout) findViewById(R.id.font_typeface_layout);
        fontPointList = (LinearLayout) findViewById(R.id.font_point_list);
        // One dot per page of eight fonts, rounding up: 20 fonts give (20 + 8) / 8 = 3 dots, 16
        // give 16 / 8 = 2, and an empty adapter gives 0, leaving pointImages null.
        int numbers = fontAdapter.getItemCount();
        int maxSize = (numbers % 8 == 0 ? numbers : numbers + 8) / 8;
        if (maxSize > 0) {
            pointImages = new ImageView[maxSize];
            for (int i = 0; i < maxSize; i++) {

                pointImages[i] = new ImageView(context);
                pointImages[i].setImageResource(R.drawable.shape_oval_grey_selector);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DensityUtil.dip2px(context, 5);
                fontPointList.addView(pointImages[i], lp);
            }
        }

        fontList = (RecyclerView) findViewById(R.id.font_list);
        // Lays fonts out in pages of 2 by 4 cells, matching the eight per page used for the dots
        // above.
        fontLayoutManager = new HorizontalPageLayoutManager(2, 4);
        fontList.setAdapter(fontAdapter);
        fontList.setLayoutManager(fontLayoutManager);
        fontList.setHorizontalScrollBarEnabled(true);
        // The helper is attached after the adapter and layout manager are set, and scrollToPage(0)
        // starts the grid on its first page.
        pagingHelper.attachToRecyclerView(fontList);
        pagingHelper.setOnPageChangeListener(new PagingSelectListener(this));
        pagingHelper.updateLayoutManager();
        pagingHelper.scrollToPage(0);
    }

    /**
     * Called from onFinishInflate; later steps read views found by earlier ones, for example
     * initStickPanel reads editTextButton, so the order matters.
     */
    private void initViews() {
        panelViewControl = (RelativeLayout) findViewById(R.id.panel_view_control);

        // topbar button
        editBackButton = (ImageView) findViewById(R.id.edit_back);
        editBackButton.setOnClickListener(this);

        stickControlLayout = (FrameLayout) findViewById(R.id.show_stick_control_layout);
        editTextButton = (ImageView) findViewById(R.id.edit_text);
        editTextButton.setOnClickListener(this);

        saveButton = (ImageView) findViewById(R.id.edit_save);
        saveButton.setOnClickListener(this);
        previewButton = (ImageView) findViewById(R.id.story_edit_preview);
        previewButton.setOnClickListener(this);

        collectButton = (ImageView) findViewById(R.id.story_edit_collect);
        collectButton.setOnClickListener(this);

        // 文字面板
        textPanel = (RelativeLayout) findViewById(R.id.panel_view_text);
        editButton = (ImageView) findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        keyboardButton = (ImageView) findViewById(R.id.keyboard_btn);
        keyboardButton.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.control_view_edittext);
        editText.addTextChangedListener(this);
        doneButton = (ImageView) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);

        funcTab = (TextPanelLayout) findViewById(R.id.func_tab);
        fontTypeButton = (ImageView) findViewById(R.id.font_type);
        fontTypeButton.setOnClickListener(this);
        fontIconButton = (ImageView) findViewById(R.id.font_icon);
        fontIconButton.setOnClickListener(this);

        textSizeButton = (ImageView) findViewById(R.id.text_size_btn);
        textSizeButton.setOnClickListener(this);
        fontSpaceButton = (ImageView) findViewById(R.id.font_space_btn);
        fontSpaceButton.setOnClickListener(this);
        lineSpaceButton = (ImageView) findViewById(R.id.line_space_btn);
        lineSpaceButton.setOnClickListener(this);
        textColorButton = (ImageView) findViewById(R.id.text_color_btn);
        textColorButton.setOnClickListener(this);
        textFxButton = (ImageView) findViewById(R.id.text_fx_btn);
        textFxButton.setOnClickListener(this);

        initAlignButtons();

        fontSizeView = (RelativeLayout) findViewById(R.id.font_size_view);
        fontSpaceView = (RelativeLayout) findViewById(R.id.font_space_view);
        lineSpaceView = (RelativeLayout) findViewById(R.id.line_space_view);

        fontSizeSeekBar = (SeekBar) findViewById(R.id.font_size_seek_bar);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        fontSpaceSeekBar = (SeekBar) findViewById(R.id.font_space_seek_bar);
        fontSpaceSeekBar.setOnSeekBarChangeListener(this);
        lineSpaceSeekBar = (SeekBar) findViewById(R.id.line_space_seek_bar);
        lineSpaceSeekBar.setOnSeekBarChangeListener(this);

        initFontList();

        showStickControl();

        updatePreviewIcon();
        initColorList();
        initFxList();
        initStickViewPager();
        initStickPanel();
        initSaveShare();
        initMusicAdjust();

    }

    /**
     * Runs on every edit through onTextChanged, copying the field's text into the bound view.
     */
    private void updateText() {
        if (currentTextView != null) {
            currentTextView.setText(editText.getText().toString());
            // 颜色不在列表中且文字不是默认文字时，颜色改为黑色
            int currentColor = currentTextView.getColor();
            // A color for which indexOfColor returns -1 counts as off-palette; it is reset to
            // black only once the text differs from the default placeholder, so an unedited
            // placeholder keeps its color.
            if (-1 == colorAdapter.indexOfColor(currentColor) && !editText.getText()
                    .toString().equals(getResources().getString(R.string.storyedit_default_text))) {
                currentTextView.setColor(Color.parseColor("#000000"));
            }
            notifyTextChanged();
        }
    }

    /**
     * Called when a typeface is picked; both the index and the font name go on the element, and
     * setFontByName can later restore the choice from the name.
     */
    final void applyTypeface() {
        if (currentTextView != null && fontAdapter.getSelectedTypeface() != null) {
            currentTextView.setTypeface(fontAdapter.getSelectedTypeface());
            currentTextView.setEditLayoutHasChange(true);
            currentElement.setTypefaceIndex(fontAdapter.getSelectedIndex());
            currentElement.setFontName(fontAdapter.getSelectedFontName());

            notifyTextChanged();
        }
    }

    private void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Image levels 0, 1 and 2 of the font icon stand for left, center and right; the active button
     * is fully opaque and the other two drop to 0.4 alpha, and any other alignment leaves the
     * icons as they are.
     */
    void updateAlignIcons() {
        if (currentTextView != null) {
            if (currentTextView.getTextAlign() == Layout.Alignment.ALIGN_NORMAL) {
                fontIconButton.setImageLevel(0);
                fontAlignLeftButton.setAlpha(1.0f);
                fontAlignCenterButton.setAlpha(0.4f);
                fontAlignRightButton.setAlpha(0.4f);
            } else if (currentTextView.getTextAlign() == Layout.Alignment.ALIGN_CENTER) {
                fontIconButton.setImageLevel(1);
                fontAlignLeftButton.setAlpha(0.4f);
                fontAlignCenterButton.setAlpha(1.0f);
                fontAlignRightButton.setAlpha(0.4f);
            } else if (currentTextView.getTextAlign() == Layout.Alignment.ALIGN_OPPOSITE) {
                fontIconButton.setImageLevel(2);
                fontAlignLeftButton.setAlpha(0.4f);
                fontAlignCenterButton.setAlpha(0.4f);
                fontAlignRightButton.setAlpha(1.0f);
            }
        }
    }

    /**
     * Feeds the tab's current triangle position back into its setter after new text is bound.
     */
    private void updateTrianglePosition() {
        if (funcTab != null) {
            funcTab.setTrianglePosition(funcTab.getTrianglePosition());
        }
    }

    /**
     * Does nothing if the panel is already visible or a show animation is running; otherwise
     * ShowMusicIconTask is posted to run on a later pass of the UI loop.
     */
    private void showMusicPanel() {
        if (musicLayout != null && musicLayout.getVisibility() != View.VISIBLE) {
            if (showMusicAnimator == null || !showMusicAnimator.isRunning()) {
                musicLayout.post(new ShowMusicIconTask(this));
            }
        }
    }

    /**
     * Position 0 is the no-music item and restores the plain music button; any other item swaps in
     * its name and its icon, loaded by path from the app assets. The listener gets the confirmed
     * path and name in both cases, and nothing happens while confirmedMusic is null.
     */
    private void updateMusicViews() {
        if (confirmedMusic != null) {
            if (confirmedMusic.mPosition == 0) {
                if (musicPanelButton != null) {
                    musicPanelButton.setVisibility(View.VISIBLE);
                }
                if (musicIconView != null) {
                    musicIconView.setVisibility(View.GONE);
                }
                if (musicNameTip != null) {
                    musicNameTip.setVisibility(View.GONE);
                }
            } else {
                if (musicPanelButton != null) {
                    musicPanelButton.setVisibility(View.GONE);
                }
                if (musicIconView != null) {
                    musicIconView.setVisibility(View.VISIBLE);
                }
                if (musicNameTip != null) {
                    musicNameTip.setVisibility(View.VISIBLE);
                    musicNameTip.setText(confirmedMusic.mMusicName);
                }
                Glide.with(context.getApplicationContext()).load("file:///android_asset/" + confirmedMusic.mMusicIcon).into(musicIconView);
            }
            if (storyEditListener != null) {
                storyEditListener.onMusicSelected(confirmedMusic.mMusicPath, confirmedMusic.mMusicName);
            }
        }
    }

    /**
     * Any exception from dismiss is caught and logged, so closing the sheet does not throw to the
     * caller.
     */
    private void dismissShareDialog() {
        try {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStickControl() {
        if (stickControlLayout != null) {
            stickControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates an empty drawing bitmap with the template's size and config, plus a canvas and a
     * paint; with no template bitmap all three stay null. templateCollage must be set before
     * setFromFreePuzzleTemplate triggers this.
     */
    private void initTemplateBitmap() {
        templateBitmap = templateCollage.getBitmap();
        if (templateBitmap == null) {
            return;
        }
        drawBitmap = Bitmap.createBitmap(templateBitmap.getWidth(), templateBitmap.getHeight(), templateBitmap.getConfig());
        drawCanvas = new Canvas(drawBitmap);
        paint = new Paint();
    }

    // Init font color list
    private void initColorList() {
        // Color picks go to TextColorListener.
        colorAdapter = new TextColorAdapter();
        colorAdapter.setOnColorSelectedListener(new TextColorListener(this));

        colorList = (RecyclerView) findViewById(R.id.color_list);
        colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorLayoutManager.setSmoothScrollbarEnabled(false);
        colorList.setLayoutManager(colorLayoutManager);
        colorList.setVerticalFadingEdgeEnabled(false);
        colorList.setAdapter(colorAdapter);
    }

    private void initFxList() {
        textureAdapter = new TextureAdapter(context);
        textureAdapter.setHasStableIds(true);
        textureAdapter.setOnTextureSelectedListener(new TextureSelectListener(this));

        fxList = (RecyclerView) findViewById(R.id.fx_list);
        fxLayoutManager = new LinearLayoutManager(context);
        fxLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fxLayoutManager.setSmoothScrollbarEnabled(false);
        fxList.setLayoutManager(fxLayoutManager);
        fxList.setVerticalFadingEdgeEnabled(false);
        fxList.setAdapter(textureAdapter);
    }

    /**
     * Exposes the text panel, not panelViewControl, as the bottom panel.
     */
    public View getBottomPanel() {
        return textPanel;
    }

    public MusicItem getConfirmedMusic() {
        return confirmedMusic;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns 0 when the music list has no LinearLayoutManager; with one, an empty list yields
     * RecyclerView.NO_POSITION (-1), which centerMusicItem checks for.
     */
    public int getFirstVisibleItemPosition() {
        int firstPosition = 0;
        RecyclerView.LayoutManager lm = musicList.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        return firstPosition;
    }

    /**
     * Same fallback as getFirstVisibleItemPosition, for the last visible item.
     */
    public int getLastVisibleItemPosition() {
        int lastPosition = 0;
        RecyclerView.LayoutManager lm = musicList.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        return lastPosition;
    }

    public MusicItem getSelectedMusic() {
        return selectedMusic;
    }

    public FontAdapter getTextEditAdapter() {
        return fontAdapter;
    }

    @Override
    public void onClick(View v) {
        // Each branch handles one clickable id wired in the init methods or passed on from the
        // sticker control layout.
        int id = v.getId();
        if (id == R.id.story_edit_collect) {
            if (storyEditListener != null) {
                // The flag flips only when a listener exists, so the stored state and what the
                // listener was told stay in step; the button's selected look is set separately by
                // setCollectSts.
                collected = !collected;
                storyEditListener.onCollectChanged(collected);
            }
        } else if (id == R.id.edit_save) {
            if (storyEditListener != null) {
                storyEditListener.onSaveClicked();
            }
        } else if (id == R.id.edit_back) {
            if (storyEditListener != null) {
                storyEditListener.onBackClicked();
            }
        } else if (id == R.id.story_edit_preview) {
            if (storyEditListener != null) {
                storyEditListener.onPreviewClicked();
            }
        } else if (id == R.id.edit_btn) {
            // Hides the keyboard but keeps the text panel open, hiding the control bar and showing
            // the keyboard button so the user can bring the keyboard back.
            keyboardButton.setVisibility(VISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            panelViewControl.setVisibility(View.INVISIBLE);
            setKeyboardShown(context, editText, false);

            // Turning focusability off clears the field's focus; turning focus in touch mode back
            // on makes it focusable again, so a later tap still reaches it.
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(true);
    } else if (id == R.id.keyboard_btn) {
            editButton.setVisibility(VISIBLE);
            keyboardButton.setVisibility(View.INVISIBLE);
            showKeyboard(context, editText);
        } else if (id == R.id.done_btn) {
            // With the keyboard open, the first press only closes it. A press with the keyboard
            // closed closes the text panel, restores the control bar unless in free-puzzle mode,
            // and confirms the text.
            if (keyboardHeight > 0) {
                keyboardButton.setVisibility(VISIBLE);
                editButton.setVisibility(View.INVISIBLE);
                panelViewControl.setVisibility(View.INVISIBLE);
                setKeyboardShown(context, editText, false);

                editText.setFocusable(false);
                editText.setFocusableInTouchMode(true);
            } else {
                textPanel.setVisibility(View.INVISIBLE);
                if (!fromFreePuzzle) {
                    panelViewControl.setVisibility(VISIBLE);
                }
                setKeyboardShown(context, editText, false);
                if (storyEditListener != null) {
                    storyEditListener.onTextConfirmed();
                }
            }
        } else if (id == R.id.font_type) {
            // The seven option views are exclusive: each tab button shows one, hides the other six
            // and moves the tab marker to that button's index, 0 through 6.
            fontTypefaceLayout.setVisibility(VISIBLE);
            fontAlignLayout.setVisibility(View.GONE);
            fontSizeView.setVisibility(View.GONE);
            fontSpaceView.setVisibility(View.GONE);
            lineSpaceView.setVisibility(View.GONE);
            colorList.setVisibility(View.GONE);
            fxList.setVisibility(View.GONE);

            // **analytics**
            AnalyticsHelper.logEvent(context.getApplicationContext(),
                    "edit_text_type_click");
            funcTab.setTrianglePosition(0);
            notifyTextChanged();
        } else if (id == R.id.font_icon) {
            updateAlignIcons();

            fontTypefaceLayout.setVisibility(View.GONE);
            fontAlignLayout.setVisibility(VISIBLE);
            fontSizeView.setVisibility(View.GONE);
            fontSpaceView.setVisibility(View.GONE);
            lineSpaceView.setVisibility(View.GONE);
            colorList.setVisibility(View.GONE);
            fxList.setVisibility(View.GONE);

            // **analytics**
            AnalyticsHelper.logEvent(context.getApplicationContext(),
                    "edit_text_align_click");
            funcTab.setTrianglePosition(1);
            notifyTextChanged();
        } else if (id == R.id.text_size_btn) {
            fontTypefaceLayout.setVisibility(View.GONE);
            fontAlignLayout.setVisibility(View.GONE);
            fontSizeView.setVisibility(VISIBLE);
            fontSpaceView.setVisibility(View.GONE);
            lineSpaceView.setVisibility(View.GONE);
            colorList.setVisibility(View.GONE);
            fxList.setVisibility(View.GONE);

            // The seek bar runs in dp while the view stores pixels, and onProgressChanged converts
            // back with dip2px; currentTextView must be bound before this tab is opened.
            int sizePixel = DensityUtil.px2dip(context.getApplicationContext(),
                            currentTextView.getTextSize());
            fontSizeSeekBar.setProgress(sizePixel);

            funcTab.setTrianglePosition(2);

            // **analytics**
            AnalyticsHelper.logEvent(context.getApplicationContext(),
                    "edit_text_size_click");
        } else if (id == R.id.font_space_btn) {
            fontTypefaceLayout.setVisibility(View.GONE);
            fontAlignLayout.setVisibility(View.GONE);
            fontSizeView.setVisibility(View.GONE);
            fontSpaceView.setVisibility(VISIBLE);
            lineSpaceView.setVisibility(View.GONE);
            colorList.setVisibility(View.GONE);
            fxList.setVisibility(View.GONE);

            // Inverts the seek bar mapping in onProgressChanged: a spacing of 1.5 gives progress
            // 1.5 / 3 * 100 = 50.
            fontSpaceSeekBar.setProgress((int) (currentTextView.getTextSpaceH() / 3 * 100));

            funcTab.setTrianglePosition(3);

            // **analytics**
            AnalyticsHelper.logEvent(context.getApplicationContext(),
                    "edit_text_wordSpacing_click");
        } else if (id == R.id.line_space_btn) {
            fontTypefaceLayout.setVisibility(View.GONE);
            fontAlignLayout.setVisibility(View.GONE);
            fontSizeView.setVisibility(View.GONE);
            fontSpaceView.setVisibility(View.GONE);
            lineSpaceView.setVisibility(VISIBLE);
            colorList.setVisibility(View.GONE);
            fxList.setVisibility(View.GONE);

            // Same inverse mapping as for letter spacing, so a line spacing of 0.6 gives progress
            // 20.
            lineSpaceSeekBar.setProgress((int) (currentTextView.getLineSpacing() / 3 * 100));

            funcTab.setTrianglePosition(4);

            // **analytics**
            AnalyticsHelper.logEvent(context.getApplicationContext(),
                    "edit_text_rowSpacing_click");
        } else if (id == R.id.text_color_btn) {
            fontTypefaceLayout.setVisibility(View.GONE);
            fontAlignLayout.setVisibility(View.GONE);
            fontSizeView.setVisibility(View.GONE);
            fontSpaceView.setVisibility(View.GONE);
            lineSpaceView.setVisibility(View.GONE);
            colorList.setVisibility(VISIBLE);
            fxList.setVisibility(View.GONE);
            funcTab.setTrianglePosition(5);

            // **analytics**
            AnalyticsHelper.logEvent(context.getApplicationContext(),
                    "edit_text_colour_click");
        } else if (id == R.id.text_fx_btn) {
            fontTypefaceLayout.setVisibility(View.GONE);
            fontAlignLayout.setVisibility(View.GONE);
            fontSizeView.setVisibility(View.GONE);
            fontSpaceView.setVisibility(View.GONE);
            lineSpaceView.setVisibility(View.GONE);
            colorList.setVisibility(View.GONE);
            fxList.setVisibility(View.VISIBLE);
            funcTab.setTrianglePosition(6);

            // **analytics**
            AnalyticsHelper.logEvent(context.getApplicationContext(),
                    "edit_text_texture_click");
        } else if (id == R.id.edit_text) {
            // Dynamic templates hand text editing to the listener; otherwise a new text element is
            // created here.
            if (isDynamicTemplate && storyEditListener != null) {
                storyEditListener.onTextEditRequested();
            } else {
                startAddText();
            }
        } else if (id == R.id.iv_stick_control_add_image) {
            AnalyticsHelper.logEvent(context.getApplicationContext(), "freecollage_addphoto_click");

            Intent pickIntent = new Intent(context, GallerySingleActivity.class);
            pickIntent.putExtra("is_dynamic_template", isDynamicTemplate);
            pickIntent.putExtra("from_storyeditactivity", fromStoryEditActivity);
            // The cast requires the panel's context to be a StoryEditActivity.
            Gallery.build(1).add(new CameraItem((StoryEditActivity) context, fromFreePuzzle))
                    .addIntent(pickIntent).exec(context, GallerySingleActivity.class);
        } else if (id == R.id.iv_free_puzzle_stick_hide) {
            hideStickPanel();
        } else if (id == R.id.iv_music_panel) {
            AnalyticsHelper.logEvent(context.getApplicationContext(), "ANIedit_music_click");
            // Opening from the plain music button starts the picker at the no-music item in
            // position 0.
            selectedMusic = MusicItem.NONE;
            selectMusicItem(0);
            showMusicPanel();
        } else if (id == R.id.iv_music_close) {
            hideMusicPanel();
            pauseMusic();
        } else if (id == R.id.iv_music_confirm) {
            // When a saved story is reopened and its confirmed music is a separate file
            // (non-empty, not under the bundled music folder, not None), that file is deleted
            // before a different, non-empty selection replaces it. Both confirmedMusic and
            // selectedMusic must be non-null here, which loadMusicList ensures.
            if ("from_mystory".equals(intentFrom)
                    && !TextUtils.isEmpty(confirmedMusic.mMusicPath)
                    && !confirmedMusic.mMusicPath.startsWith("music")
                    && !"None".equals(confirmedMusic.mMusicPath)) {
                if (!TextUtils.isEmpty(selectedMusic.mMusicPath) && !confirmedMusic.mMusicPath.equals(selectedMusic.mMusicPath)) {
                    FileUtils.deleteFile(confirmedMusic.mMusicPath);
                }
            }
            confirmedMusic = selectedMusic;
            hideMusicPanel();
            pauseMusic();
            updateMusicViews();
        } else if (id == R.id.iv_music_icon) {
            // Reopening from the music icon restarts playback of the confirmed music and
            // highlights its position; without confirmed music it highlights item 0.
            if (confirmedMusic != null) {
                selectedMusic = confirmedMusic;
                String path = confirmedMusic.mMusicPath;
                int position = confirmedMusic.mPosition;
                playMusicPath(path);
                selectMusicItem(position);
            } else {
                selectMusicItem(0);
            }

            showMusicPanel();
        }  else if (id == R.id.iv_hide_save_share_layout) {
            dismissShareDialog();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        // Progress is a size in dp: the view gets it in pixels, and the element gets that pixel
        // size scaled from the view's width to the canvas width.
        if (id == R.id.font_size_seek_bar) {
            if (currentTextView != null) {
                // 对数据进行一次转换
                currentTextView.setTextSizeKeepAscent(DensityUtil.dip2px(context.getApplicationContext(), progress));
                currentTextView.setEditLayoutHasChange(true);

                // A canvas width of 0 or less falls back to 460.
                int canvasWidth =  currentElement.getCanvasWidth();
                if(canvasWidth<=0){
                    canvasWidth = 460;
                }

                // Example: canvas 460, view 920 px wide, 20 dp at density 2 is 40 px, so 460 / 920
                // * 40 = 20; a result of 0 or less, as from progress 0, is not stored.
                int fontSize = (int) (canvasWidth * 1.0f/
                        currentTextView.getWidth()
                        * DensityUtil.dip2px(context.getApplicationContext(), progress));

                if (fontSize > 0) {
                    currentElement.setFontSize(fontSize);
                }

                notifyTextChanged();
            }
        } else if (id == R.id.font_space_seek_bar) {
            if (currentTextView != null) {
                // Progress maps linearly to spacing as progress / 100 * 3, so 50 gives 1.5 and 100
                // gives 3.0; the view and the element get the same value.
                float newSpaceH = ((float) progress / 100f)
                        * 3;
                currentTextView.setTextSpaceH(newSpaceH);
                currentTextView.setEditLayoutHasChange(true);
                currentElement.setTextSpacing(newSpaceH);

                notifyTextChanged();
            }
        } else if (id == R.id.line_space_seek_bar) {
            if (currentTextView != null) {
                // Same mapping as letter spacing, written to line spacing.
                float newSpaceH = ((float) progress / 100f)
                        * 3;
                currentTextView.setLineSpacing(newSpaceH);
                currentTextView.setEditLayoutHasChange(true);

                currentElement.setLineSpacing(newSpaceH);
                notifyTextChanged();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit, including the setText call in bindTextElement, flows through updateText.
        updateText();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Clears the change flag and loads the picked audio into the trim view, with its duration
     * divided by 1000 and truncated to whole seconds. It then hides the preview button, limits the
     * clip to clipDurationMillis in seconds and starts trim playback.
     */
    public void setAudioInfo(AudioInfo audioInfo) {
        musicChanged = false;
        musicAdjustView.setAudioInfo(audioInfo);
        musicAdjustView.setDuration((int) (audioInfo.duration / 1000));
        musicAdjustView.reset();
        musicAdjustView.show();
        setPreviewVisible(false);
        musicAdjustView.setClipDurationTime((int)(clipDurationMillis / 1000));
        musicAdjustView.updateClipRange();
        musicAdjustView.startPlay();
    }

    public void setBackgroundMusic(String backgroundMusicPath, String backgroundMusicName) {
        this.backgroundMusicPath = backgroundMusicPath;
        this.backgroundMusicName = backgroundMusicName;
    }

    /**
     * Also updates the button's selected look, which the toggle in onClick does not.
     */
    public void setCollectSts(boolean collected) {
        this.collected = collected;
        if (collectButton != null) {
            collectButton.setSelected(this.collected);
        }
    }

    public void setCurrentElement(StaticElement currentElement) {
        this.currentElement = currentElement;
    }

    /**
     * Requires currentTextView and uses the same spacing / 3 * 100 mapping as the letter-spacing
     * tab button.
     */
    public void setCurrentFontSpace() {
        fontSpaceSeekBar.setProgress((int) (currentTextView.getTextSpaceH() / 3 * 100));
    }

    public void setCurrentLineSpace() {
        lineSpaceSeekBar.setProgress((int) (currentTextView.getLineSpacing() / 3 * 100));
    }

    public void setCurrentWidget(TextDisplayView currentWidget) {
        this.currentTextView = currentWidget;
    }

    /**
     * May run before or after initViews, hence the null checks; the drawing bitmap is built only
     * on the first call that turns free-puzzle mode on.
     */
    public void setFromFreePuzzleTemplate(boolean isFreePuzzle) {
        fromFreePuzzle = isFreePuzzle;
        if (musicPanelLayout != null && fromFreePuzzle) {
            musicPanelLayout.setVisibility(View.GONE);
        }
        if (stickControlLayout != null && fromFreePuzzle) {
            stickControlLayout.setVisibility(View.VISIBLE);
        }
        if (editTextButton != null) {
            editTextButton.setVisibility(fromFreePuzzle ? GONE : VISIBLE);
        }
        if (fromFreePuzzle && !templateInitialized) {
            initTemplateBitmap();
            templateInitialized = true;
        }
    }

    public void setFromStoryEditActivity(boolean fromStoryEditActivity) {
        this.fromStoryEditActivity = fromStoryEditActivity;
    }

    public void setImageLevel(int imageLevel) {
        if (saveButton != null) {
            saveButton.setImageLevel(imageLevel);
        }
    }

    /**
     * Also builds the music panel, so backgroundMusicPath and backgroundMusicName must be set
     * first; each call creates a new music adapter and reloads the list.
     */
    public void setIntentFrom(String from) {
        intentFrom = from;
        initMusicPanel();
    }

    /**
     * 根据Template的类型决定音乐按钮的显示与隐藏
     */
    public void setIsDynamicTemplate(boolean isDynamicTemplate) {
        this.isDynamicTemplate = isDynamicTemplate;
        if (musicPanelLayout != null) {
            musicPanelLayout.setVisibility(this.isDynamicTemplate ? VISIBLE : GONE);
        }
        // The text badge shows only for dynamic templates while the stored flag, which defaults to
        // true, is set, and hideTextNewBadge clears that flag permanently; textPanelNewBadge is
        // found in initMusicPanel, so setIntentFrom must already have run.
        if (StoryPreferences.getInstance().getBooleanPrefDefault("editor_text_icon_new_flag",
                true) && this.isDynamicTemplate) {
            textPanelNewBadge.setVisibility(View.VISIBLE);
        } else {
            textPanelNewBadge.setVisibility(View.GONE);
        }
        showStickControl();
        updatePreviewIcon();
    }

    public void setStoryEditListener(StoryEditListener storyEditListener) {
        this.storyEditListener = storyEditListener;
    }

    public void setTemplateCollage(TemplateLoader templateCollage) {
        this.templateCollage = templateCollage;
    }

    /**
     * performClick runs the same FontAlignListener a tap would; values are compared ignoring case,
     * and anything other than left or right becomes center.
     */
    public void setTextAlignFromConfig(StaticElement staticElement, String textAlign) {
        if (textAlign.equalsIgnoreCase("left")) {
            fontAlignLeftButton.performClick();
            staticElement.setTextAlignment("left");
        } else if (textAlign.equalsIgnoreCase("right")) {
            fontAlignRightButton.performClick();
            staticElement.setTextAlignment("right");
        } else {
            fontAlignCenterButton.performClick();
            staticElement.setTextAlignment("center");
        }
    }

    public void setTextColorFromConfig(String colorStr) {
    }

    /**
     * The seek bar gets lineSpace / 2 * 100, while the element gets lineSpace truncated to two
     * decimals, doubled and rounded half-up to two places: 0.756 gives progress 37 and a stored
     * 1.50. setProgress can fire onProgressChanged, which writes currentElement, so writing
     * staticElement afterwards keeps the config value when both are the same object.
     */
    public void setTextLineSpaceFromConfig(StaticElement staticElement, float lineSpace) {
        lineSpaceSeekBar.setProgress((int) (lineSpace / 2 * 100));
        int text = (int) (lineSpace * 100);
        float textf = text / 100f;
        BigDecimal bd = new BigDecimal(textf * 2);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        staticElement.setLineSpacing((float) bd.doubleValue());
    }

    /**
     * An editWidth of 0 or less returns early because editWidth divides the scale. The pixel size
     * goes through px2dip and back through dip2px, so the element gets the same rounded pixel
     * value the seek bar would produce. A missing canvas width falls back to editWidth, a ratio of
     * 1; canvas 460, editWidth 920 and 40 px text give 20.
     */
    public void setTextSizeFromConfig(StaticElement staticElement, float textSizePixel,
            final int editWidth) {
        if (editWidth <= 0) {
            return;
        }
        fontSizeSeekBar.setProgress(DensityUtil.px2dip(context.getApplicationContext(), textSizePixel));

        int canvasWidth = staticElement.getCanvasWidth();
        if (canvasWidth <= 0) {
            canvasWidth = editWidth;
        }
        int fontSize = (int) (canvasWidth * 1.0f / editWidth
                * DensityUtil.dip2px(context.getApplicationContext(), DensityUtil.px2dip(context.getApplicationContext(), textSizePixel)));
        if (fontSize > 0) {
            staticElement.setFontSize(fontSize);
        }
    }

    /**
     * Like the line-spacing setter, but the seek bar uses / 3 * 100 and the element value is
     * multiplied by 3: 0.5 gives progress 16 and a stored 1.50.
     */
    public void setTextSpaceFromConfig(StaticElement staticElement, float textSpacePixel) {
        fontSpaceSeekBar.setProgress((int) (textSpacePixel / 3 * 100));
        int text = (int) (textSpacePixel * 100);
        float textf = text / 100f;

        BigDecimal bd = new BigDecimal(textf * 3);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        staticElement.setTextSpacing((float) bd.doubleValue());
    }

    public void setTrianglePosition(int position) {
        if (funcTab != null) {
            funcTab.setTrianglePosition(position);
        }
    }

    public void setmKeyBordHeight(int height) {
        keyboardHeight = height;
    }

    /**
     * Inflates the panel layout into this view itself; the child views are looked up later in
     * initViews.
     */
    public NewStoryEditPanal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.newstoryeditpanal, this, true);
    }

    /**
     * The list holds the no-music item, then the local-file item, then one bundled track per entry
     * of music_list, named from music_name_list at the same index, so that array must be at least
     * as long. Each bundled item's mPosition is its index in the list, so adapter position and
     * mPosition agree.
     */
    private void loadMusicList() {
        musicItems = new ArrayList<>();
        musicItems.add(MusicItem.NONE);
        musicItems.add(MusicItem.LOCAL);
        String[] names = getResources().getStringArray(R.array.music_list);
        String[] musicNames = getResources().getStringArray(R.array.music_name_list);
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                String musicIcon = "music/" + names[i] + "/thumbNew.webp";
                MusicItem item = new MusicItem();
                item.mMusicIcon = musicIcon;
                item.mMusicName = musicNames[i];
                item.mMusicPath = "music/" + names[i] + "/music.m4a";
                item.mPosition = musicItems.size();
                musicItems.add(item);
            }
            musicAdapter.addMusicList(musicItems);
        }
        // Defaults to the first item, the no-music one; the from_mystory branch may replace it.
        this.selectedMusic = musicItems.get(0);
        if ("from_template".equals(intentFrom)) {
            if (musicPanelButton != null) {
                musicPanelButton.setVisibility(View.VISIBLE);
            }
            if (musicIconView != null) {
                musicIconView.setVisibility(View.GONE);
            }
            if (musicNameTip != null) {
                musicNameTip.setVisibility(View.GONE);
            }
        } else if ("from_mystory".equals(intentFrom)) {
            // Empty saved values become None before matching against item paths.
            String musicPath = TextUtils.isEmpty(backgroundMusicPath) ? "None":backgroundMusicPath;
            String musicName = TextUtils.isEmpty(backgroundMusicName) ?"None":backgroundMusicName;
            boolean isFind = false;
            if (musicItems != null) {
                for (MusicItem item : musicItems) {
                    if (item != null && item.mMusicPath.equals(musicPath)) {
                        selectedMusic = item;
                        isFind = true;
                        break;
                    }
                }
                // A saved track that matches no listed path is wrapped in a new item that takes
                // the local-file item's position and keeps the saved name and raw path.
                if (!isFind) {
                    selectedMusic = new MusicItem();
                    selectedMusic.mMusicIcon = "music/mLocal/select.webp";
                    selectedMusic.mMusicName = musicName;
                    selectedMusic.mMusicPath = backgroundMusicPath;
                    selectedMusic.mPosition = MusicItem.LOCAL.mPosition;
                }
            }
        }
        // The starting pick is treated as already confirmed, and the views and the listener are
        // updated at once.
        confirmedMusic = selectedMusic;
        updateMusicViews();
    }

    private void hideStickPanel() {
        panelStickSelector.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the adapter's item animation first; then, only if the panel is visible and no hide
     * animation is running, MusicPanelHideTask is posted.
     */
    private void hideMusicPanel() {
        if (musicAdapter != null) {
            musicAdapter.stopAnimation();
        }
        if (musicLayout != null && musicLayout.getVisibility() == View.VISIBLE) {
            if (hideMusicAnimator == null || !hideMusicAnimator.isRunning()) {
                musicLayout.post(new MusicPanelHideTask(this));
            }
        }
    }

    public boolean isMusicPanelShowing() {
        return musicLayout != null && musicLayout.getVisibility() == VISIBLE;
    }

    public void markMusicChanged() {
        musicChanged = true;
        if (storyEditListener != null) {
            storyEditListener.onPlayStateChanged(musicChanged);
        }
    }

    /**
     * Back-press handlers: each returns true when it closed its panel, so the caller can stop
     * there, and false when that panel was not open.
     */
    public boolean handleTextBack() {
        if (textPanel != null && textPanel.getVisibility() == VISIBLE) {
            // Reuses the done button's logic, which closes only the keyboard while it is open; the
            // bound view is deselected either way.
            doneButton.performClick();
            currentTextView.setSelected(false);
            return true;
        }
        return false;
    }

    public boolean handleMusicBack() {
        if (musicLayout != null && musicLayout.getVisibility() == VISIBLE) {
            hideMusicPanel();
            pauseMusic();
            return true;
        }
        return false;
    }

    public boolean handleStickBack() {
        if (panelStickSelector != null && panelStickSelector.getVisibility() == VISIBLE) {
            hideStickPanel();
            return true;
        }
        return false;
    }

    /**
     * Closes the keyboard and the text panel in one step, unlike the done button's two-press path,
     * and then confirms the text.
     */
    public void hideTextEditing() {
        if (textPanel != null && textPanel.getVisibility() == VISIBLE) {
            currentTextView.setSelected(false);
            keyboardButton.setVisibility(VISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            panelViewControl.setVisibility(View.INVISIBLE);
            setKeyboardShown(context, editText, false);

            editText.setFocusable(false);
            editText.setFocusableInTouchMode(true);
            textPanel.setVisibility(View.INVISIBLE);
            if (!fromFreePuzzle) {
                panelViewControl.setVisibility(VISIBLE);
            }
            if (storyEditListener != null) {
                storyEditListener.onTextConfirmed();
            }
        }
    }

    /**
     * If the music panel is open with no trim change marked and the trim view is visible, trim
     * playback stops and the confirmed music is reloaded without autoplay before the panel closes;
     * the preview player is paused in every case.
     */
    public void onEditTextClicked() {
        if (musicLayout != null && musicLayout.getVisibility() == View.VISIBLE && !musicChanged) {
            if (musicAdjustView != null && musicAdjustView.getVisibility() == VISIBLE) {
                musicAdjustView.stopPlay();
                playMusic(confirmedMusic.mMusicPath, false);
            }
            hideMusicPanel();
        }
        pauseMusic();
    }

    /**
     * Restarts the preview from the beginning; does nothing without a player.
     */
    public void replayMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * Focuses the edit field and asks for the keyboard whenever the control bar is visible.
     */
    public void hideKeyboardIfShown() {
        if (panelViewControl.getVisibility() == VISIBLE) {
            showKeyboard(context, editText);
        }
    }

    public void showTypefacePanel() {
        fontTypefaceLayout.setVisibility(VISIBLE);
        fontAlignLayout.setVisibility(View.GONE);
        fontSizeView.setVisibility(View.GONE);
        fontSpaceView.setVisibility(View.GONE);
        lineSpaceView.setVisibility(View.GONE);
        colorList.setVisibility(View.GONE);
        fxList.setVisibility(View.GONE);
    }

    /**
     * indexOfColor answers 0 for a color not in the palette, so such a color selects the first
     * swatch.
     */
    public void syncColorSelection() {
        int color = currentTextView.getColor();
        int index = colorAdapter.indexOfColor(color);
        colorAdapter.setSelectedIndex(index);
        // scrollToPositionWithOffset with offset 0 then pins the selected swatch to the start edge
        // of the list.
        colorList.scrollToPosition(index);
        colorLayoutManager.scrollToPositionWithOffset(index, 0);
        colorAdapter.notifyDataSetChanged();
    }

    public void syncFontSelection() {
        // Uses index 0 when the view has neither a typeface nor a dynamic animator manager, and
        // otherwise the element's stored typeface index; the scroll is posted so it runs after the
        // list has laid out.
        int index =
                currentTextView.getTypeFace() == null
                        && currentTextView.getDynamicAnimatorManager() == null ? 0 : currentElement
                        .getTypefaceIndex();
        fontAdapter.setSelectedIndex(index);
        fontList.post(new FontScrollRunnable(this, index));
        fontAdapter.notifyDataSetChanged();
    }

    public void syncTextureSelection() {
        // The texture index is read from the view, not from the element.
        int index = currentTextView.getTextureIndex();
        textureAdapter.setSelectedIndex(index);
        fxList.scrollToPosition(index);
        fxLayoutManager.scrollToPositionWithOffset(index, 0);
        textureAdapter.notifyDataSetChanged();
    }

    /**
     * Stops and releases the player, then nulls the field so playMusic builds a new one next time.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Central change hook: it redraws the bound view and passes the bound element to the listener.
     */
    public void notifyTextChanged() {
        if (currentTextView != null) {
            currentTextView.invalidate();
        }
        if (storyEditListener != null) {
            storyEditListener.onElementChanged(currentElement);
        }
    }

    /**
     * Marks the item and scrolls smoothly to it; each step is skipped until the music panel has
     * been built.
     */
    void selectMusicItem(int position) {
        if (musicAdapter != null) {
            musicAdapter.setSelectedPosition(position);
        }

        if (musicList != null) {
            musicList.smoothScrollToPosition(position);
        }
    }

    public void setKeyboardVisible(boolean isShow) {
        keyboardButton.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * Clears the badge and the stored flag only while the badge is showing, so the preference is
     * written once.
     */
    public void hideTextNewBadge() {
        if (textPanelNewBadge.getVisibility() == View.VISIBLE) {
            textPanelNewBadge.setVisibility(View.GONE);
            StoryPreferences
                    .getInstance()
                    .putBooleanValue("editor_text_icon_new_flag", false);
        }
    }

    public void setTextPanelVisible(boolean visible) {
        this.panelViewControl.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 使给定index的位置位于中间
     */
    void centerMusicItem(int position) {
        if (musicList == null) {
            return;
        }
        try {
            // The distances below are measured in item widths, taken from the dp_85 dimension,
            // together with a gap taken from dp_9.
            int musicTabItemW = getResources().getDimensionPixelSize(R.dimen.dp_85);

            // 音乐列表item总数，可见区域item范围
            int musicNum = musicAdapter.getItemCount();
            int minVisibleIndex = getFirstVisibleItemPosition();
            int maxVisibleIndex = getLastVisibleItemPosition();

            lastViewHolder = musicList.findViewHolderForAdapterPosition(maxVisibleIndex);
            firstViewHolder = musicList.findViewHolderForAdapterPosition(minVisibleIndex);
            // If either end holder is not laid out, the list only smooth-scrolls to the position.
            if ( lastViewHolder == null || firstViewHolder == null){
                lastViewHolder = musicList.findViewHolderForAdapterPosition(maxVisibleIndex);
            }
            firstViewHolder = musicList.findViewHolderForAdapterPosition(minVisibleIndex);

            // 若item尚未创建
            if ( lastViewHolder == null || firstViewHolder == null){
                musicList.smoothScrollToPosition(position);
            } else {
                int scrollW = 0;
                int visibleFirstItemL = firstViewHolder.itemView.getLeft();
                int visibleFirstItemR = firstViewHolder.itemView.getRight();
                int visibleLastItemL = lastViewHolder.itemView.getLeft();

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                int lastItemLeftGap = screenWidth - visibleLastItemL;

                // Clicking the first visible item scrolls by one item width minus that item's left
                // edge: width 170 px and left edge -30 px give 200, passed as -200. Clicking the
                // second item scrolls only when the first item's right edge is within one item
                // width of the start.
                if (minVisibleIndex >= 0) {
                    if (position == minVisibleIndex) {
                        scrollW = musicTabItemW - visibleFirstItemL;
                        scheduleMusicScroll(false, scrollW);
                    } else if (position - 1 == minVisibleIndex) {
                        if (visibleFirstItemR <= musicTabItemW) {
                            scrollW = musicTabItemW - visibleFirstItemR;
                            scheduleMusicScroll(false, scrollW);
                        }
                    }
                }

                {
                    // lastItemLeftGap is the screen width minus the last visible item's left edge.
                    // Clicking that item scrolls by (width - gap) + (width - dp_9): width 170, gap
                    // 80 and a dp_9 of 18 px give 90 + 152 = 242. Clicking the item before it
                    // scrolls only when the gap is at most one item width.
                    if (maxVisibleIndex < musicNum) {
                        if (position == maxVisibleIndex) {
                            scrollW = musicTabItemW - lastItemLeftGap;
                            scrollW += musicTabItemW - getResources().getDimensionPixelSize(R.dimen.dp_9);
                            scheduleMusicScroll(true, scrollW);
                        } else if (position + 1 == maxVisibleIndex) {
                            if (lastItemLeftGap <= musicTabItemW) {
                                scrollW =
                                        musicTabItemW - lastItemLeftGap
                                                - getResources().getDimensionPixelSize(R.dimen.dp_9);
                                scheduleMusicScroll(true, scrollW);
                            }
                        }
                    }
                }
            }
        } catch(Exception e){
            // Any failure while measuring falls back to a plain smooth scroll.
            e.printStackTrace();
            musicList.smoothScrollToPosition(position);
        }
    }

    /**
     * Negates the distance for the non-left case and posts the scroll 50 ms later, keeping the
     * runnable in scrollRunnable.
     */
    public void scheduleMusicScroll(boolean isLeft, int scrollW) {
        if (!isLeft) {
            scrollW = -scrollW;
        }
        scrollRunnable = new MusicScrollRunnable(this, scrollW);
        musicList.postDelayed(scrollRunnable, 50);
    }

    public void setPreviewVisible(boolean visible) {
        previewButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void finishTextEditing() {
        setKeyboardShown(context, editText, false);
        panelViewControl.setVisibility(VISIBLE);
        textPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * While the music panel is open, every touch is consumed, and a touch outside its bounds also
     * closes it and pauses playback. The raw coordinates are tested against getX and getY, which
     * are relative to the panel's parent, so both must share an origin.
     */
    public boolean dispatchMusicTouch(float rawX, float rawY) {
        if (musicLayout != null && musicLayout.getVisibility() == View.VISIBLE) {
            int musicLayoutW = musicLayout.getWidth();
            int musicLayoutH = musicLayout.getHeight();
            float musicLayoutLeftX = musicLayout.getX();
            float musicLayoutTopY = musicLayout.getY();
            RectF musicLayoutRT =
                    new RectF(musicLayoutLeftX, musicLayoutTopY,
                            musicLayoutLeftX+musicLayoutW,musicLayoutTopY+musicLayoutH);
            if (!musicLayoutRT.contains(rawX, rawY)) {
                if (musicLayout.getVisibility() == View.VISIBLE) {
                    hideMusicPanel();
                    pauseMusic();
                }
            }
            return true;
        }
        return false;
    }

    void playMusicPath(String musicPath) {
        playMusic(musicPath, true);
    }

    /**
     * Null or empty paths do nothing, and None only mutes an existing player rather than stopping
     * it. Any other path resets the reused player, sets it to loop at full volume, resolves the
     * path through BZAssetsFileManager.getFinalPath and prepares asynchronously, and
     * MusicPreparedListener receives autoPlay. An IOException is logged and leaves the player
     * unprepared.
     */
    public void playMusic(String musicPath, boolean autoPlay) {
        try {

            if (!TextUtils.isEmpty(musicPath)) {
                if ("None".equals(musicPath)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0, 0);
                    }
                } else {
                    mediaPrepared = false;
                    if (mediaPlayer == null) {
                        mediaPlayer = new IjkMediaPlayer();
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    mediaPlayer.setLooping(true);
                    String finalPath = BZAssetsFileManager.getFinalPath(context.getApplicationContext(), musicPath);
                    mediaPlayer.setDataSource(finalPath);
                    mediaPlayer.setVolume(1f, 1f);
                    mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this, autoPlay));
                    mediaPlayer.prepareAsync();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    public void setEditButtonVisible(boolean visible) {
        editButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Looks the font up by name and stores that index, and the adapter's name for it, on the
     * element without touching any view; the index is returned to the caller.
     */
    public int setFontByName(StaticElement staticElement, String fontName) {
        final int selectedIndex = fontAdapter.indexOfFont(fontName);
        staticElement.setTypefaceIndex(selectedIndex);
        staticElement.setFontName(fontAdapter.getFontName(selectedIndex));
        return selectedIndex;
    }

    public void startAddText() {
        addText(null, 0);
    }

    /**
     * The new element starts with the placeholder text, size 20 and center alignment, and the font
     * picker resets to its first entry. The listener's onTextAdded receives the element with the
     * given y position, and textId is set only when non-empty.
     */
    public void addText(String textId, float yAxis) {
        if (!isDynamicTemplate) {
            AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_addText_click");
        }
        StaticElement staticElement = new StaticElement();
        staticElement.setType("text");
        staticElement.setPlaceHolder(getResources().getString(R.string.storyedit_default_text));
        staticElement.setFontSize(20);
        staticElement.setTextAlignment("center");

        if (!TextUtils.isEmpty(textId)) {
            staticElement.setTextId(textId);
        }

        fontAdapter.setSelectedIndex(0);
        fontList.scrollToPosition(0);
        fontAdapter.notifyDataSetChanged();

        if (storyEditListener != null) {
            storyEditListener.onTextAdded(staticElement, yAxis);
        }
        notifyTextChanged();
        showTypefacePanel();
    }

    /**
     * Both current fields are set before setText because setText fires the watcher, and updateText
     * must write to the newly bound view.
     */
    public void bindTextElement(TextDisplayView textDisplayView, StaticElement staticElement) {
        currentTextView = textDisplayView;
        currentElement = staticElement;
        textPanel.setVisibility(VISIBLE);

        if (!fromFreePuzzle) {
            panelViewControl.setVisibility(View.INVISIBLE);
        }

        String text = textDisplayView.getText();
        // A single space stands for empty text and is shown as an empty field.
        if (" ".equals(text)) {
            text = "";
        }

        editText.setText(text);
        if (!"".equals(text)) {
            editText.setSelection(textDisplayView.getText().length());
        }
        // selectAll replaces the cursor placed just before it, leaving the whole text selected.
        editText.selectAll();
        updateTrianglePosition();
        // The remaining calls read currentTextView and currentElement, so they come after both are
        // bound.
        updateAlignIcons();
        syncFontSelection();
        syncColorSelection();
        syncTextureSelection();
        setCurrentFontSpace();
        setCurrentLineSpace();
    }

    public void setStickPage(int page) {
        if (stickViewPager != null) {
            stickViewPager.setCurrentItem(page);
        }
    }

    /**
     * Does nothing until initSaveShare has built the dialog.
     */
    public void showSharePanel(boolean show) {
        if (shareDialog != null) {
            if (show) {
                shareDialog.show();
            } else {
                dismissShareDialog();
            }
        }
    }

    public void showTextEditing(Context context) {
        editButton.setVisibility(VISIBLE);
        keyboardButton.setVisibility(View.INVISIBLE);
        showKeyboard(context, editText);
    }

    /**
     * The field is made focusable and given focus before the keyboard is requested, because the
     * hide paths leave it unfocused.
     */
    public void showKeyboard(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        setKeyboardShown(context, editText, true);
    }

    /**
     * Shows the keyboard with SHOW_FORCED and hides it through the view's window token; nothing
     * happens if the input method service is unavailable.
     */
    public void setKeyboardShown(Context context, View editText, Boolean shown) {
        InputMethodManager ims = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ims != null) {
            if (shown) {
                ims.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            } else {
                ims.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }


    /**
     * Forwards a sticker bitmap loaded by the pager adapter to the listener, together with its
     * icon path.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, String iconPath) {
        if (storyEditListener != null) {
            storyEditListener.onBitmapReady(bitmap, iconPath);
        }
    }

    @Override
    public void onItemClick(ShareAdapter.ShareItem item) {
        if (storyEditListener != null) {
            storyEditListener.onShareItemClicked(item);
        }
    }

    /**
     * Callbacks through which the panel reports user actions; every call site checks for a null
     * listener, so while none is set these events are dropped.
     */
    public interface StoryEditListener {
        void onTextAdded(StaticElement element, float yAxis);

        void onTextConfirmed();

        void onTextEditRequested();

        void onElementChanged(StaticElement element);

        void onBackClicked();

        void onPreviewClicked();

        void onSaveClicked();

        void onMusicSelected(String path, String name);

        void onPlayStateChanged(boolean changed);

        void onCollectChanged(boolean collected);

        void onBitmapReady(Bitmap bitmap, String iconPath);

        void onShareItemClicked(ShareAdapter.ShareItem item);
    }
}
