// Stand-in for the IronSource mediation SDK's SupersonicConfig; the setting changes nothing here, as
// the stand-in sends no server-side callbacks. See ../../mediationsdk/IronSource.java.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
  private static final SupersonicConfig configObj = new SupersonicConfig();

  private SupersonicConfig() {
  }

  public static SupersonicConfig getConfigObj() {
    return configObj;
  }

  public void setClientSideCallbacks(boolean clientSideCallbacks) {
  }
}
