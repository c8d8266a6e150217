package com.cydelor.common.ui.editor;

/**
 * Marker for an on-screen control (sticker, control frame) that wraps a BaseWidget.
 */
public interface EditWidget {
}
