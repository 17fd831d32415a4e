package utility;

/**
 * Ad settings read by app.ads.AdManager.
 */
public class AdConfig {

    /** The rewarded-video placement that AdManager.showRewardedVideoDefault asks for. */
    public static String defaultPlacement = "DefaultRewardedVideo";
}
