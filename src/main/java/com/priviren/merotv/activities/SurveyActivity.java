/*
 * Presents a thirteen-question survey form, together with name, email, contact and age fields,
 * checks the answers and posts them to a server with Ion. onCreate inflates the layout, and
 * bindViews looks up every input, prefills the email from AppPrefs and wires up the submit button
 * and the "others" toggles. A submit click passes a network check, then validateInputs, then
 * submitSurvey, which reads radio selections directly and joins checkbox selections through the
 * getQuestionNAnswers helpers. The server's JSON reply picks between a dialog that finishes the
 * activity with RESULT_OK and one that leaves the form open for another try, while the back key
 * only shows a notice.
 */
package com.priviren.merotv.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.merotv.R;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;
import com.priviren.merotv.utility.ToastUtils;

import java.util.regex.Pattern;

public class SurveyActivity extends AppCompatActivity implements View.OnClickListener {

    public static String extraEmailAddressKey = "EXTRA_EMAIL_ADDRESS";
    /**
     * Tag passed to Log2 when the survey request ends with an exception.
     */
    private static String TAG = "SurveyActivity";
    /**
     * Spinner shown from just before the request is queued until its callback runs; it is built
     * once in bindViews and reused on every submit.
     */
    private ProgressDialog progressDialog;

    private EditText fullNameField;
    private EditText emailField;
    private EditText contactField;
    private EditText ageField;
    private EditText question1Field;
    private RadioGroup q2Group;
    private RadioGroup q3Group;
    /**
     * First answer of question 3; while it is checked, validateInputs requires at least one
     * question 4 box.
     */
    private RadioButton q3Option1;

    /**
     * Options of question 4, which is required only when q3Option1 is chosen; q4Option6 is the
     * "others" choice, and the typed text replaces its label in the submitted answer.
     */
    private AppCompatCheckBox q4Option1;
    private AppCompatCheckBox q4Option2;
    private AppCompatCheckBox q4Option3;
    private AppCompatCheckBox q4Option4;
    private AppCompatCheckBox q4Option5;
    private AppCompatCheckBox q4Option6;

    private RadioGroup q5Group;

    /**
     * Options of question 6, which always needs at least one box checked and has no "others"
     * choice.
     */
    private AppCompatCheckBox q6Option1;
    private AppCompatCheckBox q6Option2;
    private AppCompatCheckBox q6Option3;

    /**
     * Options of question 7, which always needs at least one box checked; q7Option5 is the
     * "others" choice backed by question7OthersField.
     */
    private AppCompatCheckBox q7Option1;
    private AppCompatCheckBox q7Option2;
    private AppCompatCheckBox q7Option3;
    private AppCompatCheckBox q7Option4;
    private AppCompatCheckBox q7Option5;

    private RadioGroup q8Group;
    /**
     * First answer of question 8; while it is checked, validateInputs requires at least one
     * question 9 box.
     */
    private RadioButton q8Option1;

    /**
     * Options of question 9, which is required only when q8Option1 is chosen; q9Option4 is the
     * "others" choice.
     */
    private AppCompatCheckBox q9Option1;
    private AppCompatCheckBox q9Option2;
    private AppCompatCheckBox q9Option3;
    private AppCompatCheckBox q9Option4;

    private RadioGroup q10Group;
    /**
     * First answer of question 10; while it is checked, validateInputs requires at least one
     * question 11 box.
     */
    private RadioButton q10Option1;

    /**
     * Options of question 11, which is required only when q10Option1 is chosen; q11Option8 is the
     * "others" choice.
     */
    private AppCompatCheckBox q11Option1;
    private AppCompatCheckBox q11Option2;
    private AppCompatCheckBox q11Option3;
    private AppCompatCheckBox q11Option4;
    private AppCompatCheckBox q11Option5;
    private AppCompatCheckBox q11Option6;
    private AppCompatCheckBox q11Option7;
    private AppCompatCheckBox q11Option8;

    /**
     * Options of question 12, which always needs at least one box checked; q12Option7 is the
     * "others" choice.
     */
    private AppCompatCheckBox q12Option1;
    private AppCompatCheckBox q12Option2;
    private AppCompatCheckBox q12Option3;
    private AppCompatCheckBox q12Option4;
    private AppCompatCheckBox q12Option5;
    private AppCompatCheckBox q12Option6;
    private AppCompatCheckBox q12Option7;

    /**
     * Free-text answer to question 13, always required and sent as typed.
     */
    private EditText question13Field;

    /**
     * Free-text fields for the "others" choice of questions 4, 7, 9, 11 and 12.
     * setupOthersListeners shows each one, and validateInputs and the answer helpers read it only
     * while its choice is checked.
     */
    private EditText question4OthersField;
    private EditText question7OthersField;
    private EditText question9OthersField;
    private EditText question11OthersField;
    private EditText question12OthersField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so the menu inflated in onCreateOptionsMenu, with its
        // close item, appears in it.
        setSupportActionBar(toolbar);
        // Must run after setContentView, because every findViewById in bindViews searches the
        // inflated layout.
        bindViews();
    }

    private void bindViews() {
        progressDialog = new ProgressDialog(this, R.style.ThemeDialog);
        progressDialog.setMessage(getString(R.string.message_submit_survey));
        // With cancel turned off, back or an outside touch cannot dismiss the spinner; only the
        // request callback in submitSurvey dismisses it.
        progressDialog.setCancelable(false);

        String emailAddress = AppPrefs.getEmailAddress(this);

        fullNameField = (EditText) findViewById(R.id.et_full_name);
        emailField = (EditText) findViewById(R.id.et_email_address);
        contactField = (EditText) findViewById(R.id.et_contact);
        ageField = (EditText) findViewById(R.id.et_age);

        // The stored address is just a starting value: the user may edit it, and the edited text
        // is what gets validated and sent.
        emailField.setText(emailAddress);

        question1Field = (EditText) findViewById(R.id.et_question_1);

        question13Field = (EditText) findViewById(R.id.et_question_13);

        question4OthersField = (EditText) findViewById(R.id.et_question4_others);
        question7OthersField = (EditText) findViewById(R.id.et_question7_others);
        question9OthersField = (EditText) findViewById(R.id.et_question9_others);
        question11OthersField = (EditText) findViewById(R.id.et_question11_others);
        question12OthersField = (EditText) findViewById(R.id.et_question12_others);

        q2Group = (RadioGroup) findViewById(R.id.rg_q2);
        q3Group = (RadioGroup) findViewById(R.id.rg_q3);
        q3Option1 = (RadioButton) findViewById(R.id.rb_q3_a1);
        q4Option1 = (AppCompatCheckBox) findViewById(R.id.cb_q4_a1);
        q4Option2 = (AppCompatCheckBox) findViewById(R.id.cb_q4_a2);
        q4Option3 = (AppCompatCheckBox) findViewById(R.id.cb_q4_a3);
        q4Option4 = (AppCompatCheckBox) findViewById(R.id.cb_q4_a4);
        q4Option5 = (AppCompatCheckBox) findViewById(R.id.cb_q4_a5);
        q4Option6 = (AppCompatCheckBox) findViewById(R.id.cb_q4_a6);

        q5Group = (RadioGroup) findViewById(R.id.rg_q5);

        q6Option1 = (AppCompatCheckBox) findViewById(R.id.cb_q6_a1);
        q6Option2 = (AppCompatCheckBox) findViewById(R.id.cb_q6_a2);
        q6Option3 = (AppCompatCheckBox) findViewById(R.id.cb_q6_a3);

        q7Option1 = (AppCompatCheckBox) findViewById(R.id.cb_q7_a1);
        q7Option2 = (AppCompatCheckBox) findViewById(R.id.cb_q7_a2);
        q7Option3 = (AppCompatCheckBox) findViewById(R.id.cb_q7_a3);
        q7Option4 = (AppCompatCheckBox) findViewById(R.id.cb_q7_a4);
        q7Option5 = (AppCompatCheckBox) findViewById(R.id.cb_q7_a5);

        q8Group = (RadioGroup) findViewById(R.id.rg_q8);
        q8Option1 = (RadioButton) findViewById(R.id.rb_q8_a1);

        q9Option1 = (AppCompatCheckBox) findViewById(R.id.cb_q9_a1);
        q9Option2 = (AppCompatCheckBox) findViewById(R.id.cb_q9_a2);
        q9Option3 = (AppCompatCheckBox) findViewById(R.id.cb_q9_a3);
        q9Option4 = (AppCompatCheckBox) findViewById(R.id.cb_q9_a4);

        q10Group = (RadioGroup) findViewById(R.id.rg_q10);
        q10Option1 = (RadioButton) findViewById(R.id.rb_q10_a1);

        q11Option1 = (AppCompatCheckBox) findViewById(R.id.cb_q11_a1);
        q11Option2 = (AppCompatCheckBox) findViewById(R.id.cb_q11_a2);
        q11Option3 = (AppCompatCheckBox) findViewById(R.id.cb_q11_a3);
        q11Option4 = (AppCompatCheckBox) findViewById(R.id.cb_q11_a4);
        q11Option5 = (AppCompatCheckBox) findViewById(R.id.cb_q11_a5);
        q11Option6 = (AppCompatCheckBox) findViewById(R.id.cb_q11_a6);
        q11Option7 = (AppCompatCheckBox) findViewById(R.id.cb_q11_a7);
        q11Option8 = (AppCompatCheckBox) findViewById(R.id.cb_q11_a8);

        q12Option1 = (AppCompatCheckBox) findViewById(R.id.cb_q12_a1);
        q12Option2 = (AppCompatCheckBox) findViewById(R.id.cb_q12_a2);
        q12Option3 = (AppCompatCheckBox) findViewById(R.id.cb_q12_a3);
        q12Option4 = (AppCompatCheckBox) findViewById(R.id.cb_q12_a4);
        q12Option5 = (AppCompatCheckBox) findViewById(R.id.cb_q12_a5);
        q12Option6 = (AppCompatCheckBox) findViewById(R.id.cb_q12_a6);
        q12Option7 = (AppCompatCheckBox) findViewById(R.id.cb_q12_a7);

        // Only the submit button goes through onClick; the "others" checkboxes get their own
        // listeners next.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        setupOthersListeners();
    }

    // Each "others" text field is shown only while its option is checked.
    private void setupOthersListeners() {
        // Visibility before the first toggle comes from the layout. These listeners react only to
        // later changes, and hiding a field keeps its text, which nothing reads while the matching
        // box is unchecked.
        q4Option6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                question4OthersField.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        });

        q7Option5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                question7OthersField.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        });

        q9Option4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                question9OthersField.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        });

        q11Option8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                question11OthersField.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        });

        q12Option7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                question12OthersField.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Sends nothing unless validateInputs passes; on failure the offending field already shows its
     * error or a toast.
     */
    private void submitSurvey() {
        if (validateInputs()) {
            // The non-cancelable spinner covers the form while the request is in flight.
            progressDialog.show();
            // Each value goes as a form body parameter named after its question. A radio answer is
            // the label of the checked button, which depends on validateInputs having confirmed
            // that the group has a selection. Checkbox answers come from the helpers below as
            // comma-terminated lists. question_4, _9 and _11 may be empty strings when their
            // gating answer was not chosen. asJsonObject parses the reply, and the callback
            // receives either the parsed object or an exception.
            Ion.with(this)
                    .load("https://api.example/apiV2/postSurveyInfo")
                    .setBodyParameter("name", fullNameField.getText().toString())
                    .setBodyParameter("email", emailField.getText().toString())
                    .setBodyParameter("contact", contactField.getText().toString())
                    .setBodyParameter("age", ageField.getText().toString())
                    .setBodyParameter("question_1", question1Field.getText().toString())
                    .setBodyParameter("question_2", ((RadioButton) findViewById(q2Group.getCheckedRadioButtonId())).getText().toString())
                    .setBodyParameter("question_3", ((RadioButton) findViewById(q3Group.getCheckedRadioButtonId())).getText().toString())
                    .setBodyParameter("question_4", getQuestion4Answers())
                    .setBodyParameter("question_5", ((RadioButton) findViewById(q5Group.getCheckedRadioButtonId())).getText().toString())
                    .setBodyParameter("question_6", getQuestion6Answers())
                    .setBodyParameter("question_7", getQuestion7Answers())
                    .setBodyParameter("question_8", ((RadioButton) findViewById(q8Group.getCheckedRadioButtonId())).getText().toString())
                    .setBodyParameter("question_9", getQuestion9Answers())
                    .setBodyParameter("question_10", ((RadioButton) findViewById(q10Group.getCheckedRadioButtonId())).getText().toString())
                    .setBodyParameter("question_11", getQuestion11Answers())
                    .setBodyParameter("question_12", getQuestion12Answers())
                    .setBodyParameter("question_13", question13Field.getText().toString())
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // Dismissed first, on every outcome, so the user is never left behind the
                    // spinner.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (e == null && result != null) {
                        try {
                            // getAsString accepts a JSON boolean or a string, so true, "true" and
                            // "TRUE" all count as success, and any other value counts as failure.
                            // If "success" or "message" is absent, get returns null and the
                            // resulting exception lands in the catch below.
                            boolean status = result.get("success").getAsString()
                                    .equalsIgnoreCase("true");

                            String alertMessage = result.get("message").getAsString();

                            // The server's own message is shown whether or not the submit
                            // succeeded.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SurveyActivity.this)
                                    .setMessage(alertMessage);

                            if (status) {
                                // On success the dialog cannot be cancelled, so OK is the only way
                                // out; it returns RESULT_OK to the caller and closes the survey.
                                builder.setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            } else {
                                // On a rejected submit OK just closes the dialog, and the form
                                // stays filled so it can be corrected and sent again.
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                            }

                            builder.create().show();
                        } catch (Exception ex) {
                            // Reached when the reply lacks a key or holds a value that getAsString
                            // cannot read; a generic error dialog replaces the server message.
                            ex.printStackTrace();
                            AlertDialog alertDialog = new AlertDialog.Builder(SurveyActivity.this)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            alertDialog.show();
                        }
                    } else {
                        // Reached on a request or parse failure or a null result; only a real
                        // exception gets logged.
                        if (e != null)
                            Log2.log(TAG, "exception::" + e.getMessage());
                        AlertDialog alertDialog = new AlertDialog.Builder(SurveyActivity.this)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        alertDialog.show();
                    }
                }
            });

        }
    }

    /**
     * Checks the fields from top to bottom and stops at the first problem. It marks that problem
     * with setError or a toast and moves focus there, so each tap on submit reports one issue.
     * Returns true only when every check passes.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(fullNameField.getText().toString().trim())) {
            fullNameField.setError(getString(R.string.error_required_field));
            fullNameField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            emailField.setError(getString(R.string.error_required_field));
            emailField.requestFocus();
            return false;
        } else if (!Pattern.matches("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$", emailField.getText().toString())) {
            emailField.setError("Email is invalid");
            emailField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(contactField.getText().toString().trim())) {
            contactField.setError( getString(R.string.error_required_field));
            contactField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(ageField.getText().toString().trim())) {
            ageField.setError(getString(R.string.error_required_field));
            ageField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(question1Field.getText().toString().trim())) {
            question1Field.setError( getString(R.string.error_required_field));
            question1Field.requestFocus();
            return false;
        } else if (q2Group.getCheckedRadioButtonId() <= 0) {
            q2Group.requestFocus();
            ToastUtils.showToast(this, "Select one option in question no. 2.");
            return false;
        } else if (q3Group.getCheckedRadioButtonId() <= 0) {
            q3Group.requestFocus();
            ToastUtils.showToast(this, "Select one option in question no. 3.");
            return false;
        } else if (q3Option1.isChecked()
                && !q4Option1.isChecked()
                && !q4Option2.isChecked()
                && !q4Option3.isChecked()
                && !q4Option4.isChecked()
                && !q4Option5.isChecked()
                && !q4Option6.isChecked()) {
            // Reached only when q3Option1 is chosen and no question 4 box is ticked; any other
            // answer to question 3 leaves question 4 optional.
            ToastUtils.showToast(this, "Select at least one option in question no. 4.");
            q4Option1.requestFocus();
            return false;
        } else if (q4Option6.isChecked()
                && TextUtils.isEmpty(question4OthersField.getText().toString().trim())) {
            // The "others" text is required whenever q4Option6 is ticked, whatever the answer to
            // question 3.
            question4OthersField.setError(getString(R.string.error_required_field));
            question4OthersField.requestFocus();
            return false;
        } else if (q5Group.getCheckedRadioButtonId() <= 0) {
            q5Group.requestFocus();
            ToastUtils.showToast(this, "Select one option in question no. 5.");
            return false;
        } else if (!q6Option1.isChecked()
                && !q6Option2.isChecked()
                && !q6Option3.isChecked()) {
            // Question 6 has no gating answer, so at least one box is always required.
            ToastUtils.showToast(this, "Select at least one option in question no.6.");
            q6Option1.requestFocus();
            return false;
        } else if (!q7Option1.isChecked()
                && !q7Option2.isChecked()
                && !q7Option3.isChecked()
                && !q7Option4.isChecked()
                && !q7Option5.isChecked()) {
            ToastUtils.showToast(this, "Select at least one option in question no. 7.");
            q7Option1.requestFocus();
            return false;
        } else if (q7Option5.isChecked()
                && TextUtils.isEmpty(question7OthersField.getText().toString().trim())) {
            // The question 7 "others" text is required only while q7Option5 is ticked.
            question7OthersField.setError(getString(R.string.error_required_field));
            question7OthersField.requestFocus();
            return false;
        } else if (q8Group.getCheckedRadioButtonId() <= 0) {
            q8Group.requestFocus();
            ToastUtils.showToast(this, "Select one option in question no. 8.");
            return false;
        } else if (q8Option1.isChecked()
                && !q9Option1.isChecked()
                && !q9Option2.isChecked()
                && !q9Option3.isChecked()
                && !q9Option4.isChecked()) {
            // Reached only when q8Option1 is chosen and no question 9 box is ticked.
            ToastUtils.showToast(this, "Select at least one option in question no. 9.");
            q9Option1.requestFocus();
            return false;
        } else if (q9Option4.isChecked()
                && TextUtils.isEmpty(question9OthersField.getText().toString().trim())) {
            question9OthersField.setError(getString(R.string.error_required_field));
            question9OthersField.requestFocus();
            return false;
        } else if (q10Group.getCheckedRadioButtonId() <= 0) {
            q10Group.requestFocus();
            ToastUtils.showToast(this, "Select one option in question no. 10.");
            return false;
        } else if (q10Option1.isChecked()
                && !q11Option1.isChecked()
                && !q11Option2.isChecked()
                && !q11Option3.isChecked()
                && !q11Option4.isChecked()
                && !q11Option5.isChecked()
                && !q11Option6.isChecked()
                && !q11Option7.isChecked()
                && !q11Option8.isChecked()) {
            // Reached only when q10Option1 is chosen and none of the eight question 11 boxes is
            // ticked.
            ToastUtils.showToast(this, "Select at least one option in question no. 11.");
            q11Option1.requestFocus();
            return false;
        } else if (q11Option8.isChecked()
                && TextUtils.isEmpty(question11OthersField.getText().toString().trim())) {
            question11OthersField.setError(getString(R.string.error_required_field));
            question11OthersField.requestFocus();
            return false;
        } else if (!q12Option1.isChecked()
                && !q12Option2.isChecked()
                && !q12Option3.isChecked()
                && !q12Option4.isChecked()
                && !q12Option5.isChecked()
                && !q12Option6.isChecked()
                && !q12Option7.isChecked()) {
            // Question 12 always needs at least one of its seven boxes ticked.
            ToastUtils.showToast(this, "Select at least one option in question no. 12.");
            q12Option1.requestFocus();
            return false;
        } else if (q12Option7.isChecked()
                && TextUtils.isEmpty(question12OthersField.getText().toString().trim())) {
            question12OthersField.setError(getString(R.string.error_required_field));
            question12OthersField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(question13Field.getText().toString().trim())) {
            question13Field.setError(getString(R.string.error_required_field));
            question13Field.requestFocus();
            return false;
        }

        // Every check above passed, so submitSurvey can read each radio group's selection.
        return true;
    }

    /**
     * Joins the labels of the checked question 4 boxes in option order, each followed by a comma,
     * with the trailing comma kept. With boxes 1 and 3 checked and labelled A and C, the result is
     * "A,C,"; with none checked, it is an empty string.
     */
    private String getQuestion4Answers() {
        StringBuilder stringBuilder = new StringBuilder();

        if (q4Option1.isChecked()) {
            stringBuilder.append(String.format("%s,", q4Option1.getText().toString()));
        }

        if (q4Option2.isChecked()) {
            stringBuilder.append(String.format("%s,", q4Option2.getText().toString()));
        }

        if (q4Option3.isChecked()) {
            stringBuilder.append(String.format("%s,", q4Option3.getText().toString()));
        }

        if (q4Option4.isChecked()) {
            stringBuilder.append(String.format("%s,", q4Option4.getText().toString()));
        }

        if (q4Option5.isChecked()) {
            stringBuilder.append(String.format("%s,", q4Option5.getText().toString()));
        }

        // The "others" box contributes the typed text, not its own label, so ticking box 2
        // labelled B and "others" with text xyz gives "B,xyz,".
        if (q4Option6.isChecked()) {
            stringBuilder.append(String.format("%s,", question4OthersField.getText().toString()));
        }

        return stringBuilder.toString();
    }

    /**
     * Same comma-terminated joining for question 6; it has no "others" box, so only labels are
     * sent.
     */
    private String getQuestion6Answers() {
        StringBuilder stringBuilder = new StringBuilder();

        if (q6Option1.isChecked()) {
            stringBuilder.append(String.format("%s,", q6Option1.getText().toString()));
        }

        if (q6Option2.isChecked()) {
            stringBuilder.append(String.format("%s,", q6Option2.getText().toString()));
        }

        if (q6Option3.isChecked()) {
            stringBuilder.append(String.format("%s,", q6Option3.getText().toString()));
        }

        return stringBuilder.toString();
    }

    /**
     * Same joining for question 7, where q7Option5 contributes question7OthersField's text instead
     * of its label.
     */
    private String getQuestion7Answers() {
        StringBuilder stringBuilder = new StringBuilder();

        if (q7Option1.isChecked()) {
            stringBuilder.append(String.format("%s,", q7Option1.getText().toString()));
        }

        if (q7Option2.isChecked()) {
            stringBuilder.append(String.format("%s,", q7Option2.getText().toString()));
        }

        if (q7Option3.isChecked()) {
            stringBuilder.append(String.format("%s,", q7Option3.getText().toString()));
        }

        if (q7Option4.isChecked()) {
            stringBuilder.append(String.format("%s,", q7Option4.getText().toString()));
        }

        // The text was checked as non-empty by validateInputs while this box is ticked.
        if (q7Option5.isChecked()) {
            stringBuilder.append(String.format("%s,", question7OthersField.getText().toString()));
        }
        return stringBuilder.toString();
    }

    /**
     * Same joining for question 9, with q9Option4 sending question9OthersField's text.
     */
    private String getQuestion9Answers() {
        StringBuilder stringBuilder = new StringBuilder();

        if (q9Option1.isChecked()) {
            stringBuilder.append(String.format("%s,", q9Option1.getText().toString()));
        }

        if (q9Option2.isChecked()) {
            stringBuilder.append(String.format("%s,", q9Option2.getText().toString()));
        }

        if (q9Option3.isChecked()) {
            stringBuilder.append(String.format("%s,", q9Option3.getText().toString()));
        }

        if (q9Option4.isChecked()) {
            stringBuilder.append(String.format("%s,", question9OthersField.getText().toString()));
        }

        return stringBuilder.toString();
    }

    /**
     * Same joining for question 11; with all eight boxes ticked, the result is seven labels
     * followed by the "others" text, with eight commas in total.
     */
    private String getQuestion11Answers() {
        StringBuilder stringBuilder = new StringBuilder();

        if (q11Option1.isChecked()) {
            stringBuilder.append(String.format("%s,", q11Option1.getText().toString()));
        }

        if (q11Option2.isChecked()) {
            stringBuilder.append(String.format("%s,", q11Option2.getText().toString()));
        }

        if (q11Option3.isChecked()) {
            stringBuilder.append(String.format("%s,", q11Option3.getText().toString()));
        }

        if (q11Option4.isChecked()) {
            stringBuilder.append(String.format("%s,", q11Option4.getText().toString()));
        }

        if (q11Option5.isChecked()) {
            stringBuilder.append(String.format("%s,", q11Option5.getText().toString()));
        }

        if (q11Option6.isChecked()) {
            stringBuilder.append(String.format("%s,", q11Option6.getText().toString()));
        }

        if (q11Option7.isChecked()) {
            stringBuilder.append(String.format("%s,", q11Option7.getText().toString()));
        }

        if (q11Option8.isChecked()) {
            stringBuilder.append(String.format("%s,", question11OthersField.getText().toString()));
        }

        return stringBuilder.toString();
    }

    /**
     * Same joining for question 12, with q12Option7 sending question12OthersField's text.
     */
    private String getQuestion12Answers() {
        StringBuilder stringBuilder = new StringBuilder();

        if (q12Option1.isChecked()) {
            stringBuilder.append(String.format("%s,", q12Option1.getText().toString()));
        }

        if (q12Option2.isChecked()) {
            stringBuilder.append(String.format("%s,", q12Option2.getText().toString()));
        }

        if (q12Option3.isChecked()) {
            stringBuilder.append(String.format("%s,", q12Option3.getText().toString()));
        }

        if (q12Option4.isChecked()) {
            stringBuilder.append(String.format("%s,", q12Option4.getText().toString()));
        }

        if (q12Option5.isChecked()) {
            stringBuilder.append(String.format("%s,", q12Option5.getText().toString()));
        }

        if (q12Option6.isChecked()) {
            stringBuilder.append(String.format("%s,", q12Option6.getText().toString()));
        }

        if (q12Option7.isChecked()) {
            stringBuilder.append(String.format("%s,", question12OthersField.getText().toString()));
        }

        return stringBuilder.toString();
    }

    /**
     * Does not call super, so the back key never closes the survey and only shows the notice. The
     * close menu item and the OK after a successful submit are the paths that finish the activity.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this, R.style.ThemeDialog)
                .setMessage(getString(R.string.message_mandatory_survey))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu, including the close item, visible.
        getMenuInflater().inflate(R.menu.menu_survey, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Closing here sets no result, so the caller gets the default RESULT_CANCELED.
        if (id == R.id.action_close) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Connectivity is checked first, so an offline tap shows a toast instead of
                // running validation and sending the request.
                if (NetworkUtils.isNetworkAvailable(this))
                    submitSurvey();
                else
                    ToastUtils.showToast(this, getString(R.string.message_no_internet));
                break;
        }
    }

}
