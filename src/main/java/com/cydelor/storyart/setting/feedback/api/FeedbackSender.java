/*
 * Collects feedback screenshots and device details and uploads them in one asynchronous multipart
 * request. Image paths come first from DeviceInfo, then from the two paths kept by
 * PictureInfoStore, each added only when it is non-empty and present on disk. The shared
 * MultipartFormBuilder packs everything, FeedbackApi sends it, and FeedbackCallback only logs the
 * result.
 */
package com.cydelor.storyart.setting.feedback.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.network.MultipartFormBuilder;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.storyart.setting.feedback.DeviceInfo;
import com.cydelor.storyart.setting.feedback.PictureInfoStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class FeedbackSender {

    /**
     * Returns as soon as the request is queued, so no result reaches the caller. Paths are not
     * de-duplicated, so a stored image that DeviceInfo also lists appears twice in the list passed
     * to addFiles.
     */
    public static void send(Context context, DeviceInfo info) {
        //收集反馈图片
        List<String> paths = new ArrayList<>();
        if (info.getImagePaths() != null) paths.addAll(info.getImagePaths());
        // The edited image is added after DeviceInfo's images and before the source image, which
        // fixes the order in which files reach addFiles.
        String path = PictureInfoStore.getInstance(context).getImage();
        if (!TextUtils.isEmpty(path)) {
            Log.v("FeedbackServer", "path:" + path);
            if (FileUtils.isFileExist(path)) paths.add(path);
            else Log.v("FeedbackServer", "isFileExist false");
        }
        String sourcePath = PictureInfoStore.getInstance(context).getSourceImage();
        if (!TextUtils.isEmpty(sourcePath)) {
            Log.v("FeedbackServer", "path:" + sourcePath);
            if (FileUtils.isFileExist(sourcePath)) paths.add(sourcePath);
            else Log.v("FeedbackServer", "isFileExist false");
        }
        //上传反馈信息
        MultipartFormBuilder builder = MultipartFormBuilder.getInstance();
        builder.addField("email", info.getEmail());
        builder.addField("description", info.getDescription());
        builder.addFiles("feedbackImage", paths);
        builder.addField("mobileBrand", info.brand);
        builder.addField("mobileType", info.model);
        builder.addField("osVersion", info.androidVersion);
        builder.addField("lang", info.language);
        builder.addField("country", info.appChannel);
        builder.addField("osInformation", info.buildReport());
        builder.addField("currentAppVersion", DeviceInfo.getAppVersion(context));
        builder.addField("preAppVersion", info.getUpdateVersion(context));
        builder.addField("packageName", info.packageName);
        List<MultipartBody.Part> parts = builder.buildParts();
        FeedbackApi.getService().uploadFeedback(parts).enqueue(new FeedbackCallback());

    }

}
