/*
 * Handles the plain collect button of the level-up dialog: plays the click sound, closes the
 * dialog, then after 100 ms posts a collect task to the game or home handler, chosen by the
 * dialog's fromGame flag.
 */
package dialogs2;

import android.view.View;

import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.Playing;

import utility.SoundManager;

class CollectClickListener implements View.OnClickListener {
    /**
     * The posted task reads type and amount, copied from the dialog's constructor arguments.
     */
    final int type;
    final long amount;
    final LevelUpDialog levelUpDialog;

    CollectClickListener(LevelUpDialog levelUpDialog, int type, long amount) {
        this.levelUpDialog = levelUpDialog;
        this.type = type;
        this.amount = amount;
    }

    public void onClick(View view) {
        SoundManager.getInstance(levelUpDialog.activity.getApplicationContext()).playSound(SoundManager.buttonClickSound);
        levelUpDialog.dialog.dismiss();
        if (levelUpDialog.fromGame) {
            Playing.mainHandler.postDelayed(new PlayingCollectTask(this), 100);
        } else {
            HomeScreen.uiHandler.postDelayed(new HomeCollectTask(this), 100);
        }
    }
}
