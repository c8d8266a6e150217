/*
 * Decrypts a stream using DES in CBC mode with PKCS5 padding, processing the data in fixed-size
 * chunks. decrypt builds a key from the string's bytes, initializes the cipher with the class's
 * constant IV, and passes the streams to processStream. processStream feeds full chunks to update
 * and the remainder to doFinal.
 */
package com.cydelor.storyart.image;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    private static byte[] IV = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};

    private static String ALGORITHM = "DES";

    public void decrypt(InputStream in, OutputStream out, String key) throws GeneralSecurityException, IOException {
        Key realKey = buildKey(key);

        //CBCFilter
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/CBC/PKCS5Padding");
        IvParameterSpec ivSpec = new IvParameterSpec(IV);
        cipher.init(Cipher.DECRYPT_MODE, realKey, ivSpec);

        processStream(in, out, cipher);
    }

    private static void processStream(InputStream in, OutputStream out, Cipher cipher) throws IOException, GeneralSecurityException {
        // Each chunk is 1000 cipher blocks, which is 8000 bytes for DES; outBytes is sized by
        // getOutputSize so every update fits into it.
        int blockSize = cipher.getBlockSize() * 1000;
        int outputSize = cipher.getOutputSize(blockSize);
        byte[] inBytes = new byte[blockSize];
        byte[] outBytes = new byte[outputSize];

        boolean more = true;
        int inLength = 0;
        while (more) {
            inLength = in.read(inBytes);
            // The loop continues only while each read fills the whole chunk; the first shorter
            // read, or -1 at end of stream, ends it. For example, 20000 bytes give two 8000-byte
            // updates and then 4000 bytes to doFinal.
            if (inLength == blockSize) {
                int outLength = cipher.update(inBytes, 0, blockSize, outBytes);
                out.write(outBytes, 0, outLength);
            } else {
                more = false;
            }
        }
        if (inLength > 0)
            outBytes = cipher.doFinal(inBytes, 0, inLength);
        else {
            // With no leftover bytes, doFinal() alone drains what the cipher has buffered and
            // removes the padding.
            outBytes = cipher.doFinal();
        }
        out.write(outBytes);
    }

    private static Key buildKey(String key) throws GeneralSecurityException {
        SecretKeySpec retKey = new SecretKeySpec(key.getBytes(), ALGORITHM);
        return retKey;
    }
}
