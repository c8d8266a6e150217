/*
 * Turns an element's percentage constraints into a pixel frame and writes that frame into
 * FrameLayout parameters. applyLayoutParams calls computeFrameRect. That method resolves the
 * horizontal and vertical axes independently through resolve, each from its start edge, end edge,
 * size and centre.
 */
package com.cydelor.storyart.staticmodel;

import android.graphics.RectF;
import android.widget.FrameLayout;

import com.cydelor.storyart.bean.StaticConstraint;
import com.cydelor.storyart.bean.StaticConstraintDetail;
import com.cydelor.storyart.bean.StaticElement;

/**
 * Places an element from the percentage constraints of its template: left, right, top and bottom
 * are distances from the matching edge, width and height are sizes, centerX and centerY are centre
 * positions, each as a fraction of the area. An element without constraints fills the area.
 */
public class ElementLayoutHelper {

    /**
     * Writes the element frame into the margins and size of layoutParams. Nothing changes while
     * the area has no size.
     */
    public static void applyLayoutParams(StaticElement element, FrameLayout.LayoutParams layoutParams, int width, int height) {
        RectF rect = computeFrameRect(element, width, height);
        if (rect == null) {
            return;
        }
        // +0.5 rounds to the nearest pixel, as the cells do for text.
        layoutParams.leftMargin = (int) (rect.left + 0.5f);
        layoutParams.topMargin = (int) (rect.top + 0.5f);
        layoutParams.width = (int) (rect.width() + 0.5f);
        layoutParams.height = (int) (rect.height() + 0.5f);
    }

    /**
     * Frame of the element in a width × height area, or null when the area has no size.
     */
    public static RectF computeFrameRect(StaticElement element, int width, int height) {
        // A null element is treated like an area without size: the result is null and the layout
        // parameters are left as they are.
        if (element == null || width <= 0 || height <= 0) {
            return null;
        }
        StaticConstraint c = element.getConstraints();
        if (c == null) {
            return new RectF(0, 0, width, height);
        }
        float[] x = resolve(c.getLeft(), c.getRight(), c.getWidth(), c.getCenterX(), width);
        float[] y = resolve(c.getTop(), c.getBottom(), c.getHeight(), c.getCenterY(), height);
        // RectF takes left, top, right and bottom, so each axis supplies its start and end.
        return new RectF(x[0], y[0], x[1], y[1]);
    }

    /**
     * Start and end of one axis. A given size wins over the opposite edge; without a size the
     * frame spans from the start edge to the end edge (or the centre mirrored around one edge).
     */
    private static float[] resolve(StaticConstraintDetail start, StaticConstraintDetail end,
                                   StaticConstraintDetail size, StaticConstraintDetail center, int total) {
        Float s = start == null ? null : start.getPercentage() * total;
        // Converts a distance from the far edge into a position: right 0.1 on a width of 1000
        // gives 900.
        Float e = end == null ? null : total - end.getPercentage() * total;
        Float c = center == null ? null : center.getPercentage() * total;
        if (size != null) {
            float len = size.getPercentage() * total;
            // The size wins. Left 0.1 with width 0.5 on 1000 gives 100 to 600, whatever right
            // says. Right 0.1 alone with the same size gives 400 to 900, centre 0.5 alone gives
            // 250 to 750, and with no edge or centre the frame starts at 0.
            float from = s != null ? s : e != null ? e - len : c != null ? c - len / 2 : 0;
            return new float[]{from, from + len};
        }
        // Without a size, the centre and end edge give the start by mirroring: centre 0.4 and
        // right 0.4 on 1000 give an end of 600 and a start of 2·400−600 = 200.
        if (s == null && c != null && e != null) {
            s = 2 * c - e;
        }
        float from = s != null ? s : 0;
        // With no end edge, the centre mirrors the start: left 0.2 and centre 0.5 on 1000 give 200
        // to 800. With no centre either, the frame runs to the far edge.
        if (e == null) {
            e = c != null ? 2 * c - from : total;
        }
        return new float[]{from, e};
    }
}
