/*
 * Stand-in for the Facebook SDK's GraphRequest (Graph API): the "/me" request answers, on the
 * main looper, with the signed-in user's "id" and "name" (LoginManager.userName).
 */
package com.facebook;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The real SDK sends this request to the Graph API over the network; this stub never does, and
     * builds the reply from the token's user id instead.
     */
    public void executeAsync() {
        StandIn.post(() -> {
            JSONObject me = new JSONObject();
            try {
                me.put("id", accessToken.getUserId());
                me.put("name", LoginManager.userName);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
