// Stand-in for com.facebook.CallbackManager (Facebook SDK 8.2.0, facebook-core). The stand-in login and share dialogs
// answer their callbacks directly instead of through an activity result, so no result belongs to the SDK here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
