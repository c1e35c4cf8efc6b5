/*
 * Sets up the process on start: crash and analytics reporting, Firebase with offline persistence,
 * image loading, the local database and two private media folders. When a user is logged in, it
 * then loads the saved login row and the matching person into static fields on a background
 * thread. The static context, proxy and session fields are shared across the app, so
 * getAppContext, getProxy and the version getters depend on onCreate having assigned context. A
 * process-level observer marks the chat user online or offline as the app enters or leaves the
 * foreground. A system locale change can start a language update, with results handled by the
 * LanguageResponseListener methods.
 */
package com.norrelio.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.norrelio.R;
import com.norrelio.constants.SharedData;
import com.norrelio.database.NorrelioDatabaseHelper;
import com.norrelio.database.entity.LoginUserEntity;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.locale.LocaleManager;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.presenter.ChangeLanguagePresenter;
import com.norrelio.util.AppMatricaAppInstallReceiver;
import com.norrelio.util.ChatLoginUtil;
import com.norrelio.util.CommonUtils;
import com.norrelio.view.LanguageResponseListener;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class NorrelioApplication extends MultiDexApplication implements LanguageResponseListener {
  private static final String TAG = NorrelioApplication.class.getSimpleName();

  /**
   * Assigned in onCreate; getInstance returns null before then.
   */
  private static NorrelioApplication mInstance;
  private static Context context;
  private static MobileAnalyticsManager analytics;
  public static String mDefLocale;
  /**
   * These three stay empty strings until doInBackground copies them from the stored login row.
   * Code reading them just after startup sees the empty values while that read is still running.
   */
  public static String encryptedAccountId = "";
  public static String apiKey = "";
  public static String sessionId = "";
  public static String threadId;
  /**
   * Null until doInBackground completes. It stays null when no user is logged in, because the load
   * is skipped then.
   */
  public static PersonEntity loginUser;

  /**
   * Built lazily by getProxy and shared by every later caller.
   */
  private static HttpProxyCacheServer proxy;

  @Override
  public void onCreate() {
    super.onCreate();
    SharedData.IS_SEARCH_FROM_CHAT = false;
    // Because the observer is on the process lifecycle, ON_START and ON_STOP fire when the app as
    // a whole enters or leaves the foreground, not once per activity.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    FirebaseApp.initializeApp(this);
    // Persistence must be enabled before this database instance is used for anything else,
    // otherwise the call throws, so it stays directly after initialization.
    FirebaseDatabase.getInstance().setPersistenceEnabled(true);

    Foreground.init(this, this);

    FacebookSdk.sdkInitialize(getApplicationContext());
    AppEventsLogger.activateApp(this);
    mInstance = this;

    SharedData.IS_COMING_FROM_CHAT = false;

    YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.appmatric_api_key)).build();
    YandexMetrica.activate(this, config);
    YandexMetrica.enableActivityAutoTracking(this);
    YandexMetrica.registerReferrerBroadcastReceivers(new AppMatricaAppInstallReceiver());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      YandexMetrica.enableActivityAutoTracking(this);
    }

    // A builder with no detections produces an empty VM policy, so installing it clears any
    // VM-level StrictMode checks set earlier in the process.
    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(builder.build());
    NorrelioDatabaseHelper.init(this);
    // context is null until this line. getProxy, getVersionName, getVersionCode and the lifecycle
    // listener all read it.
    context = getApplicationContext();
    // Crash reporting starts only when SharedData.IS_LIVE is true.
    if (SharedData.IS_LIVE) {
      Fabric.with(this, new Crashlytics());
    }

    Fresco.initialize(this);
    // Stores the country code of the default locale, for example "US" for en_US, not the language.
    mDefLocale = Locale.getDefault().getCountry();
    CommonUtils.init();

    ContextWrapper contextWrapper = new ContextWrapper(NorrelioApplication.context);
    // getDir creates the private folder if needed. The two dot-prefixed subfolders below it are
    // created only when absent.
    File directory = contextWrapper.getDir("data", Context.MODE_PRIVATE);
    File imageDir = new File(directory, ".images");
    File videoDir = new File(directory, ".videos");

    createDir(imageDir);
    createDir(videoDir);

    if (SharedPreferenceManager.getInstance().getLoginStatus()) {
      // map runs doInBackground on an io thread and the callbacks run on the main thread. Any
      // exception thrown while reading, such as a NullPointerException if getLoginUser yields
      // null, reaches onDBReadError instead of crashing the app.
      Observable.just(true)
              .map((Boolean flag) -> doInBackground(flag))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                      (Boolean flag) -> onDBReadSuccess(flag),
                      (Throwable e) -> onDBReadError(e),
                      () -> onDBReadComplete());

    }

    if (SharedPreferenceManager.getInstance().getLoginStatus()) {
      // This call runs right away and does not wait for the background read above to finish.
      ChatLoginUtil.getInstance(this).subscribeNotification();
    }
  }

  /**
   * Order matters: the person lookup uses encryptedAccountId, which the login row sets first. The
   * flag is returned unchanged, so the Observable emits the same true value it started with.
   */
  private boolean doInBackground(boolean flag) {
    Timber.d("doInBackground");
    LoginUserEntity loginUserEntity = NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao().getLoginUser();
    encryptedAccountId = loginUserEntity.getAccountId();
    apiKey = loginUserEntity.getApiKey();
    sessionId = loginUserEntity.getSessionId();
    Timber.e(loginUserEntity.toString());

    loginUser = NorrelioAppDatabaseManager.INSTANCE.getDb().personDao().findPersonByAccountId(encryptedAccountId);
    return flag;
  }

  /**
   * Observable.just emits one item, so this runs at most once, followed by onDBReadComplete. These
   * callbacks only log.
   */
  private void onDBReadSuccess(boolean success) {
    Timber.d("onDBReadSuccess");
  }

  private void onDBReadError(Throwable e) {
    Timber.e("onDBReadError: %s", e.getMessage());
  }

  private void onDBReadComplete() {
    Timber.d("onDBReadComplete");
  }

  /**
   * A failed creation is only logged, so onCreate continues whether or not the folder exists
   * afterwards.
   */
  private void createDir(File dir) {
    if (!dir.exists()) {
      if (!dir.mkdirs()) {
        Timber.d("Failed to create directory=%s", dir.toString());
      } else {
        Timber.d("Successfully created directory=%s", dir.toString());
      }
    }
  }

  /**
   * Turns process foreground and background changes into chat online and offline calls. It reads
   * the static context, which onCreate assigns before any activity can start.
   */
  class AppLifecycleListener implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
      Timber.d("AppLifecycleListener: %s", "onMoveToForeground");
      ChatLoginUtil.getInstance(context).makeUserOnline();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onTerminate() {
      Timber.d("AppLifecycleListener: %s", "ON_DESTROY");
      ChatLoginUtil.getInstance(context).makeUserOffline();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onMoveToBackground() {
      Timber.d("AppLifecycleListener: %s", "onMoveToBackground");
      ChatLoginUtil.getInstance(context).makeUserOffline();
    }
  }

  public static Context getAppContext() {
    return context;
  }

  /**
   * For every signing certificate of the package, hashes it with SHA-1 (the "SHA" algorithm name),
   * Base64-encodes the digest, logs it and writes it to keyHash.txt at the external storage root.
   * Each pass reopens the file without appending, so the file ends up holding the last signature's
   * hash. A missing package or algorithm ends the method without output; write failures are only
   * logged.
   */
  public void printHashKey() {
    try {
      PackageInfo info = getPackageManager().getPackageInfo("com.norrelio", PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        byte[] digest = md.digest();
        Timber.e(TAG, "SHA:  " + digest.toString());
        String keyHash = Base64.encodeToString(digest, Base64.DEFAULT);
        Timber.d("KeyHash:%s", keyHash);

        File sdDir = new File(Environment.getExternalStorageDirectory().toString());
        File sdFile = new File(sdDir, "keyHash.txt");
        FileOutputStream outputStream = new FileOutputStream(sdFile);
        try {
          outputStream.write(keyHash.getBytes());
        } finally {
          outputStream.close();
        }
      }
    } catch (PackageManager.NameNotFoundException e) {

    } catch (NoSuchAlgorithmException e) {
    } catch (IOException e) {
      Timber.e("File write failed: %s", e.toString());
    }
  }

  public boolean isNetworkAvailable(Context context) {
    // Returns true whenever the system reports an active network; no connection-state field of
    // that network is read.
    ConnectivityManager connectivityManager = (ConnectivityManager) NorrelioApplication.this.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null;
  }

  public MobileAnalyticsManager initializeAmazonAnalytics() {
    try {
      // If initialization throws, the exception is dropped and the previous analytics value is
      // returned, which is null if none was ever created.
      analytics = MobileAnalyticsManager.getOrCreateInstance(
              getApplicationContext(), "YOUR_AMAZON_MOBILE_ANALYTICS_APP_ID",
              "YOUR_AMAZON_IDENTITY_POOL_ID");
    } catch (InitializationException ex) {

    }
    return analytics;
  }

  /**
   * synchronized, so concurrent first calls build a single shared proxy. It needs context, so it
   * only works after onCreate.
   */
  public static synchronized HttpProxyCacheServer getProxy() {
    return proxy == null ? (proxy = newProxy()) : proxy;
  }

  private static HttpProxyCacheServer newProxy() {
    // 512L keeps the multiplication in long: 512 × 1024 × 1024 = 536,870,912 bytes, with at most
    // 100 cached files.
    return new HttpProxyCacheServer.Builder(context)
            .maxCacheSize(512L * 1024 * 1024)
            .maxCacheFilesCount(100)
            .build();
  }

  public static synchronized NorrelioApplication getInstance() {
    return mInstance;
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    if (SharedData.DEBUG)
      Timber.d(TAG, "onConfigurationChanged");
    String newLanguageCode;
    // API 24 and later expose a locale list, and its first entry is used. Older versions read the
    // single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Locale locale = configuration.getLocales().get(0);
      newLanguageCode = locale.getLanguage();
    } else {
      newLanguageCode = configuration.locale.getLanguage();
    }
    // The comparison ignores case. For example, with a logged-in user, a supported system "fr"
    // against a stored "en" calls changeLanguage("fr"), while a stored "fr" makes no call.
    boolean languageChanged = !newLanguageCode.equalsIgnoreCase(LocaleManager.getLanguage());
    boolean userLoggedIn = SharedPreferenceManager.getInstance().getLoginStatus();
    if (CommonUtils.isLanguageSupported(newLanguageCode) && userLoggedIn && languageChanged) {
      // This application is passed as both constructor arguments and implements
      // LanguageResponseListener, so results can come back through the listener methods below.
      new ChangeLanguagePresenter(this, this).changeLanguage(newLanguageCode);
    }
  }

  public static String getVersionName() {
    try {
      // Any exception, including a null context before onCreate, yields an empty string.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public static int getVersionCode() {
    try {
      // Only NameNotFoundException is caught and mapped to 0; other exceptions propagate to the
      // caller.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return 0;
    }
  }

  public void trackEvent(String category, String label, String action, JSONObject data) {
  }

  public void trackScreenView(String screenName) {
  }

  @Override
  public void onLanguageChangeSuccess(String newLanguageCode) {
    // Records the successful change in preferences in this order: the updated flag, font settings
    // for the new code, then the code itself.
    SharedPreferenceManager preferenceManager = SharedPreferenceManager.getInstance();
    preferenceManager.setAppLanguageUpdated(true);
    preferenceManager.setDefaultFontLanguagePreferences(newLanguageCode);
    preferenceManager.persistNewLanguage(newLanguageCode);
  }

  @Override
  public void onLanguageChangeFailed() {

  }

  public ActivityManager.MemoryInfo getAvailableMemory() {
    // A fresh MemoryInfo is filled on each call, so it reflects system memory at that moment
    // rather than a cached snapshot.
    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    return memoryInfo;
  }

}
