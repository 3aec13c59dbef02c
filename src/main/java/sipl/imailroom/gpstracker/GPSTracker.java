/*
 * Takes a one-time reading of the device's last known position in the constructor, and later calls
 * only return the fields that reading set. Nothing refreshes them afterwards. canGetLocation
 * reports whether any provider was on at that moment. When that check is false, a caller can use
 * showSettingsAlert to send the user to the location settings, and must build a new tracker to
 * read again.
 */
package sipl.imailroom.gpstracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's last known position from the GPS or the network provider, whichever is on
 * (GPS preferred), when the tracker is made.
 */
public class GPSTracker {
    private final Context mContext;
    /**
     * Turns true as soon as either provider is enabled, even when neither one has a cached fix.
     */
    private boolean canGetLocation = false;
    /**
     * Both coordinates keep their default 0.0 when no provider is on or no last fix exists, so a
     * caller sees 0.0, 0.0 in that case.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, the method returns here, leaving canGetLocation false and the
        // coordinates at 0.0.
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        }
        canGetLocation = true;
        Location location = null;
        if (isGPSEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Network is only a fallback. It is asked when GPS is off or GPS has no last fix. For
        // example, with GPS on but without a fix and network on, the result is the network's fix.
        if (location == null && isNetworkEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers the location settings, where the user can switch a provider on.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS Settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings through mContext; this tracker does not read
                // the position again afterwards.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
