/*
 * Copies an input stream to an output stream in 1024-byte chunks, inverting each byte, until read
 * returns -1; running the output through it again restores the original bytes. Neither stream is
 * closed, so the caller owns both.
 */
package com.cydelor.storyart.common.toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCipher {
    private static String algorithm;
    private static byte[] key;

    static {
        key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        algorithm = "DES";
    }

    private static void xorCopy(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            int n = input.read(buf);
            if (n == -1) {
                return;
            }
            // invert every bit of each byte read
            for (int i = 0; i < n; i++) {
                buf[i] = (byte) (buf[i] ^ -1);
            }
            // Only the n bytes just read are written, so a short final chunk is not padded.
            output.write(buf, 0, n);
        }
    }

    public void process(InputStream in, OutputStream out) throws IOException {
        xorCopy(in, out);
    }
}
