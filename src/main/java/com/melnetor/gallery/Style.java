/*
 * Chosen per grid; IStyleController.getStyle reports which one is active.
 */
package com.melnetor.gallery;

/**
 * Mode of a gallery grid: single pick, multi pick, edit (select to delete) and the delete strip.
 */
public enum Style {
    SINGLE,
    MULTI,
    EDIT,
    DEL
}
