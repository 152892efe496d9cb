package com.priviren.merotv.tasks;

import android.os.AsyncTask;

import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.utility.Log2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * Runs a blocking GET in the background and hands either the body or an "Error: " message to the
 * listener on the UI thread.
 */
public class HttpGetTask extends AsyncTask<String, Void, String> {

    public ResultListener callback;

    public HttpGetTask(ResultListener resultListeners) {
        this.callback = resultListeners;
    }

    /**
     * Performs a GET request to the given URL
     *
     * @param params URL to connect to
     * @return Returns the response body, or an error message starting with "Error: "
     */
    protected String fetchResponse(String... params) {
        final String url = params[0];
        Log2.log("GetResponseController", "URL TO CONNECT: " + url);

        HttpURLConnection connection = null;
        try {

            java.net.URL mUrl = new java.net.URL(url);
            connection = (HttpURLConnection) mUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.connect();

            // Any status other than exactly 200 is read from the error stream. A status with no error
            // stream, such as 204 or an error without a body, is read from the input stream, which
            // is empty or throws.
            InputStream is = null;
            String line;
            StringBuilder result = new StringBuilder();

            // read the result from the server
            if (connection.getResponseCode() != 200) {

                is = connection.getErrorStream();
                if (is == null) is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                // readLine strips line breaks, so a multi-line body comes back as one string with
                // no separators.
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
            } else {
                is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
            }
            return result.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The "Error: " prefix is the only failure signal the listener gets, so a body that
            // starts with the same text can't be told apart from an error.
            return "Error: " + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "Error: " + e.getLocalizedMessage();
        } finally {
            // Disconnecting also closes the stream that was read.
            if (connection != null) connection.disconnect();
        }
    }


    protected void deliverResult(String result) {
        // callback is public and may be set to null, and in that case the result is dropped.
        if (callback != null)
            callback.onResult(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchResponse(params);
    }


    @Override
    protected void onPostExecute(String o) {
        deliverResult(o);
    }


    @Override
    protected void onPreExecute() {
        callback.onStarted();
    }
}
