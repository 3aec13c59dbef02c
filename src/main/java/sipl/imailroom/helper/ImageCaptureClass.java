package sipl.imailroom.helper;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the file that the camera app writes a photo into.
 */
public class ImageCaptureClass {
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "iMailRoom";

    /**
     * A file:// Uri of a new, empty image file, or null for another media type or when the file
     * can't be made.
     */
    public Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    private static File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.e(IMAGE_DIRECTORY_NAME, "Failed to create " + mediaStorageDir);
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            // createTempFile adds a number of its own, so two photos in one second differ.
            return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", mediaStorageDir);
        } catch (IOException e) {
            Log.e(IMAGE_DIRECTORY_NAME, "Failed to create the image file", e);
            return null;
        }
    }
}
