/*
 * Runs a contest entry screen. It shows the offer's title and image from the launching intent and
 * asks the user to log in with Facebook. It then waits for a page like and a link share, requests
 * a lucky code from the server, and hands a confirmed e-mail address back to the caller as the
 * activity result. All login and share results arrive through one CallbackManager that
 * onActivityResult feeds, so initLoginCallback must run in onCreate before the share button
 * registers on it. The profile from the Graph request fills userInfo, the share callback sets
 * hasShared, and the typed address lands in email; later steps read these to decide between
 * returning at once and first asking for an e-mail.
 */
package com.priviren.merotv.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priviren.merotv.R;
import com.priviren.merotv.models.UserInfo;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.ImageUtil;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;
import com.priviren.merotv.utility.ToastUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashOfferActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag used by both Log2 and the platform Log calls in this class.
     */
    static final String TAG = SplashOfferActivity.class.getSimpleName();
    /**
     * Created in initLoginCallback and shared by the login callback and the share button callback.
     * onActivityResult dereferences it, so it must exist before any activity result can arrive.
     */
    private CallbackManager callbackManager;
    /**
     * Looked up in onCreate. It is shown while the e-mail and lucky-code requests are running and
     * hidden again as soon as their callbacks start.
     */
    private ProgressBar progressBar;
    /**
     * Stays null until the Graph "me" request completes. requestLuckyCode reads it to choose
     * between returning the known e-mail and opening the entry dialog.
     */
    private UserInfo userInfo;
    /**
     * Kept so postEmail can dismiss the entry dialog before it shows its own result dialog. It is
     * null until showEmailEntryDialog has run.
     */
    private Dialog emailDialog;
    /**
     * Read from the "id" intent extra. It is recorded through AppPrefs.setLuckyDrawRegistered once
     * the server accepts the lucky-code request.
     */
    private String contestId;
    /**
     * Starts false and becomes true only in the share callback's onSuccess. The like result and a
     * cancelled share both read it to decide whether the lucky code may be requested.
     */
    private boolean hasShared = false;
    /**
     * Login control. In every branch that toggles visibility, exactly one of this and
     * likeShareLayout is visible.
     */
    LinearLayout loginLayout;
    /**
     * Holds the like and share controls, which are shown only while an access token exists.
     */
    LinearLayout likeShareLayout;
    /**
     * Last address that passed validation in the entry dialog. The RETRY buttons in postEmail
     * resend this field.
     */
    private String email;

    /**
     * Fetches the account's e-mail with an asynchronous Graph "me" request, then combines it with
     * the profile's names into userInfo. The method returns before userInfo is set, so callers
     * cannot rely on it right away.
     */
    private void requestEmail(final Profile profile, AccessToken accessToken) {
        // A one-slot array lets the anonymous callback assign the value, since a captured local
        // must be effectively final.
        final String[] email = new String[1];
        // The callback runs later, when the response arrives, not inside this method.
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log2.log(TAG, "object response after graph request: " + object.toString());
                try {
                    Log2.log(TAG, "object has email? " + object.has("email"));
                    // An account that returns no "email" field gets an empty string, which
                    // requestLuckyCode later treats as "ask the user".
                    if (object.has("email")) {
                        email[0] = object.getString("email");
                    } else {
                        email[0] = "";
                    }
                } catch (JSONException e) {
                    // A parse failure falls back to the empty string as well, so userInfo is still
                    // built.
                    email[0] = "";
                }
                // Names come from the Profile object, not from the Graph response. Only the e-mail
                // comes from the request.
                userInfo = new UserInfo(profile.getFirstName(), profile.getMiddleName(), profile.getLastName(), email[0]);
                // Registration is sent only while the stored flag is false. registerUser sets the
                // flag on success, so later logins skip this call.
                if (!AppPrefs.isFcmTokenSentToServer(SplashOfferActivity.this))
                    registerUser();
            }
        });
        Bundle parameters = new Bundle();
        // Only the email field is requested, which keeps the response to the id and email.
        parameters.putString("fields", "email");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * Posts the typed address together with the Facebook user id. On acceptance it stores the
     * address and finishes with RESULT_OK, carrying the address in the result intent.
     */
    private void postEmail(final String emailAddress) {
        // The entry dialog is closed before any outcome dialog appears, so the two are never shown
        // together.
        if (emailDialog != null) emailDialog.dismiss();
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            Ion.with(this)
                    .load("https://tvapp.example/apiV2/postEmail")
                    .setBodyParameter("email_id", emailAddress)
                    .setBodyParameter("facebook_id", AccessToken.getCurrentAccessToken().getUserId())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Hidden before any branch, so every outcome, success or failure, ends
                            // the loading state.
                            if (progressBar != null) progressBar.setVisibility(View.GONE);
                            if (e == null && result != null) {
                                try {
                                    // Both "error" and "message" must be present. A missing key
                                    // throws inside the try and leads to the RETRY/CLOSE dialog
                                    // below.
                                    boolean error = result.get("error").getAsBoolean();
                                    String message = result.get("message").getAsString();
                                    Log2.log(TAG, "error:" + error);
                                    Log2.log(TAG, "message:" + message);
                                    if (!error) {
                                        // The address is saved before the confirmation dialog, so
                                        // it persists even if the activity is destroyed while the
                                        // dialog is showing.
                                        AppPrefs.setEmailAddress(SplashOfferActivity.this, emailAddress);
                                        new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                                .setCancelable(false)
                                                .setMessage(message)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        Intent intent = new Intent();
                                                        // The caller reads the address back under
                                                        // SurveyActivity.extraEmailAddressKey.
                                                        intent.putExtra(SurveyActivity.extraEmailAddressKey, emailAddress);
                                                        SplashOfferActivity.this.setResult(RESULT_OK, intent);
                                                        SplashOfferActivity.this.finish();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } else {
                                        // A server-reported error only shows the server's message.
                                        // The activity stays open with no result set.
                                        new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                                .setCancelable(false)
                                                .setMessage(message)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                            .setCancelable(false)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Resends the address held in the email field, not
                                                    // the emailAddress parameter.
                                                    postEmail(email);
                                                }
                                            })
                                            .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // CLOSE finishes without setting a result here, so
                                                    // the caller gets whatever result was last set.
                                                    SplashOfferActivity.this.finish();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            } else {
                                new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                        .setCancelable(false)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                postEmail(email);
                                            }
                                        })
                                        .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                SplashOfferActivity.this.finish();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
        } else {
            // Offline before sending. RETRY reruns the whole method, including the network check.
            new AlertDialog.Builder(this, R.style.ThemeDialog)
                    .setCancelable(false)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            postEmail(email);
                        }
                    })
                    .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SplashOfferActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Sends the user's names, e-mail, device id, FCM token and Facebook id to the registration
     * endpoint. On success it sets the AppPrefs flag that stops requestEmail from calling it
     * again.
     */
    private void registerUser() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Ion.with(this)
                    .load("https://tvapp.example/apiV2/registerUser")
                    .setBodyParameter("fullname", String.format(Locale.getDefault(), "%s%s%s%s%s", userInfo.getFirstName(), " ", userInfo.getMiddleName(), " ", userInfo.getLastName()))
                    .setBodyParameter("email", userInfo.getEmail())
                    .setBodyParameter("phone", "")
                    .setBodyParameter("os_type", "Android")
                    .setBodyParameter("device_id", NetworkUtils.getDeviceId(this))
                    .setBodyParameter("gcm_id", AppPrefs.getFcmToken(this))
                    .setBodyParameter("facebook_id", AccessToken.getCurrentAccessToken().getUserId())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // A transport failure or null result shows nothing. The flag stays
                            // false, so the next requestEmail tries registering again.
                            if (e == null && result != null) {
                                try {
                                    boolean error = result.get("error").getAsBoolean();
                                    String success = result.get("success").getAsString();
                                    Log2.log(TAG, "error:" + error);
                                    Log2.log(TAG, "success:" + success);
                                    if (!error) {
                                        // This flag is the only gate that requestEmail checks
                                        // before registering.
                                        AppPrefs.setFcmTokenSentToServer(SplashOfferActivity.this, true);
                                    }
                                } catch (JsonIOException e1) {
                                    e1.printStackTrace();
                                    new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                            .setCancelable(false)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // RETRY rebuilds the full request from the current
                                                    // userInfo and token.
                                                    registerUser();
                                                }
                                            })
                                            .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    SplashOfferActivity.this.finish();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        }
                    });
        } else {
            // Offline path. CLOSE leaves the contest screen entirely.
            new AlertDialog.Builder(this, R.style.ThemeDialog)
                    .setCancelable(false)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            registerUser();
                        }
                    })
                    .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SplashOfferActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Creates the shared CallbackManager and attaches the login callback to it. It then signs out
     * any existing session, so this screen always starts with a fresh login.
     */
    private void initLoginCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // Kept as a field of the callback so the tracker's own method can stop it.
                    private ProfileTracker profileTracker;

                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Log2.log(TAG, "facebook user id::" + loginResult.getAccessToken().getUserId());
                        // The profile may not be loaded at the moment login succeeds. In that case
                        // the tracker waits for the first profile change before requesting the
                        // e-mail.
                        if (Profile.getCurrentProfile() == null) {
                            // A ProfileTracker built with the default constructor starts tracking
                            // at once.
                            profileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                    Log2.log("currentProfile", currentProfile.getFirstName());
                                    Log2.log("oldProfile", currentProfile.getFirstName());
                                    requestEmail(currentProfile, loginResult.getAccessToken());
                                    // Stopping after the first change means requestEmail runs once
                                    // per login.
                                    profileTracker.stopTracking();
                                }
                            };
                        } else {
                            requestEmail(Profile.getCurrentProfile(), loginResult.getAccessToken());
                        }

                        // The layouts switch right away, without waiting for the e-mail request.
                        if (loginResult.getAccessToken() != null) {
                            likeShareLayout.setVisibility(View.VISIBLE);
                            loginLayout.setVisibility(View.GONE);
                        } else {
                            likeShareLayout.setVisibility(View.GONE);
                            loginLayout.setVisibility(View.VISIBLE);
                        }


                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Login errors are only printed. The user sees no message.
                        exception.printStackTrace();
                    }
                }
        );
        // Clear an existing Facebook session
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Asks the server for a lucky code for the logged-in Facebook id. On success it records the
     * contest as registered, then either returns the known e-mail or collects one through the
     * entry dialog.
     */
    private void requestLuckyCode() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // progressBar is dereferenced without a check. onCreate assigns it before any like or
            // share result can lead here.
            progressBar.setVisibility(View.VISIBLE);
            Ion.with(this)
                    .load("https://tvapp.example/apiV2/luckyCode")
                    .setBodyParameter("facebook_id", AccessToken.getCurrentAccessToken().getUserId())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            progressBar.setVisibility(View.GONE);
                            if (e == null && result != null) {
                                try {
                                    // The flag is compared as text, so a boolean false and the
                                    // string "false" both count as success.
                                    if (result.get("error").getAsString().equals("false")) {
                                        Log2.log(TAG, "Lucky code::" + result);
                                        // Registration is recorded before the e-mail step, so it
                                        // is stored even if the user never finishes the e-mail
                                        // dialog.
                                        AppPrefs.setLuckyDrawRegistered(SplashOfferActivity.this, contestId);
                                        // Without the account's details yet, the e-mail is asked for.
                                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
                                            // The e-mail from the Graph request is saved and
                                            // returned directly, with no dialog for entry.
                                            AppPrefs.setEmailAddress(SplashOfferActivity.this, userInfo.getEmail());
                                            new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                                    .setCancelable(false)
                                                    .setMessage(String.format(getString(R.string.message_lucky_code), result.get("message").getAsString()))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent();
                                                            intent.putExtra(SurveyActivity.extraEmailAddressKey, userInfo.getEmail());
                                                            SplashOfferActivity.this.setResult(RESULT_OK, intent);
                                                            SplashOfferActivity.this.finish();
                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        } else {
                                            new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                                    .setCancelable(false)
                                                    .setMessage(String.format(getString(R.string.message_lucky_code_and_email_entry), result.get("message").getAsString()))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // The result is not set here. postEmail sets it once
                                                            // the typed address is accepted.
                                                            showEmailEntryDialog();

                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        }
                                    } else {
                                        // A server-side refusal shows the server's message, and OK
                                        // closes the screen.
                                        new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                                .setCancelable(false)
                                                .setMessage(result.get("message").getAsString())
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                })
                                                .create()
                                                .show();
                                        // setResult runs as the dialog appears, before the user
                                        // taps OK, so the later finish() reports RESULT_CANCELED.
                                        setResult(RESULT_CANCELED);
                                    }
                                } catch (JsonIOException e1) {
                                    e1.printStackTrace();
                                    // The cancelled result is set first, so CLOSE in the dialog
                                    // below reports a cancellation.
                                    setResult(RESULT_CANCELED);
                                    new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                            .setCancelable(false)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // RETRY reruns the whole request, including showing
                                                    // the progress bar again.
                                                    requestLuckyCode();
                                                }
                                            })
                                            .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    SplashOfferActivity.this.finish();
                                                }
                                            })
                                            .create()
                                            .show();
                                }

                            } else {
                                // Covers an Ion exception or a null result, with the same
                                // RETRY/CLOSE choices as a parse failure.
                                setResult(RESULT_CANCELED);
                                new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                                        .setCancelable(false)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                requestLuckyCode();
                                            }
                                        })
                                        .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SplashOfferActivity.this.finish();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
        } else {
            // Offline path. RETRY checks the network again before sending anything.
            setResult(RESULT_CANCELED);
            new AlertDialog.Builder(this, R.style.ThemeDialog)
                    .setCancelable(false)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestLuckyCode();
                        }
                    })
                    .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SplashOfferActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Builds a non-cancellable dialog from layout_email_entry. Its submit control validates the
     * input and hands a good address to postEmail.
     */
    private void showEmailEntryDialog() {
        emailDialog = new Dialog(this, R.style.ThemeDialog);
        emailDialog.setContentView(R.layout.layout_email_entry);
        final EditText emailInput = (EditText) emailDialog.findViewById(R.id.et_email_address);
        // With cancelling off, the back key and outside taps cannot close the dialog. Only a
        // submit that reaches postEmail dismisses it.
        emailDialog.setCancelable(false);
        TextView submitButton = (TextView) emailDialog.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so whitespace alone counts as empty and gets the
                // "Email is empty" error.
                if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
                    emailInput.setError("Email is empty");
                    emailInput.requestFocus();
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                    emailInput.setError("Email is invalid");
                    emailInput.requestFocus();
                    return;
                }
                // The address is stored in the field so that postEmail's RETRY buttons can resend
                // it.
                email = emailInput.getText().toString().trim();
                postEmail(emailInput.getText().toString().trim());
            }
        });
        emailDialog.show();
    }

    /**
     * Returns true exactly when a current Facebook access token exists. It logs the user id when
     * one does.
     */
    public boolean isFacebookLoggedIn() {
        if (AccessToken.getCurrentAccessToken() != null) Log2.log(TAG, "facebook user id::" + AccessToken.getCurrentAccessToken().getUserId());
        return AccessToken.getCurrentAccessToken() == null ? false : true;
    }

    /**
     * Passes every result to the CallbackManager first, which is how both the login and share
     * callbacks fire. It then handles like-dialog results itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Would throw if callbackManager were null. onCreate creates it before any result can
        // arrive.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only successful results whose protocol action names the like dialog go any further.
        // Every other result is handled by the CallbackManager alone.
        if (resultCode == RESULT_OK && "com.facebook.platform.action.request.LIKE_DIALOG".equals(data.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION"))) {
            Bundle bundle = data.getExtras().getBundle("com.facebook.platform.protocol.RESULT_ARGS");
            if (bundle != null) {
                // The diagnostic logging is wrapped so that a failure while logging cannot skip
                // the like check below.
                try {
                    Log.e(TAG, "" + bundle.getBoolean("object_is_liked"));
                    Log.e(TAG, "" + bundle.getInt("didComplete"));
                    Log.e(TAG, "" + bundle.getInt("like_count"));
                    Log.e(TAG, bundle.getString("like_count_string"));
                    Log.e(TAG, bundle.getString("social_sentence"));
                    Log.e(TAG, bundle.getString("completionGesture"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing "object_is_liked" entry reads as false and is treated as not liked.
                boolean isLiked = bundle.getBoolean("object_is_liked");
                if (AccessToken.getCurrentAccessToken() != null) {
                    Log2.log(TAG, "facebook user id::" + AccessToken.getCurrentAccessToken().getUserId());
                    // The checks run in order: like first, then share, then the lucky code. For
                    // example, a like with no earlier share shows the share toast and does not
                    // call requestLuckyCode.
                    if (!isLiked)
                        ToastUtils.showToast(SplashOfferActivity.this, "You must like our page to participate in like ma bike contest.");
                    else if (!hasShared)
                        ToastUtils.showToast(SplashOfferActivity.this, "You must share our page to participate in like ma bike contest.");
                    else
                        requestLuckyCode();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                .setMessage(getString(R.string.message_mandatory_contest))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Routes taps on the close icon and the login control, which is the view registered under
     * button_login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Leaving through the close icon always reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                this.finish();
                break;
            case R.id.button_login:
                // Login asks for the public_profile, email and user_likes read permissions. The
                // e-mail permission is what lets requestEmail find the "email" field.
                if (NetworkUtils.isNetworkAvailable(this))
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_likes"));
                else
                    Toast.makeText(this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_offer);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initLoginCallback();
        // Taps outside the window do not close the screen when it is shown as a dialog, which
        // matches the back-key behaviour.
        setFinishOnTouchOutside(false);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader is initialised before ImageUtil.loadFitCenterImage uses it at the
        // end of this method.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Log the key hashes of the app's signing certificates
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1 in the standard Java security providers. Each certificate's
                // digest is Base64-encoded, and Base64.DEFAULT appends a line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("MainActivity", "hash key " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            // Any other failure is only logged, so it never stops the screen from being set up.
            Log.e("exception", e.toString());
        }
        likeShareLayout = (LinearLayout) findViewById(R.id.ll_like_share);
        // The login control is the LinearLayout with id button_login, which is why onClick matches
        // on that id.
        loginLayout = (LinearLayout) findViewById(R.id.button_login);
        // Because initLoginCallback has already logged out, this usually takes the else branch and
        // shows the login control.
        if (isFacebookLoggedIn()) {
            likeShareLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            // With no cached profile, userInfo stays null until a login completes.
            if (Profile.getCurrentProfile() != null)
                requestEmail(Profile.getCurrentProfile(), AccessToken.getCurrentAccessToken());
            Log2.log(TAG, "user ID::" + AccessToken.getCurrentAccessToken().getUserId());
        } else {
            likeShareLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
        loginLayout.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        ImageView imageView = (ImageView) findViewById(R.id.iv_splash_offer);
        findViewById(R.id.iv_close).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);

        // Screen width less 32dp, with a 3:4 width to height ratio
        float width = NetworkUtils.getScreenWidth(this) - NetworkUtils.dpToPx(this, 32);
        // For example, a 1080px-wide screen where 32dp converts to 96px gives an image 984px wide
        // and 1312px tall.
        imageView.getLayoutParams().width = (int) (width);
        imageView.getLayoutParams().height = (int) (width * 4f / 3f);
        imageView.requestLayout();

        // The share button shares a fixed page link and reports its result through the same
        // CallbackManager.
        ShareButton shareButton = (ShareButton) findViewById(R.id.share_button);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://www.facebook.com/examplepage/"))
                .build();
        shareButton.setShareContent(content);
        // These share callbacks are the second gate after the like. A successful share goes
        // straight to requesting the lucky code.
        shareButton.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "onSuccess::" + result.getPostId());
                // Any successful share sets the flag, which the like result and a later cancelled
                // share then rely on.
                hasShared = true;
                if (AccessToken.getCurrentAccessToken() != null)
                    if (!hasShared)
                        ToastUtils.showToast(SplashOfferActivity.this, "You must share our page to participate in like ma bike contest.");
                    else
                        requestLuckyCode();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
                if (AccessToken.getCurrentAccessToken() != null) {
                    if (!hasShared)
                        ToastUtils.showToast(SplashOfferActivity.this, "You must share our page to participate in like ma bike contest.");
                    else
                        requestLuckyCode();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "onError::" + error.getMessage());
                // Share errors show the library's message, and the user may try again.
                new AlertDialog.Builder(SplashOfferActivity.this, R.style.ThemeDialog)
                        .setMessage(error.getMessage())
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
        // The title and image URL come from the "title" and "image" extras.
        titleView.setText(getIntent().getStringExtra("title"));
        ImageUtil.loadFitCenterImage(this, imageLoader, getIntent().getStringExtra("image"), imageView);
        // contestId is read here, at the end of onCreate. It is used only later, inside the
        // lucky-code response.
        contestId = getIntent().getStringExtra("id");
    }
}
