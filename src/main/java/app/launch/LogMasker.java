package app.launch;

/**
 * Masks the ids and tokens in log text of release builds.
 */
public class LogMasker {
    /**
     * The text with each run of six or more letters and digits cut to its first and last two,
     * "***" between.
     */
    public static String mask(String text) {
        return text == null ? null : text.replaceAll("([A-Za-z0-9]{2})[A-Za-z0-9]{2,}([A-Za-z0-9]{2})", "$1***$2");
    }
}
