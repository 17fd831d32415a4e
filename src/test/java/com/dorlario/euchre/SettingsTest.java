/*
 * Robolectric tests for the settings screen and its rules, the rating prompts, the profile and its
 * editing, and Help. A click in the app only records a started Intent. Each test takes that Intent
 * with next and builds the target activity from it, so the test decides which screens exist. row
 * and find walk the settings ExpandableListView by label, scrolling one position at a time until
 * the row is laid out, and toggle and checked act on that row's checkbox. Rules are read back
 * either from GamePreferences or from the table-info dialog of a Playing activity built by table.
 */
package com.dorlario.euchre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import utility.GamePreferences;
import utility.GameUtils;

/** Issue 16: the settings screen and its rules, reset, rate, the profile, its editing, Help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  @Before
  public void pause() {
    // Frames run only when idle advances the looper, so list layout and expansion happen at known
    // points.
    ShadowChoreographer.setPaused(true);
  }

  static void idle(long ms) {
    // Runs every main-looper message due within the next ms of simulated time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** The next Activity started by from, past the notification permission prompt. */
  static Intent next(Activity from, Class<?> cls) {
    Intent intent;
    // Consumes started intents in order, dropping those with no component or another class, such
    // as the permission prompt, until one targets cls. Dropped intents are gone for later calls.
    while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
      if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
        return intent;
      }
    }
    throw new AssertionError("not started: " + cls.getSimpleName());
  }

  /** The home screen, past its one-second tap guard. */
  static ActivityController<HomeScreen> home() {
    ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
    // A full second here puts the first tap past the home screen's guard.
    idle(1000);
    return home;
  }

  static HomeScreenSetting settings(HomeScreen home) {
    idle(1000); // a second tap on home waits out the guard too
    home.findViewById(R.id.btnSettings).performClick();
    // The click only records an intent. The settings activity exists once the test builds it from
    // that intent.
    HomeScreenSetting settings = Robolectric.buildActivity(HomeScreenSetting.class, next(home, HomeScreenSetting.class)).setup().get();
    idle(16);
    return settings;
  }

  /** The shown view whose text is label, inside root and the lists in it. */
  static View find(View root, String label) {
    // Matches only a shown TextView whose whole text equals label. isShown is false if the view or
    // any ancestor is hidden or detached.
    if (root instanceof TextView && root.isShown() && label.equals(((TextView) root).getText().toString())) {
      return root;
    }
    // The search is depth first and returns the first match in child order.
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = find(((ViewGroup) root).getChildAt(i), label);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The settings list row holding label, scrolled into view. */
  static View row(HomeScreenSetting settings, String label) {
    ExpandableListView list = settings.findViewById(R.id.expandebleListView);
    // Only laid-out children are searched. On a miss, the list selects the next position and gets
    // one frame to lay out, for up to getCount positions. A row far down the list is found once
    // selection brings it into the laid-out window; otherwise the method fails.
    for (int position = 0; position < list.getCount(); position++) {
      for (int i = 0; i < list.getChildCount(); i++) {
        if (find(list.getChildAt(i), label) != null) {
          return list.getChildAt(i);
        }
      }
      list.setSelection(position);
      idle(16);
    }
    throw new AssertionError("no row " + label);
  }

  static void tapGroup(ExpandableListView list, View row) {
    // The flat position and its id make performItemClick expand or collapse the group as a user's
    // tap would. The 400 ms lets the resulting layout settle.
    int position = list.getPositionForView(row);
    list.performItemClick(row, position, list.getItemIdAtPosition(position));
    idle(400);
  }

  static void toggle(HomeScreenSetting settings, String label) {
    ((CheckBox) row(settings, label).findViewById(R.id.itemCheckBox)).performClick();
  }

  static boolean checked(HomeScreenSetting settings, String label) {
    return ((CheckBox) row(settings, label).findViewById(R.id.itemCheckBox)).isChecked();
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The rules row with label and its nested list expanded; returns the nested list. */
  static ExpandableListView openChoices(HomeScreenSetting settings, String label) {
    // Choice rows such as Final Score are themselves ExpandableListViews. Their first child is the
    // group header, which is tapped to expand the choices.
    ExpandableListView inner = (ExpandableListView) row(settings, label);
    tapGroup(inner, inner.getChildAt(0));
    return inner;
  }

  static void openRules(HomeScreenSetting settings) {
    // The label includes its trailing space, since find compares the whole text exactly.
    tapGroup(settings.findViewById(R.id.expandebleListView), row(settings, "RULES SETTINGS "));
  }

  static void setRules(int finalScore, int benny, boolean on) {
    GamePreferences.setFinalScore(finalScore);
    GamePreferences.setBenny(benny);
    GamePreferences.setStickTheDealer(on);
    GamePreferences.setGoUnder(on);
    GamePreferences.setCanadianLoner(on);
    GamePreferences.setSuitToCall(on);
  }

  static Playing table() {
    // The static boot amount and the chip balance are set before Playing is built, so every table
    // starts from the same stake.
    GameUtils.bootAmount = 100;
    GamePreferences.setChips(10_000);
    Playing playing = Robolectric.buildActivity(Playing.class).setup().get();
    idle(16);
    return playing;
  }

  @Test
  public void settingsRowsChangeWhatTheGameReads() {
    HomeScreenSetting settings = settings(home().get());
    for (String label : new String[] {"Sound", "Vibration", "Notifications"}) {
      // Sound, vibration and notifications start checked, and each click turns one preference off.
      assertTrue(label, checked(settings, label));
      toggle(settings, label);
    }
    assertFalse(GamePreferences.isSoundOn());
    assertFalse(GamePreferences.isVibrationOn());
    assertFalse(GamePreferences.isNotificationOn());

    openRules(settings);
    for (String label : new String[] {"Stick the Dealer", "Go Under", "Canadian Loner", "Suit to Call"}) {
      // The four rules start unchecked, and each click turns one on.
      assertFalse(label, checked(settings, label));
      toggle(settings, label);
    }
    ExpandableListView score = openChoices(settings, "Final Score");
    ((SeekBar) score.findViewById(R.id.seekBar)).setProgress(5);
    ExpandableListView benny = openChoices(settings, "Benny");
    ((View) find(benny, "Joker").getParent()).performClick();

    // The table reads these rules when it opens, and its table info shows them.
    Playing playing = table();
    playing.findViewById(R.id.btnTableinfo).performClick();
    Dialog info = ShadowDialog.getLatestDialog();
    assertEquals("15", ((TextView) info.findViewById(R.id.tvFinalScore)).getText().toString());
    assertEquals("Joker", ((TextView) info.findViewById(R.id.tvBenny)).getText().toString());
    for (int id : new int[] {R.id.tvStikDelr, R.id.tvGoUnr, R.id.tvCanadianLoner, R.id.tvSuittoCall}) {
      assertEquals("Yes", ((TextView) info.findViewById(id)).getText().toString());
    }

    // Support: rate asks, e-mail and privacy policy go to other apps, close returns home.
    row(settings, "Rate Game").findViewById(R.id.Frmofitoms).performClick();
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    row(settings, "Email Support").findViewById(R.id.Frmofitoms).performClick();
    Intent mail = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    row(settings, "Privacy Policy").findViewById(R.id.Frmofitoms).performClick();
    assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    settings.findViewById(R.id.btnClose).performClick();
    assertTrue(settings.isFinishing());
  }

  @Test
  public void resetRulesCancelOnlyClosesThePopupAndOkRestoresEachDefault() {
    // A bonus day of -1 shows whether Cancel touches anything besides the popup.
    setRules(6, 2, true);
    GamePreferences.setBonusDay(-1);
    HomeScreen home = home().get();
    HomeScreenSetting settings = settings(home);
    openRules(settings);
    row(settings, "Reset Rules").findViewById(R.id.Frmofitoms).performClick();
    Dialog popup = ShadowDialog.getLatestDialog();
    // The left button cancels: the popup closes, the screen stays and every value is unchanged.
    popup.findViewById(R.id.btnLeft).performClick();
    assertFalse(popup.isShowing());
    assertFalse(settings.isFinishing());
    assertEquals(-1, GamePreferences.getBonusDay());
    assertEquals(6, GamePreferences.getFinalScore());
    assertTrue(GamePreferences.isStickTheDealer());

    row(settings, "Reset Rules").findViewById(R.id.Frmofitoms).performClick();
    // The right button confirms: the rules return to their stored defaults (final score 3, benny
    // 0, all four rules off) and the screen finishes.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
    assertTrue(settings.isFinishing());
    assertEquals(3, GamePreferences.getFinalScore());
    assertEquals(0, GamePreferences.getBenny());
    assertFalse(GamePreferences.isStickTheDealer());
    assertFalse(GamePreferences.isGoUnder());
    assertFalse(GamePreferences.isCanadianLoner());
    assertFalse(GamePreferences.isSuitToCall());

    // Opened again, the screen shows the defaults.
    settings = settings(home);
    openRules(settings);
    // The stored final score 3 is displayed as 10, and benny 0 as Off.
    assertNotNull(find(row(settings, "Final Score"), "10"));
    assertNotNull(find(row(settings, "Benny"), "Off"));
    for (String label : new String[] {"Stick the Dealer", "Go Under", "Canadian Loner", "Suit to Call"}) {
      assertFalse(label, checked(settings, label));
    }
  }

  @Test
  public void rateMarksRatedAndOpensTheStorePage() {
    HomeScreen home = home().get();
    home.findViewById(R.id.btnRateUs).performClick();
    // On this dialog, the negative button is the one that rates. It marks the game rated and opens
    // the store page for this package.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(16);
    assertTrue(GamePreferences.isRated());
    Intent store = shadowOf(home).getNextStartedActivity();
    // Earlier intents, such as the permission prompt, are skipped until the store's ACTION_VIEW.
    while (!Intent.ACTION_VIEW.equals(store.getAction())) {
      store = shadowOf(home).getNextStartedActivity();
    }
    assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
  }

  @Test
  public void theSixthLaunchAsksForARatingUntilRated() {
    // A count of 5 makes this launch the sixth. The prompt shows and the count resets to 0. The
    // positive button leaves rated false.
    GamePreferences.setRateNum(5);
    home();
    AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(asked.isShowing());
    assertEquals(0, GamePreferences.getRateNum());
    asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(16);
    assertFalse(GamePreferences.isRated());

    // Reset clears the latest dialog, so the null check below sees only the second launch. Once
    // rated, the count simply rises from 5 to 6.
    ShadowAlertDialog.reset();
    GamePreferences.setRated(true);
    GamePreferences.setRateNum(5);
    home();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(6, GamePreferences.getRateNum());
  }

  @Test
  public void profileCountsEachMatchStartedFromTheTable() {
    // One game won out of the one game started below gives a success rate of 1/1, shown as 100 %.
    GamePreferences.setGamesWon(1);
    Playing playing = table();
    // 2.5 s lets the table start its match, which counts one game played.
    idle(2500);
    assertEquals(1, GamePreferences.getGamesPlayed());
    playing.findViewById(R.id.ivUserBottomtPic).performClick();
    UserProfile profile = Robolectric.buildActivity(UserProfile.class, next(playing, UserProfile.class)).setup().get();
    assertEquals("1", text(profile, R.id.tvGamePlayedValue));
    assertEquals("1", text(profile, R.id.tvGameWonValue));
    assertEquals("100 %", text(profile, R.id.tvSuccessRateValue));
    assertEquals(GamePreferences.getUsername(), text(profile, R.id.tvUserName));
    profile.findViewById(R.id.btnClose).performClick();
    assertTrue(profile.isFinishing());
  }

  @Test
  public void editedNameAndAvatarShowOnProfileHomeAndTable() {
    ActivityController<HomeScreen> homeController = home();
    HomeScreen home = homeController.get();
    home.findViewById(R.id.ivuserProfile).performClick();
    ActivityController<UserProfile> profileController =
        Robolectric.buildActivity(UserProfile.class, next(home, UserProfile.class)).setup();
    UserProfile profile = profileController.get();
    profile.findViewById(R.id.btneditprofile).performClick();
    EditProfile edit = Robolectric.buildActivity(EditProfile.class, next(profile, EditProfile.class)).setup().get();
    idle(16);

    TextView name = edit.findViewById(R.id.etEditName);
    // A blank name is rejected: the screen stays open and the username keeps its default of Guest.
    name.setText("  ");
    edit.findViewById(R.id.btnEditSave).performClick();
    assertFalse(edit.isFinishing());
    assertEquals("Guest", GamePreferences.getUsername());

    name.setText("Marta");
    GridView avatars = edit.findViewById(R.id.gvEditAvatars);
    // The item at position 2, the third avatar, is stored as u3.
    avatars.performItemClick(avatars.getChildAt(2), 2, 2);
    edit.findViewById(R.id.btnEditSave).performClick();
    assertTrue(edit.isFinishing());
    assertEquals("u3", GamePreferences.getAvatar());

    // Pausing and resuming makes the profile and home screens reread the name. A newly built table
    // shows it too.
    profileController.pause().resume();
    assertEquals("Marta", text(profile, R.id.tvUserName));
    homeController.pause().resume();
    assertEquals("Marta", text(home, R.id.tvUsername));
    assertEquals("Marta", text(table(), R.id.tv_nameBottom));
  }

  @Test
  public void helpShowsSevenPagesByTabs() {
    Playing playing = table();
    playing.findViewById(R.id.btnHelp).performClick();
    Help help = Robolectric.buildActivity(Help.class, next(playing, Help.class)).setup().get();
    ListView pages = help.findViewById(R.id.listView);
    int[] tabs = {R.id.rb_help0, R.id.rb_help1, R.id.rb_help2, R.id.rb_help3, R.id.rb_help4, R.id.rb_help5, R.id.rb_help6};
    int[] titles = {R.string.help1, R.string.help2, R.string.help3, R.string.help4, R.string.help5, R.string.help6, R.string.help7};
    int[] firsts = {R.string.Goal, R.string.Players_Cards1, R.string.Making_Trump1, R.string.Going_Alone1,
        R.string.The_Play1, R.string.Scoring1, R.string.Rules_Options1};
    // Tabs are visited from the last back to the first. After each click, the list must show that
    // page's title and its first entry.
    for (int page = 6; page >= 0; page--) {
      ((RadioButton) help.findViewById(tabs[page])).performClick();
      idle(16);
      assertNotNull(help.getString(titles[page]), find(pages, help.getString(titles[page])));
      assertNotNull(help.getString(firsts[page]), find(pages, help.getString(firsts[page])));
    }
    // Close finishes Help without starting another screen.
    help.findViewById(R.id.btnClose).performClick();
    assertTrue(help.isFinishing());
  }
}
