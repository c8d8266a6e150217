package com.cydelor.storyart.resource.Service;

import com.cydelor.storyart.bean.TemplateBean;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The resource server's calls, relative to ApiManager's host.
 */
public interface ApiService {

    /** Streams a package from a full URL. */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    /** The template list of the given resource types ("7,9,12"). */
    @GET("storyart/ncrnau/res/getResourceList")
    Call<TemplateBean> requestCategoryTemps(@Query("rt") String resourceType, @QueryMap Map<String, String> params);
}
