/*
 * Decides a bot seat's trump bid. decideTrumpSuit handles the first round: it counts cards that
 * would be trump if the up card's suit were named and returns that suit or null, or
 * GameUtils.goUnderDecision when going under applies. pickSuitFromHand handles the second round:
 * it groups the hand by suit without the turned-down suit and names a suit held three deep, or two
 * deep with its left bower, with stick-the-dealer fallbacks. Both may set game.aloneSeat to the
 * opposite seat when the hand is strong enough to go alone.
 */
package app.bot;

import com.dorlario.euchre.Playing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import utility.CardData;
import utility.GameUtils;

public class SuitChooser {

	private Playing game;
	private ArrayList<CardData> hand;
	private int seat;
	private int leaderSeat;
	private CardData upCard;
	public ArrayList<CardData> candidateCards;

	public SuitChooser(Playing game, ArrayList<CardData> hand, int seat, int leaderSeat, CardData upCard) {
		super();
		this.game = game;
		this.hand = hand;
		this.seat = seat;
		this.leaderSeat = leaderSeat;
		this.upCard = upCard;
	}

	/**
	 * Appends the first matching card and reports success; list must be non-empty, since its first
	 * card fixes the suit.
	 */
	boolean addLeftBower(ArrayList<CardData> list) {
		// The left bower: the jack of the pair's colour in the other suit.
		for (int i = 0; i < hand.size(); i++) {
			if (hand.get(i).getRank() == 11 && !hand.get(i).getSuit().equals(list.get(0).getSuit())
					&& hand.get(i).getSuitColor() == getSuitColor(list.get(0).getSuit())) {
				list.add(hand.get(i));
				return true;
			}
		}
		return false;
	}

	int getSuitColor(String suit) {
		if (suit.contentEquals("k") || suit.contentEquals("f"))
			return 23;
		else
			return 12;
	}

	/**
	 * Names the first rank-11 card's suit if any; otherwise starts from the last card's suit and
	 * redraws randomly until the checks below pass.
	 */
	String getFallbackSuit(ArrayList<CardData> hand) {
		for (int i = 0; i < hand.size(); i++) {
			if (hand.get(i).getRank() == 11) {
				return hand.get(i).getSuit();
			}
		}
		// A suit to name: not a Benny's, nor the turned-down one.
		String suit = hand.isEmpty() ? upCard.getSuit() : hand.get(hand.size() - 1).getSuit();
		while (suit.equals("jb") || suit.equals(upCard.getSuit())) {
			suit = randomSuit();
		}
		return suit;
	}

	int getOppositeSeat() {
		if (seat == Playing.seatBottom)
			return Playing.topSeat;
		else if (seat == Playing.topSeat)
			return Playing.seatBottom;
		else if (seat == Playing.rightSeat)
			return Playing.leftSeat;
		else
			return Playing.rightSeat;
	}

	/**
	 * Uniform over the four suit codes, with a fresh Random each call.
	 */
	public String randomSuit() {
		Random r = new Random();

		int n = r.nextInt(4);

		if (n == 0)
			return "l";
		else if (n == 1)
			return "f";
		else if (n == 2)
			return "c";
		else
			return "k";
	}

	public String pickSuitFromHand() {
		ArrayList<CardData> list = new ArrayList<>();
		// The turned-down suit can't be named in round 2: its cards, Bennies aside, are left out.
		ArrayList<CardData> hand = new ArrayList<>();
		for (CardData card : this.hand) {
			if (!card.getSuit().equals(upCard.getSuit()) || card.getRank() > 14) {
				hand.add(card);
			}
		}

		// Sorting by suit number brings each suit's cards together so one pass can count runs.
		Collections.sort(hand, new Comparator<CardData>() {
			@Override
			public int compare(CardData a, CardData b) {
				if (a.getSuitInt() > b.getSuitInt())
					return 1;
				else if (a.getSuitInt() < b.getSuitInt())
					return -1;
				else
					return 0;
			}
		});

		CardData cardData = null;
		for (int i = 0; i < hand.size(); i++) {

			if (i == 0) {
				cardData = hand.get(i);
				list.add(cardData);
				continue;
			}

			CardData nextCard = hand.get(i);

			if (cardData.getSuit().contentEquals(nextCard.getSuit())) {

				list.add(nextCard);

			}
			else {
				// Rank 15 or 16 cards join the open run without ending it, since cardData stays
				// the same.
				if (nextCard.getRank() == 15 || nextCard.getRank() == 16) {
					list.add(nextCard);
					continue;
				}

				// At a suit change the finished run is judged: four or more also sets aloneSeat,
				// three names the suit, two needs the left bower, otherwise the run restarts. E.g.
				// runs of 2 then 3: the pair fails without a bower and the three is named after
				// the loop.
				if (list.size() >= 4) {
					game.aloneSeat = getOppositeSeat();
					return list.get(0).getSuit();
				}
				else {
					if (list.size() >= 3) {
						return list.get(0).getSuit();
					}
					else if (list.size() == 2) {
						if (addLeftBower(list)) {
							return list.get(0).getSuit();
						}
						else {
							list.clear();
							cardData = hand.get(i);
							list.add(cardData);
						}
					}
					else {
						list.clear();
						cardData = hand.get(i);
						list.add(cardData);
					}
				}
			}
		}

		// The last run never meets a suit change, so it is judged here the same way.
		if (list.size() >= 4) {
			game.aloneSeat = getOppositeSeat();
		}
		if (list.size() >= 3) {
			return list.get(0).getSuit();
		}
		else if (list.size() == 2 && addLeftBower(list)) {
			return list.get(0).getSuit();
		}

		// Stick-the-dealer: the dealer may not pass.
		else if (leaderSeat == seat) {
			// A dealer with a pair but no left bower still names it; with less, getFallbackSuit
			// picks a suit.
			if (list.size() == 2 && GameUtils.stickTheDealer) {
				return list.get(0).getSuit();
			}

			else if (GameUtils.stickTheDealer) {
				return getFallbackSuit(hand);
			}
		}

		// null means pass.
		return null;
	}



	public String decideTrumpSuit() {
		int trumpCount = 0;

		int numOfAce = 0;

		String turnSuit = upCard.getSuit();
		candidateCards = new ArrayList<CardData>();

		for (int i = 0; i < hand.size(); i++) {
			CardData cardData = hand.get(i);
			// Nines and tens outside the up card's suit become go-under candidates.
			if ((cardData.getRank() == 10 || cardData.getRank() == 9) && !cardData.getSuit().contentEquals(upCard.getSuit())) {
				candidateCards.add(cardData);
			}

			if ((cardData.getRank() == 14) && !cardData.getSuit().contentEquals(turnSuit)) {
				numOfAce++;
			}

			// Counts rank 15 or 16 cards, cards of the up suit and any rank-11 card of the up
			// card's colour, so both same-colour 11s count.
			if (cardData.getRank() == 15 || cardData.getRank() == 16 || cardData.getSuit().contentEquals(turnSuit) || cardData.getRank() == 11 && cardData.getSuitColor() == upCard.getSuitColor())

				trumpCount++;
		}

		// Three or more nines and tens outside the up card's suit
		if ((candidateCards.size() >= 3) && (!game.discardDone) && (GameUtils.goUnder)) {
			// Three of them are swapped for the three kitty cards.
			candidateCards.subList(3, candidateCards.size()).clear();
			return GameUtils.goUnderDecision;
		}

		// When the opposite seat leads and the up card has rank 11, 13 or 14, two trumps suffice;
		// with fewer the method passes without trying the other rules.
		if ( (upCard.getRank() == 11 || upCard.getRank() == 14
				|| upCard.getRank() == 13) && leaderSeat == getOppositeSeat()) {
			if (trumpCount >= 2)
				return turnSuit;
		}

		else {
			// Leading seat: four trumps mean going alone; without canadianLoner two also suffice,
			// while with it only the loner bid is made.
			if (leaderSeat == seat) {
				if (GameUtils.canadianLoner) {

					if (trumpCount >= 4) {
						game.aloneSeat = getOppositeSeat();
						return turnSuit;
					}
				}
				else {
					if (trumpCount >= 4) {
						game.aloneSeat = getOppositeSeat();
						return turnSuit;
					}
					else if (trumpCount >= 2) {
						return turnSuit;
					}
				}
			}

			else {

				// Other seats need more: five to go alone; without canadianLoner three, or two
				// with an ace outside the up suit.
				if (GameUtils.canadianLoner) {

					if (trumpCount >= 5) {
						game.aloneSeat = getOppositeSeat();
						return turnSuit;
					}
				}

				else {
					if (trumpCount >= 5) {
						game.aloneSeat = getOppositeSeat();
						return turnSuit;
					}
					else if (trumpCount >= 3) {
						return turnSuit;
					}
					else if (numOfAce > 0 && trumpCount >= 2) {
						return turnSuit;
					}

				}
			}
		}

		return null;
	}


}
