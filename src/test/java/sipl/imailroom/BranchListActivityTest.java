/*
 * Runs BranchListActivity under Robolectric against StubServer's server. Before each test, a
 * stored login is written and the screen is opened. The test then waits until the branch list has
 * its adapter. The tests check four cases: picking a listed branch carries its text on to the
 * packet tabs, an unlisted name is refused, a stopped server shows the network error dialog, and
 * logout clears the stored login.
 */
package sipl.imailroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.fentevo.imailroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sipl.imailroom.SharedPreferenceClass.SharedPreferenceManager;
import sipl.imailroom.base.BranchListActivity;
import sipl.imailroom.base.CaseListActivityTabView;
import sipl.imailroom.base.MainActivity;

/** Pick a branch from the user's list. */
@RunWith(RobolectricTestRunner.class)
public class BranchListActivityTest extends StubServer {
    private BranchListActivity activity;
    private ListView list;
    private AutoCompleteTextView branchName;

    /** What a successful login stores. */
    static void storeLogin(String userCode) {
        // commit() writes the values synchronously, so they are in place before the activity reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE)
                .edit().putBoolean("Initialized", true).putString("UserCode", userCode)
                .putString("UserName", "Asha Rao").commit();
    }

    @Before
    public void openBranchList() {
        storeLogin("E1001");
        // setup() takes the activity through create, start and resume, so its branch call is
        // already made when this returns.
        activity = Robolectric.buildActivity(BranchListActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        branchName = activity.findViewById(R.id.tvAutoBranchList);
        // The list gets its adapter only after the branch call returns, so the tests wait for it
        // before reading rows.
        waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void tappedBranchGoesOnToItsPackets() {
        // The test expects two branches, and the autocomplete's adapter holds the same "code:name"
        // strings, with "B02:West Campus" second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("B02:West Campus", branchName.getAdapter().getItem(1));
        // Clicking position 1 copies that branch's full "code:name" text into the box. Next then
        // passes that text as BCode and also stores it as the branch code.
        list.performItemClick(null, 1, 1);
        assertEquals("B02:West Campus", branchName.getText().toString());

        activity.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseListActivityTabView.class.getName(), next.getComponent().getClassName());
        assertEquals("B02:West Campus", next.getStringExtra("BCode"));
        assertEquals("B02:West Campus", SharedPreferenceManager.getBranchCode(activity));
    }

    @Test
    public void unlistedNameIsRefused() {
        // A name that is not among the entries gets a toast, and no screen is started.
        branchName.setText("B09:Nowhere");
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(" Please Enter Valid Branch Name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refreshCallsAgainAndSaysWhenTheServerIsGone() {
        // Stopping the server before Refresh makes the branch call fail, and the screen reports
        // this in a dialog titled "NetWork Error".
        server.stop();
        activity.findViewById(R.id.btnRefreshBranchList).performClick();
        assertEquals("Cannot reach to the host, Please try again.", messageOf(waitForDialog("NetWork Error")));
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() {
        activity.findViewById(R.id.tblLogout).performClick();
        AlertDialog dialog = waitForDialog("Logout Confirmation.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the click finish before the login and the
        // started screen are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPreferenceManager.getSharedPreferenceExistence(activity));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
