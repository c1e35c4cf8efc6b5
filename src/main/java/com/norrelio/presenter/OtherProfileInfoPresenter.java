/*
 * Loads another account's profile data and passes it to a ProfileUserInfoInterface. The
 * constructor sets the API key, version and own account id. It defaults other_account_id to that
 * same id and fixes pagination at start 0 and offset 5. start replaces other_account_id and
 * enqueues the call. onResponse uses the body, or parses the error body with Gson into the same
 * type. Any object it gets is forwarded through the success callback, and only transport failures
 * reach the failure callback.
 */
package com.norrelio.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.R;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.model.profile_user_info.ProfileUserBase;
import com.norrelio.view.ProfileUserInfoInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherProfileInfoPresenter implements Callback<ProfileUserBase> {
    private static final String TAG = OtherProfileInfoPresenter.class.getSimpleName();

    private Context context;
    private Map<String, String> stringMap;
    private Map<String, Integer> integerMap;
    private Call<ProfileUserBase> mApiCall;
    private String mEncryptedId;
    private ApiService mApiService;
    private ProfileUserInfoInterface mProfileUserInfoInterface;

    public OtherProfileInfoPresenter(Context context, ProfileUserInfoInterface userInfoInterface) {
        this.context = context;
        mApiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
        mProfileUserInfoInterface = userInfoInterface;
        stringMap = new HashMap<>();
        integerMap = new HashMap<>();
        stringMap.put("api_key", NorrelioApplication.apiKey);
        stringMap.put("version", "1.0");
        stringMap.put("account_id", NorrelioApplication.encryptedAccountId);
        // A default, so the key is present before start. start overwrites it with the requested
        // id.
        stringMap.put("other_account_id", NorrelioApplication.encryptedAccountId);
        // Pagination is fixed at start 0 with offset 5, and nothing here changes it.
        integerMap.put("pagination_start", 0);
        integerMap.put("pagination_offset", 5);
    }

    public void start(String encryptedId) {
        mEncryptedId = encryptedId;
        stringMap.put("other_account_id", mEncryptedId);
        mApiCall = mApiService.getProfileUserData(stringMap, integerMap);
        mApiCall.enqueue(this);

    }

    @Override
    public void onResponse(Call<ProfileUserBase> call, Response<ProfileUserBase> response) {
        Log.d(TAG, "onResponse");
        Log.d(TAG, "onResponse=" + response.raw().toString());
        JSONObject profileErrorEventJson= new JSONObject();
        ProfileUserBase profileUserBase = response.body();
        if (profileUserBase == null) {
            try {
                // Non-2xx replies leave body() null. The server's error payload is parsed as a
                // ProfileUserBase, so it still reaches the view.
                String errorBody = response.errorBody().string();
                profileUserBase = new Gson().fromJson(errorBody, ProfileUserBase.class);
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    profileErrorEventJson.put("reason", context.getString(R.string.body_is_null));
                    if (SharedData.IS_LIVE) {
                        NorrelioApplication.getInstance().trackEvent(context.getString(R.string.body_is_null), "", "", profileErrorEventJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            // A non-200 status inside meta is noted but does not stop delivery below.
            if (profileUserBase.getMeta().getStatus() != 200L) {
                try {
                    profileErrorEventJson.put("msg", profileUserBase.getMeta().getMsg());
                    profileErrorEventJson.put("error_code", profileUserBase.getMeta().getStatus());
                    if (SharedData.IS_LIVE) {
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Called whenever an object was obtained, including one parsed from an error reply or
        // carrying a non-200 meta status.
        if (mProfileUserInfoInterface != null && profileUserBase != null) {
            mProfileUserInfoInterface.onProfileUserInfoInterfaceAPISuccess(profileUserBase.getData());
        }
    }

    @Override
    public void onFailure(Call<ProfileUserBase> call, Throwable t) {
        // Reached only on network or conversion failures, with a generic message.
        if (mProfileUserInfoInterface != null) {
            mProfileUserInfoInterface.onProfileUserInfoInterfaceAPIFailure(context.getString(R.string.oops_something_went_wrong));
        }
    }

    public void loadFromDB() {
    }
}
