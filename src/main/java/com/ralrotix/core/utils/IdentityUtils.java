/*
 * Validates in three steps: the pattern, a strict date parse of characters 7 to 14, and the
 * weighted check character.
 */
package com.ralrotix.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks a mainland China resident ID number: 18 characters, a real birth date and the ISO 7064
 * check character. The old 15-digit form is refused.
 */
public class IdentityUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    private IdentityUtils() {
    }

    public static boolean checkIDCard(String idCard) {
        if (idCard == null || !idCard.matches("^[1-9]\\d{16}[0-9Xx]$")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing refuses impossible dates such as 20230230, which lenient parsing
        // would roll into March.
        format.setLenient(false);
        try {
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern guarantees the first 17 characters are digits, so charAt minus '0' is 0
            // to 9.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder indexes CHECK_CHARS; for example, remainder 2 expects 'X'. A lower-case x
        // is accepted through toUpperCase.
        return CHECK_CHARS.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
