/*
 * Acts as the app's Application object and as a static store for settings, currency, levels,
 * progress counters and flags, all kept in the default SharedPreferences. onCreate, or refreshData
 * through GameUtils.appContext, fills the shared static prefs and editor, and every static
 * accessor depends on them, so one of the two must run before any getter or setter. Getters read a
 * key with their own fallback. Setters write through the single shared editor and commit on the
 * calling thread. The checkA and checkQ methods store a count capped at a HomeScreen target and
 * report completion once. setChips, setHighestChips and setLevel also signal HomeScreen.
 */
package utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import app.ads.AdManager;

import com.dorlario.euchre.HomeScreen;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Android creates this as the process Application. The callbacks at the end of the class set up
 * the static state that everything else reads, and because all accessors are static, callers never
 * need a reference to this object.
 */
public class GamePreferences extends androidx.multidex.MultiDexApplication {

    /**
     * Null until onCreate or refreshData runs. Every getter reads from it with its own fallback,
     * so an unset key yields that default rather than an error.
     */
    static SharedPreferences prefs;
    /**
     * Every setter uses this one editor, and puts only reach storage on commit, which is why each
     * setter commits before returning; a put left uncommitted here would be written by whichever
     * method commits next.
     */
    static SharedPreferences.Editor editor;
    /**
     * Assigned in onCreate and returned by getInstance, so getInstance returns null before the
     * Application has been created.
     */
    private static GamePreferences instance;

    public static AdManager adManager;

    public static boolean isAc8() {
        return prefs.getBoolean("ac8", false);
    }

    public static int getGamesPlayed() {
        return prefs.getInt("Gplay", 0);
    }

    /**
     * checkQ3 writes this as true when it first reports completion. Setting it directly has the
     * same effect: later checkQ3 calls at the target return false.
     */
    public static void setQs3(boolean isComplete) {
        editor.putBoolean("qs3", isComplete);
        editor.commit();
    }

    public static boolean isAs8() {
        return prefs.getBoolean("as8", false);
    }

    public static boolean isGSaved() {
        return prefs.getBoolean("GSaved", false);
    }

    /**
     * Saves the count only while it is at or below HomeScreen.targetCountSmall, so a larger count
     * leaves the stored one unchanged and never completes. Completion needs the exact target with
     * both qc2 and qs2 unset, and setting qs2 makes it a one-time result. Example with a target of
     * 3: checkQ2(2) saves 2 and returns false, checkQ2(3) saves 3 and returns true, and a repeat
     * checkQ2(3) returns false.
     */
    public static boolean checkQ2(int value) {
        if (value <= HomeScreen.targetCountSmall) {
            editor.putInt("q2", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.targetCountSmall && !isQc2() && !isQs2()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setQs2(true);
        }
        return isCompleted;
    }

    public static boolean isAc9() {
        return prefs.getBoolean("ac9", false);
    }

    public static int getGamesWon() {
        return prefs.getInt("Gwon", 0);
    }

    /**
     * A true qc2 blocks checkQ2 from reporting completion, the same way qs2 does.
     */
    public static void setQc2(boolean isComplete) {
        editor.putBoolean("qc2", isComplete);
        editor.commit();
    }

    public static boolean isAs9() {
        return prefs.getBoolean("as9", false);
    }

    /**
     * Reads any int key with 0 as the fallback. It pairs with setIntValue for keys that have no
     * dedicated accessor.
     */
    public static int getIntByKey(String key) {
        return prefs.getInt(key, 0);
    }

    public static void setQs2(boolean isComplete) {
        editor.putBoolean("qs2", isComplete);
        editor.commit();
    }

    public static boolean isAc6() {
        return prefs.getBoolean("ac6", false);
    }

    public static boolean isGoUnder() {
        return prefs.getBoolean("gounr", false);
    }

    /**
     * Writes the length under key + "_size" and each element under key + "_" + index, all in one
     * commit whose success is returned. For example, key "deck" with two items uses deck_size,
     * deck_0 and deck_1. Entries left from an earlier, longer list stay stored, but loadStringList
     * reads only up to the new size.
     */
    public static boolean saveStringList(ArrayList<String> list, String key) {
        editor.putInt(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(key + "_" + i, list.get(i));
        }
        return editor.commit();
    }

    public static boolean isAs6() {
        return prefs.getBoolean("as6", false);
    }

    /**
     * Falls back to the same 50000 as getChips. On a fresh install, setChips therefore raises this
     * mark only once the balance passes that starting amount.
     */
    public static long getHighestChips() {
        return prefs.getLong("hgchip", 50000);
    }

    /**
     * Same key layout as saveStringList, holding each card's getCardCode string. The commit
     * result is ignored.
     */
    public static void saveCardList(ArrayList<CardData> list, String key) {
        editor.putInt(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            // loadCardList later hands this code string to setCardsParam to rebuild each card.
            editor.putString(key + "_" + i, list.get(i).getCardCode());
        }
        editor.commit();
    }

    public static int getA7() {
        return prefs.getInt("a7", 0);
    }

    public static boolean isMinigamesSaved() {
        return prefs.getBoolean("getISminigamesSaved", false);
    }

    public static void setGameSaved(boolean val) {
        editor.putBoolean("save_Gamesaved", val);
        editor.commit();
    }

    public static int getA8() {
        return prefs.getInt("a8", 0);
    }

    public static GamePreferences getInstance() {
        return instance;
    }

    public static void setGameSavedScratch(boolean val) {
        editor.putBoolean("save_Gamesavedscratch", val);
        editor.commit();
    }

    public static int getA9() {
        return prefs.getInt("a9", 0);
    }

    public static boolean isPurchased() {
        return prefs.getBoolean("prchs", false);
    }

    public static void setSavePos(int val) {
        editor.putInt("savepos", val);
        editor.commit();
    }

    public static int getA6() {
        return prefs.getInt("a6", 0);
    }

    public static boolean isFollowingUs() {
        return prefs.getBoolean("follwus", false);
    }

    public static void setBenny(int val) {
        editor.putInt("setBenny", val);
        editor.commit();
    }

    /**
     * Uses the same store-then-complete steps as checkQ2, but against HomeScreen.defaultTarget and
     * with the keys a3, ac3 and as3. setReachLevel25Progress forwards here.
     */
    public static boolean checkA3(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a3", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc3() && !isAs3()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs3(true);
        }
        return isCompleted;
    }

    public static boolean isScratched() {
        return prefs.getBoolean("setIsscratched", false);
    }

    public static void setBigWon(long val) {
        editor.putLong("bigwon", val);
        editor.commit();
    }

    /**
     * Setting ac3 true keeps checkA3 from reporting completion at the target, just as a set as3
     * does.
     */
    public static void setAc3(boolean isComplete) {
        editor.putBoolean("ac3", isComplete);
        editor.commit();
    }

    public static float getLevel() {
        return prefs.getFloat("lvel", 1);
    }

    public static void setCanadianLoner(boolean val) {
        editor.putBoolean("cnadnLner", val);
        editor.commit();
    }

    public static void setAs3(boolean isComplete) {
        editor.putBoolean("as3", isComplete);
        editor.commit();
    }

    public static boolean isSuitToCall() {

        return prefs.getBoolean("suittocall", false);
    }

    /**
     * Also raises the stored high-chip mark when the new balance is above it. That write can post
     * a message to the home screen handler.
     */
    public static void setChips(long var) {
        editor.putLong("chips", var);
        editor.commit();
        // The comparison runs after the balance is committed. Example: with the mark at 50000,
        // setChips(60000) stores 60000 and then calls setHighestChips(60000), while
        // setChips(40000) leaves the mark untouched.
        if (var > GamePreferences.getHighestChips()) {
            setHighestChips(var);
        }
    }


    /**
     * The cap and completion point here is HomeScreen.targetCountLarge rather than defaultTarget,
     * as in checkA10 and checkA11. A value past that target is neither saved nor counted as
     * completion, and the as5 flag stops a repeat call from reporting again.
     */
    public static boolean checkA5(int value) {
        if (value <= HomeScreen.targetCountLarge) {
            editor.putInt("a5", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.targetCountLarge && !isAc5() && !isAs5()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs5(true);
        }
        return isCompleted;
    }

    /**
     * Notifications, sound and vibration all read as on until a setter stores false.
     */
    public static boolean isNotificationOn() {
        return prefs.getBoolean("ntficn", true);
    }

    public static void setFinalScore(int var) {
        editor.putInt("setFinalScore", var);
        editor.commit();
    }

    public static void setAc5(boolean isComplete) {
        editor.putBoolean("ac5", isComplete);
        editor.commit();
    }

    public static boolean isSoundOn() {
        return prefs.getBoolean("sound", true);
    }

    public static void setGamesPlayed(int val) {
        editor.putInt("Gplay", val);
        editor.commit();
    }

    public static void setAs5(boolean isComplete) {
        editor.putBoolean("as5", isComplete);
        editor.commit();
    }

    public static boolean isStickTheDealer() {
        return prefs.getBoolean("stukDlr", false);
    }

    public static void setGSaved(boolean mode) {
        editor.putBoolean("GSaved", mode);
        editor.commit();
    }

    /**
     * Follows the defaultTarget variant of the pattern with keys a12, ac12 and as12. The return
     * value is true only on the first call that lands exactly on the target.
     */
    public static boolean checkA12(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a12", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc12() && !isAs12()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs12(true);
        }
        return isCompleted;
    }

    public static int getTableColor() {
        // Falls back to GameUtils.tableGreen when no table color has been saved.
        return prefs.getInt("tbclr", GameUtils.tableGreen);
    }

    public static void setGamesWon(int val) {
        editor.putInt("Gwon", val);
        editor.commit();
    }

    public static void setAc12(boolean isComplete) {
        editor.putBoolean("ac12", isComplete);
        editor.commit();
    }

    public static String getAvatar() {
        return prefs.getString("avtr", "deafaultuser");
    }

    /**
     * Generic writer for any int key, the counterpart of getIntByKey.
     */
    public static void setIntValue(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        editor.apply();
    }

    public static void setAs12(boolean isComplete) {
        editor.putBoolean("as12", isComplete);
        editor.commit();
    }

    public static String getUsername() {
        return prefs.getString("unme", "Guest");
    }

    public static void setGoUnder(boolean val) {
        editor.putBoolean("gounr", val);
        editor.commit();
    }

    public static boolean checkA11(int value) {
        if (value <= HomeScreen.targetCountLarge) {
            editor.putInt("a11", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.targetCountLarge && !isAc11() && !isAs11()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs11(true);
        }
        return isCompleted;
    }

    public static boolean isVibrationOn() {
        return prefs.getBoolean("vibrt", true);
    }

    /**
     * Stores the new mark before signalling. If HomeScreen.uiHandler is set, it posts a fresh
     * Message with what set to 7. With no handler the value is still saved and nothing is posted.
     * The log lines show which branch ran.
     */
    public static void setHighestChips(long var) {
        editor.putLong("hgchip", var);
        editor.commit();
        Log.d("INFO. ", "Handler in DASHBOARD 11");
        if (HomeScreen.uiHandler != null) {
            Log.d("INFO. ", "Handler in DASHBOARD 12");
            Message msg = new Message();
            msg.what = 7;
            HomeScreen.uiHandler.sendMessage(msg);
        }
    }

    public static void setAc11(boolean isComplete) {
        editor.putBoolean("ac11", isComplete);
        editor.commit();
    }

    public static float getSpeed() {
        // Falls back to GameUtils.speedMedium when no speed has been saved.
        return prefs.getFloat("spd", GameUtils.speedMedium);
    }

    public static void setPurchased(boolean defaultMode) {
        editor.putBoolean("prchs", defaultMode);
        editor.commit();
    }

    public static void setAs11(boolean isComplete) {
        editor.putBoolean("as11", isComplete);
        editor.commit();
    }

    public static boolean isRated() {
        return prefs.getBoolean("rate", false);
    }

    public static void setFollowingUs(boolean follow) {
        editor.putBoolean("follwus", follow);
        editor.commit();
    }

    /**
     * Backs setReachLevel50Progress. It caps and completes at HomeScreen.defaultTarget with keys
     * a4, ac4 and as4.
     */
    public static boolean checkA4(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a4", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc4() && !isAs4()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs4(true);
        }
        return isCompleted;
    }

    public static int getBonusDay() {
        // The bonus day, month and year use keys held in DrawKeys rather than literals here, and
        // each reads as 0 until its setter has run.
        return prefs.getInt(DrawKeys.dayKey, 0);
    }

    public static void setIsScratched(boolean val) {
        editor.putBoolean("setIsscratched", val);
        editor.commit();
    }

    public static void setAc4(boolean isComplete) {
        editor.putBoolean("ac4", isComplete);
        editor.commit();
    }

    public static int getVisitDayOfYear() {
        // With nothing stored, the fallback is today's day of year from Calendar, so a first read
        // treats the last visit as today rather than as day 0.
        return prefs.getInt(DrawKeys.dayOfYearKey, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    /**
     * The old level is read before the new one is written, and both are truncated to int. Example:
     * going from 3.8 to 4.1 compares 3 with 4 and sets HomeScreen.pendingRewardClaim; going from
     * 3.2 to 3.9 compares 3 with 3 and leaves it alone. This method only ever sets the flag to
     * true.
     */
    public static void setLevel(float var) {
        if ((int) var > (int) getLevel()) {
            HomeScreen.pendingRewardClaim = true;
        }
        editor.putFloat("lvel", var);
        editor.commit();
    }

    public static void setAs4(boolean isComplete) {
        editor.putBoolean("as4", isComplete);
        editor.commit();
    }

    /**
     * Defaults to true, so first-run checks see a fresh install until setFirstTime(false) is
     * stored. isFirstOpen and isShareRewardPending default to true the same way.
     */
    public static boolean isFirstTime() {
        return prefs.getBoolean("set_ftime", true);
    }

    public static void setMinigamesSaved(boolean val) {
        editor.putBoolean("getISminigamesSaved", val);
        editor.commit();
    }

    /**
     * Backs setReachLevel15Progress with keys a2, ac2 and as2, capped at HomeScreen.defaultTarget.
     */
    public static boolean checkA2(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a2", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc2() && !isAs2()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs2(true);
        }
        return isCompleted;
    }

    public static boolean isFirstOpen() {
        return prefs.getBoolean("ftopn", true);
    }

    public static void setSuitToCall(boolean val) {
        editor.putBoolean("suittocall", val);
        editor.commit();
    }

    public static int getA3() {
        return prefs.getInt("a3", 0);
    }

    public static void setAc2(boolean isComplete) {
        editor.putBoolean("ac2", isComplete);
        editor.commit();
    }

    public static boolean isShareRewardPending() {
        return prefs.getBoolean("wpshr", true);
    }

    public static void setNotificationOn(boolean on) {
        editor.putBoolean("ntficn", on);
        editor.commit();
    }

    public static boolean isAc3() {
        return prefs.getBoolean("ac3", false);
    }

    public static void setAs2(boolean isComplete) {
        editor.putBoolean("as2", isComplete);
        editor.commit();
    }

    public static int getBonusMonth() {
        return prefs.getInt(DrawKeys.monthKey, 0);
    }

    public static void setSoundOn(boolean on) {
        editor.putBoolean("sound", on);
        editor.commit();
    }

    public static boolean isAs3() {
        return prefs.getBoolean("as3", false);
    }

    /**
     * Uses targetCountLarge with keys a10, ac10 and as10. A count above the target is dropped
     * rather than clamped, so the stored value stays at the last in-range count.
     */
    public static boolean checkA10(int value) {
        if (value <= HomeScreen.targetCountLarge) {
            editor.putInt("a10", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.targetCountLarge && !isAc10() && !isAs10()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs10(true);
        }
        return isCompleted;
    }

    public static int getRateNum() {
        return prefs.getInt("ratenum", 0);
    }

    public static void setStickTheDealer(boolean stukDealer) {
        editor.putBoolean("stukDlr", stukDealer);
        editor.commit();
    }

    public static int getA5() {
        return prefs.getInt("a5", 0);
    }

    public static void setAc10(boolean isComplete) {
        editor.putBoolean("ac10", isComplete);
        editor.commit();
    }

    public static int getDailyStreak() {
        return prefs.getInt(DrawKeys.streakKey, 0);
    }

    public static void setTableColor(int var) {
        editor.putInt("tbclr", var);
        editor.commit();
    }

    public static boolean isAc5() {
        return prefs.getBoolean("ac5", false);
    }

    public static void setAs10(boolean isComplete) {
        editor.putBoolean("as10", isComplete);
        editor.commit();
    }

    public static int getBonusYear() {
        return prefs.getInt(DrawKeys.yearKey, 0);
    }

    /**
     * Writes the name and the type flag in a single commit, so both change together.
     */
    public static void setAvatar(String name, boolean type) {
        editor.putBoolean("avttype", type);
        editor.putString("avtr", name);
        editor.commit();
    }

    public static boolean isAs5() {
        return prefs.getBoolean("as5", false);
    }

    /**
     * Reached through setReachLevel7Progress. It writes a1 only for values up to
     * HomeScreen.defaultTarget and sets as1 on the first exact hit, unless ac1 or as1 is already
     * true.
     */
    public static boolean checkA1(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a1", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc1() && !isAs1()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs1(true);
        }
        return isCompleted;
    }

    public static int getDiamonds() {
        return prefs.getInt("setdimonds", 5);
    }

    public static void setUsername(String nme) {
        editor.putString("unme", nme);
        editor.commit();
    }

    public static int getA12() {
        return prefs.getInt("a12", 0);
    }

    public static void setAc1(boolean isComplete) {
        editor.putBoolean("ac1", isComplete);
        editor.commit();
    }

    /**
     * Asks ConnectivityManager for the active network. It returns false when there is none and
     * otherwise whether that network is connected or still connecting, so a network that is still
     * connecting already counts as connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return !(networkInfo == null || !networkInfo.isConnectedOrConnecting());
    }

    public static void setVibrationOn(boolean on) {
        editor.putBoolean("vibrt", on);
        editor.commit();
    }

    public static boolean isAc12() {
        return prefs.getBoolean("ac12", false);
    }

    public static void setAs1(boolean isComplete) {
        editor.putBoolean("as1", isComplete);
        editor.commit();
    }

    /**
     * Reverses saveStringList. A key that was never saved has size 0 and gives an empty list. Any
     * indexed entry missing from storage comes back as null in its slot.
     */
    public static ArrayList<String> loadStringList(String key, Context context) {
        int size = prefs.getInt(key + "_size", 0);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            list.add(prefs.getString(key + "_" + i, null));
        }
        return list;
    }

    public static void setSpeed(float var) {
        editor.putFloat("spd", var);
        editor.commit();
    }

    public static boolean isAs12() {
        return prefs.getBoolean("as12", false);
    }

    public static void setAc7(boolean isComplete) {
        editor.putBoolean("ac7", isComplete);
        editor.commit();
    }

    /**
     * Rebuilds cards written by saveCardList. For each index it reads the code, using an empty
     * string rather than null when the entry is missing. It then creates a CardData with the given
     * context and passes the code to setCardsParam, and the cards come back in saved order.
     */
    public static ArrayList<CardData> loadCardList(String key, Context context) {
        int size = prefs.getInt(key + "_size", 0);
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<CardData> resList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(prefs.getString(key + "_" + i, ""));
            CardData data = new CardData(context);
            data.setCardsParam(list.get(i));
            resList.add(data);
        }
        return resList;
    }

    public static void setRated(boolean rated) {
        editor.putBoolean("rate", rated);
        editor.commit();
    }

    public static int getA11() {
        return prefs.getInt("a11", 0);
    }

    public static void setAs7(boolean isComplete) {
        editor.putBoolean("as7", isComplete);
        editor.commit();
    }

    public static boolean isGameSaved() {
        return prefs.getBoolean("save_Gamesaved", false);
    }

    public static void setBonusDay(int value) {
        editor.putInt(DrawKeys.dayKey, value);
        editor.commit();
    }

    public static boolean isAc11() {
        return prefs.getBoolean("ac11", false);
    }

    public static void setAc8(boolean isComplete) {
        editor.putBoolean("ac8", isComplete);
        editor.commit();
    }

    public static boolean isGameSavedScratch() {
        return prefs.getBoolean("save_Gamesavedscratch", false);
    }

    public static void setVisitDayOfYear(int value) {
        editor.putInt(DrawKeys.dayOfYearKey, value);
        editor.commit();
    }

    public static boolean isAs11() {
        return prefs.getBoolean("as11", false);
    }

    public static void setAs8(boolean isComplete) {
        editor.putBoolean("as8", isComplete);
        editor.commit();
    }

    public static int getSavePos() {
        return prefs.getInt("savepos", 10);
    }

    public static void setFirstTime(boolean val) {
        editor.putBoolean("set_ftime", val);
        editor.commit();
    }

    public static int getA4() {
        return prefs.getInt("a4", 0);
    }

    public static void setAc9(boolean isComplete) {
        editor.putBoolean("ac9", isComplete);
        editor.commit();
    }

    public static int getQ1() {
        return prefs.getInt("q1", 0);
    }

    public static void setFirstOpen(boolean on) {
        editor.putBoolean("ftopn", on);
        editor.commit();
    }

    public static boolean isAc4() {
        return prefs.getBoolean("ac4", false);
    }

    public static void setAs9(boolean isComplete) {
        editor.putBoolean("as9", isComplete);
        editor.commit();
    }

    public static boolean isQc1() {
        return prefs.getBoolean("qc1", false);
    }

    public static void setShareRewardPending(boolean on) {
        editor.putBoolean("wpshr", on);
        editor.commit();
    }

    public static boolean isAs4() {
        return prefs.getBoolean("as4", false);
    }

    public static void setAc6(boolean isComplete) {
        editor.putBoolean("ac6", isComplete);
        editor.commit();
    }

    public static boolean isQs1() {
        return prefs.getBoolean("qs1", false);
    }

    public static void setBonusMonth(int value) {
        editor.putInt(DrawKeys.monthKey, value);
        editor.commit();
    }

    public static int getA2() {
        return prefs.getInt("a2", 0);
    }

    public static void setAs6(boolean isComplete) {
        editor.putBoolean("as6", isComplete);
        editor.commit();
    }

    public static int getQ3() {
        return prefs.getInt("q3", 0);
    }

    public static void setRateNum(int var) {
        editor.putInt("ratenum", var);
        editor.commit();
    }

    public static boolean isAc2() {
        return prefs.getBoolean("ac2", false);
    }

    /**
     * Same defaultTarget pattern with keys a7, ac7 and as7. True comes back at most once unless
     * ac7 and as7 are later reset to false.
     */
    public static boolean checkA7(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a7", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc7() && !isAs7()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs7(true);
        }
        return isCompleted;
    }

    public static boolean isQc3() {
        return prefs.getBoolean("qc3", false);
    }

    public static void setDailyStreak(int value) {
        editor.putInt(DrawKeys.streakKey, value);
        editor.commit();
    }

    public static boolean isAs2() {
        return prefs.getBoolean("as2", false);
    }

    /**
     * Same defaultTarget pattern with keys a8, ac8 and as8.
     */
    public static boolean checkA8(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a8", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc8() && !isAs8()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs8(true);
        }
        return isCompleted;
    }

    public static boolean isQs3() {
        return prefs.getBoolean("qs3", false);
    }

    public static void setBonusYear(int value) {
        editor.putInt(DrawKeys.yearKey, value);
        editor.commit();
    }

    public static int getA10() {
        return prefs.getInt("a10", 0);
    }

    /**
     * Same defaultTarget pattern with keys a9, ac9 and as9.
     */
    public static boolean checkA9(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a9", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc9() && !isAs9()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs9(true);
        }
        return isCompleted;
    }

    public static int getQ2() {
        return prefs.getInt("q2", 0);
    }

    public static void setDiamonds(int var) {
        editor.putInt("setdimonds", var);
        editor.commit();
    }

    public static boolean isAc10() {
        return prefs.getBoolean("ac10", false);
    }

    /**
     * Same defaultTarget pattern with keys a6, ac6 and as6.
     */
    public static boolean checkA6(int value) {
        if (value <= HomeScreen.defaultTarget) {
            editor.putInt("a6", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.defaultTarget && !isAc6() && !isAs6()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setAs6(true);
        }
        return isCompleted;
    }

    public static boolean isQc2() {
        return prefs.getBoolean("qc2", false);
    }

    public static boolean isAs10() {
        return prefs.getBoolean("as10", false);
    }

    public static boolean isAvatarType() {
        return prefs.getBoolean("avttype", true);
    }

    public static boolean isQs2() {
        return prefs.getBoolean("qs2", false);
    }

    public static int getA1() {
        return prefs.getInt("a1", 0);
    }

    public static int getBenny() {
        return prefs.getInt("setBenny", 0);
    }

    /**
     * Caps and completes at HomeScreen.targetCountSmall like checkQ2, using the keys q1, qc1 and
     * qs1.
     */
    public static boolean checkQ1(int value) {
        if (value <= HomeScreen.targetCountSmall) {
            editor.putInt("q1", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.targetCountSmall && !isQc1() && !isQs1()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setQs1(true);
        }
        return isCompleted;
    }

    public static boolean isAc1() {
        return prefs.getBoolean("ac1", false);
    }

    public static long getBigWon() {
        return prefs.getLong("bigwon", 0);
    }

    public static void setQc1(boolean isComplete) {
        editor.putBoolean("qc1", isComplete);
        editor.commit();
    }

    public static boolean isAs1() {
        return prefs.getBoolean("as1", false);
    }

    public static boolean isCanadianLoner() {
        return prefs.getBoolean("cnadnLner", false);
    }

    public static void setQs1(boolean isComplete) {
        editor.putBoolean("qs1", isComplete);
        editor.commit();
    }

    public static boolean isAc7() {
        return prefs.getBoolean("ac7", false);
    }

    /**
     * The 50000 fallback matches getHighestChips, so an untouched install reports its balance
     * equal to its high mark.
     */
    public static long getChips() {
        return prefs.getLong("chips", 50000);
    }

    /**
     * The targetCountSmall pattern for q3, qc3 and qs3. A call below the target only saves the
     * count, and one above it changes nothing.
     */
    public static boolean checkQ3(int value) {
        if (value <= HomeScreen.targetCountSmall) {
            editor.putInt("q3", value);
            editor.commit();
        }
        boolean isCompleted = false;
        if (value == HomeScreen.targetCountSmall && !isQc3() && !isQs3()) {
            isCompleted = true;
        }
        if (isCompleted) {
            setQs3(true);
        }
        return isCompleted;
    }

    public static boolean isAs7() {
        return prefs.getBoolean("as7", false);
    }

    public static int getFinalScore() {
        return prefs.getInt("setFinalScore", 3);
    }

    public static void setQc3(boolean isComplete) {
        editor.putBoolean("qc3", isComplete);
        editor.commit();
    }

    /**
     * Reloads prefs and editor from GameUtils.appContext, so the accessors work even when onCreate
     * has not set them.
     */
    public static void refreshData() {
        // Does nothing when GameUtils.appContext is null, leaving any earlier prefs and editor in
        // place. Otherwise it binds to the same default preference file that onCreate uses and
        // starts a new editor.
        if (GameUtils.appContext != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(GameUtils.appContext.getApplicationContext());
            editor = prefs.edit();
        }
    }

    // The four level achievements are the first four achievement slots, target 1.
    public static int getReachLevel7Progress() {
        return getA1();
    }

    /**
     * Returns checkA1's result, so it is true only on the call that first reaches the target.
     */
    public static boolean setReachLevel7Progress(int value) {
        return checkA1(value);
    }

    public static int getReachLevel15Progress() {
        return getA2();
    }

    public static boolean setReachLevel15Progress(int value) {
        return checkA2(value);
    }

    public static int getReachLevel25Progress() {
        return getA3();
    }

    public static boolean setReachLevel25Progress(int value) {
        return checkA3(value);
    }

    public static int getReachLevel50Progress() {
        return getA4();
    }

    public static boolean setReachLevel50Progress(int value) {
        return checkA4(value);
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the time the rest of the app starts.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }


    /**
     * Sets prefs before editor because the editor comes from prefs, and it sets both before any
     * static accessor can be used. instance is assigned last, so getInstance only returns this
     * object once setup is done.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        instance = this;
    }

}
