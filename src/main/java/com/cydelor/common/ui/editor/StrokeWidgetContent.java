/*
 * Lets callers set a text outline colour without knowing the widget class; TextItem implements it.
 */
package com.cydelor.common.ui.editor;

/**
 * Widget content whose text outline colour can be changed.
 */
public interface StrokeWidgetContent {
    void setStrokeColor(int color);
}
