/*
 * Follows a delivered save from EntryForm to StubServer's server. The position is simulated for
 * GPSTracker, a stroke is drawn on SignatureGesture and its result is fed back, and a camera photo
 * is played by writing a JPEG to the Uri the form asked for. The test then checks each field the
 * server received, including the Base64 signature and photo. Two smaller tests check that disabled
 * location opens the settings offer, and that Back on the pad returns RESULT_CANCELED.
 */
package sipl.imailroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fentevo.imailroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import sipl.imailroom.base.CaseListActivityTabView;
import sipl.imailroom.base.EntryForm;
import sipl.imailroom.helper.SignatureGesture;

/** The delivered save: signature, photo and position reach the service. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest extends StubServer {
    /**
     * The first four bytes that SignatureGesture's compressed output is expected to start with;
     * both saved images are compared against them.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The courier draws a stroke in SignatureGesture and taps Done. */
    private static Intent sign(Intent request) {
        // The request intent from the form is passed on, so the pad opens as the form started it.
        SignatureGesture pad = Robolectric.buildActivity(SignatureGesture.class, request).setup().get();
        View view = ((FrameLayout) pad.findViewById(R.id.flSignaturePad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP at different points give SignatureView one stroke of two segments, so
        // the bitmap is not blank.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 40, 0));
        pad.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        return shadowOf(pad).getResultIntent();
    }

    /**
     * The platform's media scanner, which a target below 30 has turn the camera's file:// Uri
     * into a content Uri; here it keeps the file's own.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The other provider operations are not used by these tests and return empty results.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static byte[] decodedStart(String base64) {
        // The MIME decoder accepts line breaks inside the text, which the basic decoder rejects;
        // only the first four decoded bytes are kept for comparison.
        return Arrays.copyOf(Base64.getMimeDecoder().decode(base64), 4);
    }

    @Test
    public void deliveredSaveSendsSignaturePhotoAndPosition() throws IOException {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        // simulateLocation sets the GPS last known location, which GPSTracker reads when the form
        // opens, so the save should carry 12.9716 and 77.5946.
        shadowOf(locationManager()).simulateLocation(here);
        EntryForm form = EntryFormTest.openForm("IB10001");
        EntryFormTest.choose(form, "DELIVERED");
        EntryFormTest.type(form, R.id.txtRCName, "Meera Iyer");
        EntryFormTest.type(form, R.id.txtRCPhone, "9845012345");

        form.findViewById(R.id.btnCaptureSignature).performClick();
        Intent signatureRequest = shadowOf(form).getNextStartedActivity();
        Intent signature = sign(signatureRequest);
        assertEquals("done", signature.getStringExtra("status"));
        assertArrayEquals(PNG, Arrays.copyOf(signature.getByteArrayExtra("draw"), 4));
        // Feeding the pad's result back to the form makes it show the signature in ImgSignature.
        shadowOf(form).receiveResult(signatureRequest, Activity.RESULT_OK, signature);
        assertNotNull(((ImageView) form.findViewById(R.id.ImgSignature)).getDrawable());

        // The provider is registered before the photo button is clicked, so the form's media call
        // finds it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        form.findViewById(R.id.btnCapturePhoto).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test acts as the camera app: it writes a 640x480 JPEG to the path of the output Uri
        // the form asked for.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView shown = form.findViewById(R.id.ImgView);
        // The form shows a scaled-down copy: 640 pixels reduced to 80 is a factor of 8.
        assertEquals(80, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        EntryFormTest.save(form);
        AlertDialog result = waitForDialog("Result");
        // Returns the fields the server received for IB10001 in the save.
        Map<String, String> packet = server.packet("IB10001");
        assertEquals("DELIVERED", packet.get("PktStatus"));
        assertEquals("Meera Iyer", packet.get("RcName"));
        assertEquals("9845012345", packet.get("RcPhone"));
        assertEquals("12.9716", packet.get("Latitude"));
        assertEquals("77.5946", packet.get("Longitude"));
        // Both images arrive Base64-encoded. The photo also starts with the same four bytes as the
        // signature, although the test wrote it as JPEG.
        assertArrayEquals(PNG, decodedStart(packet.get("IBSignature")));
        assertArrayEquals(PNG, decodedStart(packet.get("IBImage")));
        // OK on the Result dialog takes the courier back to the packet tabs.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CaseListActivityTabView.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationOffOffersTheSettings() {
        // With both providers off, GPSTracker reports that it cannot get a location, and the form
        // opens the dialog titled "GPS Settings".
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        EntryForm form = EntryFormTest.openForm("IB10001");
        AlertDialog alert = waitForDialog("GPS Settings");
        // The positive button starts the system location settings screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(form).getNextStartedActivity().getAction());
    }

    @Test
    public void backFromThePadGivesNoSignature() {
        SignatureGesture pad = Robolectric.buildActivity(SignatureGesture.class).setup().get();
        // onBackPressed finishes without setting a result, so the Activity's default,
        // RESULT_CANCELED, is what the caller sees.
        pad.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
    }
}
