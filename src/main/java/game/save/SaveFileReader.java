/*
 * Reads a saved JSON file from the app's files directory, parses it, and rebuilds the scorecard
 * list from the score file. readSaveFile picks the score file or the game file by its flag, using
 * the same names SaveFileWriter writes, and returns null when the text does not parse, so callers
 * must handle null. loadScoreCards calls it and maps each scorecard entry back onto a
 * ScorecardDataDoublePlay.
 */
package game.save;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GameUtils;
import utility.ScorecardDataDoublePlay;

public class SaveFileReader {
    private static Context appContext;

    public static JSONObject readSaveFile(Context context, boolean isScore) {
        StringBuilder stringBuilder = new StringBuilder();
        // Only the application context is kept in the static field, so no Activity outlives its
        // screen through it.
        appContext = context.getApplicationContext();
        // The score file and the game file differ only in base name, and both get a .json suffix.
        File file = new File(appContext.getFilesDir(), (isScore ? GameUtils.scoreDetailsFileName : GameUtils.dataFileName) + ".json");
        // A missing or unreadable file is ignored here, so the builder stays empty and the parse
        // below fails, which gives null.
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                // Newlines are put back because readLine strips them, and the parser treats them
                // as whitespace.
                stringBuilder.append(readLine).append('\n');
            }
            reader.close();
        } catch (IOException ignored) {
        }
        JSONObject output = null;
        try {
            output = new JSONObject(stringBuilder.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Log.d("DataFromFile", "" + (output != null ? output.toString() : null));
        return output;
    }

    /**
     * Returns an empty list when the file has no scorecard array or cannot be read.
     */
    public ArrayList<ScorecardDataDoublePlay> loadScoreCards(Context context, boolean isScoreDetails) {
        ArrayList<ScorecardDataDoublePlay> arrayScorecardData = new ArrayList<ScorecardDataDoublePlay>();
        JSONObject jSonData = readSaveFile(context, isScoreDetails);
        try {
            // Parsing stops at the first bad entry, and scorecards read before it stay in the
            // returned list.
            JSONArray jSonArrayScorecards = jSonData.getJSONArray(SaveKeys.SAVE_SCORECARD_ARRAY);
            for (int i = 0; i < jSonArrayScorecards.length(); i++) {
                ScorecardDataDoublePlay objScorecard = new ScorecardDataDoublePlay();
                JSONObject jSonObjSC = jSonArrayScorecards.getJSONObject(i);

                objScorecard.setTricksMadeAll(GameStateSaver.jsonToIntArray(jSonObjSC.getJSONArray(SaveKeys.SCORECARD_TRICKS_MADE)));
                objScorecard.setRoundPoints(GameStateSaver.jsonToIntArray(jSonObjSC.getJSONArray(SaveKeys.SCORECARD_ROUND_POINTS)));
                // The key names do not match the setters: total points feed bonus points and user
                // points feed hand cards. This is the same pairing SaveFileWriter.buildScoreJson
                // writes, so both sides must change together.
                objScorecard.setBonusPoints(GameStateSaver.jsonToIntArray(jSonObjSC.getJSONArray(SaveKeys.SCORECARD_TOTAL_POINTS)));
                objScorecard.setHandCards(GameStateSaver.jsonToIntArray(jSonObjSC.getJSONArray(SaveKeys.SCORECARD_USER_POINTS)));
                objScorecard.setName(jSonObjSC.getString(SaveKeys.SCORECARD_TRUMP));
                objScorecard.setBidder(jSonObjSC.getInt(SaveKeys.SCORECARD_TRUMP_SELECTOR));
                arrayScorecardData.add(objScorecard);
            }
            Log.d("ArrayScore", "getData: " + arrayScorecardData.toString());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return arrayScorecardData;
    }
}
