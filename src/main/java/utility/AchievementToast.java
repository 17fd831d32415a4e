/*
 * Shows a sliding banner for each message, one after another, over the activity. Each message is
 * split on "-" into a heading code and a content line. The code "a" or "q" becomes a fixed
 * heading, and any other code is shown as it is. The constructor starts everything: showToasts
 * inflates and styles one view per message and pairs it with a five-second ObjectAnimator.
 * ToastQueue then plays those animators in list order, starting the next only when the previous
 * one ends. All sizes scale from a 640-pixel-wide design to GameUtils.screenWidth.
 */
package utility;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.euchre.R;

import java.util.ArrayList;

public class AchievementToast {

  public AchievementToast(Activity activity, ArrayList<String> messages) {
    this.activity = activity;
    this.messages = messages;
    showToasts();
  }

  private Activity activity = null;
  private ArrayList<String> messages = null;
  /**
   * Reference width of the design; every size passed to scaleToScreen is given in pixels at this
   * width.
   */
  private int baseWidth = 640;

  /**
   * Multiplies before dividing so integer division loses as little as possible: on a
   * 1280-pixel-wide screen, 330 becomes 1280*330/640 = 660.
   */
  private int scaleToScreen(int size) {
    return ((GameUtils.screenWidth * size) / baseWidth);
  }

  private void showToasts() {
    final int toastWidth = scaleToScreen(330);
    // Keeps the 330:60 aspect of the design, so a toastWidth of 660 gives a height of 660*60/330 =
    // 120.
    final int toastHeight = (toastWidth * 60 / 330);

    final int marginFromLeftWall = scaleToScreen(70);
    LayoutInflater inflater = activity.getLayoutInflater();
    ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();
    final Resources res = activity.getResources();
    for (String msg : messages) {
      // Every message needs at least one "-", because parts[1] is read below as the content line.
      String[] parts = msg.split("-");

      if (parts[0].contentEquals("a")) {
        parts[0] = "ACHIEVEMENT UNLOCKED";
      } else if (parts[0].contentEquals("q")) {
        parts[0] = "QUEST UNLOCKED";
      }
      View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

      LinearLayout baseLayout = (LinearLayout) layout.findViewById(R.id.llNotification);
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) baseLayout.getLayoutParams();
      layoutParams.width = toastWidth;
      layoutParams.height = toastHeight;
      baseLayout.setPadding(marginFromLeftWall, 0, 0, 0);
      TextView title = (TextView) layout.findViewById(R.id.tvNotificationTitle);
      title.setText(parts[0]);
      title.setSingleLine(true);
      title.setTypeface(GameUtils.titleTypeface);
      title.setTextColor(res.getColor(R.color.white));
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(21));
      TextView text = (TextView) layout.findViewById(R.id.tvNotificationContent);
      text.setText(parts[1]);
      text.setTypeface(GameUtils.contentTypeface);
      text.setSingleLine(true);
      text.setTextColor(res.getColor(R.color.white));
      text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(17));

      // slide in from above, hold, then slide back out
      final ObjectAnimator anim = ObjectAnimator.ofFloat(layout, View.Y, -toastHeight, 10, 10, 10, 10, 10, -toastHeight);
      // The seven values are spread evenly over the five seconds, so the view rests at y = 10 for
      // most of the run. It starts and ends one full toast height above the top, where it is out
      // of sight, and the interpolator eases the whole run.
      anim.setDuration(5 * 1000);
      anim.setInterpolator(new AccelerateDecelerateInterpolator());
      animators.add(anim);
    }
    // The final callback does nothing, so the sequence simply stops after the last banner leaves.
    new ToastQueue(activity, animators, new ToastCallback() {

      @Override
      public void onComplete() {
      }
    });

  }

  /**
   * Plays the animators strictly one at a time. The constructor's call to onComplete takes the
   * first one, and each animation's end listener calls onComplete again to take the next. When the
   * list is empty, the outer callback runs instead.
   */
  class ToastQueue implements ToastCallback {
    private ArrayList<ObjectAnimator> animators;
    private ToastCallback callback;
    private Activity activity;

    ToastQueue(Activity a, ArrayList<ObjectAnimator> anims, ToastCallback callback) {
      this.animators = anims;
      this.callback = callback;
      this.activity = a;

      this.onComplete();
    }

    @Override
    public void onComplete() {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          if (animators.size() > 0) {
            // Removing from the front consumes the list, so banners appear in the same order as
            // the messages.
            final ObjectAnimator cur = animators.remove(0);
            final View target = (View) cur.getTarget();
            if (target != null) {
              // A view that is already attached stays where it is; otherwise it is added to the
              // frmfirst frame so that it can be drawn.
              if (target.getParent() == null) {
                ((FrameLayout) activity.findViewById(R.id.frmfirst)).addView(target);
              }
              cur.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                  target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                  // The view is detached before the next step so that finished banners do not pile
                  // up in the frame; the parent check guards against a view that was already
                  // removed.
                  if (target.getParent() != null) {
                    ((ViewGroup) target.getParent()).removeView(target);
                  }

                  onComplete();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
              });

              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  cur.start();
                }
              });
            }
          } else {
            callback.onComplete();
          }
        }
      });

    }
  }

  public interface ToastCallback {
    void onComplete();
  }
}
