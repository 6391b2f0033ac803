/*
 * Compares a region of one character sequence with a region of another, optionally ignoring case,
 * and serves as the char-by-char fallback for StringBytesUtils.equals.
 */
package com.v2.clsdk.common.codec.text;

public class CharSequenceMatcher {

    static boolean regionMatches2(final CharSequence cs, final boolean ignoreCase, final int thisStart,
            final CharSequence substring, final int start, final int length) {
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
        }
        // Non-String inputs are read with charAt and no bounds checks, so callers must keep both
        // regions in range; a length of zero or less returns true.
        int index1 = thisStart;
        int index2 = start;
        int tmpLen = length;

        while (tmpLen-- > 0) {
            final char c1 = cs.charAt(index1++);
            final char c2 = substring.charAt(index2++);

            if (c1 == c2) {
                continue;
            }

            if (!ignoreCase) {
                return false;
            }

            // The real same check as in String.regionMatches():
            if (Character.toUpperCase(c1) != Character.toUpperCase(c2)
                    && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                return false;
            }
        }

        return true;
    }
}
