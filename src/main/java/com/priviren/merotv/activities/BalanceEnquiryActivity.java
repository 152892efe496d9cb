/*
 * Hosts a two-step balance enquiry: a box-pin screen is shown first, and a balance screen is added
 * on top of it. showFragment adds each screen to the container and the back stack and records it
 * as currentFragment. The fragments list keeps only box-pin screens, so back navigation can return
 * to the first one. Back presses and activity results are routed according to currentFragment.
 */
package com.priviren.merotv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.priviren.merotv.R;
import com.priviren.merotv.fragments.RequestBalanceFragment;
import com.priviren.merotv.fragments.RequestBoxPinFragment;

import java.util.ArrayList;
import java.util.List;

public class BalanceEnquiryActivity extends AppCompatActivity {

    /**
     * The screen most recently shown; back handling and result forwarding both depend on its type.
     */
    private Fragment currentFragment;

    /**
     * Holds only RequestBoxPinFragment instances; onBackPressed reads index 0 as the screen to
     * return to.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Removes the given fragment and runs the transaction at once, so the screen underneath is
     * visible before currentFragment is reassigned.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    public void showFragment(Fragment fragment) {
        currentFragment = fragment;

        if (fragment instanceof RequestBoxPinFragment)
            fragments.add(fragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A fragment that has not been added yet has no tag, so in that case both the tag and the
        // back-stack name passed here are null.
        fragmentTransaction.add(R.id.fl_balance_enquiry, currentFragment, currentFragment.getTag())
                .addToBackStack(currentFragment.getTag())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Going back from the balance screen returns to the first fragment; from the first one, close
        if (currentFragment instanceof RequestBalanceFragment) {
            // super.onBackPressed is never called, so the entries that showFragment put on the
            // back stack are not popped here; the balance screen is removed directly instead.
            fragments.remove(currentFragment);
            replaceFragment(currentFragment);

            // Falls back to the first box-pin screen. The list must not be empty here, and the
            // first-launch path in onCreate always adds one.
            currentFragment = fragments.get(0);
        } else if (currentFragment instanceof RequestBoxPinFragment) {
            finish();
        }
    }

    /**
     * Payments are started from this activity, so their results are handed on to the current screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_enquiry);

        // After a recreation the fragment manager restores the screens, and the last one is current.
        if (savedInstanceState != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof RequestBoxPinFragment)
                    fragments.add(restored);
                currentFragment = restored;
            }
            // Returning here keeps a second box-pin screen from being added on top of the restored
            // ones.
            return;
        }

        RequestBoxPinFragment fragment = RequestBoxPinFragment.newInstance();
        fragments.add(fragment);

        showFragment(fragment);
    }
}
