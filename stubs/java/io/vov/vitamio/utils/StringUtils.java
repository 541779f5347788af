// Stand-in for the Vitamio player SDK's string helper (not served by any registry).
package io.vov.vitamio.utils;

import java.util.Locale;

public class StringUtils {
    /** Formats a time in milliseconds as mm:ss, or hh:mm:ss from one hour on. */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
