/*
 * Formats amounts as Jordanian-locale currency, detects Arabic text and shortens strings for
 * display.
 */
package com.obmemex.obmemex.utils

import java.text.NumberFormat
import java.util.Locale

class StringUtil {
    companion object {
        fun formatNumberAsCurrency(number: Double): String? {
            return NumberFormat.getCurrencyInstance(Locale("en", "JO")).format(number)
        }
        fun isProbablyArabic(s: String): Boolean {
            var i = 0
            while (i < s.length) {
                val c = s.codePointAt(i)
                // Any code point from U+0600 to U+06E0 inclusive counts, so a single such
                // character returns true; an empty string returns false.
                if (c in 0x0600..0x06E0)
                    return true
                i += Character.charCount(c)
            }
            return false
        }

        fun abbreviateString(input: String, maxLength: Int): String {
            return if (input.length > maxLength) {
                // Keeps maxLength - 2 characters plus two dots, so the result is exactly maxLength
                // long: "abcdefgh" with 5 gives "abc..". maxLength must be at least 2 when the
                // input is longer.
                input.substring(0, maxLength - 2) + ".."
            } else {
                input
            }
        }
    }
}
