/*
 * Empty interface that declares no methods or constants.
 */
package com.cydelor.advanceditor.photoedit.enhance2;

public interface EnhanceTag {

}
