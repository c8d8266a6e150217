/*
 * Lazily builds one shared Retrofit client with a single endpoint. The endpoint posts a multipart
 * list of parts to "feedback" and decodes the reply with Gson into a plain Object.
 */
package com.cydelor.storyart.setting.feedback.api;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class FeedbackApi {
    private static FeedbackService service;
    public static FeedbackService getService() {
        synchronized (FeedbackApi.class) {
            if (service == null) {
                synchronized (FeedbackApi.class) {
                    // The host comes from the "feedback_host" system property, with a built-in
                    // default when it is unset. The appended slash makes the relative path
                    // "feedback" resolve under that host, and Retrofit rejects base URLs that lack
                    // a trailing slash.
                    service = new Retrofit.Builder()
                            .baseUrl(System.getProperty("feedback_host", "https://feedback.example") + "/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(FeedbackService.class);
                }
            }
        }
        return service;
    }
    public interface FeedbackService {
        @Multipart
        @POST("feedback")
        Call<Object> uploadFeedback(@Part List<MultipartBody.Part> files);
    }

}
