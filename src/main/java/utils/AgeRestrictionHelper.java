package utils;

import app.launch.ConfigStore;

/**
 * The player's age as the game's age gate stored it (ConfigStore "user_age"; absent until the
 * player answered).
 */
public class AgeRestrictionHelper {
    static final String AGE_KEY = "user_age";
    /**
     * Players younger than this are children under COPPA.
     */
    private static final int ADULT_AGE = 13;

    /**
     * True for a player known to be a child.
     */
    public static boolean isAgeRestrictedUser() {
        int age = ConfigStore.getInstance().getInt(AGE_KEY, -1);
        return age >= 0 && age < ADULT_AGE;
    }

    /**
     * True once the player's age is known, so it may be passed to the ad SDKs.
     */
    public static boolean canReturnAge() {
        return ConfigStore.getInstance().getInt(AGE_KEY, -1) >= 0;
    }
}
