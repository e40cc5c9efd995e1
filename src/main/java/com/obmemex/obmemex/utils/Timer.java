/*
 * An abstract stopwatch that repeatedly measures the time since a start timestamp and passes
 * zero-padded hours, minutes and seconds strings to the subclass callback onTimeRolledUp. The
 * Handler is created with the constructing thread's Looper, so every tick runs on that thread.
 * starTimer stores the start time and runs the tick once straight away. The tick then reposts
 * itself every refreshRate milliseconds until stopTimer removes it.
 */
package com.obmemex.obmemex.utils;

import android.os.Handler;

public abstract class Timer {

    private Handler mHandler = new Handler();

    private String hours, minutes, seconds, milliseconds;
    private long secs, mins, hrs;
    private long startTime;
    private long elapsedTime;
    private int refreshRate;

    /**
     * Each tick recomputes elapsed time from startTime, so setStartTime takes effect on the next
     * tick without a restart.
     */
    private Runnable timer = new Runnable() {

        @Override
        public void run() {

            elapsedTime = System.currentTimeMillis() - startTime;
            updateTimer(elapsedTime);
            mHandler.postDelayed(this, refreshRate);

        }
    };

    public Timer(int refreshRate) {

        this.refreshRate = refreshRate;

    }

    public void starTimer(long startTime) {

        this.startTime = startTime;

        // The first update runs synchronously on the caller's thread, not after a delay.
        timer.run();

    }

    public void stopTimer() {

        // Removes every pending post of this runnable, which ends the self-reposting chain.
        mHandler.removeCallbacks(timer);

    }

    /**
     * Example: 3725000 ms gives secs 3725 % 60 = 5 ("05"), mins 62 % 60 = 2 ("02") and hrs 1
     * ("01"). Hours are never wrapped, so values of 100 or more print three digits.
     */
    private void updateTimer(float time) {

        secs = (long) (time / 1000);

        mins = (long) ((time / 1000) / 60);

        hrs = (long) (((time / 1000) / 60) / 60);

        secs = secs % 60;

        seconds = String.valueOf(secs);

        if (secs == 0) {

            seconds = "00";

        }
        if (secs < 10 && secs > 0) {

            seconds = "0" + seconds;

        }

        mins = mins % 60;

        minutes = String.valueOf(mins);

        if (mins == 0) {

            minutes = "00";

        }
        if (mins < 10 && mins > 0) {

            minutes = "0" + minutes;

        }

        hours = String.valueOf(hrs);

        if (hrs == 0) {

            hours = "00";

        }
        if (hrs < 10 && hrs > 0) {

            hours = "0" + hours;

        }

        milliseconds = String.valueOf((long) time);

        if (milliseconds.length() == 2) {

            milliseconds = "0" + milliseconds;

        }

        if (milliseconds.length() <= 1) {

            milliseconds = "00";

        }

        onTimeRolledUp(hours, minutes, seconds);

    }

    /**
     * call back method
     */
    public abstract void onTimeRolledUp(String hours, String minutes, String seconds);


    public void setStartTime(long timeInMillis) {

        this.startTime = timeInMillis;
    }

}
