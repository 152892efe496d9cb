/*
 * Builds its AlertDialog from a BankingData passed in the arguments under "data", which also
 * carries the Config with the merchant key, amount and product name. Proceeding builds the payment
 * address from those values, opens it in a viewing app and sends a "close" event on RxBus;
 * CheckOutController answers that event by finishing its view.
 */
package melderel.checkOut.EBanking.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import melderel.R;
import melderel.checkOut.EBanking.helper.BankingData;
import melderel.checkOut.api.Config;
import melderel.rxBus.Event;
import melderel.rxBus.RxBus;

/**
 * Shows the chosen bank and the payment; proceeding opens that bank's e-banking payment page, and
 * the checkout, handed on, closes.
 */
public class BankingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold a Serializable BankingData under "data"; without it, the cast or
        // getConfig fails before the dialog exists.
        final BankingData data = (BankingData) getArguments().getSerializable("data");
        final Config config = data.getConfig();
        // A null parent is enough here because the AlertDialog places the view in its own
        // container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_banking, null);
        ((TextView) view.findViewById(R.id.tvBankName)).setText(data.getName());
        ((TextView) view.findViewById(R.id.tvPayment)).setText(getString(R.string.banking_payment, config.getAmount(), config.getProductName()));
        ImageLoader.getInstance().displayImage(data.getLogo(), (ImageView) view.findViewById(R.id.ivBankLogo));
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // appendQueryParameter encodes each value, so spaces or an & in the
                        // product name stay inside that one parameter.
                        Uri payment = Uri.parse("https://checkout.example/ebanking/pay").buildUpon()
                                .appendQueryParameter("bank", data.getIdx())
                                .appendQueryParameter("key", config.getMerchantKey())
                                .appendQueryParameter("amount", config.getAmount())
                                .appendQueryParameter("product", config.getProductName())
                                .build();
                        // The viewing app is started before the close event is sent. If no app
                        // handles the intent, startActivity throws and the event is never sent.
                        startActivity(new Intent(Intent.ACTION_VIEW, payment));
                        RxBus.send(new Event("close", data.getIdx()));
                    }
                })
                .create();
    }
}
