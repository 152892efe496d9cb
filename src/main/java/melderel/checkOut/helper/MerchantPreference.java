/*
 * Filled by Gson from the reply of MelderelApi.getPreference. It has no setters, and a field
 * missing from the JSON stays null.
 */
package melderel.checkOut.helper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A merchant's checkout preference: its name and the payment options it accepts.
 */
public class MerchantPreference {

    private String merchant;
    @SerializedName("payment_options")
    private List<String> paymentOptions;

    public String getMerchant() {
        return merchant;
    }

    public List<String> getPaymentOptions() {
        return paymentOptions;
    }
}
