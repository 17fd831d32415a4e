/*
 * Mutable holder for one scorecard row. It keeps two-slot arrays of round points, bonus points and
 * tricks made, a four-slot hand-card array, a name, and a bidder index. Index getters and setters
 * read and write single slots. The array getters return the arrays themselves and the array
 * setters store the arrays they are given, so changes made through either path are shared with the
 * caller.
 */
package utility;

import java.util.Arrays;

public class ScorecardDataDoublePlay {



    private int[] roundPoints = new int[2];
    private int[] bonusPoints = new int[2];

    private int[] tricksMade = new int[2];
    private int[] handCards = new int[4];

    private String name = "";
    /**
     * -1 means no bidder has been recorded yet.
     */
    private int  bidder = -1;


    public int getRoundPoint(int index) {
        return roundPoints[index];
    }

    public int[] getRoundPoints() {
        return roundPoints;
    }
    public int getBonusPoint(int index) {
        return bonusPoints[index];
    }

    public int[] getBonusPoints() {
        return bonusPoints;
    }
    public int getTricksMade(int index) {
        return tricksMade[index];
    }

    public int[] getTricksMadeAll() {
        return tricksMade;
    }

    public int getHandCard(int index) { return handCards[index]; }

    public int[] getHandCards() { return handCards; }

    public int getBidder() { return bidder; }

    public String getName() {
        return name;
    }


    public void setRoundPoint(int index, int val) {
        roundPoints[index] = val;
    }

    public void setRoundPoints(int[] val) {
        roundPoints = val;
    }

    public void setBonusPoint(int index, int val) {
        bonusPoints[index] = val;
    }

    public void setBonusPoints(int[] val) {
        bonusPoints = val;
    }

    public void setTricksMade(int index, int val) {
        tricksMade[index] = val;
    }

    public void setTricksMadeAll(int[] val) { tricksMade = val; }

    public void setHandCard(int index, int val) { handCards[index] = val; }

    public void setHandCards(int[] val) { handCards = val; }

    public void setBidder(int val) { bidder = val; }

    public void setName(String val) { name = val; }



    @Override
    public String toString() {
        // Only tricks made and round points appear in the text; bonus points, hand cards, name and
        // bidder are left out.
        return "ScorecardDataDoublePlay{" +
                ", Tricksmade=" + Arrays.toString(tricksMade) +
                ", RoundPoints=" + Arrays.toString(roundPoints) +


                '}';
    }
}
