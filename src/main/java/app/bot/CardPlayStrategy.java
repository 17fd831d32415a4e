/*
 * Picks the card a bot seat plays into the current trick. chooseCard dispatches on how many cards
 * are already in playedCards (0 to 3) to a lead rule or one of three follow rules, which take the
 * map's first key as the lead, so its iteration order must be play order. The follow rules call
 * getSameSuitCards, which also refills trumpCards, and canWinTrick, which stores the beating card
 * it finds in chosenCard for the caller to read next. Several steps sort, shuffle or remove from
 * the lists they get, and hand is the caller's own list, so its order can change.
 */
package app.bot;

import android.view.View;

import com.dorlario.euchre.Playing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import utility.CardData;

public class CardPlayStrategy {
	Playing game;
	/**
	 * Written by canWinTrick only when it returns true; read right after that call, otherwise
	 * stale.
	 */
	CardData chosenCard;
	int seat;
	String trumpSuit;
	Map<Integer, CardData> playedCards;
	ArrayList<CardData> hand;
	ArrayList<CardData> trickCards;
	/**
	 * Rebuilt by each getSameSuitCards call and empty until the first one.
	 */
	ArrayList<CardData> trumpCards;


	public CardPlayStrategy(Playing game, int seat, ArrayList<CardData> hand, String trumpSuit, Map<Integer, CardData> playedCards) {
		super();
		this.game = game;
		this.seat = seat;
		this.hand = hand;
		this.trumpSuit = trumpSuit;
		this.playedCards = playedCards;
		trickCards = game.trickCards;
		trumpCards = new ArrayList<>();
	}

	/**
	 * Builds a hidden CardData used only as a probe for getSameSuitCards, never played.
	 */
	private CardData createCard(String cardName) {
		CardData card = new CardData(game);
		card.setCardsParam(cardName);
		card.setVisibility(View.GONE);
		return card;
	}

	/**
	 * Four or more played cards give null.
	 */
	public CardData chooseCard() {
		if (playedCards.size() == 0) {
			return chooseLeadCard();
		}
		else if (playedCards.size() == 1) {
			return chooseFromOnePlayed();
		}
		else if (playedCards.size() == 2) {
			return chooseFromTwoPlayed();
		}
		else if (playedCards.size() == 3) {
			return chooseFromThreePlayed();
		}
		return null;
	}

	/**
	 * Returns the target unless it is a rank 15 or 16 card or the trump-suit rank-11 card; then it
	 * removes it from the given list and retries with the new first card, stopping when one card
	 * is left. E.g. [rank 16, trump 11, 9] returns the 9 and leaves the list as [9].
	 */
	CardData avoidBowerLead(CardData targetCard, ArrayList<CardData> hand) {
		if (hand.size() >= 2) {
			if (targetCard.getRank() == 15 || targetCard.getRank() == 16) {
				hand.remove(targetCard);
				return avoidBowerLead(hand.get(0), hand);
			}
			else if (targetCard.getRank() == 11 && targetCard.getTempSuit().equals(trumpSuit)) {
				hand.remove(targetCard);
				return avoidBowerLead(hand.get(0), hand);
			}
			else if (targetCard.getRank() == 11 && targetCard.getTempSuit().equals(trumpSuit) && targetCard.getSuitColor() == getTrumpSuitColor()) {
				hand.remove(targetCard);
				return avoidBowerLead(hand.get(0), hand);
			}
			else {
				return targetCard;
			}
		}
		else {
			return targetCard;
		}
	}

	/**
	 * Falls back to the first card when every card is trump; an empty hand throws.
	 */
	CardData firstNonTrumpCard(ArrayList<CardData> hand) {
		for (int i = 0; i < hand.size(); i++) {
			if (!hand.get(i).getTempSuit().equals(trumpSuit)) {
				return hand.get(i);
			}
		}
		return hand.get(0);
	}

	/**
	 * Any code other than the first three listed maps to "l".
	 */
	String getPairedSuit(String suit) {
		if (suit.equals("k"))
			return "f";
		else if (suit.equals("f"))
			return "k";
		else if (suit.equals("l"))
			return "c";
		else
			return "l";
	}

	/**
	 * Trump "k" or "f" gives 23, any other gives 12, the same codes compared with getSuitColor.
	 */
	int getTrumpSuitColor() {
		if (trumpSuit.equals("k") || trumpSuit.equals("f"))
			return 23;
		else
			return 12;
	}

	/**
	 * One pass fills both outputs: the returned list holds cards whose temp suit equals the
	 * target's, and trumpCards is cleared and refilled with the hand's trump; leading trump makes
	 * both lists hold the same cards.
	 */
	ArrayList<CardData> getSameSuitCards(CardData targetCard) {
		ArrayList<CardData> list = new ArrayList<>();
		trumpCards.clear();
		for (int i = 0; i < hand.size(); i++) {
			if (hand.get(i).getTempSuit().equals(trumpSuit))
				trumpCards.add(hand.get(i));

			if (hand.get(i).getTempSuit().contentEquals(targetCard.getTempSuit())) {
				list.add(hand.get(i));
			}
		}
		return list;
	}

	/**
	 * Only the left and right seats lead by rule; the other seats shuffle the hand and lead its
	 * first card.
	 */
	CardData chooseLeadCard() {
		if (this.seat == Playing.leftSeat || this.seat == Playing.rightSeat) {
			CardData card = createCard("c-4");
			// Called only to fill trumpCards; the probe's matches are discarded.
			getSameSuitCards(card);
			if (trumpCards.size() > 0) {
				// Preference: the jb-16 card, then k-15, then the paired-suit 11 when both 11s are
				// held, else the trump-suit 11; a lone paired-suit 11 falls through to the
				// sorted-trump rule.
				int joker = indexOfCard("jb-16", trumpCards);
				int ace = indexOfCard("k-15", trumpCards);
				int trumpJack = indexOfCard(trumpSuit + "-11", trumpCards);
				int altJack = indexOfCard(getPairedSuit(trumpSuit) + "-11", trumpCards);
				if (joker != -1) {
					card = trumpCards.get(joker);
					return card;
				}
				else if (ace != -1) {
					card = trumpCards.get(ace);
					return card;
				}
				else if (trumpJack != -1 && altJack != -1) {
					card = trumpCards.get(altJack);
					return card;
				}
				else if (trumpJack != -1) {
					card = trumpCards.get(trumpJack);
					return card;
				}
				else if (trumpCards.size() >= 2) {
					// Two or more trumps without those cards: lead whatever sortCards puts first.
					game.sortCards(trumpCards);
					return trumpCards.get(0);
				}
				else {
					// A single trump outside those cards is kept; the lead is the first non-trump
					// card after sorting by rank.
					game.sortByRank(hand);
					return firstNonTrumpCard(hand);
				}
			}
			else {
				game.sortByRank(hand);
				return firstNonTrumpCard(hand);
			}
		}
		else {
			// Shuffling reorders the caller's hand list in place.
			Collections.shuffle(hand);
			if (hand.size() > 0) {
				return hand.get(0);
			}
		}
		return hand.get(0);
	}

	/**
	 * Fourth to play: keys are read in iteration order as lead, second and third seats; the second
	 * card is never inspected.
	 */
	CardData chooseFromThreePlayed() {
		int firstSeat = -1, secondSeat = -1, thirdSeat = -1;
		for (int playerID : playedCards.keySet()) {
			if (firstSeat == -1) {
				firstSeat = playerID;
				continue;
			}
			if (secondSeat == -1) {
				secondSeat = playerID;
				continue;
			}
			if (thirdSeat == -1) {
				thirdSeat = playerID;
				continue;
			}
		}
		CardData leadCard = playedCards.get(firstSeat);
		CardData thirdCard = playedCards.get(thirdSeat);

		ArrayList<CardData> list = getSameSuitCards(leadCard);
		if (list.size() > 0) {
			game.sortCards(list);
			// Partner already winning: shed the first card after sorting, steered off bowers,
			// instead of overtaking.
			if (game.findTrickWinnerSeat() == getPartnerSeat()) {
				return avoidBowerLead(list.get(0), list);
			}

			else {
				// Tries to beat the lead, then the third card if it followed suit; a second
				// success overwrites chosenCard, so the card returned also beats the later one.
				if (canWinTrick(leadCard)) {
					CardData cardBeatingLead = new CardData(game);
					cardBeatingLead = chosenCard;
					if (!thirdCard.getTempSuit().equals(leadCard.getTempSuit())) {
						return cardBeatingLead;
					}

					else if (thirdCard.getTempSuit().equals(leadCard.getTempSuit()) && canWinTrick(thirdCard)) {
						return chosenCard;
					}
					else {
						return cardBeatingLead;
					}
				}
				else {
					if (thirdCard.getTempSuit().equals(leadCard.getTempSuit()) && canWinTrick(thirdCard)) {
						return chosenCard;
					}
					else {
						return avoidBowerLead(list.get(0), list);
					}
				}
			}
		}
		else {
			// Void in the lead suit with partner winning: throw off the first non-trump card of
			// the sorted hand.
			if (game.findTrickWinnerSeat() == getPartnerSeat()) {
				game.sortCards(hand);
				return firstNonTrumpCard(hand);
			}

			else if (trumpCards.size() > 0) {
				if (canWinTrick(leadCard)) {
					CardData cardBeatingLead = new CardData(game);
					cardBeatingLead = chosenCard;
					if (!thirdCard.getTempSuit().equals(leadCard.getTempSuit())) {
						return cardBeatingLead;
					}

					else if (thirdCard.getTempSuit().equals(leadCard.getTempSuit()) && canWinTrick(thirdCard)) {
						return chosenCard;
					}
					else {
						return cardBeatingLead;
					}
				}
				else {
					// Third seat trumped in and a higher trump is held: overtrump with it.
					if (thirdCard.getTempSuit().equals(trumpSuit) && canWinTrick(thirdCard)) {
						return chosenCard;
					}
					else {
						// Nobody has trumped yet: trump in with the first trump in hand order,
						// steered off bowers.
						if (!leadCard.getTempSuit().equals(trumpSuit) && !thirdCard.getTempSuit().equals(trumpSuit)) {
							return avoidBowerLead(trumpCards.get(0), trumpCards);
						}
						else {
							game.sortCards(hand);
							return firstNonTrumpCard(hand);
						}
					}
				}
			}

			else {
				// No lead-suit card and no trump: play the first card after sorting.
				game.sortCards(hand);
				if (hand.size() > 0)
					return hand.get(0);
				else
					return hand.get(hand.size() - 1);
			}
		}
	}

	/**
	 * Any seat other than top, bottom and left is treated as right, whose partner is left.
	 */
	int getPartnerSeat() {
		if (this.seat == Playing.topSeat)
			return Playing.seatBottom;
		else if (this.seat == Playing.seatBottom)
			return Playing.topSeat;
		else if (this.seat == Playing.leftSeat)
			return Playing.rightSeat;
		else
			return Playing.leftSeat;
	}

	/**
	 * Second to play: only the first key of playedCards is read, as the lead.
	 */
	CardData chooseFromOnePlayed() {
		int leadSeat = 0;
		for (int playerID : playedCards.keySet()) {
			leadSeat = playerID;
			break;
		}
		CardData leadCard = playedCards.get(leadSeat);

		ArrayList<CardData> list = getSameSuitCards(leadCard);

		if (list.size() > 0) {
			game.sortCards(list);
			// Beat the lead when possible, otherwise shed via avoidBowerLead.
			if (canWinTrick(leadCard)) {
				return chosenCard;
			}

			else {
				return avoidBowerLead(list.get(0), list);
			}
		}
		else {
			if (trumpCards.size() > 0) {
				if (canWinTrick(leadCard)) {
					return chosenCard;
				}
				// Void, holding trump, trump was led and can't be beaten: discard a non-trump card
				// rather than spend trump.
				if (leadCard.getTempSuit().equals(trumpSuit)) {
					game.sortCards(hand);
					return firstNonTrumpCard(hand);
				}

				else {
					// Void in a non-trump lead: trump in with the first trump held.
					return avoidBowerLead(trumpCards.get(0), trumpCards);
				}
			}

			else {
				game.sortCards(hand);
				if (hand.size() > 0)
					return hand.get(0);
				else
					return hand.get(0);
			}
		}
	}

	/**
	 * Third to play: the first two keys give the lead and the second card.
	 */
	CardData chooseFromTwoPlayed() {
		int firstSeat = -1, secondSeat = -1;
		for (int playerID : playedCards.keySet()) {
			if (firstSeat == -1) {
				firstSeat = playerID;
				continue;
			}
			if (secondSeat == -1) {
				secondSeat = playerID;
				continue;
			}
		}
		CardData leadCard = playedCards.get(firstSeat);
		CardData secondCard = playedCards.get(secondSeat);

		ArrayList<CardData> list = getSameSuitCards(leadCard);
		if (list.size() > 0) {
			game.sortCards(list);
			if (game.findTrickWinnerSeat() == getPartnerSeat()) {
				return avoidBowerLead(list.get(0), list);
			}

			else {
				// Only a second card that followed suit is tested, and canWinTrick is asked to
				// beat it, not the lead.
				if (leadCard.getTempSuit().equals(secondCard.getTempSuit())) {
					if (canWinTrick(secondCard)) {
						return chosenCard;
					}
					else {
						return avoidBowerLead(list.get(0), list);
					}
				}

				else {
					return avoidBowerLead(list.get(0), list);
				}

			}
		}
		else {
			if (game.findTrickWinnerSeat() == getPartnerSeat()) {
				game.sortCards(hand);
				return firstNonTrumpCard(hand);
			}

			else if (trumpCards.size() > 0) {
				// Void: beat the second card if possible; if it was trump and can't be beaten,
				// discard; otherwise trump in.
				if (canWinTrick(secondCard)) {
					return chosenCard;
				}
				else if (secondCard.getTempSuit().equals(trumpSuit)) {
					game.sortCards(hand);
					return firstNonTrumpCard(hand);
				}
				else {
					return avoidBowerLead(trumpCards.get(0), trumpCards);
				}
			}
			else {
				game.sortCards(hand);
				if (hand.size() > 0)
					return hand.get(0);
				else
					return hand.get(0);
			}
		}
	}

	/**
	 * Linear search by exact card code; -1 when absent, e.g. "k-15" not held gives -1.
	 */
	int indexOfCard(String cardParam, ArrayList<CardData> cards) {
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).getCardCode().equals(cardParam)) {
				return i;
			}
		}
		return -1;
	}

	// Stores the card that beats targetCard in chosenCard.
	boolean canWinTrick(CardData targetCard) {
		// A rank 15 or 16 target can never be beaten.
		if (targetCard.getRank() == 15 || targetCard.getRank() == 16)
			return false;
		else if (targetCard.getRank() == 11 && targetCard.getSuit().equals(trumpSuit)) {
			for (int i = 0; i < hand.size(); i++) {
				if (hand.get(i).getRank() == 15 || hand.get(i).getRank() == 16) {
					chosenCard = hand.get(i);
					return true;
				}
			}
		}
		else if (targetCard.getRank() == 11 && targetCard.getSuitColor() == getTrumpSuitColor()) {
			for (int i = 0; i < hand.size(); i++) {
				if (hand.get(i).getRank() == 15 || hand.get(i).getRank() == 16) {
					chosenCard = hand.get(i);
					return true;
				}
				else if (hand.get(i).getRank() == 11 && hand.get(i).getTempSuit().equals(trumpSuit)) {
					chosenCard = hand.get(i);
					return true;
				}
			}
		}
		else {
			// Other targets: the first hand card of the target's temp suit with higher rank wins,
			// e.g. a 13 against a 12.
			for (int i = 0; i < hand.size(); i++) {
				// A bower (rank 11 of trump's suit) beats any other trump.
				if ((hand.get(i).getRank() > targetCard.getRank() || hand.get(i).getRank() == 11 && targetCard.getTempSuit().equals(trumpSuit)) && hand.get(i).getTempSuit().equals(targetCard.getTempSuit())) {
					chosenCard = hand.get(i);
					return true;
				}
			}
		}
		// A false result leaves chosenCard as an earlier call set it.
		return false;
	}


}
