/*
 * Watches each touch the activity dispatches and reports a click when the press and the release
 * resolve to the same view. Each down and each up runs a depth-first hit test. It starts at the
 * window's decor view and goes through visible children that contain the raw touch point, topmost
 * first. Along the way it builds a dotted class[index] path and stops at views whose tag starts
 * with "auto". The root view and the tag prefixes are set in onAttachedToWindow; before that the
 * root is null and no target is found.
 */
package com.cydelor.common.eventcollector.auto;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cydelor.common.eventcollector.CommonActivity;

/**
 * Reports clicks on the touched view.
 * <p>
 * View tags starting with "auto_ignore" skip the view, tags starting with "auto" stop the search
 * at that view, and "auto_" tags also carry an event name.
 */
public class AutoEventCollectorActivity extends CommonActivity {
    /**
     * Target from ACTION_DOWN. It is compared by view identity with the ACTION_UP target, so a
     * press dragged onto another view is not counted.
     */
    private TouchTarget pressedTarget;
    private View decorView;
    private String rootPath;
    private String tagPrefix;
    private String ignoreTag;
    private String eventTagPrefix;

    private void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pressedTarget != null) {
                TouchTarget target = findTouchTarget(event);
                if (target != null && pressedTarget.view == target.view) {
                    String name;
                    if (!TextUtils.isEmpty(target.eventName)) {
                        name = target.eventName;
                    } else {
                        name = target.path;
                    }
                    View view = target.view;
                    String text = "noText";
                    try {
                        if (view instanceof TextView) {
                            text = (String) ((TextView) view).getText();
                        }
                    } catch (Exception ex) {

                    }
                    // Logs the text plus the id. For example, a button showing "Submit" with no id
                    // gives "Submit_-1". A TextView whose text is not a plain String fails the
                    // cast above and keeps "noText".
                    AutoEventUtils.logClick(this, text + "_" + target.view.getId());
                }
                // Cleared on every up, matched or not, so an up without a fresh down logs nothing.
                pressedTarget = null;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedTarget = findTouchTarget(event);
        }
    }

    private TouchTarget findTouchTarget(MotionEvent event) {
        TouchTarget target = new TouchTarget(decorView, rootPath);
        return findTargetIn(target, event, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AutoEventUtils.isEnabled()) {
            handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        decorView = getWindow().getDecorView();
        rootPath = AutoEventCollectorActivity.class.getSimpleName();
        tagPrefix = "auto";
        ignoreTag = tagPrefix + "_ignore";
        eventTagPrefix = tagPrefix + "_";
    }

    /**
     * One TouchTarget is shared by all recursive calls and changed in place. Its view is set to
     * each child tried, its depth rises once per visited view, and its path grows once depth
     * exceeds minDepth.
     */
    private TouchTarget findTargetIn(TouchTarget parentTarget, MotionEvent event, int index) {
        TouchTarget touchTarget = null;
        View parent = parentTarget.view;
        if (!isTouchInside(parent, event)) {
            return null;
        }

        parentTarget.depth += 1;
        // minDepth rises from 3 to 4 when the second visited view is not a LinearLayout, so path
        // segments start one level deeper.
        if (parentTarget.depth == 2 && !"LinearLayout".equals(parent.getClass().getSimpleName())) {
            parentTarget.minDepth += 1;
        }
        if (parentTarget.depth > parentTarget.minDepth) {
            parentTarget.path += "." + parent.getClass().getSimpleName() + "[" + index + "]";
        }
        if (parent.getTag() != null) {
            String tag = parent.getTag().toString();
            // Tested before the plain prefix because "auto_ignore" also starts with "auto"; an
            // ignored view hides its whole subtree.
            if (tag.startsWith(ignoreTag)) {
                return null;
            }
            if (tag.startsWith(tagPrefix)) {
                if (tag.startsWith(eventTagPrefix)) {
                    // replace removes every "auto_", so "auto_login" names the event "login"; a
                    // bare "auto" tag stops the search with no name.
                    parentTarget.eventName = tag.replace(eventTagPrefix, "");
                }
                return parentTarget;
            }
        }
        if (parent instanceof ViewGroup) {
            if (parent instanceof AbsListView) {
                return null;
            }
            ViewGroup parentView = (ViewGroup) parent;
            int childCount = parentView.getChildCount();
            if (childCount == 0) {
                return parentTarget;
            } else {
                // Last child first, since later children are drawn above earlier ones by default.
                // The first non-null result ends the loop, and list views have already returned
                // null.
                for (int i = childCount - 1; i >= 0; i--) {
                    parentTarget.view = parentView.getChildAt(i);
                    touchTarget = findTargetIn(parentTarget, event, i);
                    if (touchTarget != null) {
                        break;
                    }
                }
            }
        } else {
            return parentTarget;
        }
        return touchTarget;
    }

    private boolean isTouchInside(View view, MotionEvent event) {
        if (view == null || (view.getVisibility() != View.VISIBLE)) {
            return false;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int[] viewPoint = new int[2];
        view.getLocationOnScreen(viewPoint);
        int left = viewPoint[0];
        int top = viewPoint[1];
        int width = view.getWidth();
        int height = view.getHeight();
        int right = left + width;
        int bottom = top + height;
        // Strict comparisons treat a touch exactly on the left or top edge as outside; null,
        // invisible and gone views never match.
        return (x > left && x < right) && (y > top && y < bottom);
    }

    private static class TouchTarget {
        View view;
        String path;
        int depth = 0;
        int minDepth = 3;
        String eventName;

        TouchTarget(View view, String path) {
            this.view = view;
            this.path = path;
        }
    }
}
