/*
 * Runs on Playing.mainHandler after an in-game collect. For typeCoins it sends what 13 with the
 * amount under "coins"; any other type sends a Message with what 0 and no obj.
 */
package dialogs2;

import android.os.Message;

import com.dorlario.euchre.Playing;

import org.json.JSONObject;

class PlayingCollectTask implements Runnable {
    final CollectClickListener parent;

    PlayingCollectTask(CollectClickListener collectClickListener) {
        this.parent = collectClickListener;
    }

    public void run() {

        Message msg = new Message();
        // typeStar collected in a game reaches only this branch check, so it produces the empty
        // message.
        if (parent.type == LevelUpDialog.typeCoins) {
            JSONObject data = new JSONObject();
            try {
                data.put("coins", parent.amount);
                msg.obj = data;
                msg.what = 13;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Playing.mainHandler.sendMessage(msg);
    }
}
