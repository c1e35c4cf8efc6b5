/*
 * Sends a checkEmail request for a given address and passes the outcome to a CheckEmailInterface.
 * The constructor fixes the request name and version in a map, and start adds the address and
 * enqueues the call. A 200 hands the whole Response to the interface. Any other code is logged and
 * re-sent by cloning the call, up to three times unless it is a 401, before a generic failure
 * message is reported. Transport failures are reported at once, with no retry.
 */
package com.norrelio.presenter;

import android.content.Context;

import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.R;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.model.registration.CheckMailPojo;
import com.norrelio.util.CommonUtils;
import com.norrelio.view.CheckEmailInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CheckEmailPresenter implements Callback<CheckMailPojo> {


    private static final String TAG = CheckEmailPresenter.class.getSimpleName();

    private Map<String, String> stringMap;
    private Call<CheckMailPojo> callback;
    private Context mContext;
    private CheckEmailInterface mCheckEmailInterface;
    private ApiService mApiService;
    /**
     * Never reset, so the three retries are shared across every start call made on the same
     * instance.
     */
    private int retryCount = 0;

    public CheckEmailPresenter(Context context, CheckEmailInterface checkEmailInterface) {
        mContext = context;
        mCheckEmailInterface = checkEmailInterface;
        stringMap = new HashMap<>();
        mApiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);

        stringMap.put("request", "checkEmail");
        stringMap.put("version", "2.2");

    }

    public void start(String email) {

        // Overwrites the previous address, so the map always carries only the latest email.
        stringMap.put("Current_Email", email);
        callback = mApiService.getCheckEmail(stringMap);
        callback.enqueue(this);
        Timber.d(callback.request().toString());

    }

    @Override
    public void onResponse(Call<CheckMailPojo> call, Response<CheckMailPojo> response) {
        Timber.d("onResponse");
        Timber.d("onResponse=%s", response.raw().toString());

        Timber.d("onResponse=%s", response.raw().toString());

        if (response.code() == 200) {
            mCheckEmailInterface.onCheckEmailAPISuccess(response);
        } else {
            try {
                if (response.code() == 401) {
                    CommonUtils.showLogout(mContext);
                }
                // Reading errorBody() as a string consumes it. An IOException from that read is
                // only printed and does not stop the retry decision.
                CommonUtils.logCustomEventForAPI(CheckEmailPresenter.class.getSimpleName(), response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Post-increment: the first non-200 reply compares 0<3 and retries, and so do the
            // second and third. The fourth compares 3<3 and reports failure, so there are at most
            // four attempts. For a 401 the count is not touched, thanks to short-circuit
            // evaluation.
            if (response.code() != 401 && retryCount++ < 3) {
                // retry the call
                Call<CheckMailPojo> clonedCall = callback.clone();
                clonedCall.enqueue(this);
            } else {
                mCheckEmailInterface.onCheckEmailAPIFailure(mContext.getResources().getString(R.string.oops_something_went_wrong));
            }

        }


    }

    @Override
    public void onFailure(Call<CheckMailPojo> call, Throwable t) {
        Timber.d(t.toString());
        Timber.d("Failure Block=%s", call.request().toString());
        // No retry happens here, unlike a non-200 reply.
        mCheckEmailInterface.onCheckEmailAPIFailure(mContext.getResources().getString(R.string.oops_something_went_wrong));

        CommonUtils.logCustomEventForAPI(CheckEmailPresenter.class.getSimpleName(), t.getLocalizedMessage());
    }


}
