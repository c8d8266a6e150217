/*
 * Three states of a media element: nothing shown, a still image or a video.
 */
package com.cydelor.mvengine.bean;

/**
 * What a media element currently shows. StaticElement parcels the ordinal, so keep the order.
 */
public enum MediaLayerType {
    NONE,
    IMAGE,
    VIDEO
}
