/*
 * A broadcast receiver that ignores the intent and has AppUtils.INSTANCE set the collect alarm
 * with the received context.
 */
package com.obmemex.obmemex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmemex.obmemex.utils.AppUtils;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.INSTANCE.setCollectAlarm(context);
    }
}
