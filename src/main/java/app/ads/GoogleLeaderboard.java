/*
 * Signs the player into Google Play Games and uses that account to show the leaderboard or submit
 * the highest chip count to it. signIn either tries a silent sign-in, or goes straight to the
 * interactive sign-in screen with request code 1000. On success, the silent path submits the
 * score; on failure, it falls back to the interactive screen with request code 1004. The hosting
 * activity must pass sign-in results to onActivityResult, which stores the account and opens the
 * leaderboard only for request 1000. signedInAccount is the state shared by isSignedIn,
 * getSignedInAccount and submitScore.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.dorlario.euchre.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import utility.GamePreferences;

public class GoogleLeaderboard {

    /**
     * Log tag used by every message in this class.
     */
    public static String leaderBoardTag = "LeaderBoardTag";
    /**
     * Null until a silent or interactive sign-in succeeds; isSignedIn only tests it for null.
     */
    private GoogleSignInAccount signedInAccount;
    private Activity activity;

    public GoogleLeaderboard(Activity activity) {
        this.activity = activity;
    }

    public GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    public boolean isSignedIn() {
        return signedInAccount != null;
    }

    /**
     * any result that comes in from activity start for result
     */
    public void onActivityResult(Intent data, int requestCode) {

        // The Intent is parsed as a sign-in result whatever the requestCode, so it should come
        // from one of the sign-in intents started by signIn.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        Log.d(leaderBoardTag, "on Activity Result : " + result.toString());

        if (result.isSuccess()) {
            // The signed in account is stored in the result.
            signedInAccount = result.getSignInAccount();
            // 1000 is the code of the direct interactive sign-in; after the silent-fallback code
            // 1004 the account is only stored.
            if (requestCode == 1000)
                showLeaderboard(signedInAccount);
        } else {
            String message = result.getStatus().getStatusMessage();
            // A resource message is used when the status carries none, so the dialog always has
            // text.
            if (message == null || message.isEmpty()) {
                message = activity.getString(R.string.sign_in_failed);
            }
            new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();

        }
    }

    public void showLeaderboard(GoogleSignInAccount googleSignInAccount) {
        // Fetches the leaderboard Intent asynchronously; only a successful task launches the
        // screen, using request code 0.
        com.google.android.gms.games.Games.getLeaderboardsClient(this.activity, googleSignInAccount).getLeaderboardIntent(activity.getString(R.string.google_leaderboard_id))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // Guards against a success that carries no Intent and against a cleared
                        // activity.
                        if (intent != null && activity != null)
                            activity.startActivityForResult(intent, 0);
                    }
                });
    }

    public void signIn(boolean silent) {
        // Skips sign-in for a missing or finishing activity, since every path below uses it to
        // register a listener or start an intent.
        if (activity == null || activity.isFinishing())
            return;
        GoogleSignInClient client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        if (silent) {
            // The listener is bound to the activity, so it is removed if the activity stops before
            // the task completes.
            client.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        signedInAccount = task.getResult();
                        Log.d(leaderBoardTag, "on SilentSign in Complete: " + signedInAccount.toString());
                        submitScore();
                    } else {
                        Log.d(leaderBoardTag, "on SilentSign in Failed: ");
                        // Silent failure falls through to the interactive screen under code 1004.
                        Intent intent = client.getSignInIntent();
                        activity.startActivityForResult(intent, 1004);
                    }
                }
            });
        } else {
            Log.d(leaderBoardTag, "on SilentSign Ask For Login: ");
            Intent intent = client.getSignInIntent();
            activity.startActivityForResult(intent, 1000);
        }
    }


    /**
     * When isSignedIn is true, the account comes from GoogleSignIn.getLastSignedInAccount;
     * otherwise it comes from the stored field. Nothing is sent if the chosen account is null.
     */
    public void submitScore() {
        try {
            GoogleSignInAccount account;
            if (isSignedIn())
                account =
                        GoogleSignIn.getLastSignedInAccount(activity);
            else
                account = getSignedInAccount();
            if (account != null) {
                Log.d(leaderBoardTag, "OnChips Update:--- ");
                // Submits the value from GamePreferences.getHighestChips() to the leaderboard; the
                // result listeners only log.
                com.google.android.gms.games.Games.getLeaderboardsClient(activity.getApplicationContext(), account)
                        .submitScoreImmediate(activity.getResources().getString(R.string.google_leaderboard_id), GamePreferences.getHighestChips())
                        .addOnCompleteListener(new OnCompleteListener<com.google.android.gms.games.leaderboard.ScoreSubmissionData>() {
                            @Override
                            public void onComplete(Task<com.google.android.gms.games.leaderboard.ScoreSubmissionData> task) {
                                Log.d(leaderBoardTag, "onComplete: ");
                            }
                        }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.d(leaderBoardTag, "onCanceled: ");

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(leaderBoardTag, "onFailure: " + e.getMessage());

                    }
                }).addOnSuccessListener(new OnSuccessListener<com.google.android.gms.games.leaderboard.ScoreSubmissionData>() {
                    @Override
                    public void onSuccess(com.google.android.gms.games.leaderboard.ScoreSubmissionData submission) {
                        Log.d(leaderBoardTag, "onSuccess: " + submission.getLeaderboardId());
                        Log.d(leaderBoardTag, "onSuccess: " + submission.getPlayerId());
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are printed and swallowed,
            // so callers never see them.
            e.printStackTrace();
        }
    }
}
