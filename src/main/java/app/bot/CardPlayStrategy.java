package app.bot;

import android.view.View;

import com.dorlario.euchre.Playing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import utility.CardData;

public class CardPlayStrategy {
	Playing game;
	CardData chosenCard;
	int seat;
	String trumpSuit;
	Map<Integer, CardData> playedCards;
	ArrayList<CardData> hand;
	ArrayList<CardData> trickCards;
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

	private CardData createCard(String cardName) {
		CardData card = new CardData(game);
		card.setCardsParam(cardName);
		card.setVisibility(View.GONE);
		return card;
	}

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
			else if (targetCard.getRank() == 11 && targetCard.getTempSuit().equals(trumpSuit) && targetCard.getSuitColor() == getTrumpRankValue()) {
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

	CardData firstNonTrumpCard(ArrayList<CardData> hand) {
		for (int i = 0; i < hand.size(); i++) {
			if (!hand.get(i).getTempSuit().equals(trumpSuit)) {
				return hand.get(i);
			}
		}
		return hand.get(0);
	}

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

	int getTrumpRankValue() {
		if (trumpSuit.equals("k") || trumpSuit.equals("f"))
			return 23;
		else
			return 12;
	}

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

	CardData chooseLeadCard() {
		if (this.seat == Playing.leftSeat || this.seat == Playing.rightSeat) {
			CardData card = createCard("c-4");
			getSameSuitCards(card);
			if (trumpCards.size() > 0) {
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
					game.sortCards(trumpCards);
					return trumpCards.get(0);
				}
				else {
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
			Collections.shuffle(hand);
			if (hand.size() > 0) {
				return hand.get(0);
			}
		}
		return hand.get(0);
	}

	CardData chooseFromThreePlayed() {
		int A = -1, B = -1, C = -1;
		for (int playerID : playedCards.keySet()) {
			if (A == -1) {
				A = playerID;
				continue;
			}
			if (B == -1) {
				B = playerID;
				continue;
			}
			if (C == -1) {
				C = playerID;
				continue;
			}
		}
		CardData A_card = playedCards.get(A);
		CardData C_card = playedCards.get(C);

		ArrayList<CardData> list = getSameSuitCards(A_card);
		if (list.size() > 0) {
			game.sortCards(list);
			if (game.findTrickWinnerSeat() == getPartnerSeat()) {
				return avoidBowerLead(list.get(0), list);
			}

			else {
				if (canWinTrick(A_card)) {
					CardData highestCardAtLastIndex = new CardData(game);
					highestCardAtLastIndex = chosenCard;
					if (!C_card.getTempSuit().equals(A_card.getTempSuit())) {
						return highestCardAtLastIndex;
					}

					else if (C_card.getTempSuit().equals(A_card.getTempSuit()) && canWinTrick(C_card)) {
						return chosenCard;
					}
					else {
						return highestCardAtLastIndex;
					}
				}
				else {
					if (C_card.getTempSuit().equals(A_card.getTempSuit()) && canWinTrick(C_card)) {
						return chosenCard;
					}
					else {
						return avoidBowerLead(list.get(0), list);
					}
				}
			}
		}
		else {
			if (game.findTrickWinnerSeat() == getPartnerSeat()) {
				game.sortCards(hand);
				return firstNonTrumpCard(hand);
			}

			else if (trumpCards.size() > 0) {
				if (canWinTrick(A_card)) {
					CardData highestCardAtLastIndex = new CardData(game);
					highestCardAtLastIndex = chosenCard;
					if (!C_card.getTempSuit().equals(A_card.getTempSuit())) {
						return highestCardAtLastIndex;
					}

					else if (C_card.getTempSuit().equals(A_card.getTempSuit()) && canWinTrick(C_card)) {
						return chosenCard;
					}
					else {
						return highestCardAtLastIndex;
					}
				}
				else {
					if (C_card.getTempSuit().equals(trumpSuit) && canWinTrick(C_card)) {
						return chosenCard;
					}
					else {
						if (!A_card.getTempSuit().equals(trumpSuit) && !C_card.getTempSuit().equals(trumpSuit)) {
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
				game.sortCards(hand);
				if (hand.size() > 0)
					return hand.get(0);
				else
					return hand.get(hand.size() - 1);
			}
		}
	}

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

	CardData chooseFromOnePlayed() {
		int playID = 0;
		for (int playerID : playedCards.keySet()) {
			playID = playerID;
			break;
		}
		CardData AcardData = playedCards.get(playID);

		ArrayList<CardData> list = getSameSuitCards(AcardData);

		if (list.size() > 0) {
			game.sortCards(list);
			if (canWinTrick(AcardData)) {
				return chosenCard;
			}

			else {
				return avoidBowerLead(list.get(0), list);
			}
		}
		else {
			if (trumpCards.size() > 0) {
				if (canWinTrick(AcardData)) {
					return chosenCard;
				}
				if (AcardData.getTempSuit().equals(trumpSuit)) {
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

	CardData chooseFromTwoPlayed() {
		int A = -1, B = -1;
		for (int playerID : playedCards.keySet()) {
			if (A == -1) {
				A = playerID;
				continue;
			}
			if (B == -1) {
				B = playerID;
				continue;
			}
		}
		CardData A_card = playedCards.get(A);
		CardData B_card = playedCards.get(B);

		ArrayList<CardData> list = getSameSuitCards(A_card);
		if (list.size() > 0) {
			game.sortCards(list);
			if (game.findTrickWinnerSeat() == getPartnerSeat()) {
				return avoidBowerLead(list.get(0), list);
			}

			else {
				if (A_card.getTempSuit().equals(B_card.getTempSuit())) {
					if (canWinTrick(B_card)) {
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
				if (canWinTrick(B_card)) {
					return chosenCard;
				}
				else if (B_card.getTempSuit().equals(trumpSuit)) {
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

	int indexOfCard(String cardParam, ArrayList<CardData> trumpCards) {
		for (int i = 0; i < trumpCards.size(); i++) {
			if (trumpCards.get(i).getCardCode().equals(cardParam)) {
				return i;
			}
		}
		return -1;
	}

	// Stores the card that beats targetCard in chosenCard.
	boolean canWinTrick(CardData targetCard) {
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
		else if (targetCard.getRank() == 11 && targetCard.getSuitColor() == getTrumpRankValue()) {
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
			for (int i = 0; i < hand.size(); i++) {
				// A bower (rank 11 of trump's suit) beats any other trump.
				if ((hand.get(i).getRank() > targetCard.getRank() || hand.get(i).getRank() == 11 && targetCard.getTempSuit().equals(trumpSuit)) && hand.get(i).getTempSuit().equals(targetCard.getTempSuit())) {
					chosenCard = hand.get(i);
					return true;
				}
			}
		}
		return false;
	}


}
