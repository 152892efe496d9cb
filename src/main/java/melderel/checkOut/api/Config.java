/*
 * Immutable description of one checkout, shared with the checkout screens through Store; every
 * field is set once, in the constructor.
 */
package melderel.checkOut.api;

import java.io.Serializable;

/**
 * What the caller checks out: its merchant key, the amount and the product, and the listener told
 * of failures. The caller stores it with Store.setConfig before opening CheckOutActivity.
 */
public class Config implements Serializable {

    private final String merchantKey;
    private final String amount;
    private final String productName;
    /**
     * Transient: serialization drops it, so a deserialized Config returns null from
     * getOnCheckOutListener, while the instance kept in Store still holds it.
     */
    private final transient OnCheckOutListener onCheckOutListener;

    public Config(String merchantKey, String amount, String productName, OnCheckOutListener onCheckOutListener) {
        this.merchantKey = merchantKey;
        this.amount = amount;
        this.productName = productName;
        this.onCheckOutListener = onCheckOutListener;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public String getAmount() {
        // The amount stays the caller's text; nothing here parses or checks it.
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public OnCheckOutListener getOnCheckOutListener() {
        return onCheckOutListener;
    }

    public interface OnCheckOutListener {
        void onError(String errorCode, String message);
    }
}
