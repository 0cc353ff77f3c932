/*
 * Stand-in for Meta Audience Network's bidder token (an ad SDK that is not part of this build):
 * a new token on each call.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "meta-token-" + UUID.randomUUID();
    }
}
