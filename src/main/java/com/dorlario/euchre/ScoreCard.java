package com.dorlario.euchre;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.ScorecardDataDoublePlay;
import utility.SoundManager;

/**
 * Score card of the match: one row per hand of Playing.roundScores (trump, who named it, tricks,
 * points and running totals, your team first). The "event" extra says why it opened: eventInfo
 * only shows it, eventTeamWin and eventOpponentWin end the match, and no extra ends a hand. On
 * closing it sends Playing.mainHandler the step that Playing waits for: 23 deals on (the next
 * hand, or a new match at the same stake), 22 leaves to the home screen, and 28 leaves because
 * the coins no longer cover the stake.
 */
public class ScoreCard extends Activity implements View.OnClickListener {

    public static int eventInfo = 1;
    public static int eventTeamWin = 2;
    public static int eventOpponentWin = 3;

    /**
     * Seat names by seat index: bottom (the user), left, top (the partner), right.
     */
    private static String[] seatNames = {"You", "Left", "Partner", "Right"};

    /**
     * Suit names by the suit codes of CardData.suitNames.
     */
    private static String[] suitTitles = {"Hearts", "Clubs", "Diamonds", "Spades"};

    private int event;
    private SoundManager soundManager;
    private int screenWidth = GameUtils.screenWidth;

    private int scaleWidth(int value) {
        return (screenWidth * value) / 640;
    }

    private boolean isMatchOver() {
        return event == eventTeamWin || event == eventOpponentWin;
    }

    private class ScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Playing.roundScores.size();
        }

        @Override
        public Object getItem(int position) {
            return Playing.roundScores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(ScoreCard.this).inflate(R.layout.item_scorecard, parent, false);
            ScorecardDataDoublePlay score = Playing.roundScores.get(position);
            int bidder = score.getBidder();
            int suit = Arrays.asList(CardData.suitNames).indexOf(score.getName());
            setCell(view, R.id.tvScoreHand, String.valueOf(position + 1));
            setCell(view, R.id.tvScoreTrump, suit >= 0 ? suitTitles[suit] : "-");
            setCell(view, R.id.tvScoreBidder, bidder >= 0 && bidder < seatNames.length ? seatNames[bidder] : "-");
            setCell(view, R.id.tvScoreTricks, score.getTricksMade(0) + " - " + score.getTricksMade(1));
            setCell(view, R.id.tvScorePoints, score.getBonusPoint(0) + " - " + score.getBonusPoint(1));
            setCell(view, R.id.tvScoreTotal, score.getRoundPoint(0) + " - " + score.getRoundPoint(1));
            return view;
        }

        private void setCell(View row, int id, String text) {
            TextView cell = row.findViewById(id);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
            cell.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scorecard);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        soundManager = SoundManager.getInstance(getApplicationContext());
        event = getIntent().getIntExtra("event", 0);

        TextView title = findViewById(R.id.tvScoreTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        if (event == eventTeamWin) {
            title.setText("YOU WON THE MATCH");
        } else if (event == eventOpponentWin) {
            title.setText("YOU LOST THE MATCH");
        }

        TextView btnMain = findViewById(R.id.btnScoreMain);
        TextView btnLeave = findViewById(R.id.btnScoreLeave);
        btnMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        btnLeave.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        if (isMatchOver()) {
            btnMain.setText("Play Again");
            btnLeave.setVisibility(View.VISIBLE);
        } else if (event != eventInfo) {
            btnMain.setText("Continue");
        }
        btnMain.setOnClickListener(this);
        btnLeave.setOnClickListener(this);

        ListView listView = findViewById(R.id.lvScoreCard);
        listView.setAdapter(new ScoreAdapter());
        listView.setSelection(Playing.roundScores.size() - 1);
    }

    @Override
    public void onClick(View v) {
        if (isFinishing()) return; // a second tap would deal a second hand
        soundManager.playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnScoreLeave) {
            close(22);
        } else if (event == eventInfo) {
            close(0);
        } else if (isMatchOver() && GamePreferences.getChips() < GameUtils.bootAmount) {
            close(28);
        } else {
            close(23);
        }
    }

    /**
     * Back leaves the match once it is over, and otherwise works as the main button.
     */
    @Override
    public void onBackPressed() {
        onClick(findViewById(isMatchOver() ? R.id.btnScoreLeave : R.id.btnScoreMain));
    }

    /**
     * Finishes and, unless what is 0, sends what to Playing.mainHandler.
     */
    private void close(int what) {
        finish();
        overridePendingTransition(0, R.anim.intoright);
        if (what != 0 && Playing.mainHandler != null) {
            Message msg = new Message();
            msg.what = what;
            Playing.mainHandler.sendMessage(msg);
        }
    }
}
