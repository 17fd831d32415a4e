package handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * A Handler on the main looper. While paused, every message and runnable that comes due is
 * held, and all of them run, in order, after resume.
 */
public class DelayedHandler extends Handler {

    private boolean paused;
    private final ArrayList<Message> held = new ArrayList<>();

    public DelayedHandler(Context context, String name) {
        super(Looper.getMainLooper());
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (paused) {
            held.add(Message.obtain(msg));
        } else {
            super.dispatchMessage(msg);
        }
    }

    public void runDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public void runNow(Runnable r) {
        if (!paused && Looper.myLooper() == getLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        ArrayList<Message> due = new ArrayList<>(held);
        held.clear();
        for (Message m : due) {
            sendMessage(m);
        }
    }
}
