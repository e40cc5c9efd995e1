/*
 * A broadcast receiver whose onReceive compares the intent's data URI text with this app's package
 * URI.
 */
package com.obmemex.obmemex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppUpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getData() must be non-null here, or toString throws.
        intent.getData().toString().equals("package:com.obmemex.obmemex");
    }
}
