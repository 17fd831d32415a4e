// Stand-in for the IronSource mediation SDK's Placement: the placement a rewarded video was shown for. See
// IronSource.java.
package com.ironsource.mediationsdk.model;

public class Placement {
  private final String placementName;

  public Placement(String placementName) {
    this.placementName = placementName;
  }

  public String getPlacementName() {
    return placementName;
  }
}
