/*
 * A form for the serial numbers and CAS ids of a main set-top box and two more boxes, posted for
 * the applicant held by the hosting SubscriptionActivity. A submit click runs validateForm, and if
 * that passes, submitForm sends all six trimmed fields with the applicant id and the stored access
 * token. The JSON reply is shown in a dialog. On success the form is cleared and the returned
 * applicant id is stored in the activity; pressing OK then resets that id to 0 and navigates to
 * the subscribe screen. The views and the progress dialog are set up in onViewCreated, which must
 * run before any submit.
 */
package com.priviren.merotv.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.merotv.R;
import com.priviren.merotv.activities.SubscriptionActivity;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;

public class SetTopBoxDetailFragment extends Fragment implements View.OnClickListener{

    /**
     * Tag passed to the Log2 calls below.
     */
    private static final String TAG = "h";

    /**
     * Bound in onViewCreated and read only when the form is submitted or cleared.
     */
    private EditText mainSerialInput, stbSerial1Input, stbSerial2Input;
    private EditText mainCasInput, stbCas1Input, stbCas2Input;
    /**
     * Shown when a request is sent and dismissed in its callback.
     */
    private ProgressDialog progressDialog;


    /**
     * Attaches an empty arguments bundle; this fragment reads no arguments.
     */
    public static SetTopBoxDetailFragment newInstance() {
        Bundle args = new Bundle();
        SetTopBoxDetailFragment fragment = new SetTopBoxDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_set_top_box_detail,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainSerialInput = (EditText) view.findViewById(R.id.et_m_serial_no);
        stbSerial1Input = (EditText) view.findViewById(R.id.et_s1_serial_no);
        stbSerial2Input = (EditText) view.findViewById(R.id.et_s2_serial_no);
        mainCasInput = (EditText) view.findViewById(R.id.et_m_cas_id);
        stbCas1Input = (EditText) view.findViewById(R.id.et_s1_cas_id);
        stbCas2Input = (EditText) view.findViewById(R.id.et_s2_cas_id);
        // The fragment is the click handler, and onClick dispatches by view id.
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

        // Touches outside the dialog do not dismiss it while a request is pending.
        progressDialog = new ProgressDialog(getActivity(), R.style.ThemeDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.message_submitting_form));
    }


    @Override
    public void onClick(View v) {
        // Only the submit button is handled; other ids fall through to default and do nothing.
        switch (v.getId()){
            case R.id.btn_submit:
                // If validation fails, nothing is sent and the error stays on the field.
                if (validateForm()) {
                    submitForm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Input that is only whitespace counts as empty because of the trim. The other five fields are
     * optional and are sent as empty strings when blank.
     */
    private boolean validateForm(){
        // only the main CAS id is required
        if (TextUtils.isEmpty(mainCasInput.getText().toString().trim())) {
            mainCasInput.setError(getString(R.string.error_required_field));
            mainCasInput.requestFocus();
            return false;
        }
        return true;
    }

    private void submitForm(){
        // The host activity must be a SubscriptionActivity for this cast.
        long applicantId = ((SubscriptionActivity) getActivity()).getApplicantId();
        Log2.log(TAG,"applicant id::"+applicantId);
        // An applicant id of 0 means no applicant, so the method returns with nothing sent and no
        // dialog shown.
        if (getActivity() == null || applicantId == 0) {
            return;
        }

        // When offline, no request is made and only the no-internet dialog appears.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // internet connection available
            progressDialog.show();


            // Every field is posted as a form body parameter, trimmed, with blanks sent as empty
            // strings. The reply is parsed as a JSON object and handed to the callback below.
            Ion.with(getActivity())
                    .load("https://merotv.f1soft.com.np/apiV2/postApplicantSubscriptionForm")
                    .setBodyParameter("applicant_id", String.valueOf(applicantId))
                    .setBodyParameter("access_token", AppPrefs.getAccessToken(getActivity()))
                    .setBodyParameter("m_Serial_no", mainSerialInput.getText().toString().trim())
                    .setBodyParameter("s1_serial_no", stbSerial1Input.getText().toString().trim())
                    .setBodyParameter("s2_serial_no", stbSerial2Input.getText().toString().trim())
                    .setBodyParameter("m_cas_id", mainCasInput.getText().toString().trim())
                    .setBodyParameter("s1_cas_id", stbCas1Input.getText().toString().trim())
                    .setBodyParameter("s2_cas_id", stbCas2Input.getText().toString().trim())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        // Gets either a non-null exception for a failed call or unparseable reply,
                        // or a result object.
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // do stuff with the result or error
                            if (getActivity() == null) {
                                // activity is destroyed
                                return;
                            }
                            // The progress dialog is dismissed before any result or error dialog
                            // appears, on every path past the getActivity() check.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // On failure the exception message is shown and the method returns,
                            // leaving the form and the applicant id unchanged.
                            if (e != null) {
                                Log2.log(TAG,"exception::"+e.getMessage());
                                e.printStackTrace();
                                // api call failure
                                new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                        .setMessage(e.getMessage())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                                return;
                            }
                            // A null result with no exception falls to the generic "something went
                            // wrong" dialog below.
                            if (result != null) {
                                Log2.log(TAG,"response::"+ result.toString());
                                try {
                                    AlertDialog dialog;
                                    // The reply needs a boolean "error" field. If it is missing or
                                    // not a boolean, the call throws, and the catch below shows
                                    // that exception's message.
                                    if (!result.get("error").getAsBoolean()) {
                                        // no error found
                                        clearForm();
                                        // The id from the server replaces the one held by the
                                        // activity.
                                        long applicantId = result.get("applicant_id").getAsLong();

                                        // keep track of applicant id
                                        ((SubscriptionActivity) getActivity()).setApplicantId(applicantId);
                                        Log2.log(TAG, "applicant_id:: " + applicantId);

                                        // This dialog cannot be cancelled, so the only way out is
                                        // OK, which runs the reset and navigation below.
                                        dialog = new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                                .setMessage(result.get("message").getAsString())
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The activity may be gone by the time OK is
                                                        // pressed.
                                                        if (getActivity() == null) {
                                                            // activity is destroyed
                                                            return;
                                                        }
                                                        //reset applicant id
                                                        ((SubscriptionActivity) getActivity()).setApplicantId(0);

                                                        ((SubscriptionActivity) getActivity()).navigateToSubscribe();
                                                        // The dialog is dismissed after the navigation has
                                                        // been started.
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setCancelable(false)
                                                .create();

                                    } else {
                                        // some error occured
                                        dialog = new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                                .setMessage(result.get("message").getAsString())
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();
                                    }
                                    // Shows whichever dialog the branch above built.
                                    dialog.show();
                                } catch (Exception ex) {
                                    // exception occurred while parsing json
                                    ex.printStackTrace();
                                    // Checked again before building the dialog.
                                    if (getActivity() == null) {
                                        // activity has been destroyed
                                        return;
                                    }
                                    new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                            .setMessage(ex.getMessage())
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                }

                            } else {
                                // Covers the case where neither an exception nor a result arrived.
                                new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
        } else {
            //internet connection unavailable
            new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Empties all six fields, which is done only after a reply that reports no error.
     */
    private void clearForm(){
        mainCasInput.setText("");
        mainSerialInput.setText("");
        stbCas1Input.setText("");
        stbSerial2Input.setText("");
        stbCas2Input.setText("");
        stbSerial1Input.setText("");
    }




}
