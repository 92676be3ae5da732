/*
 * Computes a Jaro-Winkler similarity score between two character sequences, rounded to two
 * decimals. The matches method does the counting and returns four values: the matched character
 * count, half the count of out-of-order matches, the common prefix length and the longer length.
 * getScore combines these into the Jaro score and adds the prefix boost.
 */
package com.daltario.launcher.utils;

import java.util.Arrays;

public class JaroWinklerDistance {

    public static final int INDEX_NOT_FOUND = -1;

    private static final int PREFIX_LENGTH_LIMIT = 4;
    /**
     * Throws for null input and returns 0 when nothing matches, which includes an empty input.
     * Example: MARTHA vs MARHTA gives 6 matches and 1 transposition, so j = (1 + 1 + 5/6) / 3 ≈
     * 0.944; the prefix is 3, so jw ≈ 0.944 + 0.1 × 3 × 0.056 ≈ 0.961, which rounds to 0.96.
     */
    public static Double getScore(CharSequence charSequence1, CharSequence charSequence2) {
        if (charSequence1 == null || charSequence2 == null) {
            throw new IllegalArgumentException("Strings must not be null");
        }

        final int[] mtp = matches(charSequence1, charSequence2);

        double m = mtp[0];

        if (m == 0) {
            return 0D;
        }

        double j = (m / charSequence1.length() + m / charSequence2.length() + (m - mtp[1]) / m) / 3;
        // Scores below 0.7 get no boost. The scale is min(0.1, 1 / longer length), so it stays 0.1
        // up to length 10 and falls after that, e.g. 0.05 at length 20.
        double jw = j < 0.7 ? j : j + Math.min(0.1, 1D / mtp[3]) * mtp[2] * (1 - j);

        jw = Math.round(jw * 100) / 100D;

        return jw;
    }

    protected static int[] matches(final CharSequence first, final CharSequence second) {
        CharSequence max, min;
        if (first.length() > second.length()) {
            max = first;
            min = second;
        } else {
            max = second;
            min = first;
        }
        // Matches count only within this distance: half the longer length minus one, never below
        // zero, e.g. 2 for length 6.
        final int range = Math.max(max.length() / 2 - 1, 0);
        final int[] matchIndexes = new int[min.length()];
        Arrays.fill(matchIndexes, INDEX_NOT_FOUND);
        final boolean[] matchFlags = new boolean[max.length()];
        int matches = 0;
        for (int mi = 0; mi < min.length(); mi++) {
            final char c1 = min.charAt(mi);
            // Each character of the shorter sequence takes the first unused equal character inside
            // its window, and the flag stops that position being matched twice.
            for (int xi = Math.max(mi - range, 0), xn = Math.min(mi + range + 1, max.length()); xi < xn; xi++) {
                if (!matchFlags[xi] && c1 == max.charAt(xi)) {
                    matchIndexes[mi] = xi;
                    matchFlags[xi] = true;
                    matches++;
                    break;
                }
            }
        }
        final char[] ms1 = new char[matches];
        final char[] ms2 = new char[matches];
        // The matched characters are gathered in the shorter sequence's order here and in the
        // longer sequence's order below; each position where the two disagree counts once, and the
        // total is halved in the result.
        for (int i = 0, si = 0; i < min.length(); i++) {
            if (matchIndexes[i] != INDEX_NOT_FOUND) {
                ms1[si] = min.charAt(i);
                si++;
            }
        }
        for (int i = 0, si = 0; i < max.length(); i++) {
            if (matchFlags[i]) {
                ms2[si] = max.charAt(i);
                si++;
            }
        }
        int transpositions = 0;
        for (int mi = 0; mi < ms1.length; mi++) {
            if (ms1[mi] != ms2[mi]) {
                transpositions++;
            }
        }
        int prefix = 0;
        // Compares the inputs in their original order up to the shorter length, stopping at the
        // first difference, and applies no cap to the prefix length.
        for (int mi = 0; mi < min.length(); mi++) {
            if (first.charAt(mi) == second.charAt(mi)) {
                prefix++;
            } else {
                break;
            }
        }
        return new int[] { matches, transpositions / 2, prefix, max.length() };
    }

}
