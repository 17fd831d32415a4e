// Stand-in for the IronSource mediation SDK's AdInfo; it carries nothing here. See IronSource.java.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
