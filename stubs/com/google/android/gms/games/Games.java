// Stand-in for Google Play Games (v1)' Games entry point (play-services-games), which no registry here
// serves. Leaderboards live in this process's memory; see LeaderboardsClient.java.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {

  private Games() {
  }

  public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
    return new LeaderboardsClient(account);
  }
}
