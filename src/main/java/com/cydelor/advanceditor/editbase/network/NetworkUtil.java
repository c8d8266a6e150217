/*
 * Checks the device's active network through ConnectivityManager and performs single blocking HTTP
 * requests that return the body on a 2xx response. The request path matches HttpUtil's, but it
 * also reports the connect time to the event collector, which is why it needs the Context. It
 * catches only I/O failures, so runtime exceptions still reach the caller once the finally block
 * has released the connection.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetworkUtil {
    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isAvailable();
        }
        return false;
    }

    /**
     * Whether the active network is connected (not only available).
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * 发送HTTP请求, 响应码为2xx时返回响应内容, 否则返回null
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
            // All later calls go to the Firebase-instrumented wrapper returned here.
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection()); // Opens
                                                                                        // a
                                                                                        // connection
            urlConnection.setDoInput(true);
            urlConnection.setInstanceFollowRedirects(true);
            // The 15-second limit applies to connecting only.
            urlConnection.setConnectTimeout(15 * 1000);
            if (postBody != null) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
            }
            if (headers != null) {
                Set<Map.Entry<String, String>> set = headers.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Request properties must be set before connect is called.
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            long id = System.currentTimeMillis();
            urlConnection.connect();

            HashMap<String, String> infoMap = new HashMap<>();
            // Connect time is reported in tenths of a second by integer division; e.g. 350 ms is
            // sent as 3, and anything under 100 ms as 0.
            infoMap.put("time", (System.currentTimeMillis() - id) / 100 + "");
            // The event is sent for every request that connects, whatever its response code turns
            // out to be.
            StatOnEvent.onEvent(context, "http_connect_time", infoMap);

            if (postBody != null) {
                os = urlConnection.getOutputStream();
                writer = new OutputStreamWriter(os);
                // The body uses the platform default charset and is flushed and closed before the
                // response code is read, which completes the request.
                writer.write(postBody);
                writer.flush();
                writer.close();
            }

            int code = urlConnection.getResponseCode(); // Starts the query
            DebugLog.logVerbose("NetworkUtil", "ResponseCode = %d", code);
            // Only codes 200 to 299 read the body; any other code returns null.
            if (code / 100 == 2) {
                stream = urlConnection.getInputStream();

                reader = new InputStreamReader(stream);
                int nReadSize = 0;
                char[] buffer = new char[512];
                StringBuilder sb = new StringBuilder();
                // Appends exactly the chars each read returned, until read reports end of stream
                // with -1.
                while ((nReadSize = reader.read(buffer)) > 0) {
                    // char array to String
                    sb.append(buffer, 0, nReadSize);
                }

                return sb.toString();
            }
        } catch (MalformedURLException e) {
            // MalformedURLException is itself an IOException, so this catch is checked first; both
            // branches print the stack trace and fall through to return null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Wrappers are closed before the streams beneath them, and the connection is
            // disconnected last, on every exit path.
            CommonUtil.closeSilently(reader);
            CommonUtil.closeSilently(stream);
            CommonUtil.closeSilently(writer);
            CommonUtil.closeSilently(os);

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }

}
