/*
 * Checks the dashboard's navigation against local database rows and the backend. setUp stores one
 * category with one page, so the drawer has a group with a child. The banner slider and the
 * package list are filled by requests that the tests wait for. RecyclerViews get no real layout
 * under Robolectric, so layout() forces a size before children are clicked, and opened() reads
 * which activity class the last click started.
 */
package com.priviren.merotv.activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.database.operators.PageDao;
import com.priviren.merotv.database.operators.SliderDao;
import com.priviren.merotv.models.Category;
import com.priviren.merotv.models.Package;
import com.priviren.merotv.models.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DashboardActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        PageDao pages = new PageDao(context);
        // Written before the activity is created, so the drawer reads these rows when it builds
        // its groups.
        pages.insertCategory(new Category(1, "Services"));
        pages.insertPage(new Page(10, 1, "Installation", "<p>Within <b>two days</b>.</p>", true, 1));
        activity = Robolectric.setupActivity(DashboardActivity.class);
    }

    private String opened() {
        // Consumes the next started intent, so each call checks exactly one click; if no screen
        // was opened, the intent is null and the call throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void layout(RecyclerView list) {
        // Measuring with zero specs and laying out into a 480 by 4000 box makes the list tall
        // enough to bind every row as a child. Without it, getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void theDrawerOpensAPageWithItsText() {
        ExpandableListView drawer = activity.findViewById(R.id.elv_drawer);
        drawer.expandGroup(0);
        // Flat position 1 is the first child of the expanded group 0, because position 0 is the
        // group header itself.
        drawer.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Page page = intent.getParcelableExtra("APP_PAGE_DTO");
        assertEquals("Installation", page.getTitle());

        AppPageDetailActivity detail = Robolectric.buildActivity(AppPageDetailActivity.class, intent).setup().get();
        assertEquals("Installation", ((TextView) detail.findViewById(R.id.tv_page_title)).getText().toString());
        // The page body is stored as HTML, so the detail screen shows it without the tags. The
        // text is trimmed because the rendered text may carry trailing whitespace.
        assertEquals("Within two days.", ((TextView) detail.findViewById(R.id.tv_page_detail)).getText().toString().trim());
    }

    @Test
    public void bannersRowsAndPackagesOpenTheirScreens() throws Exception {
        // The slider view wraps its pager, which is taken here as its first child.
        ViewPager banners = (ViewPager) ((ViewGroup) activity.findViewById(R.id.sl_banner)).getChildAt(0);
        RecyclerView packages = activity.findViewById(R.id.rv_packages);
        // The banner count and the package adapter both depend on backend replies, so the test
        // waits for both before going on.
        TestBackend.waitFor(() -> banners.getAdapter().getCount() == 2 && packages.getAdapter() != null);
        // The received banners are also saved locally, so the database holds the same two rows.
        assertEquals(2, new SliderDao(context).getAll().size());

        RecyclerView rows = activity.findViewById(R.id.rv_dashboard);
        layout(rows);
        String[] screens = {NewsActivity.class.getName(), OffersActivity.class.getName(),
                BalanceEnquiryActivity.class.getName(), SubscriptionActivity.class.getName()};
        // Row i must open screens[i], so reordering the dashboard rows means reordering this
        // array.
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i], opened());
        }

        layout(packages);
        // Child 1 is the second package; its intent carries the package as a parcelable under
        // PACKAGE_DTO.
        packages.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Premium HD", ((Package) intent.getParcelableExtra("PACKAGE_DTO")).getTitle());
    }

    @Test
    public void theSubscribePageChecksGpsForTheMap() {
        RecyclerView rows = activity.findViewById(R.id.rv_subscribe);
        layout(rows);
        rows.getChildAt(0).performClick();
        assertEquals(OutletListActivity.class.getName(), opened());
        rows.getChildAt(1).performClick();
        assertEquals(OperatorListActivity.class.getName(), opened());

        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the third row shows a dialog instead of starting the map
        // screen; once GPS is on again, the same click opens the screen.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        rows.getChildAt(2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        rows.getChildAt(2).performClick();
        assertEquals(LocateOperatorActivity.class.getName(), opened());
    }

    @Test
    public void theFinishedFormShowsTheSubscribePage() {
        SubscriptionActivity form = Robolectric.setupActivity(SubscriptionActivity.class);
        form.navigateToSubscribe();
        Intent back = shadowOf(form).getNextStartedActivity();
        // The intent produced by navigateToSubscribe is handed to the running dashboard, which
        // must switch its pager to page 1 while the form finishes itself.
        activity.onNewIntent(back);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_dashboard)).getCurrentItem());
        assertTrue(form.isFinishing());
    }
}
