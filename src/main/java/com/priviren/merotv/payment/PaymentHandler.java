/*
 * Runs one eSewa payment from an Activity and reports the outcome. startPayment builds an intent
 * for ESewaPaymentActivity carrying the config and an ESewaPayment made from the product's amount
 * and id, then starts it for a result with the stored request code. The activity must forward its
 * onActivityResult to handleActivityResult, which checks the code and parses the confirmation JSON
 * into PaymentDetails before calling the listener with success or cancellation.
 */
package com.priviren.merotv.payment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.esewa.android.sdk.payment.ESewaConfiguration;
import com.esewa.android.sdk.payment.ESewaPayment;
import com.priviren.merotv.models.PaymentDetails;
import com.priviren.merotv.models.PaymentProduct;
import com.priviren.merotv.utility.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHandler {

    private static String TAG = "a";
    private PaymentProduct product;
    private Activity activity;
    private PaymentListener listener;
    private int requestCode;

    /**
     * One configuration, set to the live environment, is shared by every payment this handler
     * starts.
     */
    private ESewaConfiguration config = new ESewaConfiguration()
            .clientId("KBYXGEEnPUU0ChEMGwRTOwQACBYLA1s+Ljc2MSUoOCMjKjw=")
            .secretKey("BhwIWRIbAhcYCwcAFAldBgALCgcT")
            .environment("live");

    public PaymentHandler(Activity activity, PaymentProduct product, PaymentListener listener, int requestCode) {
        this.product = product;
        this.activity = activity;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    private void handlePaymentResult(Intent data) {
        // Any JSON error while reading this string, including text that is not a JSON object, is
        // caught below and becomes a cancelled result.
        String paymentDetails = data.getStringExtra("com.esewa.android.sdk.paymentConfirmation");
        Log2.log(TAG, "payment details:::" + paymentDetails);
        PaymentDetails details = new PaymentDetails();
        details.setRawDetails(paymentDetails);
        try {
            JSONObject jObj = new JSONObject(paymentDetails);
            // totalAmount and productId are optional: when absent they stay null but the payment
            // can still succeed.
            if (jObj.has("totalAmount"))
                details.setTotalAmount(jObj.getString("totalAmount"));
            if (jObj.has("productId"))
                details.setProductId(jObj.getString("productId"));
            // a result without transaction details is reported to the listener as cancelled
            if (!jObj.has("transactionDetails"))
                throw new JSONException("no transaction details");
            JSONObject transaction = jObj.getJSONObject("transactionDetails");
            // Inside transactionDetails, date and referenceId are required; getString throws if
            // either is missing, which also ends in cancellation.
            details.setDate(transaction.getString("date"));
            details.setReferenceId(transaction.getString("referenceId"));
            details.setPaymentMethod("ESewa");
        } catch (JSONException e) {
            e.printStackTrace();
            details = null;
        }

        // With no listener, the parsed result is dropped.
        if (listener != null) {
            if (details == null)
                listener.onPaymentCancelled();
            else
                listener.onPaymentSuccess(details);
        }
    }


    public void startPayment() throws Exception {
        Intent paymentIntent = null;

        try {
            paymentIntent = new Intent(activity, ESewaPaymentActivity.class);
            paymentIntent.putExtra("com.esewa.android.sdk.config", config);
            paymentIntent.putExtra("com.esewa.android.sdk.payment",
                    new ESewaPayment(product.getAmount(), "MeroTV",
                            String.valueOf(product.getId()), ""));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        try {
            if (activity != null)
                activity.startActivityForResult(paymentIntent, requestCode);
        } catch (ActivityNotFoundException error) {
            // ActivityNotFoundException is rethrown as a plain Exception, which is why
            // startPayment declares throws Exception.
            throw new Exception("Activity not found");
        }
    }

    public void handleActivityResult(int requestCode, Intent data) {
        Log2.log(TAG, "submit::");
        // Only results for the code given to the constructor are accepted; any other code throws,
        // so callers should compare codes before forwarding.
        if (requestCode != this.requestCode) {
            throw new IllegalArgumentException("onActivityResult requestCode is different from the type the chooser was" +
                    " initialized with.");
        }
        handlePaymentResult(data);
    }


    public interface PaymentListener {
        void onPaymentSuccess(PaymentDetails details);

        void onPaymentCancelled();
    }
}
