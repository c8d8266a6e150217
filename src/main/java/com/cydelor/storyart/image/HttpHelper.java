/*
 * Fetches a URL with a blocking GET and returns its body as UTF-8 text. Non-2xx answers and every
 * error are logged and turned into null, and the connection is always disconnected in the finally
 * block.
 */
package com.cydelor.storyart.image;

import android.util.Log;

import com.cydelor.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP GET; call it off the main thread.
 */
public class HttpHelper {
    /**
     * Used for both connecting and each read wait, so a stalled body can block for 15 s per read.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * Returns the body as UTF-8 text on a 2xx answer, and null on any other code or any error.
     */
    public static String doGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            // This call sends the request and waits for the status line.
            int code = connection.getResponseCode();
            // Integer division takes the class: 204 gives 2 and passes, while 304 gives 3 and 404
            // gives 4, both rejected.
            if (code / 100 != 2) {
                Log.w("HttpHelper", "GET " + url + " answered " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileUtils.copyStream(in, out);
                return out.toString("UTF-8");
            } finally {
                // Closing here leaves the disconnect below for the connection itself.
                in.close();
            }
        } catch (Exception e) {
            Log.w("HttpHelper", "GET " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
