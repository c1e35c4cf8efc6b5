/*
 * Signs the device into Firebase Authentication with an email made from a hash of the app
 * password, then keeps the user's chat presence, settings and delivery receipts in the Realtime
 * Database up to date. A typical run starts with initializeFirebase, which stores the LoginStatus
 * callback and calls loginToFirebase. When that fails the callback hears onLoginFailed, and the
 * caller can call createUserIfLoginFailed, which creates the account with the same derived email.
 * Both success paths call updateChatId and then loginSuccess, which subscribes to the user's
 * messaging topic, reports success and marks the user online through setUserOnlineOffline and
 * saveMyDetails. Most public database methods first check isUserAlreadyLoggedin and build their
 * paths from getFirebaseUid, all through the one shared instance and its stored context.
 */
package com.norrelio.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.interfaces.LoginStatus;
import com.norrelio.presenter.UdpateChatIdPresenter;
import com.norrelio.view.UpdateChatIdView;

import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ChatLoginUtil {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static ChatLoginUtil chatLoginUtil;
    /**
     * Set by initializeFirebase or createUserIfLoginFailed; while it is null, loginSuccess does
     * nothing, so a direct loginToFirebase call with no callback set gets no topic subscription
     * and no presence update.
     */
    private LoginStatus mLoginStatus;
    /**
     * Created on first use by the login methods; the other methods call FirebaseAuth.getInstance
     * directly.
     */
    private FirebaseAuth mAuth;
    private UdpateChatIdPresenter updatePresenter;
    /**
     * Static, but written through the instance on every getInstance call; it is handed to the chat
     * id presenter and to ChatPreferenceManager.
     */
    private static Context activity;

    private ChatLoginUtil() {
    }

    /**
     * Every call replaces the stored context with the one given, so callbacks that run later use
     * whichever context was supplied most recently.
     */
    public static ChatLoginUtil getInstance(Context activity) {
        if (null == chatLoginUtil) {
            chatLoginUtil = new ChatLoginUtil();
        }
        chatLoginUtil.activity = activity;
        return chatLoginUtil;
    }

    public void loginToFirebase(String email, String password) {
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }

        // The password sent is the raw password with an "X_" prefix, the same form
        // createUserIfLoginFailed uses when it creates the account, so the two must change
        // together or existing accounts stop matching.
        mAuth.signInWithEmailAndPassword(email, "X_" + password)
                .addOnCompleteListener(task -> {
                    // On success the chat id update is started before loginSuccess runs the
                    // callbacks; on failure only the callback, if set, is told.
                    if (task.isSuccessful()) {
                        updateChatId();
                        FirebaseUser user = mAuth.getCurrentUser();
                        loginSuccess();
                        Log.v("chatLoginStatus", "login success");
                    } else {
                        if (mLoginStatus != null)
                            mLoginStatus.onLoginFailed();
                        Log.v("chatLoginStatus", "login fail create new user");
                    }
                });
    }

    public void createUserIfLoginFailed(String email, String password, LoginStatus mLoginStatus) {
        this.mLoginStatus = mLoginStatus;
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }
        String encryptedPassword = CommonUtils.getInstance().makeSHA1Hash(password);
        mAuth.createUserWithEmailAndPassword(encryptedPassword + "@chat.example", "X_" + password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Order after creation: chat id update, then pushData writes
                            // account_id under the new uid, then loginSuccess notifies and marks
                            // the user online.
                            updateChatId();
                            pushData(email);
                            loginSuccess();
                            Log.v("chatLoginStatus", "from create user Sign up success");
                        } else {
                            Log.v("chatLoginStatus", "from create user sign up failed");
                            // Reports failure through the stored callback, if there is one.
                            loginFailed();
                        }
                    }
                });
    }

    /**
     * Always takes a fresh FirebaseAuth and stores the callback before signing in. Any exception
     * thrown while hashing or starting the sign-in is only logged, and the callback then never
     * hears back.
     */
    public void initializeFirebase(String email, String password,
                                   LoginStatus mLoginStatus) {
        this.mLoginStatus = mLoginStatus;
        // Replaces any FirebaseAuth instance cached by an earlier call.
        mAuth = FirebaseAuth.getInstance();

        try {
            String encryptedPassword = CommonUtils.getInstance().makeSHA1Hash(password);
            String new_user_email = encryptedPassword + "@chat.example";
            loginToFirebase(new_user_email, password);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void loginFailed() {
        if (mLoginStatus != null) {
            mLoginStatus.onLoginFailed();
        }
    }

    /**
     * True only when FirebaseAuth reports a current user with a uid; the guarded methods, logout
     * included, depend on this.
     */
    public boolean isUserAlreadyLoggedin() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (null != user && null != user.getUid()) {
            Log.v("chatLoginStatus", "Already Login::" + user.getUid());
            return true;
        } else {
            Log.v("chatLoginStatus", "Not login Login::");
            return false;
        }
    }

    /**
     * Returns null when nobody is signed in or the lookup throws, so callers that skip the login
     * check can build paths such as "chat/users/null".
     */
    public String getFirebaseUid() {
        try {
            FirebaseUser mUserID = FirebaseAuth.getInstance().getCurrentUser();
            if (null != mUserID && null != mUserID.getUid()) {
                Log.v("my_user_id", "uid::" + mUserID.getUid());
                return mUserID.getUid();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Because the key is the uid itself, updateChildren sets the whole chat/users/<uid> node to
     * the patch map and leaves other users' nodes alone. With no loginUser the patch holds no
     * account_id. The result is only logged.
     */
    private void pushData(String emailId) {

        DatabaseReference mReference = FirebaseDatabase.getInstance().getReference().child("chat/users");
        Map<String, Object> profileMap = new HashMap<>();
        Map<String, Object> updatePatch = new HashMap<>();
        if (NorrelioApplication.loginUser != null) {
            updatePatch.put("account_id", NorrelioApplication.loginUser.getAccountId());
        }
        profileMap.put(getFirebaseUid(), updatePatch);
        mReference.updateChildren(profileMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.v("sendMessageMap", "send successfully");
                } else {
                    Log.v("sendMessageMap", "not send ");
                }
            }
        });

    }

    /**
     * Sign-out is passed as the completion step of makeUserOffline, so it runs only after the
     * offline writes finish or the query is cancelled, and the uid is still available while those
     * writes are built. The topic unsubscribe is issued at once, with the uid still current.
     */
    public void logout() {
        if (isUserAlreadyLoggedin()) {
            makeUserOffline(() -> FirebaseAuth.getInstance().signOut());
            FirebaseMessaging.getInstance().unsubscribeFromTopic(getFirebaseUid());
            FirebaseDatabase mdb = FirebaseDatabase.getInstance();
            String myUserId = getInstance(activity).getFirebaseUid();
        }
    }

    /**
     * The slash keys make updateChildren change only those two nested fields under settings and
     * leave the other settings as they are.
     */
    public void changedLastSeenSettings(Long status) {
        if (isUserAlreadyLoggedin()) {
            FirebaseDatabase mdb = FirebaseDatabase.getInstance();
            String myUserId = getInstance(activity).getFirebaseUid();
            DatabaseReference referenceMyDetails = mdb.getReference().child("chat/users/" + myUserId);
            Map<String, Object> updatePatch = new HashMap<>();
            updatePatch.put("settings/last_seen", status);
            updatePatch.put("settings/updated_on", ServerValue.TIMESTAMP);
            referenceMyDetails.updateChildren(updatePatch)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (task.isSuccessful()) {
                                Log.v("lastSeenSettingSwitch", myUserId + " isSuccessful:" + String.valueOf(status));
                                // The local preference changes only after the server confirms, so
                                // a failed write leaves the old cached value.
                                ChatPreferenceManager.getInstance(activity).setLastSeenSetting(status);
                            } else {
                                Log.v("lastSeenSettingSwitch", "failed to update:" + String.valueOf(status));
                            }
                        }
                    });
        }
    }

    /**
     * The account id write and the single read below are started back to back without waiting, and
     * the read's snapshot goes to saveMyDetailsInDB.
     */
    public void saveMyDetails() {
        if (isUserAlreadyLoggedin()) {
            FirebaseDatabase mdb = FirebaseDatabase.getInstance();
            String myUserId = getInstance(activity).getFirebaseUid();
            DatabaseReference referenceMyDetails = mdb.getReference().child("chat/users/" + myUserId);
            Map<String, Object> updatePatch = new HashMap<>();
            updatePatch.put("account_id", NorrelioApplication.encryptedAccountId);
            referenceMyDetails.updateChildren(updatePatch);
            referenceMyDetails.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    saveMyDetailsInDB(dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Subscribes to the topic named by the uid on every call. When a settings child exists, its
     * last_seen value is copied into ChatPreferenceManager.
     */
    private void saveMyDetailsInDB(DataSnapshot ds) {
        if (null != ds) {
            FirebaseMessaging.getInstance().subscribeToTopic(getFirebaseUid());
            if (ds.hasChild("settings")) {
                ChatPreferenceManager.getInstance(activity)
                        .setLastSeenSetting(ds.child("settings/last_seen").getValue(Long.class));
            }
        }
    }

    /**
     * Order: topic subscription, the success callback, then presence updates; nothing runs when no
     * callback was set.
     */
    private void loginSuccess() {
        if (mLoginStatus != null) {
            subscribeNotification();
            mLoginStatus.onLoginSuccess();
            setUserOnlineOffline();
        }
    }

    /**
     * The topic name is the user's uid, so messages sent to that topic reach this device.
     */
    public void subscribeNotification() {
        if (isUserAlreadyLoggedin()) {
            Log.v("notification_subscribe", "subscribing done");
            FirebaseMessaging.getInstance().subscribeToTopic(getFirebaseUid());
        }
    }

    /**
     * Has no login check of its own and is reached from loginSuccess. It refreshes the user's
     * details through saveMyDetails, then sets active_status 1 and last_seen_on to server time in
     * each conversation the user has joined.
     */
    public void setUserOnlineOffline() {
        Log.v("setUserOnlineOffline", "setUserOnlineOffline call");
        saveMyDetails();

        FirebaseDatabase mdb = FirebaseDatabase.getInstance();
        String myUserId = getInstance(activity).getFirebaseUid();
        // Picks the chat/members children where users/<uid>/is_request equals 0; for uid u1, a
        // member node with users/u1/is_request 0 matches and one with 1 does not.
        Query referenceMyDetails = mdb.getReference().child("chat/members").orderByChild("users/" + myUserId + "/is_request").equalTo(0);
        referenceMyDetails.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.v("My_connversation_list", "dataSnapshot:" + dataSnapshot.toString());
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Only conversations that hold a node for this user are patched.
                    if (ds.hasChild("users/" + myUserId)) {
                        Log.v("My_connversation_list", "available");
                        Map<String, Object> updatePatch = new HashMap<>();
                        updatePatch.put("active_status", 1);
                        updatePatch.put("last_seen_on", ServerValue.TIMESTAMP);
                        ds.child("users/" + myUserId).getRef().updateChildren(updatePatch);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        
    }

    /**
     * The same online update as setUserOnlineOffline, but behind a login check and without
     * saveMyDetails.
     */
    public void makeUserOnline() {
        if (isUserAlreadyLoggedin()) {

            FirebaseDatabase mdb = FirebaseDatabase.getInstance();
            String myUserId = getInstance(activity).getFirebaseUid();
            Query referenceMyDetails = mdb.getReference().child("chat/members").orderByChild("users/" + myUserId + "/is_request").equalTo(0);
            referenceMyDetails.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.v("My_connversation_list", "dataSnapshot:" + dataSnapshot.toString());
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        if (ds.hasChild("users/" + myUserId)) {
                            Log.v("My_connversation_list", "available");
                            Map<String, Object> updatePatch = new HashMap<>();
                            updatePatch.put("active_status", 1);
                            updatePatch.put("last_seen_on", ServerValue.TIMESTAMP);
                            ds.child("users/" + myUserId).getRef().updateChildren(updatePatch);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Public form with no completion step.
     */
    public void makeUserOffline() {
        makeUserOffline(null);
    }

    /**
     * Sets active_status 0 and last_seen_on to server time in each joined conversation. When the
     * user is not signed in, nothing is written and onDone never runs.
     */
    private void makeUserOffline(Runnable onDone) {
        if (isUserAlreadyLoggedin()) {
            FirebaseDatabase mdb = FirebaseDatabase.getInstance();
            String myUserId = getInstance(activity).getFirebaseUid();
            Query referenceMyDetails = mdb.getReference().child("chat/members").orderByChild("users/" + myUserId + "/is_request").equalTo(0);
            referenceMyDetails.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.v("My_connversation_list", "dataSnapshot:" + dataSnapshot.toString());
                    // Collects every write so onDone waits for all of them.
                    List<Task<Void>> writes = new ArrayList<>();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        if (ds.hasChild("users/" + myUserId)) {
                            Log.v("My_connversation_list", "available");
                            Map<String, Object> updatePatch = new HashMap<>();
                            updatePatch.put("active_status", 0);
                            updatePatch.put("last_seen_on", ServerValue.TIMESTAMP);
                            writes.add(ds.child("users/" + myUserId).getRef().updateChildren(updatePatch));
                        }
                    }
                    if (onDone != null) {
                        // whenAll completes once every write has finished, whether it succeeded or
                        // failed. With no matching conversations the list is empty and onDone runs
                        // at once.
                        Tasks.whenAll(writes).addOnCompleteListener(t -> onDone.run());
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (onDone != null) {
                        // Still runs the completion step when the read is cancelled, so logout
                        // signs out even if the query fails.
                        onDone.run();
                    }
                }
            });

        }
    }

    /**
     * Each call builds a new presenter with the stored context, replacing the previous reference,
     * and starts it; both outcomes are only logged.
     */
    public void updateChatId() {

        updatePresenter = new UdpateChatIdPresenter(activity, new UpdateChatIdView() {
            @Override
            public void onUpdateChatIdAPISuccess(JsonElement jsonElement) {
                Log.v("onUpdateChatIdAPI", "update upi success::");
            }

            @Override
            public void onUpdateChatidAPIFailure(String message) {
                Log.v("onUpdateChatIdAPI", "onUpdateChatidAPIFailure");
            }

        });
        updatePresenter.start();
    }

    /**
     * Copies profile changes into this user's entry in every conversation. Keys are renamed:
     * profile_photo_url becomes profile_url and full_name becomes name, so {"full_name": "Ann"}
     * gives the patch {"name": "Ann"}, and a map with neither key gives an empty patch.
     */
    public void bulkUpdateUserInfo(HashMap userMap) {
        if (isUserAlreadyLoggedin()) {
            Log.v("bulkUpdateUserInfo", "=======userMap:" + userMap.toString());
            FirebaseDatabase mdb = FirebaseDatabase.getInstance();
            String myUserId = getInstance(activity).getFirebaseUid();
            // Ordering alone does not filter, so all of chat/members is read and the hasChild
            // check below picks the user's conversations.
            Query referenceMyDetails = mdb.getReference().child("chat/members").orderByChild("users/" + myUserId);
            referenceMyDetails.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.v("bulkUpdateUserInfo", "dataSnapshot:" + dataSnapshot.toString());
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        if (ds.hasChild("users/" + myUserId)) {
                            Log.v("bulkUpdateUserInfo", "available");
                            Map<String, Object> updatePatch = new HashMap<>();
                            Log.v("bulkUpdateUserInfo", "matched:");
                            if (userMap.containsKey("profile_photo_url")) {
                                updatePatch.put("profile_url", userMap.get("profile_photo_url"));
                            }
                            if (userMap.containsKey("full_name")) {
                                updatePatch.put("name", userMap.get("full_name"));
                            }
                            ds.child("users/" + myUserId).getRef().updateChildren(updatePatch);
                        }
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }
    }

    /**
     * Reads this user's conversations map, keyed by conversation id with a user id as each value,
     * and passes each entry with a non-empty value to getMessages.
     */
    public void updateDeliveryOnStatus() {
        if (isUserAlreadyLoggedin()) {
            Log.v("updtateDeliveryOnStatus", "=======updtateDeliveryOnStatus:");
            FirebaseDatabase mdb = FirebaseDatabase.getInstance();
            String myUserId = getInstance(activity).getFirebaseUid();
            Query myConversationList = mdb.getReference().child("chat/users/" + myUserId + "/conversations");
            myConversationList.addListenerForSingleValueEvent(new ValueEventListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.v("bulkUpdateUserInfo", "ConversationLIst:" + dataSnapshot.toString());
                    if (null != dataSnapshot && dataSnapshot.getValue() != null) {

                        Map<String, Object> conversationLIst = (HashMap) dataSnapshot.getValue();
                        for (Map.Entry<String, Object> entry : conversationLIst.entrySet()) {
                            String userId = entry.getValue().toString();
                            Log.v("bulkUpdateUserInfo", "userId:" + userId);
                            String conversationId = entry.getKey().toString();
                            if (!userId.isEmpty()) {
                                getMessages(conversationId, userId);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Marks messages owned by other users as delivered to this user, once per message.
     */
    private void getMessages( final String conversationId, final String senderId) {
        Log.e("bulkUpdateUserInfo","conversationId:" + conversationId + " ,senderId:" + senderId);
        if (!conversationId.isEmpty()) {
            FirebaseDatabase mdb = FirebaseDatabase.getInstance();
            String myUserId = getInstance(activity).getFirebaseUid();
            final Query referenceMessages = mdb.getReference().child("chat/messages/" + conversationId);
            // goOnline reconnects the database if it was put offline, and keepSynced keeps this
            // conversation's local copy synced after the single read has finished.
            mdb.goOnline();
            referenceMessages.keepSynced(true);
            referenceMessages.addListenerForSingleValueEvent(new ValueEventListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (null != dataSnapshot && dataSnapshot.getValue() != null) {
                       
                        Map<String, Object> messageList = (HashMap) dataSnapshot.getValue();
                        Log.v("bulkUpdateUserInfo", "conversationId::" + conversationId + " ,Total:" + messageList.size());

                        for (Map.Entry<String, Object> entry : messageList.entrySet()) {
                            Map<String, Object> singleMessage = (HashMap) entry.getValue();
                            if (singleMessage.containsKey("owner")) {
                                String ownerId = singleMessage.get("owner").toString();
                                String messageId = singleMessage.get("message_id").toString();
                                Log.v("bulkUpdateUserInfo", "ownerId:" + ownerId + "messageId:" + messageId);
                                // Skips this user's own messages; the id comparison ignores case.
                                if (!myUserId.equalsIgnoreCase(ownerId)) {
                                    if (!messageId.isEmpty()) {
                                        // Only messages whose status map already has an entry for
                                        // this user are touched; others are left alone.
                                        if (singleMessage.containsKey("status")) {
                                            //{m1234567890={isDelivered=false, deliveredOn=0}
                                            Map<String, Object> statusMap = (HashMap) singleMessage.get("status");
                                            if (statusMap.containsKey(myUserId)) {

                                                Map<String, Object> currentUserAction = (HashMap) statusMap.get(myUserId);
                                                if (currentUserAction.containsKey("isDelivered")) {

                                                    Log.d("bulkUpdateUserInfo", " messageId:" + messageId + ",isDelivered:" + currentUserAction.get("isDelivered"));
                                                }


                                                // True means deliveredOn still has to be set. It is
                                                // cleared only when deliveredOn is present and not
                                                // zero: 0 or a missing value leads to a write, 5
                                                // does not.
                                                boolean isDeliveredOn = true;

                                                // The cast depends on the database returning whole
                                                // numbers as Long.
                                                if (currentUserAction.containsKey("deliveredOn") && ((Long) currentUserAction.get("deliveredOn")) != 0) {
                                                    isDeliveredOn = false;
                                                }
                                                if (isDeliveredOn && !messageId.isEmpty()) {
                                                    Log.e("bulkUpdateUserInfo", " messageId:" + messageId + ",statusMap:" + statusMap.toString());
                                                    // The whole status entry read for this user is
                                                    // written back with deliveredOn replaced by the
                                                    // server timestamp; isDelivered keeps the value it
                                                    // had. The path comes from the message_id field, not
                                                    // from the map key.
                                                    currentUserAction.put("deliveredOn", ServerValue.TIMESTAMP);
                                                    Log.e("bulkUpdateUserInfo", messageId + " Updated:" + currentUserAction.toString());
                                                    mdb.getReference().child("chat/messages/" + conversationId + "/" + messageId + "/status/" + myUserId).updateChildren(currentUserAction);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        Log.v("bulkUpdateUserInfo", "messages:" + dataSnapshot.toString());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

    }

    public void fetchInBg() {
    }
}
