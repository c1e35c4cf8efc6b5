/*
 * Completes sign-up after a Facebook or Google login, in a dialog pinned to the bottom of the
 * screen. onCreate fills the profile fields (name, email, gender, birthday, photo) from the
 * fragment arguments. onCreateView then uses the email found there to choose between a prefilled
 * and an editable email field. Tapping Next checks the email and password, then either checks the
 * email with CheckEmailPresenter (Facebook path) or calls registrationApi directly (Google path);
 * one shared callback handles the registration response, stores the session and opens
 * FollowSuggestionsActivity. The mobile number, one-time code and countdown steps share the timer
 * field and the click flags in SharedData.
 */
package com.norrelio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.R;
import com.norrelio.activity.FollowSuggestionsActivity;
import com.norrelio.adapter.CountryDetailsAdapter;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.database.entity.LoginUserEntity;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.enums.PersonType;
import com.norrelio.listener.FacebookReboundListener;
import com.norrelio.locale.LocaleManager;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.model.login.LoginModel;
import com.norrelio.model.registration.CheckFbIDPojo;
import com.norrelio.model.registration.CheckMailPojo;
import com.norrelio.model.registration.CountryNameWithPrefixCode;
import com.norrelio.model.registration.Registration;
import com.norrelio.model.registration.SendOtpMetaData;
import com.norrelio.model.registration.VerifyMobileNumberMetaData;
import com.norrelio.presenter.CheckEmailPresenter;
import com.norrelio.presenter.GlobalIpPresenter;
import com.norrelio.util.CommonUtils;
import com.norrelio.util.JSONUtils;
import com.norrelio.util.LocationUtils;
import com.norrelio.util.NorrelioAnalyticsTracker;
import com.norrelio.view.CheckEmailInterface;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SignUpWithFaceBookDialogFragment
        extends DialogFragment implements CheckEmailInterface {
    private String TAG = SignUpWithFaceBookDialogFragment.class.getSimpleName();
    /**
     * Progress animations for the three step panels: almostThere runs while Next is processed,
     * nearing_finish while a code is requested, and lastStep while the code is verified.
     * initialize() starts all three playing, and the code swaps them with their step's button.
     */
    private LottieAnimationView almostThereLayoutProgressBar;
    private LottieAnimationView nearing_finish_layoutProgressBar;
    private LottieAnimationView lastStepLayoutProgressBar;
    private RelativeLayout almostThereLayout, nearing_finish_layout, lastStepLayout;
    /**
     * fetchedEmailId and emailidEditText are alternatives: onCreateView shows exactly one of them.
     * pin1 to pin4 are single-character boxes that verifyOtp joins into the code.
     */
    private EditText fetchedEmailId, emailidEditText, setPassword, pin1, pin2, pin3, pin4;
    private TextView tvCountryCode;
    private Button btn_next, btn_confirmMobileNumber;
    private EditText mobilenumberEditText;
    private Button btn_send_otp;
    private TextView callMeInstead;
    private TextView textview_timer;
    private TextView sendSmSAgain;
    private int screenWidth, screenHeight;
    /**
     * Parsed Facebook Graph profile. parseFacebookData reads it, and registrationApi sends the
     * whole object under the key "fbdata" on the Facebook path.
     */
    private JSONObject graphFacebookResponse;
    private JSONObject googleJsonResponse;
    private ApiService apiService;
    private String fbId;
    /**
     * Profile values sent by registrationApi. The empty defaults are what gets sent when the
     * Facebook data has no such key: gender stays "" unless the response has "gender", and dob
     * stays "" unless it has "birthday".
     */
    private String gender = "";
    private String firstName = "";
    private String lastName = "";
    private ImageView close_pop_up;
    private JSONObject pictureUrl = null;
    private JSONObject data = null;
    /**
     * Stays null when the Facebook picture is a silhouette or missing. registrationApi sends the
     * URL, width and height only when this is non-null and non-empty.
     */
    private String img_url = null;
    private String email = null;
    private String dob = "";
    private boolean is_silhouette = false;
    private int width = 0, height = 0;
    private String[] permissions = {"SMS"};
    private TextView almostHereTextView, mobileNumberTextView, confirmMobileNumberTextView;
    private RelativeLayout signUpParentLayout;
    /**
     * Birthday split on "/", read by registrationApi as month, day, year. Null when the Facebook
     * data has no birthday.
     */
    private String[] dobList = null;
    /**
     * Holds the countdown started most recently. Each start creates a new CounterClass and stores
     * it here, and registrationApi cancels whichever one is current.
     */
    private CounterClass timer;
    /**
     * Shared by registerUser and registerUserForGoogle. A body with "error": true shows the
     * server's "msg" and brings back the Next button. Any other body is parsed as a LoginModel,
     * stored, and leads to the follow-suggestions screen.
     */
    Callback<JsonElement> jsonObjectCallback = new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            JsonElement jsonElement = response.body();
            Timber.d("onResponse");
            if (response.raw() != null) {
                Timber.d(response.raw().toString());
            }
            // Retrofit gives a null body for non-2xx responses, so these responses go to the else
            // branch below, not to the JSON parsing.
            if (jsonElement != null) {
                Timber.d(jsonElement.toString());
            }
            if (jsonElement != null) {
                try {
                    JSONObject json = new JSONObject(jsonElement.toString());
                    // has() is checked first because getBoolean throws when the key is missing.
                    // Without the check, a success body with no "error" key would land in the
                    // catch block instead of the login branch.
                    if (json.has("error") && json.getBoolean("error")) {
                        Registration reg = new Registration();
                        reg.setError(true);
                        String message = json.getString("msg");
                        Timber.d("registration_message==%s", message);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        btn_next.setVisibility(View.VISIBLE);
                        almostThereLayoutProgressBar.setVisibility(View.GONE);
                        CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), message);
                    } else {
                        Gson gson = new Gson();
                        LoginModel loginmodel = gson.fromJson(jsonElement.toString(), LoginModel.class);
                        // Puts the api key and encrypted account id into static fields first, so
                        // they are set before the asynchronous database save and the preference
                        // write that follow.
                        NorrelioApplication.apiKey = loginmodel.getMsg().getApiKey();
                        NorrelioApplication.encryptedAccountId = loginmodel.getMsg().getEncryptedAccountId();
                        // Runs on an I/O thread and returns at once. The navigation below does not
                        // wait for the database insert to finish.
                        saveLoginDetails(loginmodel);
                        SharedPreferenceManager.getInstance().saveLoginDetails(
                                loginmodel.getMsg().getSessionId(), loginmodel.getMsg().getAccountId(),
                                loginmodel.getMsg().getName(), loginmodel.getMsg().getFirstName(),
                                loginmodel.getMsg().getLastName(), loginmodel.getMsg().getProfilePhotoUrl(),
                                loginmodel.getMsg().getEncryptedAccountId(), loginmodel.getMsg().getEndpointArn(),
                                loginmodel.getMsg().getApiKey(), loginmodel.getMsg().getTotalConnections(),
                                loginmodel.getMsg().getTotalSubclub());
                        // The login flag is set to true and the forced-login flag is cleared only
                        // after the preference write above has run.
                        SharedPreferenceManager.getInstance().setLoginStatus(true);
                        SharedPreferenceManager.getInstance().setIsForceLogin(false);
                        String compSubclubId = null;
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("email_id", loginmodel.getMsg().getEmailId());
                        NorrelioAnalyticsTracker.INSTANCE.trackEvent("Registration Success", properties);
                        Timber.d("%s", compSubclubId);
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), FollowSuggestionsActivity.class);
                            // CLEAR_TASK together with NEW_TASK starts FollowSuggestionsActivity
                            // as the root of a fresh task and drops the activities behind it. The
                            // finish() call ends the host activity explicitly.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                } catch (final Exception e) {
                    Timber.d("JSON parsing error occurred while parsing Registration response: " + e.getLocalizedMessage());
                    CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), e.getLocalizedMessage());
                }
            } else {
                btn_next.setVisibility(View.VISIBLE);
                almostThereLayoutProgressBar.setVisibility(View.GONE);
                CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), "Response is null");
            }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable throwable) {
            btn_next.setVisibility(View.VISIBLE);
            almostThereLayoutProgressBar.setVisibility(View.GONE);
            try {
                if (SharedData.DEBUG) {
                    Timber.d("url==%s", throwable.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getActivity() != null) {
                if (throwable != null && throwable.getLocalizedMessage() != null) {
                    Toast.makeText(getActivity(), throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
                Toast.makeText(getActivity(), getString(R.string.oops_something_went_wrong), Toast.LENGTH_LONG).show();
            }
            CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), throwable.getLocalizedMessage());
        }
    };
    /**
     * Recomputed on every Next tap from the current field contents, so their values from an
     * earlier tap do not carry over.
     */
    private boolean isValidPassword = false;
    private boolean isValidEmailId = false;
    private CheckEmailPresenter mCheckEmailPresenter;
    /**
     * Filled by the geocoder task on a background thread. registrationApi later replaces it with
     * LocationUtils.cityname before sending.
     */
    private String city_name = "";
    /**
     * Country name from the geocoder or its fallback. showGpsLocation matches it against the
     * country list.
     */
    private String gps_Country_Name;
    private String androidId;
    private ArrayList<CountryNameWithPrefixCode> country_name_prefix_code_ArrayList = null;
    private CountryDetailsAdapter countryAdapter;
    /**
     * onCreate adds the SMS_RECEIVED action to this filter and gives it priority 1000.
     */
    private IntentFilter intentFilter = new IntentFilter();
    private ImageView passwordImageView;
    /**
     * Starts true, so the first tap on the eye icon switches the password field to plain text and
     * shows the open-eye icon. The next tap switches it back to password input.
     */
    private boolean isPasswordVisible = true;
    /**
     * Read from the "is_for_google_signup" argument. It chooses between the Google and Facebook
     * paths in onCreate, onClickOnButtonNext and registrationApi.
     */
    private boolean isForGoogleSignUp = false;

    /**
     * Facebook entry point. The Graph JSON string goes under "facebook_data".
     * "is_for_google_signup" is never set here, so getBoolean in onCreate returns false and the
     * Facebook path is taken.
     */
    public static SignUpWithFaceBookDialogFragment newInstance(String fbData) {
        SignUpWithFaceBookDialogFragment signUpWithFaceBook = new SignUpWithFaceBookDialogFragment();
        Bundle args = new Bundle();
        args.putString("facebook_data", fbData);
        signUpWithFaceBook.setArguments(args);
        return signUpWithFaceBook;
    }

    /**
     * Google entry point. The caller's bundle must set "is_for_google_signup" to true and can
     * supply "google_mail_id", "first_name", "last_name" and "profile_photo", which onCreate
     * reads.
     */
    public static SignUpWithFaceBookDialogFragment newInstance(Bundle bundle) {
        SignUpWithFaceBookDialogFragment signUpWithFaceBook = new SignUpWithFaceBookDialogFragment();
        signUpWithFaceBook.setArguments(bundle);
        return signUpWithFaceBook;
    }

    private void saveLoginDetails(LoginModel loginModel) {
        // map runs doInBackground on the io scheduler, and the result or error is delivered on the
        // main thread. The subscription is not stored, so it is not disposed when the fragment
        // goes away.
        Observable.just(loginModel)
                .map(this::doInBackground)                 //runs on I/O thread
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //observed on UI thread.
                .subscribe(this::onPostExecute, this::handleError, this::onComplete);
    }

    /**
     * Inserts the login record first, then sets NorrelioApplication.loginUser and stores it as the
     * MYSELF person. Must run off the main thread.
     */
    public LoginUserEntity doInBackground(LoginModel loginModel) {
        // Only the encrypted account id, api key, session id and temp-password flag come from the
        // response. The four middle fields are passed as null.
        LoginUserEntity loginUserEntity = new LoginUserEntity(loginModel.getMsg().getEncryptedAccountId(),
                loginModel.getMsg().getApiKey(), loginModel.getMsg().getSessionId(),
                null, null, null, null, loginModel.getMsg().isTempPass());
        NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao().insert(loginUserEntity);
        // The signed-in user, typed MYSELF. The static field is set before the insert, so it holds
        // the person even if the insert below throws. Values the login response does not carry are
        // passed as 0, "", false or null.
        NorrelioApplication.loginUser = new PersonEntity(loginModel.getMsg().getEncryptedAccountId(),
                loginModel.getMsg().getName(), loginModel.getMsg().getProfilePhotoUrl(), "",
                PersonType.MYSELF.getValue(), null, 0, loginModel.getMsg().getLoginTime(),
                loginModel.getMsg().getFirstName(), loginModel.getMsg().getLastName(), loginModel.getMsg().getCountryCode(),
                loginModel.getMsg().getMobileNo(), loginModel.getMsg().getEmailId(), loginModel.getMsg().getUserName(), 0, 0,
                0, 0, null, 0, "", false,
                0, 0, 0, null, null);
        NorrelioAppDatabaseManager.INSTANCE.getDb().personDao().insert(NorrelioApplication.loginUser);
        return loginUserEntity;
    }

    //runs on UI thread
    public void onPostExecute(LoginUserEntity loginUserEntity) {
        Timber.d("login credentials saved successfully.");
    }

    public void onComplete() {
        Timber.d("login credentials saved Completed.");
    }

    /**
     * A failed insert is only logged. Navigation and the preference data are unaffected, because
     * they happen in the response callback, not in this chain.
     */
    public void handleError(Throwable error) {
        Timber.e("Error occurred while saving credentials .");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Google path: takes the name, email and photo from the arguments and uses a fixed 100
            // x 100 size for the photo. Facebook path: builds graphFacebookResponse and hands it
            // to parseFacebookData.
            isForGoogleSignUp = getArguments().getBoolean("is_for_google_signup");
            if (!isForGoogleSignUp) {
                String facebookDataString = getArguments().getString("facebook_data");
                Timber.d(facebookDataString);
                // Throws JSONException on a malformed string. That skips parseFacebookData, so
                // every profile field keeps its default.
                graphFacebookResponse = new JSONObject(facebookDataString);
                parseFacebookData();
            } else {
                String googleLoginData = getArguments().getString("google_json_data");
                googleJsonResponse = new JSONObject();
                email = getArguments().getString("google_mail_id");
                firstName = getArguments().getString("first_name");
                lastName = getArguments().getString("last_name");
                img_url = getArguments().getString("profile_photo");
                width = 100;
                height = 100;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Priority 1000 sets this filter's rank among receivers of the same ordered broadcast.
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(1000);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        showGpsAlert();
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        int half_of_height = screenHeight / 2;
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog mBottomSheetDialog = new Dialog(getActivity());
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(layout);
        // This background is replaced a few lines below by a transparent inset drawable, so the
        // dialog window itself draws nothing behind the layout.
        mBottomSheetDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners));
        mBottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 0, 0, 0, 0);
        mBottomSheetDialog.getWindow().setBackgroundDrawable(inset);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        return mBottomSheetDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // "null", " " and "" count as missing as well as a real null. The value is later sent as
        // ip_address in registrationApi, so it is requested here, before the user reaches the
        // registration step.
        if (SharedData.GLOBAL_IP == null || SharedData.GLOBAL_IP.equalsIgnoreCase("null")
                || SharedData.GLOBAL_IP.equalsIgnoreCase(" ")
                || SharedData.GLOBAL_IP.equalsIgnoreCase("")) {
            GlobalIpPresenter globalIpPresenter = new GlobalIpPresenter(null);
            globalIpPresenter.start("https://api.backend.example" + SharedData.GET_GLOBAL_IP);
        }
    }

    /**
     * Runs on the main thread from the geocoder task's onPostExecute. It reads
     * country_name_prefix_code_ArrayList, which onCreateView fills, so it expects the view to have
     * been created by then.
     */
    public void showGpsLocation() {
        // Entries are checked in list order. The first entry whose name matches either the
        // detected country or NorrelioApplication.mDefLocale wins, so a locale match earlier in the
        // list beats the GPS country. If nothing matches, the code text is left as it was.
        for (int i = 0; i < country_name_prefix_code_ArrayList.size(); i++) {
            CountryNameWithPrefixCode countryName = country_name_prefix_code_ArrayList.get(i);
            if (countryName.getName().equalsIgnoreCase(gps_Country_Name)) {
                // Adds the "+" here. The country picker dialog copies the row's prefix text as it
                // is.
                tvCountryCode.setText("+" + countryName.getPrefix_code());
                break;
            } else if (countryName.getName().equalsIgnoreCase(NorrelioApplication.mDefLocale)) {
                tvCountryCode.setText("+" + countryName.getPrefix_code());
                break;
            }
        }
    }

    public void showGpsAlert() {
        // Skips the lookup when the host activity is closing. Without a network the user only sees
        // a toast, and tvCountryCode keeps the text it was inflated with.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (!CommonUtils.isNetworkIsConnected(getActivity()))
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        else {
            getLastKnownLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing the container inflates into the dialog's content. The email choice below depends
        // on onCreate having already set email from the arguments.
        View view = inflater.inflate(R.layout.signup_with_facebook, container);
        initialize(view);
        // Loads the country list once per view and keeps it in the field that showGpsLocation and
        // the country picker's adapter both read.
        country_name_prefix_code_ArrayList = JSONUtils.getCountryDetails(getActivity());
        countryAdapter = new CountryDetailsAdapter(getActivity(), country_name_prefix_code_ArrayList);
        almostThereLayout.setVisibility(View.VISIBLE);
        // When the login data gave an email, the prefilled field is shown and Next checks the
        // stored value. Otherwise Next reads the editable field on each tap.
        if (email != null) {
            fetchedEmailId.setVisibility(View.VISIBLE);
            emailidEditText.setVisibility(View.GONE);
            fetchedEmailId.setText(email);
        } else {
            emailidEditText.setVisibility(View.VISIBLE);
            fetchedEmailId.setVisibility(View.GONE);
        }
        onClickOnButtonNext();
        onClickClosePopUp();
        // Example: first tap → TYPE_CLASS_TEXT with no suggestions, so the password shows as plain
        // text; second tap → the password variation, which masks it again.
        passwordImageView.setOnClickListener(v -> {
            if (isPasswordVisible) {
                passwordImageView.setImageResource(R.drawable.eye_open);
                setPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                isPasswordVisible = false;
            } else {
                passwordImageView.setImageResource(R.drawable.eye_closed);
                setPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                isPasswordVisible = true;
            }
        });
        return view;
    }


    private void onClickClosePopUp() {
        // ACTION_DOWN must return true, or the view gets no ACTION_UP. Down shrinks the icon with
        // the shared spring (end value 0.4); up resets the spring and dismisses the dialog.
        close_pop_up.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(close_pop_up);
                    FacebookReboundListener.INSTANCE.getScaleSpring()
                            .setEndValue(0.4f);
                    return true;
                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    getDialog().dismiss();
                    return true;
                default:
                    return false;
            }
        });

    }

    private void onClickConFirmMobileNumber() {
        btn_confirmMobileNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        FacebookReboundListener.INSTANCE.setViewListenerOnView(btn_confirmMobileNumber);
                        FacebookReboundListener.INSTANCE.getScaleSpring()
                                .setEndValue(0.4f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                        // null tells verifyOtp to build the code from the four PIN boxes, not from
                        // a supplied value.
                        verifyOtp(null);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void onClickOfCallMeInstead() {
        callMeInstead.setOnClickListener(v -> {
            // The static flag blocks repeat taps until the request's callback clears it on success
            // or failure. Because it is static, it is shared with every other user of SharedData.
            if (!SharedData.IS_CALL_ME_CLICKED) {
                SharedData.IS_CALL_ME_CLICKED = true;
                callForOtp();
            }
        });
    }

    private void callForOtp() {
        final Map<String, RequestBody> hashMap = new HashMap<>();
        ApiService apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
        Timber.d("mobile_number==%s", mobilenumberEditText.getText().toString());
        Timber.d("mobile_number trim==%s", mobilenumberEditText.getText().toString().trim());
        // Sends the trimmed number and the country code with all whitespace removed, e.g. "+ 44"
        // becomes "+44". Both are sent as text/plain multipart parts.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"),
                mobilenumberEditText.getText().toString().trim());
        hashMap.put("mobile_number", body);
        String tmp_coytry_code = tvCountryCode.getText().toString().replaceAll("\\s+", "");
        body = RequestBody.create(MediaType.parse("text/plain"), tmp_coytry_code);
        hashMap.put("country_code", body);
        apiService.otpOnCall(hashMap).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Timber.d("onResponse");
                Timber.d("onResponse=%s", response.raw().toString());
                SharedData.IS_CALL_ME_CLICKED = false;
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Timber.e(t);
                SharedData.IS_CALL_ME_CLICKED = false;
                CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), t.getLocalizedMessage());
            }
        });
        // These view changes and the new 60-second timer (ticking each second) happen right after
        // the call is queued, before any response arrives.
        nearing_finish_layoutProgressBar.setVisibility(View.VISIBLE);
        btn_send_otp.setVisibility(View.GONE);
        callMeInstead.setVisibility(View.GONE);
        sendSmSAgain.setVisibility(View.GONE);
        timer = new CounterClass(60000, 1000);
        timer.start();
    }

    private void onClickOfResendOtp() {
        sendSmSAgain.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(sendSmSAgain);
                    FacebookReboundListener.INSTANCE.getScaleSpring()
                            .setEndValue(0.4f);
                    return true;
                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    // The static flag guards against repeat sends until sendOtp's callback clears
                    // it. A new 60-second countdown starts at once, which also hides the resend
                    // and call-me options.
                    if (!SharedData.IS_SEND_SMS_CLICKED) {
                        SharedData.IS_SEND_SMS_CLICKED = true;
                        sendOtp();
                        timer = new CounterClass(60000, 1000);
                        timer.start();
                    }
                    return true;
                default:
                    return false;
            }
        });

    }

    private void initialize(View view) {
        // Every view lookup happens here, so this must run before any listener or callback touches
        // a view. It is called from onCreateView.
        almostThereLayout = (RelativeLayout) view.findViewById(R.id.almost_here_layout);
        almostThereLayoutProgressBar = (LottieAnimationView) view.findViewById(R.id.almost_here_layoutProgressBar);
        nearing_finish_layout = (RelativeLayout) view.findViewById(R.id.nearing_finish_layout);
        nearing_finish_layoutProgressBar = (LottieAnimationView) view.findViewById(R.id.nearing_finish_layoutProgressBar);
        lastStepLayout = (RelativeLayout) view.findViewById(R.id.lastStepLayout);
        lastStepLayoutProgressBar = (LottieAnimationView) view.findViewById(R.id.lastStepLayoutProgressBar);
        fetchedEmailId = (EditText) view.findViewById(R.id.fetched_emailid);
        emailidEditText = (EditText) view.findViewById(R.id.et_emailid);
        tvCountryCode = (TextView) view.findViewById(R.id.tv_country_code);
        sendSmSAgain = (TextView) view.findViewById(R.id.sendSmSAgain);
        callMeInstead = (TextView) view.findViewById(R.id.callMeInstead);
        textview_timer = (TextView) view.findViewById(R.id.tv_timer);
        setPassword = (EditText) view.findViewById(R.id.password);
        mobilenumberEditText = (EditText) view.findViewById(R.id.et_mobilenumber);
        btn_next = (Button) view.findViewById(R.id.btn_nxt);
        btn_send_otp = (Button) view.findViewById(R.id.btn_send_otp);
        btn_confirmMobileNumber = (Button) view.findViewById(R.id.btn_confirm_mobileNumber);
        close_pop_up = (ImageView) view.findViewById(R.id.close_pop_up);
        almostHereTextView = (TextView) view.findViewById(R.id.almost_here);
        mobileNumberTextView = (TextView) view.findViewById(R.id.enter_mobilenumber);
        confirmMobileNumberTextView = (TextView) view.findViewById(R.id.confirm_mobilenumber);
        signUpParentLayout = (RelativeLayout) view.findViewById(R.id.signup_parent_layout);
        passwordImageView = (ImageView) view.findViewById(R.id.password_change_view);
        almostThereLayoutProgressBar.playAnimation();
        nearing_finish_layoutProgressBar.playAnimation();
        lastStepLayoutProgressBar.playAnimation();
        pin1 = (EditText) view.findViewById(R.id.pin1);
        pin1.setFocusable(true);
        pin1.setCursorVisible(true);
        pin1.requestFocus();
        pin2 = (EditText) view.findViewById(R.id.pin2);
        pin3 = (EditText) view.findViewById(R.id.pin3);
        pin4 = (EditText) view.findViewById(R.id.pin4);
        // This field serves registrationApi and checkFBid. sendOtp, callForOtp and verifyOtp each
        // create their own ApiService.
        apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
        // The presenter reports back through CheckEmailInterface, that is, to
        // onCheckEmailAPISuccess or onCheckEmailAPIFailure below.
        mCheckEmailPresenter = new CheckEmailPresenter(getActivity(), this);
        Typeface m_TypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans_SemiBold.ttf");
        Typeface m_TypeFaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans_Bold.ttf");
        Typeface m_TypeFaceExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans_ExtraBold.ttf");
        Typeface m_TypeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans_Regular.ttf");
        almostHereTextView.setTypeface(m_TypeFace);
        mobileNumberTextView.setTypeface(m_TypeFace);
        confirmMobileNumberTextView.setTypeface(m_TypeFace);
        fetchedEmailId.setTypeface(m_TypeFaceRegular);
        emailidEditText.setTypeface(m_TypeFaceRegular);
        setPassword.setTypeface(m_TypeFaceRegular);
        btn_next.setTypeface(m_TypeFace);
        tvCountryCode.setTypeface(m_TypeFace);
        btn_send_otp.setTypeface(m_TypeFace);
        mobilenumberEditText.setTypeface(m_TypeFaceRegular);
        textview_timer.setTypeface(m_TypeFaceRegular);
        btn_confirmMobileNumber.setTypeface(m_TypeFace);
        pin1.setTypeface(m_TypeFace);
        pin2.setTypeface(m_TypeFace);
        pin3.setTypeface(m_TypeFace);
        pin4.setTypeface(m_TypeFace);
        callMeInstead.setTypeface(m_TypeFaceRegular);
        sendSmSAgain.setTypeface(m_TypeFaceRegular);
        // Confirm starts dimmed and disabled. In enterPin's watchers, only the fourth box becoming
        // non-empty enables it.
        btn_confirmMobileNumber.setAlpha(.5f);
        btn_confirmMobileNumber.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves focus between the four boxes. Example: typing 1, 2, 3, 4 moves focus pin1 → pin2 →
     * pin3 → pin4, and the last digit enables confirm. Clearing pin4 sends focus to pin3 and
     * disables confirm. Any edit in pins 1 to 3 disables confirm again.
     */
    private void enterPin() {
        pin1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_confirmMobileNumber.setAlpha(.5f);
                btn_confirmMobileNumber.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pin1.getText().toString().length() == 1)
                {
                    pin2.requestFocus();
                }
            }
        });

        pin2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_confirmMobileNumber.setAlpha(.5f);
                btn_confirmMobileNumber.setEnabled(false);
                // Moves focus forward as soon as the box holds one character. afterTextChanged
                // below repeats the forward move and also handles the empty case.
                if (pin2.getText().toString().length() == 1)
                {
                    pin3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pin2.getText().toString()
                        .length() == 1)
                {
                    pin3.requestFocus();
                } else {
                    // An emptied box sends focus back one step, so repeated backspaces walk toward
                    // pin1.
                    pin1.requestFocus();
                }
            }
        });

        pin3.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_confirmMobileNumber.setAlpha(.5f);
                btn_confirmMobileNumber.setEnabled(false);
                if (pin3.getText().toString().length() == 1)
                {
                    pin4.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pin3.getText().toString().length() == 1)
                {
                    pin4.requestFocus();
                } else {
                    pin2.requestFocus();
                }
            }
        });

        pin4.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enable decision depends only on pin4. Earlier boxes disable the button when
                // edited but never enable it.
                if (pin4.getText().toString().length() == 0) {
                    pin3.requestFocus();
                    btn_confirmMobileNumber.setAlpha(.5f);
                    btn_confirmMobileNumber.setEnabled(false);
                } else {
                    btn_confirmMobileNumber.setAlpha(1f);
                    btn_confirmMobileNumber.setEnabled(true);
                }
            }
        });
    }

    private void onClickOnVerifyMobileNumber() {
        btn_send_otp.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(btn_send_otp);
                    FacebookReboundListener.INSTANCE.getScaleSpring()
                            .setEndValue(0.4f);
                    return true;
                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    // The trimmed number must be 7 to 14 characters long: 6 characters fails
                    // through "<= 6", and 15 fails through "> 14". A valid number opens the
                    // confirmation dialog; an invalid one shows an error on the field.
                    if (mobilenumberEditText.getText().toString().trim().length() == 0
                            || mobilenumberEditText.getText().toString().trim().length() <= 6
                            || mobilenumberEditText.getText().toString().trim().length() > 14) {
                        mobilenumberEditText.setError(CommonUtils.getStringFromResource(getActivity(), R.string.invalid_number));
                        nearing_finish_layoutProgressBar.setVisibility(View.GONE);
                        btn_send_otp.setVisibility(View.VISIBLE);
                    } else {
                        editMobileNumber();
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    private void onClickOnCountryCode() {
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryCodeDialog();
            }
        });
    }

    /**
     * The adapter is attached after show(), using the countryAdapter built in onCreateView. A row
     * tap copies that row's prefix text into tvCountryCode and makes the parent and mobile-number
     * layouts visible.
     */
    private void showCountryCodeDialog() {
        if (getActivity() == null) {
            return;
        }
        Dialog dialog = new Dialog(getActivity(), R.style.CountryCodeTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.country_listview);
        ListView listViewCountryCode = (ListView) dialog.findViewById(R.id.country_code_detail_listview);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.close_country_list_dialog);
        Typeface m_TypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans_SemiBold.ttf");
        TextView textCountry = (TextView) dialog.findViewById(R.id.country_name);
        textCountry.setTypeface(m_TypeFace);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        listViewCountryCode.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            signUpParentLayout.setVisibility(View.VISIBLE);
            nearing_finish_layout.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.countryname)).getText().toString();
            String selectedCountryCode = ((TextView) view.findViewById(R.id.prefixcodeofcountry)).getText().toString();
            tvCountryCode.setText(selectedCountryCode);
        });
        btnClose.setOnClickListener(view -> {
            dialog.dismiss();
        });
        listViewCountryCode.setAdapter(countryAdapter);
    }

    private void onClickOnButtonNext() {
        btn_next.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(btn_next);
                    FacebookReboundListener.INSTANCE.getScaleSpring()
                            .setEndValue(0.4f);
                    return true;
                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    // The pattern allows 7 to 15 letters, digits or the listed symbols. Example:
                    // "abcdefgh~" is 9 characters but has "~", so it fails here and later shows
                    // psw_err_msg.
                    isValidPassword = CommonUtils.isValid(
                            setPassword.getText().toString(), "[A-Za-z0-9!@#$%&*]{7,15}");
                    // The typed address is read on every tap while the editable email field is
                    // shown.
                    if (emailidEditText.getVisibility() == View.VISIBLE)
                        email = emailidEditText.getText().toString();
                    isValidEmailId = CommonUtils.isValid(
                            email,
                            "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
                    // The length checks repeat the pattern's limits so that the branches below can
                    // pick a more specific message.
                    if (!isValidEmailId || !isValidPassword ||
                            setPassword.getText().toString().length() == 0
                            || setPassword.getText().toString().length() < 7
                            || setPassword.getText().toString().length() > 15) {
                        // Only the first matching problem is shown, in this order: blank email,
                        // blank password, short password (for example "abc" → psw_len_err_msg),
                        // bad email, bad password.
                        if (emailidEditText.getVisibility() == View.VISIBLE
                                && emailidEditText.getText().toString().trim().length() == 0) {
                            emailidEditText.setError(getString(R.string.cant_blank));
                        } else if (setPassword.getText().toString().trim().length() == 0) {
                            setPassword.setError(getString(R.string.cant_blank));
                        } else if (setPassword.getText().toString().length() < 7) {
                            setPassword.setError(getString(R.string.psw_len_err_msg));
                        } else if (emailidEditText.getVisibility() == View.VISIBLE && !isValidEmailId) {
                            emailidEditText.setError(getString(R.string.email_err_msg));
                        } else if (!isValidPassword) {
                            setPassword.setError(getString(R.string.psw_err_msg));
                        }
                    } else {
                        // INVISIBLE keeps the button's space in the layout while the spinner takes
                        // its place. The failure paths later set it back to VISIBLE.
                        btn_next.setVisibility(View.INVISIBLE);
                        almostThereLayoutProgressBar.setVisibility(View.VISIBLE);
                        View temp_view = getActivity().getCurrentFocus();
                        if (temp_view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        }

                        // The Facebook path checks the email with the server first and registers
                        // only if that reports success. The Google path registers directly.
                        if (!isForGoogleSignUp)
                            mCheckEmailPresenter.start(email);
                        else {
                            registrationApi();
                        }
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    private String getVerificationCode(String message) {
        String code = null;
        // Returns null when the message has no ": ".
        int index = message.lastIndexOf(": ");

        if (index != -1) {
            int start = index + 1;
            int length = 4;
            code = message.substring(start, start + length);
            return code;
        }
        return code;
    }

    /**
     * Sends the trimmed number, the email and the space-free country code. A 200 switches to the
     * PIN step and restarts the countdown. A 400 or 401 puts the server's meta message on the
     * number field.
     */
    private void sendOtp() {
        nearing_finish_layoutProgressBar.setVisibility(View.VISIBLE);
        btn_send_otp.setVisibility(View.GONE);
        final Map<String, RequestBody> hashMap = new HashMap<>();
        ApiService apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
        Timber.d("mobile_number==%s", mobilenumberEditText.getText().toString());
        Timber.d("mobile_number trim==%s", mobilenumberEditText.getText().toString().trim());
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"),
                mobilenumberEditText.getText().toString().trim());
        hashMap.put("mobile_number", body);
        body = RequestBody.create(MediaType.parse("text/plain"), email);
        hashMap.put("email", body);
        String tmp_coytry_code = tvCountryCode.getText().toString().replaceAll("\\s+", "");
        body = RequestBody.create(MediaType.parse("text/plain"), tmp_coytry_code);
        hashMap.put("country_code", body);
        apiService.sendOtpNew(hashMap).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    SharedData.IS_SEND_SMS_CLICKED = false;
                    Timber.d("onResponse");
                    Timber.d("onResponse=%s", response.raw().toString());
                    Timber.d("onResponse=%s", response.message().toString());
                    Timber.d("onResponse=%s", response.code());
                    Timber.d("onResponse=%s", response.toString());
                    // On 200 the parsed metadata is not read further. The layout swap and a new
                    // 60-second countdown are the only effects.
                    if (response.code() == 200) {
                        Timber.d("onResponse=%s", response.body().toString());
                        SendOtpMetaData sendOtpMetaData = new Gson().fromJson(response.body().toString(),
                                SendOtpMetaData.class);
                        lastStepLayout.setVisibility(View.VISIBLE);
                        nearing_finish_layout.setVisibility(View.GONE);
                        timer = new CounterClass(60000, 1000);
                        timer.start();
                    }
                    String errorText = response.errorBody().string();
                    CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), errorText);
                    if (response.code() == 400 || response.code() == 401) {
                        Gson gson = new Gson();
                        String value = "" + errorText;
                        Timber.d("value=%s", value);
                        Timber.d("onResponseError=%s", errorText);
                        SendOtpMetaData sendOtpMetaData = gson.fromJson(value, SendOtpMetaData.class);
                        mobilenumberEditText.setError(sendOtpMetaData.getMeta().getMsg());
                        nearing_finish_layoutProgressBar.setVisibility(View.GONE);
                        btn_send_otp.setVisibility(View.VISIBLE);
                    } else {
                        nearing_finish_layoutProgressBar.setVisibility(View.GONE);
                        btn_send_otp.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Timber.d("error==%s", t.getLocalizedMessage());
                SharedData.IS_SEND_SMS_CLICKED = false;
                // A failure message containing "host" is treated as a lookup or connection failure
                // and shown as the no-internet toast. The send button comes back whatever the
                // message says.
                if (t.getLocalizedMessage().contains("host")) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    }
                }
                nearing_finish_layoutProgressBar.setVisibility(View.GONE);
                btn_send_otp.setVisibility(View.VISIBLE);
                CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * Pass null to join the four PIN boxes, e.g. "1", "2", "3", "4" gives "1234". A non-null
     * resultCode is sent as it is. The boxes stay disabled until a 400 or 401 re-enables them.
     */
    public void verifyOtp(final String resultCode) {
        pin1.setEnabled(false);
        pin2.setEnabled(false);
        pin3.setEnabled(false);
        pin4.setEnabled(false);
        lastStepLayoutProgressBar.setVisibility(View.VISIBLE);
        btn_confirmMobileNumber.setVisibility(View.GONE);
        Map<String, String> stringMap = new HashMap<>();
        Map<String, Integer> intMap = new HashMap<>();
        String otpValue = "";
        if (resultCode == null) {
            otpValue = pin1.getText().toString().trim() +
                    pin2.getText().toString().trim() +
                    pin3.getText().toString().trim() +
                    pin4.getText().toString().trim();
        } else {
            otpValue = resultCode;
        }
        if (getActivity() != null) {
            // The device id is read again on each call and sent as device_uid together with the
            // number, country code and code.
            androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        final Map<String, RequestBody> hashMap = new HashMap<>();
        ApiService apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), "1.0");
        hashMap.put("version", body);
        body = RequestBody.create(MediaType.parse("text/plain"), mobilenumberEditText.getText().toString().trim());
        hashMap.put("mobile_number", body);
        String tmp_coytry_code = tvCountryCode.getText().toString().replaceAll("\\s+", "");
        body = RequestBody.create(MediaType.parse("text/plain"), tmp_coytry_code);
        hashMap.put("country_code", body);
        body = RequestBody.create(MediaType.parse("text/plain"), otpValue);
        hashMap.put("otp", body);
        body = RequestBody.create(MediaType.parse("text/plain"), androidId);
        hashMap.put("device_uid", body);
        apiService.verifyOtpNew(hashMap).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (SharedData.DEBUG) {
                        Timber.d("onResponse");
                        Timber.d("onResponse=%s", response.raw().toString());
                    }
                    if (response.code() == 200) {
                        if (SharedData.DEBUG)
                            Timber.d("onResponse=%s", response.body().toString());
                        // After a successful check, registration runs only when the global IP is
                        // already known. Otherwise this branch starts the IP fetch and does not
                        // call registrationApi.
                        if (SharedData.GLOBAL_IP == null || SharedData.GLOBAL_IP.equalsIgnoreCase("null")
                                || SharedData.GLOBAL_IP.equalsIgnoreCase(" ")
                                || SharedData.GLOBAL_IP.equalsIgnoreCase("")) {
                            GlobalIpPresenter globalIpPresenter = new GlobalIpPresenter(null);
                            globalIpPresenter.start("https://api.backend.example" + SharedData.GET_GLOBAL_IP);
                        } else {
                            registrationApi();
                            lastStepLayoutProgressBar.setVisibility(View.VISIBLE);
                            lastStepLayout.setEnabled(false);
                        }
                    } else if (response.code() == 400 || response.code() == 401) {
                        // Error bodies are read as text and parsed into
                        // VerifyMobileNumberMetaData. The user sees its meta message, and the
                        // boxes and the confirm button become usable again.
                        String value = "" + response.errorBody().string();
                        CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), value);
                        if (SharedData.DEBUG) {
                            Timber.d("value=%s", value);
                            Timber.d("onResponseError=%s", value);
                        }
                        Gson gson = new Gson();
                        VerifyMobileNumberMetaData verifyMobileNumberMetaData = gson.fromJson(value, VerifyMobileNumberMetaData.class);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), verifyMobileNumberMetaData.getMeta().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        lastStepLayoutProgressBar.setVisibility(View.GONE);
                        btn_confirmMobileNumber.setVisibility(View.VISIBLE);
                        pin1.setEnabled(true);
                        pin2.setEnabled(true);
                        pin3.setEnabled(true);
                        pin4.setEnabled(true);
                        lastStepLayout.setEnabled(true);
                        CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), value);
                    } else {
                        CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), response.errorBody().string());
                        lastStepLayoutProgressBar.setVisibility(View.GONE);
                        btn_confirmMobileNumber.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (SharedData.DEBUG) {
                    Timber.d("error==%s", t.getLocalizedMessage());
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                lastStepLayoutProgressBar.setVisibility(View.GONE);
                btn_confirmMobileNumber.setVisibility(View.VISIBLE);
                CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), t.getLocalizedMessage());
            }
        });
    }

    public void getLastKnownLocation() {
        if (getActivity() == null)
            return;
        // Reads the saved coordinates on a background thread. If either one is exactly 0.0, or the
        // geocoder throws IOException, it returns null and onPostExecute uses the literal fallback
        // name. An empty address list also ends in that name.
        new AsyncTask<Geocoder, Void, String>() {
            @Override
            protected String doInBackground(Geocoder... geocoders) {
                List<Address> addresses = null;
                double latitude = SharedPreferenceManager.getInstance().getLatitude();
                double longitude = SharedPreferenceManager.getInstance().getLongitude();
                if (latitude != 0.0 && longitude != 0.0) {
                    Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
                    try {
                        // Asks for at most one address. Its country name and locality are used;
                        // the country code and street line are only logged or discarded.
                        addresses = gcd.getFromLocation(latitude, longitude, 1);
                        String countryName = "India";
                        if (addresses != null && !addresses.isEmpty()) {
                            String cc = addresses.get(0).getCountryCode();
                            countryName = addresses.get(0).getCountryName();
                            String streetAddress = addresses.get(0).getAddressLine(0);
                            city_name = addresses.get(0).getLocality();
                            Timber.d("   " + countryName + "    " + (cc));

                        }
                        return countryName;
                    } catch (IOException e) {
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s == null)
                    gps_Country_Name = "India";
                else
                    gps_Country_Name = s;
                // Runs on the main thread after gps_Country_Name has been set, so the code prefix
                // can be chosen from the country list.
                showGpsLocation();
            }
        }.execute();
    }

    public void parseFacebookData() {
        //parse JSON data
        try {
            // Sets the global Facebook flag before parsing, so it is set even when parsing fails.
            SharedData.facebooklogin_true = true;
            if (graphFacebookResponse.has("gender")) {
                String gender = graphFacebookResponse.getString("gender");
                // Any gender value other than "male" (ignoring case) becomes "F". A missing key
                // leaves gender as "".
                if (gender.equalsIgnoreCase("male")) {
                    this.gender = "M";
                } else
                    this.gender = "F";
            }

            // getString throws when "id", "first_name" or "last_name" is missing. The catch then
            // skips every field after it, leaving those at their defaults.
            fbId = graphFacebookResponse.getString("id");
            if (graphFacebookResponse.has("email")) {
                email = graphFacebookResponse.getString("email");
            }
            if (graphFacebookResponse.has("birthday")) {
                dob = graphFacebookResponse.getString("birthday");
                dobList = dob.split("/");
            }
            firstName = graphFacebookResponse.getString("first_name");
            lastName = graphFacebookResponse.getString("last_name");
            if (graphFacebookResponse.has("picture")) {
                pictureUrl = graphFacebookResponse.getJSONObject("picture");
                if (pictureUrl.has("data")) {
                    data = pictureUrl.getJSONObject("data");
                    if (data.has("is_silhouette"))
                        is_silhouette = data.getBoolean("is_silhouette");
                    // A silhouette picture leaves img_url null and width and height at 0, so
                    // registrationApi sends no photo fields.
                    if (!is_silhouette) {
                        img_url = data.getString("url");
                        width = data.getInt("width");
                        height = data.getInt("height");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs out of the Facebook SDK session in every case, after the data is copied out,
        // whether or not parsing succeeded.
        LoginManager.getInstance().logOut();

    }

    public void editMobileNumber() {
        if (getActivity() == null) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The number is shown as the code text joined to the typed digits, so the user checks the
        // exact pair that sendOtp will send.
        builder.setMessage(getString(R.string.make_sure_you_have_enter_your_valid_number) +
                " " + tvCountryCode.getText().toString() + mobilenumberEditText.getText().toString() + "?");

        //setting the dialog to not cancelable
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.edit_number, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The network check happens only on OK. "Edit number" just closes the dialog and
                // leaves the field as typed.
                if (getActivity() != null && !CommonUtils.isNetworkIsConnected(getActivity())) {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                } else {
                    sendOtp();
                }
            }
        });

        //finally creating the alert dialog and displaying it
        AlertDialog alert = builder.create();
        alert.show();
        // getButton returns null until the dialog has been shown, so the colours are set after
        // show().
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
    }

    public void registrationApi() {
        // Stops the running countdown so its onFinish cannot bring back the resend options while
        // registration is running.
        if (timer != null) {
            timer.cancel();
        }
        final Map<String, String> stringMap = new HashMap<>();
        final Map<String, Integer> intMap = new HashMap<>();
        HashMap<String, JSONObject> fbDataMap = new HashMap<>();
        // Replaces any city found by the geocoder task with LocationUtils.cityname. If that is
        // null, "city" is sent as "".
        city_name = LocationUtils.cityname;
        String osVersionAndName = getOsVersionAndName();
        String brand = Build.BRAND;
        String deviceType = "Smart Phone";
        if (CommonUtils.isTablet(getActivity())) {
            deviceType = "Tablet";
        }
        stringMap.put("request", "register_new");
        stringMap.put("version", "2.2");
        stringMap.put("first_name", firstName);
        // This is the email from the login data or the one the user typed, as stored by the Next
        // handler or checkFBid.
        stringMap.put("current_email", email);
        if (lastName == null) {
            lastName = "";
        }
        stringMap.put("last_name", lastName);
        stringMap.put("new_password", setPassword.getText().toString().trim());
        // The three photo fields go together. Example: a non-silhouette Facebook picture of 200 x
        // 200 sends profileImgUrl with oimg_width "200" and oimg_height "200".
        if (img_url != null && !img_url.isEmpty()) {
            stringMap.put("profileImgUrl", img_url);
            stringMap.put("oimg_width", String.valueOf(width));
            stringMap.put("oimg_height", String.valueOf(height));
        }
        // dobList is the Facebook birthday split on "/", read as month/day/year. For example,
        // "04/15/1990" gives month "04", date "15" and year "1990". Fewer than three parts send
        // blank values.
        if (dobList != null && dobList.length >= 3) {
            stringMap.put("dob_year", dobList[2]);
            stringMap.put("dob_month", dobList[0]);
            stringMap.put("dob_date", dobList[1]);
        } else {
            stringMap.put("dob_year", "");
            stringMap.put("dob_month", "");
            stringMap.put("dob_date", "");
        }

        stringMap.put("gender", gender);

        if (city_name != null) {
            stringMap.put("city", city_name);
        } else
            stringMap.put("city", "");

        // Sent as it is, even when onStart's fetch has not finished yet.
        stringMap.put("ip_address", SharedData.GLOBAL_IP);
        if (getActivity() != null) {
            androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        stringMap.put("device_uid", androidId);
        stringMap.put("language_id", CommonUtils.getLanguageId(LocaleManager.getLanguage()));
        stringMap.put("device_type", deviceType);
        stringMap.put("device_os", "Android");
        stringMap.put("device_version", osVersionAndName);
        stringMap.put("device_brand_name", brand);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Timber.e(task.getException());
                    }
                    String deviceToken = SharedPreferenceManager.getInstance().getFCMToken();
                    if (task.isSuccessful()) {
                        deviceToken = task.getResult().getToken();
                    }
                    SharedPreferenceManager.getInstance().saveFCMToken(deviceToken);
                    String mFCMToken = SharedPreferenceManager.getInstance().getFCMToken();
                    Timber.d("on demand token=%s", mFCMToken);
                    stringMap.put("device_token", mFCMToken);
                    // On the Google path graphFacebookResponse stays null; the map is only passed
                    // to registerUser, the Facebook call.
                    fbDataMap.put("fbdata", graphFacebookResponse);
                    // the password is kept out of the log
                    Map<String, String> loggedStringMap = new HashMap<>(stringMap);
                    loggedStringMap.remove("new_password");
                    Timber.d("registrationApi stringMap==%s", loggedStringMap);
                    Timber.d("registrationApi integerMap==%s", intMap);
                    Timber.d("registrationApi fbData==%s", fbDataMap);
                    // Both calls share jsonObjectCallback. Only the Facebook call also sends the
                    // Graph data map.
                    if (isForGoogleSignUp)
                        apiService.registerUserForGoogle(stringMap, intMap).enqueue(jsonObjectCallback);
                    else
                        apiService.registerUser(stringMap, intMap, fbDataMap).enqueue(jsonObjectCallback);
                });
    }

    private String getOsVersionAndName() {
        // Example: release "10" on API level 29 gives "android : 10 : Q : API Label=29". Each
        // VERSION_CODES field whose value equals SDK_INT is appended, so a shared value adds more
        // than one label.
        StringBuilder development = new StringBuilder("android : ");
        String codeName = Build.VERSION.RELEASE;
        development.append(codeName);
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;
            try {
                // For a static field the argument to getInt is ignored. A field that is not an int
                // throws IllegalArgumentException, is caught, and keeps -1, so it never matches.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                development.append(" : " + fieldName + " : ");
                development.append("API Label=").append(fieldValue);
            }
        }

        return development.toString();
    }

    public void checkEmailExist() {
        if (getActivity() == null)
            return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        //Set the dialog message
        builder.setMessage(R.string.account_exist);

        builder.setCancelable(false);
        // Both buttons close this sign-up dialog. Only "Log in" then opens LoginDialogFragment,
        // passing the email under "email" so it can prefill it.
        builder.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        });

        builder.setPositiveButton(R.string.login_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
                if (getActivity() != null) {
                    FragmentTransaction transaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                    LoginDialogFragment loginDialogFragment = LoginDialogFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putString("email", email);
                    loginDialogFragment.setArguments(args);
                    loginDialogFragment.show(transaction, "Login_fragment");
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);

    }

    public void checkFBid() {
        // A response statusCode of 404 lets sign-up continue with the email check. Any other code
        // closes this dialog, opens login with the email, and shows the server message.
        HashMap<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("request", "checkFbId");
        stringMap.put("fb_id", fbId);
        final Callback<CheckFbIDPojo> checkFbIdCallback = new Callback<CheckFbIDPojo>() {
            @Override
            public void onResponse(Call<CheckFbIDPojo> call, Response<CheckFbIDPojo> response) {
                if (SharedData.DEBUG) {
                    Timber.d("onResponse");
                    Timber.d(response.raw().toString());
                }
                if (getActivity() == null)
                    return;
                CheckFbIDPojo checkMailPojo = response.body();
                if (checkMailPojo.getStatusCode() == 404) {
                    // Reads the typed email only when the editable field is showing; otherwise the
                    // email from the login data is used.
                    if (emailidEditText.getVisibility() == View.VISIBLE) {
                        email = emailidEditText.getText().toString().trim();
                    }
                    mCheckEmailPresenter.start(email);
                } else {
                    btn_next.setVisibility(View.VISIBLE);
                    almostThereLayoutProgressBar.setVisibility(View.GONE);
                    getDialog().dismiss();
                    if (getActivity() != null) {
                        FragmentTransaction transaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                        LoginDialogFragment loginDialogFragment = LoginDialogFragment.newInstance();
                        Bundle args = new Bundle();
                        args.putString("email", email);
                        loginDialogFragment.setArguments(args);
                        loginDialogFragment.show(transaction, "Login_fragment");
                        Toast.makeText(getActivity(), checkMailPojo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onFailure(Call<CheckFbIDPojo> call, Throwable t) {

            }
        };
        apiService.checkFbId(stringMap).enqueue(checkFbIdCallback);
    }

    @Override
    public void onCheckEmailAPISuccess(Response<CheckMailPojo> response) {
        try {
            if (SharedData.DEBUG) {
                Timber.d("onResponse");
                Timber.d(response.raw().toString());
            }
            if (getActivity() == null)
                return;
            CheckMailPojo checkMailPojo = response.body();
            String message;
            message = checkMailPojo.getMessage();
            // A "success" status continues to registration. Any other status brings the Next
            // button back and branches on the exact server message text.
            if (checkMailPojo.getStatus().equalsIgnoreCase("success")) {
                registrationApi();
            } else {
                btn_next.setVisibility(View.VISIBLE);
                almostThereLayoutProgressBar.setVisibility(View.GONE);
                // Matches the full English sentence, ignoring case. Any other failure text closes
                // the dialog and shows the generic invalid-email toast.
                if (message.equalsIgnoreCase("An account with this email already exists.")) {
                    checkEmailExist();
                    CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), message);
                } else {
                    getDialog().dismiss();
                    Toast.makeText(
                            getActivity(),
                            getActivity().getResources().getString(R.string.email_err_msg),
                            Toast.LENGTH_SHORT).show();
                    CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckEmailAPIFailure(String errorMessage) {
        // Brings back the Next button so the user can retry. The error text goes only to the API
        // event log, and the user sees a generic toast.
        btn_next.setVisibility(View.VISIBLE);
        almostThereLayoutProgressBar.setVisibility(View.GONE);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
        }
        CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), errorMessage);
    }

    private void onClickBtnCloseCountryLayout() {
    }

    /**
     * A countdown bound to the verification views. The constructor already hides the resend and
     * call-me options and shows the timer, so creating one changes the UI before start() is
     * called.
     */
    private class CounterClass extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {#start()} until the countdown is done and {#onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {#onTick(long)} callbacks.
         */
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            sendSmSAgain.setVisibility(View.INVISIBLE);
            callMeInstead.setVisibility(View.GONE);
            textview_timer.setVisibility(View.VISIBLE);
            textview_timer.setText(R.string.minute_label);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            showTimer(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // When the time runs out, resend and call-me come back and the timer text is hidden.
            sendSmSAgain.setVisibility(View.VISIBLE);
            callMeInstead.setVisibility(View.VISIBLE);
            textview_timer.setVisibility(View.INVISIBLE);
        }

        synchronized void showTimer(long timer) {
            long millis = timer;
            // Seconds left within the current minute, as two digits. Example: 45000 ms gives 45 −
            // 0 = "45"; 75000 ms gives 75 − 60 = "15".
            String hms = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millis)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
            System.out.println(hms);
            textview_timer.setText(hms + " " + CommonUtils.getStringFromResource(getActivity(), R.string.seconds));
        }
    }
}
