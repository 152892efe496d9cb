/*
 * Shows the balance and a spinner of package options from the PackageInfo given to newInstance,
 * and starts a payment for the selected option when the pay button is pressed. Each press creates
 * a PaymentHandler with this fragment as listener and REQUEST_PAYMENT as request code. The result
 * comes back through onActivityResult, which gives success data to the handler and turns any other
 * result into a cancellation; both outcomes end up as text in the status view.
 */
package com.priviren.merotv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.adapters.PackageSpinnerAdapter;
import com.priviren.merotv.models.PackageInfo;
import com.priviren.merotv.models.PaymentDetails;
import com.priviren.merotv.models.PaymentProduct;
import com.priviren.merotv.payment.PaymentHandler;
import com.priviren.merotv.utility.ToastUtils;

/**
 * Second step of the balance enquiry: the balance and the package options, one of which can be
 * paid for with eSewa.
 */
public class RequestBalanceFragment extends Fragment implements PaymentHandler.PaymentListener {

    /**
     * Request code the payment result must carry; results with any other code are ignored.
     */
    private static final int REQUEST_PAYMENT = 3001;
    private PackageInfo packageInfo;
    private PaymentHandler paymentHandler;
    private TextView paymentStatusText;

    public static RequestBalanceFragment newInstance(PackageInfo packageInfo) {
        RequestBalanceFragment fragment = new RequestBalanceFragment();
        // Kept in the arguments, so the screen can be restored after a recreation.
        Bundle arguments = new Bundle();
        arguments.putSerializable("package_info", packageInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_balance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read back from the arguments so a fragment recreated by the system still has its data; a
        // fragment built without newInstance has no arguments and fails here.
        packageInfo = (PackageInfo) getArguments().getSerializable("package_info");
        ((TextView) view.findViewById(R.id.tv_balance)).setText(getString(R.string.text_balance, packageInfo.getBalance()));
        paymentStatusText = (TextView) view.findViewById(R.id.tv_payment_status);
        final Spinner packageSpinner = (Spinner) view.findViewById(R.id.spinner_packages);
        final PackageSpinnerAdapter adapter = new PackageSpinnerAdapter(packageInfo.getOptions());
        packageSpinner.setAdapter(adapter);
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option is taken at press time from the spinner's selected position, which
                // indexes the adapter's option list.
                PackageInfo.PackageOption option = adapter.getPackage(packageSpinner.getSelectedItemPosition());
                // A new handler per press replaces the previous one, so only the latest payment's
                // result is handled.
                paymentHandler = new PaymentHandler(getActivity(), new PaymentProduct(option.getId(), option.getAmount()),
                        RequestBalanceFragment.this, REQUEST_PAYMENT);
                try {
                    paymentHandler.startPayment();
                } catch (Exception e) {
                    // Any failure to start the payment is shown as a toast with the exception's
                    // message.
                    ToastUtils.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    /**
     * Handed on by BalanceEnquiryActivity, which started the payment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for other requests, and results that arrive when this fragment instance
        // started no payment, as after a recreation, when the handler field is null.
        if (requestCode != REQUEST_PAYMENT || paymentHandler == null) {
            return;
        }
        // Only RESULT_OK reaches the handler to read payment details; a cancel or any other result
        // code counts as a cancellation.
        if (resultCode == Activity.RESULT_OK) {
            paymentHandler.handleActivityResult(requestCode, data);
        } else {
            onPaymentCancelled();
        }
    }

    @Override
    public void onPaymentSuccess(PaymentDetails details) {
        // The success message is formatted with the total amount from the payment details.
        paymentStatusText.setText(getString(R.string.message_payment_success, details.getTotalAmount()));
    }

    @Override
    public void onPaymentCancelled() {
        paymentStatusText.setText(getString(R.string.message_payment_cancelled));
    }
}
