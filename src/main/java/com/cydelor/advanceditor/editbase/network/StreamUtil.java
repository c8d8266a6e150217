/*
 * Helpers that end resources without throwing: one closes a Closeable and prints any IOException,
 * the other joins a thread.
 */
package com.cydelor.advanceditor.editbase.network;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    /**
     * Closes quietly; null is ignored.
     */
    public static void release(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits for the thread to finish. Null, and the calling thread itself, are ignored.
     */
    public static void releaseThread(Thread thread) {
        // Joining the current thread would block forever, so it returns at once instead.
        if (thread == null || thread == Thread.currentThread()) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared, so the caller can still see that it
            // was interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
