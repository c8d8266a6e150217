/*
 * Declares an empty package-private class with no members.
 */
package com.cydelor.storyart.editor.enhance;

class EnhanceHelper {}
