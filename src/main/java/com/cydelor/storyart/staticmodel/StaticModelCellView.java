/*
 * Shows one element of a story template inside a layout cell and keeps that element in step with
 * what the user does to it. bindElement turns the element into child views by its type: a styled
 * or animated text view, a static bitmap, or a media slot that holds a chosen image or video over
 * a tappable empty background. Sizes are unknown at bind time, so onSizeChanged and
 * setTextConstraint later fit media and place text. Touches, the control view and selectOnlyThis
 * drive selection, playback, mute and reset. The element is the shared state: recordLocationInfo
 * writes positions back as fractions and matrices, the fit methods and createVideoOrImageView read
 * them again, and the capture methods record location before rendering the cell into a bitmap
 * sized for the output width.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.dynamictextlib.MediaTextInfo;
import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.app.dynamictextlib.parser.MediaTextInfoParser;
import com.cydelor.advanceditor.photoedit.font.FontItem;
import com.cydelor.bzmedia.utils.BZBitmapUtil;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.storyart.R;
import com.cydelor.storyart.adsorption.AlignmentSnapHelper;
import com.cydelor.storyart.bean.StaticConstraint;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.bean.StaticElementType;
import com.cydelor.storyart.callback.ViewActionListener;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.dynamic.TextPlaceholderLoader;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.image.FontManager;
import com.cydelor.storyart.video.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance registers itself as the touch transform helper's listener, the control view's
 * event listener and the text view's control listener, so all three report into the methods below.
 */
public class StaticModelCellView extends RelativeLayout
        implements TouchTransformListener.TransformListener, ControlView.ControlViewListener, ViewActionListener {
    private static final String TAG = "bz_StaticModelCellView";
    /**
     * The element is both the input of bindElement and the record this view writes back into;
     * recordLocationInfo, resetElement and onCancel change its fields directly.
     */
    protected StaticElement element;
    /**
     * Assigned in initMediaView; clearViews releases it and sets it to null.
     */
    protected StaticVideoView videoView;
    /**
     * Assigned only for media slots in initMediaView; the image branch of bindElement adds a
     * StaticImageView without storing it here.
     */
    protected StaticImageView imageView;
    /**
     * Created by createTextView for both text types; clearViews releases it and sets it to null.
     */
    protected TextDisplayView textView;
    protected StaticBackgroundView backgroundView;
    /**
     * A transparent full-size overlay for media slots. It lies above the background but below any
     * media view added later, so it receives the touches that land outside the media.
     */
    protected View touchView;
    /**
     * Besides delete requests, this listener also receives added media, selection changes and mute
     * changes.
     */
    ElementEventListener elementDeleteListener;
    protected ModelEventListener modelEventListener;
    /**
     * When true, bitmaps named by the element are read through loadBitmapFromPath instead of
     * BZBitmapUtil.loadBitmap.
     */
    protected boolean needDecode = false;
    /**
     * findFontIndex returns positions in this list, and its entry 0 is the last-resort typeface
     * for text.
     */
    protected List<FontItem> fontList = new ArrayList<>();
    /**
     * Text textures are picked by the element's texture index, so a usable index runs from 0 to
     * 29; a negative index means no texture.
     */
    public final int[] textureIds = new int[]{R.drawable.texture1,
            R.drawable.texture2,
            R.drawable.texture3,
            R.drawable.texture4,
            R.drawable.texture5,
            R.drawable.texture6,
            R.drawable.texture7,
            R.drawable.texture8,
            R.drawable.texture9,
            R.drawable.texture10,
            R.drawable.texture11,
            R.drawable.texture12,
            R.drawable.texture13,
            R.drawable.texture14,
            R.drawable.texture15,
            R.drawable.texture16,
            R.drawable.texture17,
            R.drawable.texture18,
            R.drawable.texture19,
            R.drawable.texture20,
            R.drawable.texture21,
            R.drawable.texture22,
            R.drawable.texture23,
            R.drawable.texture24,
            R.drawable.texture25,
            R.drawable.texture26,
            R.drawable.texture27,
            R.drawable.texture28,
            R.drawable.texture29,
            R.drawable.texture30};
    /**
     * Passed to plain text views and to the control view's mute state when the slot is reset.
     */
    protected boolean dynamic = false;
    /**
     * Holds the last move position seen by handleTouch.
     */
    protected PointF touchPoint = new PointF();
    protected ControlView controlView;
    protected AlignmentSnapHelper adsorptionManager = null;
    /**
     * A single listener instance shared by every touch overlay this cell creates.
     */
    private View.OnTouchListener touchListener = new VideoOnTouchListener();
    private boolean pendingFlag = false;
    /**
     * Holds the fit of the video's source size into the cell, filled by fitVideoToView;
     * getVideoMatrix combines it with the view's own transform.
     */
    private Matrix videoMatrix = new Matrix();
    /**
     * Holds the fit of the image bitmap into the cell, filled by fitImageView.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * Replaced by reference, not copied, each time the transform helper reports a change.
     */
    Matrix videoDynamicMatrix = new Matrix();
    /**
     * Guards playVideo so repeated calls do not restart playback; pauseVideo and clearViews clear
     * it.
     */
    private boolean videoPlaying;
    protected Bitmap bitmapEmptyIcon;
    /**
     * Passed to new text views, and it decides whether freshly loaded media starts out selected.
     */
    private boolean isFromMyStory;
    public StaticModelCellView(Context context) {
        this(context, null);
    }

    public StaticModelCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticModelCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets separate pointers of one multi-touch gesture go to different children, for example
        // one finger on the media view and another on the overlay.
        this.setMotionEventSplittingEnabled(true);
        GestureDetector.SimpleOnGestureListener listener = new SimpleOnGestureListener();
        // handleTouch feeds this detector, and initMediaView hands it to the media touch helpers
        // only when a control view is set.
        gestureDetector = new GestureDetector(context, listener);
        // Loaded once per cell; findFontIndex and the typeface fallback in bindElement both read
        // it.
        fontList = FontManager.getFontList(context);
    }

    /**
     * Returns the position of the font whose name equals the given one. It returns 0 when the name
     * is null or empty, the list is missing or nothing matches, so an unknown name cannot be told
     * apart from the first font.
     */
    private int findFontIndex(String name) {
        if ((name == null) || TextUtils.isEmpty(name) || fontList == null) {
            return 0;
        }
        for (int i = 0; i < fontList.size(); ++i) {
            FontItem item = fontList.get(i);
            if (item.getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Opens the path through AudioPathUtils and decodes it with density scaling. The source counts
     * as 480 dpi; the target is the screen density capped at 3, divided by 3 and multiplied by
     * 480. At density 2.0 the target is 320, so a 900-pixel-wide image decodes at 600 pixels; at
     * 3.0 or above the target is 480 and no scaling happens. Any failure is logged and gives null,
     * and an opened stream is closed in the finally block.
     */
    public Bitmap loadBitmapFromPath(Context context, String path) {
        InputStream isStream = null;
        Bitmap bitmap = null;
        try {
            isStream = AudioPathUtils.openInputStream(context, path, true);
            if (isStream != null) {
                float dpi = Resources.getSystem().getDisplayMetrics().density;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inDensity = 480;
                if (dpi >= 3.0f) {
                    dpi = 1.0f;
                } else {
                    dpi = dpi / 3.0f;
                }
                options.inTargetDensity = (int) (dpi * 480);
                bitmap = BitmapFactory.decodeStream(isStream, null, options);
            }


        } catch (Exception e) {
            BZLogUtil.e(e.toString());
        } finally {
            if (isStream != null) {
                try {
                    isStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return bitmap;
    }

    /**
     * Rescales the text to the cell width relative to the element's design canvas width, using 460
     * when the element has none. A font size of 40 with canvas width 0, shown in a 920-pixel cell,
     * becomes 40 × 920 / 460 = 80. Returns quietly when there is no width, no text view, no
     * element or no positive font size.
     */
    private void updateFontSize(int measuredWidth) {
        if (measuredWidth <= 0) {
            return;
        }
        if (textView == null || element == null || element.getFontSize() <= 0) {
            return;
        }
        int witdh = element.getCanvasWidth();
        if (witdh <= 0) {
            witdh = 460;
        }
        float textsizeDisplay = (element.getFontSize() * (measuredWidth * 1.f / witdh));
        textView.setTextSize(textsizeDisplay);
        textView.postInvalidate();
    }

    /**
     * Rebuilds the children from the element: it clears the current views, then builds the views
     * for the element's type. The element is stored even when it is null. Every early return below
     * also skips the cell rotation applied at the end.
     */
    public void bindElement(final StaticElement staticElement) {
        element = staticElement;
        if (staticElement == null) {
            BZLogUtil.e(TAG, "null==staticElement");
            return;
        }
        // A template video is treated as media. Source and target both point to the same file
        // under the root path, and the reset paths delete the target only when it differs from the
        // source, so this file is kept.
        if (!TextUtils.isEmpty(staticElement.getVideo())) {
            String bgvideopath = staticElement.getRootPath() + staticElement.getVideo();
            BZLogUtil.d(TAG, "bgvideopath=" + bgvideopath);
            staticElement.setMediaLayerType(MediaLayerType.VIDEO);
            staticElement.setLocalVideoSrcPath(bgvideopath);
            staticElement.setLocalVideoTargetPath(bgvideopath);

        }
        // Old children are released before new ones are added; resetElement and onCancel rebind
        // the same element this way to rebuild the cell.
        clearViews();
        Typeface typeface = null;
        if (staticElement.getType() == StaticElementType.TEXT) {
            if (staticElement.getPlaceHolder() == null) {
                BZLogUtil.e(TAG, "null == staticElement.getPlaceHolder()");
                return;
            }
            createTextView();
            textView.setElement(staticElement);
            textView.setDynamic(dynamic);
            textView.setAdsorptionManager(adsorptionManager);
            textView.setMovable(true);
            textView.setModelAngle(staticElement.getAngle());
            textView.setDeltaRotation(staticElement.getLottieRotation());
            textView.setText(staticElement.getPlaceHolder(), staticElement.getLastParentWidth());
            textView.setCenterX(staticElement.getCenterX());
            // The typeface is resolved in three steps: the font manager by name, then the font
            // bundled in assets, then the first entry of fontList.
            String textfontname = staticElement.getFontName();
            int typeChoiceID = findFontIndex(textfontname);
            if (textfontname != null && !TextUtils.isEmpty(textfontname)) {
                boolean isdefault = FontManager.isDefaultFont(textfontname);
                FontItem item = FontManager.createFont(getContext(), isdefault, textfontname);
                typeface = item.getTypeface();

            }
            // fall back to the font bundled in assets
            if (typeface == null) {
                if (staticElement.getFontName() != null) {
                    try {
                        staticElement.setTypefaceIndex(typeChoiceID);
                        String str = "typeface.ttf";
                        // Fonts that the manager flags as special ship as typeface.otf and the
                        // others as typeface.ttf, both under font/<name>/.
                        if (FontManager.containsSpecialFont(textfontname)) {
                            str = "typeface.otf";
                        }
                        typeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + textfontname + File.separator + str);
                    } catch (Exception ex) {
                        BZLogUtil.e(TAG, ex);
                    }

                }
            }
            // When no typeface was found, the first font in fontList is used; with an empty list
            // the view keeps its default typeface.
            if (typeface == null) {
                if (fontList != null && fontList.size() > 0) {
                    Typeface typesc = fontList.get(0).getTypeface();
                    textView.setTypeface(typesc);
                }

            } else {
                textView.setTypeface(typeface);
            }
            // Before the first layout getWidth() is 0, so the raw font size is set here and
            // onSizeChanged later rescales it through updateFontSize.
            float textsizeDisplay = staticElement.getFontSize();
            int witdh = staticElement.getCanvasWidth();
            if (witdh <= 0) {
                witdh = 460;
            }
            if ((getWidth() > 0) && staticElement.getFontSize() > 0) {
                textsizeDisplay = ((float) (staticElement.getFontSize() * (getWidth() * 1.f / witdh)));
            }

            textView.setTextSize(textsizeDisplay);
            textView.setTextAlign(staticElement.getTextAlignment());
            textView.setScaleWidth(staticElement.getTextScaleWidth());
            // A value of 1 uses a solid colour only and 2 uses a texture only. Any other value
            // loads both, but only 2 turns texture drawing on below.
            int useScene = staticElement.isUseTextTexture();
            if (useScene == 1) {
                if (staticElement.getTextColor() == null) {
                    textView.setColor(Color.parseColor("#000000"));
                } else {
                    // Colours are stored with or without a leading '#', so "FF0000" becomes
                    // "#FF0000". A value that cannot be parsed is logged and replaced by black.
                    String colortextTemp = staticElement.getTextColor();
                    if (!colortextTemp.startsWith("#")) {
                        colortextTemp = "#" + colortextTemp;
                    }
                    try {
                        int tmpColor = Color.parseColor(colortextTemp);
                        textView.setColor(tmpColor);
                    } catch (Exception ex) {
                        BZLogUtil.e(TAG, "textColor=" + colortextTemp);
                        BZLogUtil.e(TAG, ex);
                        textView.setColor(Color.parseColor("#000000"));
                    }

                }
            } else if (useScene == 2) {

                // pos must stay below the 30 entries of textureIds; a negative value skips the
                // texture.
                int pos = staticElement.getTexBitmapIndex();
                if (pos >= 0) {
                    Bitmap bitmapT = BitmapFactory.decodeResource(getContext().getResources(), textureIds[pos]);
                    if (bitmapT != null) {
                        textView.setTextureBitmap(bitmapT, pos);
                    }
                }
            } else {
                if (staticElement.getTextColor() == null) {
                    textView.setColor(Color.parseColor("#000000"));
                } else {
                    String colortextTemp = staticElement.getTextColor();
                    if (!colortextTemp.startsWith("#")) {
                        colortextTemp = "#" + colortextTemp;
                    }
                    try {
                        int tmpColor = Color.parseColor(colortextTemp);
                        textView.setColor(tmpColor);
                    } catch (Exception ex) {
                        BZLogUtil.e(TAG, "textColor=" + colortextTemp);
                        BZLogUtil.e(TAG, ex);
                        textView.setColor(Color.parseColor("#000000"));
                    }

                }
                int pos = staticElement.getTexBitmapIndex();
                if (pos >= 0) {
                    Bitmap bitmapT = BitmapFactory.decodeResource(getContext().getResources(), textureIds[pos]);
                    if (bitmapT != null) {
                        textView.setTextureBitmap(bitmapT, pos);
                    }
                }

            }
            textView.setUseTexture(useScene == 2);
            textView.setLineSpacing(staticElement.getLineSpacing());

            // Spacing values of 1 or more are stored offset by one, so 1.2 becomes 0.2 while 0.5
            // passes unchanged.
            float textspac = staticElement.getTextSpacing();
            if (textspac >= 1.0f) {
                textspac = textspac - 1.0f;
            }
            textView.setTextSpaceH(textspac);

            // The text view stays hidden until setTextConstraint has positioned it and made it
            // visible.
            textView.setVisibility(View.INVISIBLE);
            this.addView(textView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textView.setOnTextControlListener(StaticModelCellView.this);
            // A dynamic config path attaches an animator built from that config. Alignment maps
            // ALIGN_NORMAL to left, ALIGN_CENTER to center, and any other value to right.
            if (!TextUtils.isEmpty(staticElement.getDynamicConfigPath())) {
                DynamicTextAnimator animator = DynamicTextAnimator.create(getContext(), staticElement.getDynamicConfigPath());
                if (staticElement.getTextAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                    animator.setAlignment("left");
                } else if (staticElement.getTextAlignment() == Layout.Alignment.ALIGN_CENTER) {
                    animator.setAlignment("center");
                } else {
                    animator.setAlignment("right");
                }
                animator.setLetterSpacingBase(staticElement.getTextSpacing());

                // Without a saved scale width, the view's own width is used, which is 0 while the
                // just-added view has not been laid out.
                int staticWidth = staticElement.getTextScaleWidth();
                if (staticWidth <= 0) {
                    staticWidth = textView.getWidth();
                }
                textView.setLottieRotation(staticElement.getLottieRotation());
                float rotation = animator.getDefaultRotation();
                textView.setDynamicTextRotation(rotation);
                textView.setDynamicText(animator, staticWidth, staticElement.getOriginalDyTextWidth(), textView.getText(), true);
                textView.updateDynamicTextView();

            }

        } else if (staticElement.getType() == StaticElementType.IMAGE) {
            // Image elements are static. The decoded bitmap goes into an unstored view, so
            // imageView stays null, and the capture and location methods that test imageView skip
            // this cell.
            String path = staticElement.getImageName();
            if (path == null) {
                BZLogUtil.e(TAG, "null == path");
                return;
            }
            Bitmap bitmap;
            if (needDecode) {
                bitmap = loadBitmapFromPath(getContext(), path);
            } else {
                bitmap = BZBitmapUtil.loadBitmap(getContext(), path);
            }
            if ((bitmap == null || bitmap.isRecycled())) {
                BZLogUtil.e(TAG, "initSticker null==bitmap");
                return;
            }
            StaticImageView staticImageView = new StaticImageView(getContext());
            staticImageView.setImageBitmap(bitmap);
            this.addView(staticImageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        } else if (staticElement.getType() == StaticElementType.MEDIA) {
            initMediaView(staticElement);

        } else if (staticElement.getType() == StaticElementType.ANIMATION_TEXT) {
            if (staticElement.getPlaceHolder() == null) {
                BZLogUtil.e(TAG, "null == staticElement.getPlaceHolder()");
                return;
            }
            BZLogUtil.d(TAG, staticElement.getSourcePath());
            createTextView();
            // The animation config is JSON read from the root path plus the source path. The
            // element's constraint percentages override the margins in the parsed info. A parse
            // failure leaves textInfo null, and then no text view is added.
            String path = staticElement.getRootPath() + staticElement.getSourcePath();
            String configJson = TextPlaceholderLoader.readAssetText(StoryPreferences.getInstance().context, path);
            MediaTextInfo textInfo = null;
            JSONObject configObject = null;
            try {
                configObject = new JSONObject(configJson);
                textInfo = MediaTextInfoParser.parse(configObject);
                if (textInfo != null) {
                    if (staticElement.getConstraints().getLeft() != null) {
                        textInfo.setLeftPercent(staticElement.getConstraints().getLeft().getPercentage());
                    }
                    if (staticElement.getConstraints().getRight() != null) {
                        textInfo.setRightPercent(staticElement.getConstraints().getRight().getPercentage());
                    }
                    if (staticElement.getConstraints().getTop() != null) {
                        textInfo.setTopPercent(staticElement.getConstraints().getTop().getPercentage());
                    }
                    if (staticElement.getConstraints().getBottom() != null) {
                        textInfo.setBottomPercent(staticElement.getConstraints().getBottom().getPercentage());
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (textInfo != null) {
                // The element's own style (start frame, line spacing, angle, colour, font, text
                // and spacing) is first pushed into the info. The animator built from it then
                // supplies the size, spacing, line spacing and colour used for the text view.
                int textChoiceFontID = findFontIndex(staticElement.getFontName());
                staticElement.setTypefaceIndex(textChoiceFontID);
                textInfo.setStartFrame(staticElement.getStartFrame());
                textInfo.setLineSpacing(staticElement.getLineSpacing());
                textInfo.setAngle(staticElement.getAngle());
                if (!staticElement.getTextColor().startsWith("#")) {
                    textInfo.setTextColor("#" + staticElement.getTextColor());
                } else {
                    textInfo.setTextColor(staticElement.getTextColor());
                }
                textInfo.setFontName(staticElement.getFontName());
                textInfo.setText(staticElement.getPlaceHolder());
                float sc = staticElement.getTextSpacing();
                if (sc >= 1.0f) {
                    sc = sc - 1.0f;
                }
                textInfo.setLetterSpacing(sc);
                DynamicTextAnimator animator = DynamicTextAnimator.Companion.create(getContext(), textInfo);
                // The text id becomes the dynamic config path; onCancel clears it again.
                staticElement.setDynamicConfigPath(staticElement.getTextId());

                if (staticElement.getTextAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                    animator.setAlignment("left");
                } else if (staticElement.getTextAlignment() == Layout.Alignment.ALIGN_CENTER) {
                    animator.setAlignment("center");
                } else {
                    animator.setAlignment("right");
                }
                // The element's start delay is used as the animator's default duration.
                animator.setDefaultDuration(staticElement.getStartDelayTime());
                int edtW = (int) animator.getMaxWidth();
                BZLogUtil.d(TAG, "edittext width=" + edtW);

                animator.getFontPath();
                animator.getAlignment();


                float tsize = animator.getTextSize();
                float tspacea = animator.getLetterSpacing();
                float linesize = animator.getLineSpacing();
                String colortext = animator.getColorHex();
                float rotation = animator.getDefaultRotation();
                animator.getText();

                textView.setElement(staticElement);
                textView.setDynamicTextRotation(rotation);
                textView.setModelAngle(staticElement.getAngle());
                textView.setLineSpacing(linesize);
                textView.setTextSpaceH(tspacea);
                textView.setColor(Color.parseColor(colortext));
                textView.setTextSize(tsize);
                textView.setDynamic(true);
                textView.setAdsorptionManager(adsorptionManager);
                textView.setMovable(true);
                textView.setOnTextControlListener(StaticModelCellView.this);
                textView.setLayout2Center(false);
                textView.setSelected(false);
                textView.setDeltaRotation(staticElement.getLottieRotation());
                textView.setText(staticElement.getPlaceHolder(), staticElement.getLastParentWidth());
                textView.setCenterX(staticElement.getCenterX());
                textView.setLottieRotation(staticElement.getLottieRotation());
                this.addView(textView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Without a saved scale width, the animator's maximum text width is used.
                int w = staticElement.getTextScaleWidth();
                if (w <= 0) {
                    w = edtW;
                }
                textView.setLottieRotation(staticElement.getLottieRotation());
                textView.setDynamicText(animator, w, staticElement.getOriginalDyTextWidth(), staticElement.getPlaceHolder(), true);
                textView.updateDynamicTextView();
            }

        } else {
            BZLogUtil.e(TAG, "unknown type");
        }

        // The rotation turns the whole cell, children included.
        float rotation = staticElement.getRotation();
        this.setRotation(rotation);
    }

    @Override
    public void onBorderChanged(boolean visibility) {
        if (controlView != null) {

        }
    }


    /**
     * Each new text view receives the story flag here; callers set everything else.
     */
    protected void createTextView() {
        textView = new TextDisplayView(getContext());
        textView.setFromMyStory(isFromMyStory);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Empties the slot: it deletes generated files, clears the element's media, location and text
     * state, turns it into an image element and rebinds. Unlike onCancel, it does not notify the
     * model listener and keeps the dynamic config path.
     */
    public void resetElement() {
        if (elementDeleteListener != null) {
            elementDeleteListener.onDeleteRequested();
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(VISIBLE);
        }
        // The target file is deleted only when it is a separate copy; when it equals the source,
        // as for template videos, the file stays.
        if (!TextUtils.equals(element.getLocalVideoTargetPath(), element.getLocalVideoSrcPath())) {
            BZFileUtils.deleteFile(element.getLocalVideoTargetPath());
        }
        BZFileUtils.deleteFile(element.getLocalImageTargetPath());
        clearViews();
        element.setType("image");
        element.setPlaceHolder(null);
        element.setLocalVideoTargetPath(null);
        element.setLocalImageTargetPath(null);
        element.setLocalVideoSrcPath(null);
        element.setLocalImageSrcPath(null);
        element.setMediaLayerType(MediaLayerType.NONE);
        element.setLastLocationConstraint(null);
        element.setTextMatrixValues(null);
        element.setOrientation(0);
        element.setVideoStarttime(0L);
        element.setCenterX(0);
        element.setVideoIsMute(true);
        if (controlView != null) {
            controlView.setVideoMute(dynamic);
        }
        // clearViews does not touch imageView, so the stale image view is dropped here before
        // rebinding.
        videoView = null;
        imageView = null;
        bindElement(element);
    }

    /**
     * Marks playback as stopped so the next playVideo call starts it again.
     */
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
            videoPlaying = false;
        }
    }

    public ControlView getControlView() {
        return controlView;
    }

    /**
     * Renders only when an image layer is shown and the cell has a size. Selection is switched off
     * for the draw and restored afterwards, and each switch reaches the element listener through
     * setSelected.
     */
    public Bitmap getDynamicLayerBitmap() {
        if (imageView == null
                || element == null
                || element.getMediaLayerType() != MediaLayerType.IMAGE
                || getWidth() <= 0
                || getHeight() <= 0) {
            return null;
        }
        boolean selectedState = this.isSelected();
        setSelected(false);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        setSelected(selectedState);
        return bitmap;
    }

    public Bitmap getImageBitmap() {
        if (imageView != null) {
            return imageView.getImageBitmap();
        }
        return null;
    }

    /**
     * Returns a new matrix: the fit from fitImageView followed by the image view's own scale and
     * translation transform, taking bitmap pixels to cell coordinates.
     */
    public Matrix getImageMatrix() {
        Matrix matrix = new Matrix(imageMatrix);
        if (imageView != null) {
            matrix.postConcat(imageView.getMatrix());
        }
        return matrix;
    }

    public StaticElement getStaticElement() {
        return element;
    }

    public TextDisplayView getTextDisplayView() {
        return textView;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public Matrix getVideoDynamicMatrix() {
        return videoDynamicMatrix;
    }

    /**
     * Builds the same combination as getImageMatrix for the video: the fit matrix followed by the
     * video view's transform.
     */
    public Matrix getVideoMatrix() {
        Matrix matrix = new Matrix(videoMatrix);
        if (videoView != null) {
            matrix.postConcat(videoView.getMatrix());
        }
        return matrix;
    }

    public StaticVideoView getVideoView() {
        return videoView;
    }

    /**
     * Returns the live field; fitVideoToView and createVideoOrImageView reset it.
     */
    public Matrix getmVideoMatrix() {
        return videoMatrix;
    }

    /**
     * Children implementing Clearable are cleared before removal. videoView and textView are
     * then released separately and nulled. imageView and backgroundView keep their references.
     */
    public void clearViews() {
        // With no children the method returns before the release step, so videoView and textView
        // keep their references.
        if (getChildCount() <= 0) {
            return;
        }
        // The loop reads getChildCount() on each pass, but children are removed only afterwards,
        // so every child is visited.
        for (int i = 0; i < getChildCount(); i++) {
            View ii = getChildAt(i);
            if (ii instanceof Clearable) {
                ((Clearable) ii).clear();
            }

        }
        this.removeAllViews();


        if (videoView != null) {
            videoView.release();
            videoView = null;
            videoPlaying = false;
        }
        if (textView != null) {
            textView.releaseResources();
            textView = null;
        }
    }

    /**
     * Frees bitmaps and resources but leaves the views attached and the fields set; the element
     * must be non-null.
     */
    public void releaseViews() {
        Bitmap saveBitmap = element.getSaveLayerBitmap();
        BitmapUtil.recycleBitmaps(saveBitmap);
        if (textView != null) {
            textView.releaseResources();
        }

        if (backgroundView != null) {
            backgroundView.clearBitmap();
        }
        if (imageView != null) {
            imageView.release();
        }
    }

    public void requestVideoRender() {
        if (videoView != null) {
            videoView.requestRender();
        }
    }

    public void playVideo() {
        // A second call while playing does nothing, so playback is not restarted.
        if (videoPlaying) {
            return;
        }
        if (videoView != null) {
            videoView.start();
            videoPlaying = true;
        }
    }

    // reports the current media (image, video or an empty frame) of this cell to the listener
    public void syncElementLayout() {
        // The content size must be a two-value array of width and height; those values size the
        // media sent to the listener.
        if (element == null) {
            return;
        }
        float[] csize = element.getContentSize();
        if (csize == null || csize.length != 2) {
            return;
        }
        // An image target and a video target can both be set, and then two items are sent. A white
        // frame is sent only when neither is set. The listener is called directly, so one must be
        // registered before this runs.
        boolean needCapture = true;
        int w = (int) csize[0];
        int h = (int) csize[1];
        String imagePath = element.getLocalImageTargetPath();
        if (!TextUtils.isEmpty(imagePath)) {
            MediaItem picEvent = new MediaItem.ImageItem(createMatrixBitmap(getImageBitmap(), w, h),
                    element.getImageId());
            elementDeleteListener.onMediaAdded(picEvent);
            needCapture = false;

        }
        String videoPath = element.getLocalVideoTargetPath();
        if (!TextUtils.isEmpty(videoPath)) {
            MediaItem videoEvent = new MediaItem.VideoItem(createVideoInfo(), element.getImageId());
            elementDeleteListener.onMediaAdded(videoEvent);
            needCapture = false;
        }

        if (needCapture) {
            MediaItem layerEvent = new MediaItem.ImageItem(createFrameBitmap(w, h), element.getImageId());
            elementDeleteListener.onMediaAdded(layerEvent);
        }
    }

    /**
     * Packs what a video renderer needs: the combined video matrix, the mute flag, the cell size
     * that the matrix refers to and the video path.
     */
    private VideoInfo createVideoInfo() {
        Matrix matrix = getVideoMatrix();
        VideoInfo vi = new VideoInfo();
        vi.setVideoMatrix(matrix);
        vi.setMute(element.isVideoIsMute());
        vi.setDynamicViewWidth(this.getWidth());
        vi.setDynamicViewHeight(this.getHeight());
        vi.setVideoPath(element.getLocalVideoTargetPath());

        return vi;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        BZLogUtil.d(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h
                + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
        // Posting defers the fit until after the current layout pass, using the w and h of this
        // call. A media slot with a video refits the video, other media slots refit the image, and
        // plain text rescales its font; animated text is left alone.
        post(new Runnable() {
            @Override
            public void run() {
                if (element != null
                        && element.getType() == StaticElementType.MEDIA) {
                    if (element.getMediaLayerType() == MediaLayerType.VIDEO) {
                        fitVideoToView(w, h);
                    } else {
                        fitImageView(w, h);
                    }

                } else if (element != null && element.getType() == StaticElementType.TEXT) {
                    updateFontSize(w);
                }

            }
        });


    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setAdsorptionManager(AlignmentSnapHelper adsorptionManager) {
        this.adsorptionManager = adsorptionManager;
    }

    public void setBitmapEmptyIcon(Bitmap bitmapEmptyIcon) {
        this.bitmapEmptyIcon = bitmapEmptyIcon;
    }

    public void setControlView(ControlView controlView) {
        this.controlView = controlView;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void setIsFromMyStory(boolean isFromMyStory) {
        this.isFromMyStory = isFromMyStory;
    }

    public void setNeedDec(boolean needDec) {
        this.needDecode = needDec;
    }

    public void setOnElementDeleteListener(ElementEventListener listener) {
        this.elementDeleteListener = listener;
    }

    public void setOnModelEventListener(ModelEventListener listener) {
        this.modelEventListener = listener;
    }

    /**
     * The control view shows its controls and border only when the slot holds media; an empty slot
     * only reports that it has none. Selecting plays the video and deselecting pauses it, and the
     * element listener hears either change. The element must be set whenever a control view
     * exists.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (controlView != null) {
            if (TextUtils.isEmpty(element.getLocalImageTargetPath()) && TextUtils.isEmpty(element.getLocalVideoTargetPath())) {
                controlView.setHasMedia(false);
            } else {
                controlView.setHasMedia(true);
                controlView.setControlViewVisibility(selected);
                controlView.setShowBorder(selected);
            }
        }
        if (selected) {
            playVideo();
        } else {
            pauseVideo();
        }
        if (elementDeleteListener != null) {
            elementDeleteListener.onSelectionChanged(selected, element);
        }

    }

    public void setStaticElement(StaticElement element) {
        this.element = element;
    }

    /**
     * Lays out a text element inside a cell of width × height. The constraint percentages give a
     * box in which rect.left and rect.top are offsets but rect.right and rect.bottom hold the box
     * width and height. For width 1080 with left 0.1 and right 0.2, left is 108 and right is
     * (int)(1080 × 0.7 + 0.5) = 756.
     */
    public void setTextConstraint(StaticElement textelement, int width, int height) {
        if (textelement == null || width <= 0 || height <= 0 || textView == null) {
            return;
        }
        if (textelement.getType() != StaticElementType.TEXT
                && (textelement.getType() != StaticElementType.ANIMATION_TEXT)) {
            return;
        }
        updateFontSize(width);
        Rect rect = new Rect();
        if (textelement.getConstraints() != null) {

            StaticConstraint constraint = textelement.getConstraints();
            if (constraint.getHeight() != null) {

                int h1 = (int) (constraint.getHeight().getPercentage() * height + 0.5f);
                if (h1 > 0) {
                    rect.bottom = h1;
                }
            }

            // A top-and-bottom pair overrides the explicit height constraint above.
            if (constraint.getBottom() != null && constraint.getTop() != null) {

                int h1 = (int) (height * (1 - constraint.getBottom().getPercentage()
                        - constraint.getTop().getPercentage()) + 0.5f);
                if (h1 > 0) {
                    rect.bottom = h1;
                }
            }
            if (constraint.getRight() != null && constraint.getLeft() != null) {
                int w1 = (int) (width * (1 - constraint.getRight().getPercentage()
                        - constraint.getLeft().getPercentage()) + 0.5f);

                if (w1 > 0) {
                    rect.right = w1;
                }
            }
            if (constraint.getTop() != null) {
                rect.top = (int) (constraint.getTop().getPercentage() * height + 0.5f);
            }
            if (constraint.getLeft() != null) {

                rect.left = (int) (constraint.getLeft().getPercentage() * width + 0.5f);

            }

        }
        // Matrices saved by recordLocationInfo take priority. Without them the text is scaled to
        // the box width and translated to the box's top-left corner.
        if (element.getTextMatrixValues() != null) {
            Matrix canvasMatrix = new Matrix();
            canvasMatrix.setValues(element.getTextMatrixValues());
            textView.setTextMatrix(canvasMatrix);
            Matrix dynamicMatrix = new Matrix();
            if (element.getLottietextMatrixValues() != null) {
                dynamicMatrix.setValues(element.getLottietextMatrixValues());
                textView.setDynamicMatrix(dynamicMatrix);
            }
            Matrix saveTexMatrix = new Matrix();
            if (element.getSaveTextMatrixValues() != null) {
                saveTexMatrix.setValues(element.getSaveTextMatrixValues());
                textView.setSaveTextMatrix(saveTexMatrix);
            } else {
                // Without a saved text matrix, the dynamic matrix stands in for it.
                if (element.getLottietextMatrixValues() != null) {
                    saveTexMatrix.setValues(element.getLottietextMatrixValues());
                    textView.setSaveTextMatrix(dynamicMatrix);
                }
            }
            textView.setLottieTextWidth(rect.right);

        } else {
            textView.setScaleWidth(rect.right);
            textView.setLottieTextWidth(rect.right);
            Matrix matrix = textView.getTextMatrix();

            if (matrix != null) {
                matrix.setTranslate(rect.left, rect.top);
            }
        }
        // Builds an identity matrix with the box's left and top as its translation; in Matrix's
        // row-major value order, indexes 2 and 5 hold the translation.
        Matrix originalMatrix = new Matrix();
        float[] m = new float[9];
        m[0] = 1.0f;
        m[4] = 1.0f;
        m[8] = 1.0f;
        m[2] = rect.left;
        m[5] = rect.top;
        originalMatrix.setValues(m);
        textView.setOriginalMatrix(originalMatrix);
        // Text views built hidden by bindElement become visible here.
        textView.setVisibility(View.VISIBLE);
        textView.postInvalidate();

    }

    protected GestureDetector gestureDetector;

    /**
     * Does nothing without a control view. Move positions are recorded before the event reaches
     * the gesture detector.
     */
    private void handleTouch(MotionEvent ev) {
        if (!(controlView != null)) {
            return;
        }
        final int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        if (action == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            float y = ev.getY();
            touchPoint.set(x, y);
        }
        gestureDetector.onTouchEvent(ev);
    }

    class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The overlay takes every touch, so a tap is handled here: on an empty slot it picks
         * media as a tap on the background would, on a filled one it toggles the selection.
         */
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            if (imageView == null && videoView == null && backgroundView != null) {
                backgroundView.performClick();
            } else {
                selectOnlyThis();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

    }

    // forwards touches on the overlay view to the gesture handling
    private class VideoOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            handleTouch(event);
            return true;
        }
    }

    /**
     * Returns a white bitmap of the requested size, or null when the cell is unmeasured, has no
     * element or the size is not positive.
     */
    public Bitmap createFrameBitmap(int width, int height) {
        if ((getWidth() <= 0)||element==null||width<=0||height<=0) {
            return null;
        }
        Bitmap cbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The display density is looked up once and cached in the field.
        if (density <= 0) {
            density = getResources().getDisplayMetrics().density;
        }
        Paint tmpPaint = new Paint();
        tmpPaint.setStrokeWidth(density);
        tmpPaint.setAntiAlias(true);
        tmpPaint.setColor(getResources().getColor(R.color.model_view_line));

        Canvas canvasLine = new Canvas(cbitmap);
        int golor = Color.WHITE;

        canvasLine.drawColor(golor);

        return cbitmap;
    }

    private float density;

    /**
     * The stored bitmap is what createVideoOrImageView shows for elements that are not videos, and
     * what releaseViews recycles.
     */
    public void captureLayerBitmap(int width) {
        if (element == null) {
            return;
        }
        element.setSaveLayerBitmap(captureBitmap(width));
    }

    /**
     * Saves the media view's box as fractions of the cell size. In a 1000×2000 cell, with
     * translationX 100, width 800 and scaleX 1.5, left is 0.1 and right is (100 + 1200) / 1000 =
     * 1.3. When both image and video views exist, the video's values win because they are written
     * last.
     */
    public void recordLocationInfo() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            BZLogUtil.e(TAG, "recordLocationInfo getWidth()<=0||getHeight()<=0");
            return;
        }
        if (element == null) {
            return;
        }
        if (imageView != null) {
            RectF rect = new RectF();
            int parentwidth = getWidth();
            int parentHeight = getHeight();
            float[] pos = new float[2];
            pos[0] = imageView.getTranslationX();
            pos[1] = imageView.getTranslationY();
            float imwidth = imageView.getWidth() * imageView.getScaleX();
            float imHeight = imageView.getHeight() * imageView.getScaleY();
            rect.left = (pos[0] * 1.0f) / parentwidth;
            rect.top = (pos[1] * 1.0f) / parentHeight;
            rect.right = ((pos[0] + imwidth) * 1.0f) / parentwidth;
            rect.bottom = ((pos[1] + imHeight) * 1.0f) / parentHeight;

            element.setLastLocationConstraint(rect);
            element.setPivot(imageView.getPivotX(), imageView.getPivotY());
        }
        if (videoView != null) {
            RectF rect = new RectF();
            int parentwidth = getWidth();
            int parentHeight = getHeight();
            float[] pos = new float[2];
            pos[0] = videoView.getTranslationX();
            pos[1] = videoView.getTranslationY();
            float imwidth = videoView.getWidth() * videoView.getScaleX();
            float imHeight = videoView.getHeight() * videoView.getScaleY();
            rect.left = (pos[0] * 1.0f) / parentwidth;
            rect.top = (pos[1] * 1.0f) / parentHeight;
            rect.right = ((pos[0] + imwidth) * 1.0f) / parentwidth;
            rect.bottom = ((pos[1] + imHeight) * 1.0f) / parentHeight;

            element.setLastLocationConstraint(rect);
            element.setPivot(videoView.getPivotX(), videoView.getPivotY());
        }
        // For text, the three matrices, the box size, the current text and the centre are saved so
        // setTextConstraint and bindElement can restore them.
        if (textView != null && textView.getTextMatrix() != null) {


            float[] mValues = new float[9];
            textView.getTextMatrix().getValues(mValues);
            element.setTextMatrixValues(mValues);

            Matrix dyMatrix = textView.getDynamicMatrix();
            float[] dMatrix = new float[9];
            dyMatrix.getValues(dMatrix);
            element.setLottietextMatrixValues(dMatrix);

            float[] saveTexMatrix = new float[9];
            textView.getSaveTextMatrix().getValues(saveTexMatrix);
            element.setSaveTextMatrixValues(saveTexMatrix);

            element.setTextScaleWidth(textView.getScaleWidth());
            element.setTextScaleHeight(textView.getScaleHeight());
            element.setPlaceHolder(textView.getText().toString());
            element.setCenterX(textView.getCenterX());

        }
        // fitImageView and fitVideoToView restore the saved box only when this width is positive.
        element.setLastParentWidth(getWidth());
    }


    /**
     * Renders an image slot into a transparent layer of the output size, at the place
     * ElementLayoutHelper gives the frame. Location is recorded first so the element matches the
     * screen. The parent must be a ViewGroup.
     */
    public Bitmap captureImage(int width) {
        if ((getWidth() <= 0) || (imageView == null) || (element == null) ||
                element.getMediaLayerType() != MediaLayerType.IMAGE) {
            return null;
        }
        recordLocationInfo();
        int parentWidth = ((ViewGroup) getParent()).getWidth();

        if (parentWidth <= 0) {
            return null;
        }
        // width / height of the output canvas
        float aspectRatio = 0.5622189f;
        // The output height follows from the width: 1000 gives (int)(1000 / 0.5622189 + 0.5) =
        // 1779.
        int height = (int) ((width / aspectRatio) + 0.5f);

        Bitmap bitmapLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapLayer);


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The helper fills in margins and a size that describe the frame in output pixels.
        ElementLayoutHelper.applyLayoutParams(element, layoutParams, width, height);
        Rect rectF = new Rect((int) (layoutParams.leftMargin + 0.5f), (int) (layoutParams.topMargin + 0.5f),
                (int) (layoutParams.leftMargin + layoutParams.width + 1.0f),
                (int) (layoutParams.topMargin + layoutParams.height + 1.0f));
        // An unrotated frame is clipped directly; a rotated one is masked after drawing.
        if (element.getRotation() == 0) {
            canvas.clipRect(rectF);

        }
        canvas.translate(layoutParams.leftMargin, layoutParams.topMargin);
        // Converts on-screen cell pixels to output pixels; a 1080-wide parent with 540 output
        // width gives 0.5.
        float scaleDown = width * 1.0f / parentWidth;
        canvas.scale(scaleDown, scaleDown);
        if (element.getRotation() != 0) {
            // The canvas is already scaled, so the frame centre is given in view units: half the
            // frame size divided by scaleDown.
            canvas.rotate(element.getRotation(), layoutParams.width / (2 * scaleDown),
                    layoutParams.height / (2 * scaleDown));
        }
        draw(canvas);
        if (element.getRotation() != 0) {
            // mask the drawn layer with the rotated frame rectangle
            Matrix matrix = new Matrix();
            matrix.postTranslate(rectF.left, rectF.top);
            matrix.postRotate(element.getRotation(), rectF.centerX(), rectF.centerY());
            Bitmap original = Bitmap.createBitmap(rectF.width(), rectF.height(), Bitmap.Config.ARGB_8888);
            // Only the alpha of this fill matters: SRC_IN keeps the layer's pixels where the
            // rotated rectangle was drawn and drops the rest.
            original.eraseColor(Color.RED);
            Bitmap newBitmap = Bitmap.createBitmap(bitmapLayer.getWidth(), bitmapLayer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(newBitmap);
            Paint bitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tempCanvas.drawBitmap(original, matrix, bitPaint);
            original.recycle();
            bitPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            tempCanvas.drawBitmap(bitmapLayer, 0, 0, bitPaint);
            bitmapLayer.recycle();
            bitmapLayer = newBitmap;
        }
        return bitmapLayer;
    }

    /**
     * Builds a media slot: a clickable background that asks for media, a touch overlay over it,
     * and a video or image view on top when a target path exists. Views added later lie above the
     * overlay, so touches on the media go to its transform helper and the others go to the
     * overlay.
     */
    protected void initMediaView(StaticElement staticElement) {
        if (staticElement == null) {
            return;
        }
        backgroundView = new StaticBackgroundView(getContext());
        backgroundView.setBitmapEmptyIcon(bitmapEmptyIcon);
        this.addView(backgroundView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(true);
                if (modelEventListener != null) {
                    // staticElement here is the parameter captured by the click listener, not the
                    // field.
                    modelEventListener.onAddMedia(staticElement);
                }
            }
        });
        touchView = new View(getContext());
        this.addView(touchView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchView.setOnTouchListener(touchListener);

        // Without any media the slot ends here as an empty frame with its overlay.
        if (staticElement.getLocalImageTargetPath() == null && staticElement.getLocalVideoTargetPath() == null) {
            return;
        }
        TouchTransformListener touch = new TouchTransformListener();
        // At least 60 dp of the media stays visible while dragging.
        touch.edgeThreshold = getResources().getDisplayMetrics().density * 60;
        GestureDetector gesture = null;
        // The shared gesture detector goes to the helper only when a control view exists, in line
        // with handleTouch.
        if (controlView != null) {
            gesture = gestureDetector;
        }
        touch.gestureDetector = gesture;
        touch.setTransformListener(this);

        if (staticElement.getMediaLayerType() == MediaLayerType.VIDEO) {
            String videoPath = staticElement.getLocalVideoTargetPath();
            if (videoPath == null) {
                BZLogUtil.e(TAG, "null==localVideoTargetPath");
                return;
            }
            videoView = new StaticVideoView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(layoutParams);
            videoView.setDataSource(videoPath);
            videoView.setPlayLoop(true);
            if (staticElement.isVideoIsMute()) {
                videoView.setVolume(0);
            } else {
                videoView.setVolume(1);
            }
            // Sets videoPlaying before the view is attached, so a later setSelected(true) finds
            // playback running and does not start it again.
            playVideo();
            this.addView(videoView);
            videoView.setOnTouchListener(touch);
            // A non-zero blur turns off touch transforms for the video.
            if (staticElement.getBlur() != 0) {
                videoView.setOnTouchListener(null);
            }

            // The video is fitted while hidden. Before the first layout fitVideoToView returns
            // early, and onSizeChanged refits later.
            videoView.setVisibility(View.INVISIBLE);
            fitVideoToView(getWidth(), getHeight());
            videoView.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(GONE);
            if (controlView != null) {
                controlView.setMuteVisible(true);
                if (isFromMyStory) {
                    setSelected(false);
                    playVideo();
                } else {
                    setSelected(true);
                }
            }
        } else {
            String imagePath = staticElement.getLocalImageTargetPath();
            if (imagePath == null) {
                BZLogUtil.e(TAG, "null==localImageTargetPath");
                return;
            }
            Bitmap bitmap = BZBitmapUtil.loadBitmap(getContext(), imagePath);
            imageView = new StaticImageView(getContext());

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
            this.addView(imageView);
            imageView.setOnTouchListener(touch);
            // fitImageView makes the image visible once it fits. Before the first layout it
            // returns early, and onSizeChanged repeats the fit.
            imageView.setVisibility(View.INVISIBLE);
            fitImageView(getWidth(), getHeight());
            backgroundView.setVisibility(GONE);
            if (controlView != null) {
                controlView.setMuteVisible(false);
            }
            // Media restored from a saved story starts unselected.
            if (isFromMyStory) {
                setSelected(false);
            } else {
                setSelected(true);
            }
        }
        if (controlView != null) {

            controlView.setOnControlEventListener(this);
        }
    }

    /**
     * Draws the video view's current frame bitmap with the view's transform into a layer of the
     * output size. Here the canvas is not scaled to the output width, and the rotation pivot is
     * the frame centre in output pixels. Returns null while the view has no frame bitmap.
     */
    public Bitmap captureVideo(int width) {
        if (getWidth() <= 0 || videoView == null || element == null
                || element.getMediaLayerType() != MediaLayerType.VIDEO) {
            return null;
        }
        recordLocationInfo();
        int parentWidth = ((ViewGroup) getParent()).getWidth();
        if (parentWidth <= 0) {
            return null;
        }
        // width / height of the output canvas
        float aspectRatio = 0.5622189f;
        int height = (int) ((width / aspectRatio) + 0.5f);

        Bitmap bitmapLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapLayer);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ElementLayoutHelper.applyLayoutParams(element, layoutParams, width, height);

        if (element.getRotation() == 0) {
            Rect rectF = new Rect((int) (layoutParams.leftMargin + 0.5f), (int) (layoutParams.topMargin + 0.5f),
                    (int) (layoutParams.leftMargin + layoutParams.width + 1.0f),
                    (int) (layoutParams.topMargin + layoutParams.height + 1.0f));
            canvas.clipRect(rectF);
        }
        canvas.translate(layoutParams.leftMargin, layoutParams.topMargin);
        if (element.getRotation() != 0) {
            int cx = layoutParams.width / 2;
            int cy = layoutParams.height / 2;
            canvas.rotate(element.getRotation(), cx, cy);
        }

        Bitmap videoViewBitmap = videoView.getBitmap();
        if (videoViewBitmap == null) {
            BZLogUtil.d(TAG, "videoviebitmap==null");
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect from = new Rect(0, 0, videoViewBitmap.getWidth(), videoViewBitmap.getHeight());

        RectF to = new RectF();

        RectF rectConstraint = element.getLastLocationConstraint();
        if (rectConstraint != null) {
            to.left = rectConstraint.left * getWidth();
            to.top = rectConstraint.top * getHeight();
            to.right = rectConstraint.right * getWidth();
            to.bottom = rectConstraint.bottom * getHeight();
        }
        canvas.drawBitmap(videoViewBitmap, videoView.getMatrix(), paint);
        return bitmapLayer;
    }


    /**
     * Stores the mute flag on the element and sets the volume to 0 or 1; it needs a video view.
     */
    public void setVideoMute(boolean mute)

    {
        if (element != null) {
            element.setVideoIsMute(mute);
        }
        if (mute) {
            videoView.setVolume(0);
        } else {
            videoView.setVolume(1);
        }
    }


    /**
     * Picks the capture by what the cell holds: a video layer, an image layer, or an empty media
     * slot. Anything else, such as text, is drawn scaled into a transparent bitmap of the output
     * size.
     */
    public Bitmap captureBitmap(int width) {
        if (width <= 0) {
            return null;
        }
        if (element == null) {
            return null;
        }
        if (element.getMediaLayerType() == MediaLayerType.VIDEO) {
            return captureVideo(width);
        } else if (element.getMediaLayerType() == MediaLayerType.IMAGE) {
            return captureImage(width);
        } else if (element.getType() == StaticElementType.MEDIA) {
            return captureMediaBitmap(width);
        } else {
            // Selection is switched off for the draw and restored on both normal return paths.
            boolean selectedState = isSelected();
            setSelected(false);
            int parentWidth = ((ViewGroup) getParent()).getWidth();

            if (parentWidth <= 0) {
                return null;
            }
            // width / height of the output canvas
            float aspectRatio = 0.5622189f;
            int height = (int) ((width / aspectRatio) + 0.5f);
            float scaleDown = width * 1.0f / parentWidth;

            Bitmap result;
            Bitmap temp = BitmapUtil.createTransparentBitmap(getContext(), width, height);
            result = temp;
            Canvas tempCanvas = new Canvas(result);
            tempCanvas.scale(scaleDown, scaleDown);
            // When the element's image name points to an existing file, that file scaled to the
            // output size is returned instead of a drawing of the cell. A failed decode falls
            // through to drawing.
            if (element.getImageName() != null && !TextUtils.isEmpty(element.getImageName()) && new File(element.getImageName()).exists()) {
                String path = element.getImageName();
                Bitmap bitmap;
                if (needDecode) {
                    bitmap = loadBitmapFromPath(getContext(), path);
                } else {
                    bitmap = BZBitmapUtil.loadBitmap(getContext(), path);
                }
                if ((bitmap == null || bitmap.isRecycled())) {
                } else {
                    setSelected(selectedState);
                    return BitmapUtil.scaleToFit(bitmap, width, height);
                }
            }

            draw(tempCanvas);
            setSelected(selectedState);
            return result;
        }
    }


    /**
     * Sizes the image view to fit the bitmap within the cell, then either restores the saved box
     * or scales it to cover the cell and centres it. A 1000×500 bitmap in an 800×1200 cell gets
     * layout 800×400 and cover scale max(1, 1200/400) = 3. That gives 2400×1200 and translationX
     * -(2400 - 800) / 2 = -800.
     */
    protected void fitImageView(int measuredWidth, int measuredHeight) {
        if (imageView == null) {
            return;
        }
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }

        if (!(imageView.getImageBitmap() != null && imageView.getLayoutParams() != null)) {
            BZLogUtil.w(TAG, "null == staticImageView.getImageBitmap()||null==staticImageView.getLayoutParams()");
            return;
        }
        Bitmap bitmap = imageView.getImageBitmap();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Fits by width first; if the height overflows the cell, it fits again by height.
        layoutParams.width = measuredWidth;
        layoutParams.height = (int) ((bitmap.getHeight() * measuredWidth / bitmap.getWidth()) + 0.5f);
        if (layoutParams.height > measuredHeight) {
            layoutParams.height = measuredHeight;
            layoutParams.width = (int) ((bitmap.getWidth() * measuredHeight / bitmap.getHeight()) + 0.5f);
        }
        imageView.setLayoutParams(layoutParams);


        imageMatrix.reset();
        RectF resourceRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dstRect = new RectF(0, 0, measuredWidth, measuredHeight);
        // START keeps the fitted bitmap at the cell's top-left corner.
        imageMatrix.setRectToRect(resourceRect, dstRect, Matrix.ScaleToFit.START);

        if (element != null && element.getLastLocationConstraint() != null && element.getLastParentWidth() > 0) {
            // restore the saved location relative to the current size
            RectF rect = element.getLastLocationConstraint();
            imageView.setPivotX(element.getPivotX());
            imageView.setPivotY(element.getPivotY());

            float left = rect.left * measuredWidth;
            float top = rect.top * measuredHeight;
            float right = rect.right * measuredWidth;
            float bottom = rect.bottom * measuredHeight;
            // The saved fractions are scaled to the current cell, so the box keeps its relative
            // place when the cell changes size. The view scale is box size over layout size.
            float scaleX = (right - left) / layoutParams.width;
            float scaleY = (bottom - top) / layoutParams.height;
            imageView.setScaleX(scaleX);
            imageView.setScaleY(scaleY);
            imageView.setTranslationX(left);
            imageView.setTranslationY(top);
        } else {

            float sx = 1.0f;
            float sy = 1.0f;

            if (layoutParams.width < measuredWidth) {
                sx = measuredWidth * 1.f / layoutParams.width;
            }
            if (layoutParams.height < measuredHeight) {
                sy = measuredHeight * 1.f / layoutParams.height;
            }
            // With the pivot at the origin, the translations below are the only offsets.
            imageView.setPivotX(0);
            imageView.setPivotY(0);
            float scale = Math.max(sx, sy);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
            float scBmpWidth = layoutParams.width * scale;
            float scBmpHeight = layoutParams.height * scale;
            if (scBmpWidth > measuredWidth) {
                float offset = (scBmpWidth - measuredWidth) / 2;
                imageView.setTranslationX(-offset);
            }

            if (scBmpHeight > measuredHeight) {
                float offset = (scBmpHeight - measuredHeight) / 2;
                imageView.setTranslationY(-offset);
            }

        }
        imageView.setVisibility(View.VISIBLE);

    }

    /**
     * Sizes the video view to the fitted video size, scales it to cover the cell and centres it,
     * unless a saved box overrides this. It needs the element's video width and height.
     */
    protected void fitVideoToView(int measuredWidth, int measuredHeight) {
        if (videoView == null) {
            return;
        }
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        if ((element == null || element.getVideoWidth() <= 0 || element.getVideoHeight() <= 0)) {
            BZLogUtil.w(TAG, "null == staticElement || staticElement.getVideoWidth() <= 0 || staticElement.getVideoHeight() <= 0");
            return;
        }

        if (videoView.getLayoutParams() == null) {
            return;
        }

        RectF resourceRect = new RectF(0, 0, element.getVideoWidth(), element.getVideoHeight());
        RectF dstRect = new RectF();
        videoMatrix.reset();
        RectF targetRect = new RectF(0, 0, measuredWidth, measuredHeight);
        videoMatrix.setRectToRect(resourceRect, targetRect, Matrix.ScaleToFit.START);
        videoMatrix.mapRect(dstRect, resourceRect);

        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = (int) (dstRect.width() + 0.5f);
        layoutParams.height = (int) (dstRect.height() + 0.5f);
        videoView.setLayoutParams(layoutParams);

        // Takes the larger ratio so no edge of the cell stays empty. A 1920×1080 video in a
        // 1080×1920 cell fits to 1080×607.5 with layout 1080×608, and scales by max(1, 1920 /
        // 607.5) ≈ 3.16.
        float sx = measuredWidth * 1.f / dstRect.width();
        float sy = measuredHeight * 1.f / dstRect.height();

        float scale = Math.max(sx, sy);
        videoView.setPivotX(0);
        videoView.setScaleX(scale);
        videoView.setScaleY(scale);


        dstRect.set(0, 0, layoutParams.width, layoutParams.height);
        // This local variable shadows the field. It holds the view's own transform and shows where
        // the scaled view's centre lands, while the field keeps the fit matrix.
        Matrix videoMatrix = videoView.getMatrix();
        videoMatrix.mapRect(dstRect);

        // center the scaled video in the cell
        float scaleCroppedWidth = (measuredWidth * 1.0f / 2 - dstRect.centerX());
        float scaleCroppedHeight = (measuredHeight * 1.0f / 2 - dstRect.centerY());

        // Offsets under one pixel are treated as zero.
        if (Math.abs(scaleCroppedWidth) < 1) {
            scaleCroppedWidth = 0;
        }
        if (Math.abs(scaleCroppedHeight) < 1) {
            scaleCroppedHeight = 0;
        }
        videoView.setTranslationX(scaleCroppedWidth);


        videoView.setTranslationY(scaleCroppedHeight);

        // restore the saved location relative to the current size
        if (element != null && element.getLastLocationConstraint() != null && element.getLastParentWidth() > 0) {
            RectF rect = element.getLastLocationConstraint();
            videoView.setPivotX(element.getPivotX());
            videoView.setPivotY(element.getPivotY());

            float left = rect.left * measuredWidth;
            float top = rect.top * measuredHeight;
            float right = rect.right * measuredWidth;
            float bottom = rect.bottom * measuredHeight;
            // This uses the same box restoration as fitImageView and replaces the cover scale and
            // centring just set.
            float scaleX = (right - left) / layoutParams.width;
            float scaleY = (bottom - top) / layoutParams.height;
            videoView.setScaleX(scaleX);
            videoView.setScaleY(scaleY);
            videoView.setTranslationX(left);
            videoView.setTranslationY(top);
        }
        videoView.setVisibility(View.VISIBLE);
    }

    /**
     * Renders an empty media slot: it fills the clipped frame with the model background colour,
     * then draws the cell scaled to the output width. Rotation is not applied here.
     */
    public Bitmap captureMediaBitmap(int width) {
        if (getWidth() <= 0 || element == null || element.getType() != StaticElementType.MEDIA) {
            return null;
        }
        recordLocationInfo();
        int parentWidth = ((ViewGroup) getParent()).getWidth();
        if (parentWidth <= 0) {
            return null;
        }
        // width / height of the output canvas
        float aspectRatio = 0.5622189f;
        int height = (int) ((width / aspectRatio) + 0.5f);

        Bitmap bitmapLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapLayer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ElementLayoutHelper.applyLayoutParams(element, layoutParams, width, height);
        Rect rectF = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
        canvas.clipRect(rectF);
        canvas.translate(layoutParams.leftMargin, layoutParams.topMargin);
        canvas.drawColor(getResources().getColor(R.color.bg_model_view));
        float scaleDown = width * 1.0f / parentWidth;
        canvas.scale(scaleDown, scaleDown);
        draw(canvas);
        return bitmapLayer;
    }

    @Override
    public void onMatrixChanged(Matrix videoDynamicMatrix) {
        this.videoDynamicMatrix = videoDynamicMatrix;
    }

    /**
     * The control view's edit action reports the element as clicked to the model listener.
     */
    @Override
    public void onEdit() {
        if (modelEventListener != null) {
            modelEventListener.onElementClicked(element);
        }
    }

    @Override
    public void onEdgeReached(boolean isSelected) {

    }

    @Override
    public void onTouchStart() {
    }


    /**
     * Performs a full reset from the control view's cancel action. It notifies both listeners,
     * releases the text animator, deletes generated files, clears media, location and dynamic
     * config, and rebinds. The element must be set.
     */
    @Override
    public void onCancel() {
        if (elementDeleteListener != null) {
            elementDeleteListener.onDeleteRequested();
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(VISIBLE);
        }
        if (modelEventListener != null) {
            modelEventListener.onElementReset(element);
        }
        if (textView != null && textView.getDynamicAnimatorManager() != null) {
            textView.getDynamicAnimatorManager().release();
        }
        if (!TextUtils.equals(element.getLocalVideoTargetPath(), element.getLocalVideoSrcPath())) {
            BZFileUtils.deleteFile(element.getLocalVideoTargetPath());
        }
        BZFileUtils.deleteFile(element.getLocalImageTargetPath());
        clearViews();
        element.setPlaceHolder(null);
        element.setLocalVideoTargetPath(null);
        element.setLocalImageTargetPath(null);
        element.setLocalVideoSrcPath(null);
        element.setLocalImageSrcPath(null);
        element.setMediaLayerType(MediaLayerType.NONE);
        element.setLastLocationConstraint(null);
        element.setTextMatrixValues(null);
        element.setOrientation(0);
        element.setVideoStarttime(0L);
        element.setCenterX(0);
        element.setVideoIsMute(true);
        element.setDynamicConfigPath(null);
        if (controlView != null) {
            controlView.setVideoMute(dynamic);
        }

        videoView = null;
        imageView = null;
        bindElement(element);
    }


    /**
     * Works like setVideoMute and then tells the element listener; it needs a video view.
     */
    @Override
    public void onVideoMuteChanged(boolean isMute) {
        if (element != null) {
            element.setVideoIsMute(isMute);
        }
        if (isMute) {
            videoView.setVolume(0);
        } else {
            videoView.setVolume(1);
        }
        if (elementDeleteListener != null) {
            elementDeleteListener.onMuteChanged(isMute, element);
        }
    }

    /**
     * Hiding the media resets the slot through onCancel, then reports the video as removed.
     */
    @Override
    public void onViewHidden(View view) {
        onCancel();
        if (modelEventListener != null) {
            modelEventListener.onVideoToggled(true);
        }

    }

    /**
     * Runs only when a model listener is set. It selects this cell alone and hands its text view
     * to the listener, so a text view must exist.
     */
    @Override
    public void onViewShown(View view) {
        if (modelEventListener != null) {
            selectOnlyThis();
            textView.setSelected(true);
            modelEventListener.onTextClicked(element, textView);
        }
    }


    /**
     * The new index is stored as the element's lottie rotation, which bindElement passes on to
     * text views.
     */
    @Override
    public void onIndexChanged(int newIndex) {
        element.setLottieRotation(newIndex);

    }

    /**
     * Builds a detached view that shows this element inside a frame of width × height, for use
     * outside this cell. Videos get a new looping player placed like the on-screen one; other
     * elements get an ImageView of the layer bitmap saved by captureLayerBitmap.
     */
    public View createVideoOrImageView(int width, int height) {

        if (element.getMediaLayerType() == MediaLayerType.VIDEO) {
            if (element.getMediaLayerType() != MediaLayerType.VIDEO || element.getLocalVideoTargetPath() == null
                    || element.getVideoWidth() <= 0 || element.getVideoHeight() <= 0) {
                return null;
            }
            // The element's frame rectangle within the target container; null stops the copy.
            RectF destRect = ElementLayoutHelper.computeFrameRect(element, width, height);
            if (destRect == null) {
                return null;
            }
            RectF resourceRect = new RectF(0, 0, element.getVideoWidth(), element.getVideoHeight());
            RectF dstRect = new RectF();
            videoMatrix.reset();
            RectF fitRect = new RectF(0, 0, destRect.width(), destRect.height());
            videoMatrix.setRectToRect(resourceRect, fitRect, Matrix.ScaleToFit.START);
            videoMatrix.mapRect(dstRect, resourceRect);
            BZVideoView2 videoCopyView = new BZVideoView2(getContext());
            videoCopyView.setPlayLoop(true);
            videoCopyView.setDataSource(element.getLocalVideoTargetPath());
            videoCopyView.setVolume(element.isVideoIsMute() ? 0 : 1);
            // The tag carries the frame rectangle and the fitted video rectangle for whoever lays
            // out the copy.
            videoCopyView.setTag(new RectPair(destRect, dstRect));

            // restore the saved location relative to the target frame
            RectF rect = element.getLastLocationConstraint();
            if (rect != null) {

                float left = rect.left * destRect.width();
                float top = rect.top * destRect.height();
                float right = rect.right * destRect.width();
                float bottom = rect.bottom * destRect.height();
                float dewidth = dstRect.width();
                float deheight = dstRect.height();
                float scaleX = (right - left) * 1.0f / dewidth;
                float scaleY = (bottom - top) * 1.0f / deheight;

                // Pivots were saved in on-screen view pixels, so they are scaled by the fitted
                // width over the live video view's width. This step needs the on-screen video
                // view.
                float sx = dstRect.width() / videoView.getWidth();
                float sy = dstRect.height() / videoView.getHeight();
                videoCopyView.setPivotX(element.getPivotX() * sx);
                videoCopyView.setPivotY(element.getPivotY() * sy);
                videoCopyView.setScaleX(scaleX);
                videoCopyView.setScaleY(scaleY);
                videoCopyView.setTranslationX(left);
                videoCopyView.setTranslationY(top);
            }
            return videoCopyView;
        } else {
            if (element.getSaveLayerBitmap() == null) {
                return null;
            }
            ImageView tempImageView = new ImageView(getContext());
            // The bitmap is set only when the element's image name or its local image target names
            // an existing file, or the element is text. Otherwise an empty ImageView is returned.
            if(element.getImageName()!=null&&!TextUtils.isEmpty(element.getImageName())&&
                new File(element.getImageName()).exists()){
                tempImageView.setImageBitmap(element.getSaveLayerBitmap());
            }else if((!TextUtils.isEmpty(element.getLocalImageTargetPath())
                    &&new File(element.getLocalImageTargetPath()).exists())
                    ||(element.getType()==StaticElementType.TEXT)){
                tempImageView.setImageBitmap(element.getSaveLayerBitmap());
            }

            return tempImageView;

        }

    }

    /**
     * Draws the bitmap where it sits on screen, rescaled to an area of areaWidth × areaHeight. The
     * image matrix gives cell coordinates, and a fill mapping converts the cell size to the area
     * size; a 1080×1920 cell mapped to 540×960 scales by 0.5.
     */
    public Bitmap createMatrixBitmap(Bitmap bitmap, int areaWidth, int areaHeight) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = getImageMatrix();
        Matrix calcMatrix = new Matrix();
        calcMatrix.setRectToRect(new RectF(0, 0, getWidth(), getHeight()),
                new RectF(0, 0, areaWidth, areaHeight), Matrix.ScaleToFit.FILL);
        matrix.postConcat(calcMatrix);
        RectF dst = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(dst);
        // A height that falls short of the area by less than half a pixel is snapped to the full
        // area height.
        if (dst.height() < areaHeight) {
            if (areaHeight - dst.height() < 0.5f) {
                dst.top = 0f;
                dst.bottom = areaHeight;
            }
        }
        Bitmap result = BitmapUtil.createTransparentBitmap(getContext(), areaWidth, areaHeight);
        Canvas canvas = new Canvas(result);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Forces anti-aliasing and bitmap filtering for the scaled draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, mPaint);
        return result;
    }

    /**
     * Toggles selection among siblings: this cell becomes selected only if it was not, and every
     * other child is deselected, so tapping a selected cell leaves none selected. Sibling cells
     * run their own setSelected, which pauses their video.
     */
    final void selectOnlyThis() {
        ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            int length = viewGroup.getChildCount();
            for (int i = 0; i < length; i++) {
                View childView = viewGroup.getChildAt(i);
                boolean selectedState = (childView == this && !childView.isSelected());
                childView.setSelected(selectedState);
            }
        }
    }


    /**
     * Events from the cell: onDeleteRequested before a reset, onMediaAdded from syncElementLayout,
     * onSelectionChanged from setSelected and onMuteChanged from onVideoMuteChanged.
     */
    public interface ElementEventListener {
        void onDeleteRequested();

        void onMediaAdded(MediaItem event);

        void onSelectionChanged(final boolean isSelected, StaticElement element);

        void onMuteChanged(final boolean isMute, StaticElement element);
    }

    /**
     * Requests to the editor: onAddMedia from a tap on an empty slot, onElementClicked from edit,
     * onTextClicked from onViewShown, onElementReset from onCancel and onVideoToggled from
     * onViewHidden.
     */
    public interface ModelEventListener {
        void onAddMedia(StaticElement element);

        void onElementClicked(StaticElement element);

        void onTextClicked(StaticElement element, TextDisplayView textView);

        void onElementReset(StaticElement element);

        void onElementChanged(StaticElement element);

        void onVideoToggled(boolean isDeleteVideo);

        void onModelChanged();
    }
}
