/*
 * Stand-in for a Meta Audience Network ad (an ad SDK that is not part of this build); only its
 * type is used.
 */
package com.facebook.ads;

public interface Ad {
}
