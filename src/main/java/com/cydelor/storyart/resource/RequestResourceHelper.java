/*
 * Loads three kinds of resource lists: the home list, the store list and the detail list of one
 * template. For each it reads the cached JSON from shared preferences, posts the parsed list on a
 * LiveEventBus channel, refreshes it from the network through ApiManager and writes the new JSON
 * back to the cache. Public load methods start a new thread for each request, so parsing, asset
 * copying and network calls all run off the caller's thread. After loading the home list, the
 * helper can pre-download template packages and thumbnails through ResourceDownloader, ApiManager
 * and Glide. It keeps the tasks and Glide futures it starts in synchronized lists so that
 * cancelPreDownload can stop them. Beans whose id is in LOCAL_RESOURCE_ID are flagged as local,
 * and their bundled assets are copied into the resource root instead of being fetched.
 */
package com.cydelor.storyart.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.bean.ResourceData;
import com.cydelor.storyart.bean.ResoureDownLiveData;
import com.cydelor.storyart.bean.TemplateBean;
import com.cydelor.storyart.bean.TemplateDetailBean;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.SharedPrefs;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.FileUtil;
import com.cydelor.storyart.image.ImageResizeUtil;
import com.cydelor.storyart.image.ResourcePaths;
import com.cydelor.storyart.image.ScreenUtils;
import com.cydelor.storyart.image.StoryUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestResourceHelper {
    private static final String TAG = "RequestResourceHelper";
    /**
     * Ids of templates bundled in the app assets; isLocalResource matches a CateBean id against
     * these, and getStoreResource and getAllResource flag matching beans as local.
     */
    private static final int LOCAL_RESOURCE_ID[] = {92, 98, 151, 229};

    /**
     * Application context, taken in the constructor so the helper does not hold on to an Activity;
     * every request path uses it.
     */
    private Context appContext;
    private ApiManager mApiManager = ApiManager.getInstance();
    /**
     * Set by getLocalResource from the bundled asset config and then iterated by
     * copyLocalDynamicTemplate.
     */
    private List<CateBean> mLocalResourceList;
    /**
     * Last detail response parsed by getTemplateDetailResource, overwritten by each call with
     * non-empty JSON. It is handed to CategoryTemplate together with the list taken from it.
     */
    private TemplateDetailBean mResourceResponse;
    /**
     * Thread of the latest loadSingleTemplateResource call; destroy interrupts only this one.
     */
    private Thread mThreadDetailList = null;
    /**
     * Package URL of each type-9 resource in the cached home JSON, keyed by id.
     * makeDirAndDownloadThumbnail compares fresh URLs against it to detect a changed package.
     */
    private SparseArray<String> cachedPackUrlArray = new SparseArray<>();

    /**
     * Pre-download tasks kept for cancelPreDownload. The synchronized wrapper guards add and
     * clear, and iteration locks the list explicitly.
     */
    private List<AsyncTask> preLoadTaskList = Collections.synchronizedList(new ArrayList<AsyncTask>());
    /**
     * Glide futures for mv thumbnails, kept so cancelPreDownload can cancel loads that are still
     * running.
     */
    private List<FutureTarget<Drawable>> targetList = Collections.synchronizedList(new ArrayList<FutureTarget<Drawable>>());


    public RequestResourceHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns true at most once per day for each key. It stores today's day of month under the
     * key, with an asynchronous apply, whenever the stored value differs. Example: stored 14 and
     * today is the 15th, so it writes 15 and returns true; a second call on the 15th returns
     * false. A null context gives false and writes nothing.
     */
    private static boolean isNeedUpdateData(Context context, String keyRegex) {
        if (context == null) {
            return false;
        }

        boolean isUpdate = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        // Day of month as two digits; Integer.valueOf turns "05" into 5. The -1 default never
        // equals a day from 1 to 31, so the first call for a key returns true.
        String day = new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis()));
        int daynow = Integer.valueOf(day);
        int getSharePre = sp.getInt(keyRegex, -1);
        if (daynow != getSharePre) {
            edit.putInt(keyRegex, daynow);
            edit.apply();
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Reads an asset as UTF-8 and joins the lines with no separator, which keeps JSON intact. On
     * an IOException it returns whatever was read so far, possibly an empty string, which
     * getResource then treats as no data.
     */
    private String getAssetsString(Context context, String resource) {
        BufferedReader in;
        StringBuilder res = new StringBuilder();
        try {
            InputStream inputStream = context.getAssets().open(resource);
            in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                res.append(line);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return res.toString();
    }

    /**
     * A null bean is never local; otherwise this is a linear scan over the four bundled ids.
     */
    private boolean isLocalResource(CateBean resource) {
        if (resource == null) {
            return false;
        }

        for (int i : LOCAL_RESOURCE_ID) {
            if (i == resource.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each bundled entry of type 9 whose unpacked directory root/id/id is missing, starts its
     * own thread that copies assets resource/id/config into root/id and then posts on
     * HOME_COPY_SUCCESS_KEY. Because every copy runs on a separate thread, the posts can arrive in
     * any order. mLocalResourceList must be set before this is called.
     */
    private void copyLocalDynamicTemplate(final Context context) {
        for (int i = 0; i < mLocalResourceList.size(); i++) {
            if (mLocalResourceList.get(i).isLocalResource() && mLocalResourceList.get(i).getResourceType() == 9) {
                final String resourceId = String.valueOf(mLocalResourceList.get(i).getId());
                // Nested directory named by the id inside the id directory; downloadDyTemplate
                // checks the same layout for data.json.
                String rootPath = ResourcePaths.getRootPath() + resourceId + File.separator + resourceId;
                File resourceDir = new File(rootPath);
                if (!resourceDir.exists()) {
                    final String localResDir = "resource" + File.separator + resourceId + File.separator + "config";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.copyAssetsRecursively(context, localResDir, ResourcePaths.getRootPath() + resourceId);
                            LiveEventBus.get("HOME_COPY_SUCCESS_KEY").post("copy_success");
                        }
                    }).start();
                }
            }
        }

        //always copy the bundled config of template 6
        final String localResDir = "resource" + File.separator + "6" + File.separator + "config";
        // Template 6 is copied on every call, without the existence check the loop above applies,
        // and it posts its own copy_success event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.copyAssetsRecursively(context, localResDir, ResourcePaths.getRootPath()+"6");
                LiveEventBus.get("HOME_COPY_SUCCESS_KEY").post("copy_success");
            }
        }).start();

    }

    /**
     * Copies one asset file on a new thread. After copyAssets returns it posts a
     * ResoureDownLiveData with a null path and -2 in the other three fields, the same values
     * whatever the copy did.
     */
    private static void copyResource(final Context context, final String assetsFilePath, final String dstFilePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.copyAssets(context.getApplicationContext(), assetsFilePath, dstFilePath);
                LiveEventBus.get("HOME_DOWNLOAD_SUCCESS_KEY").post(new ResoureDownLiveData(null, -2, -2, -2));
            }
        }).start();
    }

    /**
     * Builds the store list: a white placeholder item first (bgColor ffffff, lockType 0, tipType
     * -1), then the input beans in order with local ones flagged in place. Example: three beans
     * give a list of four, and the store item at index n is input bean n-1. A null input yields
     * just the placeholder.
     */
    private List<CateBean> getStoreResource(List<CateBean> resource) {
        List<CateBean> defaultList = new ArrayList<>();
        CateBean defaultBg = new CateBean();
        defaultBg.setBgColor("ffffff");
        defaultBg.setIconUrl("");
        defaultBg.setDescription("");
        defaultBg.setLockType(0);
        defaultBg.setTipType(-1);

        defaultList.add(defaultBg);
        if (null != resource) {
            for (CateBean bean : resource) {
                if (isLocalResource(bean)) {
                    bean.setLocalResource(true);
                }
                defaultList.add(bean);
            }
        }
        return defaultList;
    }

    /**
     * Flags local beans in place without adding a placeholder. It returns null for null input, so
     * callers can tell a missing list apart from an empty one.
     */
    private List<CateBean> getAllResource(List<CateBean> storeResource) {
        if (storeResource == null) {
            return null;
        }

        List<CateBean> list = new ArrayList<>();

        for (CateBean bean : storeResource) {
            if (isLocalResource(bean)) {
                bean.setLocalResource(true);
            }
            list.add(bean);
        }

        return list;
    }

    /**
     * Four placeholder detail items with empty icon URLs, all carrying the template's resource id,
     * shown until real detail data is parsed.
     */
    private List<TemplateDetailBean.DBean.ListBean> getTemplatesDetailDefaultResource(int resourceId) {
        List<TemplateDetailBean.DBean.ListBean> defaultList = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            TemplateDetailBean.DBean.ListBean bean = new TemplateDetailBean.DBean.ListBean();
            bean.setIconUrl("");
            bean.setResourceId(resourceId);
            defaultList.add(bean);
        }

        return defaultList;
    }

    private void getLocalResource(Context context) {
        // The asset is parsed as JSON through getResource despite its .xml name. If parsing fails,
        // mLocalResourceList keeps its earlier value and that value is what gets posted below.
        String localJsonString = getAssetsString(context, "resource/local_resource_config.xml");
        TemplateBean resource = getResource(localJsonString);
        if (null != resource) {
            mLocalResourceList = resource.getD().getList();
        }
        copyLocalDynamicTemplate(context);

        LiveEventBus.get("HOME_RESOURCE_INFO_ATTACHED_KEY").post(new ResourceData(mLocalResourceList));
    }

    /**
     * Posts four white placeholder cards on the given channel, so the UI has items to show when
     * there is no cached JSON yet.
     */
    private void getEmptyResource(String LiveBusId) {
        List<CateBean> defaultList = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            CateBean bean = new CateBean();
            bean.setBgColor("ffffff");
            bean.setIconUrl("");
            bean.setDescription("");
            bean.setLockType(0);
            defaultList.add(bean);
        }

        LiveEventBus.get(LiveBusId).post(new ResourceData(defaultList));
    }

    /**
     * Keeps only type-9 beans; a null package URL is stored as null. The list must not be null.
     */
    private SparseArray<String> getDynamicPackUrlArray(List<CateBean> resource) {
        SparseArray<String> urlArray = new SparseArray<>();
        for (int i = 0; i < resource.size(); i++) {
            CateBean bean = resource.get(i);
            int id = bean.getId();
            String packageUrl = bean.getPackageUrl();
            if (bean.getResourceType() == 9) {
                urlArray.put(id, packageUrl);
            }
        }
        return urlArray;
    }

    /**
     * The from_guide flag becomes the preload flag, so package and thumbnail pre-download only
     * happens when it is true.
     */
    public void loadHomeResource(final boolean from_guide) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestHomeResource(from_guide);
            }
        }).start();
    }

    /**
     * Steps in order: with no cache, post placeholders and then the bundled list; with a cache,
     * post the parsed cache and remember its package URLs. Then fetch from the network if
     * enabledFlag is set, parse the fresh JSON, and post it only if nothing from the cache was
     * posted. Finally pre-download when preload is set. When the cache was posted, the fresh list
     * still replaces allResource and bean for the pre-download step.
     */
    private void requestHomeResource(boolean preload) {
        //read the cached home resource
        String jsonString = "";
        boolean cacheReady = false;

        // SharedPrefs.getValue returns an Object; the "" default makes a missing key take the
        // empty branch.
        String localJsonString = (String) SharedPrefs.getValue(appContext, "sp_key_story_home_resource", "");
        if (TextUtils.isEmpty(localJsonString)) {
            getEmptyResource("HOME_RESOURCE_INFO_ATTACHED_KEY");
            getLocalResource(appContext);
        }

        TemplateBean bean = null;
        List<CateBean> allResource = null;
        //Get cached resource list
        if (!TextUtils.isEmpty(localJsonString)) {
            try {
                bean = getResource(localJsonString);
                // The parsed TemplateBean can have a null d, so that is checked before reading the
                // list.
                if (bean != null && bean.getD() != null) {
                    allResource = getAllResource(bean.getD().getList());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            if (allResource != null) {
                LiveEventBus.get("HOME_RESOURCE_INFO_ATTACHED_KEY").post(new ResourceData(allResource));
                cacheReady = true;
                //When get cache, cache dynamic url
                cachedPackUrlArray = getDynamicPackUrlArray(allResource);
            }
        }

        // enabledFlag is shared singleton state. The else branch logs the same label whether the
        // flag was off or the network was down.
        if (StoryPreferences.getInstance().enabledFlag && NetworkUtil.isNetworkAvailable(appContext)) {
            //Get net resource
            try {
                jsonString = mApiManager.getHomeResourceWithStringResponse(appContext);
                Log.d(TAG, "newResourceResponse = " + jsonString);
                if (!TextUtils.isEmpty(jsonString)) {
                    // The flag is cleared only for a non-empty response, so a failed or empty
                    // fetch lets the next call try again.
                    StoryPreferences.getInstance().enabledFlag = false;
                    SharedPrefs.putValue(appContext, "sp_key_story_home_resource", jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AnalyticsHelper.logRequestError("Loaded_Or_Net_Error");
        }

        // When the fetch was skipped, jsonString is still "" and this falls to the
        // New_Resource_Empty log even if the cache was used.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // If the fresh JSON does not parse, bean becomes null while allResource keeps the
                // cached list, which makes the pre-download condition below false.
                bean = getResource(jsonString);
                if (bean != null && bean.getD() != null) {
                    allResource = getAllResource(bean.getD().getList());
                } else {
                    AnalyticsHelper.logRequestError("Template_Or_D_Null");
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
                AnalyticsHelper.logRequestError("Parse_Resource_Error");
            }

            // Prevents a second post in one run. On a first launch without a cache the fresh list
            // is posted here; with a cache, observers keep the cached list.
            if (!cacheReady && (allResource != null)) {
                LiveEventBus.get("HOME_RESOURCE_INFO_ATTACHED_KEY").post(new ResourceData(allResource));
            }
        } else {
            AnalyticsHelper.logRequestError("New_Resource_Empty");
        }

        //请求到最新资源 去下载图标和dynamic资源
        if (NetworkUtil.isNetworkAvailable(appContext) && allResource != null && bean != null && bean.getD() != null && bean.getD().getList() != null && preload) {
            preDownloadLogic(appContext, bean, allResource);
        } else {
            AnalyticsHelper.logRequestError("Pre_Load_Error");
        }
    }

    /**
     * Splits resources into mv (type 12) and dynamic (type 9) lists. The index ranges below are
     * cut at each list's end, so shorter lists preload what they have.
     */
    private void preDownloadLogic(Context context, TemplateBean bean, List<CateBean> allResource) {
        List<CateBean> dynamicList = new ArrayList<>();
        List<CateBean> mvList = new ArrayList<>();
        // The two type checks are independent; beans of any other type go into neither list.
        for (CateBean cateBean : allResource) {
            if (cateBean.getResourceType() == 12) {
                mvList.add(cateBean);
            }

            if (cateBean.getResourceType() == 9) {
                dynamicList.add(cateBean);
            }
        }

        //preDownload first three dynamic
        preDownloadDyTemplate(context, dynamicList, 0, 2);

        //preDownload first two mv packages
        preDownloadMvTemplate(context, mvList, 0, 1);

        //preDownload remain dynamic
        preDownloadDyTemplate(context, dynamicList, 3, dynamicList.size() - 1);

        //preDownload first detail template
        if (!dynamicList.isEmpty()) {
            // Runs on the same background thread and can block it on a network fetch before the
            // thumbnail step below starts.
            preDownloadFirstDetailTemplate(context, dynamicList.get(0));
        }

        //Preload the mv thumbnail
        preDownloadMvThumbnails(context, mvList, 0, 2);
    }


    /**
     * downloadDyTemplate returns null when the package is already unpacked; only real tasks are
     * recorded for cancellation. The position passed on is the index within the dynamic list.
     */
    private void preDownloadDyTemplate(Context context, List<CateBean> allResource, int start, int end) {
        for (int i = start; i <= end && i < allResource.size(); i++) {
            AsyncTask task = downloadDyTemplate(context, i, allResource.get(i));
            if (task != null) {
                preLoadTaskList.add(task);
            }
        }
    }

    /**
     * mkdir creates a single level, so root and then root/id are created in that order. The
     * package is fetched only when the file at StoryUtils.getTemplatePath is missing. These
     * ApiManager downloads are not added to preLoadTaskList.
     */
    private void preDownloadMvTemplate(Context context, List<CateBean> mvList, int start, int end) {
        for (int i = start; i <= end && i < mvList.size(); i++) {
            CateBean cateBean = mvList.get(i);
            int id = cateBean.getId();

            String rootPath = ResourcePaths.getRootPath();
            File rootPathFile = new File(rootPath);
            if (!rootPathFile.exists()) {
                rootPathFile.mkdir();
            }

            File dirIdFile = new File(rootPath + id);
            if (!dirIdFile.exists()) {
                dirIdFile.mkdir();
            }
            String filePath = StoryUtils.getTemplatePath(context, cateBean.getId());
            File dequeFile = new File(filePath);
            if (!dequeFile.exists()) {
                downloadMvPackage(context.getApplicationContext(), cateBean);
            }
        }
    }

    /**
     * For a non-local template, fetches detail JSON only on the first check of the day or when
     * nothing is cached. If the cache is fresh, resourceList stays null and nothing is downloaded.
     * Calling isNeedUpdateData here records today for this key, so a later
     * requestSingleTemplateDetailResource on the same day finds no update due.
     */
    private void preDownloadFirstDetailTemplate(Context context, CateBean cateBean) {
        CategoryTemplate categoryTemplate = CategoryTemplate.transTo(cateBean);

        //check for local resource
        if (!categoryTemplate.isLocalResource()) {
            String jsonString = "";
            List<TemplateDetailBean.DBean.ListBean> resourceList = null;

            String spKey = "sp_key_story_templates_detail_resource_" + categoryTemplate.getResourceId();
            String localJsonString = (String) SharedPrefs.getValue(appContext, spKey, "");

            // The left operand runs first, so the day is recorded even when the cache is empty.
            if (isNeedUpdateData(appContext, spKey) || TextUtils.isEmpty(localJsonString)) {
                //Get net resource
                if (NetworkUtil.isNetworkAvailable(appContext)) {
                    try {
                        jsonString = mApiManager.getTemplatesDetailResourceWithStringResponse(categoryTemplate.getResourceId());
                        Log.e(TAG, "resourceResponse: " + jsonString);
                        if (!TextUtils.isEmpty(jsonString)) {
                            SharedPrefs.putValue(appContext, spKey, jsonString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Parsing also sets mResourceResponse, which the callback below reads
                        // together with the list.
                        resourceList = getTemplateDetailResource(jsonString);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (resourceList != null && resourceList.size() > 0) {
                categoryTemplate.onDetailResourceInfoAttached(mResourceResponse, resourceList);

                for (int i = 0; i < resourceList.size(); i++) {
                    TemplateDetailBean.DBean.ListBean bean = resourceList.get(i);
                    // storeEvent is empty, so a successful download posts no event. Each item uses
                    // its own resource id for the target directory.
                    AsyncTask task = makeDirAndDownloadResource(bean.getResourceId(), bean, i, "", "");
                    preLoadTaskList.add(task);
                }
            }
        }
    }

    /**
     * submit() with no view starts loading the resized icon; the future is recorded so
     * cancelPreDownload can cancel it. The URL is resized with the same arguments
     * makeDirAndDownloadThumbnail uses for thumbnails.
     */
    private void preDownloadMvThumbnails(Context context, List<CateBean> mvList, int start, int end) {
        for (int i = start; i <= end && i < mvList.size(); i++) {
            CateBean cateBean = mvList.get(i);
            RequestManager glideRequestManager = Glide.with(context);
            FutureTarget<Drawable> target = glideRequestManager.load(ImageResizeUtil.getResizedUrl(false, cateBean.getIconUrl(), ScreenUtils.getScreenSize())).submit();
            targetList.add(target);
        }

    }

    /**
     * Makes sure root and root/id exist, then returns null if root/id/id/data.json already exists.
     * For a local bean it also starts an asynchronous copy of the bundled template.jpg to
     * root/id/id.jpg and still downloads the package. Success always posts 9 as the last field,
     * whatever value the callback receives; failure and progress are ignored.
     */
    public static AsyncTask downloadDyTemplate(Context context, final int position, CateBean cateBean) {
        int id = cateBean.getId();

        String rootPath = ResourcePaths.getRootPath();
        File rootPathFile = new File(rootPath);
        if (!rootPathFile.exists()) {
            rootPathFile.mkdir();
        }
        Log.e(TAG, "makeDirAndDownloadThumbnail: " + id);
        File dirIdFile = new File(rootPath + id);
        if (!dirIdFile.exists()) {
            dirIdFile.mkdir();
        }

        String fileDirPath = rootPath + id + File.separator;

        //判断如果本地存在该文件则不去拷贝
        File file = new File(ResourcePaths.getRootPath() + id + File.separator + id + File.separator + "data.json");
        if (file.exists()) {
            return null;
        }

        AsyncTask task;
        if (cateBean.isLocalResource()) {
            copyResource(context, "resource/" + id + "/template.jpg",
                ResourcePaths.getRootPath() + id + File.separator + id + ".jpg");
        }

        // Download type 1 fetches a package into root/id/ named by the id;
        // makeDirAndDownloadThumbnail uses type 2 for icon images.
        task = ResourceDownloader.downloadResourcePackage(
            1, cateBean.getPackageUrl(),
            fileDirPath, String.valueOf(id),
            new ResourceDownloadListener() {
                @Override
                public void onDownloadSucceed(String filePath, int type, int resourceType, int dynamicResourceId) {
                    LiveEventBus.get("HOME_DOWNLOAD_SUCCESS_KEY").post(new ResoureDownLiveData(filePath, type, resourceType, 9));
                }

                @Override
                public void onDownloadFailed(String error) {
                }

                @Override
                public void onDownloading(int progress) {

                }
            }, position, id, 9
        );

        return task;
    }


    /**
     * Runs requestStoreResource on a new thread; results arrive on
     * STORE_RESOURCE_INFO_ATTACHED_KEY.
     */
    public void loadStoreResource() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestStoreResource();
            }
        }).start();
    }

    /**
     * A null template starts no thread. Each call replaces mThreadDetailList, so destroy can reach
     * only the most recent thread.
     */
    public void loadSingleTemplateResource(final CategoryTemplate categoryTemplate) {
        if (categoryTemplate == null) {
            return;
        }

        mThreadDetailList = new Thread(new Runnable() {
            @Override
            public void run() {
                requestSingleTemplateDetailResource(categoryTemplate);
            }
        });
        mThreadDetailList.start();
    }

    /**
     * interrupt only sets the thread's interrupt flag; the request code shown never checks it, so
     * stopping depends on the blocking calls it makes.
     */
    public void destroy() {
        if (mThreadDetailList != null && mThreadDetailList.isAlive()) {
            mThreadDetailList.interrupt();
            mThreadDetailList = null;
        }
    }

    /**
     * Deletes depth first, so each directory is empty by the time it is deleted.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteFile(f);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Posts placeholders when there is no cache, otherwise the cached list (which starts with the
     * getStoreResource placeholder). It then refreshes once a day or when the cache is empty,
     * writes the new JSON back and posts again. Unlike the home flow, the fresh list is posted
     * even after the cached one. If the fetch yields nothing, allResource still holds the cached
     * list and that list is posted a second time.
     */
    private void requestStoreResource() {
        String jsonString = "";
        List<CateBean> allResource = null;
        String localJsonString = (String) SharedPrefs.getValue(appContext, "sp_key_story_store_resource", "");

        if (TextUtils.isEmpty(localJsonString)) {
            getEmptyResource("STORE_RESOURCE_INFO_ATTACHED_KEY");
        } else {
            try {
                TemplateBean bean = getResource(localJsonString);
                if (bean != null && bean.getD() != null) {
                    allResource = getStoreResource(bean.getD().getList());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            if (allResource != null) {
                LiveEventBus.get("STORE_RESOURCE_INFO_ATTACHED_KEY").post(new ResourceData(allResource));
            }
        }

        // isNeedUpdateData runs first and records today, even when the cache is empty.
        if (isNeedUpdateData(appContext, "sp_key_story_store_resource") || TextUtils.isEmpty(localJsonString)) {
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                try {
                    jsonString = mApiManager.getStoreResourceWithStringResponse(appContext);
                    Log.e("devtag", "store resourceResponse = " + jsonString);
                    if (!TextUtils.isEmpty(jsonString)) {
                        SharedPrefs.putValue(appContext, "sp_key_story_store_resource", jsonString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    TemplateBean bean = getResource(jsonString);
                    if (bean != null && bean.getD() != null) {
                        allResource = getStoreResource(bean.getD().getList());
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }

                if (allResource != null) {
                    LiveEventBus.get("STORE_RESOURCE_INFO_ATTACHED_KEY").post(new ResourceData(allResource));
                }
            }
        }
    }

    /**
     * A local template parses its asset config and copies its assets synchronously. A remote one
     * uses the cached detail list or four placeholders. The template is notified once; then, for
     * remote templates, TEMPLATE_DETAIL_FINISH is posted when there is no usable cache and no
     * network. A fetch happens on the day's first check or with an empty cache, and the template
     * is notified again with any non-empty list. That second call can repeat the same cached or
     * placeholder list when no fetch happened.
     */
    private void requestSingleTemplateDetailResource(CategoryTemplate categoryTemplate) {
        List<TemplateDetailBean.DBean.ListBean> resourceList = null;
        String jsonString = "";
        boolean cacheReady = false;
        if (categoryTemplate.isLocalResource()) {
            String localJsonString = getAssetsString(appContext, categoryTemplate.getAssetsResourceConfigPath());
            try {
                resourceList = getTemplateDetailResource(localJsonString);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            FileUtil.copyAssets(appContext, categoryTemplate.getLocalResourceDir(), categoryTemplate.getResourcePath());
        } else {
            String spKey = "sp_key_story_templates_detail_resource_" + categoryTemplate.getResourceId();
            String localJsonString = (String) SharedPrefs.getValue(appContext, spKey, "");

            if (TextUtils.isEmpty(localJsonString)) {
                // Cleared so the placeholder list is not paired with a response parsed earlier for
                // another template.
                mResourceResponse = null;
                resourceList = getTemplatesDetailDefaultResource(categoryTemplate.getResourceId());
            } else {
                try {
                    resourceList = getTemplateDetailResource(localJsonString);
                    // Only a cache that parses into a non-empty list counts as ready.
                    cacheReady = resourceList != null && resourceList.size() > 0;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }

        categoryTemplate.onDetailResourceInfoAttached(mResourceResponse, resourceList);

        if (!categoryTemplate.isLocalResource()) {
            String spKey = "sp_key_story_templates_detail_resource_" + categoryTemplate.getResourceId();
            // Read again under the same key; nothing in between writes it, so it matches the value
            // read above.
            String localJsonString = (String) SharedPrefs.getValue(appContext, spKey, "");

            // With neither usable cache nor network nothing more can arrive, so listeners are told
            // to finish.
            if (!cacheReady && !NetworkUtil.isNetworkAvailable(appContext)) {
                LiveEventBus.get("TEMPLATE_DETAIL_FINISH").post("null resourceList");
            }

            if (isNeedUpdateData(appContext, spKey) || TextUtils.isEmpty(localJsonString)) {
                //Get net resource
                if (NetworkUtil.isNetworkAvailable(appContext)) {
                    try {
                        jsonString = mApiManager.getTemplatesDetailResourceWithStringResponse(categoryTemplate.getResourceId());
                        Log.e("RequestResourceHelper", "resourceResponse: " + jsonString);
                        if (!TextUtils.isEmpty(jsonString)) {
                            SharedPrefs.putValue(appContext, spKey, jsonString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        resourceList = getTemplateDetailResource(jsonString);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (resourceList != null && resourceList.size() > 0) {
                categoryTemplate.onDetailResourceInfoAttached(mResourceResponse, resourceList);
            }
        }
    }

    /**
     * Sets mResourceResponse as a side effect whenever the JSON is non-empty, including to null
     * when parsing yields nothing; callers read the field right after. Empty input returns null
     * and leaves the field unchanged.
     */
    private List<TemplateDetailBean.DBean.ListBean> getTemplateDetailResource(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            Log.d(TAG, "getTemplateDetailResource jsonString = " + jsonString);
            mResourceResponse = JsonUtils.fromJson(jsonString, TemplateDetailBean.class);
            if (mResourceResponse != null) {
                return mResourceResponse.getResourceList();
            }
        }
        return null;
    }

    /**
     * Empty input returns null without parsing; otherwise it returns whatever JsonUtils produces.
     */
    private TemplateBean getResource(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            Log.d(TAG, "get Resource jsonString = " + jsonString);
            return JsonUtils.fromJson(jsonString, TemplateBean.class);
        }
        return null;
    }

    /**
     * Public download of one detail item. It creates root/id with mkdirs, which also creates
     * missing parents, then fetches the package as type 1 into root/id/ under the bean's file
     * name. Success posts on storeEvent unless that is empty; failure posts "failed" on
     * failedEvent. The returned task lets callers cancel it.
     */
    public AsyncTask makeDirAndDownloadResource(int id, TemplateDetailBean.DBean.ListBean bean, int position, final String storeEvent, final String failedEvent) {
        String fileDir = ResourcePaths.getRootPath();
        File file = new File(fileDir + id);
        if (!file.exists()) {
            file.mkdirs();
        }
        return ResourceDownloader.downloadResourcePackage(
            1, bean.getPackageUrl(),
            fileDir + id + File.separator, bean.getFileName(),
            new ResourceDownloadListener() {
                @Override
                public void onDownloadSucceed(String filePath, int type, int resourceType, int dynamicResourceId) {
                    if (!"".equals(storeEvent)) {
                        LiveEventBus.get(storeEvent).post(new ResoureDownLiveData(filePath, type, resourceType, 9));
                    }
                }

                @Override
                public void onDownloadFailed(String error) {
                    LiveEventBus.get(failedEvent).post("failed");
                }

                @Override
                public void onDownloading(int progress) {

                }
            }, position, id, 9
        );
    }

    /**
     * For each resource whose thumbnail root/id/id.jpg is missing: a local bean gets its bundled
     * jpg copied; otherwise the resized icon is downloaded for non-mv types, the mv package for
     * type 12, and for type 9 a stale package is deleted and the missing package downloaded. The
     * id is read from bean's list while other fields come from allResource at the same index, so
     * both lists need the same order and length, as getAllResource output of that list has.
     */
    private void makeDirAndDownloadThumbnail(Context context, TemplateBean bean, List<CateBean> allResource) {
        for (int i = 0; i < allResource.size(); i++) {

            String rootPath = ResourcePaths.getRootPath();
            File rootPathFile = new File(rootPath);
            if (!rootPathFile.exists()) {
                rootPathFile.mkdir();
            }
            int id = bean.getD().getList().get(i).getId();
            Log.e(TAG, "makeDirAndDownloadThumbnail: " + id);
            File dirIdFile = new File(rootPath + id);
            if (!dirIdFile.exists()) {
                dirIdFile.mkdir();
            }

            String filePath = rootPath + id + File.separator + id + ".jpg";

            File file = new File(filePath);
            if (!file.exists()) {
                if (allResource.get(i).isLocalResource()) {
                    copyResource(context, "resource/" + id + "/template.jpg",
                        ResourcePaths.getRootPath() + id + File.separator + id + ".jpg");
                } else {
                    CateBean cateBean = allResource.get(i);
                    String resUrl = cateBean.getIconUrl();
                    if (!"".equals(resUrl) && resUrl != null && cateBean.getResourceType() != 12) {
                        ResourceDownloader.downloadResourcePackage(
                            2, ImageResizeUtil.getResizedUrl(false, allResource.get(i).getIconUrl(), ScreenUtils.getScreenSize()),
                            rootPath + id + File.separator, String.valueOf(id),
                            new ResourceDownloadListener() {
                                @Override
                                public void onDownloadSucceed(String filePath, int type, int resourceType, int dynamicResourceId) {
                                    // Successful thumbnails of dynamic resources are posted with
                                    // type -2 in place of the callback's type.
                                    if (dynamicResourceId == 9) {
                                        type = -2;
                                    }
                                    LiveEventBus.get("HOME_DOWNLOAD_SUCCESS_KEY").post(new ResoureDownLiveData(filePath, type, resourceType, dynamicResourceId));
                                }

                                @Override
                                public void onDownloadFailed(String error) {
                                }

                                @Override
                                public void onDownloading(int progress) {

                                }
                            }, i, id, allResource.get(i).getResourceType()
                        );
                    }

                    if (cateBean.getResourceType() == 12) {
                        downloadMvPackage(context.getApplicationContext(), cateBean);
                    }

                    String fileDirPath = rootPath + id + File.separator + id + File.separator;
                    File packageDir = new File(fileDirPath);

                    CateBean packBean = allResource.get(i);

                    //网络请求信息 如果packurl缓存中发生变化 强制删除 修复异常
                    if (packBean.getResourceType() == 9) {
                        // orgPackageUrl is null for an id missing from the cached map, so any
                        // non-null new URL counts as changed. Example: cached URL A and fresh URL
                        // B delete root/id/id/, and the step below then downloads B.
                        String orgPackageUrl = cachedPackUrlArray.get(packBean.getId());
                        if ((packBean.getPackageUrl() != null) && !packBean.getPackageUrl().equals(orgPackageUrl) && packageDir.exists()) {
                            deleteFile(packageDir);
                        }
                    }

                    // Comes after the deletion check, so a stale package directory is replaced
                    // within the same pass.
                    if (allResource.get(i).getResourceType() == 9 && !packageDir.exists()) {
                        ResourceDownloader.downloadResourcePackage(
                            1, allResource.get(i).getPackageUrl(),
                            rootPath + id + File.separator, String.valueOf(id),
                            new ResourceDownloadListener() {
                                @Override
                                public void onDownloadSucceed(String filePath, int type, int resourceType, int dynamicResourceId) {
                                    LiveEventBus.get("HOME_DOWNLOAD_SUCCESS_KEY").post(new ResoureDownLiveData(filePath, type, resourceType, 9));
                                }

                                @Override
                                public void onDownloadFailed(String error) {

                                }

                                @Override
                                public void onDownloading(int progress) {

                                }
                            }, i, id, 9
                        );
                    }
                }
            }
        }
    }

    /**
     * Fetches a 7z package through ApiManager to the StoryUtils template path, keyed by the id and
     * passing the package size. Every listener callback is empty, so no event is posted and
     * nothing is recorded for cancellation.
     */
    private void downloadMvPackage(Context context, CateBean cateBean) {
        if (cateBean == null) {
            return;
        }

        String filePath = StoryUtils.getTemplatePath(context, cateBean.getId());
        ApiManager.getInstance().downLoad(String.valueOf(cateBean.getId()), cateBean.getPackageUrl(), filePath, cateBean.getPackageSize(), DownLoadType._7Z, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(String filePath) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Parses the cached home JSON through getStoreResource, so the leading placeholder is included
     * when fromResourceType is 0, under whatever id a fresh CateBean reports. Duplicate ids keep
     * the later bean. An empty cache or a failed parse gives an empty map, never null.
     */
    public Map<Integer, CateBean> getCachedHomeCateBeans(int fromResourceType) {
        String localJsonString = (String) SharedPrefs.getValue(appContext, "sp_key_story_home_resource", "");

        Map<Integer, CateBean> tabStoreTemplateMap = new HashMap<>();

        if (!TextUtils.isEmpty(localJsonString)) {
            try {
                TemplateBean bean = getResource(localJsonString);

                if (bean != null && bean.getD() != null) {
                    List<CateBean> allResource = getStoreResource(bean.getD().getList());
                    if (null != allResource) {
                        int cateBeanCount = allResource.size();
                        for (int index = 0; index < cateBeanCount; index++) {
                            CateBean cateBean = allResource.get(index);

                            //0 takes every resource type
                            if (fromResourceType == 0) {
                                tabStoreTemplateMap.put(cateBean.getId(), cateBean);
                            } else if (cateBean.getResourceType() == fromResourceType) {
                                tabStoreTemplateMap.put(cateBean.getId(), cateBean);
                            }
                        }
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }

        return tabStoreTemplateMap;
    }

    /**
     * cancel(true) lets running tasks and Glide loads be interrupted. Each list is locked while it
     * is iterated and then cleared; mv packages started through downloadMvPackage are not in
     * either list.
     */
    public void cancelPreDownload() {
        //cancel all pending tasks
        synchronized (preLoadTaskList) {
            for (AsyncTask task : preLoadTaskList) {
                task.cancel(true);
            }
            preLoadTaskList.clear();
        }

        synchronized (targetList) {
            for (FutureTarget<Drawable> target : targetList) {
                target.cancel(true);
            }
            targetList.clear();
        }
    }

}
