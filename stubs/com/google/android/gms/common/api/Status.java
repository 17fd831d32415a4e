// Stand-in for Google Play services' Status (play-services-basement), as the sign-in stand-in
// answers it: status code 0 is a success. See ../../auth/api/signin/GoogleSignIn.java.
package com.google.android.gms.common.api;

public class Status {
  private final int statusCode;
  private final String statusMessage;

  public Status(int statusCode, String statusMessage) {
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
  }

  public boolean isSuccess() {
    return statusCode <= 0;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  @Override
  public String toString() {
    return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
  }
}
