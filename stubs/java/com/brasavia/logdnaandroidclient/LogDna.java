// Stands in for com.brasavia.logdnaandroidclient.LogDna, from the app's renamed copy of the LogDNA
// Android client, of which no source or artifact exists. The log service is not reached: init keeps
// the hostname and package, and log writes each line, as the JSON it would send (plus the hostname), to
// android.util.Log at the priority of its level.
package com.brasavia.logdnaandroidclient;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.Locale;

public final class LogDna {

    /** The android.util.Log tag lines are written under. */
    public static final String TAG = "LogDna";

    private static volatile String hostname;
    private static volatile String packageName;

    private LogDna() {
    }

    public static void init(Context context, String ingestionKey, String hostname) {
        // The ingestion key would authenticate uploads; nothing is uploaded here.
        LogDna.hostname = hostname;
        LogDna.packageName = context == null ? null : context.getPackageName();
    }

    public static void log(Line line) {
        if (line == null) {
            return;
        }
        JsonObject json = line.toJson();
        if (hostname != null) {
            json.addProperty("hostname", hostname);
        }
        if (packageName != null) {
            json.addProperty("package", packageName);
        }
        Log.println(priority(line.getLevel()), TAG, json.toString());
    }

    private static int priority(String level) {
        if (level == null) {
            return Log.INFO;
        }
        switch (level.toUpperCase(Locale.US)) {
            case "TRACE":
                return Log.VERBOSE;
            case "DEBUG":
                return Log.DEBUG;
            case "WARN":
            case "WARNING":
                return Log.WARN;
            case "ERROR":
                return Log.ERROR;
            case "FATAL":
                return Log.ASSERT;
            default:
                return Log.INFO;
        }
    }
}
