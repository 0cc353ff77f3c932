package app.launch;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.AppContextProvider;

/**
 * Display, device and time helpers.
 */
public class DensityUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Whether the text is a usable IMEI: 14 to 16 digits, not all zeros.
     */
    public static boolean isImeiValid(String imei) {
        return imei != null && imei.matches("[0-9]{14,16}") && !imei.matches("0+");
    }

    /**
     * The app's id on the game servers: the manifest's "APP_ID" meta-data ("" when absent).
     */
    public static String getAppIdFromContext(Context context) {
        return AppContextProvider.getMetaData(context, "APP_ID");
    }

    /**
     * Decoder of a string the code keeps hidden. It stays hidden: no decoder ships here.
     */
    public static byte[] decodeBytes(String text) {
        throw new UnsupportedOperationException("hidden string stays hidden: no decoder here");
    }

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
