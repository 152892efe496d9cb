/*
 * Collects the CAS id and PIN, checks them locally, and posts them as a JSON body to the balance
 * endpoint through IonFetchTask, which reports start and result to a StatusListener. A
 * non-cancelable progress dialog covers the request. On a 200 reply the access token is stored in
 * AppPrefs and the balance and options are passed to BalanceEnquiryActivity, which shows
 * RequestBalanceFragment; any other outcome shows the server's message or a fallback in a dialog.
 */
package com.priviren.merotv.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.priviren.merotv.R;
import com.priviren.merotv.activities.BalanceEnquiryActivity;
import com.priviren.merotv.listeners.StatusListener;
import com.priviren.merotv.models.PackageInfo;
import com.priviren.merotv.tasks.IonFetchTask;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.NetworkUtils;
import com.priviren.merotv.utility.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of the balance enquiry: the subscriber's set-top box CAS id and its PIN are sent to
 * the server, which answers with an access token, the balance and the package options.
 */
public class RequestBoxPinFragment extends Fragment {

    private EditText casIdField;
    private EditText pinField;
    private ProgressDialog progressDialog;

    public static RequestBoxPinFragment newInstance() {
        return new RequestBoxPinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_box_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        casIdField = (EditText) view.findViewById(R.id.et_cas_id);
        pinField = (EditText) view.findViewById(R.id.et_pin);
        // Built once per view and reused for each request; not cancelable, so the user cannot
        // dismiss it while the request runs.
        progressDialog = new ProgressDialog(getActivity(), R.style.ThemeDialog);
        progressDialog.setMessage(getString(R.string.message_checking_balance));
        progressDialog.setCancelable(false);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String casId = casIdField.getText().toString().trim();
        String pin = pinField.getText().toString().trim();
        // Checks run in order and stop at the first problem: CAS id, then PIN, then network; only
        // the first empty field gets the error and the focus.
        if (TextUtils.isEmpty(casId)) {
            casIdField.setError(getString(R.string.error_required_field));
            casIdField.requestFocus();
        } else if (TextUtils.isEmpty(pin)) {
            pinField.setError(getString(R.string.error_required_field));
            pinField.requestFocus();
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.message_no_internet));
        } else {
            JsonObject body = new JsonObject();
            body.addProperty("cas_id", casId);
            body.addProperty("pin", pin);
            new IonFetchTask(getActivity(), balanceCallback, body).execute("https://api.tv-service.example/apiV2/getBalance");
        }
    }

    private final StatusListener balanceCallback = new StatusListener() {
        @Override
        public void onStart() {
            // Shown when the task starts and dismissed first thing in onResult, whatever the
            // outcome.
            progressDialog.show();
        }

        /**
         * A 200 reply carries the access token, the balance and the package options; any other
         * carries the server's message, and -1 a failure with no reply.
         */
        @Override
        public void onResult(String message, int cause) {
            progressDialog.dismiss();
            // A reply that arrives after the fragment was detached is dropped once the dialog is
            // closed.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject reply = new JSONObject(message);
                if (cause == 200) {
                    // The token is stored before the rest is parsed, so it stays stored even if a
                    // later key is missing and the catch below runs.
                    AppPrefs.setAccessToken(getActivity(), reply.getString("access_token"));
                    JSONArray packages = reply.getJSONArray("packages");
                    List<PackageInfo.PackageOption> options = new ArrayList<>();
                    for (int i = 0; i < packages.length(); i++) {
                        JSONObject option = packages.getJSONObject(i);
                        // Each option needs an integer id, a string title and a string amount; a
                        // missing key throws into the catch, and only an error is shown.
                        options.add(new PackageInfo.PackageOption(option.getInt("id"), option.getString("title"),
                                option.getString("amount")));
                    }
                    // The next line casts the host to BalanceEnquiryActivity, so under any other
                    // activity the cast fails into the catch below.
                    PackageInfo packageInfo = new PackageInfo(reply.getString("balance"), options);
                    ((BalanceEnquiryActivity) getActivity()).showFragment(RequestBalanceFragment.newInstance(packageInfo));
                } else {
                    // A non-200 reply must still be a JSON object with a message key; otherwise
                    // the catch shows a fallback.
                    showMessage(reply.getString("message"));
                }
            } catch (Exception e) {
                // Every parse failure, missing key or failed cast lands here: with cause -1 the
                // message text itself is shown, since it then describes the failure; any other
                // cause gets the generic message.
                showMessage(cause == -1 ? message : getString(R.string.message_something_went_wrong));
            }
        }
    };

    private void showMessage(String message) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }
}
