/*
 * Holds one shared instance that posts a chat notification through the API's send call. The call
 * passes the server key and content type as its extra arguments. It is queued asynchronously, so
 * sendNotification returns at once, and the reply is only logged.
 */
package com.norrelio.util;

import com.google.gson.JsonElement;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.constants.ChatConstant;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.model.chat.PostNotification;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Sends chat pushes through the FCM send call. The reply is only logged.
 */
public class SendNotification {
    private static SendNotification instance;

    private SendNotification() {
    }

    /**
     * Created on first use; later calls return the same object.
     */
    public static SendNotification getInstance() {
        if (instance == null) {
            instance = new SendNotification();
        }
        return instance;
    }

    public void sendNotification(PostNotification postNotification) {
        // A new service proxy is built on every send.
        ApiService apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
        apiService.sendNotification(postNotification, ChatConstant.FIREBASE_SERVER_KEY, ChatConstant.CONTENT_TYPE)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Runs for any HTTP reply, including error codes, in which case the body
                        // is null.
                        Timber.d("notification sent: %d %s", response.code(), response.body());
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Runs when no reply is received, for example on a network error.
                        Timber.d("notification failed: %s", t.getMessage());
                    }
                });
    }
}
