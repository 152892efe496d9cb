/*
 * Tests PaymentHandler's result handling: the handler is built with request code 7 and a product,
 * and its listener records each callback as text in heard. A full confirmation reports success
 * with the total, a bad or incomplete one reports cancellation, and any other request code is
 * rejected.
 */
package com.priviren.merotv.payment;

import android.app.Activity;
import android.content.Intent;

import com.priviren.merotv.models.PaymentDetails;
import com.priviren.merotv.models.PaymentProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentHandlerTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * JUnit creates a new instance for each test, so each test gets a new activity, handler and
     * empty heard list.
     */
    private final PaymentHandler handler = new PaymentHandler(Robolectric.setupActivity(Activity.class),
            new PaymentProduct(1, "350"), new PaymentHandler.PaymentListener() {
        @Override
        public void onPaymentSuccess(PaymentDetails details) {
            heard.add("paid " + details.getTotalAmount());
        }

        @Override
        public void onPaymentCancelled() {
            heard.add("cancelled");
        }
    }, 7);

    private static Intent confirmation(String json) {
        // Wraps the JSON in the extra key that the handler reads the confirmation from.
        return new Intent().putExtra("com.esewa.android.sdk.paymentConfirmation", json);
    }

    @Test
    public void resultsAreParsedOrCancelled() {
        handler.handleActivityResult(7, confirmation("{\"totalAmount\":\"350\",\"productId\":\"1\","
                + "\"transactionDetails\":{\"date\":\"2026-12-16\",\"referenceId\":\"AB12\"}}"));
        // Text that is not JSON is reported as a cancellation rather than thrown.
        handler.handleActivityResult(7, confirmation("not json"));
        // Without transactionDetails, even a valid total is treated as cancelled.
        handler.handleActivityResult(7, confirmation("{\"totalAmount\":\"350\"}"));
        assertEquals("[paid 350, cancelled, cancelled]", heard.toString());
    }

    @Test
    public void anotherRequestCodeIsRejected() {
        try {
            // Request code 8 does not match the handler's 7, so it throws IllegalArgumentException
            // before any listener is called.
            handler.handleActivityResult(8, confirmation("{}"));
            throw new AssertionError("expected a rejection");
        } catch (IllegalArgumentException expected) {
            assertTrue(heard.isEmpty());
        }
    }
}
