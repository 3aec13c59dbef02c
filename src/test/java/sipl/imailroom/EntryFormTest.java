/*
 * Tests of the packet-status form, run against the stub server. openForm builds the form from the
 * intent the packet list would send and waits until its statuses load. choose, type and save then
 * act as the user, and save reads the toast that the form answers with. The tests check the order
 * of save's checks, a save that updates the stub's packet and returns to the list, the dialogs for
 * an unknown barcode and a stopped server, and the back button.
 */
package sipl.imailroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentevo.imailroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sipl.imailroom.base.CaseListActivityTabView;
import sipl.imailroom.base.EntryForm;

/** Record a packet's new status. */
@RunWith(RobolectricTestRunner.class)
public class EntryFormTest extends StubServer {

    /** The form as the packet list opens it for the selected packets, with its statuses loaded. */
    static EntryForm openForm(String barCodes) {
        // The branch is chosen through the list test's helper, and the selected barcodes and their
        // ids are added under the extras the list passes.
        Intent intent = CaseListActivityTabViewTest.chooseBranch(EntryForm.class, "B01:Head Office")
                .putExtra("barCodeList", barCodes).putExtra("idNolist", "501");
        EntryForm form = Robolectric.buildActivity(EntryForm.class, intent).setup().get();
        Spinner status = form.findViewById(R.id.spnPktStatus);
        // The spinner gets its adapter only once the status reply has arrived, so no test picks a
        // status before the list exists.
        waitFor(() -> status.getAdapter() != null);
        return form;
    }

    static void choose(EntryForm form, String status) {
        Spinner spinner = form.findViewById(R.id.spnPktStatus);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The selection is set at each match, so the last match wins, and a status not in the
            // list leaves the selection as it was.
            if (spinner.getItemAtPosition(i).equals(status)) {
                spinner.setSelection(i);
            }
        }
        // Idling runs the selection listener, so the rows it shows or hides are settled before the
        // next assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String save(EntryForm form) {
        form.findViewById(R.id.tblSaveRecordCEF).performClick();
        // The form's check messages are toasts, so the latest toast is save's answer.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(EntryForm form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void otherStatusWithRemarksIsSavedAndLeadsBackToTheList() {
        EntryForm form = openForm("IB10001");
        Spinner status = form.findViewById(R.id.spnPktStatus);
        // There are six entries: the "--SELECT--" prompt first, then the statuses, starting with
        // DELIVERED.
        assertEquals(6, status.getCount());
        assertEquals("--SELECT--", status.getItemAtPosition(0));
        assertEquals("DELIVERED", status.getItemAtPosition(1));

        choose(form, "REFUSED");
        // A status other than DELIVERED shows the remarks row and hides the receiver's name row.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tblPosRemarks).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tblrowRcName).getVisibility());
        type(form, R.id.txtPosRemarks, "Receiver refused the packet");
        save(form);
        // The save goes through the network, so the stub's packet is read only after the Result
        // dialog appears.
        AlertDialog result = waitForDialog("Result");
        assertEquals("REFUSED", server.packet("IB10001").get("PktStatus"));
        assertEquals("Receiver refused the packet", server.packet("IB10001").get("RcRemarks"));

        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK both finishes the form and starts the packet list, and the list built from that
        // intent must load its packets from the stub.
        assertTrue(form.isFinishing());
        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals(CaseListActivityTabView.class.getName(), list.getComponent().getClassName());
        CaseListActivityTabView packets =
                Robolectric.buildActivity(CaseListActivityTabView.class, list).setup().get();
        waitForPacketCount(packets, 2);
    }

    @Test
    public void saveChecksStatusThenNamePhoneAndSignatureOrRemarks() {
        EntryForm form = openForm("IB10001");
        // The checks run in a fixed order: status, remarks for a non-delivered status, then name,
        // phone, phone format and signature.
        assertEquals("Please select packet status", save(form));
        choose(form, "ADDRESS NOT FOUND");
        assertEquals("Please enter RcRemarks", save(form));

        choose(form, "DELIVERED");
        assertEquals(View.VISIBLE, form.findViewById(R.id.tblrowRcPhone).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tblPosRemarks).getVisibility());
        assertEquals("Please enter RcName", save(form));
        type(form, R.id.txtRCName, "Meera Iyer");
        assertEquals("Please enter RcPhone", save(form));
        type(form, R.id.txtRCPhone, "98450");
        // A five-digit phone such as 98450 is refused, and the ten-digit 9845012345 passes on to
        // the signature check.
        assertEquals("Enter phone number is not valid.", save(form));
        type(form, R.id.txtRCPhone, "9845012345");
        assertEquals("Please take signature", save(form));
        // The stub still holds OFD, so no failed check sent anything.
        assertEquals("OFD", server.packet("IB10001").get("PktStatus"));
    }

    @Test
    public void unknownBarcodeDialogFinishesAndUnreachableServerSaysSo() {
        EntryForm form = openForm("IB99999");
        choose(form, "REFUSED");
        type(form, R.id.txtPosRemarks, "Not ours");
        save(form);
        AlertDialog result = waitForDialog("Result");
        // An unknown barcode still gives a Result dialog, and its OK also finishes the form.
        assertEquals("BarCode IB99999 not found.", messageOf(result));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        EntryForm again = openForm("IB10001");
        // The server stops after the statuses have loaded, so only the save fails and shows the
        // network error.
        server.stop();
        choose(again, "REFUSED");
        type(again, R.id.txtPosRemarks, "Away");
        save(again);
        waitForDialog("NetWork Error");
    }

    @Test
    public void backOpensThePacketList() {
        EntryForm form = openForm("IB10001");
        form.onBackPressed();
        assertEquals(CaseListActivityTabView.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
