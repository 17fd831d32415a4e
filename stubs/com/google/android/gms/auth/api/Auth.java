// Stand-in for Google Sign-In's Auth entry point (play-services-auth). The result that the
// sign-in screen hands back is a success with the local player; a missing result (null data) is
// a failure with no message. See signin/GoogleSignIn.java.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
  public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
      return GoogleSignInResult.fromIntent(data);
    }
  };

  private Auth() {
  }
}
