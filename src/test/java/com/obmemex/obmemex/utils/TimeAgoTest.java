/*
 * Checks the relative labels TimeAgo builds from a millisecond time and the app's string
 * resources. Near times round to the nearest minute or hour, and a future time reads the same as a
 * past one. A time two days back shows a formatted date instead.
 */
package com.obmemex.obmemex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The comment timestamps' relative labels, read from the app's merged resources. */
@RunWith(RobolectricTestRunner.class)
public class TimeAgoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeAgo timeAgo = new TimeAgo(context);

    /**
     * Turns seconds into a millisecond time that many seconds before now.
     */
    private String secondsAgo(long seconds) {
        return timeAgo.getTimeAgo(System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void labelsRoundToTheNearestMinuteOrHour() {
        assertEquals("just now", secondsAgo(10));
        assertEquals("a minute ago", secondsAgo(60));
        // 150 seconds is 2.5 minutes and rounds up to 3; likewise 9000 seconds below is 2.5 hours,
        // labelled 3 hours.
        assertEquals("3 minutes ago", secondsAgo(150));
        assertEquals("an hour ago", secondsAgo(3600));
        assertEquals("3 hours ago", secondsAgo(9000));
    }

    @Test
    public void futureTimesReadLikePastOnesAndOldOnesShowTheDate() {
        // 160 seconds ahead is about 2.7 minutes, rounded to 3 and worded as past.
        assertEquals("3 minutes ago", timeAgo.getTimeAgo(System.currentTimeMillis() + 160_000));
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        // hh is the 12-hour clock, so the expected text carries no AM or PM marker.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy hh:mm").format(new Date(twoDaysAgo)),
                timeAgo.getTimeAgo(twoDaysAgo));
    }
}
