// Stand-in for com.facebook.GraphResponse (Facebook SDK 8.2.0, facebook-core): the answer to a GraphRequest, made on
// this machine (so there is no HTTP connection behind it).
package com.facebook;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject graphObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public final JSONObject getJSONObject() {
        return graphObject;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    public final HttpURLConnection getConnection() {
        return null;
    }

    public final String getRawResponse() {
        return graphObject == null ? null : graphObject.toString();
    }
}
