// Stand-in for com.facebook.GraphRequest (Facebook SDK 8.2.0, facebook-core). No Graph API server can be reached
// here. "me" is answered on this machine for an account signed in through the stand-in login dialog
// (com.facebook.login.LoginManager, which keeps each account's /me JSON in the app's SharedPreferences
// "com.facebook.login.accounts" by user id): the fields asked for in the "fields" parameter that the account has
// (id, name, first_name, last_name, email, picture), and the id. Without a token, or for an unknown one, "me" fails
// with an OAuthException as the Graph API does. The account's photo albums ("albums" in me's fields, and any other
// path such as <album-id>/photos) come from the back-end stand-in's Graph answers (its catalogue), reached at the
// norrelio.server address with the Graph host in X-Forwarded-Host, off the main thread. Callbacks run on the main
// thread, as in the SDK.
package com.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final String ACCOUNTS = "com.facebook.login.accounts";

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me",
                callback == null ? null : response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Bitmap image,
                                                     String caption, Bundle params, Callback callback) {
        GraphRequest request = new GraphRequest(accessToken, graphPath, callback);
        if (params != null) {
            request.parameters = new Bundle(params);
        }
        return request;
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final void executeAsync() {
        if (!"me".equals(graphPath) || parameters.getString("fields", "").contains("albums")) {
            new Thread(() -> deliver(answer()), "graph-request").start();
        } else {
            deliver(answer());
        }
    }

    private void deliver(GraphResponse response) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }
    }

    private GraphResponse answer() {
        if (!"me".equals(graphPath)) {
            return accessToken == null ? new GraphResponse(null, new FacebookRequestError("OAuthException",
                    "An active access token must be used to query information about the current user.")) : server();
        }
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("OAuthException",
                    "An active access token must be used to query information about the current user."));
        }
        String me = FacebookSdk.getApplicationContext().getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE)
                .getString(accessToken.getUserId(), null);
        if (me == null) {
            return new GraphResponse(null, new FacebookRequestError("OAuthException", "Invalid OAuth access token."));
        }
        try {
            JSONObject selected = select(new JSONObject(me), parameters.getString("fields", "id,name"));
            if (parameters.getString("fields", "").contains("albums")) {
                GraphResponse albums = server();
                if (albums.getError() != null) return albums;
                if (albums.getJSONObject().has("albums")) selected.put("albums", albums.getJSONObject().get("albums"));
            }
            return new GraphResponse(selected, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(null, e.getMessage()));
        }
    }

    /** The back-end stand-in's Graph answer for this path and its parameters. */
    private GraphResponse server() {
        try {
            StringBuilder url = new StringBuilder(System.getProperty("norrelio.server", "http://127.0.0.1:8080/"))
                    .append(graphPath.startsWith("/") ? graphPath.substring(1) : graphPath)
                    .append("?access_token=").append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
            for (String key : parameters.keySet()) {
                url.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            c.setRequestProperty("X-Forwarded-Host", "graph.facebook.com");
            boolean ok = c.getResponseCode() < 400;
            String body;
            try (Scanner in = new Scanner(ok ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A")) {
                body = in.hasNext() ? in.next() : "{}";
            }
            JSONObject json = new JSONObject(body);
            if (!ok || json.has("error")) {
                JSONObject error = json.optJSONObject("error");
                return new GraphResponse(null, new FacebookRequestError(error == null ? null : error.optString("type", null),
                        error == null ? "HTTP " + c.getResponseCode() : error.optString("message")));
            }
            return new GraphResponse(json, null);
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(null, "The Graph API server can't be reached: " + e.getMessage()));
        }
    }

    // The account's top-level fields named in a Graph "fields" list, such as "id,picture.width(300),albums{id,name}".
    private static JSONObject select(JSONObject account, String fields) throws JSONException {
        JSONObject selected = new JSONObject();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '{' || c == '(') {
                depth++;
            } else if (c == '}' || c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String field = fields.substring(start, i).trim().split("[.{(]", 2)[0];
                if (account.has(field)) {
                    selected.put(field, account.get(field));
                }
                start = i + 1;
            }
        }
        selected.put("id", account.getString("id"));
        return selected;
    }
}
