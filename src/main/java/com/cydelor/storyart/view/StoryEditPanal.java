/*
 * Hosts the story editor's bottom controls. It inflates its layout, binds the buttons, and routes
 * every click, slider move and text change through its own listener methods. Those methods act on
 * the current text sticker, the sticker display view, the music player or the host's
 * StoryEditListener. Text styling works on currentTextSticker, the background colour picker on the
 * shared colorHsv array, and music on the pair selectedMusic (browsed) and confirmedMusic (kept).
 * Hosts set the template collage and config bean before calling setIntentFrom, which builds the
 * music panel, and before setFromFreePuzzleTemplate(true), which builds the colour picker.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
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
import com.cydelor.storyart.bean.TemplateConfigBean;
import com.cydelor.storyart.core.CameraItem;
import com.cydelor.storyart.core.loader.TemplateLoader;
import com.cydelor.storyart.editor.effect.sticker.view.StickerDisplayView;
import com.cydelor.storyart.editor.enhance.StickWidget;
import com.cydelor.storyart.image.StickerAssets;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.music.view.MusicAdjustView;
import com.cydelor.storyart.widget.HorizontalPageLayoutManager;
import com.cydelor.storyart.widget.PagingScrollHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The panel is its own click, seek-bar, text-watcher, bitmap and share-item listener. One onClick
 * dispatches on view id and one onProgressChanged on seek-bar id. The small listener objects
 * created below each receive this panel as their argument.
 */
public class StoryEditPanal extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher,
        StickPagerAdapter.OnBitmapLoadedListener, ShareAdapter.OnShareItemClickListener {

    private static final String TAG = "StoryEditPanal";
    private RelativeLayout panelViewControl;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    private ImageView stickEditTextBtn;
    private ImageView stickEditBackBtn;
    private ImageView stickAddImageBtn;
    private ImageView stickAddStickerBtn;
    private ImageView stickHideBtn;
    private ImageView editBackBtn;
    private FrameLayout stickControlLayout;
    private ImageView editTextBtn;
    private ImageView showStickControlBtn;
    private ViewPager stickViewPager;
    private RelativeLayout stickSelectorPanel;
    RelativeLayout stickControlPanel;
    private BottomSheetDialog saveShareDialog;
    private ImageView hideSaveShareBtn;
    private StoryEditListener storyEditListener;
    private StickerDisplayView stickerDisplayView;
    private ImageView saveBtn;
    private ImageView previewBtn;
    private RelativeLayout textPanel;
    private RelativeLayout colorPickerLayout;
    private ImageView hideColorPickerBtn;
    private ImageView editBtn;
    private ImageView keyboardBtn;
    private EditText editText;
    private ImageView doneBtn;
    private TextPanelLayout funcTab;
    private ImageView fontTypeBtn;
    ImageView fontIconBtn;
    private ImageView textSizeBtn;
    private ImageView fontSpaceBtn;
    private ImageView lineSpaceBtn;
    private ImageView textColorBtn;
    private ImageView textFxBtn;
    ImageView fontAlignLeft;
    ImageView fontAlignCenter;
    ImageView fontAlignRight;
    private LinearLayout fontAlignLayout;
    private RelativeLayout fontTypefaceLayout;
    private RelativeLayout fontSizeView;
    private RelativeLayout fontSpaceView;
    private RelativeLayout lineSpaceView;
    private SeekBar fontSizeSeekBar;
    private SeekBar fontSpaceSeekBar;
    private SeekBar lineSpaceSeekBar;
    /**
     * Drives page-by-page scrolling of the font grid; initFontPanel attaches it, and the
     * text-sticker buttons and restoreFontSelection move it.
     */
    PagingScrollHelper pagingHelper = new PagingScrollHelper();
    RecyclerView fontList;
    private HorizontalPageLayoutManager fontLayoutManager;
    private LinearLayout fontPointList;
    /**
     * One indicator dot per group of eight fonts, created in initFontPanel; the array stays null
     * when the font adapter reports no items.
     */
    ImageView[] fontPointIcons;

    private RecyclerView colorList;
    private TextColorAdapter colorAdapter;
    private LinearLayoutManager colorLayoutManager;
    private TextureAdapter fxAdapter;
    private LinearLayoutManager fxLayoutManager;
    private RecyclerView fxList;
    private TemplateLoader templateCollage;
    /**
     * Written by scrollMusicToItem only; despite the names, firstVisibleHolder ends up holding the
     * holder at the last visible position and lastVisibleHolder the one at the first.
     */
    private RecyclerView.ViewHolder firstVisibleHolder;
    private RecyclerView.ViewHolder lastVisibleHolder;
    private Context context;
    public boolean isDynamicTemplate;
    RecyclerView stickGroupRecycler;
    StickGroupAdapter stickGroupAdapter;
    private View saveShareView;
    private RecyclerView saveShareRecycler = null;
    private ShareAdapter shareAdapter;
    private Runnable scrollRunnable;
    private boolean fromFreePuzzle = false;
    /**
     * Current background colour as hue, saturation and value in Android's HSV layout: hue 0 to
     * 360, the other two 0 to 1. The cursor updaters read it and getColor turns it into an opaque
     * ARGB int.
     */
    private final float[] colorHsv = new float[3];
    private FrameLayout musicPanelLayout;
    LinearLayout musicLayout;
    private ImageView musicCloseBtn;
    private ImageView musicConfirmBtn;
    RecyclerView musicRecycler;
    ObjectAnimator musicPanelAnimator;
    private ImageView musicPanelIcon;
    private ImageView musicIcon;
    private TextView musicNameTip;
    ObjectAnimator colorPanelAnimator;
    MusicAdapter musicAdapter = null;
    private List<MusicItem> musicItems = null;
    /**
     * The track the user has kept. It changes only on initial load and on the confirm button. The
     * collapsed music icon, playSelectedMusic and the fallback in onMusicPanelDismissed all follow
     * it.
     */
    private MusicItem confirmedMusic;
    /**
     * The track currently highlighted while browsing the music list; it can differ from
     * confirmedMusic until the user presses confirm.
     */
    MusicItem selectedMusic;
    private String intentFrom;
    /**
     * Reset to false each time playMusic starts loading a new track.
     */
    boolean musicPlaying = false;
    IjkMediaPlayer musicPlayer;
    ImageView musicNewBadge;
    View colorPickerSeekBar;
    ColorPlateView colorPlate;
    private ImageView colorPickerCursor;
    private ImageView colorPlateCursor;
    private ViewGroup colorPickerContainer;
    private MusicAdjustView musicAdjustView;
    /**
     * Stays 0 until the host reports a height through setmKeyBordHeight; the done button treats
     * any positive value as the keyboard being open.
     */
    private int keyboardHeight = 0;
    private FontAdapter textEditAdapter = null;
    StickWidget currentTextSticker;
    /**
     * Guards initColorPicker so the free-collage colour picker and its touch listeners are wired
     * at most once, however often setFromFreePuzzleTemplate(true) is called.
     */
    private boolean freePuzzleInitialized = false;
    private TemplateConfigBean configBean;
    private boolean fromStoryEditActivity = false;
    private ImageView stickColorPanelBtn;
    int selectedMusicIndex = 0;
    /**
     * Clip length offered by the music adjust view, 15 000 ms, handed over as 15 seconds in
     * setAudioInfo.
     */
    private long clipDurationMs = 15 * 1000;
    /**
     * Set true by markMusicEdited and false by setAudioInfo. While false, onMusicPanelDismissed
     * treats an open panel as unconfirmed and falls back to confirmedMusic.
     */
    private boolean musicConfirmed = false;
    //自由拼图底图界面的Bitmap
    private Bitmap freePuzzleBaseBitmap;
    private Bitmap templateBitmap;
    private Canvas templateCanvas;
    private Paint templatePaint;

    /**
     * onFinishInflate, and so bindViews, is called by the framework when this view is inflated
     * from an XML layout. The inflate in the two-argument constructor only adds the child views
     * under this panel.
     */
    public StoryEditPanal(Context context) {
        this(context, null);
    }

    public StoryEditPanal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attaches the child views to this panel immediately; they are looked up later by
        // bindViews, so no field is usable from inside the constructor.
        LayoutInflater.from(context).inflate(R.layout.storyeditpanal, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bindViews finds and wires the views that most other methods dereference without null
        // checks, so it has to run before any host setter touches the panel.
        bindViews();
    }

    /**
     * Builds the free-collage background colour picker. It binds the hue bar and the
     * saturation/value plate, sets the plate's hue and installs their touch listeners. It then
     * seeds colorHsv from the template config and sends the colour out through applyTemplateColor.
     * It reads templateCollage, so setTemplateCollage must come first. When the collage has no
     * bitmap it stops after the listeners, and colorHsv is not seeded and no colour is sent.
     */
    private void initColorPicker() {
        //colorPicker部分
        colorPickerSeekBar = findViewById(R.id.color_picker_seekbar);
        colorPlate = (ColorPlateView) findViewById(R.id.color_picker_plate);
        colorPickerCursor = (ImageView) findViewById(R.id.color_picker_cursor);
        colorPlateCursor = (ImageView) findViewById(R.id.color_picker_plate_cursor);
        colorPickerContainer = (ViewGroup) findViewById(R.id.color_picker_container);

        // This runs before colorHsv is seeded further down, so the plate starts from whatever hue
        // the array holds at this moment.
        colorPlate.setHue(getColorHue());
        initColorTouch();

        stickColorPanelBtn = (ImageView) findViewById(R.id.iv_stick_control_color_panel);
        colorPickerLayout = (RelativeLayout) findViewById(R.id.color_picker_layout);
        hideColorPickerBtn = (ImageView) findViewById(R.id.iv_hide_color_picker);
        stickColorPanelBtn.setOnClickListener(this);
        // The show and hide buttons both route through onClick; hiding uses hideColorPicker, which
        // slides the layout out.
        hideColorPickerBtn.setOnClickListener(this);

        //设置底图
        freePuzzleBaseBitmap = templateCollage.getBitmap();
        if (null == freePuzzleBaseBitmap) {
            BZLogUtil.d(TAG, "mFreePuzzleBaseBitmap == null");
            return;
        }
        templateBitmap = Bitmap.createBitmap(freePuzzleBaseBitmap.getWidth(), freePuzzleBaseBitmap.getHeight(), freePuzzleBaseBitmap.getConfig());
        templateCanvas = new Canvas(templateBitmap);
        templatePaint = new Paint();
        // Without a config the seed is 0xFFFFFF. colorToHSV keeps only hue, saturation and value,
        // giving (0, 0, 1), so the missing alpha byte is dropped and getColor later returns opaque
        // white.
        int tempColor = null != configBean ? configBean.getFree_puzzle_template_bg() : 0xFFFFFF;
        Color.colorToHSV(tempColor, colorHsv);
        // Sends the seeded colour to the host as a full-size filled bitmap, so the collage
        // background matches the picker from the start.
        applyTemplateColor();
    }

    /**
     * Text colour palette. The adapter's selected index is the same number restoreColorSelection
     * reads from the sticker's getStrokeColor, so palette order and the stored value must stay in
     * step.
     */
    private void initColorList() {
        colorAdapter = new TextColorAdapter();
        colorAdapter.setOnColorSelectedListener(new ColorPickedListener(this));
        colorList = (RecyclerView) findViewById(R.id.color_list);
        colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorLayoutManager.setSmoothScrollbarEnabled(false);
        colorList.setLayoutManager(colorLayoutManager);
        colorList.setVerticalFadingEdgeEnabled(false);
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Texture list for text. setHasStableIds asks the adapter for a fixed id per texture, which
     * RecyclerView uses to match item views across the notifyDataSetChanged call in
     * restoreFxSelection.
     */
    private void initFxList() {
        fxAdapter = new TextureAdapter(context);
        fxAdapter.setHasStableIds(true);
        fxAdapter.setOnTextureSelectedListener(new ImageColorListener(this));
        fxList = (RecyclerView) findViewById(R.id.fx_list);
        fxLayoutManager = new LinearLayoutManager(context);
        fxLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fxLayoutManager.setSmoothScrollbarEnabled(false);
        fxList.setLayoutManager(fxLayoutManager);
        fxList.setVerticalFadingEdgeEnabled(false);
        fxList.setAdapter(fxAdapter);
    }

    /**
     * One button shows a play icon for dynamic templates and a preview icon otherwise. It runs
     * from bindViews and again whenever setIsDynamicTemplate changes the flag.
     */
    private void updatePreviewIcon() {
        if (previewBtn != null) {
            previewBtn.setImageResource(isDynamicTemplate ? R.drawable.icon_play_selector : R.drawable.icon_preview_selector);
        }
    }

    /**
     * Each alignment button gets its own listener object holding this panel; updateAlignIcon later
     * dims the two buttons that don't match the sticker's alignment.
     */
    private void initAlignButtons() {
        fontAlignLayout = (LinearLayout) findViewById(R.id.font_align_layout);
        fontAlignLeft = (ImageView) findViewById(R.id.font_align_left);
        fontAlignLeft.setOnClickListener(new AlignLeftClickListener(this));
        fontAlignCenter = (ImageView) findViewById(R.id.font_align_center);
        fontAlignCenter.setOnClickListener(new AlignCenterClickListener(this));
        fontAlignRight = (ImageView) findViewById(R.id.font_align_right);
        fontAlignRight.setOnClickListener(new AlignRightClickListener(this));
    }

    /**
     * Binds the free-collage sticker controls and applies the fromFreePuzzle flag. It runs inside
     * bindViews, before setIntentFrom builds the music panel, so musicPanelLayout is still null
     * here. Only setFromFreePuzzleTemplate can hide the music panel later.
     */
    private void initStickPanel() {
        stickSelectorPanel = (RelativeLayout) findViewById(R.id.panel_stick_selector);
        stickControlPanel = (RelativeLayout) findViewById(R.id.panel_stick_control);
        if (musicPanelLayout != null && fromFreePuzzle) {
            musicPanelLayout.setVisibility(GONE);
        }
        if (stickControlLayout != null && fromFreePuzzle) {
            stickControlLayout.setVisibility(VISIBLE);
        }
        // The two entry buttons are mutually exclusive: in free collage, text editing is reached
        // through the stick control panel instead of the main panel's text button.
        editTextBtn.setVisibility(fromFreePuzzle ? View.GONE : View.VISIBLE);
        showStickControlBtn.setVisibility(fromFreePuzzle ? View.VISIBLE : View.GONE);
        stickEditBackBtn = (ImageView) findViewById(R.id.iv_stick_control_edit_back);
        stickAddImageBtn = (ImageView) findViewById(R.id.iv_stick_control_add_image);
        stickAddStickerBtn = (ImageView) findViewById(R.id.iv_stick_control_add_stick);
        stickHideBtn = (ImageView) findViewById(R.id.iv_free_puzzle_stick_hide);
        stickControlPanel = (RelativeLayout) findViewById(R.id.panel_stick_control);
        stickGroupRecycler = findViewById(R.id.stick_group_name_recycler_view);
        stickGroupAdapter = new StickGroupAdapter(context, StickerAssets.stickerIconIds);
        stickGroupAdapter.setListener(new PanelProgressListener(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(false);
        stickGroupRecycler.setLayoutManager(layoutManager);
        stickGroupRecycler.setVerticalFadingEdgeEnabled(false);
        // Horizontal list of sticker groups; its listener object receives this panel, and
        // setViewPagerPage is the public way to move the sticker pager to a group.
        stickGroupRecycler.setAdapter(stickGroupAdapter);
        stickEditBackBtn.setOnClickListener(this);
        stickAddImageBtn.setOnClickListener(this);
        stickAddStickerBtn.setOnClickListener(this);
        stickHideBtn.setOnClickListener(this);
    }

    /**
     * Setting any click listener makes the adjust view clickable, so taps on it are handled by the
     * view rather than reaching views behind it.
     */
    private void initMusicAdjust() {
        musicAdjustView = (MusicAdjustView) findViewById(R.id.view_music_adjust);
        musicAdjustView.setOnClickListener(new NoOpClickListener(this));
        musicAdjustView.setOnMusicAdjustListener(new MusicPanelListener(this));
    }


    /**
     * Built from setIntentFrom rather than bindViews, because initMusicItems needs intentFrom and,
     * for saved stories, configBean. The container is shown only for dynamic templates.
     * setIsDynamicTemplate and setFromFreePuzzleTemplate can change that afterwards.
     */
    private void initMusicPanel() {
        musicPanelLayout = (FrameLayout) findViewById(R.id.fl_music_panel);
        musicPanelIcon = (ImageView) findViewById(R.id.iv_music_panel);
        musicPanelIcon.setOnClickListener(this);
        musicIcon = (ImageView) findViewById(R.id.iv_music_icon);
        musicIcon.setOnClickListener(this);
        musicNameTip = (TextView) findViewById(R.id.music_name_tip);
        // A TextView must be selected for a marquee ellipsize to scroll, which keeps long track
        // names moving in the tip.
        musicNameTip.setSelected(true);
        musicNewBadge = (ImageView) findViewById(R.id.iv_music_panel_new);
        musicNewBadge.setVisibility(GONE);
        if (musicPanelLayout != null) {
            musicPanelLayout.setVisibility(isDynamicTemplate ? VISIBLE : GONE);
        }
        musicLayout = (LinearLayout) findViewById(R.id.ll_music_layout);
        musicCloseBtn = (ImageView) findViewById(R.id.iv_music_close);
        musicCloseBtn.setOnClickListener(this);
        musicConfirmBtn = (ImageView) findViewById(R.id.iv_music_confirm);
        musicConfirmBtn.setOnClickListener(this);
        musicRecycler = (RecyclerView) findViewById(R.id.rv_music_list);
        musicRecycler.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        musicAdapter = new MusicAdapter(context.getApplicationContext());
        musicAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) musicRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        musicRecycler.setAdapter(musicAdapter);
        musicAdapter.setMusicClickListener(new MusicSelectListener(this));

        initMusicItems();
    }

    /**
     * Builds the list in a fixed order: NONE at index 0, LOCAL at 1, then one item per music_list
     * entry. Each bundled item gets mPosition equal to its list index, so the first bundled track
     * is 2. The method then picks the starting selection from intentFrom and copies it into
     * confirmedMusic.
     */
    private void initMusicItems() {
        musicItems = new ArrayList<>();
        musicItems.add(MusicItem.NONE);
        musicItems.add(MusicItem.LOCAL);

        // The two arrays are read in parallel, name i belonging to folder i. The name array has to
        // be at least as long as music_list, or the loop throws.
        String[] musicList = getResources().getStringArray(R.array.music_list);
        String[] musicNameList = getResources().getStringArray(R.array.music_name_list);
        if (musicList != null && musicList.length > 0) {
            for (int i = 0; i < musicList.length; i++) {
                MusicItem musicItem = new MusicItem();
                // Example: a folder entry "x" yields icon "music/x/thumbNew.webp" and track
                // "music/x/music.m4a". Both are asset-relative paths, resolved later by Glide and
                // BZAssetsFileManager.
                musicItem.mMusicIcon = "music/" + musicList[i] + "/thumbNew.webp";
                musicItem.mMusicName = musicNameList[i];
                musicItem.mMusicPath = "music/" + musicList[i] + "/music.m4a";
                musicItem.mPosition = musicItems.size();
                musicItems.add(musicItem);
            }
            // The adapter receives the list only when music_list is non-empty; with an empty array
            // it gets no items at all, not even NONE and LOCAL.
            musicAdapter.addMusicList(musicItems);
        }

        // stays true when the saved music path matches none of the bundled items
        boolean selfLocalMusic = true;
        // Default starting selection is NONE, index 0, which "from_template" and any unrecognised
        // intentFrom keep.
        selectedMusic = musicItems.get(0);

        // A template start forces the collapsed state: the panel entry icon is shown, and the
        // track icon and name tip are hidden.
        if ("from_template".equals(intentFrom)) {
            if (musicPanelIcon != null) {
                musicPanelIcon.setVisibility(VISIBLE);
            }
            if (musicIcon != null) {
                musicIcon.setVisibility(GONE);
            }
            if (musicNameTip != null) {
                musicNameTip.setVisibility(GONE);
            }
        } else if ("from_mystory".equals(intentFrom)) {
            // For a saved story, the stored track path is matched exactly against each item's
            // path. With no config the path is "" and the fallback name is "Local".
            String musicPath = configBean != null ? configBean.getBackgroundMusic() : "";
            String localMusicName = configBean != null ? configBean.getBackgroundMusicName() : "Local";
            if (musicItems != null) {
                for (MusicItem item : musicItems) {
                    if (null == item)
                        continue;
                    if (item.mMusicPath.equals(musicPath)) {
                        selfLocalMusic = false;
                        selectedMusic = item;
                        break;
                    }
                }
                // A path matching no item is treated as a file the user picked. A new item gets
                // the local icon, the saved name and path, and LOCAL's position, so the list
                // highlights the LOCAL entry.
                if (selfLocalMusic) {
                    selectedMusic = new MusicItem();
                    selectedMusic.mMusicIcon = "music/mLocal/select.webp";
                    selectedMusic.mMusicName = localMusicName;
                    selectedMusic.mMusicPath = musicPath;
                    selectedMusic.mPosition = MusicItem.LOCAL.mPosition;
                }
            }
        }
        // Both start equal, so opening and closing the panel without confirming keeps the same
        // track.
        confirmedMusic = selectedMusic;
        updateMusicIcon();
    }

    /**
     * The hue bar and the plate each get their own touch listener object, both given this panel.
     */
    private void initColorTouch() {
        colorPickerSeekBar.setOnTouchListener(new HueTouchListener(this));
        colorPlate.setOnTouchListener(new SaturationValueTouchListener(this));
    }


    /**
     * The save/share sheet is inflated without a parent and set as the dialog's content. Its hide
     * button routes to this panel's onClick. The ShareAdapter is given this panel, whose
     * onItemClick forwards the chosen item to the host.
     */
    private void initSaveShareDialog() {
        saveShareView = LayoutInflater.from(context).inflate(R.layout.save_share_layout, null, false);
        saveShareDialog = new BottomSheetDialog(context, R.dimen.dp_327);
        saveShareDialog.setContentView(saveShareView);
        hideSaveShareBtn = saveShareView.findViewById(R.id.iv_hide_save_share_layout);
        hideSaveShareBtn.setOnClickListener(this);
        saveShareRecycler = saveShareView.findViewById(R.id.save_share_recyclerview);
        LinearLayoutManager llManager = new LinearLayoutManager(context);
        llManager.setOrientation(LinearLayoutManager.VERTICAL);
        saveShareRecycler.setLayoutManager(llManager);
        shareAdapter = new ShareAdapter(context.getApplicationContext(), this);
        saveShareRecycler.setAdapter(shareAdapter);
    }


    /**
     * categories and amount are parallel lists passed to StickPagerAdapter: entry i of amount goes
     * with prefix i, for example "unicorn_" with 15. Both must keep the same length and order.
     * Loaded bitmaps come back through onBitmapLoaded.
     */
    private void initStickerPager() {
        List<String> categories = new ArrayList<>();
        categories.add("emoji_");
        categories.add("baozha_");
        categories.add("unicorn_");
        categories.add("animal_");
        categories.add("Weather_");
        categories.add("Heart_");
        categories.add("Frame_");
        categories.add("pink_");

        List<Integer> amount = new ArrayList<>();
        amount.add(18);
        amount.add(18);
        amount.add(15);
        amount.add(18);
        amount.add(15);
        amount.add(16);
        amount.add(15);
        amount.add(16);

        stickViewPager = (ViewPager) findViewById(R.id.free_puzzle_stick_viewpager);
        StickPagerAdapter pagerAdapter = new StickPagerAdapter(context, categories, amount);
        pagerAdapter.setBitmapListener(this);
        stickViewPager.setAdapter(pagerAdapter);
        // This is ViewPager's single-listener setter, so it replaces any page listener set
        // earlier.
        stickViewPager.setOnPageChangeListener(new StickPageChangeListener(this));
    }

    /**
     * Builds the typeface grid and its page dots. The dot count is the item count rounded up to a
     * multiple of eight, then divided by eight: 20 fonts give (20 + 8) / 8 = 3 dots, and 16 fonts
     * give 2.
     */
    private void initFontPanel() {
        //字体部分
        textEditAdapter = new FontAdapter(context, new TypefaceClickListener(this));
        fontTypefaceLayout = (RelativeLayout) findViewById(R.id.font_typeface_layout);
        fontPointList = (LinearLayout) findViewById(R.id.font_point_list);
        int itemCount = textEditAdapter.getItemCount();
        if (itemCount % 8 != 0) {
            itemCount += 8;
        }
        int pointCount = itemCount / 8;
        if (pointCount > 0) {
            fontPointIcons = new ImageView[pointCount];
            for (int pi = 0; pi < pointCount; pi++) {
                fontPointIcons[pi] = new ImageView(context);
                fontPointIcons[pi].setImageResource(R.drawable.shape_oval_grey_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each dot gets a 5 dp right margin, converted to pixels for the current screen
                // density.
                params.rightMargin = DensityUtil.dpToPx(context, 5);
                fontPointList.addView(fontPointIcons[pi], params);
            }
        }

        fontList = (RecyclerView) findViewById(R.id.font_list);
        fontLayoutManager = new HorizontalPageLayoutManager(2, 4);
        fontList.setAdapter(textEditAdapter);
        fontList.setLayoutManager(fontLayoutManager);
        fontList.setHorizontalScrollBarEnabled(true);
        // The paging helper is attached once the adapter and layout manager are in place, then the
        // grid is put on page 0.
        pagingHelper.attachToRecyclerView(fontList);
        pagingHelper.setOnPageChangeListener(new PagingPageSelectListener(this));
        pagingHelper.updateLayoutManager();
        pagingHelper.scrollToPage(0);
    }

    /**
     * Order matters here. Text-panel buttons, seek bars and alignment views are bound before
     * initFontPanel and the visibility updates that read them. editTextBtn and showStickControlBtn
     * are bound before initStickPanel sets their visibility. The music panel and colour picker are
     * built later by setIntentFrom and setFromFreePuzzleTemplate.
     */
    private void bindViews() {
        panelViewControl = (RelativeLayout) findViewById(R.id.panel_view_control);
        stickEditTextBtn = (ImageView) findViewById(R.id.iv_stick_control_edit_text);
        stickEditTextBtn.setOnClickListener(this);
        editBackBtn = (ImageView) findViewById(R.id.edit_back);
        editBackBtn.setOnClickListener(this);
        stickControlLayout = (FrameLayout) findViewById(R.id.show_stick_control_layout);
        editTextBtn = (ImageView) findViewById(R.id.edit_text);
        editTextBtn.setOnClickListener(this);
        showStickControlBtn = (ImageView) findViewById(R.id.show_stick_control);
        showStickControlBtn.setOnClickListener(this);
        saveBtn = (ImageView) findViewById(R.id.edit_save);
        saveBtn.setOnClickListener(this);
        previewBtn = (ImageView) findViewById(R.id.story_edit_preview);
        previewBtn.setOnClickListener(this);
        textPanel = (RelativeLayout) findViewById(R.id.panel_view_text);
        editBtn = (ImageView) findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);

        keyboardBtn = (ImageView) findViewById(R.id.keyboard_btn);
        keyboardBtn.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.control_view_edittext);
        // The panel is the EditText's TextWatcher, so every text change reaches onTextChanged and
        // is copied into currentTextSticker.
        editText.addTextChangedListener(this);
        doneBtn = (ImageView) findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(this);
        funcTab = (TextPanelLayout) findViewById(R.id.func_tab);
        fontTypeBtn = (ImageView) findViewById(R.id.font_type);
        fontTypeBtn.setOnClickListener(this);
        fontIconBtn = (ImageView) findViewById(R.id.font_icon);
        fontIconBtn.setOnClickListener(this);
        textSizeBtn = (ImageView) findViewById(R.id.text_size_btn);
        textSizeBtn.setOnClickListener(this);
        fontSpaceBtn = (ImageView) findViewById(R.id.font_space_btn);
        fontSpaceBtn.setOnClickListener(this);
        lineSpaceBtn = (ImageView) findViewById(R.id.line_space_btn);
        lineSpaceBtn.setOnClickListener(this);
        textColorBtn = (ImageView) findViewById(R.id.text_color_btn);
        textColorBtn.setOnClickListener(this);
        textFxBtn = (ImageView) findViewById(R.id.text_fx_btn);
        textFxBtn.setOnClickListener(this);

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

        initFontPanel();
        // isDynamicTemplate is still false at this point, because no host setter can run before
        // inflation finishes. setIsDynamicTemplate reapplies both updates.
        updateStickControlVisibility();
        updatePreviewIcon();

        initColorList();
        initFxList();
        initStickerPager();
        initStickPanel();
        initSaveShareDialog();

        initMusicAdjust();
    }

    /**
     * Places the plate cursor so its centre sits at (sat × width, (1 − val) × height) of the
     * plate. It then converts that to container margins by adding the plate's offset and removing
     * half the cursor size and the container padding. Example: a 400 × 400 plate at left 20, top
     * 10, sat 0.5, val 0.25, a 40 px cursor and no padding give leftMargin 20 + 200 − 20 = 200 and
     * topMargin 10 + 300 − 20 = 290. Measured sizes are used, so this only places correctly after
     * layout.
     */
    final void updateSatValCursor() {
        float newX = getColorSat() * colorPlate.getMeasuredWidth();
        float newY = (1 - getColorVal()) * colorPlate.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) colorPlateCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (colorPlate.getLeft() + newX - Math.floor(colorPlateCursor.getMeasuredWidth() / 2) - colorPickerContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (colorPlate.getTop() + newY - Math.floor(colorPlateCursor.getMeasuredHeight() / 2) - colorPickerContainer.getPaddingTop());
        colorPlateCursor.setLayoutParams(layoutParams);
    }

    /**
     * Hue maps linearly onto the bar width less half the cursor width, then a fixed 65 px offset
     * is added. Example: hue 180, a 600 px bar and a 40 px cursor give 180 × (600 − 20) / 360 =
     * 290, so leftMargin is 355.
     */
    final void updateHueCursor() {
        float newX  = getColorHue() * (colorPickerSeekBar.getMeasuredWidth() - colorPickerCursor.getWidth() / 2) / 360;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) colorPickerCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (65 + newX);
        colorPickerCursor.setLayoutParams(layoutParams);
    }

    private float getColorHue() {
        return colorHsv[0];
    }

    private float getColorSat() {
        return colorHsv[1];
    }

    private float getColorVal() {
        return colorHsv[2];
    }

    /**
     * The setters only write colorHsv; nothing is redrawn or sent until a cursor update or
     * applyTemplateColor runs.
     */
    final void setColorHue(float hue) {
        colorHsv[0] = hue;
    }

    final void setColorSat(float sat) {
        colorHsv[1] = sat;
    }

    final void setColorVal(float val) {
        colorHsv[2] = val;
    }

    /**
     * HSVToColor always returns full alpha, so the colour sent to the template is opaque whatever
     * the seed's alpha was.
     */
    public int getColor() {
        return Color.HSVToColor(colorHsv);
    }

    /**
     * One handler for every button bound by this panel, keyed by view id; this includes the hide
     * button inside the save/share dialog's own view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_save) {
            if (storyEditListener != null) {
                storyEditListener.onSave();
            }
        } else if (id == R.id.edit_back) {
            if (storyEditListener != null) {
                storyEditListener.onBack();
            }
        } else if (id == R.id.story_edit_preview) {
            if (storyEditListener != null) {
                storyEditListener.onPreview();
            }
        } else if (id == R.id.edit_btn) {
            // Switches from typing to the style tools: the keyboard button replaces the edit
            // button, the main panel hides and the keyboard closes. Turning focusability off
            // clears the EditText's focus. setFocusableInTouchMode(true) makes it focusable again,
            // so a later tap can resume typing.
            keyboardBtn.setVisibility(VISIBLE);
            editBtn.setVisibility(INVISIBLE);
            panelViewControl.setVisibility(INVISIBLE);
            toggleKeyboard(context, editText, false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(true);
        } else if (id == R.id.keyboard_btn) {
            editBtn.setVisibility(VISIBLE);
            keyboardBtn.setVisibility(INVISIBLE);
            showKeyboard(context, editText);
        } else if (id == R.id.done_btn) {
            // A positive recorded keyboard height is treated as the keyboard being open. Then the
            // first press only closes it and stays on the style tools. With height 0 the press
            // leaves text editing and returns to the stick control panel in free collage, or to
            // the main panel otherwise.
            if (keyboardHeight > 0) {
                keyboardBtn.setVisibility(VISIBLE);
                editBtn.setVisibility(INVISIBLE);
                panelViewControl.setVisibility(INVISIBLE);
                toggleKeyboard(context, editText, false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(true);
            } else {
                textPanel.setVisibility(INVISIBLE);
                if (fromFreePuzzle) {
                    stickControlPanel.setVisibility(VISIBLE);
                } else {
                    panelViewControl.setVisibility(VISIBLE);
                }
                toggleKeyboard(context, editText, false);
            }

        } else if (id == R.id.font_type) {
            fontTypefaceLayout.setVisibility(VISIBLE);
            fontAlignLayout.setVisibility(GONE);
            fontSizeView.setVisibility(GONE);
            fontSpaceView.setVisibility(GONE);
            lineSpaceView.setVisibility(GONE);
            colorList.setVisibility(GONE);
            fxList.setVisibility(GONE);
            AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_text_type_click");

            funcTab.setTrianglePosition(0);
            // Redraws the stickers and tells the host the content changed, so switching tabs also
            // marks the story as edited.
            notifyTextChanged();
        } else if (id == R.id.font_icon) {
            updateAlignIcon();
            fontTypefaceLayout.setVisibility(GONE);
            fontAlignLayout.setVisibility(VISIBLE);
            fontSizeView.setVisibility(GONE);
            fontSpaceView.setVisibility(GONE);
            lineSpaceView.setVisibility(GONE);
            colorList.setVisibility(GONE);
            fxList.setVisibility(GONE);
            AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_text_align_click");

            funcTab.setTrianglePosition(1);
            notifyTextChanged();
        } else if (id == R.id.text_size_btn) {
            fontTypefaceLayout.setVisibility(GONE);
            fontAlignLayout.setVisibility(GONE);
            fontSizeView.setVisibility(VISIBLE);
            fontSpaceView.setVisibility(GONE);
            lineSpaceView.setVisibility(GONE);
            colorList.setVisibility(GONE);
            fxList.setVisibility(GONE);
            // The size slider is loaded from the sticker's getLetterSpacing converted from px to
            // dp. onProgressChanged writes it back through setScale after converting dp to px, so
            // the slider works in dp.
            fontSizeSeekBar.setProgress(DensityUtil.pxToDp(context.getApplicationContext(), currentTextSticker.getLetterSpacing()));
            funcTab.setTrianglePosition(2);
            AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_text_size_click");
        } else if (id == R.id.font_space_btn) {
            fontTypefaceLayout.setVisibility(GONE);
            fontAlignLayout.setVisibility(GONE);
            fontSizeView.setVisibility(GONE);
            fontSpaceView.setVisibility(VISIBLE);
            lineSpaceView.setVisibility(GONE);
            colorList.setVisibility(GONE);
            fxList.setVisibility(GONE);
            // The spacing slider holds getTextSize × 200, so 0.15 shows as 30; onProgressChanged
            // divides by 200 on the way back.
            fontSpaceSeekBar.setProgress((int)(currentTextSticker.getTextSize() * 200));
            funcTab.setTrianglePosition(3);
            AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_text_wordSpacing_click");
        } else if (id == R.id.line_space_btn) {
            fontTypefaceLayout.setVisibility(GONE);
            fontAlignLayout.setVisibility(GONE);
            fontSizeView.setVisibility(GONE);
            fontSpaceView.setVisibility(GONE);
            lineSpaceView.setVisibility(VISIBLE);
            colorList.setVisibility(GONE);
            fxList.setVisibility(GONE);

            // The line slider holds (getLineSpacing − 1) × 200, so a value of 1.25 shows as 50.
            lineSpaceSeekBar.setProgress((int)((currentTextSticker.getLineSpacing()- 1) * 200));
            funcTab.setTrianglePosition(4);
            AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_text_rowSpacing_click");
        } else if (id == R.id.text_color_btn) {
            fontTypefaceLayout.setVisibility(GONE);
            fontAlignLayout.setVisibility(GONE);
            fontSizeView.setVisibility(GONE);
            fontSpaceView.setVisibility(GONE);
            lineSpaceView.setVisibility(GONE);
            colorList.setVisibility(VISIBLE);
            fxList.setVisibility(GONE);

            funcTab.setTrianglePosition(5);
            AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_text_colour_click");
        } else if (id == R.id.text_fx_btn) {
            fontTypefaceLayout.setVisibility(GONE);
            fontAlignLayout.setVisibility(GONE);
            fontSizeView.setVisibility(GONE);
            fontSpaceView.setVisibility(GONE);
            lineSpaceView.setVisibility(GONE);
            colorList.setVisibility(GONE);
            fxList.setVisibility(VISIBLE);
            funcTab.setTrianglePosition(6);
            AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_text_texture_click");
        } else if (id == R.id.iv_stick_control_edit_text) {
            if (isFromFreePuzzle()) {
                AnalyticsHelper.logEvent(context.getApplicationContext(), "freecollage_addtext_click");
            } else {
                AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_addText_click");
            }
            StickWidget textStickWidget = null;
            if (stickerDisplayView.addTextSticker(getResources().getString(R.string.storyedit_default_text),
                    textEditAdapter.getTypeface(0),
                    DensityUtil.dpToPx(context.getApplicationContext(), 20))) {
                stickerDisplayView.setStickerType(0);
                List<StickWidget> allTextStickers = stickerDisplayView.getTextStickers();
                // The last entry of getTextStickers is taken to be the sticker just added.
                textStickWidget = allTextStickers.get(allTextStickers.size() - 1);
                // The text box is narrowed to 0.8 of its width; the height is left to the text.
                textStickWidget.applyScale(0.8f, 1f);
            }
            // 设置选中的字体item为第一项。
            textEditAdapter.setSelectedIndex(0);
            pagingHelper.scrollToPage(0);
            textEditAdapter.notifyDataSetChanged();
            notifyTextChanged();

            showFontPanel();
            if (null != stickerDisplayView) {
                stickerDisplayView.setVisibility(VISIBLE);
            }
            if (textStickWidget != null) {
                showKeyboard(context, editText);
                showTextEditor(textStickWidget);
            }
        } else if (id == R.id.edit_text) {
            if (isFromFreePuzzle()) {
                AnalyticsHelper.logEvent(context.getApplicationContext(), "freecollage_addtext_click");
            } else {
                AnalyticsHelper.logEvent(context.getApplicationContext(), "edit_addText_click");
            }
            StickWidget textStickWidget = null;

            if (stickerDisplayView.addTextSticker(getResources().getString(R.string.storyedit_default_text),
                    textEditAdapter.getTypeface(0),
                    DensityUtil.dpToPx(context.getApplicationContext(), 20))) {
                stickerDisplayView.setStickerType(0);
                List<StickWidget> allTextStickers = stickerDisplayView.getTextStickers();
                textStickWidget = allTextStickers.get(allTextStickers.size() - 1);
                textStickWidget.applyScale(0.8f, 1f);
            }
            // 设置选中的字体item为第一项。
            textEditAdapter.setSelectedIndex(0);
            pagingHelper.scrollToPage(0);
            textEditAdapter.notifyDataSetChanged();
            notifyTextChanged();

            showFontPanel();
            if (null != stickerDisplayView) {
                stickerDisplayView.setVisibility(VISIBLE);
            }
            if (textStickWidget != null) {
                showKeyboard(context, editText);
                showTextEditor(textStickWidget);
            }
        } else if (id == R.id.show_stick_control) {
            // Acts only while the button is visible, which setFromFreePuzzleTemplate limits to
            // free-collage mode.
            if (showStickControlBtn.getVisibility() == VISIBLE) {
                AnalyticsHelper.logEvent(context.getApplicationContext(), "freecollage_add_click");
                // initAnimations reloads both animations and their listeners on every call, so
                // each open or close starts from fresh animation objects.
                initAnimations();
                stickControlPanel.setAnimation(slideInAnim);
                stickControlPanel.setVisibility(VISIBLE);
                panelViewControl.setVisibility(INVISIBLE);
            }
        } else if (id == R.id.iv_stick_control_edit_back) {
            initAnimations();
            // Its own slide-out must not show this panel again at its end.
            slideOutAnim.setAnimationListener(null);
            stickControlPanel.setAnimation(slideOutAnim);
            stickControlPanel.setVisibility(INVISIBLE);
            panelViewControl.setVisibility(VISIBLE);
        } else if (id == R.id.iv_stick_control_add_image) {
            AnalyticsHelper.logEvent(context.getApplicationContext(), "freecollage_addphoto_click");
            Intent intent = new Intent(context, GallerySingleActivity.class);
            intent.putExtra("from_storyeditactivity", true);
            intent.putExtra("is_dynamic_template", isDynamicTemplate);
            intent.putExtra("from_storyeditactivity", fromStoryEditActivity);
            // The camera entry casts the panel's context to StoryEditActivity, so this button
            // works only when the panel lives in that activity.
            Gallery.build(1)
                    .add(new CameraItem((StoryEditActivity) context, fromFreePuzzle))
                    .addIntent(intent)
                    .exec(context, GallerySingleActivity.class);
        } else if (id == R.id.iv_stick_control_add_stick) {
            AnalyticsHelper.logEvent(context.getApplicationContext(), "freecollage_addsticker_click");
            initAnimations();
            // Opening the sticker selector hides the stick control panel and the preview button;
            // hideStickSelector brings the preview back.
            stickSelectorPanel.setAnimation(slideInAnim);
            stickSelectorPanel.setVisibility(VISIBLE);
            stickControlPanel.setVisibility(INVISIBLE);
            setPreviewVisible(false);
        } else if (id == R.id.iv_free_puzzle_stick_hide) {
            hideStickSelector();
            setPreviewVisible(true);
        } else if (id == R.id.iv_stick_control_color_panel) {
            AnalyticsHelper.logEvent(context.getApplicationContext(), "freecollage_addbg_click");
            initAnimations();
            colorPickerLayout.setAnimation(slideInAnim);
            if (colorPickerLayout != null) {
                colorPickerLayout.setVisibility(VISIBLE);
            }
        } else if (id == R.id.iv_hide_color_picker) {
            hideColorPicker();

        } else if (id == R.id.iv_music_panel) {
            AnalyticsHelper.logEvent(context.getApplicationContext(), "ANIedit_music_click");
            // The panel icon is only shown when NONE is confirmed, so it opens the list on
            // position 0, with NONE selected.
            selectedMusic = MusicItem.NONE;
            // Highlights position 0 and scrolls the list there before the panel slides in.
            selectMusic(0);
            showMusicPanel();
        } else if (id == R.id.iv_music_close) {
            hideMusicPanel();
            pauseMusic();
        } else if (id == R.id.iv_music_confirm) {
            // Confirming keeps the browsed track, closes the panel and pauses playback. The
            // collapsed icon and name then show the kept track.
            confirmedMusic = selectedMusic;
            hideMusicPanel();
            pauseMusic();
            updateMusicIcon();
        } else if (id == R.id.iv_music_icon) {
            // Reopening from the collapsed track icon makes the kept track the selection again and
            // restarts its playback. The list scrolls to its position, or to 0 when nothing is
            // confirmed.
            if (confirmedMusic != null) {
                selectedMusic = confirmedMusic;
                playMusic(selectedMusic.mMusicPath);
            }
            selectMusic(confirmedMusic == null ? 0 : confirmedMusic.mPosition);
            showMusicPanel();
        } else if (id == R.id.iv_hide_save_share_layout) {
            saveShareDialog.dismiss();
        }
    }

    /**
     * Slides the colour picker out with a freshly loaded animation.
     */
    private void hideColorPicker() {
        initAnimations();
        colorPickerLayout.setAnimation(slideOutAnim);
        if (colorPickerLayout != null) {
            colorPickerLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Slides the sticker selector out and restores the preview button. It does not show the stick
     * control panel again.
     */
    private void hideStickSelector() {
        initAnimations();
        stickSelectorPanel.setAnimation(slideOutAnim);
        stickSelectorPanel.setVisibility(INVISIBLE);
        setPreviewVisible(true);
    }

    /**
     * Stops the adapter's item animation, then posts a SlideInTask only when the panel is visible
     * and its animator is not running, so repeated calls during the animation are ignored.
     */
    private void hideMusicPanel() {
        if (null != musicAdapter) {
            musicAdapter.stopAnimation();
        }
        if (musicLayout != null && musicLayout.getVisibility() == VISIBLE) {
            if (musicPanelAnimator == null || !musicPanelAnimator.isRunning()) {
                musicLayout.post(new SlideInTask(StoryEditPanal.this));
            }
        }
    }

    /**
     * Free-collage controls are hidden for dynamic templates; setFromFreePuzzleTemplate(true) can
     * still force them visible.
     */
    private void updateStickControlVisibility() {
        if (stickControlLayout != null) {
            stickControlLayout.setVisibility(isDynamicTemplate ? GONE : VISIBLE);
        }
    }

    /**
     * Applies the adapter's selected typeface only when both the sticker and a selection exist; a
     * null selection leaves the sticker unchanged.
     */
    final void applyFontChoice() {
        if (currentTextSticker != null && textEditAdapter.getSelectedTypeface() != null) {
            currentTextSticker.setTypeface(textEditAdapter.getSelectedTypeface());
            notifyTextChanged();
        }
    }

    /**
     * Runs on every text change and copies the EditText's whole content into the sticker through
     * setFontName.
     */
    private void applyTextEdit() {
        if (currentTextSticker != null) {
            currentTextSticker.setFontName(editText.getText().toString());
            // A colour index of -1 and text that differs from the default placeholder switches the
            // sticker to black, palette index 0, once.
            if (currentTextSticker.getStrokeColor() == -1 && !editText.getText().toString().equals(getResources().getString(R.string.storyedit_default_text))) {
                currentTextSticker.setTextColor(Color.parseColor("#000000"));
                currentTextSticker.setScaleDisplayMode(0);
            }
            notifyTextChanged();
        }
    }

    /**
     * Records that the user confirmed edited music and reports it to the host;
     * onMusicPanelDismissed reads the same flag.
     */
    public void markMusicEdited() {
        musicConfirmed = true;
        if (storyEditListener != null) {
            storyEditListener.onMusicEdited(musicConfirmed);
        }
    }

    /**
     * The return value says whether the picker was open and is now closing; false means nothing
     * was done.
     */
    public boolean closeColorPicker() {
        if (null != colorPickerLayout && colorPickerLayout.getVisibility() == VISIBLE) {
            hideColorPicker();
            return true;
        }
        return false;
    }

    /**
     * Closes the music panel and pauses playback only when it is showing; the return value says
     * whether it was.
     */
    public boolean closeMusicPanel() {
        if (null != musicLayout && musicLayout.getVisibility() == VISIBLE) {
            hideMusicPanel();
            pauseMusic();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the sticker selector was showing and has started sliding out.
     */
    public boolean closeStickPanel() {
        if (null != stickSelectorPanel && stickSelectorPanel.getVisibility() == VISIBLE) {
            hideStickSelector();
            return true;
        }
        return false;
    }

    /**
     * Leaves text editing back to the main panel, whatever the free-collage mode.
     */
    public void hideTextEditor() {
        toggleKeyboard(context, editText, false);
        panelViewControl.setVisibility(VISIBLE);
        textPanel.setVisibility(INVISIBLE);
    }

    /**
     * Closes the keyboard and text panel without showing any other panel.
     */
    public void hideTextPanel() {
        toggleKeyboard(context, editText, false);
        textPanel.setVisibility(INVISIBLE);
    }

    /**
     * When the panel is still open and the edit was not confirmed, an open adjust view is
     * dismissed and the kept track is reloaded without auto-play. The panel is then hidden.
     * Playback is paused in every case.
     */
    public void onMusicPanelDismissed() {
        if (null != musicLayout && musicLayout.getVisibility() == VISIBLE && !musicConfirmed) {
            if ((musicAdjustView != null) && musicAdjustView.getVisibility() == VISIBLE) {
                musicAdjustView.dismiss();
                playMusic(confirmedMusic.mMusicPath, false);
            }
            hideMusicPanel();
        }
        pauseMusic();
    }

    /**
     * Rewinds and starts the player whether or not it was playing.
     */
    public void restartMusic() {
        if (musicPlayer != null) {
            musicPlayer.seekTo(0);
            musicPlayer.start();
        }
    }

    /**
     * Brings the keyboard up on the EditText when the main control panel is visible; otherwise
     * does nothing.
     */
    public void hideKeyboardIfEditing() {
        if (panelViewControl.getVisibility() == VISIBLE) {
            showKeyboard(context, editText);
        }
    }

    public void onHostPause() {
        pauseMusic();
    }

    /**
     * Puts the text tools into the same state as the typeface tab, without its analytics event or
     * tab marker.
     */
    public void showFontPanel() {
        fontTypefaceLayout.setVisibility(VISIBLE);
        fontAlignLayout.setVisibility(GONE);
        fontSizeView.setVisibility(GONE);
        fontSpaceView.setVisibility(GONE);
        lineSpaceView.setVisibility(GONE);
        colorList.setVisibility(GONE);
        fxList.setVisibility(GONE);
    }

    /**
     * Uses the sticker's stroke colour value as the palette index. It highlights that entry and
     * scrolls it to the left edge with offset 0.
     */
    public void restoreColorSelection() {
        int strokeColor = currentTextSticker.getStrokeColor();
        colorAdapter.setSelectedIndex(strokeColor);
        colorList.scrollToPosition(strokeColor);
        colorLayoutManager.scrollToPositionWithOffset(strokeColor, 0);
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * The grid scroll is deferred to a posted ProgressUpdateRunnable. It runs on the UI thread
     * after work already queued there, which includes the adapter's data change.
     */
    public void restoreFontSelection() {
        // 定位字体面板
        int fontIndex = currentTextSticker.getFontIndex();
        textEditAdapter.setSelectedIndex(fontIndex);
        textEditAdapter.notifyDataSetChanged();
        fontList.post(new ProgressUpdateRunnable(this));
    }

    /**
     * The sticker's spacing value is used as the texture index, highlighted and scrolled to the
     * left edge.
     */
    public void restoreFxSelection() {
        int spacing = currentTextSticker.getSpacing();
        fxAdapter.setSelectedIndex(spacing);
        fxList.scrollToPosition(spacing);
        fxLayoutManager.scrollToPositionWithOffset(spacing, 0);
        fxAdapter.notifyDataSetChanged();
    }

    /**
     * Restarts from the beginning only when something is playing; a paused player stays paused.
     */
    public void restartPlayback() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            musicPlayer.seekTo(0);
            musicPlayer.start();
        }
    }

    /**
     * After release the field is nulled, so the next playMusic builds a new player instead of
     * reusing a released one.
     */
    public void releasePlayer() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Plays the kept track, not the browsed one; nothing happens when no track is confirmed.
     */
    public void playSelectedMusic() {
        if (confirmedMusic != null) {
            playMusic(confirmedMusic.mMusicPath);
        }
    }

    /**
     * Called after every sticker change: it redraws the sticker view when one was set, and tells
     * the host the content changed.
     */
    public void notifyTextChanged() {
        if (null != stickerDisplayView) {
            stickerDisplayView.invalidate();
        }
        if (storyEditListener != null) {
            storyEditListener.onContentChanged();
        }
    }

    public boolean isMusicPanelShowing() {
        return musicLayout != null && musicLayout.getVisibility() == VISIBLE;
    }


    /**
     * Posts a ShowMusicPanelTask only when the panel is hidden and the colour panel animator is
     * not running.
     */
    private void showMusicPanel() {
        if (musicLayout != null && musicLayout.getVisibility() != VISIBLE) {
            if (colorPanelAnimator == null || !colorPanelAnimator.isRunning()) {
                musicLayout.post(new ShowMusicPanelTask(StoryEditPanal.this));
            }
        }
    }

    private void pauseMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    void playMusic(String musicPath) {
        playMusic(musicPath, true);
    }

    /**
     * ALIGN_NORMAL maps to image level 0 and the left button, ALIGN_CENTER to level 1 and the
     * centre button, ALIGN_OPPOSITE to level 2 and the right button. The matching button is fully
     * opaque and the other two drop to 0.4.
     */
    private void updateAlignIcon() {
        if (currentTextSticker != null) {
            Layout.Alignment gravity = currentTextSticker.getAlignment();
            if (gravity == Layout.Alignment.ALIGN_NORMAL) {
                fontIconBtn.setImageLevel(0);
                fontAlignLeft.setAlpha(1f);
                fontAlignCenter.setAlpha(0.4f);
                fontAlignRight.setAlpha(0.4f);
            } else if (gravity == Layout.Alignment.ALIGN_CENTER) {
                fontIconBtn.setImageLevel(1);
                fontAlignLeft.setAlpha(0.4f);
                fontAlignCenter.setAlpha(1f);
                fontAlignRight.setAlpha(0.4f);
            } else if (gravity == Layout.Alignment.ALIGN_OPPOSITE) {
                fontIconBtn.setImageLevel(2);
                fontAlignLeft.setAlpha(0.4f);
                fontAlignCenter.setAlpha(0.4f);
                fontAlignRight.setAlpha(1f);
            }
        }
    }

    /**
     * Nudges the music list so an item at either visible edge gets room around it. Offsets use
     * dp_85 as the reference width. Each scroll goes through scrollStickerList. When a visible
     * holder can't be found, or anything throws, it falls back to smoothScrollToPosition.
     */
    void scrollMusicToItem(int position) {
        if (null == musicRecycler) {
            return;
        }
        try {
            int selfWidth = getResources().getDimensionPixelSize(R.dimen.dp_85);
            int itemCount = musicAdapter.getItemCount();
            int first = getFirstVisibleItemPosition();
            int end = getLastVisibleItemPosition();

            firstVisibleHolder = this.musicRecycler.findViewHolderForAdapterPosition(end);
            lastVisibleHolder = musicRecycler.findViewHolderForAdapterPosition(first);
            if (firstVisibleHolder == null || lastVisibleHolder == null) {
                firstVisibleHolder = this.musicRecycler.findViewHolderForAdapterPosition(end);
            }
            lastVisibleHolder = this.musicRecycler.findViewHolderForAdapterPosition(first);
            if (firstVisibleHolder != null && lastVisibleHolder != null) {
                View firstItem = lastVisibleHolder.itemView;
                int lastLeft = firstItem.getLeft();
                int lastRight = firstItem.getRight();
                View endItem = firstVisibleHolder.itemView;
                int endLeft = endItem.getLeft();
                // endRight is the distance from the last visible item's left edge to the screen's
                // right edge, measured with the default display width.
                int endRight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - endLeft;
                if (first >= 0) {
                    // For the first visible item, the list scrolls left by selfWidth − its left
                    // edge. Example: selfWidth 255 px and left −30 give 285, posted as −285.
                    if (position == first) {
                        int scrollX = selfWidth - lastLeft;
                        scrollStickerList(false, scrollX);
                    } else if (position - 1 == first) {
                        // The item just after the first visible one causes a scroll only when its
                        // right edge is within selfWidth, by selfWidth − right.
                        if (lastRight <= selfWidth) {
                            int scrollX = selfWidth - lastRight;
                            scrollStickerList(false, scrollX);
                        }
                    }
                }
                if (end < itemCount) {
                    if (position == end) {
                        // For the last visible item, the scroll is 2 × selfWidth − endRight −
                        // dp_9, to the right. Example: with 255, 200 and 27 px that is 283.
                        int scrollX = selfWidth - endRight + selfWidth - getResources().getDimensionPixelSize(R.dimen.dp_9);
                        scrollStickerList(true, scrollX);
                    } else if (position + 1 == end) {
                        if (endRight <= selfWidth) {
                            int scrollX = selfWidth - endRight - getResources().getDimensionPixelSize(R.dimen.dp_9);
                            scrollStickerList(true, scrollX);
                        }
                    }
                }
            } else {
                musicRecycler.smoothScrollToPosition(position);
            }

        } catch (Exception e) {
            e.printStackTrace();
            musicRecycler.smoothScrollToPosition(position);
        }
    }

    /**
     * Highlights the position in the adapter and scrolls it into view; both steps are skipped if
     * their target doesn't exist yet.
     */
    void selectMusic(int position) {
        if (musicAdapter != null) {
            musicAdapter.setSelectedPosition(position);
        }
        if (null != musicRecycler) {
            musicRecycler.smoothScrollToPosition(position);
        }
    }

    private void updateMusicIcon() {
        if (confirmedMusic != null) {
            // Position 0 means no music: the panel entry icon shows. Any other position shows the
            // track icon and its name.
            if (confirmedMusic.mPosition == 0) {
                if (musicPanelIcon != null) {
                    musicPanelIcon.setVisibility(VISIBLE);
                }
                if (musicIcon != null) {
                    musicIcon.setVisibility(GONE);
                }
                if (musicNameTip != null) {
                    musicNameTip.setVisibility(GONE);
                }
            } else {
                if (musicPanelIcon != null) {
                    musicPanelIcon.setVisibility(GONE);
                }
                if (musicIcon != null) {
                    musicIcon.setVisibility(VISIBLE);
                }
                if (musicNameTip != null) {
                    musicNameTip.setVisibility(VISIBLE);
                    musicNameTip.setText(confirmedMusic.mMusicName);
                }
                Glide.with(context.getApplicationContext()).load("file:///android_asset/" + confirmedMusic.mMusicIcon).into(musicIcon);
            }
        }
    }

    /**
     * Sets the tab marker again at its current position, so it is redrawn for the newly opened
     * sticker.
     */
    private void updateTrianglePosition() {
        if (funcTab != null) {
            int position = funcTab.getTrianglePosition();
            funcTab.setTrianglePosition(position);
        }
    }

    public void setKeyboardButtonVisible(boolean visible) {
        keyboardBtn.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setStickControlVisible(boolean visible) {
        stickControlPanel.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTextPanelVisible(boolean visible) {
        panelViewControl.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setEditButtonVisible(boolean visible) {
        editBtn.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Builds a solid bitmap of the current colour and hands it to the host for the last collage
     * element, index getElementCount() − 1. The size is the collage bitmap's, falling back to 1242
     * × 2208 when there is none. Without a listener the bitmap is dropped.
     */
    final void applyTemplateColor() {
        int width = 1242;
        int height = 2208;
        if (null != templateCollage && null != templateCollage.getBitmap()) {
            width = templateCollage.getBitmap().getWidth();
            height = templateCollage.getBitmap().getHeight();
        }
        Bitmap newTemplateBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int color = getColor();
        Log.e(TAG, "setTemplateColor: " + color);
        newTemplateBitmap.eraseColor(color);
        if (null != storyEditListener) {
            storyEditListener.onTemplateColorChanged(newTemplateBitmap, templateCollage.getElementCount() - 1);
        }
    }

    /**
     * fromUser is ignored, so programmatic setProgress calls, such as those in showTextEditor,
     * also write their converted values back to the sticker.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.font_size_seek_bar) {
            if (currentTextSticker != null && null != stickerDisplayView) {
                currentTextSticker.setScale(DensityUtil.dpToPx(context.getApplicationContext(), progress));
                notifyTextChanged();
            }
        } else if (id == R.id.font_space_seek_bar) {
            if (currentTextSticker != null && null != stickerDisplayView) {
                // Progress divided by 200 and rounded half-up to two decimals: 30 gives 0.15,
                // which is passed to setRotation.
                BigDecimal decimal = new BigDecimal(progress / 200F).setScale(2, RoundingMode.HALF_UP);
                double spacing = decimal.doubleValue();
                currentTextSticker.setRotation((float) spacing);
                notifyTextChanged();
            }
        } else if (id == R.id.line_space_seek_bar) {
            if (currentTextSticker != null && null != stickerDisplayView) {
                // Progress divided by 200 plus 1, rounded to two decimals: 50 gives 1.25, which is
                // passed to setTextSize.
                BigDecimal decimal = new BigDecimal(progress / 200F + 1f).setScale(2, RoundingMode.HALF_UP);
                double spacing = decimal.doubleValue();
                currentTextSticker.setTextSize((float) spacing);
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for typed input and for setText calls, so loading a sticker's content also passes
        // through applyTextEdit.
        applyTextEdit();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public boolean isFromFreePuzzle() {
        return fromFreePuzzle;
    }

    /**
     * Applies the free-collage flag to the music panel and entry buttons. The flag hides the music
     * panel and shows the free-collage controls only when true; false does not undo those two. The
     * first call with true also builds the colour picker.
     */
    public void setFromFreePuzzleTemplate(boolean fromFreePuzzle) {
        this.fromFreePuzzle = fromFreePuzzle;
        if (musicPanelLayout != null && this.fromFreePuzzle) {
            musicPanelLayout.setVisibility(GONE);
        }
        if (stickControlLayout != null && this.fromFreePuzzle) {
            stickControlLayout.setVisibility(VISIBLE);
        }
        if (editTextBtn != null) {
            editTextBtn.setVisibility(this.fromFreePuzzle ? View.GONE : View.VISIBLE);
        }
        if (showStickControlBtn != null) {
            showStickControlBtn.setVisibility(this.fromFreePuzzle ? View.VISIBLE : View.GONE);
        }
        if (this.fromFreePuzzle && !freePuzzleInitialized) {
            initColorPicker();
            freePuzzleInitialized = true;
        }
    }

    public void setImageLevel(int level) {
        if (saveBtn != null) {
            saveBtn.setImageLevel(level);
        }
    }

    /**
     * Loads new slide-in and slide-out animations on every call and attaches their listener
     * objects. Callers that don't want the slide-out listener must clear it after this call.
     */
    protected void initAnimations() {
        slideInAnim = AnimationUtils.loadAnimation(context, R.anim.peditor_history_slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(context, R.anim.peditor_history_slide_out_bottom);
        slideInAnim.setAnimationListener(new OpenAnimListener(this));
        slideOutAnim.setAnimationListener(new FadeAnimationListener(this));
    }

    /**
     * Makes the widget the current sticker before setText, so the text watcher writes the loaded
     * content into this widget. The sliders, alignment icons and font, colour and texture lists
     * are then loaded from it. Because onProgressChanged ignores fromUser, each setProgress also
     * writes its converted value straight back.
     */
    public void showTextEditor(StickWidget widget) {
        currentTextSticker = widget;
        textPanel.setVisibility(VISIBLE);
        if (fromFreePuzzle) {
            if (stickControlPanel.getVisibility() == VISIBLE) {
                stickControlPanel.setVisibility(INVISIBLE);
            }
        } else {
            panelViewControl.setVisibility(INVISIBLE);
        }
        editText.setText(widget.getContent());
        editText.setSelection(widget.getContent().length());
        // selectAll overrides the cursor placed at the end just before, leaving the whole text
        // selected for replacement.
        editText.selectAll();

        fontSizeSeekBar.setProgress(DensityUtil.pxToDp(context.getApplicationContext(), widget.getLetterSpacing()));
        fontSpaceSeekBar.setProgress((int)(widget.getTextSize() * 200));
        lineSpaceSeekBar.setProgress((int)((widget.getLineSpacing() - 1) * 200));
        updateTrianglePosition();
        updateAlignIcon();
        restoreFontSelection();
        restoreColorSelection();
        restoreFxSelection();
    }

    public void setTemplateCollage(TemplateLoader templateCollage) {
        BZLogUtil.d(TAG, "setTemplateCollage");
        this.templateCollage = templateCollage;
    }

    public void setStickerDisplayView(StickerDisplayView stickerDisplayView) {
        this.stickerDisplayView = stickerDisplayView;
    }

    public void setStoryEditListener(StoryEditListener storyEditListener) {
        this.storyEditListener = storyEditListener;
    }

    /**
     * Updates the music container, the free-collage controls and the preview icon to match the
     * flag.
     */
    public void setIsDynamicTemplate(boolean isDynamicTemplate) {
        this.isDynamicTemplate = isDynamicTemplate;
        if (musicPanelLayout != null) {
            musicPanelLayout.setVisibility(this.isDynamicTemplate ? VISIBLE : GONE);
        }
        updateStickControlVisibility();
        updatePreviewIcon();
    }

    public void setViewPagerPage(int position) {
        if (stickViewPager != null) {
            stickViewPager.setCurrentItem(position);
        }
    }

    /**
     * true shows the save/share sheet and false dismisses it; nothing happens before the dialog
     * exists.
     */
    public void showSaveShareDialog(boolean showSaveDialog) {
        if (saveShareDialog != null) {
            if (showSaveDialog) {
                saveShareDialog.show();
            } else {
                saveShareDialog.dismiss();
            }
        }
    }

    /**
     * The view is made focusable and focused first, because showSoftInput only acts on a view that
     * has focus.
     */
    public void showKeyboard(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        toggleKeyboard(context, editText, true);
    }

    /**
     * Passes each bitmap the sticker pager reports straight on to the host.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, String path) {
        if (null != storyEditListener) {
            storyEditListener.onImageSaved(bitmap, path);
        }
    }

    @Override
    public void onItemClick(ShareAdapter.ShareItem itemEntity) {
        if (null != storyEditListener) {
            storyEditListener.onShareSelected(itemEntity);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Reads the music list's layout manager. It returns 0 for any manager that isn't a
     * LinearLayoutManager, and RecyclerView.NO_POSITION when nothing is visible.
     */
    public int getFirstVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = musicRecycler.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            return linearLayoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    public int getLastVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = musicRecycler.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            return linearLayoutManager.findLastVisibleItemPosition();
        }
        return 0;
    }

    public void setConfigBean(TemplateConfigBean configBean) {
        this.configBean = configBean;
    }

    public MusicItem getSelectedMusic() {
        return selectedMusic;
    }

    public void setFromStoryEditActivity(boolean b) {
        fromStoryEditActivity = b;
    }

    public MusicItem getConfirmedMusic() {
        return confirmedMusic;
    }

    public FontAdapter getTextEditAdapter() {
        return textEditAdapter;
    }


    /**
     * Each call rebuilds the music panel, its adapter and items from scratch, so configBean must
     * already be set for saved stories.
     */
    public void setIntentFrom(String intentFrom) {
        this.intentFrom = intentFrom;
        initMusicPanel();
    }

    /**
     * Returns true whenever the music panel is visible, whether or not the touch hides it. A touch
     * outside the panel hides it and pauses playback. x and y must be in the same parent
     * coordinates as getX and getY.
     */
    public boolean dismissMusicPanelOnTouch(float x, float y) {
        if (null != musicLayout && musicLayout.getVisibility() == VISIBLE) {
            int musicPanelWidth = musicLayout.getWidth();
            int musicPanelHeight = musicLayout.getHeight();
            float rawMusicPanelX = musicLayout.getX();
            float rawMusicPanelY = musicLayout.getY();

            RectF musicPanelRect = new RectF(rawMusicPanelX, rawMusicPanelY, rawMusicPanelX + musicPanelWidth,
                    rawMusicPanelY + musicPanelHeight);
            if (!musicPanelRect.contains(x, y) && musicLayout.getVisibility() == VISIBLE) {
                hideMusicPanel();
                pauseMusic();
            }
            return true;
        }
        return false;
    }

    /**
     * Showing uses SHOW_FORCED on the given view. Hiding uses the view's window token, so the view
     * must be attached to a window.
     */
    public void toggleKeyboard(Context context, View v, Boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            if (show) {
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            } else {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        }
    }

    public void setmKeyBordHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    /**
     * An empty path does nothing, and "None" only mutes. Any other path stops and resets the
     * existing player, or creates one. The new track is set to loop at full volume and prepared
     * asynchronously. PanelPreparedListener receives autoPlay and handles the prepared player.
     * Only IOException from setDataSource is caught.
     */
    public void playMusic(String musicPath, boolean autoPlay) {
        try {
            if (TextUtils.isEmpty(musicPath)) {
                return;
            }
            // "None" mutes the current player instead of loading a track
            if ("None".equals(musicPath)) {
                if (musicPlayer != null) {
                    musicPlayer.setVolume(0f, 0f);
                }
                return;
            }
            musicPlaying = false;

            if (musicPlayer == null) {
                musicPlayer = new IjkMediaPlayer();
            } else {
                if (musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                }
                musicPlayer.stop();
                musicPlayer.reset();
            }
            musicPlayer.setLooping(true);
            // The asset-relative path is turned into a path the player can open before it is set
            // as the data source.
            String finalPathFromAssets = BZAssetsFileManager.getFinalPath(context.getApplicationContext(), musicPath);
            musicPlayer.setDataSource(finalPathFromAssets);
            musicPlayer.setVolume(1, 1);
            musicPlayer.setOnPreparedListener(new PanelPreparedListener(StoryEditPanal.this, autoPlay));
            musicPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leftward scrolls are posted as negative distances. Each call replaces the stored runnable
     * and posts it 50 ms later on the music list.
     */
    public void scrollStickerList(boolean toRight, int scrollX) {
        if (toRight) {
            scrollRunnable = new SmoothScrollRunnable(this, scrollX);
        } else {
            scrollRunnable = new SmoothScrollRunnable(this, -scrollX);
        }
        musicRecycler.postDelayed(scrollRunnable, 50);
    }


    /**
     * Callbacks the host implements. The panel checks for a null listener before each call, so
     * events are silently dropped until setStoryEditListener runs.
     */
    public interface StoryEditListener {
        void onSave();

        void onBack();

        void onTemplateColorChanged(Bitmap bitmap, int position);

        void onContentChanged();

        void onMusicEdited(boolean musicEdited);

        void onPreview();

        void onImageSaved(Bitmap bitmap, String path);

        void onShareSelected(ShareAdapter.ShareItem itemEntity);
    }

    /**
     * Opens the adjust view for a newly picked track. It clears the confirmed flag, converts the
     * duration from ms to whole seconds (183 500 gives 183), hides the preview and sets a 15 s
     * clip window. Playback is toggled at the end.
     */
    public void setAudioInfo(AudioInfo info) {
        musicConfirmed = false;
        musicAdjustView.setAudioInfo(info);
        musicAdjustView.setDuration((int) (info.duration / 1000));
        musicAdjustView.reset();
        musicAdjustView.show();
        setPreviewVisible(false);
        musicAdjustView.setClipDurationTime((int) (clipDurationMs / 1000));
        musicAdjustView.updateClipRange();
        musicAdjustView.togglePlay();
    }

    /**
     * INVISIBLE keeps the preview button's layout space, so surrounding views don't shift.
     */
    public void setPreviewVisible(boolean previewVisible) {
        previewBtn.setVisibility(previewVisible ? VISIBLE : INVISIBLE);
    }


}
