/*
 * Shows a bottom-anchored login dialog that checks an email and password, sends them with device
 * details to the login API, and on success stores the session and leaves for the next screen. A
 * press on the login button checks the fields in order. It then either fetches the public IP
 * through GlobalIpPresenter, whose result comes back through the GlobalIPResponseView callbacks,
 * or goes straight to loginAfterSuccess. That method waits for a Firebase instance token before
 * login() enqueues the Retrofit call with this fragment as its Callback. onResponse and onFailure
 * handle the result, and enableViews(false) locks the form while a request runs. Shared state
 * lives in static fields of SharedData and NorrelioApplication, such as GLOBAL_IP, apiKey and
 * loginUser.
 */
package com.norrelio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.R;
import com.norrelio.activity.ClubBaseActivity;
import com.norrelio.activity.FollowSuggestionsActivity;
import com.norrelio.activity.ForgotPasswordActivity;
import com.norrelio.activity.RegistrationActivityNew;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.database.entity.LoginUserEntity;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.enums.PersonType;
import com.norrelio.interfaces.LoginStatus;
import com.norrelio.listener.FacebookReboundListener;
import com.norrelio.locale.LocaleManager;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.model.login.LoginModel;
import com.norrelio.presenter.GetMutualFollowersPresenter;
import com.norrelio.presenter.GlobalIpPresenter;
import com.norrelio.presenter.GlobalPresenter;
import com.norrelio.util.ChatLoginUtil;
import com.norrelio.util.CommonUtils;
import com.norrelio.util.LocationUtils;
import com.norrelio.view.GlobalIPResponseView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LoginDialogFragment extends DialogFragment implements Callback<JsonElement>, ActivityCompat.OnRequestPermissionsResultCallback,
        GlobalIPResponseView {
    private static final String TAG = LoginDialogFragment.class.getSimpleName();
    private TextView tv_forgotPassword;
    private LottieAnimationView progress_bar;
    private EditText etUserEmailId, etPassword;
    private Button btn_login;
    /**
     * isValidEmailId is written both by the email focus listener and by the login button. The
     * button recomputes it from the current text, so a login never relies on an earlier focus
     * change.
     */
    private boolean isValidEmailId = false, isValidPassword = false;
    /**
     * deviceID is filled in loginAfterSuccess, or set to "" when reading the device id throws.
     * emailId comes from the "email" argument read in onCreate.
     */
    private String deviceID = null, emailId;
    private ApiService apiService;
    private int screenWidth, screenHeight;
    private ImageView close_pop_up;
    private SharedPreferenceManager manager;
    /**
     * The flag is true while the password field is masked, which matches the password input type
     * set in onCreateView. Each click on passwordChangeView flips both the flag and the input
     * type.
     */
    private boolean isPasswordVisible = true;
    /**
     * Set from the login response in onResponse and read later in openClubbaseActivity, to decide
     * whether ClubBaseActivity is started.
     */
    private boolean isWelcome;
    private ImageView passwordChangeView;
    private Typeface semiBold, bold, regular;
    private TextView tv_login;


    public static LoginDialogFragment newInstance() {
        return new LoginDialogFragment();
    }

    /**
     * Rejects any input that contains whitespace.
     */
    private InputFilter filter = new InputFilter() {

        // Returning "" drops the whole inserted chunk as soon as one character in it is
        // whitespace, and returning null keeps the input unchanged. For example, pasting "a b"
        // inserts nothing, while typing "ab" is accepted.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The views must be bound by initialize before any listener below uses them.
        View view = inflater.inflate(R.layout.login_new, container);
        initialize(view);


        semiBold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans_SemiBold.ttf");
        bold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans_Bold.ttf");
        regular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans_Regular.ttf");

        tv_login.setTypeface(bold);
        tv_forgotPassword.setTypeface(regular);
        etPassword.setTypeface(regular);
        etUserEmailId.setTypeface(regular);
        btn_login.setTypeface(semiBold);
        // The field starts masked, which is why isPasswordVisible starts as true.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // For the language code "ta", the login button text is reduced to 12sp.
        if (LocaleManager.getLanguage().equalsIgnoreCase("ta")) {
            btn_login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        // onCreate runs before onCreateView, so an email passed in the arguments is already in
        // emailId here and fills the field.
        if (emailId != null) {
            etUserEmailId.setText(emailId);
        }

        etUserEmailId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the EditText still handle the touch normally; the
                // listener only makes the cursor visible.
                etUserEmailId.setCursorVisible(true);
                return false;
            }
        });

        etUserEmailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editext;
                if (!hasFocus) {
                    editext = (EditText) v;
                    isValidEmailId = CommonUtils.isValid(editext.getText().toString(), "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
                    if (etUserEmailId.getText().toString().trim().length() == 0) {
                        if (getActivity() != null) {
                            etUserEmailId.setError(CommonUtils.getStringFromResource(getActivity(), R.string.cant_blank));
                        }
                    } else if (!isValidEmailId) {
                        if (getActivity() != null) {
                            etUserEmailId.setError(CommonUtils.getStringFromResource(getActivity(), R.string.email_err_msg));
                        }
                    } else {
                        etUserEmailId.setError(null);

                    }
                }
            }
        });

        etUserEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // A leading space clears the field. setText("") fires this watcher again with
                // empty text, and that second pass takes the else branch.
                if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" "))
                    etUserEmailId.setText("");
                else {
                    etUserEmailId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    etUserEmailId.setHintTextColor(Color.WHITE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field is empty or only whitespace, the hint goes back to grey; while
                // there is text the hint colour is set to white.
                if (s.toString().trim().length() == 0) {
                    etUserEmailId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    etUserEmailId.setHintTextColor(getResources().getColor(R.color.norrelio_grey));
                }
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editext;
                // On losing focus, only a blank (trimmed) password gets an error; the password is
                // not checked for format.
                if (!hasFocus) {
                    editext = (EditText) v;
                    int textLength = editext.getText().toString().length();
                    if (etPassword.getText().toString().trim().length() == 0) {
                        if (getActivity() != null) {
                            etPassword.setError(CommonUtils.getStringFromResource(getActivity(), R.string.cant_blank));

                        }
                    }
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Same leading-space rule as the email field: a text starting with a space is
                // cleared, which re-runs the watcher with empty text.
                if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" "))
                    etPassword.setText("");
                else {
                    etPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    etPassword.setHintTextColor(Color.WHITE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or whitespace-only password brings back the grey hint colour.
                if (s.toString().trim().length() == 0) {
                    etPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    etPassword.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.norrelio_grey));
                }
            }
        });


        passwordChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When masked, the click shows the text as plain text without suggestions and sets
                // the open-eye icon. Otherwise it goes back to the password variation and the
                // closed-eye icon.
                if (isPasswordVisible) {
                    Typeface currentFace = etPassword.getTypeface();
                    etPassword.setTypeface(currentFace);
                    //when the text is hidden then change the icon to open eye
                    passwordChangeView.setImageResource(R.drawable.eye_open);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    isPasswordVisible = false;
                } else {
                    Typeface currentFace = etPassword.getTypeface();
                    etPassword.setTypeface(currentFace);
                    //when the text is shown then change the icon to close eye
                    passwordChangeView.setImageResource(R.drawable.eye_closed);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isPasswordVisible = true;
                }

            }
        });

        // apiService is used later by loginAfterSuccess, and manager by onResponse and
        // openClubbaseActivity, so both must be set before the login button can be pressed.
        apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
        manager = SharedPreferenceManager.getInstance();
        // setFilters replaces the field's filter array with just the whitespace filter, so neither
        // field accepts whitespace from typing or pasting.
        etPassword.setFilters(new InputFilter[]{filter});
        etUserEmailId.setFilters(new InputFilter[]{filter});
        // The three click handlers are wired last, after every view they touch has been bound.
        setOnClickForgotPassword(tv_forgotPassword);
        setOnClickOnLogin(btn_login);
        onClickClosePopUp();

        return view;
    }


    private void initialize(View view) {
        btn_login = view.findViewById(R.id.btn_login);
        tv_forgotPassword = view.findViewById(R.id.forgot_password);
        etUserEmailId = (EditText) view.findViewById(R.id.email_id);
        etPassword = (EditText) view.findViewById(R.id.password);
        progress_bar = (LottieAnimationView) view.findViewById(R.id.progress_bar);
        close_pop_up = (ImageView) view.findViewById(R.id.close_pop_up);
        tv_login = view.findViewById(R.id.login);
        passwordChangeView = view.findViewById(R.id.password_change_view);

        // The animation starts once here. The progress view is then only shown or hidden by
        // enableViews and the response handlers.
        progress_bar.playAnimation();

    }

    private void onClickClosePopUp() {
        close_pop_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button is disabled by enableViews(false), so the dialog cannot be
                // closed this way while a login request is running.
                getDialog().dismiss();
            }
        });
    }

    public void setOnClickForgotPassword(TextView forgotPassword) {

        // A touch listener is used instead of a click listener so the press can drive the spring
        // scale animation. Returning true on ACTION_DOWN is needed for the view to receive the
        // later ACTION_UP.
        forgotPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        FacebookReboundListener.INSTANCE.setViewListenerOnView(v);
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0f);

                        // The 200 ms delay lets the release animation play before the next screen
                        // opens.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The static SharedData.IS_FORGOT_PASSWORD_CLICKED flag lets only
                                // the first release start ForgotPasswordActivity. Later releases
                                // do nothing while the flag stays true.
                                if (!SharedData.IS_FORGOT_PASSWORD_CLICKED) {
                                    SharedData.IS_FORGOT_PASSWORD_CLICKED = true;
                                    if (SharedData.IS_LIVE && getActivity() != null) {
                                        NorrelioApplication.getInstance().trackEvent(CommonUtils.getStringFromResource(getActivity(), R.string.forgot_password), "", "", null);
                                    }
                                    final Intent forgotActivity = new Intent(getActivity(), ForgotPasswordActivity.class);
                                    String url = "https://api.social.example".concat("/v2/resetpassword.php");
                                    // The reset-password address is built from the API base plus a
                                    // fixed path and handed to ForgotPasswordActivity as an extra.
                                    forgotActivity.putExtra("FORGOT_PASSWORD_URL", url);
                                    startActivity(forgotActivity);
                                    getActivity().overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom);
                                }

                            }
                        }, 200);

                        return true;


                }
                return false;
            }
        });
    }

    public void setOnClickOnLogin(final Button proceed) {

        proceed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        FacebookReboundListener.INSTANCE.setViewListenerOnView(v);
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0f);

                        // Checks run in a fixed order, and only the first failure is reported:
                        // email empty, password empty, email pattern, then network. For example,
                        // an empty email with a filled password shows only the email error. These
                        // length checks do not trim, unlike the focus listeners.
                        isValidEmailId = CommonUtils.isValid(etUserEmailId.getText().toString(), "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");

                        if (etUserEmailId.getText().toString().length() == 0) {
                            etUserEmailId.setError(CommonUtils.getStringFromResource(getActivity(), R.string.cant_blank));

                        } else if (etPassword.getText().toString().length() == 0) {
                            etPassword.setError(CommonUtils.getStringFromResource(getActivity(), R.string.cant_blank));

                        } else if (!isValidEmailId) {
                            etUserEmailId.setError(CommonUtils.getStringFromResource(getActivity(), R.string.email_err_msg));

                        } else if (!CommonUtils.isNetworkIsConnected(getActivity())) {
                            // The keyboard is hidden before the no-internet toast so the toast is
                            // not covered. getCurrentFocus can be null when nothing has focus, so
                            // it is checked first.
                            if (getActivity().getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            }
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                            }
                        } else {

                            if (getActivity().getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            }
                            // The form is locked before any network work starts, so a second tap
                            // cannot send a second request.
                            enableViews(false);

                            // A public IP counts as missing when it is null, the literal text
                            // "null", a single space or empty. In that case it is fetched first,
                            // and the flow continues in onSuccessfulIPResponse or
                            // onFailureIPResponse.
                            if (SharedData.GLOBAL_IP == null || SharedData.GLOBAL_IP.equalsIgnoreCase("null") || SharedData.GLOBAL_IP.equalsIgnoreCase(" ")
                                    || SharedData.GLOBAL_IP.equalsIgnoreCase("")) {
                                new GlobalIpPresenter(LoginDialogFragment.this).start("https://api.social.example" + SharedData.GET_GLOBAL_IP);
                            } else {
                                loginAfterSuccess();
                            }
                        }
                        // Returning true consumes the release, so the button's own click handling
                        // does not also run.
                        return true;
                }
                return false;
            }
        });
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The "email" argument is optional; without it emailId stays null and the field starts
            // empty.
            if (getArguments() != null && getArguments().containsKey("email")) {
                emailId = getArguments().getString("email");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The screen size is read from the default display and stored in screenWidth and
        // screenHeight.
        WindowManager mngr = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = mngr.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();


        int height = screenHeight / 2;
        RelativeLayout dialoglayout = new RelativeLayout(getActivity());
        dialoglayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A plain Dialog is built by hand. DialogFragment then places the view from onCreateView
        // into it.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialoglayout);
        // Full width, content height and bottom gravity make the dialog sit along the bottom edge.
        // The transparent inset background lets the inflated layout draw its own shape.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to show when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Touches outside the dialog do not close it. The close button still does, and
        // setCancelable is not changed here.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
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
        Timber.d("onStart");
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
    public void onDetach() {
        super.onDetach();
    }

    private void login(ApiService apiService, String request, String userName, String password, String deviceUID, String ipAddress, String city, String deviceType, String deviceOs, String deviceVersion, String deviceBrand, String deviceToken, Callback<JsonElement> callback) {
        // Every request sends the same fixed version value along with the request name passed in
        // by the caller, which is "login" from loginAfterSuccess.
        String SERVER_VERSION = "2.2";
        Map<String, String> map = new HashMap<>();
        map.put("version", SERVER_VERSION);
        map.put("request", request);
        map.put("username", userName);
        map.put("password", password);
        map.put("device_uid", deviceUID);
        map.put("ip_address", ipAddress);
        // The city comes from LocationUtils and can be null before a location is known, so an
        // empty string is sent instead.
        if (city != null)
            map.put("city", city);
        else
            map.put("city", "");
        map.put("device_type", deviceType);
        map.put("device_os", deviceOs);
        map.put("device_version", deviceVersion);
        map.put("device_brand_name", deviceBrand);
        // The language id is derived from the current locale through CommonUtils, so the server
        // can answer in the app's language.
        map.put("language_id", CommonUtils.getLanguageId(LocaleManager.getLanguage()));
        // A null or empty token is replaced by SharedData.DEFAULT_DEVICE_TOKEN, so device_token is
        // always present in the request.
        if (deviceToken == null || deviceToken.isEmpty())
            map.put("device_token", SharedData.DEFAULT_DEVICE_TOKEN);
        else
            map.put("device_token", deviceToken);

        // the password is masked so that it never reaches the log
        Map<String, String> loggedMap = new HashMap<>(map);
        loggedMap.put("password", "***");
        Timber.d("param=" + loggedMap.toString());
        // enqueue runs the call asynchronously. The result arrives in the given callback, which is
        // this fragment's onResponse or onFailure.
        Call<JsonElement> loginCall = apiService.login(map);
        loginCall.enqueue(callback);
    }

    private String getOsVersionAndName() {
        String release = Build.VERSION.RELEASE;
        StringBuilder builder = new StringBuilder();
        // The result is built as "android : <release>", followed by " : <name> : API
        // Label=<level>" for each VERSION_CODES field whose value equals SDK_INT. For example,
        // release "9" on level 28 gives "android : 9 : P : API Label=28".
        builder.append("android").append(" : ").append(release);
        String fieldName = null;
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            fieldName = field.getName();
            int fieldValue = -1;
            try {
                // VERSION_CODES fields are static, so the Object passed as receiver is ignored. If
                // reading a field throws, fieldValue stays -1, which matches no real SDK level.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(" : ").append(fieldName).append(" : ");
                builder.append("API Label=").append(fieldValue);
            }
        }
        return builder.toString();
    }

    public String getDeviceId() {
        // getActivity() is not checked here. If it is null the call throws, and loginAfterSuccess
        // catches that and sends an empty device id.
        return (Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        Timber.d("onResponse");
        if (response.raw() != null) {
            Timber.d("success=%s", response.raw().toString());
        }
        if (response.body() != null) {
            Timber.d("success=%s", response.body().toString());
        }
        // SharedData.isClicked is cleared in both onResponse and onFailure, whatever the outcome.
        SharedData.isClicked = false;
        // The analytics login event is recorded as successful for any HTTP response, before the
        // body's error flag is read.
        if (SharedData.IS_LIVE) {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Login")
                    .putSuccess(true));
        }

        try {
            JsonElement object = response.body();
            if (object != null) {
                // The body is parsed again with org.json just to read "error" and "msg". A missing
                // "error" key throws JSONException and goes to the catch below.
                JSONObject jsonObject = new JSONObject(object.toString());
                boolean error = jsonObject.getBoolean("error");
                if (!error) {
                    LoginModel loginModel = new Gson().fromJson(object.toString(), LoginModel.class);
                    // isWelcome decides the next screen here and again in openClubbaseActivity.
                    // apiKey and encryptedAccountId are stored in static fields of
                    // NorrelioApplication for use elsewhere.
                    isWelcome = loginModel.getMsg().isWelcome();
                    NorrelioApplication.apiKey = loginModel.getMsg().getApiKey();
                    NorrelioApplication.encryptedAccountId = loginModel.getMsg().getEncryptedAccountId();
                    // The database write runs on an io thread and nothing here waits for it. The
                    // SharedPreferenceManager copy below is written right away on this thread.
                    saveLoginDetails(loginModel);
                    manager.saveLoginDetails(loginModel.getMsg().getSessionId(), loginModel.getMsg().getAccountId(), loginModel.getMsg().getName(),
                            loginModel.getMsg().getFirstName(), loginModel.getMsg().getLastName(), loginModel.getMsg().getProfilePhotoUrl(),
                            loginModel.getMsg().getEncryptedAccountId(),loginModel.getMsg().getEndpointArn(),loginModel.getMsg().getApiKey(),loginModel.getMsg().getTotalConnections(),loginModel.getMsg().getTotalSubclub());

                    // A welcome login opens FollowSuggestionsActivity. Other logins start the
                    // mutual-followers and global presenters, which are given application contexts
                    // rather than the activity.
                    if (isWelcome) {
                        if (getActivity() != null) {
                            final Intent intent = new Intent(getActivity(), FollowSuggestionsActivity.class);
                            startActivity(intent);
                        }

                    } else {
                        new GetMutualFollowersPresenter(NorrelioApplication.getInstance().getApplicationContext(), null).start();
                        new GlobalPresenter(FacebookSdk.getApplicationContext()).start();

                    }

                    SharedPreferenceManager.getInstance().setLastTimeStoryDeleted(System.currentTimeMillis());
                    // The chat sign-in gets the encrypted account id as its second argument. Its
                    // callbacks finish this screen through openClubbaseActivity.
                    loginToFirebase(loginModel.getMsg().getEmailId(), loginModel.getMsg().getEncryptedAccountId());
                } else {
                    if (SharedData.IS_LIVE) {
                        if (getActivity() != null) {
                            NorrelioApplication.getInstance().trackEvent(CommonUtils.getStringFromResource(getActivity(), R.string.login_failure), "", "", jsonObject);
                        }
                    }
                    CommonUtils.logCustomEventForAPI(LoginDialogFragment.class.getSimpleName(), jsonObject.toString());
                    if (getActivity() != null) {
                        // The server "msg" is mapped through CommonUtils.getErrorMessage before it
                        // is shown. A missing "msg" throws JSONException and goes to the catch.
                        String msg = jsonObject.getString("msg");
                        final String errorMsg = CommonUtils.getErrorMessage(getActivity(), msg);
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                    // These steps unlock the form exactly as enableViews(true) does, so the user
                    // can edit and try again.
                    tv_forgotPassword.setEnabled(true);
                    progress_bar.setVisibility(View.GONE);
                    btn_login.setVisibility(View.VISIBLE);
                    btn_login.setEnabled(true);
                    close_pop_up.setEnabled(true);
                    etUserEmailId.setEnabled(true);
                    etPassword.setEnabled(true);


                }
            } else {
                CommonUtils.logCustomEventForAPI(LoginDialogFragment.class.getSimpleName(), "Response is null");
                // An empty body is logged as "Response is null", and the form is unlocked the same
                // way as for a server error.
                tv_forgotPassword.setEnabled(true);
                progress_bar.setVisibility(View.GONE);
                btn_login.setVisibility(View.VISIBLE);
                btn_login.setEnabled(true);
                close_pop_up.setEnabled(true);
                etUserEmailId.setEnabled(true);
                etPassword.setEnabled(true);


            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (SharedData.IS_LIVE) {
                if (getActivity() != null) {
                    NorrelioApplication.getInstance().trackEvent(CommonUtils.getStringFromResource(getActivity(), R.string.login_response_parsing_error), "", "", null);
                }
            }
            CommonUtils.logCustomEventForAPI(RegistrationActivityNew.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

    private void saveLoginDetails(LoginModel loginModel) {
        // doInBackground runs on an io thread and its result is delivered on the main thread.
        // onPostExecute gets the single LoginUserEntity and onComplete follows; if an insert
        // throws, only handleError runs.
        Observable.just(loginModel).map(this::doInBackground).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecute, this::handleError, this::onComplete);
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        Timber.d("onFailure");
        Timber.e(t);
        SharedData.isClicked = false;
        // The analytics login event is marked as failed. When IS_LIVE is set, the throwable's
        // message is also tracked under a "reason" key.
        if (SharedData.IS_LIVE) {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Login")
                    .putSuccess(false));

        }
        CommonUtils.logCustomEventForAPI(RegistrationActivityNew.class.getSimpleName(), t.getLocalizedMessage());
        if (SharedData.IS_LIVE) {

            // JSONObject.put can throw JSONException. The broad catch keeps a tracking problem
            // from stopping the form unlock below.
            JSONObject reason = new JSONObject();
            try {
                reason.put("reason", t.getMessage());

                if (getActivity() != null) {
                    NorrelioApplication.getInstance().trackEvent(CommonUtils.getStringFromResource(getActivity(), R.string.login_failure), "", "", reason);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The form is unlocked and a generic login-failed toast is shown. The toast is skipped
        // when the fragment no longer has an activity.
        tv_forgotPassword.setEnabled(true);
        progress_bar.setVisibility(View.GONE);
        btn_login.setVisibility(View.VISIBLE);
        btn_login.setEnabled(true);
        close_pop_up.setEnabled(true);
        etUserEmailId.setEnabled(true);
        etPassword.setEnabled(true);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs on an io thread through saveLoginDetails, so the DAO inserts do not block the UI. It
     * also sets NorrelioApplication.loginUser from that thread.
     */
    public LoginUserEntity doInBackground(LoginModel loginModel) {
        // Stores the session: encrypted account id, API key, session id and the temp-password flag
        // from the response; the other four fields are null.
        LoginUserEntity loginUserEntity = new LoginUserEntity(loginModel.getMsg().getEncryptedAccountId(), loginModel.getMsg().getApiKey(),
                loginModel.getMsg().getSessionId(), null, null, null, null, loginModel.getMsg().isTempPass());
        NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao().insert(loginUserEntity);

        // The logged-in user is stored as a PersonEntity of type MYSELF. Fields the login response
        // does not provide are filled with 0, "", false or null.
        PersonEntity myself = new PersonEntity(loginModel.getMsg().getEncryptedAccountId(), loginModel.getMsg().getName(),
                loginModel.getMsg().getProfilePhotoUrl(), "", PersonType.MYSELF.getValue(), null, 0,
                loginModel.getMsg().getLoginTime(), loginModel.getMsg().getFirstName(), loginModel.getMsg().getLastName(), loginModel.getMsg().getCountryCode(),
                loginModel.getMsg().getMobileNo(), loginModel.getMsg().getEmailId(), loginModel.getMsg().getUserName(), 0, 0,
                0, 0, null, 0, "", false, 0, 0,
                0, null, null);

        // loginUser is set before the person insert, so it is already set even if that insert
        // throws and the stream goes to handleError.
        NorrelioApplication.loginUser = myself;

        NorrelioAppDatabaseManager.INSTANCE.getDb().personDao().insert(myself);

        // The returned entity is what onPostExecute receives on the main thread.
        return loginUserEntity;
    }

    public void onPostExecute(LoginUserEntity loginUserEntity) {
        Timber.d("login credentials saved successfully.");
    }

    public void onComplete() {
        Timber.d("login credentials saved Completed.");
    }

    public void handleError(Throwable error) {
        Timber.e("Error occurred while saving credentials .");
    }

    @Override
    public void onSuccessfulIPResponse() {
        // The form is locked again here because this path can also run after the IP fetch.
        // loginAfterSuccess then uses the IP now held in SharedData.GLOBAL_IP.
        enableViews(false);
        loginAfterSuccess();
    }

    @Override
    public void onFailureIPResponse(String message) {
        // The form is unlocked and the presenter's message is shown. When the message is null, a
        // generic error string is used instead.
        enableViews(true);
        if (message != null) {
            // The toast takes its context from a view of this dialog rather than from
            // getActivity().
            Toast.makeText(tv_forgotPassword.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(tv_forgotPassword.getContext(), R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void enableViews(boolean isEnable) {
        // true shows the login button and hides the progress animation, enabling every input.
        // false does the opposite, so only the progress animation is visible and nothing can be
        // edited or closed.
        if (isEnable) {
            tv_forgotPassword.setEnabled(true);
            btn_login.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
            btn_login.setEnabled(true);
            etUserEmailId.setEnabled(true);
            etPassword.setEnabled(true);
            close_pop_up.setEnabled(true);
        } else {
            tv_forgotPassword.setEnabled(false);
            btn_login.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
            btn_login.setEnabled(false);
            etUserEmailId.setEnabled(false);
            etPassword.setEnabled(false);
            close_pop_up.setEnabled(false);

        }
    }

    private void loginAfterSuccess() {
        // The text is read once here. The fields are disabled while the request runs, so these
        // values match what the user saw when pressing the button.
        final String email = etUserEmailId.getText().toString();
        final String password = etPassword.getText().toString();
        String deviceOSVersionAndName = getOsVersionAndName();
        String device_brand_name = Build.BRAND;
        try {
            // Any exception while reading the device id, including a detached fragment, leaves
            // deviceID as "" so the login can still go ahead.
            deviceID = getDeviceId();
            Timber.d("deviceId=" + deviceID);
        } catch (Exception e) {
            deviceID = "";
            e.printStackTrace();
        }
        String cityname = LocationUtils.cityname;
        // The device type is sent as "Tablet" or "Smart Phone", depending on CommonUtils.isTablet.
        String deviceType = CommonUtils.isTablet(getActivity()) ? "Tablet" : "Smart Phone";
        final String version = deviceOSVersionAndName;
        final String deviceBrandName = device_brand_name;
        final String deviceOS = "Android";
        // The login request is only sent once the Firebase instance id task completes, whether it
        // succeeds or fails. The listener has no executor, so it runs on the main thread.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // The stored FCM token is the fallback. A successful task replaces it with
                        // the fresh token.
                        String token = SharedPreferenceManager.getInstance().getFCMToken();
                        if (!task.isSuccessful()) {
                            Timber.d("getInstanceId failed%s", task.getException());


                        } else {
                            token = task.getResult().getToken();

                        }
                        // The token is saved and then read back, so the value sent is whatever the
                        // preference manager returns. If that is null or empty, login()
                        // substitutes the default device token.
                        SharedPreferenceManager.getInstance().saveFCMToken(token);
                        token = SharedPreferenceManager.getInstance().getFCMToken();

                        Timber.d("on demand token=%s", token);
                        login(apiService, "login", email, password, deviceID, SharedData.GLOBAL_IP, cityname, deviceType, deviceOS, version, deviceBrandName,
                                token, LoginDialogFragment.this);
                        Timber.d("deviceType=%s", deviceType);
                        Timber.d("device_brand_name=%s", deviceBrandName);
                        Timber.d("version=%s", version);
                        Timber.d("deviceOS=%s", deviceOS);
                        Timber.d("ipAddress=%s", SharedData.GLOBAL_IP);
                        Timber.d("deviceToken=%s", token);
                    }
                });


    }

    /**
     * Chat sign-in receives the encrypted account id as its second argument, not the typed
     * password. Both outcomes leave this dialog for the main screen (or the follow suggestions
     * already open), so a chat sign-in failure never keeps the user on this dialog.
     */
    private void loginToFirebase(String emailId, String password) {
        ChatLoginUtil.getInstance(getActivity()).initializeFirebase(emailId, password, new LoginStatus() {
            @Override
            public void onLoginSuccess() {
                openClubbaseActivity();
            }

            @Override
            public void onLoginFailed() {
                openClubbaseActivity();
            }
        });
    }

    private void openClubbaseActivity() {
        // The login status is marked true and force-login false before any activity change, on
        // both chat sign-in outcomes.
        manager.setLoginStatus(true);
        manager.setIsForceLogin(false);
        if (getActivity() != null) {
            Timber.d("Firebase login success");
            Intent intent = new Intent(getActivity(), ClubBaseActivity.class);
            // NEW_TASK with CLEAR_TASK removes the existing task stack, so pressing back from
            // ClubBaseActivity does not return to the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // a welcome login stays on FollowSuggestionsActivity, which goes home itself
            if (!isWelcome) startActivity(intent);
            // The host activity is finished even on a welcome login, where no ClubBaseActivity is
            // started here.
            getActivity().finish();
        }

    }
}
