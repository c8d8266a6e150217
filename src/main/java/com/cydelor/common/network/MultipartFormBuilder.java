/*
 * Assembles multipart form parts from text fields and file paths through a chained singleton.
 * getInstance starts a new static body builder on every call. A sequence must therefore run
 * getInstance, then addField or addFiles, then buildParts, with no other getInstance in between,
 * or the parts added so far are dropped.
 */
package com.cydelor.common.network;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartFormBuilder {
    private static MultipartFormBuilder instance;
    private static MultipartBody.Builder builder;

    private MultipartFormBuilder() {
    }

    public static MultipartFormBuilder getInstance() {
        if (instance == null) {
            instance = new MultipartFormBuilder();
        }
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        return instance;
    }

    public MultipartFormBuilder addField(String key, String value) {
        // Null or empty keys or values are skipped silently.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            builder.addFormDataPart(key, value);
        }
        return instance;
    }

    public MultipartFormBuilder addFiles(String key, List<String> filePathList) {
        if (!TextUtils.isEmpty(key) && filePathList != null) {
            for (int i = 0; i < filePathList.size(); i++) {
                File file = new File(filePathList.get(i));
                MediaType mediaType = MediaType.parse("multipart/form-data");
                RequestBody body = RequestBody.create(mediaType, file);
                // Each path becomes its own part under the same key, named by the file's name. For
                // example, two paths under "images" yield two "images" parts.
                builder.addFormDataPart(key, file.getName(), body);
            }
        }
        return instance;
    }

    public List<MultipartBody.Part> buildParts() {
        MultipartBody filesBody = builder.build();
        return filesBody.parts();
    }
}
