/*
 * Lets a logged-in user choose a branch before opening the case screen. On creation, and on each
 * refresh tap, it sends a Volley GET with token and employee-code headers and loads the returned
 * names into one array that feeds both the autocomplete field and the list view. Tapping a list
 * row copies its name into the field. Next accepts the typed text only if it equals a fetched
 * name; it then saves the name as the branch code and opens CaseListActivityTabView with it. The
 * lifecycle keeps isActivityOnFront current, and showDialog and Logout check it first.
 */
package sipl.imailroom.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.imailroom.R;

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

public class BranchListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    AutoCompleteTextView tvAutoBranchList;
    ArrayAdapter<String> adapterAutoBranchList;


    ListView lvBnchList;
    ArrayAdapter adBranchList;
    String strListViewValue;
    /**
     * Starts empty, so Next finds no match until a fetch succeeds; each successful fetch replaces
     * the array instead of adding to it.
     */
    String arrBranch[] = {};

    Button btnNext;
    TextView txtCaseTitle;

    TableLayout tblLogout;
    /**
     * True from creation or onResume until onPause; while it is false, showDialog and Logout do
     * nothing.
     */
    boolean isActivityOnFront=false;
    AlertDialogManager alertDialogManager;
    ImageButton btnRefreshBranchList;


    /**
     * Holds only the most recently shown dialog, and that is the one dismissDialog closes.
     */
    private ProgressDialog pDialog;

    /**
     * Tag handed to the application's request queue with each branch-list request.
     */
    private static final String tag_string_req = "branchlist";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_branch_list);
        // Set before getBranchListFromLive because onResume has not run yet. Without it, showDialog
        // would skip the first progress dialog.
        isActivityOnFront = true;
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        tvAutoBranchList = findViewById(R.id.tvAutoBranchList);
        btnNext = findViewById(R.id.btnNext);
        txtCaseTitle = findViewById(R.id.txtCaseTitle);
        tblLogout = findViewById(R.id.tblLogout);
        lvBnchList = findViewById(R.id.recycler_view);
        btnRefreshBranchList = findViewById(R.id.btnRefreshBranchList);
        alertDialogManager = new AlertDialogManager(BranchListActivity.this);
        // For a user code of E102 the title reads "Branch List [E102]"; with no saved code, Java
        // concatenation gives "Branch List [null]".
        txtCaseTitle.setText("Branch List" + " [" + SharedPreferenceManager.getUserCode(BranchListActivity.this) + "]");

        btnNext.setOnClickListener(this);
        tblLogout.setOnClickListener(this);
        lvBnchList.setOnItemClickListener(this);
        tvAutoBranchList.setOnClickListener(this);
        btnRefreshBranchList.setOnClickListener(this);


        getBranchListFromLive();

    }

    private void getBranchListFromLive() {
        // Both callbacks below dismiss this dialog first, so it closes whatever the response is.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                ServiceUrls.GET_BRANCH_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a JSONException below still leaves the dialog
                    // closed.
                    dismissDialog();
                    JSONArray jsonArray = new JSONArray(response);

                    // An empty array returns early, and the adapters and arrBranch stay as they
                    // were.
                    if (jsonArray.length() == 0) {
                        return;
                    }

                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    // Only the first element is checked for an "Error" key; if it has one,
                    // arrBranch keeps its earlier contents and the adapters below are rebuilt from
                    // those.
                    if (!jsonObject1.has("Error")) {

                        arrBranch = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // A missing "BranchName" throws JSONException, and the catch then
                            // skips the adapter updates below.
                            arrBranch[i] = jsonObject.getString("BranchName");
                        }
                    }
                    adapterAutoBranchList = new ArrayAdapter<>(
                            getApplicationContext(), R.layout.branch_list_tamplet, arrBranch);
                    // Suggestions appear only after at least two characters are typed.
                    tvAutoBranchList.setThreshold(2);
                    tvAutoBranchList.setAdapter(adapterAutoBranchList);
                    // A second adapter over the same array feeds the list view, so both widgets
                    // show the same names.
                    adBranchList = new ArrayAdapter<>(getApplicationContext(), R.layout.branch_list_tamplet, arrBranch);
                    lvBnchList.setAdapter(adBranchList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // A timeout lands here too, since the retry policy below allows one attempt only.
                alertDialogManager.showDialog("NetWork Error", "Cannot reach to the host, Please try again.",false,null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();

                headers.put("authenticToken", ApplicationConfiguration.GetToken());

                // Reads the saved user code on each request, so a null code is sent as a null
                // header value.
                headers.put("EmpCode", SharedPreferenceManager.getUserCode(BranchListActivity.this));

                return headers;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
        // A 5000 ms timeout with zero retries, so each fetch makes exactly one network attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefreshBranchList:
                getBranchListFromLive();
                break;
            case R.id.tblLogout:
                Logout();

                break;
            case R.id.btnNext:
                boolean boolfoundbranch = false;
                // The match is exact and case-sensitive on the trimmed text: " Pune " matches
                // "Pune", but "pune" does not.
                String strBranchName = tvAutoBranchList.getText().toString().trim();
                for (String arrBranch : arrBranch) {
                    if (arrBranch.equals(strBranchName)) {
                        boolfoundbranch = true;
                        final Intent next = new Intent(this, CaseListActivityTabView.class);
                        next.putExtra("BCode", strBranchName);
                        startActivity(next);
                        // Saved right after starting the next screen; getBranchCode reads this key
                        // back, and "Initialized" is set with it.
                        SharedPreferences mySharedPreference = getApplicationContext().getSharedPreferences("BranchListCode", Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEditor = mySharedPreference.edit();
                        myEditor.putBoolean("Initialized", true);
                        myEditor.putString("BranchCode", strBranchName);
                        myEditor.commit();
                        // Stops at the first match, so duplicate names in the list still open only
                        // one screen.
                        break;
                    }
                }
                if (!boolfoundbranch) {
                    Toast.makeText(this, " Please Enter Valid Branch Name", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvAutoBranchList:
                // Undoes the zero height that onItemClick sets, so suggestions can show again once
                // the field is tapped.
                tvAutoBranchList.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                break;

        }

    }


    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

    }

    public void dismissDialog() {

        // pDialog is null if no dialog has been shown yet, for example when the first fetch
        // started while the activity was not in front.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    public void Logout() {
        if (isActivityOnFront) {
            // On confirmation the listener clears only the login preferences, opens MainActivity
            // and finishes this screen; the saved branch is left in place.
            alertDialogManager.showDialog("Logout Confirmation.", "Logout From Application ?",true,
                    new ICustomClickListener() {
                        @Override
                        public void onClick() {
                            SharedPreferenceManager.removeSharedPreference(BranchListActivity.this);

                            final Intent next = new Intent(BranchListActivity.this, MainActivity.class);
                            startActivity(next);
                            finish();
                        }
                    });

        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Collapse the suggestion drop-down while the chosen branch is filled in
        tvAutoBranchList.setDropDownHeight(0);
        // The item is a String because the list adapter is built over arrBranch.
        strListViewValue = (String) adapterView.getItemAtPosition(position);
        // This only fills the field; the user still has to press Next, which re-checks the name
        // against arrBranch.
        tvAutoBranchList.setText(strListViewValue);
    }

    /**
     * The empty body ignores the back key, so this screen is not closed by back.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each return to the front, because onPause and onStop clear it.
        isActivityOnFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once the screen is paused, a refresh or logout started from here shows no dialog.
        isActivityOnFront = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.finish();
        isActivityOnFront = false;
    }
}
