/*
 * The two element kinds the MV engine tells apart in a template.
 */
package com.cydelor.mvengine.bean;

/**
 * Kind of an MV element: a photo slot (IMAGE) or a media slot (MEDIA).
 */
public enum StaticElementType {
    IMAGE,
    MEDIA
}
