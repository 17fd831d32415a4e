// Stand-in for the IronSource mediation SDK's LevelPlayRewardedVideoListener; see ../IronSource.java.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoListener {
  void onAdAvailable(AdInfo adInfo);

  void onAdUnavailable();

  void onAdOpened(AdInfo adInfo);

  void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo);

  void onAdClicked(Placement placement, AdInfo adInfo);

  void onAdRewarded(Placement placement, AdInfo adInfo);

  void onAdClosed(AdInfo adInfo);
}
