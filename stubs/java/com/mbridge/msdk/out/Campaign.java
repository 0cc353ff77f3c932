/*
 * Stand-in for a Mintegral native campaign (an ad SDK that is not part of this build). Its image
 * URL is the "image" value carried in the unit id ("" without it), e.g.
 * "unit?image=http://127.0.0.1:8080/ad.png".
 */
package com.mbridge.msdk.out;

import standin.StandIn;

public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "app of " + StandIn.base(unitId);
    }

    public String getImageUrl() {
        return StandIn.param(unitId, "image", "");
    }

    public String getAppDesc() {
        return "description of " + StandIn.base(unitId);
    }

    public String getAdCall() {
        return "Install";
    }
}
