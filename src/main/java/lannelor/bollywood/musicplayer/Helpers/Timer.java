package lannelor.bollywood.musicplayer.Helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls step on the main thread every interval, with the number of steps so far and the time since
 * start, until step returns true or stop is called. start on a running timer changes nothing.
 */
public abstract class Timer {
    private final long intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int count;
    private long startTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (step(++count, SystemClock.uptimeMillis() - startTime)) {
                stop();
            } else if (running) {
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public Timer(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void start() {
        if (running)
            return;
        running = true;
        count = 0;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(tick, intervalMs);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    protected abstract boolean step(int count, long time);
}
