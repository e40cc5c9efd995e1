/*
 * Turns an epoch-millisecond timestamp into a short relative label using string resources from the
 * held Context. Once a day or more has passed, it gives a formatted absolute date instead.
 */
package com.obmemex.obmemex.utils;

import android.content.Context;

import com.obmemex.obmemex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgo {

    protected Context context;
    public SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm");

    public TimeAgo(Context context) {
        this.context = context;
    }

    public String getTimeAgo(long registrationTime_long) {
        Date registrationTime = new Date(registrationTime_long);
        Date currentDate = new Date();

        // elapsed whole seconds
        Double diff = Double.valueOf(Math.abs(currentDate.getTime() - registrationTime.getTime()) / 1000);
        String readableTime = "";

        // diff is whole seconds in either direction, because Math.abs ignores whether the time is
        // past or future. For example, 3000 s fails the 2700 s bound but passes 5400 s, giving the
        // one-hour string, while 100 s gives round(1.67) = 2 minutes.
        if (diff < 45) {
            readableTime = context.getString(R.string.just_now);
        } else if (diff < 90) {
            readableTime = context.getString(R.string.one_miute);
        } else if (diff < (60 * 45)) {
            readableTime = Math.round(diff / 60) + " " + context.getString(R.string.minuts);
        } else if (diff < (60 * 90)) {
            readableTime = context.getString(R.string.one_hour);
        } else if (diff < (3600 * 24)) {
            readableTime = Math.round(diff / 3600) + " " + context.getString(R.string.hour);
        } else {
            // Uses the shared day/month/year hour:minute pattern on the original timestamp.
            readableTime = format.format(new Date(registrationTime_long));
        }

        // Trimming strips any surrounding whitespace carried in from the resource strings.
        return (readableTime.trim());
    }
}
