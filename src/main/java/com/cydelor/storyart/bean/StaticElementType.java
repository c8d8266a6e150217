package com.cydelor.storyart.bean;

/**
 * Kind of a template element, derived from its "type" string by StaticElement.getType().
 */
public enum StaticElementType {
    IMAGE,
    TEXT,
    MEDIA,
    ANIMATION_TEXT
}
