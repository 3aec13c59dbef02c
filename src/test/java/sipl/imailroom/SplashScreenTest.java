/*
 * Tests of the launcher screen with no server. It checks the connection, asks for three
 * permissions and then opens the next screen. Granting them in advance lets it go straight on, and
 * a stored login flag picks the branch list over login. A refused permission gives a Permission
 * Error dialog, and no network gives a Connection Error dialog.
 */
package sipl.imailroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sipl.imailroom.base.BranchListActivity;
import sipl.imailroom.base.MainActivity;
import sipl.imailroom.base.SplashScreen;

/** The launcher checks the connection and the permissions, then opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * These are the permissions the splash asks for, and the refusal test checks that it asks for
     * three.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private static String nextScreen(SplashScreen splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void allGrantedOpensLoginOrStoredLoginsBranchList() {
        // Granted in advance, the permissions need no request, so the splash goes straight to the
        // next screen. With no stored login, that is the login screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals(MainActivity.class.getName(),
                nextScreen(Robolectric.buildActivity(SplashScreen.class).setup().get()));

        Context context = RuntimeEnvironment.getApplication();
        // The Initialized flag in LoginCredentials marks a stored login. commit writes it at once,
        // so the next splash reads it and opens the branch list.
        context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE).edit()
                .putBoolean("Initialized", true).commit();
        assertEquals(BranchListActivity.class.getName(),
                nextScreen(Robolectric.buildActivity(SplashScreen.class).setup().get()));
    }

    @Test
    public void refusedPermissionShowsPermissionErrorAndOkFinishes() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // The result is sent with request code 111, and one denial among three grants is enough
        // for the error.
        splash.onRequestPermissionsResult(111, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Error", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the OK click's handler run before the test checks that the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noConnectionShowsConnectionError() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash shows Connection Error during setup, before any
        // permission step.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals("Connection Error",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
