// Stand-in for com.brasavia.printooth.utilities.Printooth (in-house copy of a Bluetooth ESC/POS
// printing library; no artifact, and it needs a Bluetooth printer). The paired printer is kept in
// SharedPreferences ("printooth_stub"); ui.ScanningActivity stores one. printer() hands out a
// Printing that prints nothing on paper but records what it was given (see getPrinted()).
package com.brasavia.printooth.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasavia.printooth.data.PairedPrinter;
import com.brasavia.printooth.data.printable.Printable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Printooth {
    private static final String PREFS = "printooth_stub";
    private static final String KEY_NAME = "name";
    private static final String KEY_ADDRESS = "address";

    private static Context appContext;
    private static final List<Printable> printed = Collections.synchronizedList(new ArrayList<>());

    private Printooth() {
    }

    /** Keeps the application context; the print record starts empty again. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        printed.clear();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static boolean hasPairedPrinter() {
        return getPairedPrinter() != null;
    }

    /** The paired printer, or null when none is paired (or init was not called). */
    public static PairedPrinter getPairedPrinter() {
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains(KEY_ADDRESS)) {
            return null;
        }
        return new PairedPrinter(prefs.getString(KEY_NAME, ""), prefs.getString(KEY_ADDRESS, ""));
    }

    public static void setPrinter(String name, String address) {
        SharedPreferences prefs = requirePrefs();
        prefs.edit().putString(KEY_NAME, name).putString(KEY_ADDRESS, address).apply();
    }

    public static void removeCurrentPrinter() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /** A printer for the paired device (print() reports connectionFailed if there is none). */
    public static Printing printer() {
        return new Printing(getPairedPrinter());
    }

    /** Everything printed since init, in order. */
    public static List<Printable> getPrinted() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    public static void clearPrinted() {
        printed.clear();
    }

    static void record(Printable printable) {
        printed.add(printable);
    }

    private static SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences requirePrefs() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            throw new IllegalStateException("Printooth.init(context) was not called");
        }
        return prefs;
    }
}
