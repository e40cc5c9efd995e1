// Stand-in for com.brasavia.printooth.utilities.StringUtils (in-house copy of a Bluetooth ESC/POS
// printing library; no artifact). Hands on to the app's own StringUtil.isProbablyArabic.
package com.brasavia.printooth.utilities;

import com.obmemex.obmemex.utils.StringUtil;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isProbablyArabic(String s) {
        return StringUtil.Companion.isProbablyArabic(s);
    }
}
