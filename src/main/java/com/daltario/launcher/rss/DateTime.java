/*
 * Converts a feed's date string to epoch milliseconds by handing it to DateParserUtils, which
 * works out the format, and taking the resulting Date's time.
 */
package com.daltario.launcher.rss;

import com.github.sisyphsu.dateparser.DateParserUtils;

/**
 * Reads the dates feeds write.
 */
public final class DateTime {

    private DateTime() {
        // prevents instantiation
    }

    /**
     * Milliseconds since the epoch of a feed date, RFC 1123 ("Tue, 10 Jun 2003 04:00:00 GMT") or
     * ISO 8601 ("2003-06-10T04:00:00Z") among others. A date that cannot be read throws
     * {@link java.time.format.DateTimeParseException}.
     */
    public static long toEpochMilli(String date) {
        return DateParserUtils.parseDate(date).getTime();
    }

}
