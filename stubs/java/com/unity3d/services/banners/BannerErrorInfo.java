/*
 * Stand-in for the Unity Ads banner error (an ad SDK that is not part of this build).
 */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
