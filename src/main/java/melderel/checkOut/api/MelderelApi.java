/*
 * Wraps each server call in a lazy Observable. Nothing is sent until something subscribes, and
 * each subscription sends a new GET on the subscribing thread, which MelderelApiFactory.observe
 * moves off the main thread. Both calls go through get, which returns the body text on HTTP 200.
 * On any other code it throws an IOException that carries the error body's "message" field, and
 * that exception reaches the subscriber as onError.
 */
package melderel.checkOut.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import melderel.checkOut.helper.MerchantPreference;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The checkout server's API. Each call is a GET with the merchant's "Key ..." authorization; a
 * reply other than 200 fails with the server's message.
 */
public class MelderelApi {

    private final String baseUrl;

    /**
     * Package-private, so outside code reaches the single instance through
     * MelderelApiFactory.getApi.
     */
    MelderelApi(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Observable<MerchantPreference> getPreference(final String path, final String authorization) {
        return Observable.fromCallable(new Callable<MerchantPreference>() {
            @Override
            public MerchantPreference call() throws IOException {
                // Gson maps payment_options onto paymentOptions; fields missing from the reply
                // stay null.
                return new Gson().fromJson(get(path, authorization), MerchantPreference.class);
            }
        });
    }

    public Observable<JsonObject> getBanks(final String path, final String authorization) {
        return Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws IOException {
                // The reply must be a JSON object at its top level, or getAsJsonObject throws.
                return new JsonParser().parse(get(path, authorization)).getAsJsonObject();
            }
        });
    }

    private String get(String path, String authorization) throws IOException {
        // The path is appended to baseUrl with no separator added.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestProperty("Authorization", authorization);
        connection.setRequestProperty("Accept", "application/json");
        // getResponseCode sends the request. Only exactly 200 counts as success, so a 201 or 204
        // reply takes the error path.
        boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
            // The \A delimiter makes the whole stream one token. A null stream gives an empty
            // body, and try-with-resources skips closing a null resource.
            String body = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            if (!ok) {
                throw new IOException(new JsonParser().parse(body).getAsJsonObject().get("message").getAsString());
            }
            return body;
        }
    }
}
