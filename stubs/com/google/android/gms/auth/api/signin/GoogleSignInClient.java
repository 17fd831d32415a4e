// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth). silentSignIn succeeds
// at once with the local player; the sign-in intent names a sign-in screen that the app itself
// does not hold, and its result, read back by Auth.GoogleSignInApi.getSignInResultFromIntent,
// is a success. See GoogleSignIn.java.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
  private final Activity activity;

  GoogleSignInClient(Activity activity) {
    this.activity = activity;
  }

  public Task<GoogleSignInAccount> silentSignIn() {
    return Tasks.forResult(GoogleSignIn.signIn());
  }

  public Intent getSignInIntent() {
    return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(activity.getPackageName());
  }
}
