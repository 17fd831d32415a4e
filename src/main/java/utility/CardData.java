package utility;

import android.content.Context;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * One playing card: the ImageView that is moved, tinted and flipped on the table, with its model.
 * A card's id is its suit and rank joined by "-", e.g. "c-9": suits l, f, c, k; ranks 9 to 14,
 * 15 for the deuce Benny and 16 for the Joker "jb-16". A bower and the Bennies take trump's suit
 * as their temporary suit. toString gives the id, which loadFromString reads back.
 * Images are looked up by name: faces card_suit_rank (card_jb_16 for the Joker), back card_back,
 * suits suit_suit.
 */
public class CardData extends ImageView {

    public static String[] suitNames = {"l", "f", "c", "k"};
    public static String[] cardNames = {
            "l-9", "l-10", "l-11", "l-12", "l-13", "l-14",
            "f-9", "f-10", "f-11", "f-12", "f-13", "f-14",
            "c-9", "c-10", "c-11", "c-12", "c-13", "c-14",
            "k-9", "k-10", "k-11", "k-12", "k-13", "k-14",
            "k-15", "jb-16"};
    public static int[] cardImages = new int[cardNames.length];
    public static int[] suitImages = new int[suitNames.length];

    private String suit = "";
    private String tempSuit = "";
    private int rank;
    private boolean faceUp = true;

    public CardData(Context context) {
        super(context);
        if (cardImages[0] == 0) {
            for (int i = 0; i < cardNames.length; i++) {
                cardImages[i] = drawable("card_" + cardNames[i].replace('-', '_'));
            }
            for (int i = 0; i < suitNames.length; i++) {
                suitImages[i] = drawable("suit_" + suitNames[i]);
            }
        }
    }

    private int drawable(String name) {
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    public void setCardCode(String cardId) {
        int dash = cardId.lastIndexOf('-');
        suit = cardId.substring(0, dash);
        tempSuit = suit;
        rank = Integer.parseInt(cardId.substring(dash + 1));
    }

    public String getCardCode() {
        return suit + "-" + rank;
    }

    public void setCardsParam(String cardId) {
        setCardCode(cardId);
        refreshCardImage();
    }

    public void loadFromString(String saved) {
        setCardsParam(saved);
    }

    @Override
    public String toString() {
        return getCardCode();
    }

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }

    public String getTempSuit() {
        return tempSuit;
    }

    public void setTempSuit(String tempSuit) {
        this.tempSuit = tempSuit;
    }

    /**
     * Sort key of the suit: its place in suitNames, the Joker after them.
     */
    public int getSuitInt() {
        return suitIndex(suit);
    }

    public int getTempSuitInt() {
        return suitIndex(tempSuit);
    }

    private static int suitIndex(String s) {
        int i = Arrays.asList(suitNames).indexOf(s);
        return i < 0 ? suitNames.length : i;
    }

    /**
     * Colour code: 23 for the black suits k and f, 12 for the others.
     */
    public int getSuitColor() {
        return suit.equals("k") || suit.equals("f") ? 23 : 12;
    }

    public void refreshCardImage() {
        setImageResource(drawable(faceUp ? "card_" + suit + "_" + rank : "card_back"));
    }

    public void flip() {
        faceUp = !faceUp;
        refreshCardImage();
    }

    public void showFace() {
        faceUp = true;
        refreshCardImage();
    }

    public void showBack() {
        faceUp = false;
        refreshCardImage();
    }

    /**
     * Back to a plain face-up card: no tint, no tilt, full size.
     */
    public void resetCard() {
        clearColorFilter();
        setRotationX(0);
        setScaleX(1);
        setScaleY(1);
        showFace();
    }

    public void startMove() {
        setVisibility(VISIBLE);
        bringToFront();
    }
}
