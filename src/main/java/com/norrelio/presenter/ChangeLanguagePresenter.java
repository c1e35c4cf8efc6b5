/*
 * Sends a language-change request to the server through Retrofit and reports the result to a
 * LanguageResponseListener. The constructor fills a shared parameter map with version, API key and
 * account id, and changeLanguage adds the chosen language id before enqueuing the call with this
 * object as its callback. A reply counts as success only when the body's message matches the
 * expected text. The listener then receives the language mapped back from the id that was sent.
 * Null bodies, other messages and transport errors go through the common failure routine, and a
 * 401 also opens the logout prompt.
 */
package com.norrelio.presenter;

import android.content.Context;

import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.model.changelanguage.ChangeLanguageResponse;
import com.norrelio.util.CommonUtils;
import com.norrelio.view.LanguageResponseListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ChangeLanguagePresenter implements Callback<ChangeLanguageResponse> {

    private static final String TAG = ChangeLanguagePresenter.class.getSimpleName();
    /**
     * Static, so every presenter instance shares one service proxy, created when the class is
     * first loaded.
     */
    private final static ApiService apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
    private Call<ChangeLanguageResponse> call;
    /**
     * Kept between calls. Each changeLanguage call overwrites language_id, so the map always holds
     * the id of the latest request.
     */
    private Map<String, String> params;
    private int retryCount;
    private Context context;
    private LanguageResponseListener listener;
    private static final String LANGUAGE_CHANGED_SUCCESSFULLY = "updated successfully";

    public ChangeLanguagePresenter(Context context, LanguageResponseListener listener) {
        this.context = context;
        this.listener = listener;
        params = new HashMap<>();
        params.put("version", "1.0");
        params.put("api_key", NorrelioApplication.apiKey);
        params.put("account_id", NorrelioApplication.encryptedAccountId);
    }

    public void changeLanguage(String language) {
        params.put("language_id", CommonUtils.getLanguageId(language));
        call = apiService.changeLanguage(params);
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<ChangeLanguageResponse> call, Response<ChangeLanguageResponse> response) {
        // Retrofit leaves body() null for non-2xx replies, so this branch also covers HTTP errors.
        // Only a 401 among them triggers logout.
        if (response == null || response.body() == null) {
            if (response != null && response.code() == 401) {
                CommonUtils.showLogout(context);
            }
            languageChangeFailed("Response is null");
            return;
        }

        String msg = response.body().getData().getMsg();
        // Success is decided by the message text alone, ignoring letter case, not by the HTTP
        // status.
        if (msg.equalsIgnoreCase(LANGUAGE_CHANGED_SUCCESSFULLY)) {

            // language changed successfully
            if (listener != null) {
                // The language reported comes from params, not from the reply. If changeLanguage
                // ran again before this reply arrived, the listener gets the later language.
                String languageId = params.get("language_id");
                listener.onLanguageChangeSuccess(CommonUtils.getLanguageFromId(languageId));
            }

        } else {
            if (response.code() == 401) {
                CommonUtils.showLogout(context);
            }
            languageChangeFailed(msg);
            if (listener != null) {
                listener.onLanguageChangeFailed();
            }
        }
    }

    @Override
    public void onFailure(Call<ChangeLanguageResponse> call, Throwable t) {
        // Covers network and conversion errors. Only the throwable's message is passed on for
        // logging.
        languageChangeFailed(t.getMessage());
    }

    /**
     * Common failure routine: a debug log, an analytics event in live builds, a custom API event
     * carrying the error text, then the listener notification.
     */
    private void languageChangeFailed(String errorBody) {
        if (SharedData.DEBUG) {
            Timber.d("******** Logout API Failure *******");
        }
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent("language_change", "", "", null);
        }
        CommonUtils.logCustomEventForAPI(UpdateUserNamePresenter.class.getSimpleName(), errorBody);
        if (listener != null) {
            listener.onLanguageChangeFailed();
        }
    }

}
