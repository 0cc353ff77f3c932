package app.launch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Display and time helpers.
 */
public class DensityUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String formatTime(long millis, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    /**
     * Calendar days (in the device's time zone) from the day of startMillis to that of endMillis.
     */
    public static int daysBetween(long startMillis, long endMillis) {
        return (int) (localDay(endMillis) - localDay(startMillis));
    }

    private static long localDay(long millis) {
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), DAY_MILLIS);
    }
}
