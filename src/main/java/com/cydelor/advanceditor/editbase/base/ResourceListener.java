package com.cydelor.advanceditor.editbase.base;

/**
 * Declares no callbacks; it only serves as a type for load and download calls.
 */
public interface ResourceListener {


}
