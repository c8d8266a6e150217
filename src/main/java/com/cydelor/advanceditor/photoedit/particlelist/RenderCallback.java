/*
 * Interface with no methods; it only names a type.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

public interface RenderCallback {
}
