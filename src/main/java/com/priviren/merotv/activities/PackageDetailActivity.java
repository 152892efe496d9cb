/*
 * Shows the channel categories of one package passed in the starting intent, fetched from a web
 * endpoint keyed by that package's id. onCreate reads the package, sets the toolbar title from it,
 * builds the views and starts the request. The callback parses the categories and binds them at
 * once or in onResume, then closes the progress dialog after a one-second delay. Tapping a
 * category's more control scrolls that category near the top of the list.
 */
package com.priviren.merotv.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.adapters.ChannelCategoryAdapter;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.ChannelCategory;
import com.priviren.merotv.models.Package;
import com.priviren.merotv.tasks.HttpGetTask;
import com.priviren.merotv.utility.AppController;
import com.priviren.merotv.utility.JsonParser;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class PackageDetailActivity extends AppCompatActivity
    implements ChannelCategoryAdapter.OnMoreClickListener {

  private static final String logTag = "PackageDetailActivity";
  /**
   * Read from the "PACKAGE_DTO" extra in onCreate. setupToolbar and fetchChannels both dereference
   * it, so the extra must be present.
   */
  private Package packageDto;


  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private ProgressDialog progressDialog;

  /**
   * Null until a reply with items is parsed. onResume treats null as nothing waiting to be bound.
   */
  private List<ChannelCategory> channels;

  private ResultListener channelCallback = new ResultListener() {
    @Override
    public void onResult(String result) {
      Log2.log(logTag, "GET CHANNEL RESPONSE: " + result);
      try {
        boolean hasData = JsonParser.hasItems(result);
        Log2.log(logTag, "Has Data? " + hasData);
        if (hasData) {
          Log2.log(logTag, "has data code block");
          JSONArray channelsArray = new JSONArray(result);
          channels = new ArrayList<>();
          for (int i = 0; i < channelsArray.length(); i++) {
            // Each element becomes one ChannelCategory in array order, so adapter positions match
            // list indexes.
            ChannelCategory channelCategory =
                JsonParser.parseChannelCategory(channelsArray.getJSONObject(i));
            channels.add(channelCategory);
          }
          Log2.log(logTag, "package list size in on finished: " + channels.size());
          // The adapter is bound only while in the foreground. A response received while paused is
          // shown in onResume.
          if (AppController.isForeground()) {
            setupAdapter();
          }
        }
      } catch (JSONException e) {
        // A malformed reply is only logged. The screen stays open with no list, and the dialog is
        // still closed below.
        e.printStackTrace();
      }
      // Reached on every path, including replies with no items and parse errors, so the dialog
      // closes in each case.
      dismissProgressDelayed();
    }

    @Override
    public void onStarted() {
      progressDialog.show();
    }
  };

  /**
   * Dismisses the dialog 1000 ms after the reply is handled. new Handler() binds to the looper of
   * the thread that calls this method, and the dismiss runs on that thread.
   */
  private void dismissProgressDelayed() {
    new Handler().postDelayed(new Runnable() {
      public void run() {
        progressDialog.dismiss();
      }
    }, 1000);
  }

  private void setupAdapter() {
    ChannelCategoryAdapter adapter =
        new ChannelCategoryAdapter(this, channels, this);
    recyclerView.setAdapter(adapter);
  }

  private void fetchChannels() {
    if (NetworkUtils.isOnline(this)) {
      // The package id fills the path segment, so an id of 12 gives .../getChannelsByPackage/12.
      new HttpGetTask(channelCallback).execute(
          String.format(Locale.getDefault(), "http://tvapi.example/apiV2/getChannelsByPackage/%s",
              packageDto.getId()));
    } else {
      new AlertDialog.Builder(this, R.style.ThemeDialog)
          .setMessage(getResources().getString(R.string.message_no_internet))
          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              finish();
            }
          })
          .create()
          .show();
    }
  }

  private void setupViews() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Fetching Channels...");
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);

    recyclerView = (RecyclerView) findViewById(R.id.rv_channel_list);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
  }

  /**
   * The title is upper-cased using the default locale, and packageDto must already be set.
   */
  private void setupToolbar() {
    ((TextView) findViewById(R.id.tv_toolbar_title)).setText(
        packageDto.getTitle().toUpperCase());

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
  }

  @Override
  public void onMoreClick(View view, int position) {
    Log2.log(logTag, "more button Clicked::position::" + position);
    // Places the category whose more control was tapped 50 pixels below the top edge of the list.
    layoutManager.scrollToPositionWithOffset(position,50);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_package_detail);
    // Must run before setupToolbar and fetchChannels, which both read packageDto.
    packageDto = getIntent().getParcelableExtra("PACKAGE_DTO");
    setupToolbar();
    setupViews();
    fetchChannels();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Closes the dialog if it is still showing when the screen is destroyed, for example when the
    // user leaves during the one-second delay.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Home finishes the screen, and control still falls through to the superclass call.
      case android.R.id.home:
        finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    AppController.clearForeground();
  }

  @Override protected void onResume() {
    super.onResume();
    AppController.setForeground();
    // A list that arrived while paused is bound now.
    if (channels != null && recyclerView.getAdapter() == null) {
      setupAdapter();
    }
  }
}
