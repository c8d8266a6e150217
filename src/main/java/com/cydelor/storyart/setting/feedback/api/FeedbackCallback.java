/*
 * Logs the outcome of an asynchronous feedback upload without acting on it. A server reply logs
 * its success flag, message and HTTP code, and a failed request logs its error message. Exceptions
 * thrown while logging are printed and swallowed.
 */
package com.cydelor.storyart.setting.feedback.api;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class FeedbackCallback implements Callback<Object> {

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        try {
            // The flag is true only for 2xx codes, so a server error is still reported here rather
            // than in onFailure.
            Log.v("FeedbackServer", "onResponse" + response.isSuccessful());
            Log.v("FeedbackServer", "onResponse" + response.message());
            Log.v("FeedbackServer", "onResponse" + response.code());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        try {
            Log.v("FeedbackServer", "onFailure" + t.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
