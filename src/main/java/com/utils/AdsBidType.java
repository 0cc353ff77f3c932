package com.utils;

/**
 * How a platform takes part in a slot's auction: waterfall (no bid), client-side bid (the ad's
 * price comes from the SDK on the device) or server-side bid (the price comes from the bid
 * server's reply).
 */
public enum AdsBidType {
    WTF,
    C2S,
    S2S
}
