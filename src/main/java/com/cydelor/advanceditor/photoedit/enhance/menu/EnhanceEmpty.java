/*
 * Empty package-private class with no fields, constructors or methods.
 */
package com.cydelor.advanceditor.photoedit.enhance.menu;

class EnhanceEmpty {
}
