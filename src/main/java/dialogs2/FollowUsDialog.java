/*
 * Builds and shows a title-less, back-cancelable dialog as soon as it is constructed, with sizes
 * scaled to the screen width. Follow dismisses it, saves the follow flag in GamePreferences and
 * opens followUrl with an ACTION_VIEW intent. Later only dismisses it.
 */
package dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlario.euchre.R;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Offers to follow the game's maker; constructing an instance shows it. Follow opens the maker's
 * page and records the follow, so the offer is not made again.
 */
public class FollowUsDialog {

    /**
     * Opened by the Follow button through Intent.ACTION_VIEW.
     */
    private static String followUrl = "http://appmaker.example/";

    private final Activity activity;
    private final int screenWidth = GameUtils.screenWidth;
    private Dialog dialog;

    public FollowUsDialog(Activity activity) {
        this.activity = activity;
        showDialog();
    }

    /**
     * Scales against a 640-pixel reference width with integer division. For example, at a 1080
     * width, scaled(26) = 28080 / 640 = 43, with the fraction dropped.
     */
    private int scaled(int value) {
        return (screenWidth * value) / 640;
    }

    private void showDialog() {
        final SoundManager soundManager = SoundManager.getInstance(activity.getApplicationContext());
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_followus);
        // Back closes the dialog like Later does, so no follow is recorded.
        dialog.setCancelable(true);

        dialog.findViewById(R.id.llFollowUs).getLayoutParams().width = scaled(320);
        ((TextView) dialog.findViewById(R.id.tvFollowTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(26));
        ((TextView) dialog.findViewById(R.id.tvFollowText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        TextView follow = (TextView) dialog.findViewById(R.id.btnFollow);
        follow.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(20));
        TextView later = (TextView) dialog.findViewById(R.id.btnFollowLater);
        later.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(20));

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                dialog.dismiss();
                // The flag is saved before the page opens, so it stays set even when no app can
                // show the page.
                GamePreferences.setFollowingUs(true);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(followUrl)));
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the view intent; the dialog is already
                    // gone by then.
                    e.printStackTrace();
                }
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                dialog.dismiss();
            }
        });

        // Nothing is shown over an activity that is finishing.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The dialog stays unfocusable while it shows and copies the activity's system UI
            // flags, so it does not bring back the hidden system bars. It is then made focusable
            // so its buttons take input.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
