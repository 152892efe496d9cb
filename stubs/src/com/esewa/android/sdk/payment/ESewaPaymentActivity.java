package com.esewa.android.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the eSewa SDK's payment screen (a billing service that is not rebuilt here). It
 * answers unpaid: the payment is cancelled. Only a test's own call to payNextPayment() makes the
 * next payment go through, with a confirmation built from that payment.
 */
public class ESewaPaymentActivity extends Activity {

    private static boolean payNext;

    /** For tests only: the next payment is confirmed instead of cancelled. */
    public static void payNextPayment() {
        payNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the real SDK, no payment screen is shown and no server is reached; the activity
        // finishes at once, with RESULT_OK only when a test has set payNext.
        ESewaPayment payment = (ESewaPayment) getIntent().getSerializableExtra("com.esewa.android.sdk.payment");
        if (payNext && payment != null) {
            payNext = false;
            try {
                JSONObject confirmation = new JSONObject()
                        .put("productId", payment.productId)
                        .put("productName", payment.productName)
                        .put("totalAmount", payment.amount)
                        .put("transactionDetails", new JSONObject()
                                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                                .put("referenceId", UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US)));
                setResult(RESULT_OK, new Intent().putExtra("com.esewa.android.sdk.paymentConfirmation", confirmation.toString()));
            } catch (JSONException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
