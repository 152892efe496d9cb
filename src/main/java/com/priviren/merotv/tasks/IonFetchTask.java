package com.priviren.merotv.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.priviren.merotv.listeners.StatusListener;
import com.priviren.merotv.utility.Log2;

/**
 * Posts a JSON body with Ion. onStart fires on the UI thread before the request, and onResult
 * fires once, with either the response body and HTTP status or an error message.
 */
public class IonFetchTask extends AsyncTask<String, Void, String> {

    private final static String TAG = "a";
    private final Context context;
    /**
     * Callback notified before the request starts and once its result or error is available.
     */
    private StatusListener callback;
    private JsonObject body;

    /**
     * Creates the task with the context, the callback and the request body.
     *
     * @param context  context used to build the request.
     * @param callback {@link StatusListener} callback notified on start and on result.
     * @param body     the body object to be added to request
     */
    public IonFetchTask(Context context, StatusListener callback, JsonObject body) {
        this.context = context;
        this.callback = callback;
        this.body = body;
    }

    /**
     * Sends the body to the given URL; the response is delivered to the callback.
     *
     * @param params URL to connect to
     * @return always null
     */
    protected String fetch(String... params) {
        // Only the first parameter is used as the URL, and calling execute with no arguments
        // throws here.
        final String url = params[0];

        Log2.log(TAG, "URL to connect: " + url);
        // Ion runs the request on its own. This method returns right after queuing it, so the task
        // finishes before any response arrives, and the result reaches the caller only through
        // onCompleted.
        Ion.with(context)
                .load(url)
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {


                        if (e != null) {

                            // A status of -1 marks a failure with no HTTP response, so callers can
                            // tell it apart from real status codes.
                            callback.onResult(e.getLocalizedMessage(), -1);
                        } else {

                            callback.onResult(result.getResult(), result.getHeaders().code());
                        }
                    }
                });
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetch(params);
    }


    /**
     * perform tasks before execute
     */
    @Override
    protected void onPreExecute() {
        callback.onStart();
    }
}
