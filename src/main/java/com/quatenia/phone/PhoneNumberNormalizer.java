/*
 * Stateless string helpers: normalize strips spacing and punctuation by Unicode character type,
 * toComparableKey keeps ASCII digits only, and isValidNumber accepts only letters and digits; none
 * of them call each other.
 */
package com.quatenia.phone;

/**
 * Normalizes names and numbers from contacts and from recognized speech.
 */
public final class PhoneNumberNormalizer {

    /**
     * Drops whitespace and punctuation, keeping letters (Chinese included), digits and anything
     * else. Null stays null.
     */
    public static String normalize(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // isSpaceChar also catches no-break spaces that isWhitespace misses; symbols such as
            // '+' are kept, so "+86 138-0013" becomes "+861380013".
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c) && !isPunctuation(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The digits of a number, so "138-0013 8000" and "13800138000" compare equal. Null stays null.
     */
    public static String toComparableKey(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Only ASCII digits count, so a country prefix stays: "+86 138" gives "86138", and
            // input with no digits gives an empty string.
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** True when s is non-empty and holds only letters and digits. */
    public static boolean isValidNumber(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Chinese characters count as letters, so they pass, while a '-' or a space fails.
            if (!Character.isLetterOrDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPunctuation(char c) {
        // The seven Unicode punctuation categories, such as dashes, brackets and quotes; math and
        // currency symbols are not among them.
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }
}
