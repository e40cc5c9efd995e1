package com.obmemex.obmemex.utils;

/**
 * Helpers for texts that a device locale may format with other digits.
 */
public class JavaUtils {

    /** Turns Arabic-Indic and Persian digits and the Arabic decimal separator into ASCII ones. */
    public static String arabicToenglish(String number) {
        StringBuilder english = new StringBuilder(number.length());
        for (char c : number.toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669') {
                // The offset from the script's zero digit gives the ASCII digit.
                english.append((char) ('0' + c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                english.append((char) ('0' + c - '\u06F0'));
            } else if (c == '\u066B') {
                english.append('.');
            } else if (c != '\u066C') {
                english.append(c);
            }
        }
        return english.toString();
    }
}
