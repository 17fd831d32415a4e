package com.dorlario.euchre;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app under Robolectric as Android would and drives it from a steps file (README,
 * "Start"): {@code mvn -q test -Dtest=Play -Dsteps=FILE}. It stands in for the user's fingers and
 * for Android's activity manager only. Surefire's default run leaves it out (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
  static final String LAUNCHER = "com.dorlario.euchre.Splash";
  static final String HOME = "com.dorlario.euchre.HomeScreen";
  static final int DESTROYED = 0, STOPPED = 1, PAUSED = 2, RESUMED = 3;

  /** One entry of the back stack: an Activity of the app, or an outside app (no controller). */
  static final class Screen {
    Intent intent;
    int requestCode;
    Screen caller;
    ActivityController<? extends Activity> controller;
    int state = RESUMED;
    int resultCode = Activity.RESULT_CANCELED; // an outside app's answer

    Activity activity() {
      return controller == null ? null : controller.get();
    }
  }

  final Deque<Screen> stack = new ArrayDeque<>();
  String where = "start";
  Toast lastToast;

  @Test
  public void play() throws Exception {
    // frames come with the clock, as on a device: endless animations don't spin the looper
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    // the more-games stand-in (stubs/), reached by reflection: the runner names no app class
    Class<?> server = Class.forName("moregames.MoreGamesServer");
    Object running = server.getMethod("start", int.class).invoke(null, 0);
    System.setProperty("moregames.base", "http://127.0.0.1:" + server.getMethod("getPort").invoke(running));
    try {
      run(Class.forName(LAUNCHER), HOME, System.getProperty("steps", ""));
    } finally {
      server.getMethod("stop").invoke(running);
    }
  }

  /** Launches {@code launcher}; with no steps file, waits for {@code home} and saves home.png. */
  void run(Class<?> launcher, String home, String steps) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app.getPackageName(), launcher.getName()), -1, null);
    settle();
    show("start");
    if (steps.isEmpty()) {
      for (int ms = 0; top() == null || !top().getClass().getName().equals(home); ms += 100) {
        if (ms > 60_000) fail("the home screen " + home + " did not come up within a minute");
        // an outside app on top (the permission prompt): the user dismisses it
        step(top() == null && !stack.isEmpty() ? "back" : "wait", "100");
      }
      step("shot", "home");
      show("home");
      return;
    }
    List<String> lines = Files.readAllLines(Paths.get(steps));
    for (int n = 0; n < lines.size(); n++) {
      String line = lines.get(n).replaceFirst("#.*", "").trim();
      if (line.isEmpty()) continue;
      where = steps + ":" + (n + 1) + " '" + line + "'";
      String[] words = line.split("\\s+", 2);
      step(words[0], words.length > 1 ? words[1] : "");
      show(line);
    }
  }

  void step(String verb, String arg) throws Exception {
    switch (verb) {
      case "tap": {
        View view = find(arg);
        // a finger reaches only what shows of it in its window and on the screen (in the window's pixels)
        Rect seen = new Rect();
        int[] place = origin();
        View screen = top().getWindow().getDecorView();
        if (!view.getGlobalVisibleRect(seen) || !seen.intersect(-place[0], -place[1], screen.getWidth() - place[0],
            screen.getHeight() - place[1])) fail(where + ": '" + arg + "' is off the screen on " + name());
        // a finger on its middle: what takes the touch there gets it (a clickable parent, a view over it)
        int[] at = new int[2];
        view.getLocationInWindow(at);
        press(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        break;
      }
      case "touch": {
        String[] xy = words(arg, "touch X Y");
        int[] origin = origin();
        press(number(xy[0]) - origin[0], number(xy[1]) - origin[1]);
        break;
      }
      case "back":
        if (stack.isEmpty()) fail(where + ": the app is closed");
        if (stack.peek().controller == null) close(stack.peek());
        else if (topDialog() != null) topDialog().onBackPressed();
        else top().onBackPressed();
        break;
      case "seek": {
        String[] nameAndValue = words(arg, "seek NAME N");
        View view = find(nameAndValue[0]);
        if (!(view instanceof SeekBar)) fail(where + ": " + nameAndValue[0] + " is no SeekBar");
        SeekBar bar = (SeekBar) view;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        if (listener != null) listener.onStartTrackingTouch(bar);
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
            ClassParameter.from(int.class, (int) number(nameAndValue[1])),
            ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        if (listener != null) listener.onStopTrackingTouch(bar);
        break;
      }
      case "wait": // in slices, so that what the app starts meanwhile runs its own delays too
        for (long left = (long) number(arg); left > 0; left -= 50) {
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
          settle();
          if (top() != null) frame(); // drawn as a display draws it, so what ends when drawn ends
        }
        break;
      case "shot":
        shot(arg);
        break;
      case "result": {
        Screen outside = stack.peek();
        if (outside == null || outside.controller != null) fail(where + ": no outside app is on top to answer");
        outside.resultCode = arg.equalsIgnoreCase("ok") ? Activity.RESULT_OK
            : arg.equalsIgnoreCase("canceled") ? Activity.RESULT_CANCELED : (int) number(arg);
        close(outside);
        break;
      }
      default:
        fail(where + ": unknown step '" + verb + "' (tap, touch, back, seek, wait, shot, result)");
    }
    settle();
  }

  void launch(Intent intent, int requestCode, Screen caller) throws Exception {
    Screen below = stack.peek(), screen = new Screen();
    screen.intent = intent;
    screen.requestCode = requestCode;
    screen.caller = caller;
    if (below != null) moveTo(below, PAUSED);
    stack.push(screen);
    ComponentName component = intent.getComponent();
    Context app = RuntimeEnvironment.getApplication();
    if (component != null && component.getPackageName().equals(app.getPackageName())) {
      Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
      screen.controller = Robolectric.buildActivity(type, intent).setup();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // one frame: the window is laid out and drawn
    } else {
      System.out.println("  (outside app: " + intent + "; 'back' or 'result CODE' returns)");
    }
    // a permission prompt is see-through: the screen below it is only paused
    if (below != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) moveTo(below, STOPPED);
  }

  /** Finishes a screen as Android does: paused, the one below comes back (with the result), then gone. */
  void close(Screen screen) {
    boolean wasTop = screen == stack.peek();
    moveTo(screen, PAUSED);
    stack.remove(screen);
    Screen below = stack.peek();
    if (wasTop && below != null && below.controller != null) {
      if (below.state == STOPPED) below.controller.restart();
      Activity done = screen.activity();
      if (screen.requestCode >= 0 && screen.caller == below) {
        shadowOf(below.activity()).receiveResult(screen.intent,
            done == null ? screen.resultCode : shadowOf(done).getResultCode(),
            done == null ? null : shadowOf(done).getResultIntent());
      }
      if (below.state < RESUMED) below.controller.resume();
      below.state = RESUMED;
    }
    moveTo(screen, DESTROYED);
  }

  void moveTo(Screen screen, int state) {
    ActivityController<?> controller = screen.controller;
    if (controller != null) {
      if (screen.state == RESUMED && state < RESUMED) controller.pause();
      if (screen.state >= PAUSED && state < PAUSED) controller.stop();
      if (screen.state >= STOPPED && state < STOPPED) controller.destroy();
    }
    screen.state = Math.min(screen.state, state);
  }

  /** Runs what is due, then starts what the app asked for and closes what it finished, until calm. */
  void settle() throws Exception {
    for (int round = 0; round < 100; round++) {
      shadowOf(Looper.getMainLooper()).idle();
      Screen asker = null;
      for (Screen screen : stack) if (screen.controller != null) { asker = screen; break; }
      if (asker == null) return;
      List<IntentForResult> started = new ArrayList<>();
      for (IntentForResult next; (next = shadowOf(asker.activity()).getNextStartedActivityForResult()) != null; ) {
        started.add(0, next); // Robolectric hands them back newest first
      }
      for (IntentForResult next : started) launch(next.intent, next.requestCode, asker);
      Screen finished = null;
      for (Screen screen : stack) if (screen.activity() != null && screen.activity().isFinishing()) { finished = screen; break; }
      if (finished != null) close(finished);
      if (started.isEmpty() && finished == null) return;
    }
    fail(where + ": the app keeps starting and finishing screens");
  }

  Activity top() {
    return stack.isEmpty() ? null : stack.peek().activity();
  }

  Dialog topDialog() {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      Context context = shown.get(i).getContext();
      while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
      if (shown.get(i).isShowing() && context == top() && top() != null) return shown.get(i);
    }
    return null;
  }

  View window() {
    if (top() == null) fail(where + ": " + (stack.isEmpty() ? "the app is closed" : "an outside app is on top; use back or result"));
    Dialog dialog = topDialog();
    return (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
  }

  /** A view on the top window by its id name (the app's, else android's), else by its shown text. */
  View find(String name) {
    View root = window();
    List<View> all = all(root, new ArrayList<>());
    int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    int androidId = root.getResources().getIdentifier(name, "id", "android");
    View hidden = null;
    for (View view : all) {
      if (view.getId() != View.NO_ID && view.getId() != 0 && (view.getId() == id || view.getId() == androidId)) {
        if (view.isShown()) return view;
        hidden = view;
      }
    }
    for (View view : all) if (view.isShown() && name.equalsIgnoreCase(text(view))) return view;
    fail(where + ": " + (hidden != null ? "'" + name + "' is not shown" : "no view '" + name + "'") + " on " + name());
    return null;
  }

  /** Where the top window stands on the screen: Robolectric leaves each at 0,0, Android puts a dialog by its gravity. */
  int[] origin() {
    Dialog dialog = topDialog();
    if (dialog == null) return new int[2];
    View decor = dialog.getWindow().getDecorView(), screen = top().getWindow().getDecorView();
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    Rect place = new Rect();
    Gravity.apply(params.gravity, decor.getWidth(), decor.getHeight(),
        new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, place);
    return new int[] {place.left, place.top};
  }

  /** A finger down and up at a point of the top window. */
  void press(float x, float y) {
    View root = window();
    long down = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
      event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
      root.dispatchTouchEvent(event);
      event.recycle();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame between down and up, and after
    }
  }

  /** A PNG of the screen: the Activity, and the dialog on top of it, as the display shows them. */
  void shot(String name) throws Exception {
    window();
    Bitmap bitmap = frame();
    File file = new File("target/shots", name + ".png");
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("  (saved " + file + ")");
  }

  /** Draws the screen: the Activity, and the dialog on top of it once its window is attached. */
  Bitmap frame() {
    View screen = top().getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    draw(screen, canvas);
    Dialog dialog = topDialog();
    if (dialog != null && dialog.getWindow().getDecorView().isAttachedToWindow()) { // shown from its first layout on
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
      int[] at = origin();
      canvas.translate(at[0], at[1]);
      draw(dialog.getWindow().getDecorView(), canvas);
    }
    return bitmap;
  }

  /** Draws a window at this moment: its drawing time, which moves a view's Animation on, is now. */
  static void draw(View window, Canvas canvas) {
    ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
    window.draw(canvas);
  }

  String name() {
    if (stack.isEmpty()) return "(the app is closed)";
    if (top() == null) return "(outside app: " + stack.peek().intent + ")";
    Dialog dialog = topDialog();
    return top().getClass().getSimpleName() + (dialog == null ? "" : " > " + dialog.getClass().getName());
  }

  void show(String step) {
    Set<String> texts = new LinkedHashSet<>();
    if (top() != null) {
      for (View view : all(window(), new ArrayList<>())) if (view.isShown() && !text(view).isEmpty()) texts.add(text(view));
    }
    Toast toast = ShadowToast.getLatestToast();
    if (toast != null && toast != lastToast) texts.add("(toast) " + ShadowToast.getTextOfLatestToast());
    lastToast = toast;
    System.out.println("[" + step + "] " + name() + ": " + String.join(" | ", texts));
  }

  static List<View> all(View view, List<View> all) {
    all.add(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), all);
    }
    return all;
  }

  static String text(View view) {
    return view instanceof TextView ? ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim() : "";
  }

  String[] words(String arg, String usage) {
    String[] words = arg.split("\\s+");
    if (words.length != 2) fail(where + ": the step is " + usage);
    return words;
  }

  float number(String word) {
    try {
      return Float.parseFloat(word);
    } catch (NumberFormatException e) {
      fail(where + ": '" + word + "' is no number");
      return 0;
    }
  }
}
