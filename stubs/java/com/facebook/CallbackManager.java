// Stand-in for the Facebook login SDK's callback registry, as the app sees it: hands an activity
// result to the login callback registered for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
