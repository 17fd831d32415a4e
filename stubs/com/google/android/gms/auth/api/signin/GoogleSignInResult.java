// Stand-in for Google Sign-In's GoogleSignInResult (play-services-auth); see ../Auth.java.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
  private final GoogleSignInAccount signInAccount;
  private final Status status;

  GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
    this.signInAccount = signInAccount;
    this.status = status;
  }

  /**
   * Stand-in's own, for Auth.GoogleSignInApi: the result of the sign-in screen, a success with
   * the local player whenever it came back.
   */
  public static GoogleSignInResult fromIntent(Intent data) {
    if (data == null)
      return new GoogleSignInResult(null, new Status(8, null));
    return new GoogleSignInResult(GoogleSignIn.signIn(), new Status(0, null));
  }

  public boolean isSuccess() {
    return status.isSuccess();
  }

  public GoogleSignInAccount getSignInAccount() {
    return signInAccount;
  }

  public Status getStatus() {
    return status;
  }

  @Override
  public String toString() {
    return "GoogleSignInResult{" + signInAccount + ", " + status + "}";
  }
}
