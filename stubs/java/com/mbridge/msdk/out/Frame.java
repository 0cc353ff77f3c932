/*
 * Stand-in for a Mintegral native frame (an ad SDK that is not part of this build); only its type
 * is used.
 */
package com.mbridge.msdk.out;

public class Frame {
}
