/*
 * Builds the frame panel, where the photo is framed in a square. A horizontal FrameAdapter list
 * reports each pick through onSelect, which passes it to one shared FrameItemClickListener.
 * applyFrame renders the editor's original bitmap with renderFrame and puts the result on the
 * editor. The colour seek bar reports to FrameSeekBarListener. animateFrameAlpha fades the bar's
 * container and records in isColorFrame whether the colour frame is the active kind.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.base.OnSelectListener;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.font.ColorSeekBar;
import com.cydelor.advanceditor.photoedit.frame.FrameAdapter;
import com.lanrovo.render.engine.data.Frame;

/**
 * Frame panel (mode 16): the photo centred on a square, over a colour (first item, colour from
 * the seek bar) or over a blurred, enlarged copy of itself (the other frames).
 */
public class EditorViewFrame extends PhotoEditorViewBase implements OnSelectListener {
    boolean isAnimating = false;
    View colorBarLayout;
    ColorSeekBar colorSeekBar;
    /**
     * Kept as a string in the form Color.parseColor accepts; it starts as white.
     */
    String selectedColor = "#ffffff";
    /**
     * Only animateFrameAlpha sets this. It is true once the colour frame is picked and false for
     * any other frame.
     */
    boolean isColorFrame = true;
    /** Name of the chosen frame, for events. */
    String frameName;
    /**
     * The adapter calls onSelect on this panel, and every pick is forwarded to this one listener
     * instance.
     */
    private final FrameItemClickListener itemClickListener = new FrameItemClickListener(this);

    public EditorViewFrame(Context context, EditPage page) {
        super(context, page, 16);
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_frame_bottom, this.bottomPanel);
        updateLayoutHeights();
        RecyclerView frameList = (RecyclerView) findViewById(R.id.frame_recyclerview);
        frameList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        FrameAdapter adapter = new FrameAdapter(context);
        adapter.setOnSelectListener(this);
        frameList.setAdapter(adapter);
        colorBarLayout = findViewById(R.id.rl_color_seekbar);
        colorSeekBar = (ColorSeekBar) findViewById(R.id.color_seekbar);
        colorSeekBar.setOnSeekBarChangeListener(new FrameSeekBarListener(this));
    }

    @Override
    public void onSelect(View view, int position, Frame frame) {
        itemClickListener.onItemClick(view, position, frame);
    }

    /** Fades the colour bar in (alpha 0: colour frame chosen) or out (other frames). */
    void animateFrameAlpha(float alpha) {
        // alpha is compared exactly with 0. Any other value, even a tiny one, counts as a
        // non-colour frame and fades the bar out.
        isColorFrame = alpha == 0;
        // For the colour frame the alpha goes from 0 to 1 over 200 ms. For any other frame it goes
        // from 1 to 0.
        AlphaAnimation animation = new AlphaAnimation(isColorFrame ? 0f : 1f, isColorFrame ? 1f : 0f);
        animation.setDuration(200);
        // The listener gets the requested alpha, so whatever it does at the end of the fade knows
        // which direction was run.
        animation.setAnimationListener(new FrameAnimationListener(this, alpha));
        colorBarLayout.startAnimation(animation);
    }

    /** Shows the photo in the frame. */
    void applyFrame(Frame frame) {
        // The source is always getOriginal, not the current bitmap. Picking a second frame
        // replaces the first one rather than framing the framed result.
        editor.applyBitmap(renderFrame(editor.getOriginal(), frame));
        displayView.invalidate();
    }

    /**
     * A square of the photo's longer side with the photo centred; a colour frame (named by its
     * colour, group "ColorFrame") fills the rest with the colour, others with the blurred photo.
     */
    static Bitmap renderFrame(Bitmap src, Frame frame) {
        // Example: a 400×300 photo gives a 400×400 square, and the photo is later drawn at (0,
        // 50).
        int size = Math.max(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if ("ColorFrame".equals(frame.getParentName())) {
            // The frame name must be a colour string that Color.parseColor accepts; otherwise it
            // throws IllegalArgumentException.
            canvas.drawColor(Color.parseColor(frame.getName()));
        } else {
            // Blur by shrinking to 1/16 and stretching back with filtering.
            float cover = size / (float) Math.min(src.getWidth(), src.getHeight());
            // This is the side of the shrunk square in canvas units: 400/16 = 25. max(1, …) keeps
            // it positive for squares under 16 px.
            int small = Math.max(1, size / 16);
            // For 400×300 the tiny copy is 33×25. Each side is kept at least 1 px because
            // createScaledBitmap rejects zero sizes.
            Bitmap tiny = Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * cover / 16)),
                    Math.max(1, (int) (src.getHeight() * cover / 16)), true);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.save();
            // The scale factor size/small enlarges the tiny copy back to the full square, 400/25 =
            // 16. Bitmap filtering smooths that stretch into a blur.
            canvas.scale(size / (float) small, size / (float) small);
            // The offsets centre the tiny copy in the small square. For 33 wide in 25 the x offset
            // is −4, so the overflow is cut evenly on both sides.
            canvas.drawBitmap(tiny, (small - tiny.getWidth()) / 2f, (small - tiny.getHeight()) / 2f, paint);
            // restore drops the scale so the photo is drawn at its own size.
            canvas.restore();
        }
        // The photo is drawn last, over the background and centred. The null paint draws it
        // without filtering.
        canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, null);
        return out;
    }
}
