// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-base); the options change
// nothing here. See GoogleSignIn.java.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
  public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

  private GoogleSignInOptions() {
  }
}
