/*
 * Sends a batch of account ids to follow in one request and reports the result to a
 * FollowAllInterface. The constructor fills the string parameters (account id, API key, version).
 * start stores the JSON array under "to_be_followed_ids" and enqueues the call with both maps.
 * Only an HTTP 200 counts as success, and it is reported with the constant true without reading
 * the body. Every other reply, and any transport failure, reports the same generic "oops" message.
 */
package com.norrelio.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.R;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.util.CommonUtils;
import com.norrelio.view.FollowAllInterface;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FollowAllPresenter implements Callback<JsonElement> {

    private static final String TAG = FollowAllPresenter.class.getSimpleName();
    private Map<String, String> stringMap;
    private Map<String, Integer> integerMap;
    private Map<String, JsonArray> jsonArrayMap;
    private Call<JsonElement> callback;
    private Context mContext;
    private FollowAllInterface mFollowAllInterface;
    private ApiService mApiService;
    /**
     * Holds the array from the latest start call.
     */
    private JsonArray mJSONArray;

    public FollowAllPresenter(Context context, FollowAllInterface followAllInterface) {
        mContext = context;
        mFollowAllInterface = followAllInterface;
        mApiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);

        stringMap = new HashMap<String, String>();
        integerMap = new HashMap<String, Integer>();
        jsonArrayMap = new HashMap<String, JsonArray>();

        stringMap.put("account_id", NorrelioApplication.encryptedAccountId);
        stringMap.put("api_key", NorrelioApplication.apiKey);
        stringMap.put("version", "1.0");
    }

    public void start(JsonArray followingIds) {
        mJSONArray = followingIds;
        // put replaces any earlier list, so each request carries only the ids passed to this start
        // call.
        jsonArrayMap.put("to_be_followed_ids", mJSONArray);
        callback = mApiService.followAll(stringMap, jsonArrayMap);
        callback.enqueue(this);
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse");
            Timber.d("onResponse PTF URL=%s", response.raw().toString());
        }

        // Exact match on 200: a 201 or 204 reply also goes to the failure branch, even though
        // Retrofit counts those as successful.
        if (response.raw().code() == 200) {
            mFollowAllInterface.onFollowAllAPISuccess(true);
        } else {
            // A 401 opens the logout prompt, and the failure below is still reported.
            if (response.code() == 401) {
                CommonUtils.showLogout(mContext);
            }
            CommonUtils.logCustomEventForAPI(FollowAllPresenter.class.getSimpleName(), response.errorBody().toString());
            if (SharedData.DEBUG) {
                Timber.e("Failed code=%s", response.raw().code());
            }
            // Any non-200 answer is reported once to the interface and is not re-sent.
            if (mFollowAllInterface != null) {
                mFollowAllInterface.onFollowAllAPIFailure(mContext.getResources().getString(R.string.oops_something_went_wrong));
            }

        }

    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        if (mFollowAllInterface != null) {
            mFollowAllInterface.onFollowAllAPIFailure(mContext.getResources().getString(R.string.oops_something_went_wrong));
        }

        // Logged after the interface has been told about the failure.
        CommonUtils.logCustomEventForAPI(FollowAllPresenter.class.getSimpleName(), t.getLocalizedMessage());
    }

}
