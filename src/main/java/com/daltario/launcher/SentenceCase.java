/*
 * Upper-cases the first character of a string and lower-cases the rest, both with the default
 * locale.
 */
package com.daltario.launcher;

/**
 * Sentence case for search suggestions.
 */
public class SentenceCase {
    /**
     * Upper-cases the first character and lower-cases the rest: "wEATHER Today" gives
     * "Weather today". The text must not be empty.
     */
    public static String toSentenceCase(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }
}
