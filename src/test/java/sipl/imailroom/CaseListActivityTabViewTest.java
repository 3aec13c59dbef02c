/*
 * Runs the tabbed packet screen for branch "B01:Head Office" against StubServer's server. Each
 * test starts from the Pending tab with three packets loaded. rows lays out a tab's RecyclerView
 * off screen so its child views can be read. The tests cover the three tabs and their counts,
 * checkbox and select-all selection passed on to EntryForm, barcode search, and how the offline
 * and server-down cases are shown. volleyThreads is compared around loads to check that no new
 * request queue appears.
 */
package sipl.imailroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.imailroom.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.imailroom.base.CaseListActivityTabView;
import sipl.imailroom.base.DeliveredFragment;
import sipl.imailroom.base.EntryForm;
import sipl.imailroom.base.PendingFragment;
import sipl.imailroom.base.RTOFragment;

/** Packets by tab, selecting them, searching by barcode. */
@RunWith(RobolectricTestRunner.class)
public class CaseListActivityTabViewTest extends StubServer {
    private ActivityController<CaseListActivityTabView> controller;
    private CaseListActivityTabView activity;

    /** What BranchListActivity stores and hands on for a chosen branch. */
    static Intent chooseBranch(Class<?> screen, String branchName) {
        // Puts in place the stored login and branch code plus the BCode extra, so the screen opens
        // as it would after a branch was picked.
        BranchListActivityTest.storeLogin("E1001");
        RuntimeEnvironment.getApplication().getSharedPreferences("BranchListCode", Context.MODE_PRIVATE)
                .edit().putString("BranchCode", branchName).commit();
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("BCode", branchName);
    }

    @Before
    public void openPackets() {
        controller = Robolectric.buildActivity(CaseListActivityTabView.class,
                chooseBranch(CaseListActivityTabView.class, "B01:Head Office")).setup();
        activity = controller.get();
        // The test waits for the three Pending packets to load before any test touches the tabs.
        waitForPacketCount(activity, 3);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(Fragment tab) {
        // Without a parent window the list has no size and lays out no children. Measuring and
        // laying it out at exactly 480 by 2000 gives room for all the rows, so
        // getChildAt(position) reaches each packet.
        RecyclerView rows = tab.getView().findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        return rows;
    }

    /**
     * Reads a text field of the row at that child position; this needs rows() to have run first.
     */
    private static String row(RecyclerView rows, int position, int field) {
        return ((TextView) rows.getChildAt(position).findViewById(field)).getText().toString();
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    @Test
    public void eachTabListsItsPacketsOfTheBranch() {
        RecyclerView pending = rows(PendingFragment.getInstance());
        assertEquals(3, pending.getChildCount());
        assertEquals("Consignee: Meera Iyer", row(pending, 0, R.id.txtConsigneeName));
        assertEquals("BarCode: IB10001", row(pending, 0, R.id.txtBarCode));
        assertEquals("Address: Floor 2, Desk 14", row(pending, 0, R.id.txtAddress));
        assertEquals("Packet Status: OFD", row(pending, 0, R.id.txtPacketStatus));
        // The row texts carry their labels, such as "BarCode: ", ahead of the values.
        assertEquals("Runsheet Date: 15/12/2026", row(pending, 0, R.id.txtRunSheetDate));

        // Taken before the tab loads. An equal count afterwards means no new RequestQueue was
        // made, since each new queue starts its own dispatcher threads.
        long threads = volleyThreads();
        selectTab(1);
        // The Delivered tab loads two packets and the RTO tab loads one; each tab's count is
        // waited for before its rows are read.
        waitForPacketCount(activity, 2);
        assertEquals("Packet Status: Intransit", row(rows(DeliveredFragment.getInstance()), 1, R.id.txtPacketStatus));
        selectTab(2);
        waitForPacketCount(activity, 1);
        assertEquals("BarCode: IB10006", row(rows(RTOFragment.getInstance()), 0, R.id.txtBarCode));

        activity.findViewById(R.id.btnRefreshCaseList).performClick();
        waitForPacketCount(activity, 3);
        // Refresh goes back to the first tab, Pending, and reloads its three packets.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals("each load goes on the app's one queue", threads, volleyThreads());
    }

    @Test
    public void selectedPacketsGoOnToTheEntryForm() {
        activity.findViewById(R.id.btnNext).performClick();
        // Next with nothing selected shows a toast and does not go on.
        assertEquals("Please select atleast one barcode.", ShadowToast.getTextOfLatestToast());

        RecyclerView pending = rows(PendingFragment.getInstance());
        pending.getChildAt(0).findViewById(R.id.checkBox).performClick();
        pending.getChildAt(2).findViewById(R.id.checkBox).performClick();
        // The counter shows the selected count out of the listed count: ticking rows 0 and 2 gives
        // 2 out of 3.
        assertEquals("Selected 2 out of 3", text(R.id.txtSelectedAwbNo));
        CheckBox all = activity.findViewById(R.id.chkAll);
        all.performClick();
        assertEquals("Selected 3 out of 3", text(R.id.txtSelectedAwbNo));
        // A second click on select-all clears every box, so the count drops to 0.
        all.performClick();
        assertEquals("Selected 0 out of 3", text(R.id.txtSelectedAwbNo));
        // rows is called again so the list is laid out anew after the select-all toggles, before
        // its children are read.
        rows(PendingFragment.getInstance()).getChildAt(1).findViewById(R.id.checkBox).performClick();
        rows(PendingFragment.getInstance()).getChildAt(2).findViewById(R.id.checkBox).performClick();

        activity.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryForm.class.getName(), next.getComponent().getClassName());
        // Barcodes and ids are joined with commas in row order, so rows 1 and 2 give
        // "IB10002,IB10003" and "502,503".
        assertEquals("IB10002,IB10003", next.getStringExtra("barCodeList"));
        assertEquals("502,503", next.getStringExtra("idNolist"));
        // Going on to the entry form finishes the packet screen.
        assertTrue(activity.isFinishing());
    }

    private void search(String barCode) {
        // Opens the search dialog, types into its edit view and confirms. Idling the looper then
        // runs the work posted by the click.
        activity.findViewById(R.id.btnSearchAwbNo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(barCode);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFindsOneBarcodeOrSaysNotFound() {
        search("IB10002");
        waitForPacketCount(activity, 1);
        assertEquals("BarCode: IB10002", row(rows(PendingFragment.getInstance()), 0, R.id.txtBarCode));

        search("IB99999");
        // A barcode the server does not know empties the list and shows "Record not found."
        waitForPacketCount(activity, 0);
        assertEquals("Record not found.", ShadowToast.getTextOfLatestToast());

        search("  ");
        // Whitespace alone counts as no barcode and gives the prompt toast.
        assertEquals("Please enter BarCode to search.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFromAnotherTabListsOnPending() {
        selectTab(1);
        waitForPacketCount(activity, 2);
        search("IB10003");
        waitForPacketCount(activity, 1);
        // Searching from another tab switches back to Pending and shows the single match there.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals("BarCode: IB10003", row(rows(PendingFragment.getInstance()), 0, R.id.txtBarCode));
    }

    @Test
    public void offlineShowsTheTabsErrorPanelWhoseRefreshReloads() {
        // Checks that the offline handling still works after the activity has been paused and
        // resumed once.
        controller.pause().resume(); // as when a dialog of another app covers the screen a while
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so the network can be put back later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the screen counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        selectTab(1);
        waitForDialog("Connection Error");
        View tab = DeliveredFragment.getInstance().getView();
        // Offline, the Delivered tab shows its error panel in place of its list, along with a
        // "Connection Error" dialog.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.llInternetError).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.llrecyclerview).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, the panel's own Refresh reloads that tab's two packets and
        // hides the panel.
        tab.findViewById(R.id.btnRefresh).performClick();
        waitForPacketCount(activity, 2);
        assertEquals(View.GONE, tab.findViewById(R.id.llInternetError).getVisibility());

        // A stopped server differs from being offline: the call is still made and fails, which
        // gives "NetWork Error" rather than "Connection Error".
        server.stop();
        activity.findViewById(R.id.btnRefreshCaseList).performClick();
        waitForDialog("NetWork Error");
    }
}
