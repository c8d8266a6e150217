/* Stand-in for the native bzmedia SDK's recorder error listener (not served): the app only passes it on and calls none of its methods. */
package com.cydelor.bzmedia.listener;

public interface OnRecorderErrorListener {
}
