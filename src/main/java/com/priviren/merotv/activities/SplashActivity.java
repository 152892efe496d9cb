/*
 * Decides where the app goes at launch and loads page data for the dashboard. When online, it
 * waits one second and then asks a lucky-draw endpoint whether an offer is enabled. A new offer
 * opens an offer screen (request 1000), an OK result there opens a survey (request 2000), and
 * every other outcome leads to fetchPages. fetchPages replaces the local categories and pages with
 * the server's before opening the dashboard. Offline, the dashboard opens after a delay only if
 * categories are already stored; otherwise a no-internet layout with a refresh button is shown.
 * The resumed flag gates what delayed callbacks may start.
 */
package com.priviren.merotv.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.priviren.merotv.R;
import com.priviren.merotv.database.operators.PageDao;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.Category;
import com.priviren.merotv.models.Page;
import com.priviren.merotv.tasks.HttpGetTask;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.JsonParser;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "SplashActivity";
    /**
     * Exactly one of these two layouts is visible: splashLayout during normal loading,
     * noInternetLayout when offline with nothing stored.
     */
    private LinearLayout noInternetLayout, splashLayout;
    private ProgressBar progressBar;
    private PageDao database;
    /**
     * Set true in onResume and false only in onDestroy, so it stays true while paused; callbacks
     * check it so they do not start activities or show dialogs after destruction.
     */
    private boolean resumed = false;

    /**
     * Held as fields only so that onDestroy can cancel whichever requests have been started.
     */
    private HttpGetTask pagesTask, luckyDrawTask;

    /**
     * Resets the screen to its splash state and starts the launch decision again; the refresh
     * button calls this too, so a refresh repeats the whole flow.
     */
    private void initViews() {

        noInternetLayout = (LinearLayout) findViewById(R.id.ll_no_internet);
        splashLayout = (LinearLayout) findViewById(R.id.ll_splash);
        noInternetLayout.setVisibility(View.GONE);
        splashLayout.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // Hidden until fetchPages begins the page download.
        progressBar.setVisibility(View.GONE);

        findViewById(R.id.btn_refresh).setOnClickListener(this);

        scheduleNavigation();

    }


    private void scheduleNavigation() {

        Handler handler;

        // Connectivity is checked now, not when the delayed runnable fires one second later.
        if (NetworkUtils.isOnline(this)) {

            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    checkLuckyDraw();

                }
            }, 1000);

        }
        else {

            // Offline with stored categories counts as enough to show the dashboard from the local
            // data.
            if (database.getCategories().size() > 0) {
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Checked when the three-second delay expires, not when it is scheduled.
                        if (resumed) {
                            startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                            SplashActivity.this.finish();
                        }

                    }
                }, 3000);
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                splashLayout.setVisibility(View.GONE);

                NetworkUtils.showNoInternet(this);

            }

        }

    }


    /**
     * Expects a JSON object with a "status" string and an "img" object; parse failures fall back
     * to fetchPages, so a malformed reply does not stop loading.
     */
    private void checkLuckyDraw() {

        luckyDrawTask = new HttpGetTask(new ResultListener() {
            @Override
            public void onResult(String response) {

                Log2.log(LOG_TAG, "info response::" + response);

                try {

                    JSONObject object = new JSONObject(response);

                    String status = object.getString("status");

                    // Compared case-insensitively, so "Enabled" or "ENABLED" also count; any other
                    // status skips the offer.
                    if (status.equalsIgnoreCase("enabled")) {

                        // getJSONObject throws if "img" is missing or is not an object, which
                        // lands in the catch block and fetches pages.
                        JSONObject object1 = object.getJSONObject("img");

                        if (object1.length() > 0) {

                            String id = object1.optString("id");

                            if (resumed) {

                                // The offer is skipped when its id equals the id stored by
                                // AppPrefs.getLuckyDrawRegistered.
                                if (!AppPrefs.getLuckyDrawRegistered(SplashActivity.this).equals(id)) {
                                    Intent intent = new Intent(SplashActivity.this, SplashOfferActivity.class);
                                    intent.putExtra("title", object1.getString("title"));
                                    intent.putExtra("image", object1.getString("image"));
                                    intent.putExtra("id", object1.getString("id"));
                                    // Request code 1000 is handled in onActivityResult.
                                    startActivityForResult(intent, 1000);
                                } else {
                                    fetchPages();
                                }

                            }


                        } else {
                            // An enabled draw without an image has no offer to show.
                            fetchPages();
                        }
                    } else {
                        fetchPages();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    fetchPages();
                }

            }

            @Override
            public void onStarted() {

            }
        });

        luckyDrawTask.execute("https://api.tv-service.example/apiV2/checkLuckyDrawEnabled");

    }

    /**
     * Connectivity is checked again because this can run long after scheduleNavigation, for
     * example after the offer and survey screens.
     */
    private void fetchPages() {

        progressBar.setVisibility(View.VISIBLE);

        if (NetworkUtils.isOnline(this)) {

            // A new task is made on each call, and the field keeps only the latest one for
            // cancellation.
            pagesTask = new HttpGetTask(pagesListener);
            pagesTask.execute("https://api.tv-service.example/apiV2/getPages");
        } else {


            if (database.getCategories().size() > 0) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (resumed) {
                            startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                            SplashActivity.this.finish();
                        }

                    }
                }, 3000);

            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                splashLayout.setVisibility(View.GONE);

                NetworkUtils.showNoInternet(this);

            }

        }

    }

    /**
     * Both request codes end in fetchPages when online; offline, they fall back to stored
     * categories after one second instead of three.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Handler handler;

        switch (requestCode) {

            // Survey finished: continue loading whatever the result
            case 2000:

                if (NetworkUtils.isOnline(this)) {

                    fetchPages();

                } else {


                    if (database.getCategories().size() > 0) {

                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (resumed) {
                                    startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                                    SplashActivity.this.finish();
                                }

                            }
                        }, 1000);

                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        splashLayout.setVisibility(View.GONE);

                        NetworkUtils.showNoInternet(this);

                    }

                }

                break;

            // Lucky draw offer screen
            case 1000:

                // Only RESULT_OK and RESULT_CANCELED are handled; any other result code from the
                // offer screen does nothing.
                if (resultCode == RESULT_OK) {

                    startActivityForResult(new Intent(SplashActivity.this, SurveyActivity.class), 2000);

                } else if (resultCode == RESULT_CANCELED) {

                    if (NetworkUtils.isOnline(this)) {
                        fetchPages();
                    } else {


                        if (database.getCategories().size() > 0) {

                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (resumed) {
                                        startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                                        SplashActivity.this.finish();
                                    }

                                }
                            }, 1000);

                        } else {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            splashLayout.setVisibility(View.GONE);

                            NetworkUtils.showNoInternet(this);

                        }

                    }

                }

                break;


        }

    }

    /**
     * Expects a JSON array of category objects, each with a "category" title and a "pages" array;
     * the category id is read from the first page's "category_id".
     */
    private ResultListener pagesListener = new ResultListener() {
        @Override
        public void onResult(String result) {

            Log2.log(LOG_TAG, "Get Page Category Response: " + result);

            try {
                if (JsonParser.hasItems(result)) {

                    // Stored data is cleared before parsing, so a failure later in this block
                    // leaves only the rows inserted before it.
                    database.clearAll();

                    JSONArray parentArray1 = new JSONArray(result);

                    for (int i = 0; i < parentArray1.length(); i++) {
                        JSONObject temp1 = parentArray1.getJSONObject(i);

                        String title = temp1.getString("category");
                        JSONArray parentArray2 = temp1.getJSONArray("pages");

                        // A category with an empty "pages" array makes this throw, which shows the
                        // error dialog.
                        JSONObject eachObject = parentArray2.getJSONObject(0);

                        int id = Integer.parseInt(eachObject.getString("category_id"));

                        /*Store category details in database*/
                        Category category = new Category(id, title);
                        database.insertCategory(category);
                    }

                    // Pages are inserted in a second pass, after every category row exists.
                    for (int i = 0; i < parentArray1.length(); i++) {

                        JSONObject temp1 = parentArray1.getJSONObject(i);

                        JSONArray parentArray2 = temp1.getJSONArray("pages");

                        for (int j = 0; j < parentArray2.length(); j++) {

                            JSONObject eachEntry2 = parentArray2.getJSONObject(j);

                            Page page = JsonParser.parseCategoryTopic(eachEntry2);


                            /*Store page details in database*/
                            database.insertPage(page);

                            // Navigates once, after the last page of the last category; with three
                            // categories whose last has two pages, this fires at i = 2, j = 1. The
                            // first pass already required every pages array to be nonempty, so
                            // this iteration is reached unless an exception occurs.
                            if (i == parentArray1.length() - 1 && j == parentArray2.length() - 1) {
                                startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                                SplashActivity.this.finish();
                            }

                        }

                    }
                } else {
                    // A reply without items is a load error like a malformed one.
                    throw new JSONException("no pages");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The dialog is shown only while the activity is resumed and not destroyed.
                if (resumed) {
                    new AlertDialog.Builder(SplashActivity.this, R.style.ThemeDialog).
                            setTitle("Error loading data...")
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false).setPositiveButton("Reload", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reload runs the whole scheduleNavigation flow again, including the
                            // one-second delay and the lucky-draw check, not just the page
                            // request.
                            scheduleNavigation();
                            dialog.dismiss();
                        }
                    }).create().show();
                }

            }
        }

        @Override
        public void onStarted() {

        }
    };

    @Override
    public void onClick(View view) {
        // The refresh button on the no-internet layout is the only view handled here.
        switch (view.getId()) {
            case R.id.btn_refresh:
                initViews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_splash);

        // Crash reporting is set up before the rest of the startup work.
        Fabric.with(this, new Crashlytics());

        // Must exist before initViews, because scheduleNavigation queries stored categories at
        // once when offline.
        database = new PageDao(this);

        initViews();

        Log2.log(LOG_TAG, "fcm token::" + AppPrefs.getFcmToken(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;

        // Cancels any request still running so its listener does not act on a destroyed activity.
        if (pagesTask != null) pagesTask.cancel(true);
        if (luckyDrawTask != null) luckyDrawTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until this runs, delayed navigation and offer callbacks skip their actions.
        resumed = true;
    }
}
