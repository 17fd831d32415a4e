/*
 * Binds one player's data at the table (name, chip count, avatar resource, cards held and trick
 * count) to the views that show it. Every chip change goes through updateChips, which refreshes
 * the coin label. For the seat equal to Playing.seatBottom, updateChips also writes the value to
 * GamePreferences. readFromJson restores the saved cards and fields from a saved-game JSON object
 * but sets fields directly, so no view is updated there.
 */
package utility;

import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.euchre.Playing;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import game.save.GameStateSaver;
import game.save.SaveKeys;

public class PlayerSeat {
    private String userName = "";
    private long chips = 0;
    private LinearLayout container;
    private RoundedImageView avatar;
    private TextView coinsText;
    /**
     * Stays -1 until setAvatarResId or readFromJson gives it a value.
     */
    private int avatarResId = -1;
    private TextView nameText;
    private ArrayList<CardData> cards = new ArrayList<>();
    private int trickCount = 0;
    private ImageView badgeImage;
    private ImageView flagImage;

    public ImageView getFlagImage() {
        return flagImage;
    }

    public PlayerSeat(Playing playing, RoundedImageView avatar, LinearLayout container, ImageView badge, TextView coinText, TextView nameText, ImageView flag) {
        this.avatar = avatar;
        this.container = container;
        this.coinsText = coinText;
        this.badgeImage = badge;
        this.nameText = nameText;
        this.flagImage = flag;
    }


    public ArrayList<CardData> getCards() { return cards; }

    public long getChips() {
        return chips;
    }

    public ImageView getBadgeImage() {
        return badgeImage;
    }

    public int getTrickCount() {
        return trickCount;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public String getUserName() {
        return userName;
    }

    public TextView getNameText() {
        return nameText;
    }

    public RoundedImageView getAvatar() {
        return avatar;
    }

    public TextView getCoinsText() {
        return coinsText;
    }

    public int getAvatarResId() {
        return avatarResId;
    }

    public void setTrickCount(int tricks) {
        this.trickCount = tricks;
    }

    public void setAvatarResId(int resId) {
        this.avatarResId = resId;
        avatar.setImageResource(resId);
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    /**
     * Refreshes the compact coin label each time; position is compared with Playing.seatBottom to
     * decide on saving.
     */
    public void updateChips(long value, int position) {
        this.chips = value;
        // Passing false selects the compact form, so 2,500 shows as "2.5K".
        coinsText.setText(GameUtils.formatCompact(chips, false));
        // only the local user's chips are persisted
        if (position == Playing.seatBottom) {
            GamePreferences.setChips(chips);
        }
    }

    public void addChips(long value, int position) {
        chips += value;
        updateChips(chips, position);
    }

    /**
     * Chips floor at zero: 50 minus 80 leaves 0, not -30.
     */
    public void subtractChips(long value, int position) {
        chips -= value;
        if (chips < 0) {
            chips = 0;
        }

        updateChips(chips, position);
    }

    public void addCard(CardData card) {
        cards.add(card);
    }

    /**
     * trickCount is reset together with the cards, so a new deal starts from zero tricks.
     */
    public void clearCards() {
        cards.clear();
        trickCount = 0;
    }

    public void readFromJson(JSONObject json) {
        Log.d("GetResumeGameFromJson", "mUser setChangeableData: " + json);
        if (json != null) {
            try {
                // Saved cards are appended to whatever the list already holds. On a JSON error the
                // list is replaced by an empty one, which drops cards that were already there.
                JSONArray cardArray = json.getJSONArray(SaveKeys.USER_CARD);
                cards.addAll(GameStateSaver.jsonToCardList(cardArray));

            } catch (JSONException e) {
                e.printStackTrace();
                cards = new ArrayList<>();
            }

            // The four reads share one try block, so a missing key stops the reads after it. For
            // example, if there is no USER_NAME key, chips is set but the name, avatar and trick
            // count keep their previous values.
            try {
                chips = json.getLong(SaveKeys.USER_COIN);
                userName = json.getString(SaveKeys.USER_NAME);
                avatarResId = json.getInt(SaveKeys.USER_IMAGE);
                trickCount = json.getInt(SaveKeys.USER_HAND);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
