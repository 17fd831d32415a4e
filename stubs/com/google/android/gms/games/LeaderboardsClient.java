// Stand-in for Google Play Games (v1)' LeaderboardsClient (play-services-games). Scores are kept in
// memory, each leaderboard holding every player's best; a submit answers with the leaderboard
// id and the player, and the leaderboard intent names the leaderboard. Tasks are real
// play-services-tasks ones.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
  /** leaderboard id -> (player id -> best score) */
  private static final Map<String, Map<String, Long>> scores = new HashMap<>();

  private final GoogleSignInAccount account;

  LeaderboardsClient(GoogleSignInAccount account) {
    this.account = account;
  }

  public Task<Intent> getLeaderboardIntent(String leaderboardId) {
    return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
        .putExtra("leaderboardId", leaderboardId));
  }

  public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
    Map<String, Long> board = scores.get(leaderboardId);
    if (board == null) {
      board = new HashMap<>();
      scores.put(leaderboardId, board);
    }
    Long best = board.get(account.getId());
    if (best == null || score > best)
      board.put(account.getId(), score);
    return Tasks.forResult(new ScoreSubmissionData(leaderboardId, account.getId()));
  }
}
