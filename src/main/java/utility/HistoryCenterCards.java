package utility;

import java.util.Arrays;
import java.util.Map;

/**
 * Holds one trick's played cards, the winning seat and per-seat counts; hands starts with four
 * entries, one per seat.
 */
public class HistoryCenterCards {

    private int winnerSeatIndex,FirstTurn ;
    private Map<Integer, CardData> Cards;
    private int[] hands = new int[4];

    public void setCards(Map<Integer, CardData> Cards) {
        this.Cards = Cards;
    }

    public void setFirstTurn(int FirstTurn) {
        this.FirstTurn = FirstTurn;
    }

    /**
     * Keeps the given array itself, so later setHand calls write into the caller's array.
     */
    public void setHands(int[] hands) {
        this.hands = hands;
    }

    public void setWinnerSeatIndex(int winnerSeatIndex) {
        this.winnerSeatIndex = winnerSeatIndex;
    }

    public Map<Integer, CardData> getCards() {
        return Cards;
    }

    public int[] getHands()
    {
        return hands;
    }

    public int getWinnerSeatIndex() {
        return winnerSeatIndex;
    }

    /**
     * seat must be 0 to 3 for the default array, or an index exception is thrown.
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
                ", FirstTu=" + FirstTurn +
                ", Cards=" + Cards +
                ", hands=" + Arrays.toString(hands) +
                '}';
    }
}
