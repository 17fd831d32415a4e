// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), as the Play Games sign-in
// uses it; no Google account is reached. Every sign-in, silent or not, succeeds at once with one
// local player, who is then the last signed-in account for the rest of the process.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {
  private static GoogleSignInAccount lastSignedInAccount;

  private GoogleSignIn() {
  }

  public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
    return new GoogleSignInClient(activity);
  }

  public static GoogleSignInAccount getLastSignedInAccount(Context context) {
    return lastSignedInAccount;
  }

  /** Signs the local player in and answers that account. */
  static GoogleSignInAccount signIn() {
    lastSignedInAccount = GoogleSignInAccount.LOCAL_PLAYER;
    return lastSignedInAccount;
  }
}
