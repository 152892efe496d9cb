/*
 * Collects the outcome of one payment as filled in by PaymentHandler: the raw confirmation string
 * plus fields picked out of it. Every field starts null and is set through setters; only
 * totalAmount can be read back here.
 */
package com.priviren.merotv.models;

public class PaymentDetails {

    private String rawDetails;
    private String totalAmount;
    private String productId;
    private String date;
    private String referenceId;
    private String paymentMethod;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setRawDetails(String rawDetails) {
        this.rawDetails = rawDetails;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
