/*
 * A process-wide singleton that talks to the resource server at mHost. downLoad fetches a file
 * once per key even when several callers ask for it. It records an InterceptDownListener in
 * downloadListenerMap, writes the body to a temp file on the disk IO executor, then renames or
 * 7z-extracts it into place and posts callbacks to the main thread. The listener clears the map
 * entry when the download ends. Other methods build list-query URLs or run a blocking Retrofit
 * call. The host must be set before the first getInstance, because the Retrofit base URL is fixed
 * when the instance is constructed.
 */
package com.cydelor.storyart.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.cydelor.common.utils.FileUtils;
import com.cydelor.common.utils.SevenZUtils;
import com.cydelor.storyart.bean.TemplateBean;
import com.cydelor.storyart.image.HttpHelper;
import com.cydelor.storyart.resource.Service.ApiService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    private Retrofit mRetrofit = null;
    private ApiService mApiService = null;
    /**
     * Maps each key to the InterceptDownListener of its in-flight download. Having an entry means
     * a request is still pending, so later calls for that key join it instead of starting another.
     */
    private Map<String, DownloadListener> downloadListenerMap = new ConcurrentHashMap<>();
    /**
     * Guards the lookup and removal of map entries.
     */
    private Object lock = new Object();

    private final static String HOST = "http://api.example";
    private final static String BETA = "http://beta-api.example";
    /**
     * Static, so setUseBetaHost and setHost affect the next instance built and the hand-built
     * URLs.
     */
    private static String mHost = HOST;

    private final static String PACKGE = "pkg";
    private final static String PAGE = "page";
    private final static String PAGE_SIZE = "pageSize";
    private final static String RESOURCE_TYPE = "rt";
    private final static String NUM = "num";
    private final static String ACTION = "/storyart/ncrnau/res/getResourceList";
    private final static String DETAIL_ACTION = "/storyart/ncrnau/res/getSecRes";
    private final static String STORE_ACTION = "/storyart/ncrnau/res/getShopRes";
    private final static String VER = "ver";
    private static final String APILEVEL = "1006";
    private final static String RESID = "resId";
    private final static String STRATERY = "st";

    private static ApiManager mInstance;

    /**
     * The instance is built lazily on first use, capturing whatever mHost holds at that moment.
     */
    public static ApiManager getInstance() {
        if (mInstance == null) {
            mInstance = new ApiManager();
        }
        return mInstance;
    }

    private ApiManager() {
        // Retrofit requires a base URL that ends in a slash, which File.separator supplies on
        // Android. Timeouts are 20 s to connect and 60 s for reads and writes.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(mHost + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS).
                                writeTimeout(60, TimeUnit.SECONDS).build())
                .build();
        mApiService = mRetrofit.create(ApiService.class);
    }

    public void downLoad(String url, String filePath, DownLoadType downType, DownloadListener listener) {
        // Uses the file path as the key and 0 as the fallback size. Progress is therefore reported
        // only when the server sends a content length.
        this.downLoad(filePath, url, filePath, 0, downType, listener);
    }

    public void downLoad(String rsKey, String url, final String filePath, final int inputPackageSize, final DownLoadType downType, final DownloadListener listenController) {
        // An empty path or URL returns silently, without calling the listener.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String realKey = TextUtils.isEmpty(rsKey) ? filePath : rsKey;
        DownloadListener listener;
        synchronized (lock) {
            listener = downloadListenerMap.get(realKey);
        }
        //该路径已经存在文件
        if (new File(filePath).exists()) {
            if (listenController != null) {
                listenController.onFinish(filePath);
            }
            return;
        }

        if (listener == null) {
            // Wraps the caller's listener so callbacks land on the main thread and the map entry
            // is removed when the download ends.
            final DownloadListener finalListener = new InterceptDownListener(realKey, listenController);
            downloadListenerMap.put(realKey, finalListener);
            if (mApiService == null) {
                mApiService = mRetrofit.create(ApiService.class);
            }
            Call<ResponseBody> call = mApiService.download(url);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Writing to disk runs on the IO executor so the callback thread is never held
                    // by the copy. Error responses also go this way and fail there on a null body.
                    ArchTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
                        @Override
                        public void run() {
                            writeFile2Disk(rsKey, response, filePath, inputPackageSize, finalListener, downType);
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseBody> call, final Throwable t) {
                    ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            finalListener.onFailure(t.toString() + " enqueue onFailure");
                        }
                    });
                }
            });
        } else {
            // When a download for this key is already running, only the newest caller's listener
            // receives its remaining callbacks. The earlier listener hears nothing further.
            if (listener instanceof InterceptDownListener) {
                ((InterceptDownListener) listener).replaceListener(listenController);
            }
        }
    }

    /**
     * 重定向下载监听
     */
    class InterceptDownListener implements DownloadListener {
        /**
         * The map key this listener removes on finish or failure.
         */
        private String key;
        /**
         * Replaceable. Each posted runnable reads it when it runs on the main thread, so a swap
         * also redirects callbacks already queued.
         */
        private DownloadListener listener;

        public InterceptDownListener(String key, DownloadListener listener) {
            this.key = key;
            this.listener = listener;
        }

        @Override
        public void onStart() {
            ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        }

        @Override
        public void onProgress(final int currentLength) {
            ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(currentLength);
                    }
                }
            });
        }

        @Override
        public void onFinish(final String localPath) {
            ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinish(localPath);
                    }
                }
            });
            // The map entry is removed right away on the calling thread, while the caller's
            // callback runs later on the main thread.
            synchronized (lock) {
                downloadListenerMap.remove(key);
            }
        }

        @Override
        public void onFailure(final String erroInfo) {
            ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(erroInfo);
                    }
                }
            });
            synchronized (lock) {
                downloadListenerMap.remove(key);
            }
        }

        public void replaceListener(DownloadListener listener) {
            this.listener = listener;
        }
    }

    private void writeFile2Disk(String rsKey, Response<ResponseBody> response, String filePath, int inputPackageSize, DownloadListener listener, DownLoadType downType) {
        // onStart always fires first, even when the body turns out to be null and onFailure
        // follows.
        listener.onStart();
        long totalLength;
        long currentLength = 0;
        FileOutputStream os = null;
        InputStream is = null;
        File newFile = new File(filePath);
        File tempFile = null;
        String parentPath = newFile.getParent();
        new File(parentPath).mkdirs();
        // The temp file sits in the same directory as the target, so the final step is a rename
        // within one directory.
        tempFile = new File(parentPath, "temp_" + newFile.getName());
        if(response.body() == null){
            listener.onFailure("资源错误！");
            return;
        }

        is = response.body().byteStream();
        totalLength = response.body().contentLength();
        final File finalNewFile = newFile;
        final File finalTempFile = tempFile;
        // contentLength is -1 when the server omits it. In that case the caller's package size is
        // used, and when that is also 0 no progress is reported.
        if (totalLength < 0) {
            totalLength = inputPackageSize;
        }
        try {
            os = new FileOutputStream(finalTempFile);
            byte data[] = new byte[4 * 1024];
            int length;
            while ((length = is.read(data)) != -1) {
                os.write(data, 0, length);
                currentLength += length;
                if (listener != null && totalLength > 0) {
                    // The multiplication is done in long. For example, 524288 of 2097152 bytes
                    // gives 25. Values above 100 occur if the fallback size is smaller than the
                    // real body.
                    listener.onProgress((int) (currentLength * 100 / totalLength));
                }
            }
            // The file is closed before the rename or extraction so all bytes are on disk. Closing
            // it again in finally has no further effect.
            os.close();
            onFinish(downType, listener, finalTempFile, finalNewFile);
        } catch (FileNotFoundException e) {
            listener.onFailure("未找到文件！");
            e.printStackTrace();
        } catch (IOException e) {
            listener.onFailure("IO错误！");
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void onFinish(DownLoadType downType, DownloadListener listener, File tempFile, File newFile) {
        String tempFilePath = tempFile.getAbsolutePath();
        // The archive first lands in a sibling folder named tmp7zp plus the target name. Whichever
        // folder is chosen is renamed to the target, then the extraction folder and the downloaded
        // archive are deleted even when the rename fails.
        if (downType == DownLoadType._7Z) {
            // The archive's content becomes newFile; a single top folder is unwrapped.
            File extractPathFile = new File(newFile.getParent(), "tmp7zp" + newFile.getName());
            SevenZUtils.extract7z(tempFilePath, extractPathFile.getAbsolutePath(), true);
            File[] listFiles = extractPathFile.listFiles();
            tempFile = listFiles != null && listFiles.length == 1 && listFiles[0].isDirectory() ? listFiles[0] : extractPathFile;
            boolean renamed = tempFile.renameTo(newFile);
            FileUtils.deleteDir(extractPathFile.getAbsolutePath());
            new File(tempFilePath).delete();
            if (!renamed) {
                listener.onFailure("解压失败！");
                return;
            }
        } else {
            // A plain file is moved from its temp name to the final name.
            tempFile.renameTo(newFile);
        }
        listener.onFinish(newFile.getAbsolutePath());
    }

    /**
     * The query is built from mHost at call time with pkg, ver, st=1, page=1, pageSize=999 and
     * rt=7,9,12. The pageSize Param is appended as an object, which StringBuffer converts through
     * toString just like the others.
     */
    public String getHomeResourceWithStringResponse(Context context) {
        StringBuffer sb = new StringBuffer(mHost + ACTION).append("?");
        sb.append(new Param(PACKGE, context.getPackageName()).toString())
                .append("&")
                .append(new Param(VER, APILEVEL).toString())
                .append("&")
                .append(new Param(STRATERY, "1").toString())
                .append("&")
                .append(new Param(PAGE, "1").toString())
                .append("&")
                .append(new Param(PAGE_SIZE, "999"))
                .append("&")
                .append(new Param(RESOURCE_TYPE, "7,9,12").toString());
        String httpRequestUrl = sb.toString();
        Log.d("ResApi", "httpRequestUrl = " + httpRequestUrl);
        return HttpHelper.doGet(httpRequestUrl);
    }

    /**
     * The store query carries only pkg and ver.
     */
    public String getStoreResourceWithStringResponse(Context context) {
        StringBuffer sb = new StringBuffer(mHost + STORE_ACTION).append("?");
        sb.append(new Param(PACKGE, context.getPackageName()).toString())
                .append("&")
                .append(new Param(VER, APILEVEL).toString());
        String httpRequestUrl = sb.toString();
        Log.d("ResApi", "store httpRequestUrl = " + httpRequestUrl);
        return HttpHelper.doGet(httpRequestUrl);
    }


    /**
     * The detail query carries only resId, without pkg or ver.
     */
    public String getTemplatesDetailResourceWithStringResponse(int resourceId) {
        StringBuffer sb = new StringBuffer(mHost + DETAIL_ACTION).append("?");
        sb.append(RESID).append("=").append(resourceId);
        String httpRequestUrl = sb.toString();
        return HttpHelper.doGet(httpRequestUrl);
    }

    public static void setUseBetaHost(boolean isBeta) {
        // This does not rebuild an existing instance, so its Retrofit calls keep the old base URL.
        // Only the hand-built URLs switch immediately.
        mHost = isBeta ? BETA : HOST;
    }

    /** Replaces the placeholder host (e.g. with a local server); the next getInstance uses it. */
    public static void setHost(String host) {
        mHost = host;
        // Dropping the singleton forces a new Retrofit client with the new base URL. References to
        // the old instance keep the old host and their own pending-download map.
        mInstance = null;
    }

    /**
     * 根据传入的resourceType，向服务器请求对应的CategoryTemps
     *
     * @return 返回请求到的TemplateBean或null
     */
    public TemplateBean requestCategoryTempsAsync(Context context, String... types) {
        // execute blocks the calling thread until the response arrives, so this must run off the
        // main thread.
        if (mApiService == null) {
            mApiService = mRetrofit.create(ApiService.class);
        }

        // These are the same query values as getHomeResourceWithStringResponse, with the type list
        // passed as a separate argument.
        Map<String, String> serMap = new HashMap<>();
        serMap.put("pkg", context.getPackageName());
        serMap.put("ver", APILEVEL);
        serMap.put("st", "1");
        serMap.put("page", "1");
        serMap.put("pageSize", "999");
        // At least one type is required, since an empty call throws here. For example, ("7", "9",
        // "12") is joined into "7,9,12".
        String resourceType = types[0];

        if (types.length > 1) {
            StringBuilder typeStr = new StringBuilder();
            for (int i = 0; i < types.length; i++) {
                typeStr.append(types[i]);
                if (i < types.length - 1) {
                    typeStr.append(',');
                }
            }
            resourceType = typeStr.toString();
        }

        Call<TemplateBean> call = mApiService.requestCategoryTemps(resourceType, serMap);

        TemplateBean body = null;
        try {
            // The result is null for a response without a body or when an IOException is caught
            // and printed.
            body = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 请求默认资源类型（7、9、12）的CategoryTemps
     */
    public TemplateBean requestCategoryTempsAsync(Context context) {
        return requestCategoryTempsAsync(context, "7", "9", "12");
    }

}
