/*
 * Plain holder for a map of CardData keyed by integer, a winner seat index, a first-turn value and
 * a four-slot int array read and written by seat. The setters store the map and array references
 * they are given, so later changes made by the caller show through here.
 */
package utility;

import java.util.Arrays;
import java.util.Map;

public class HistoryCenterCards {

    private int winnerSeatIndex,firstTurn ;
    private Map<Integer, CardData> cards;
    private int[] hands = new int[4];

    public void setCards(Map<Integer, CardData> cards) {
        this.cards = cards;
    }

    public void setFirstTurn(int firstTurn) {
        this.firstTurn = firstTurn;
    }

    public void setHands(int[] hands) {
        this.hands = hands;
    }

    public void setWinnerSeatIndex(int winnerSeatIndex) {
        this.winnerSeatIndex = winnerSeatIndex;
    }

    public Map<Integer, CardData> getCards() {
        return cards;
    }

    public int[] getHands()
    {
        return hands;
    }

    public int getWinnerSeatIndex() {
        return winnerSeatIndex;
    }

    /**
     * seat must be 0 to 3 unless setHands has put in an array of a different length.
     */
    public int getHand(int seat) {
        return hands[seat];
    }

    public void setHand(int seat, int hand) {
        hands[seat] = hand;
    }

    @Override
    public String toString() {
        return "HistoryCenterCards{" +
                "winnerSeatIndex=" + winnerSeatIndex +
                ", FirstTu=" + firstTurn +
                ", Cards=" + cards +
                ", hands=" + Arrays.toString(hands) +
                '}';
    }
}
