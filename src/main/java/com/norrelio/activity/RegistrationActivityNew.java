/*
 * Runs the sign-up screen, which offers sign-up with Facebook or Google, a way to open the login
 * dialog, and a choice of app language. A provider tap starts that provider's flow, and the
 * profile it returns is copied into this activity's fields (email, fbId, names, image, gender,
 * birth date). Those fields go to the email/id check presenter, whose reply decides the next step:
 * HTTP 200 registers the user through registrationApi, a 202 "old_user" opens the login dialog,
 * and a 202 "new_user" logs in through loginAfterSuccess. Both the registration and login replies
 * save the session to preferences and the database, sign in to chat through ChatLoginUtil, then
 * leave for ClubBaseActivity. The static SharedData.IS_SIGN_UP_CLICKED flag lets only one provider
 * flow start at a time.
 */
package com.norrelio.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.studio.utils.AesSecurity;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.R;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.database.entity.LoginUserEntity;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.enums.PersonType;
import com.norrelio.fragments.LoginDialogFragment;
import com.norrelio.fragments.SignUpWithFaceBookDialogFragment;
import com.norrelio.interfaces.LoginStatus;
import com.norrelio.listener.FacebookReboundListener;
import com.norrelio.locale.LocaleManager;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.model.checkemailfbId.CheckEmailFbIdMataData;
import com.norrelio.model.login.LoginModel;
import com.norrelio.model.registration.CheckMailPojo;
import com.norrelio.model.registration.Registration;
import com.norrelio.presenter.CheckEmailFbIdPresenter;
import com.norrelio.presenter.CheckEmailPresenter;
import com.norrelio.presenter.GetMutualFollowersPresenter;
import com.norrelio.presenter.GlobalIpPresenter;
import com.norrelio.presenter.GlobalPresenter;
import com.norrelio.util.ChatLoginUtil;
import com.norrelio.util.CommonUtils;
import com.norrelio.util.LocationUtils;
import com.norrelio.util.NorrelioAnalyticsTracker;
import com.norrelio.view.CheckEmailFbIdView;
import com.norrelio.view.CheckEmailInterface;
import com.norrelio.view.GlobalIPResponseView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * The activity is itself the view for its presenters and the Retrofit callback for the login call,
 * because login enqueues with this; registration replies go to the separate jsonObjectCallback
 * field instead.
 */
public class RegistrationActivityNew extends AppCompatActivity implements CheckEmailInterface, CheckEmailFbIdView, GlobalIPResponseView,
        retrofit2.Callback<JsonElement> {

    /**
     * Each of these labels, when released, switches the app locale to its own language code
     * through saveLanguageAndMoveToNextScreen.
     */
    private AppCompatTextView lang_tv_english, lang_tv_hindi, lang_tv_bengali, lang_tv_gujrati, lang_tv_tamil, lang_tv_kannada;
    private static final int READ_GPS_READ_PHONE_STATE = 1;
    private static String[] PERMISSION_GPS = {
            ACCESS_FINE_LOCATION
    };
    /**
     * Set by getMissingPermissions; location counts as granted when either the coarse or the fine
     * permission is held.
     */
    private boolean isGPSPermissionGranted, isPhonePermissionGranted;

    /**
     * When true, back must be pressed twice within 800 ms to leave; when false, a single press
     * finishes the activity.
     */
    private boolean isShowingLanguageDialog;
    /**
     * The "press again to exit" toast. It is kept so a later back press can cancel it before
     * showing another.
     */
    private Toast exitMsg;
    /**
     * Time in milliseconds of the last back press that showed the exit toast, compared against the
     * next press.
     */
    private long previous;
    private Spinner mLanguageSpinner;
    private SharedPreferences prefs;

    /**
     * Filled by getScreenWidthHeight before initialize runs, because initialize sizes the top
     * layout from screenHeight.
     */
    private int screenWidth, screenHeight;
    private RelativeLayout mTopRelativeLayout;
    private RelativeLayout mFirstRelativeLayout;
    private RelativeLayout mBottomRelativeLayout;
    private ImageView imageView;
    private CheckEmailPresenter mCheckEmailPresenter;
    /**
     * The Lottie progress views are animated from the start, so showing or hiding them is all that
     * is needed to indicate a running provider flow.
     */
    LottieAnimationView facebookLoginProgressbar;
    private LottieAnimationView google_login_progressbar;
    private RelativeLayout facebookParentLayout, googleParentLayout;
    private TextView facebookTextView, googleTextView;
    private TextView tvHaveAnAcc;
    private RelativeLayout loginWithFacebookLayout;
    RelativeLayout loginWithGoogleLayout;
    RelativeLayout signUpTextLayout;
    private RelativeLayout googleSignUpTextLayout;
    TextView tvTextSignUp;
    private TextView tvTextGoogleSignUp;
    /**
     * The Facebook SDK login button. The custom Facebook layout's touch handler calls performClick
     * on it, so the SDK starts its login with the permissions and callback registered in
     * onClickOnFacebookLogin.
     */
    private LoginButton loginButton;

    /**
     * Raw JSON from the Graph "me" request; parseFacebookData reads it and registrationApi sends
     * it as "fbdata". It stays null when only the Google flow has run.
     */
    JSONObject graphFacebookResponse = null;
    private String TAG = RegistrationActivityNew.class.getSimpleName();
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Must receive every onActivityResult call, otherwise the Facebook callback registered on
     * loginButton never fires.
     */
    private CallbackManager callbackManager;
    private ApiService apiService;
    private SharedPreferenceManager manager;
    /**
     * email may stay null until deriveEmailFromFbId fills it; fbId holds the Facebook id, or the
     * Google account id after a Google sign-in.
     */
    String email, fbId = "";
    /**
     * Set only by the Google flow; registrationApi uses it to pick the Google register endpoint
     * over the Facebook one.
     */
    private boolean isForGoogleSignUp;
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from
     * Facebook's.
     */
    private static final int GOOGLE_SIGN_UP_REQUEST_CODE = 100;
    private GoogleSignInClient mGoogleSignInClient;
    private int seekPosition;
    /**
     * Profile fields start empty so registrationApi can always put them in the request map even
     * when the provider gave nothing.
     */
    private String deviceID = null, gender = "", firstName = "", lastName = "", dob = "";
    private JSONObject pictureUrl = null, data = null;
    private String img_url = null;
    /**
     * Once true, it stays true for later parses unless the next Graph response carries
     * is_silhouette again, because parseFacebookData only overwrites it when the key is present.
     */
    private boolean is_silhouette = false;
    /**
     * Pixel size of the profile image, sent only when img_url is set; the Google flow fixes both
     * at 100.
     */
    private int width = 0, height = 0;
    /**
     * Parts of the Facebook birthday split on "/", read by registrationApi as month, day and year
     * at indices 0, 1 and 2.
     */
    private String[] dobList = null;


    @Override
    protected void onCreate(Bundle bundle) {
        // The steps below run in a fixed order: callbackManager must exist before
        // onClickOnFacebookLogin registers with it, the screen size before initialize uses it, and
        // initialize's view lookups before the typefaces and touch listeners are applied.
        super.onCreate(bundle);
        // Clears the static logout-dialog flag each time this screen is created.
        SharedData.IS_SHOWING_LOGOUT_DIALOG = false;
        callbackManager = CallbackManager.Factory.create();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.registration_activity_new);
        getScreenWidthHeight();
        initialize();
        // The API service is only used later, by login and registrationApi.
        apiService = Retrofit2Manager.INSTANCE.getRetrofit().create(ApiService.class);
        manager = SharedPreferenceManager.getInstance();
        settingUpGoogleSignUp();
        // Both fonts are loaded from assets; the bold one goes on buttons and links and the
        // regular one on the language labels.
        Typeface roboto_bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_SemiBold.ttf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf");
        tvHaveAnAcc.setTypeface(roboto_bold);
        tvTextSignUp.setTypeface(roboto_bold);
        tvTextGoogleSignUp.setTypeface(roboto_bold);
        googleTextView.setTypeface(roboto_bold);
        facebookTextView.setTypeface(roboto_bold);
        lang_tv_english.setTypeface(roboto_regular);
        lang_tv_hindi.setTypeface(roboto_regular);
        lang_tv_bengali.setTypeface(roboto_regular);
        lang_tv_gujrati.setTypeface(roboto_regular);
        lang_tv_tamil.setTypeface(roboto_regular);
        lang_tv_kannada.setTypeface(roboto_regular);

        // Registers the Facebook result callback on loginButton and starts the token and profile
        // trackers that onStop stops.
        onClickOnFacebookLogin();

        // On press, the shared spring of FacebookReboundListener is driven to 0.4; on release,
        // back to 0. The Facebook flow starts only if no provider flow is already running;
        // otherwise the release falls through and returns false.
        loginWithFacebookLayout.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(loginWithFacebookLayout);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;
                case MotionEvent.ACTION_UP:
                    // The static flag is set here and cleared by the Facebook callbacks, so a
                    // second tap on either provider before a result arrives does nothing.
                    if (!SharedData.IS_SIGN_UP_CLICKED) {
                        SharedData.IS_SIGN_UP_CLICKED = true;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                        loginButton.performClick();
                        // The Google button is disabled while Facebook runs, and the label is
                        // swapped for the progress animation.
                        loginWithGoogleLayout.setEnabled(false);
                        tvTextSignUp.setVisibility(View.INVISIBLE);
                        signUpTextLayout.setVisibility(View.INVISIBLE);
                        facebookLoginProgressbar.setVisibility(View.VISIBLE);
                        return true;
                    }
            }
            return false;
        });
        loginWithGoogleLayout.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(loginWithGoogleLayout);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!SharedData.IS_SIGN_UP_CLICKED) {
                        SharedData.IS_SIGN_UP_CLICKED = true;
                        FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                        // The Google intent is launched only when the fragment manager has not
                        // saved state. In either case the release is consumed and the flag stays
                        // set.
                        if (!getSupportFragmentManager().isStateSaved()) {
                            startActivityForResult(mGoogleSignInClient.getSignInIntent(), GOOGLE_SIGN_UP_REQUEST_CODE);
                            loginWithFacebookLayout.setEnabled(false);
                            tvTextGoogleSignUp.setVisibility(View.INVISIBLE);
                            googleSignUpTextLayout.setVisibility(View.INVISIBLE);
                            google_login_progressbar.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
            }
            return false;
        });
        // Releasing "have an account" opens the login dialog, but only when the fragment manager
        // has not saved its state.
        tvHaveAnAcc.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(tvHaveAnAcc);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;
                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    if (!getSupportFragmentManager().isStateSaved()) {
                        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
                        LoginDialogFragment.newInstance().show(mTransaction, "Login_fragment");
                    }
                    return true;
            }
            return false;
        });
    }

    /**
     * Finds every view, loads the images, fills the language spinner, creates both presenters and
     * wires the language labels. onCreate relies on all of these fields being set when it returns.
     */
    private void initialize() {
        tvHaveAnAcc = findViewById(R.id.tv_have_an_acc);
        tvTextSignUp = findViewById(R.id.btn_sign_up);
        imageView = findViewById(R.id.reg_img);
        signUpTextLayout = findViewById(R.id.signup_text_layout);
        loginWithFacebookLayout = findViewById(R.id.loginWithFacebook);
        loginWithGoogleLayout = findViewById(R.id.loginWithGoogle);
        googleSignUpTextLayout = findViewById(R.id.google_signup_text_layout);
        tvTextGoogleSignUp = findViewById(R.id.google_sign_up);
        loginButton = findViewById(R.id.facebook_button);
        facebookLoginProgressbar = findViewById(R.id.facebook_login_progressbar);
        google_login_progressbar = findViewById(R.id.google_login_progressbar);
        googleParentLayout = findViewById(R.id.google_parent_layout);
        facebookParentLayout = findViewById(R.id.facebook_parent_layout);
        googleTextView = findViewById(R.id.tv_google);
        facebookTextView = findViewById(R.id.tv_facebook);
        mFirstRelativeLayout = findViewById(R.id.layout_first);
        mTopRelativeLayout = findViewById(R.id.top_layout);
        mBottomRelativeLayout = findViewById(R.id.bottom_layout);

        mLanguageSpinner = findViewById(R.id.language_spinner);
        lang_tv_english = findViewById(R.id.language_english);
        lang_tv_hindi = findViewById(R.id.language_hindi);
        lang_tv_bengali = findViewById(R.id.language_bengali);
        lang_tv_gujrati = findViewById(R.id.language_gujrati);
        lang_tv_tamil = findViewById(R.id.language_tamil);
        lang_tv_kannada = findViewById(R.id.language_kannada);

        // thumbnail(0.2f) first shows a copy at 20% of full size while the full image loads.
        Glide.with(imageView).load(R.drawable.new_splash).thumbnail(0.2f).into(imageView);

        // The top area is given 60% of the screen height. Multiplying before dividing keeps
        // precision in integer math: for 1920 px this gives 1920*60/100 = 1152, whereas dividing
        // first would give 19*60 = 1140.
        mTopRelativeLayout.getLayoutParams().height = (screenHeight * 60) / 100;
        // A custom target is used because the image becomes the layout's background; a
        // RelativeLayout is not an ImageView that Glide could fill directly.
        Glide.with(mTopRelativeLayout).load(R.drawable.signup_top_background).thumbnail(0.2f).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                mTopRelativeLayout.setBackground(resource);
            }
        });

        facebookLoginProgressbar.playAnimation();
        google_login_progressbar.playAnimation();
        // SharedData.LANGUAGES_NAMES holds resource ids, and each one is turned into its display
        // string for the spinner in the same order.
        int[] languagesArray = SharedData.LANGUAGES_NAMES;
        String[] languages = new String[languagesArray.length];

        for (int i = 0; i < languagesArray.length; i++) {
            languages[i] = CommonUtils.getStringFromResource(this, languagesArray[i]);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                languages);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mLanguageSpinner.setAdapter(adapter);

        // Each presenter gets this activity as both its context and its result view, so the
        // replies arrive at this activity's on...Success and on...Failure methods.
        mCheckEmailPresenter = new CheckEmailPresenter(this, this);
        mCheckEmailFbIdPresenter = new CheckEmailFbIdPresenter(this, this);

        // Each language label follows the same pattern: press animation on down, then on release
        // the locale is saved with that label's code and the visible texts are refreshed.
        lang_tv_english.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(lang_tv_english);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;

                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    saveLanguageAndMoveToNextScreen("en");
                    return true;
            }
            return false;

        });

        lang_tv_hindi.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(lang_tv_hindi);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;

                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    saveLanguageAndMoveToNextScreen("hi");
                    return true;
            }
            return false;

        });

        lang_tv_bengali.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(lang_tv_bengali);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;

                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    saveLanguageAndMoveToNextScreen("ba");
                    return true;
            }
            return false;

        });

        lang_tv_gujrati.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(lang_tv_gujrati);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;

                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    saveLanguageAndMoveToNextScreen("gu");
                    return true;
            }
            return false;

        });

        lang_tv_tamil.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(lang_tv_tamil);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;

                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    saveLanguageAndMoveToNextScreen("ta");
                    return true;
            }
            return false;

        });

        lang_tv_kannada.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FacebookReboundListener.INSTANCE.setViewListenerOnView(lang_tv_kannada);
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.4f);
                    return true;

                case MotionEvent.ACTION_UP:
                    FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                    saveLanguageAndMoveToNextScreen("kn");
                    return true;
            }
            return false;

        });

    }

    /**
     * Reads the default display's size into screenWidth and screenHeight.
     */
    public void getScreenWidthHeight() {
        WindowManager wm = (WindowManager) (getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Stops the trackers started in onClickOnFacebookLogin; onCreate is the only place that starts
     * them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wraps the base context with the saved locale before onCreate, so every resource this
     * activity loads is in the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase));
    }

    /**
     * Rebuilds the list of permissions still needed. If neither location permission is held, both
     * are added, and phone state is added if missing. With only coarse location held, location
     * counts as granted and the list holds just READ_PHONE_STATE, or nothing if that is held too.
     */
    private List<String> getMissingPermissions() {

        if (CommonUtils.checkPermissions(this, ACCESS_COARSE_LOCATION) || CommonUtils.checkPermissions(this, ACCESS_FINE_LOCATION)) {
            isGPSPermissionGranted = true;
        } else {
            isGPSPermissionGranted = false;
        }

        if (CommonUtils.checkPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            isPhonePermissionGranted = true;
        } else {
            isPhonePermissionGranted = false;
        }

        List<String> permissions = new ArrayList<>();

        if (!isGPSPermissionGranted) {
            permissions.add(ACCESS_COARSE_LOCATION);
            permissions.add(ACCESS_FINE_LOCATION);
        }
        if (!isPhonePermissionGranted) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        return (permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // The loop returns at the first denied result; when every permission is granted it ends
        // without further action.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }

    }

    /**
     * Re-reads the button and link texts from resources after a locale change, so the labels on
     * screen change without recreating the activity.
     */
    private void applyLanguageChanges() {
        tvTextSignUp.setText(R.string.signup_with_facebook);
        tvTextGoogleSignUp.setText(R.string.signup_with_google);
        facebookTextView.setText(R.string.facebook_label);
        googleTextView.setText(R.string.google_text);
        tvHaveAnAcc.setText(R.string.have_an_account);
    }

    /**
     * Configures the Facebook button and its result callback, then creates and starts the token
     * and profile trackers.
     */
    private void onClickOnFacebookLogin() {
        List<String> param = Collections.singletonList("public_profile,email,user_photos");
        loginButton.setPermissions(param);

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The flag is cleared once Facebook reports success, before the Graph request
                // starts, so the buttons can be tapped again while profile data loads.
                SharedData.IS_SIGN_UP_CLICKED = false;

                // The request asks the Graph API for the user's own profile. The callback returns
                // early if the activity is finishing, so it never touches views of a screen that
                // is going away.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (user, response) -> {

                    if (RegistrationActivityNew.this.isFinishing()){
                        return;
                    }

                    tvTextSignUp.setVisibility(View.VISIBLE);
                    signUpTextLayout.setVisibility(View.VISIBLE);
                    loginWithGoogleLayout.setEnabled(true);
                    // A null JSON object means the Graph request returned no usable body, so a
                    // dialog is shown and no check is started.
                    graphFacebookResponse = response.getJSONObject();
                    if (graphFacebookResponse == null) {
                        new AlertDialog.Builder(RegistrationActivityNew.this)
                                .setMessage(getResources().getString(R.string.facebook_contact_retrieve_error))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        parseFacebookData();
                        // A missing Facebook email is sent to the check as an empty string,
                        // together with the Facebook id.
                        mCheckEmailFbIdPresenter.start(email == null ? "" : email, fbId);
                    }
                });
                Bundle parameters = new Bundle();
                // The requested fields match what parseFacebookData reads; the picture is asked
                // for at 300 by 300.
                parameters.putString("fields", "id,name,picture.width(300).height(300),gender,email,first_name,last_name,age_range,birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            // A cancelled Facebook login restores the Google button, the sign-up label and the
            // flag, and hides the progress animation.
            @Override
            public void onCancel() {
                loginWithGoogleLayout.setEnabled(true);
                SharedData.IS_SIGN_UP_CLICKED = false;
                tvTextSignUp.setVisibility(View.VISIBLE);
                signUpTextLayout.setVisibility(View.VISIBLE);
                facebookLoginProgressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException exception) {

                // The exception text is searched for "CONNECTION" to show a no-internet toast. A
                // separate connectivity check below can show the same toast again.
                String s = exception.toString();

                loginWithGoogleLayout.setEnabled(true);

                if (s.contains("CONNECTION")) {
                    Toast.makeText(RegistrationActivityNew.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
                SharedData.IS_SIGN_UP_CLICKED = false;
                if (!CommonUtils.isNetworkIsConnected(RegistrationActivityNew.this)) {
                    Toast.makeText(RegistrationActivityNew.this, R.string.no_internet, Toast.LENGTH_LONG).show();
                }
                facebookLoginProgressbar.setVisibility(View.GONE);

                tvTextSignUp.setVisibility(View.VISIBLE);
                signUpTextLayout.setVisibility(View.VISIBLE);

            }
        });

        // Both trackers have empty handlers; they only follow token and profile changes between
        // start and stop.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile profile, Profile profile2) {

            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Google result is handled by its request code, while every result is also passed to
        // callbackManager, which reacts only to Facebook's own requests.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOOGLE_SIGN_UP_REQUEST_CODE) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }


        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With the language dialog flag off, back clears the language-set preference and finishes at
     * once. With it on, two presses at 1000 and 1600 ms are 600 ms apart, within 800, so the
     * activity finishes; presses at 1000 and 2000 ms show the toast again and store 2000 as the
     * new previous time.
     */
    @Override
    public void onBackPressed() {

        if (!isShowingLanguageDialog) {
            LocaleManager.setLanguagePreferenceSet(this, false);
            finish();
        } else {
            if (exitMsg != null) {
                exitMsg.cancel();
            }
            long time = System.currentTimeMillis();
            if (time - previous <= 800) {
                LocaleManager.setLanguagePreferenceSet(this, false);
                finish();
            } else {
                exitMsg = Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT);
                exitMsg.show();
                previous = time;
            }
        }
    }

    //    *****************************************Code for Google SignUp***********************************

    private GoogleSignInAccount mAccount;

    /**
     * Builds a Google sign-in client that asks for profile, email and an ID token for the given
     * server client id. The client is kept for the sign-in intent launched from the Google button.
     */
    public void settingUpGoogleSignUp() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestScopes(new Scope(Scopes.PROFILE))
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }


    /**
     * getResult throws ApiException when sign-in failed or was cancelled, which jumps to the reset
     * in the catch block. On success, the account's id, email, photo URL and names are copied into
     * the shared fields so the later register or login path uses them as it does for Facebook.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            SharedData.IS_SIGN_UP_CLICKED = false;
            // The flag is cleared before reading the result so the provider buttons respond again
            // whatever the outcome.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            mAccount = account;
            Timber.d("Email= %s", account.getEmail());
            Timber.d("Display Name= %s", account.getDisplayName());
            Timber.d("First Name= %s", account.getGivenName());
            Timber.d("Last Name= %s", account.getFamilyName());
            Timber.d("Id= %s", account.getId());
            Timber.d("json= %s", account.toString());
            if (account.getPhotoUrl() != null) {
                Timber.d(account.getPhotoUrl().toString());
            }

            // Any exception while copying the account fields is dropped, leaving the fields that
            // were already set.
            try {
                // The Google account id is stored in fbId, so deriveEmailFromFbId and the password
                // fallbacks work the same way for both providers.
                fbId = account.getId();
                isForGoogleSignUp = true;

                if (mAccount.getEmail() != null && !mAccount.getEmail().isEmpty()) {
                    email = mAccount.getEmail();
                }

                if (mAccount.getPhotoUrl() != null && !mAccount.getPhotoUrl().toString().isEmpty()) {
                    img_url = mAccount.getPhotoUrl().toString();
                }

                if (mAccount.getGivenName() != null && !mAccount.getGivenName().isEmpty()) {
                    firstName = mAccount.getGivenName();
                }

                if (mAccount.getFamilyName() != null && !mAccount.getFamilyName().isEmpty()) {
                    lastName = mAccount.getFamilyName();
                }

                loginWithFacebookLayout.setEnabled(true);

                // A fixed 100 by 100 size is sent with the Google photo URL.
                width = 100;
                height = 100;

            } catch (Exception ex) {
            }

            tvTextGoogleSignUp.setVisibility(View.VISIBLE);
            googleSignUpTextLayout.setVisibility(View.VISIBLE);

            // The check runs only when an email is known, and the string "0" is passed as the
            // Facebook id for Google accounts.
            if (email != null && !email.isEmpty()) {
                mCheckEmailFbIdPresenter.start(email, "0");
            }

        } catch (ApiException e) {
            // A failed or cancelled Google sign-in re-enables both buttons, hides the progress
            // animation and shows the label again.
            loginWithFacebookLayout.setEnabled(true);
            loginWithGoogleLayout.setEnabled(true);
            google_login_progressbar.setVisibility(View.GONE);

            tvTextGoogleSignUp.setVisibility(View.VISIBLE);
            googleSignUpTextLayout.setVisibility(View.VISIBLE);
            SharedData.IS_SIGN_UP_CLICKED = false;

        }
    }

    /**
     * Handles the plain email check. It depends on mAccount, so it only works after a Google
     * sign-in. On "success" it passes the Google account fields to the sign-up dialog; otherwise
     * it shows the account-exists dialog or a generic email error.
     */
    @Override
    public void onCheckEmailAPISuccess(Response<com.norrelio.model.registration.CheckMailPojo> response) {
        Timber.d("onResponse");
        Timber.d("onResponse=" + response.raw().toString());
        // The progress animation is hidden before parsing, so it disappears even if parsing
        // throws.
        google_login_progressbar.setVisibility(View.GONE);
        try {
            Timber.d("onResponse");
            Timber.d(response.raw().toString());
            CheckMailPojo checkMailPojo = response.body();
            String message = checkMailPojo.getMessage();


            if (checkMailPojo.getStatus().equalsIgnoreCase("success")) {

                Bundle bundle = new Bundle();
                // The bundle carries only the Google fields that are non-empty, each under its own
                // key, plus a flag marking the sign-up as Google-based.
                bundle.putBoolean("is_for_google_signup", true);
                bundle.putString("google_json_data", mAccount.toString());

                if (mAccount.getDisplayName() != null && !mAccount.getDisplayName().isEmpty()) {
                    bundle.putString("displayName", mAccount.getDisplayName().toString());
                }

                if (mAccount.getEmail() != null && !mAccount.getEmail().isEmpty()) {
                    bundle.putString("google_mail_id", mAccount.getEmail().toString());
                }

                if (mAccount.getPhotoUrl() != null && !mAccount.getPhotoUrl().toString().isEmpty()) {
                    bundle.putString("profile_photo", mAccount.getPhotoUrl().toString());
                }

                if (mAccount.getGivenName() != null && !mAccount.getGivenName().isEmpty()) {
                    bundle.putString("first_name", mAccount.getGivenName().toString());
                }

                if (mAccount.getFamilyName() != null && !mAccount.getFamilyName().isEmpty()) {
                    bundle.putString("last_name", mAccount.getFamilyName().toString());
                }

                loginWithFacebookLayout.setEnabled(true);

                FragmentManager mFragmentManager = getSupportFragmentManager();
                SignUpWithFaceBookDialogFragment.newInstance(bundle).show(mFragmentManager, "SignUp_fragment");

            } else {
                // The server message is compared word for word, ignoring case; any other failure
                // message falls through to the generic toast.
                if (message.equalsIgnoreCase("An account with this email already exists.")) {

                    checkEmailExist();

                } else {
                    Toast.makeText(this, getResources().getString(R.string.email_err_msg), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // A null body or a missing status throws here and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * On a failed check, the Facebook button is enabled again and the Google animation hidden.
     */
    @Override
    public void onCheckEmailAPIFailure(String errorMessage) {
        loginWithFacebookLayout.setEnabled(true);
        google_login_progressbar.setVisibility(View.GONE);
    }

    /**
     * Builds a dialog that can't be cancelled. Both buttons re-enable the two provider buttons;
     * the positive one also opens the login dialog with the current email as its "email" argument.
     */
    public void checkEmailExist() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RegistrationActivityNew.this);
        alertDialog.setMessage(getString(R.string.account_exist));

        alertDialog.setCancelable(false);

        alertDialog.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                loginWithFacebookLayout.setEnabled(true);
                loginWithGoogleLayout.setEnabled(true);
                dialog.dismiss();
            }
        });

        alertDialog.setPositiveButton(R.string.login_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                loginWithFacebookLayout.setEnabled(true);
                loginWithGoogleLayout.setEnabled(true);

                FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
                LoginDialogFragment mSignUpDialogFragment = LoginDialogFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                mSignUpDialogFragment.setArguments(bundle);
                mSignUpDialogFragment.show(mTransaction, "Login_fragment");

            }
        });

        AlertDialog dialog = alertDialog.create();

        dialog.show();

        // The button colours are set after show, because AlertDialog returns its buttons only once
        // the dialog has been created.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
    }

    /**
     * Saves the chosen locale, marks the language as chosen, stores the font-language preference,
     * then refreshes the on-screen texts.
     */
    private void saveLanguageAndMoveToNextScreen(String languageCode) {

        LocaleManager.setNewLocale(this, languageCode);
        LocaleManager.setLanguagePreferenceSet(this, true);
        SharedPreferenceManager.getInstance().setDefaultFontLanguagePreferences(languageCode);
        applyLanguageChanges();
    }

    CheckEmailFbIdPresenter mCheckEmailFbIdPresenter;
    /**
     * dsalt comes from the "new_user" check reply and is used as the key material for the login
     * password.
     */
    private String dsalt, dis;
    /**
     * Set from the login reply; when true, openClubbaseActivity does not start ClubBaseActivity,
     * because FollowSuggestionsActivity was started instead.
     */
    private boolean is_welcomed;

    /**
     * Routes the email/id check by HTTP code. 200 starts registration; 406 shows a toast when
     * there is an error body; any other code parses the body as CheckEmailFbIdMataData. Any
     * exception from parsing is caught and printed.
     */
    @Override
    public void onCheckEmailFbIdAPISuccess(Response<JsonElement> response) {
        Timber.d("response==%s", response.body());
        Timber.d("response==%s", response.toString());
        try {
            if (response.code() == 200) {
                registrationApi();
            } else if (response.code() == 406) {
                if (response.errorBody() != null) {
                    CommonUtils.getAPIErrorMsg(response.errorBody().toString());
                    Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            } else {
                CheckEmailFbIdMataData checkEmailFbIdMataData = new Gson().fromJson(response.body(), CheckEmailFbIdMataData.class);
                // A meta status of 202 with type "old_user" means the account already exists, so
                // the login dialog opens with the email filled in.
                if (checkEmailFbIdMataData.getMeta().getStatus() == 202 && checkEmailFbIdMataData.getData().getType().equalsIgnoreCase("old_user")) {
                    loginWithFacebookLayout.setEnabled(true);
                    loginWithGoogleLayout.setEnabled(true);
                    FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
                    LoginDialogFragment mSignUpDialogFragment = LoginDialogFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("email", email);
                    mSignUpDialogFragment.setArguments(bundle);
                    mSignUpDialogFragment.show(mTransaction, "Login_fragment");
                } else if (checkEmailFbIdMataData.getMeta().getStatus() == 202 && checkEmailFbIdMataData.getData().getType().equalsIgnoreCase("new_user")) {
                    dsalt = checkEmailFbIdMataData.getData().getDsalt();
                    // The IP counts as missing when it is null, the text "null", a single space or
                    // empty.
                    if (SharedData.GLOBAL_IP != null && !SharedData.GLOBAL_IP.equalsIgnoreCase("null") && !SharedData.GLOBAL_IP.equalsIgnoreCase(" ") && !SharedData.GLOBAL_IP.equalsIgnoreCase("")) {
                        loginAfterSuccess();
                    } else {
                        GlobalIpPresenter mGlobalIpPresenter = new GlobalIpPresenter(RegistrationActivityNew.this);
                        mGlobalIpPresenter.start("https://api.appservice.example" + SharedData.GET_GLOBAL_IP);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckEmailFbIdAPIFailure(String errorMessage) {
        Timber.d("response==%s", errorMessage);
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resumes the "new_user" path after the IP request succeeds.
     */
    @Override
    public void onSuccessfulIPResponse() {
        loginAfterSuccess();
    }

    /**
     * An IP failure only shows a toast, so the login step is not reached.
     */
    @Override
    public void onFailureIPResponse(@NonNull String msg) {
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
    }


    /**
     * Gathers the login inputs. The email comes from deriveEmailFromFbId when none is known, and
     * the password is the encryption of the sha_key resource with dsalt, falling back to fbId if
     * encryption throws. Device id, city and device type are read next, and the call is sent after
     * the FCM token lookup completes.
     */
    private void loginAfterSuccess() {
        boolean isLive = SharedData.IS_LIVE;
        deriveEmailFromFbId();
        String username = email;
        String password = null;
        try {
            password = AesSecurity.INSTANCE.performEncrypt(getString(R.string.sha_key), dsalt);
        } catch (Exception e) {
            password = fbId;
        }
        final String deviceOs = CommonUtils.getOsVersionAndName();
        final String deviceBrandName = Build.BRAND;

        try {
            // Any failure reading the device id sends an empty string instead.
            deviceID = CommonUtils.getDeviceId(this);
            Timber.d("deviceId=" + deviceID);
        } catch (Exception e) {
            deviceID = "";
            e.printStackTrace();
        }

        String city = LocationUtils.cityname;
        boolean isTablet = CommonUtils.isTablet(this);
        String deviceType = isTablet ? "Tablet" : "Smart Phone";

        final String finalPassword = password;

        // The stored FCM token is the default; a successful lookup replaces it. The result is
        // saved and read back, so the login sends exactly what is stored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {

                    String token = SharedPreferenceManager.getInstance().getFCMToken();
                    if (!task.isSuccessful()) {
                        Timber.d("getInstanceId failed%s", task.getException());
                    }
                    if (task.isSuccessful()) {
                        token = task.getResult().getToken();
                    }

                    SharedPreferenceManager.getInstance().saveFCMToken(token);

                    String newToken = SharedPreferenceManager.getInstance().getFCMToken();
                    Timber.d("on demand token=%s", newToken);

                    // The arguments line up with login's parameters: "Android" is passed as
                    // deviceOs and the OS version-and-name string as deviceVersion.
                    login(apiService, "login",
                            username, finalPassword, deviceID, SharedData.GLOBAL_IP, city, deviceType, "Android", deviceOs, deviceBrandName, newToken);
                    Timber.d("deviceType=%s", deviceType);
                    Timber.d("device_brand_name=%s", deviceBrandName);
                    Timber.d("version=%s", deviceOs);
                    Timber.d("deviceOS=%s", "Android");
                    Timber.d("ipAddress=%s", SharedData.GLOBAL_IP);
                    Timber.d("deviceToken=%s", newToken);
                });
    }

    /**
     * Builds the login form map: a null city becomes an empty string, and an empty or null token
     * becomes SharedData.DEFAULT_DEVICE_TOKEN. The call is enqueued with this activity as its
     * callback.
     */
    private void login(ApiService apiService, String requestValue, String userName, String password, String deviceId, String ipAddress,
                       String city, String deviceType, String deviceOs, String deviceVersion, String deviceBrandName, String device_token) {
        Map<String, String> param = new HashMap<>();
        param.put("version", "2.2");
        param.put("request", requestValue);
        param.put("username", userName);
        param.put("password", password);
        param.put("device_uid", deviceId);
        param.put("ip_address", ipAddress);
        if (city != null) {
            param.put("city", city);
        } else {
            param.put("city", "");
        }

        param.put("device_type", deviceType);
        param.put("device_os", deviceOs);
        param.put("device_version", deviceVersion);
        param.put("device_brand_name", deviceBrandName);
        param.put("language_id", CommonUtils.getLanguageId(LocaleManager.getLanguage()));
        if (device_token != null && !device_token.isEmpty()) {
            param.put("device_token", device_token);
        } else {
            param.put("device_token", SharedData.DEFAULT_DEVICE_TOKEN);
        }
        // the password is left out of the logged parameters
        Map<String, Object> loggedParam = new HashMap<>(param);
        loggedParam.remove("password");
        Timber.d("param=" + loggedParam.toString());
        // The reply arrives at this activity's onResponse or onFailure.
        apiService.login(param).enqueue(this);
    }


    /**
     * Handles the login reply. When "error" is false, the reply is read as LoginModel, the API key
     * and account id are published on NorrelioApplication, the session is saved, and chat login
     * follows. When "error" is true, the server message is shown. A missing "error" key throws
     * JSONException and is logged as a parsing error.
     */
    @Override
    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
        Timber.d("onResponse");
        facebookLoginProgressbar.setVisibility(View.GONE);

        if (response.raw() != null) {
            Timber.d("success=%s", response.raw().toString());
        }

        if (response.body() != null) {
            Timber.d("success=%s", response.body().toString());
        }

        SharedData.isClicked = false;
        JSONObject object;

        // On live builds, a successful login event is logged as soon as any reply arrives, before
        // the body is checked.
        if (SharedData.IS_LIVE) {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Login")
                    .putSuccess(true));
        }

        try {
            JsonElement jsonElement = response.body();
            if (jsonElement != null) {
                object = new JSONObject(jsonElement.toString());
                boolean hasError = object.getBoolean("error");
                if (hasError != true) {
                    LoginModel model = new Gson().fromJson(jsonElement.toString(), LoginModel.class);
                    is_welcomed = model.getMsg().isWelcome();
                    NorrelioApplication.apiKey = model.getMsg().getApiKey();
                    NorrelioApplication.encryptedAccountId = model.getMsg().getEncryptedAccountId();
                    // The database insert runs in the background, while the preference save below
                    // runs at once on this thread.
                    saveLoginDetails(model);

                    manager.saveLoginDetails(model.getMsg().getSessionId(), model.getMsg().getAccountId(),
                            model.getMsg().getName(), model.getMsg().getFirstName(),
                            model.getMsg().getLastName(), model.getMsg().getProfilePhotoUrl(),
                            model.getMsg().getEncryptedAccountId(),
                            model.getMsg().getEndpointArn(),
                            model.getMsg().getApiKey(), model.getMsg().getTotalConnections(),
                            model.getMsg().getTotalSubclub());

                    // Welcomed users go to follow suggestions. Others trigger the mutual-followers
                    // and global presenters, and openClubbaseActivity then opens the home screen.
                    if (is_welcomed) {
                        startActivity(new Intent(RegistrationActivityNew.this, FollowSuggestionsActivity.class));

                    } else {
                        new GetMutualFollowersPresenter(NorrelioApplication.getInstance().getApplicationContext(), null).start();
                        new GlobalPresenter(getApplicationContext()).start();
                    }

                    SharedPreferenceManager.getInstance().setLastTimeStoryDeleted(System.currentTimeMillis());

                    firebaseLogin(model.getMsg().getEmailId(), model.getMsg().getEncryptedAccountId());

                } else {
                    if (SharedData.IS_LIVE) {
                        NorrelioApplication.getInstance().trackEvent(CommonUtils.getStringFromResource(this,
                                R.string.login_failure), "", "", object);
                    }
                    CommonUtils.logCustomEventForAPI(LoginDialogFragment.class.getSimpleName(), object.toString());
                    // The server's "msg" is mapped to a display message by
                    // CommonUtils.getErrorMessage before being shown.
                    Toast.makeText(this, CommonUtils.getErrorMessage(this,
                            object.getString("msg")), Toast.LENGTH_LONG)
                            .show();
                }

            } else {
                CommonUtils.logCustomEventForAPI(LoginDialogFragment.class.getSimpleName(),
                        "Response is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (SharedData.IS_LIVE) {
                NorrelioApplication.getInstance().trackEvent(CommonUtils.getStringFromResource(this,
                        R.string.login_response_parsing_error), "", "", null);
            }
            CommonUtils.logCustomEventForAPI(TAG, e.getLocalizedMessage());
        }
    }


    /**
     * Any network failure of the login call hides both animations and clears isClicked.
     */
    @Override
    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
        facebookLoginProgressbar.setVisibility(View.GONE);
        google_login_progressbar.setVisibility(View.GONE);
        SharedData.isClicked = false;
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_LONG).show();
    }

    /**
     * Signs in to chat with the account's email and encrypted id. Success and failure both
     * continue to openClubbaseActivity, so a chat login failure does not block entry.
     */
    private void firebaseLogin(String emailId, String encId) {

        ChatLoginUtil.getInstance(this).initializeFirebase(emailId, encId,
                new LoginStatus() {
                    @Override
                    public void onLoginSuccess() {
                        Timber.d("Firebase login success");
                        openClubbaseActivity();
                    }

                    @Override
                    public void onLoginFailed() {
                        Timber.d("Firebase login failed");
                        openClubbaseActivity();
                    }
                });
    }

    /**
     * Used after registration: ChatLoginUtil creates the chat user if login fails. On success the
     * login flags are set here as well as in openClubbaseActivity.
     */
    private void firebaseRegistration(String emailId, String encId) {

        ChatLoginUtil.getInstance(this).createUserIfLoginFailed(emailId, encId,
                new LoginStatus() {
                    @Override
                    public void onLoginSuccess() {

                        SharedPreferenceManager.getInstance().setLoginStatus(true);
                        SharedPreferenceManager.getInstance().setIsForceLogin(false);
                        Timber.d("Firebase login success");
                        openClubbaseActivity();
                    }

                    @Override
                    public void onLoginFailed() {
                        Timber.d("Firebase login failed");
                        openClubbaseActivity();
                    }
                });
    }

    /**
     * Marks the user as logged in and always finishes this activity. The home screen is started
     * only for non-welcomed users, with NEW_TASK and CLEAR_TASK so back does not return to
     * sign-up.
     */
    private void openClubbaseActivity() {
        manager.setLoginStatus(true);
        manager.setIsForceLogin(false);
        facebookLoginProgressbar.setVisibility(View.GONE);
        Intent i = new Intent(RegistrationActivityNew.this, ClubBaseActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // a welcome login stays on FollowSuggestionsActivity, which goes home itself
        if (!is_welcomed) startActivity(i);
        finish();

    }


    /**
     * doInBackground runs on the io scheduler, off the main thread; the result, the error or
     * completion is then logged on the main thread.
     */
    private void saveLoginDetails(LoginModel model) {
        Observable.just(model)
                .map(this::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecute, this::handleError, this::onComplete);
    }

    public void onPostExecute(LoginUserEntity entity) {
        Timber.d("login credentials saved successfully.");
    }

    public void onComplete() {
        Timber.d("login credentials saved Completed.");
    }

    public void handleError(Throwable e) {
        Timber.e("Error occurred while saving credentials .");
    }

    /**
     * Inserts a login row and a person row typed as MYSELF, built from the reply. It also sets
     * NorrelioApplication.loginUser, on the io thread.
     */
    public LoginUserEntity doInBackground(LoginModel model) {


        LoginUserEntity entity = new LoginUserEntity(model.getMsg().getEncryptedAccountId(),
                model.getMsg().getApiKey(), model.getMsg().getSessionId(),
                null, null, null, null, model.getMsg().isTempPass());
        NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao().insert(entity);

        PersonEntity personEntity = new PersonEntity(model.getMsg().getEncryptedAccountId(), model.getMsg().getName(),
                model.getMsg().getProfilePhotoUrl(), "", PersonType.MYSELF.getValue(), null, 0,
                model.getMsg().getLoginTime(), model.getMsg().getFirstName(), model.getMsg().getLastName(), model.getMsg().getCountryCode(),
                model.getMsg().getMobileNo(), model.getMsg().getEmailId(), model.getMsg().getUserName(), 0, 0,
                0, 0, null, 0, "", false, 0, 0, 0, null, null);
        NorrelioApplication.loginUser = personEntity;
        NorrelioAppDatabaseManager.INSTANCE.getDb().personDao().insert(personEntity);
        return entity;
    }


    /**
     * Builds the registration form from the shared profile fields and device data, then fetches
     * the FCM token. It then sends the form to the Google endpoint, or to the Facebook endpoint
     * together with the Graph JSON.
     */
    public void registrationApi() {

        HashMap<String, String> stringMap = new HashMap<>();
        HashMap<String, Integer> integerMap = new HashMap<>();
        HashMap<String, JSONObject> fbData = new HashMap<>();
        String city = LocationUtils.cityname;
        String deviceOs = CommonUtils.getOsVersionAndName();
        final String deviceBrandName = Build.BRAND;
        boolean isTablet = CommonUtils.isTablet(this);
        String deviceType = isTablet ? "Tablet" : "Smart Phone";

        stringMap.put("request", "register_new");
        stringMap.put("version", "2.2");
        stringMap.put("first_name", firstName);

        // Runs before "current_email" is read, so a provider that gave no email still sends the
        // derived address.
        deriveEmailFromFbId();

        stringMap.put("current_email", email);

        if (lastName == null) {
            lastName = "";
        }
        stringMap.put("last_name", lastName);

        try {
            // The registration password is the encryption of the sha_key resource with an empty
            // key string, falling back to fbId if encryption throws.
            stringMap.put("new_password", AesSecurity.INSTANCE.performEncrypt(getString(R.string.sha_key), ""));
        } catch (Exception e) {
            stringMap.put("new_password", fbId);
        }

        // The image URL and its size are sent only together, and only when a URL is known.
        if (img_url != null && !img_url.isEmpty()) {
            stringMap.put("profileImgUrl", img_url);
            stringMap.put("oimg_width", String.valueOf(width));
            stringMap.put("oimg_height", String.valueOf(height));
        }

        // For a birthday of "07/15/1990", the split gives month "07", day "15" and year "1990".
        // With no birthday, all three are sent empty.
        if (dobList != null) {
            stringMap.put("dob_year", dobList[2]);
            stringMap.put("dob_month", dobList[0]);
            stringMap.put("dob_date", dobList[1]);
        } else {
            stringMap.put("dob_year", "");
            stringMap.put("dob_month", "");
            stringMap.put("dob_date", "");
        }
        stringMap.put("gender", gender);
        if (city != null) {
            stringMap.put("city", city);
        } else {
            stringMap.put("city", "");
        }
        stringMap.put("ip_address", SharedData.GLOBAL_IP);
        // Registration sends the platform ANDROID_ID as device_uid, while login uses
        // CommonUtils.getDeviceId.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        stringMap.put("device_uid", android_id);
        stringMap.put("language_id", CommonUtils.getLanguageId(LocaleManager.getLanguage()));
        stringMap.put("device_type", deviceType);
        stringMap.put("device_os", "Android");
        stringMap.put("device_version", deviceOs);
        stringMap.put("device_brand_name", deviceBrandName);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Timber.e(task.getException());
                    }

                    String token = SharedPreferenceManager.getInstance().getFCMToken();

                    if (task.isSuccessful()) {
                        token = task.getResult().getToken();
                    }

                    SharedPreferenceManager.getInstance().saveFCMToken(token);

                    String newToken = SharedPreferenceManager.getInstance().getFCMToken();
                    Timber.d("on demand token=%s", newToken);

                    stringMap.put("device_token", newToken);
                    // fbData always carries the Graph JSON, but it is passed only to the Facebook
                    // endpoint.
                    fbData.put("fbdata", graphFacebookResponse);

                    // the password is left out of the logged parameters
                    HashMap<String, String> loggedStringMap = new HashMap<>(stringMap);
                    loggedStringMap.remove("new_password");
                    Timber.d("registrationApi stringMap==%s", loggedStringMap);
                    Timber.d("registrationApi integerMap==%s", integerMap);
                    Timber.d("registrationApi fbData==%s", fbData);

                    if (isForGoogleSignUp) {
                        apiService.registerUserForGoogle(stringMap, integerMap).enqueue(jsonObjectCallback);
                    } else {
                        apiService.registerUser(stringMap, integerMap, fbData).enqueue(jsonObjectCallback);
                    }
                });
    }

    /** A Facebook account that gives no e-mail signs up, and later logs in, under one made from its id. */
    private void deriveEmailFromFbId() {
        // Only a missing or empty email is replaced, with an address built from the SHA-1 of fbId.
        // Registration and login both call this method, so the same id produces the same address
        // each time. If hashing throws, the raw id is used instead.
        if (email == null || email.isEmpty()) {
            try {
                email = CommonUtils.SHA1(fbId) + "@users.example";
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                email = fbId;
            } catch (UnsupportedEncodingException e) {
                email = fbId;
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies the Graph response into the shared fields. Gender becomes "M" for "male" and "F" for
     * any other value. "id", "first_name" and "last_name" are required; a missing one throws
     * JSONException, which is only printed, leaving the later fields unset.
     */
    public void parseFacebookData() {

        try {

            SharedData.facebooklogin_true = true;

            if (graphFacebookResponse.has("gender")) {
                if (graphFacebookResponse.getString("gender").equalsIgnoreCase("male")) {
                    gender = "M";
                } else {
                    gender = "F";
                }
            }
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
                    if (data.has("is_silhouette")) {
                        is_silhouette = data.getBoolean("is_silhouette");
                    }
                    // A silhouette means a default placeholder picture, so no image URL or size is
                    // taken then.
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
    }

    /**
     * Handles both registration endpoints. A missing "error" key counts as success. On success,
     * the session is saved in the same way as after login, a "Registration Success" event is
     * tracked, and chat registration continues to the home screen; on error, the server's message
     * is shown as a toast.
     */
    retrofit2.Callback<JsonElement> jsonObjectCallback = new retrofit2.Callback<JsonElement>() {
        @Override
        public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
            JsonElement jsonElement = response.body();
            facebookLoginProgressbar.setVisibility(View.GONE);

            Timber.d("onResponse");
            if (response.raw() != null) {
                Timber.d(response.raw().toString());
            }
            if (jsonElement != null) {
                Timber.d(jsonElement.toString());
            }
            try {
                if (jsonElement != null) {
                    JSONObject object = new JSONObject(jsonElement.toString());

                    // Reading the flag only when the key exists lets a reply without "error" count
                    // as success instead of throwing.
                    boolean hasError = object.has("error") && object.getBoolean("error");

                    if (hasError) {
                        Registration registrationMessage = new Registration();

                        registrationMessage.setError(true);

                        String msg = object.getString("msg");

                        Timber.d("registration_message==%s", msg);

                        Toast.makeText(RegistrationActivityNew.this, msg,
                                Toast.LENGTH_SHORT).show();
                        CommonUtils.logCustomEventForAPI(SignUpWithFaceBookDialogFragment.class.getSimpleName(), msg);
                    } else {
                        LoginModel model = new Gson().fromJson(jsonElement.toString(), LoginModel.class);
                        NorrelioApplication.apiKey = model.getMsg().getApiKey();
                        NorrelioApplication.encryptedAccountId = model.getMsg().getEncryptedAccountId();
                        saveLoginDetails(model);

                        SharedPreferenceManager.getInstance().saveLoginDetails(model.getMsg().getSessionId(), model.getMsg().getAccountId(),
                                model.getMsg().getName(), model.getMsg().getFirstName(),
                                model.getMsg().getLastName(), model.getMsg().getProfilePhotoUrl(),
                                model.getMsg().getEncryptedAccountId(),
                                model.getMsg().getEndpointArn(),
                                model.getMsg().getApiKey(), model.getMsg().getTotalConnections(),
                                model.getMsg().getTotalSubclub());

                        Map<String, Object> registrationSuccessMap = new HashMap<>();
                        registrationSuccessMap.put("email_id", model.getMsg().getEmailId());
                        NorrelioAnalyticsTracker.INSTANCE.trackEvent("Registration Success", registrationSuccessMap);
                        Timber.d("%s", (Object) null);
                        firebaseRegistration(model.getMsg().getEmailId(), model.getMsg().getEncryptedAccountId());
                    }
                } else {
                    CommonUtils.logCustomEventForAPI(RegistrationActivityNew.class.getSimpleName(), "Response is null");
                }
            } catch (Exception e) {
                Timber.d("JSON parsing error occurred while parsing Registration response: " + e.getLocalizedMessage());
                CommonUtils.logCustomEventForAPI(RegistrationActivityNew.class.getSimpleName(), e.getLocalizedMessage());
            }

        }

        // Shows the failure text when there is one, then a generic error toast, so two toasts can
        // appear one after the other.
        @Override
        public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
            try {
                if (SharedData.DEBUG) {
                    Timber.d("url==%s", t.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (t != null && t.getLocalizedMessage() != null) {
                Toast.makeText(RegistrationActivityNew.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

            Toast.makeText(RegistrationActivityNew.this, getString(R.string.oops_something_went_wrong), Toast.LENGTH_LONG).show();
            CommonUtils.logCustomEventForAPI(RegistrationActivityNew.class.getSimpleName(), t.getLocalizedMessage());
        }
    };
}
