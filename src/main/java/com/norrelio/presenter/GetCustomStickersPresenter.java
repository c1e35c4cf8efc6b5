/*
 * Fetches custom sticker groups for the current account, language and stored location, flattens
 * them into one list of strings, caches that list as JSON in shared preferences, and hands it to a
 * CustomStickerPresenterInterface. The constructor snapshots the language id and the latitude and
 * longitude. start enqueues the request with an anonymous callback. When the body or its data is
 * null, the cached list is left as it was and the interface is not called. Transport failures
 * report the throwable's localized message.
 */
package com.norrelio.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.locale.LocaleManager;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.model.customstickers.CustomStickers;
import com.norrelio.model.customstickers.CustomStickersResponse;
import com.norrelio.util.CommonUtils;
import com.norrelio.view.CustomStickerPresenterInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCustomStickersPresenter {
    private static final String TAG = GetCustomStickersPresenter.class.getSimpleName();
    private Context context;
    private Map<String, String> stringMap;
    private Map<String, Double> doubleMap;
    /**
     * Created once per presenter, when the instance is built.
     */
    ApiService apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
    Call<CustomStickersResponse> call = null;
    private CustomStickerPresenterInterface customStickerPresenterInterface;

    public GetCustomStickersPresenter(Context context, CustomStickerPresenterInterface customStickersPresenterInterface) {
        this.context = context;
        customStickerPresenterInterface = customStickersPresenterInterface;
        stringMap = new HashMap<>();
        doubleMap = new HashMap<>();
        // Read once, at construction. A language switch afterwards is not sent unless a new
        // presenter is made.
        String languageId = CommonUtils.getLanguageId(LocaleManager.getLanguage());
        stringMap.put("version", "1.0");
        stringMap.put("api_key", NorrelioApplication.apiKey);
        stringMap.put("language_id", languageId);
        stringMap.put("account_id", NorrelioApplication.encryptedAccountId);
        // The coordinates are also fixed at construction, so start always sends the location
        // stored at that moment.
        doubleMap.put("latitude", SharedPreferenceManager.getInstance().getLatitude());
        doubleMap.put("longitude", SharedPreferenceManager.getInstance().getLongitude());
    }

    public void start() {
        call = apiService.getCustomStickers(stringMap, doubleMap);
        call.enqueue(new Callback<CustomStickersResponse>() {
            @Override
            public void onResponse(Call<CustomStickersResponse> call, Response<CustomStickersResponse> response) {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "onResponse");
                    Log.d(TAG, response.raw().toString());
                }
                // Retrofit passes a null body for non-2xx replies. In that case neither the cache
                // nor the interface is touched.
                if (response != null && response.body() != null) {

                    List<CustomStickers> customStickersDataList = response.body().getData();

                    if (customStickersDataList != null) {
                        // The old cache is cleared only once fresh data is at hand, then replaced
                        // by the new JSON below.
                        SharedPreferenceManager.getInstance().clearCustomStickersList();
                        ArrayList<String> customsStickersData = new ArrayList<>();

                        // An empty string always sits at index 0. Groups ["a","b"] and ["c"] give
                        // ["","a","b","c"], so the size is the total number of stickers plus one.
                        customsStickersData.add(0, "");
                        for (int index = 0; index < customStickersDataList.size(); index++) {
                            customsStickersData.addAll(customStickersDataList.get(index).getCustomStickersList());
                        }
                        // Gson turns the list into a JSON array string, which is what the
                        // preference stores.
                        String stickersList = new Gson().toJson(customsStickersData);

                        SharedPreferenceManager.getInstance().setCustomStickersList(stickersList);

                        if (customStickerPresenterInterface != null) {
                            customStickerPresenterInterface.onCustomStickerPresenterAPISuccess(customsStickersData);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CustomStickersResponse> call, Throwable t) {
                Log.d(TAG, "onFailure");

                if (customStickerPresenterInterface != null) {
                    // getLocalizedMessage can return null, so the interface may receive null.
                    customStickerPresenterInterface.onCustomStickerPresenterAPIFailure(t.getLocalizedMessage());
                }
            }
        });
    }
}
