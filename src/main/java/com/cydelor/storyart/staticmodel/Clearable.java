/*
 * Common clear() hook implemented by the static image and video views.
 */
package com.cydelor.storyart.staticmodel;

public interface Clearable {
    void clear();
}
