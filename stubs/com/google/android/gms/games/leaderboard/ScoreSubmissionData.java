// Stand-in for Google Play Games (v1)' ScoreSubmissionData (play-services-games); see
// ../LeaderboardsClient.java.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
  private final String leaderboardId;
  private final String playerId;

  public ScoreSubmissionData(String leaderboardId, String playerId) {
    this.leaderboardId = leaderboardId;
    this.playerId = playerId;
  }

  public String getLeaderboardId() {
    return leaderboardId;
  }

  public String getPlayerId() {
    return playerId;
  }
}
