// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-base): here only the one
// local player. See GoogleSignIn.java.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
  static final GoogleSignInAccount LOCAL_PLAYER = new GoogleSignInAccount("local-player");

  private final String id;

  private GoogleSignInAccount(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return "GoogleSignInAccount{" + id + "}";
  }
}
