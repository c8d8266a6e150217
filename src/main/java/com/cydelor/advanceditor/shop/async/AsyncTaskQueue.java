/*
 * A Queue type that declares no members of its own.
 */
package com.cydelor.advanceditor.shop.async;

public interface AsyncTaskQueue<E> extends java.util.Queue<E> {

}
