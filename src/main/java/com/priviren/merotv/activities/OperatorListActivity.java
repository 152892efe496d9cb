/*
 * Shows a list of cable operators fetched from a web endpoint, lets the user dial an operator's
 * phone numbers, and opens a branch list for a tapped operator. onCreate builds the toolbar and
 * views and then starts the request. The callback parses the JSON reply into the operators list
 * and binds an adapter, or leaves binding to onResume when the screen is not in the foreground.
 * Call requests from the adapter go through onCall, which splits the number string and hands the
 * pieces to showDialer.
 */
package com.priviren.merotv.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.priviren.merotv.R;
import com.priviren.merotv.adapters.OperatorAdapter;
import com.priviren.merotv.adapters.OutletAdapter;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.Operator;
import com.priviren.merotv.tasks.HttpGetTask;
import com.priviren.merotv.utility.AppController;
import com.priviren.merotv.utility.JsonParser;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OperatorListActivity extends AppCompatActivity
    implements OutletAdapter.CallListener, OutletAdapter.ItemClickListener {

  private static final String logTag = "OperatorListActivity";

  private ProgressDialog progressDialog;

  private RecyclerView recyclerView;

  /**
   * Null until a reply with items has been parsed. setupAdapter and onItemClick read it, and
   * onResume treats null as nothing having arrived yet.
   */
  private List<Operator> operators;
  /**
   * onStarted shows the progress dialog and onResult dismisses it, so every response, parsable or
   * not, closes the dialog.
   */
  private ResultListener operatorCallback = new ResultListener() {

    @Override
    public void onResult(String result) {
      Log2.log(logTag, "GET OPERATOR RESPONSE: " + result);
      progressDialog.dismiss();
      try {
        if (JsonParser.hasItems(result)) {
          // A fresh list is built for each reply, so a later reply replaces the earlier list
          // rather than adding to it.
          operators = new ArrayList<>();
          JSONArray operatorsJsonArray = new JSONArray(result);
          for (int i = 0; i < operatorsJsonArray.length(); i++) {
            // Each array element becomes one Operator in array order, so adapter positions match
            // indexes in operators.
            Operator operator = JsonParser.parseBranch(operatorsJsonArray.getJSONObject(i));
            operators.add(operator);
          }
          // The adapter is attached only while this screen is in the foreground (the flag is set
          // in onResume and cleared in onPause). A response that arrives while paused is bound
          // in onResume.
          if (AppController.isForeground()) {
            setupAdapter();
          }
        }
      } catch (JSONException e) {
        // A malformed reply closes the screen rather than leaving it open and empty.
        finish();
        e.printStackTrace();
      }
    }

    @Override
    public void onStarted() {
      progressDialog.show();
    }
  };

  /**
   * A single number goes straight to a chooser over ACTION_DIAL, which fills in the dialer without
   * placing the call. Two or more numbers are first listed in a dialog, and the index of the
   * tapped row picks the number. For numbers 111 and 222, tapping the second row dials tel:222.
   */
  private void showDialer(final String[] numbers) {
    final Intent dialIntent = new Intent(Intent.ACTION_DIAL);
    if (numbers.length > 1) {
      new AlertDialog.Builder(this, R.style.ThemeDialog).setTitle("Call via...")
          .setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item, numbers),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // which is the index of the tapped row, and the check keeps it inside the array.
                  if (which < numbers.length) {
                    dialIntent.setData(Uri.parse("tel:" + numbers[which]));
                    startActivity(Intent.createChooser(dialIntent, "Call via.."));
                  }
                }
              })
          .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          })
          .create()
          .show();
    } else {
      dialIntent.setData(Uri.parse("tel:" + numbers[0]));
      startActivity(Intent.createChooser(dialIntent, "Call via.."));
    }
  }

  /**
   * Builds a new adapter over the current operators list on each call. The activity is passed as
   * the third constructor argument and is also registered for call events.
   */
  private void setupAdapter() {
    OperatorAdapter adapter = new OperatorAdapter(this, operators, this);
    adapter.setCallListener(this);
    recyclerView.setAdapter(adapter);
  }

  private void fetchOperators() {
    // When offline, no request is made and the alert's OK button closes the screen. Dismissing the
    // alert another way, such as with back, leaves the screen open with no list.
    if (NetworkUtils.isOnline(this)) {
      new HttpGetTask(operatorCallback).execute("http://tvapi.example/apiV2/getCableOperators");
    } else {
      new AlertDialog.Builder(this)
          .setMessage(getResources().getString(R.string.message_no_internet))
          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              finish();
            }
          })
          .create()
          .show();
    }
  }

  private void setupViews() {
    // progressDialog must exist before fetchOperators runs, because the request callback's
    // onStarted shows it.
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Fetching cable operators...");
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);

    recyclerView = (RecyclerView) findViewById(R.id.rv_operators);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    // Opens the branch screen only when the operator has at least one branch; otherwise a toast is
    // shown. The cast needs getBranches to return an ArrayList of Parcelable items at runtime, or
    // it throws ClassCastException.
    if (operators.get(position).getBranches().size() > 0) {
      Intent intent = new Intent(this, OperatorBranchListActivity.class);
      intent.putParcelableArrayListExtra("cable_operator_list",
          (ArrayList<? extends Parcelable>) operators.get(position).getBranches());
      startActivity(intent);
    } else {
      Toast.makeText(this, "No cable operators found", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onCall(String phoneNumbers) {
    // Numbers arrive as one comma-separated string. For example, "111 , 222" splits into "111 "
    // and " 222", which are trimmed to 111 and 222.
    String[] numbers = phoneNumbers.split(",");
    for (int i = 0; i < numbers.length; i++) {
      numbers[i] = numbers[i].trim();
    }
    showDialer(numbers);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_operator_list);
    // Order matters: setupViews must run before fetchOperators so the dialog and recycler view
    // exist when the callback uses them.
    setupToolbar();
    setupViews();
    fetchOperators();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Home finishes the screen. With no break or return here, control still falls through to the
      // superclass call.
      case android.R.id.home:
        finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    // Clearing the shared flag makes a reply that arrives while paused skip binding until
    // onResume.
    AppController.clearForeground();
  }

  @Override protected void onResume() {
    super.onResume();
    AppController.setForeground();
    // A list that arrived while paused is bound now.
    if (operators != null && recyclerView.getAdapter() == null) {
      setupAdapter();
    }
  }
}
