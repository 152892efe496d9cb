/*
 * Exercises OperatorListActivity against the test backend, which serves four operators. setUp
 * waits until the list adapter is set and then forces a layout so the rows exist as child views.
 * As the assertions show, row 0 is an operator with branches and two phone numbers, and row 1 has
 * no branches and a single number. Two tests bypass the normal reply path: one feeds a reply
 * straight into the private operatorCallback field, and the other builds an activity that is
 * created and started but not resumed, to see when the reply is bound.
 */
package com.priviren.merotv.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.priviren.merotv.R;
import com.priviren.merotv.TestBackend;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.Operator;
import com.priviren.merotv.utility.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperatorListActivityTest {

    private OperatorListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        activity = Robolectric.setupActivity(OperatorListActivity.class);
        list = activity.findViewById(R.id.rv_operators);
        // The adapter is attached only once the operator reply has been handled, so waiting on it
        // guarantees there is data to lay out.
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // RecyclerView creates child views only during layout; a 480 by 4000 pixel layout gives
        // room for all four rows, so getChildAt(0) and getChildAt(1) return real rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void operatorWithBranchesOpensThemAndOneWithoutSaysSo() {
        assertEquals(4, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Branches travel to the next screen as a parcelable list under "cable_operator_list". The
        // same intent is then replayed into OperatorBranchListActivity to check that it lists both
        // branches.
        List<Operator> branches = intent.getParcelableArrayListExtra("cable_operator_list");
        assertEquals("Valley Cable Baneshwor", branches.get(0).getTitle());

        OperatorBranchListActivity branchList = Robolectric.buildActivity(OperatorBranchListActivity.class, intent).setup().get();
        assertEquals(2, ((RecyclerView) branchList.findViewById(R.id.rv_operators)).getAdapter().getItemCount());

        list.getChildAt(1).performClick();
        assertEquals("No cable operators found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callDialsOneNumberOrOffersSeveral() {
        list.getChildAt(1).findViewById(R.id.iv_call).performClick();
        // Dialing goes through a chooser that wraps an ACTION_DIAL intent carrying the tel: URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01-6611111", dial.getDataString());

        list.getChildAt(0).findViewById(R.id.iv_call).performClick();
        // With two numbers, a list dialog appears instead of the chooser; clicking position 1 must
        // dial the second number.
        ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, numbers.getAdapter().getCount());
        numbers.performItemClick(null, 1, 1);
        // Idling the main looper runs whatever the item click posted before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        dial = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("tel:01-4411112", dial.getDataString());
    }

    @Test
    public void malformedReplyClosesTheScreen() throws Exception {
        // Reflection reaches the private listener so that a non-JSON reply can be delivered
        // directly; such a reply must make the activity finish.
        Field callback = OperatorListActivity.class.getDeclaredField("operatorCallback");
        callback.setAccessible(true);
        ((ResultListener) callback.get(activity)).onResult("<html>");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReplyWhilePausedIsBoundOnResume() throws Exception {
        // create().start() without resume() leaves the screen unresumed when the reply lands. The
        // loading dialog closing marks the reply as handled, yet the adapter stays null until
        // resume() binds the four operators.
        ActivityController<OperatorListActivity> controller = Robolectric.buildActivity(OperatorListActivity.class).create().start();
        AppController.clearForeground();
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView paused = controller.get().findViewById(R.id.rv_operators);
        assertNull(paused.getAdapter());
        controller.resume();
        assertEquals(4, paused.getAdapter().getItemCount());
    }
}
