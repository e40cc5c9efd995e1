// Stand-in for the printer object com.brasavia.printooth.utilities.Printooth.printer() returns
// (in-house copy of a Bluetooth ESC/POS printing library; no artifact, no Bluetooth here).
// print(...) answers later on the main thread, as the real one works asynchronously:
// connectingWithPrinter(), then each printable is logged and recorded (Printooth.getPrinted()),
// then printingOrderSentSuccessfully(); with no paired printer, connectionFailed(...) instead.
package com.brasavia.printooth.utilities;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brasavia.printooth.data.PairedPrinter;
import com.brasavia.printooth.data.printable.Printable;

import java.util.ArrayList;
import java.util.List;

public class Printing {
    private static final String TAG = "Printooth(stub)";

    private final PairedPrinter printer;
    private PrintingCallback printingCallback;

    Printing(PairedPrinter printer) {
        this.printer = printer;
    }

    public void setPrintingCallback(PrintingCallback printingCallback) {
        this.printingCallback = printingCallback;
    }

    public void print(List<? extends Printable> printables) {
        final List<Printable> copy = new ArrayList<>(printables);
        final PrintingCallback callback = printingCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.connectingWithPrinter();
                }
                if (printer == null) {
                    Log.i(TAG, "no paired printer; nothing printed");
                    if (callback != null) {
                        callback.connectionFailed("No paired printer");
                    }
                    return;
                }
                Log.i(TAG, "printing " + copy.size() + " printables on " + printer);
                for (Printable printable : copy) {
                    Log.i(TAG, String.valueOf(printable));
                    Printooth.record(printable);
                }
                if (callback != null) {
                    callback.printingOrderSentSuccessfully();
                }
            }
        });
    }
}
