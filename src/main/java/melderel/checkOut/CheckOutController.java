/*
 * The presenter keeps every subscription of the checkout in one CompositeSubscription. startTabs
 * subscribes to the view's retry clicks and to bus events and then loads; loadPreference adds the
 * fetch; stopTabs unsubscribes all of them. The view calls startTabs and stopTabs, every screen
 * change goes back through the CheckOutView methods, and results that arrive after the view stops
 * being active are ignored.
 */
package melderel.checkOut;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melderel.R;
import melderel.checkOut.helper.MerchantPreference;
import melderel.rxBus.Event;
import melderel.rxBus.RxBus;
import melderel.utils.NetworkUtil;
import melderel.utils.ResourceUtil;
import melderel.utils.Store;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the merchant's preference and shows a tab for each of its payment options that this
 * module has a page for; retries on the view's retry clicks and closes on a "close" bus event.
 */
public class CheckOutController implements CheckOutContract.TabPresenter {

    /** The payment options this module has a page for, in tab order. */
    static final List<String> PAGES = Arrays.asList("E-Banking");
    private final CheckOutContract.CheckOutView view;
    private final Context context;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    CheckOutController(CheckOutContract.CheckOutView view, Context context) {
        this.view = view;
        this.context = context;
        // Registers with the view at construction, so the view can forward tab events before
        // startTabs is even called.
        view.setPresenter(this);
    }

    @Override
    public void startTabs() {
        // Clearing first means a second startTabs, such as after a granted permission, replaces
        // the earlier subscriptions instead of adding duplicates. It also cancels a fetch still in
        // flight.
        subscriptions.clear();
        subscriptions.add(view.onRetryClick().subscribe(CheckOutVoidAction.create(this)));
        subscriptions.add(RxBus.events().subscribe(RxBusEventAction.create(this)));
        loadPreference();
    }

    private void loadPreference() {
        // Each attempt starts by removing old tabs and showing progress, which also hides any
        // earlier message and retry button.
        view.clearTabs();
        view.showProgress(true);
        // When offline, no request is made: progress goes away and the network message and retry
        // button appear instead.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.hideLoading();
            view.showMessage(ResourceUtil.getString(context, R.string.network_error_body));
            view.showRetry();
            return;
        }
        // The merchant key comes from the Config stored before the screen opened. Adding the fetch
        // to the composite lets stopTabs cancel it too.
        subscriptions.add(new PreferenceRepository().fetchPreference(Store.getConfig().getMerchantKey()).subscribe(
                new Action1<MerchantPreference>() {
                    @Override
                    public void call(MerchantPreference preference) {
                        // The screen may be finishing when the reply arrives; then nothing on it
                        // is touched.
                        if (!view.isActive()) return;
                        view.hideLoading();
                        List<String> tabs = new ArrayList<>();
                        // Keeps PAGES order, not the server's: options ["Card", "E-Banking"] give
                        // tabs ["E-Banking"], and options without "E-Banking" give an empty list.
                        for (String page : PAGES) {
                            if (preference.getPaymentOptions().contains(page)) tabs.add(page);
                        }
                        if (tabs.isEmpty()) {
                            // No matching option leads to a message only, with no retry button.
                            view.showMessage(ResourceUtil.getString(context, R.string.no_payment_options));
                        } else {
                            view.showTabs(tabs);
                            // Once the tabs exist, all are faded and the first is restored to full
                            // strength, matching the tab that showTabs selected.
                            view.clearSelection();
                            view.setTabSelected(0, true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        if (!view.isActive()) return;
                        view.hideLoading();
                        // The throwable's own message is shown and retry is offered, unlike the
                        // no-options case.
                        view.showMessage(error.getMessage());
                        view.showRetry();
                    }
                }));
    }

    @Override
    public void setTabSelected(int position, boolean selected) {
        view.setTabSelected(position, selected);
    }

    @Override
    public void stopTabs() {
        subscriptions.clear();
    }

    /** Retry: loads the preference again. */
    static void retry(CheckOutController controller, Void click) {
        // The click value is unused. Each retry adds another fetch to the composite, and stopTabs
        // clears them all together.
        controller.loadPreference();
    }

    /** A bus event: "close" ends the checkout. */
    static void onBusEvent(CheckOutController controller, Event event) {
        // Putting the literal first means an event with a null name is simply ignored.
        if ("close".equals(extractEvent(event))) {
            controller.view.finishView();
        }
    }

    public static Object extractEvent(Object event) {
        // The parameter is declared as Object but cast to Event, so any other type throws
        // ClassCastException.
        return ((Event) event).getName();
    }

    public static Object extractValue(Object event) {
        return ((Event) event).getValue();
    }
}
