/*
 * Performs one blocking HTTP request over an HttpURLConnection wrapped by Firebase Performance
 * instrumentation and returns the response body as a string. closeQuietly releases the streams on
 * every exit path. Errors are reported only through DebugLog, so callers see nothing but a null
 * result.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HttpUtil {

    /**
     * Swallows every Throwable from close, so a failing close never escapes from the finally block
     * that calls it.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (Throwable e) {
            // Ignore exceptions
        }
    }

    /**
     * Sends a POST when postBody is non-null and a GET otherwise, with the given headers either
     * way. Returns the body on a 2xx response, and null on any other code or any exception.
     */
    public static String httpRequest(Context context, String requestURL, String postBody,
            Map<String, String> headers) {
        HttpURLConnection urlConnection = null;
        InputStream stream = null;
        InputStreamReader reader = null;
        OutputStream os = null;
        OutputStreamWriter writer = null;

        try {
            URL url = new URL(requestURL);
            // The instrument wrapper returns the connection to use, and all later settings go on
            // that wrapped object.
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection()); // Opens
            // a
            // connection
            urlConnection.setDoInput(true);
            urlConnection.setInstanceFollowRedirects(true);
            // The 15-second limit covers only the connect phase.
            urlConnection.setConnectTimeout(15 * 1000);
            // Without a body, the request method stays at the default, GET.
            if (postBody != null) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
            }
            if (headers != null) {
                Set<Map.Entry<String, String>> set = headers.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Headers are set before connect, since request properties cannot be changed
                    // once the connection is open.
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            long id = System.currentTimeMillis();
            urlConnection.connect();

            Locale.getDefault().getCountry();
            HashMap<String, String> infoMap = new HashMap<>();
            infoMap.put("time", (System.currentTimeMillis() - id) / 100 + "");

            if (postBody != null) {
                os = urlConnection.getOutputStream();
                // The body is encoded with the platform default charset, written after connect and
                // before the response code is read.
                writer = new OutputStreamWriter(os);
                writer.write(postBody);
                writer.flush();
                writer.close();
            }

            // Reading the response code sends the request and waits for the status line.
            int code = urlConnection.getResponseCode(); // Starts the query
            DebugLog.logVerbose("HttpUtil", "ResponseCode = %d", code);
            // Integer division accepts 200 through 299; any other code skips the body and ends
            // with null.
            if (code / 100 == 2) {
                stream = urlConnection.getInputStream();

                reader = new InputStreamReader(stream);
                int nReadSize = 0;
                char[] buffer = new char[512];
                StringBuilder sb = new StringBuilder();
                // read returns -1 at end of stream, and each pass appends only the chars actually
                // read, at most 512.
                while ((nReadSize = reader.read(buffer)) > 0) {
                    // char array to String
                    sb.append(buffer, 0, nReadSize);
                }

                return sb.toString();
            }
        } catch (Exception e) {
            // Any exception, including runtime ones, ends up here, and the method then returns
            // null.
            DebugLog.logError("HttpUtil", "HTTPRequest error: %s, URL: %s", e.getMessage(), requestURL);
        } finally {
            // Readers and writers are closed before the streams they wrap, and the connection is
            // disconnected last.
            closeQuietly(reader);
            closeQuietly(stream);
            closeQuietly(writer);
            closeQuietly(os);

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }

}
