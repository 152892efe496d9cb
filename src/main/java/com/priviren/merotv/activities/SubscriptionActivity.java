/*
 * Holds the step pager and the applicant id, both of which the step fragments reach through this
 * activity: showStep moves the pager, setApplicantId and getApplicantId carry the id from the
 * first step to the later ones, and navigateToSubscribe ends the flow. All three step fragments
 * are created together in onCreate and kept alive side by side. The toolbar's up arrow and the
 * permission callback are the only other ways in.
 */
package com.priviren.merotv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.priviren.merotv.R;
import com.priviren.merotv.adapters.TabPagerAdapter;
import com.priviren.merotv.fragments.AddressFormFragment;
import com.priviren.merotv.fragments.ApplicantDetailFragment;
import com.priviren.merotv.fragments.SetTopBoxDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription form in three steps: applicant (0), address (1) and set-top box (2). A step
 * moves the form on when it has been sent. The applicant id the first step gets back ties the
 * later steps to it; 0 means none.
 */
public class SubscriptionActivity extends AppCompatActivity {

    private ViewPager stepPager;
    /**
     * Starts at 0 until the first step sets it; nothing here saves it across recreation of the
     * activity.
     */
    private long applicantId;

    public long getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(long applicantId) {
        this.applicantId = applicantId;
    }

    public void showStep(int step) {
        // ViewPager clamps an index outside 0 to 2 to the nearest valid page.
        stepPager.setCurrentItem(step);
    }

    /**
     * The form is done: the user goes back to the subscribe page.
     */
    public void navigateToSubscribe() {
        // Index 1 is the subscribe tab; CLEAR_TOP with SINGLE_TOP reuses a dashboard already below
        // this activity and delivers the extra through its onNewIntent instead of stacking a
        // second dashboard.
        startActivity(new Intent(this, DashboardActivity.class).putExtra(DashboardActivity.EXTRA_PAGE, 1)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_subscription);
        }
        List<Fragment> steps = new ArrayList<>();
        steps.add(ApplicantDetailFragment.newInstance());
        steps.add(AddressFormFragment.newInstance());
        steps.add(SetTopBoxDetailFragment.newInstance());
        stepPager = (ViewPager) findViewById(R.id.vp_subscription);
        // A limit equal to the step count keeps all three fragments, and the values typed into
        // them, alive while the user moves between steps.
        stepPager.setOffscreenPageLimit(steps.size());
        stepPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), steps,
                getResources().getStringArray(R.array.subscription_steps)));
    }

    /**
     * The forms ask for permissions through this activity, so the answers are handed on to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment gets every result, so each one has to check the request code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow simply closes the form, dropping whatever the steps hold, rather than
            // navigating to a parent screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
