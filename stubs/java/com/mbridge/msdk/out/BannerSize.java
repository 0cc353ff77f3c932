/*
 * Stand-in for the Mintegral banner size (an ad SDK that is not part of this build): a standard
 * size or one the app sets.
 */
package com.mbridge.msdk.out;

public class BannerSize {
    public static final int STANDARD_TYPE = 4;
    public static final int DEV_SET_TYPE = 5;

    private final int type;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return type + ":" + width + "x" + height;
    }
}
