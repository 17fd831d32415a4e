/*
 * Turns the round scorecards into JSON and writes a JSON object to the game file or the score file
 * in the app's files directory, the files SaveFileReader reads back. buildScoreJson returns null
 * only when storing the scorecard array fails, and writeSaveFile then leaves the old score file in
 * place.
 */
package game.save;

import android.content.Context;
import android.util.Log;

import com.dorlario.euchre.Playing;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;

public class SaveFileWriter {

    public static JSONObject buildScoreJson() {
        JSONObject jSonData = null;
        try {
            jSonData = new JSONObject();

            JSONArray jSonArrayScorecards = new JSONArray();
            // An empty Playing.roundScores still gives an object holding an empty scorecard array.
            for (int i = 0; i < Playing.roundScores.size(); i++) {
                JSONObject jSonObjSC = new JSONObject();
                try {
                    jSonObjSC.put(SaveKeys.SCORECARD_TRICKS_MADE, GameStateSaver.intArrayToJson(Playing.roundScores.get(i).getTricksMadeAll()));
                    jSonObjSC.put(SaveKeys.SCORECARD_ROUND_POINTS, GameStateSaver.intArrayToJson(Playing.roundScores.get(i).getRoundPoints()));
                    jSonObjSC.put(SaveKeys.SCORECARD_TOTAL_POINTS, GameStateSaver.intArrayToJson(Playing.roundScores.get(i).getBonusPoints()));
                    jSonObjSC.put(SaveKeys.SCORECARD_USER_POINTS, GameStateSaver.intArrayToJson(Playing.roundScores.get(i).getHandCards()));
                    jSonObjSC.put(SaveKeys.SCORECARD_TRUMP, Playing.roundScores.get(i).getName());
                    jSonObjSC.put(SaveKeys.SCORECARD_TRUMP_SELECTOR, Playing.roundScores.get(i).getBidder());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Added in finally, so each scorecard keeps its position in the array even
                    // when one of its fields fails, leaving that entry partly filled.
                    jSonArrayScorecards.put(jSonObjSC);
                }
            }
            jSonData.put(SaveKeys.SAVE_SCORECARD_ARRAY, jSonArrayScorecards);
        } catch (JSONException ex) {
            ex.printStackTrace();
            jSonData = null;
        }
        return jSonData;
    }

    /**
     * Passing null does nothing, so an existing file is left unchanged. Otherwise the file is
     * overwritten, not appended to. A failed write clears the saved flag, so no resume is offered
     * from a lost or stale save.
     */
    public void writeSaveFile(Context context, JSONObject objDataToStore, boolean isScore) {
        if (objDataToStore == null)
            return;
        // The file name must be built the same way as in SaveFileReader.readSaveFile, or the save
        // is written where nothing reads it.
        File file = new File(context.getFilesDir(), (isScore ? GameUtils.scoreDetailsFileName : GameUtils.dataFileName) + ".json");
        // try-with-resources closes, and so flushes, the writer both on success and on a failed
        // write.
        try (Writer out = new BufferedWriter(new FileWriter(file))) {
            out.write(objDataToStore.toString());
            Log.d("dataToStore", objDataToStore.toString());
        } catch (Exception e) {
            e.printStackTrace();
            GamePreferences.setGSaved(false);
        }
    }
}
