// Stand-in for com.brasavia.printooth.ui.ScanningActivity (in-house copy of a Bluetooth ESC/POS
// printing library; no artifact, and there is no Bluetooth here). The pairing screen: a plain
// view built in code with one "Pair" button (id android.R.id.button1). Pairing stores a stand-in
// printer through Printooth.setPrinter and finishes with RESULT_OK; leaving without pairing gives
// RESULT_CANCELED.
package com.brasavia.printooth.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavia.printooth.utilities.Printooth;

public class ScanningActivity extends Activity {
    public static final String PRINTER_NAME = "Stand-in printer";
    public static final String PRINTER_ADDRESS = "00:11:22:33:44:55";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Printooth.isInitialized()) {
            Printooth.init(getApplicationContext());
        }
        setResult(RESULT_CANCELED);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        TextView label = new TextView(this);
        label.setText(PRINTER_NAME + " (" + PRINTER_ADDRESS + ")");
        root.addView(label);

        Button pair = new Button(this);
        pair.setId(android.R.id.button1);
        pair.setText("Pair");
        pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pair();
            }
        });
        root.addView(pair);

        setContentView(root);
    }

    private void pair() {
        Printooth.setPrinter(PRINTER_NAME, PRINTER_ADDRESS);
        setResult(RESULT_OK);
        finish();
    }
}
