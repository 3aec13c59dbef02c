/*
 * Start-up gate that checks the network first: with no connection it shows an error dialog that
 * finishes the splash. Otherwise it checks three runtime permissions, and on Android 6.0 and later
 * requests together any of READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION not
 * yet granted. onRequestPermissionsResult decides whether all three now hold. goToNextActivity
 * then opens BranchListActivity when SharedPreferenceManager reports stored preferences,
 * MainActivity otherwise, or shows a permission dialog that finishes the splash. onStop calls
 * finish, so the splash leaves the back stack once another activity covers it.
 */
package sipl.imailroom.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fentevo.imailroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sipl.imailroom.IMailRoomInterfaces.ICustomClickListener;
import sipl.imailroom.SharedPreferenceClass.SharedPreferenceManager;
import sipl.imailroom.helper.AlertDialogManager;
import sipl.imailroom.helper.ConnectionDetector;

public class SplashScreen extends Activity {
    ProgressDialog pDialog;
    String jsonResponse = "";
    boolean isActivityOnFront = false;
    ConnectionDetector cd; /* internet connection check helper*/
    AlertDialogManager alertDialogManager; /* alert dialog helper*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        cd = new ConnectionDetector(SplashScreen.this);/*initializing cd variables*/
        alertDialogManager = new AlertDialogManager(SplashScreen.this);
        // Set here as well as in onStart because the dialog below may be opened within onCreate,
        // before onStart has run.
        isActivityOnFront = true; /* marks activity as on front*/
        if (!cd.isConnectingToInternet()) {
            if (isActivityOnFront)
            {
                alertDialogManager.showDialog("Connection Error",
                        "Sorry, No Internet Connection. Enable Internet and Try Again", false, new ICustomClickListener() {
                            @Override
                            public void onClick() {
                                SplashScreen.this.finish();
                            }
                        });
            }
        } else {
            // Reached only when the first check passed; connectivity is queried once more before
            // the permission step.
            if (cd.isConnectingToInternet())/* Checks if the Internet Connection is Established*/
            {
                checkPermissions();
            }
        }
    }

    boolean allPremissionGranted = false;

    public void checkPermissions() {
        // Runtime permission requests exist only from API 23; older versions grant at install
        // time, so they go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
            addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            // Only missing permissions are requested; when none are missing, no system prompt
            // appears and routing happens at once.
            if (permissions.size() != 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            } else {
                allPremissionGranted = true;
                goToNextActivity();
            }
        } else {
            allPremissionGranted = true;
            goToNextActivity();
        }
    }

    private boolean addPermission(List<String> permissionsList, String permission) {
        // A permission is added to the list only when it is not already granted.
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return true;
        }
        return true;
    }

    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 111;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // The map starts with all three marked granted so that permissions granted
                // earlier, and thus left out of the request, still pass. Example: if only
                // ACCESS_FINE_LOCATION was asked for and denied, the other two stay granted,
                // location becomes denied, and the permission dialog is shown.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    allPremissionGranted = true;
                    goToNextActivity();
                } else {
                    allPremissionGranted = false;
                    goToNextActivity();
                }

                break;

            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void goToNextActivity() {
        isActivityOnFront = true;
        // Each caller sets the flag just before this call, and it alone picks the branch.
        if (allPremissionGranted == true) {
            if (SharedPreferenceManager.getSharedPreferenceExistence(this)) {
                startActivity(new Intent(this, BranchListActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else if ((allPremissionGranted == false)) {
            // Closing this dialog finishes the splash; no further permission prompt is made.
            alertDialogManager.showDialog("Permission Error",
                    "Sorry, cannot proceed until all permissions are granted", false, new ICustomClickListener() {
                        @Override
                        public void onClick() {
                            SplashScreen.this.finish();
                        }
                    });
        }
    }


    public void showDialog() {
        if (isActivityOnFront) {
            /* Checks the activity on the front*/
            pDialog = new ProgressDialog(this); /* initializes the progress bar to be displayed*/
            pDialog.setMessage("Please wait verifying application..."); /* displays the message on the progress bar*/
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        // Dismissal happens only while on screen and only when a dialog exists and is showing.
        if (isActivityOnFront) {
            /* Checks the activity on the front*/
            if (pDialog != null && pDialog.isShowing()) {
                /* check if p Dialog is initialized and is it showing or not*/

                pDialog.dismiss();
            }
        }
    }

    /**
     * Returns the telephony device ID, or an empty string when the lookup throws, for example a
     * SecurityException without READ_PHONE_STATE; the error is logged.
     */
    public String getDeviceId_2() {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            Log.e("Error ", ex.getMessage());
        }
        return deviceId;
    }

    /**
     * Returns the installed versionName, or an empty string after a toast if the package lookup
     * fails.
     */
    public String getVersionName() {
        String version = "";
        try {

            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            showToast("Not Able To Get Version Name");
            e.printStackTrace();
        }
        return version;
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
        toast.show();
    }

    public void onStart() {
        super.onStart();
        // onCreate, onStart and goToNextActivity set the flag; onPause, onStop and onDestroy clear
        // it.
        isActivityOnFront = true;
    }

    public void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    public void onStop() {
        super.onStop();
        isActivityOnFront = false;
        // Finishing on stop removes the splash once the next activity covers it or the user
        // leaves, so Back never returns here.
        finish();
    }

    public void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
        finish();
    }
}
