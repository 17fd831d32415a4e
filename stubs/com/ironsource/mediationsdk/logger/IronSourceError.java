// Stand-in for the IronSource mediation SDK's IronSourceError; see IronSource.java.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
  private final String errorMessage;

  public IronSourceError(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
