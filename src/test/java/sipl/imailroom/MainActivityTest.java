/*
 * Tests of the login screen against the stub server. login fills the fields and taps the button on
 * a new screen each time, without waiting. The tests wait for the next screen or a titled dialog
 * to see the outcome. They cover a good login that is stored, blank fields, a wrong password, a
 * version mismatch, a stopped server, a service error and the back button.
 */
package sipl.imailroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevo.imailroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import mailroom.MailRoomServer;
import sipl.imailroom.SharedPreferenceClass.SharedPreferenceManager;
import sipl.imailroom.base.BranchListActivity;
import sipl.imailroom.base.MainActivity;

/** Log in against the web service. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServer {

    private MainActivity login(String userCode, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtUserId)).setText(userCode);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresLoginAndOpensBranchList() {
        MainActivity activity = login("E1001", "mail@123");
        // The reply comes back through the main looper, so the next screen starts only after
        // waitFor has run it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BranchListActivity.class.getName(), next.getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("E1001", SharedPreferenceManager.getUserCode(context));
        assertEquals("Asha Rao", SharedPreferenceManager.getUserName(context));
        // The stored password must not contain the typed text.
        assertFalse(SharedPreferenceManager.getUserPassword(context).contains("mail@123"));

        // A new login screen fills the user code from the stored login and shows the app version.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("E1001", ((EditText) again.findViewById(R.id.txtUserId)).getText().toString());
        assertEquals("Version:-1.0.1.3", ((TextView) again.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void blankFieldsAreRefusedBeforeAnyCall() {
        login("", "mail@123");
        assertEquals("Please enter UserID", ShadowToast.getTextOfLatestToast());
        // A password of one space counts as blank.
        login("E1001", " ");
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());
        // No dialog appears, because the toasts come before any reply could show one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongPasswordOtherVersionAndUnreachableServerEachSayWhy() {
        login("E1001", "wrong");
        assertEquals("No Record Found.", messageOf(waitForDialog("Status")));

        // This user's login ends in Version Mismatch, and no next screen starts.
        MainActivity oldVersion = login("E1003", "old@789");
        waitForDialog("Version Mismatch");
        assertNull(shadowOf(oldVersion).getNextStartedActivity());

        server.stop();
        login("E1001", "mail@123");
        waitForDialog("NetWork Error");
    }

    @Test
    public void serviceErrorIsTheOnlyDialog() throws IOException {
        server.stop();
        Path data = Files.createTempFile("mailroom", ".txt");
        data.toFile().deleteOnExit();
        // The data file is copied with its token line replaced, using multiline mode so that ^ and
        // $ match that line. The restarted stub then rejects the app's token.
        Files.writeString(data, Files.readString(Paths.get("stubs/mailroom-data.txt"))
                .replaceFirst("(?m)^token\\|.*$", "token|another"));
        server = MailRoomServer.start(server.port(), data);
        login("E1001", "mail@123");
        // The title is " Error" with a leading space. The next line checks that the latest dialog
        // is this one, so nothing is shown after it.
        assertEquals("Invalid authenticToken.", messageOf(waitForDialog(" Error")));
        assertEquals(" Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // Back asks for confirmation first rather than closing the screen.
        assertEquals("Exit From  Application ?.", messageOf(waitForDialog("Message")));
    }
}
