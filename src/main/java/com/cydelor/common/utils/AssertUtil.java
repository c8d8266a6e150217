/*
 * Throws when a condition is false.
 */
package com.cydelor.common.utils;

public class AssertUtil {

    /**
     * Throws AssertionError when the condition is false.
     */
    public static void assertTrue(boolean condition) {
        // Runs whether or not Java assertions are enabled, since it uses an explicit throw instead
        // of assert.
        if (!condition) {
            throw new AssertionError("Assertion failed");
        }
    }
}
