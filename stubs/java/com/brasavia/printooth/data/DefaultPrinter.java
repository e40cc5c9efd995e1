// Stand-in for com.brasavia.printooth.data.DefaultPrinter (in-house copy of a Bluetooth ESC/POS
// printing library; no artifact). Only the constants the app uses; the values are the ESC/POS
// command arguments (ESC a, ESC E, ESC t), but nothing is sent to a printer here.
package com.brasavia.printooth.data;

public class DefaultPrinter {
    public static final byte ALLIGMENT_LEFT = 0;
    public static final byte ALLIGMENT_CENTER = 1;
    public static final byte ALLIGMENT_REGHT = 2;

    public static final byte EMPHASISED_MODE_BOLD = 1;

    public static final byte CHARACTER_CODE_USA_CP437 = 0;
    public static final byte CHARACTER_CODE_ARABIC_FARISI = 22;

    private DefaultPrinter() {
    }
}
