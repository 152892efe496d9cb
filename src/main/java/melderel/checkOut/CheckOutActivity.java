/*
 * The view side of a view/presenter pair. onCreate wires the pager, tabs and status views, then
 * builds a CheckOutController, whose constructor hands itself back through setPresenter before
 * startTabs runs. From then on the controller drives the screen through the contract methods,
 * clearing and adding tabs, toggling progress, message and retry, and reading isActive to drop
 * late results. A static field points at the resumed instance so static callers can reach it, and
 * onDestroy calls stopTabs to end the controller's subscriptions.
 */
package melderel.checkOut;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;

import melderel.R;
import melderel.checkOut.EBanking.BankingFragment;
import rx.Observable;

/**
 * The checkout screen: one tab and page per payment option, a progress bar while the merchant's
 * preference loads, and a message with a retry button when it fails. The caller stores a Config
 * with Store.setConfig and then opens this screen.
 */
public class CheckOutActivity extends AppCompatActivity implements CheckOutContract.CheckOutView {

    /**
     * Set in onResume and cleared in onPause, so it holds the last resumed instance until that
     * instance pauses; dismissProgress reads it.
     */
    private static CheckOutActivity active;
    private ViewPager viewPager;
    private CheckOutContract.TabPresenter presenter;
    private TabLayout tabLayout;
    private View progressBar;
    private TextView messageView;
    private View retryButton;
    /**
     * Backs the adapter's getCount, so the pager's page count follows this list and every change
     * to it must be followed by notifyDataSetChanged.
     */
    private final List<String> pages = new ArrayList<>();

    /** Hides the progress of the checkout screen on view, if any. */
    public static void dismissProgress() {
        if (active != null) {
            active.showProgress(false);
        }
    }

    /** A permission the checkout asked for was granted: it loads again. */
    public static void handlePermission(CheckOutActivity activity) {
        // Restarts through the presenter; startTabs clears earlier subscriptions first, so
        // repeated calls do not stack retry or bus listeners.
        activity.presenter.startTabs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.pbCheckOut);
        messageView = (TextView) findViewById(R.id.tvCheckOutMessage);
        retryButton = findViewById(R.id.btnRetry);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position gets a new BankingFragment; the title list only decides how many
                // pages exist.
                return new BankingFragment();
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // Makes the tab strip follow swipes; the tab listener below does the reverse, moving the
        // pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tab positions double as pager page indices, so tab order must match page order.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The presenter passes this back to the view's setTabSelected, which fades or
                // restores the tab.
                presenter.setTabSelected(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                presenter.setTabSelected(tab.getPosition(), false);
            }

            /** Reselecting the current tab changes nothing. */
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The controller's constructor calls setPresenter, so presenter is set before startTabs
        // and before any tab event can reach the listeners above.
        new CheckOutController(this, this).startTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = this;
    }

    @Override
    protected void onPause() {
        // The guard stops a pausing instance from clearing the field after another instance has
        // already claimed it by resuming.
        if (active == this) {
            active = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends retry clicks, bus events and any preference request still running, so no callback
        // reaches this screen after it is destroyed.
        presenter.stopTabs();
        super.onDestroy();
    }

    @Override
    public void setPresenter(CheckOutContract.TabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<Void> onRetryClick() {
        return RxView.clicks(retryButton);
    }

    @Override
    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Showing progress also hides the message and retry button, so a new attempt starts from a
        // blank status. Hiding it leaves them as they are, which lets the error paths show them
        // after hideLoading.
        if (show) {
            messageView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTabs(List<String> titles) {
        pages.clear();
        pages.addAll(titles);
        // ViewPager throws if its adapter's count changes without this call before its next
        // layout.
        viewPager.getAdapter().notifyDataSetChanged();
        for (int i = 0; i < titles.size(); i++) {
            // The second argument selects only the first tab: two titles add tab 0 selected and
            // tab 1 not. Their text is set afterwards by setTabTitles.
            tabLayout.addTab(tabLayout.newTab(), i == 0);
        }
        setTabTitles(titles);
    }

    @Override
    public void setTabTitles(List<String> titles) {
        // Stops at the shorter of titles and tabs, so extra titles are ignored instead of reaching
        // a tab that does not exist.
        for (int i = 0; i < titles.size() && i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(titles.get(i));
        }
    }

    @Override
    public void clearSelection() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            setTabSelected(i, false);
        }
    }

    /** A selected tab's title is shown in full strength, the others faded. */
    @Override
    public void setTabSelected(int position, boolean selected) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // getTabAt gives null for an unknown position, and a tab may have no view yet; either case
        // leaves the alpha unchanged.
        View tabView = tab == null ? null : tab.view;
        if (tabView != null) {
            tabView.setAlpha(selected ? 1f : 0.6f);
        }
    }

    @Override
    public void clearTabs() {
        // Tabs, page list and adapter all drop to zero together, so a reload can add tabs from
        // index 0 again.
        tabLayout.removeAllTabs();
        pages.clear();
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public boolean isActive() {
        // True until finish has been called; the controller ignores late results once this turns
        // false.
        return !isFinishing();
    }

    @Override
    public void showRetry() {
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
