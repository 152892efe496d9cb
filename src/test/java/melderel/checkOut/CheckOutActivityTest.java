package melderel.checkOut;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.priviren.merotv.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import melderel.R;
import melderel.checkOut.api.Config;
import melderel.utils.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckOutActivityTest {

    private final List<String> reported = new ArrayList<>();
    private CheckOutActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** The caller's part: store a Config, then open the checkout screen. */
    private void checkOut(String merchantKey) {
        Store.setConfig(new Config(merchantKey, "1500", "Premium HD", new Config.OnCheckOutListener() {
            @Override
            public void onError(String errorCode, String message) {
                reported.add(errorCode + ": " + message);
            }
        }));
        activity = Robolectric.setupActivity(CheckOutActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView banks() throws Exception {
        TestBackend.waitFor(() -> activity.findViewById(R.id.rvList) != null
                && ((RecyclerView) activity.findViewById(R.id.rvList)).getAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.rvList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void aKnownMerchantGetsItsTabsAndItsBanks() throws Exception {
        checkOut("demo-merchant-key");
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        TestBackend.waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("E-Banking", tabs.getTabAt(0).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pbCheckOut).getVisibility());
        assertEquals(5, banks().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flSearchBank).getVisibility());
    }

    @Test
    public void aRefusedKeyShowsTheMessageAndRetryReloads() throws Exception {
        checkOut("wrong-key");
        TestBackend.waitFor(() -> activity.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        assertEquals("The merchant key is not valid.", text(R.id.tvCheckOutMessage));
        Store.setConfig(new Config("small-merchant-key", "10", "Box", null));
        activity.findViewById(R.id.btnRetry).performClick();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        TestBackend.waitFor(() -> tabs.getTabCount() == 1);
        assertEquals(2, banks().getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.flSearchBank).getVisibility());
    }

    @Test
    public void offlineOrWithoutAPageTheCheckoutSaysWhy() throws Exception {
        checkOut("cards-only-key");
        TestBackend.waitFor(() -> activity.findViewById(R.id.tvCheckOutMessage).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_payment_options), text(R.id.tvCheckOutMessage));

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        checkOut("demo-merchant-key");
        assertEquals(activity.getString(R.string.network_error_body), text(R.id.tvCheckOutMessage));
    }

    @Test
    public void searchFiltersAndAChosenBankLeadsToItsPaymentPage() throws Exception {
        checkOut("demo-merchant-key");
        RecyclerView list = banks();
        ((SearchView) activity.findViewById(R.id.svBank)).setQuery("bank", false);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 5 && !activity.findViewById(R.id.tvMessage).isShown());
        ((SearchView) activity.findViewById(R.id.svBank)).setQuery("xyz", false);
        TestBackend.waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.no_banks), text(R.id.tvMessage));
        ((SearchView) activity.findViewById(R.id.svBank)).setQuery("nic", false);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);

        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("NIC Asia Bank", ((TextView) dialog.findViewById(R.id.tvBankName)).getText().toString());
        assertEquals("Pay Rs. 1500 for Premium HD", ((TextView) dialog.findViewById(R.id.tvPayment)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://checkout.example/ebanking/pay?bank=nic&key=demo-merchant-key&amount=1500&product=Premium%20HD",
                payment.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedBankListOffersTryAgainAndTellsTheCaller() throws Exception {
        checkOut("unready-merchant-key");
        TestBackend.waitFor(() -> activity.findViewById(R.id.flTryAgain) != null
                && activity.findViewById(R.id.flTryAgain).getVisibility() == View.VISIBLE);
        assertEquals("E-banking is not set up for this merchant yet.", text(R.id.tvMessage));
        assertEquals("[FETCH_BANK_LIST: E-banking is not set up for this merchant yet.]", reported.toString());
        activity.findViewById(R.id.btnTryAgain).performClick();
        TestBackend.waitFor(() -> reported.size() == 2);

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(activity.getString(R.string.network_error_body), text(R.id.tvMessage));
        assertTrue(activity.findViewById(R.id.flTryAgain).getVisibility() != View.VISIBLE);
    }
}
