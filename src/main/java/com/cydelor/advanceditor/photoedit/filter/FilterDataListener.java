package com.cydelor.advanceditor.photoedit.filter;

/**
 * Marker type passed to onAdapterAttached. It declares no methods.
 */
public interface FilterDataListener {
}
