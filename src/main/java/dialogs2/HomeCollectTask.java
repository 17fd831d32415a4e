/*
 * Runs on HomeScreen.uiHandler after a home-screen collect and turns the dialog's type into one
 * message for that handler. Star sends what 12 and bonus sends what 16, each with a JSONObject
 * holding the amount under "coins". Share sends what 15 with no object and shows a short success
 * toast.
 */
package dialogs2;

import android.os.Message;
import android.widget.Toast;

import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.R;

import org.json.JSONObject;

class HomeCollectTask implements Runnable {
    final CollectClickListener parent;

    HomeCollectTask(CollectClickListener collectClickListener) {
        this.parent = collectClickListener;
    }

    public void run() {

        Message msg = new Message();
        if (parent.type == LevelUpDialog.typeStar) {
            JSONObject data = new JSONObject();
            try {
                data.put("coins", this.parent.amount);
                msg.obj = data;
                msg.what = 12;

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (parent.type == LevelUpDialog.typeShare) {
            msg.what = 15;
            Toast.makeText(this.parent.levelUpDialog.activity.getApplicationContext(), this.parent.levelUpDialog.activity.getString(R.string._TextWpshareSuccess), Toast.LENGTH_SHORT).show();

        } else if (parent.type == LevelUpDialog.typeBonus) {
            JSONObject data = new JSONObject();
            try {
                data.put("coins", parent.amount);
                msg.obj = data;
                msg.what = 16;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new Message is sent on each run. A type that matches no branch, such as typeCoins,
        // goes out with what 0 and no obj.
        HomeScreen.uiHandler.sendMessage(msg);
    }
}
