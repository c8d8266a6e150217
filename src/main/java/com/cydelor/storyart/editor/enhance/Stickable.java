/*
 * Empty marker type with no members; StickWidget implements it.
 */
package com.cydelor.storyart.editor.enhance;

public interface Stickable {
}
