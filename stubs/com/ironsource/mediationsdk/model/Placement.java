// Stand-in for the IronSource mediation SDK's Placement: the placement a rewarded video was shown for. See
// IronSource.java.
package com.ironsource.mediationsdk.model;

public class Placement {
}
