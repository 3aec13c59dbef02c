/*
 * Login screen: the user types an ID and password, and validateUser rejects blank fields.
 * getCredentialsFromLive then sends both as headers of a Volley GET to
 * ServiceUrls.GET_USER_CREDENTIALS. The reply must be a JSON array whose first object carries
 * either an "Error" message or a "Result" plus user fields. A "Success" result is accepted only
 * when its "AndroidVersion" equals the installed versionName; then the user fields and a salted
 * SHA-256 of the returned password go into the "LoginCredentials" preferences and
 * BranchListActivity starts. The isActivityOnFront flag, kept by the lifecycle methods, gates the
 * progress dialog and most alerts so they open only while the activity is on screen.
 */
package sipl.imailroom.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.imailroom.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.imailroom.Application.Application;
import sipl.imailroom.IMailRoomInterfaces.ICustomClickListener;
import sipl.imailroom.SharedPreferenceClass.SharedPreferenceManager;
import sipl.imailroom.configuration.ApplicationConfiguration;
import sipl.imailroom.configuration.ServiceUrls;
import sipl.imailroom.helper.AlertDialogManager;
import sipl.imailroom.helper.ConnectionDetector;

public class MainActivity extends Activity {
    Button btnSubmit = null;
    EditText txtUserID, txtPassword;
    TextView tvVersion;
    private ProgressDialog pDialog;
    /**
     * True only between onResume and onPause; response callbacks can arrive after the user has
     * left, so they check it before opening dialogs that need a visible window.
     */
    boolean isActivityOnFront = false;

    ConnectionDetector cd;
    AlertDialogManager alertDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        cd = new ConnectionDetector(getApplicationContext());
        // stops automatic opening of keypad
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        txtUserID = findViewById(R.id.txtUserId);
        txtPassword = findViewById(R.id.txtPassword);
        tvVersion = findViewById(R.id.tvVersion);
        btnSubmit = findViewById(R.id.btnLogin);
        alertDialogManager = new AlertDialogManager(MainActivity.this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network call is made only when both fields pass the blank check, so an empty
                // field never reaches the server.
                if (validateUser()) {
                    getCredentialsFromLive();
                }
            }
        });
        tvVersion.setText("Version:-" + getVersionName());
        // Pre-fills the ID field with the user code held by SharedPreferenceManager, while the
        // password must be typed each time.
        txtUserID.setText(SharedPreferenceManager.getUserCode(this));

    }

    public boolean validateUser() {
        // Trimming makes an all-space entry count as empty; the ID is checked first, so with both
        // fields blank only the ID toast appears and focus moves to the ID field.
        if (txtUserID.getText().toString().trim().equalsIgnoreCase("")) {
            showToast("Please enter UserID");
            txtUserID.requestFocus();
            return false;
        } else if (txtPassword.getText().toString().trim().equalsIgnoreCase("")) {
            showToast("Please enter Password");
            txtPassword.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Tag handed to the application request queue together with each login request.
     */
    private static final String tag_string_req = "MainActivity";

    /**
     * Starts the login round trip and returns at once; the outcome is handled later in the two
     * Volley listeners, which Volley runs on the main thread, so they can touch views and dialogs
     * directly.
     */
    public void getCredentialsFromLive() {
        showDialog();
        String url = ServiceUrls.GET_USER_CREDENTIALS;

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the spinner disappears on every path below, including
                        // the early returns and the parse-failure catch.
                        dismissDialog();
                        try {
                            if (response.equals("")) {
                                alertDialogManager.showDialog("Status",
                                        "Not Record found..", false,
                                        new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                            }
                                        });

                            } else {
                                // A body that is not a JSON array, such as a plain text message,
                                // throws JSONException here and ends up in the catch below.
                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() == 0) {
                                    if (isActivityOnFront)
                                        alertDialogManager.showDialog("Error", "No Record Found.", false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        });
                                    return;
                                }

                                // Server-side failures come back as an array whose first object
                                // holds an "Error" key; its text is shown as is and nothing is
                                // stored.
                                if (jsonArray.getJSONObject(0).has("Error")) {
                                    if (isActivityOnFront)
                                        alertDialogManager.showDialog(" Error", jsonArray.getJSONObject(0).getString("Error"), false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        });
                                    return;
                                }

                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // getString throws JSONException when a key is absent, which also
                                // routes to the catch. Example:
                                // {"Result":"SUCCESS","AndroidVersion":"2.1"} with installed
                                // versionName "2.1" passes both case-insensitive checks and logs
                                // in; the same object with "2.0" shows the version dialog and
                                // stores nothing.
                                if (jsonObject.getString("Result").equalsIgnoreCase("Success")) {
                                    if (!jsonObject.getString("AndroidVersion").equalsIgnoreCase(getVersionName())) {
                                        if (isActivityOnFront)
                                            alertDialogManager.showDialog("Version Mismatch", "May be you are using older version of application, please upgrade your application.", false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                }
                                            });
                                    } else {

                                        // set credentials to shared preferences
                                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE).edit();

                                        // All five values go through one editor; commit writes
                                        // synchronously, so they are on disk before
                                        // BranchListActivity is started.
                                        editor.putBoolean("Initialized", true);
                                        editor.putString("UserID", jsonObject.getString("UserID"));
                                        editor.putString("UserCode", jsonObject.getString("UserCode"));
                                        editor.putString("UserName", jsonObject.getString("UserName"));
                                        // The stored value is hashOf the returned UserCode and
                                        // UserPass, not the password text itself.
                                        editor.putString("UserPass", hashOf(jsonObject.getString("UserCode"), jsonObject.getString("UserPass")));
                                        editor.commit();

                                        Intent launchAuthorized = new Intent(MainActivity.this, BranchListActivity.class);
                                        // MainActivity is not finished here, so it stays on the
                                        // back stack under BranchListActivity.
                                        startActivity(launchAuthorized);
                                    }

                                }
                                else if (isActivityOnFront)
                                    alertDialogManager.showDialog("Status",
                                            "No Record Found.", false,
                                            new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                }
                                            });

                            }

                        } catch (JSONException e) {

                            // Malformed bodies and missing keys reach this branch and are reported
                            // with the same host-unreachable text used for transport failures.
                            if (isActivityOnFront) {
                                alertDialogManager.showDialog("Network Error",
                                        "Cannot reach to the host, Please try again.", false,
                                        new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                            }
                                        });
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for transport failures such as timeouts or no connection and
                // for non-success HTTP statuses; no response body is examined here.
                dismissDialog();
                if (isActivityOnFront) {
                    alertDialogManager.showDialog("NetWork Error",
                            "Cannot reach to the host, Please try again.", false,
                            new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            });
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The login data travels in request headers: the token from
                // ApplicationConfiguration.GetToken plus the ID and password field text.
                Map<String, String> params = new HashMap<String, String>();
                params.put("authenticToken", ApplicationConfiguration.GetToken());
                params.put("UserCode", txtUserID.getText().toString());
                params.put("Password", txtPassword.getText().toString());

                return params;
            }
        };

        // Adding request to request queue
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; the activity finishes only when the dialog's click
        // listener is invoked.
        alertDialogManager.showDialog("Message", "Exit From  Application ?.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                MainActivity.this.finish();
            }
        });

    }

    /**
     * Creates a fresh dialog on each call and only while on screen; when skipped, pDialog keeps
     * its earlier value or stays null.
     */
    public void showDialog() {
        if (isActivityOnFront) {

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait login into the application...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public void dismissDialog() {

        // The null and isShowing checks cover the case where showDialog skipped creation or the
        // dialog was already closed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
        toast.show();
    }

    /** SHA-256 in hex of the password salted with the user code, so the password is never stored. */
    private static String hashOf(String userCode, String password) {
        try {
            // Hashes the UTF-8 bytes of userCode + ":" + password; for code "U7" and password "pw"
            // the input is "U7:pw". The 32-byte digest becomes 64 lowercase hex characters: %02x
            // pads small bytes such as 0x0a to "0a" and prints negative bytes as their unsigned
            // value, so -1 becomes "ff".
            StringBuilder hex = new StringBuilder();
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((userCode + ":" + password).getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected; it is
            // rethrown unchecked rather than returning a partial result.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the installed versionName, or an empty string after a toast when the package lookup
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

    public void onResume() {
        super.onResume();
        // onPause, onStop and onDestroy all clear the flag, so only a resumed activity shows
        // dialogs from callbacks.
        isActivityOnFront = true;
    }

    public void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    public void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }


    public void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
    }
}
