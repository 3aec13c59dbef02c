/*
 * Loads packets from a remote service for a delivery status and lists them in a RecyclerView. The
 * three tab buttons each reload the list with their own status string, and a search dialog reloads
 * it for a single barcode. Only the pending tab shows selection checkboxes; its Next button passes
 * the selected packets' barcodes and IDs on to EntryForm. The packet list object is shared with
 * the adapter, so each server response refills it in place and then notifies the adapter. A static
 * instance reference and the isActivityOnFront flag follow the lifecycle so that other code and
 * the dialogs act only while the screen is visible.
 */
package sipl.imailroom.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.imailroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.imailroom.Application.Application;
import sipl.imailroom.SharedPreferenceClass.SharedPreferenceManager;
import sipl.imailroom.configuration.ApplicationConfiguration;
import sipl.imailroom.configuration.ServiceUrls;
import sipl.imailroom.dataadapter.RecyclerDataAdapter;
import sipl.imailroom.helper.ConnectionDetector;
import sipl.imailroom.properties.PacketInfo;

public class CaseListActivity extends Activity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    Button btnPending=null,btnDelivered=null,btnRto=null,btnNext=null;
    TextView txtCaseTitle,tvEmptyMessage,txtpodCount,txtSelectedAwbNo,txtBranchName;
    ImageView ImgNodata;
    private ProgressDialog pDialog;
    RecyclerDataAdapter recyclerDataAdapter;
    /**
     * This same list object is handed to the adapter in funcGetControls, so clearing or adding
     * here changes what the adapter draws once it is notified.
     */
    List<PacketInfo> list = new ArrayList<>();
    ImageButton btnRefreshCaseList,btnSearchAwbNo;
    boolean isActivityOnFront = false;
    /**
     * 1 is the pending tab, 2 the delivered tab and 3 the RTO tab. It starts at 1 to match the
     * first load in onCreate, and getSelectedTabID exposes it.
     */
    int tabStatus=1;
    LinearLayout llCheckBoxField;
    CheckBox chkAll;
    TableLayout tblBackCaseList;
    /**
     * Holds the full stored branch string, which is displayed as is.
     */
    static String BnchCode;
    /**
     * The code part of the branch string, sent as the bCode header on every packet request.
     */
    String fstpartBcode;
    private static CaseListActivity instance;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_case_list);
        // Set here as well as in onResume because showDialog below checks it, and onResume has not
        // run yet during the first load.
        isActivityOnFront = true;
        // Must run before anything else touches the views, since the fields stay null until it
        // does.
        funcGetControls();
        // If reading or splitting the branch code throws, the exception is swallowed, the branch
        // name stays blank and fstpartBcode stays null.
        try {
            String bCode = SharedPreferenceManager.getBranchCode(CaseListActivity.this);
            BnchCode=bCode;
            // Branch code is stored as "code:name"; only the code part is sent to the server
            String[] parts = bCode.split(":");
            // For example "1001:Main" gives "1001". A string without a colon is used whole.
            fstpartBcode=parts[0];
            txtBranchName.setText(BnchCode);
        }
        catch (Exception e)
        {
        }
        txtCaseTitle.setText("Delivery List" + " [" + SharedPreferenceManager.getUserCode(CaseListActivity.this) + "]");
        btnDelivered.setOnClickListener(this);
        btnPending.setOnClickListener(this);
        btnRto.setOnClickListener(this);
        btnRefreshCaseList.setOnClickListener(this);
        tblBackCaseList.setOnClickListener(this);
        btnSearchAwbNo.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        chkAll.setOnClickListener(this);
        tabChange(R.drawable.tabborder, R.drawable.tab1_gredient, R.drawable.tab1_gredient);
        ImgNodata.setVisibility(View.GONE);
        tvEmptyMessage.setVisibility(View.GONE);
        // The first load matches the pending tab selected just above; a null second element means
        // no barcode filter.
        String[] packetStatus={"OFD",null};
        getPacketFromLive(packetStatus);
    }

    public void funcGetControls() {
        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerDataAdapter = new RecyclerDataAdapter(CaseListActivity.this, list);
        mRecyclerView.setAdapter(recyclerDataAdapter);
        btnPending = findViewById(R.id.btnPending);
        btnDelivered = findViewById(R.id.btnDelivered);
        btnRto = findViewById(R.id.btnRto);
        btnNext= findViewById(R.id.btnNext);
        btnRefreshCaseList = findViewById(R.id.btnRefreshCaseList);
        ImgNodata = findViewById(R.id.ImgNodata);
        btnSearchAwbNo = findViewById(R.id.btnSearchAwbNo);
        txtpodCount=findViewById(R.id.txtpodCount);
        txtCaseTitle=findViewById(R.id.txtCaseTitle);
        tvEmptyMessage=findViewById(R.id.tvEmptyMessage);
        txtSelectedAwbNo=findViewById(R.id.txtSelectedAwbNo);
        txtBranchName=findViewById(R.id.txtBranchName);
        tblBackCaseList=findViewById(R.id.tblBackCaseList);
        chkAll=findViewById(R.id.chkAll);
        llCheckBoxField=findViewById(R.id.llCheckBoxField);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPending:
                // The pending tab is the only one with checkboxes and the Next button; the other
                // two tabs hide both.
                tabStatus= 1;
                llCheckBoxField.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                tabChange(R.drawable.tabborder, R.drawable.tab1_gredient, R.drawable.tab1_gredient);
                getPacketFromLive(new String[]{"OFD",null});
                txtSelectedAwbNo.setText("");
                // setChecked does not fire the click listener, so this only unticks the box and
                // does not reset the adapter's toggle state.
                if(chkAll.isChecked())
                {
                    chkAll .setChecked(false);
                }
                break;
            case R.id.btnDelivered:
                tabStatus=2;
                llCheckBoxField.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                tabChange(R.drawable.tab1_gredient, R.drawable.tabborder, R.drawable.tab1_gredient);
                getPacketFromLive(new String[]{"Intransit",null});
                txtSelectedAwbNo.setText("");
                if(chkAll.isChecked())
                {
                    chkAll .setChecked(false);
                }
                break;
            case R.id.btnRto:
                tabStatus= 3;
                llCheckBoxField.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                tabChange(R.drawable.tab1_gredient, R.drawable.tab1_gredient, R.drawable.tabborder);
                getPacketFromLive(new String[]{"RTO",null});
                txtSelectedAwbNo.setText("");
                if(chkAll.isChecked())
                {
                    chkAll.setChecked(false);
                }
                break;
            // Refresh always returns to the pending tab, but unlike the tab buttons it leaves the
            // selected count text and the select-all box as they are.
            case R.id.btnRefreshCaseList:
                getPacketFromLive(new String[]{"OFD",null});
                tabStatus= 1;
                llCheckBoxField.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                tabChange(R.drawable.tabborder, R.drawable.tab1_gredient, R.drawable.tab1_gredient);
                break;
            case R.id.btnSearchAwbNo:
                showAwbNoSearch();
                break;
            case R.id.tblBackCaseList :
                finish();
                break;
            case R.id.chkAll:
                // The toggle is set on the adapter class, not on this instance, so
                // notifyDataSetChanged is needed to redraw the rows with the new state.
                RecyclerDataAdapter.setToggleCheckBoxes(chkAll.isChecked());
                recyclerDataAdapter.notifyDataSetChanged();
                break;
            case R.id.btnNext:

                // Selection is read from the adapter class. With nothing selected the user gets a
                // toast and stays on this screen.
                List<PacketInfo> tmpList = RecyclerDataAdapter.getSelectedIBCodeList();
                if (tmpList.size() > 0) {
                    String barcode = "";
                    String idNoList = "";
                    for (PacketInfo info : tmpList) {
                        // Builds comma-separated lists in selection order, for example barcodes
                        // "X1" then "X2" give "X1,X2"; IDs are joined the same way, so both
                        // strings line up by position.
                        barcode += barcode.equals("") ? info.BarCode : "," + info.BarCode;
                        idNoList+=idNoList.equals("")?info.IDNo:","+info.IDNo;
                    }
                    Intent myIntent = new Intent(CaseListActivity.this, EntryForm.class);
                    myIntent.putExtra("barCodeList", barcode);
                    myIntent.putExtra("idNolist",idNoList);
                    startActivity(myIntent);
                    // This screen closes once EntryForm starts, so coming back there goes through
                    // a fresh load.
                    finish();
                } else
                {
                    showToast("Please select atleast one barcode.");
                }
               break;
        }
    }

    /**
     * The selected tab gets the tabborder drawable and the other two get tab1_gredient.
     */
    public void tabChange(int pendingSelector, int deliveredSelector, int rtoSelector) {
        btnPending.setBackgroundResource(pendingSelector);
        btnDelivered.setBackgroundResource(deliveredSelector);
        btnRto.setBackgroundResource(rtoSelector);
    }

    public int getSelectedTabID() {
        return tabStatus;
    }

    /**
     * Sets the text shown in txtSelectedAwbNo; the tab buttons reset it to empty.
     */
    public void setSelectedIBCodeCount(String count) {
        txtSelectedAwbNo.setText( count);
    }

    /**
     * packetStatus[0] is the status string and packetStatus[1] is a barcode or null. Without a
     * connection it shows an alert and sends nothing; otherwise it shows the progress dialog and
     * queues a GET whose result replaces the list.
     */
    public void getPacketFromLive(final String[] packetStatus){

        ConnectionDetector connectionDetector = new ConnectionDetector(CaseListActivity.this);
        if (!connectionDetector.isConnectingToInternet()) {
            showAlertDialog("Connection Error", "Sorry,No Internet Connection. Enable Internet and Try Again");
            return;
        }
        showDialog();

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET,
                ServiceUrls.GET_PACKETS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsondata) {
                        dismissDialog();
                        // The old rows are cleared before parsing, so a reply that fails to parse
                        // still leaves the list empty.
                        list.clear();
                        PacketInfo info = null;
                        try {
                            JSONArray jarray = new JSONArray(jsondata);
                            if (jarray.length() > 0) {
                                JSONObject jobject = jarray.getJSONObject(0);
                                // Only the first element is checked for an "Error" key; if it has
                                // one, no rows are added and the empty state is shown.
                                if (!jobject.has("Error")) {
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject pktObject = jarray.getJSONObject(i);
                                        info = new PacketInfo();
                                        // getString throws when a key is missing, which ends the
                                        // loop; rows added before that point stay in the list and
                                        // are counted.
                                        info.RunsheetID = pktObject.getString("RunsheetID");
                                        info.RunsheetNo = pktObject.getString("RunsheetNo");
                                        info.BarCode =pktObject.getString("BarCode");
                                        info.IDNo = pktObject.getString("IDNo");
                                        info.Consignor = pktObject.getString("ConsignorName");
                                        info.ConsigneeName = pktObject.getString("ConsigneeName");
                                        info.ConsigneeAddress1 = pktObject.getString("ConsigneeAddress1");
                                        info.PktStatus = pktObject.getString("PktStatus");
                                        info.RunSheetDate=pktObject.getString("RunsheetDate");
                                        list.add(info);
                                    }
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The count reflects whatever was parsed, including zero.
                        txtpodCount.setText("Packet Count" + "[" + list.size() + "]");
                        if (list.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            ImgNodata.setVisibility(View.GONE);
                            tvEmptyMessage.setVisibility(View.GONE);
                            recyclerDataAdapter.notifyDataSetChanged();
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            ImgNodata.setVisibility(View.VISIBLE);
                            tvEmptyMessage.setVisibility(View.VISIBLE);
                            tvEmptyMessage.setText("No Record Found");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures leave the list and its views unchanged from the
                        // previous load.
                        dismissDialog();
                        showAlertDialog("NetWork Error", "" + error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // All request parameters travel as HTTP headers; the URL carries no query string.
                HashMap<String, String> param = new HashMap<>();

                param.put("authenticToken", ApplicationConfiguration.GetToken());
                param.put("UserCode", SharedPreferenceManager.getUserCode(CaseListActivity.this));
                param.put("packetStatus",packetStatus[0]);
                param.put("bCode",fstpartBcode);
                // With no barcode filter the header is sent as "0".
                param.put("barCode",packetStatus[1]==null?"0":packetStatus[1]);
                return param;
            }
        };
        // Adding request to request queue
        Application.getInstance().addToRequestQueue(strReq,tag_string_req);
        // Each try waits 5000 ms, and with zero retries a timeout goes straight to the error
        // listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Returns an empty string if the telephony lookup throws; the exception message is logged.
     */
    public String getDeviceId_2() {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }
        catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return deviceId;
    }

    private static final String tag_string_req = "splashScreen";

    public void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        // Centres the toast horizontally, offset 10 pixels on each axis.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
        toast.show();
    }

    private void showAwbNoSearch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("BarCode Search");
        builder.setMessage("Enter BarCode to search.");
        final EditText input = new EditText(this);
        input.setHeight(60);
        input.setBackgroundResource(R.drawable.roundedcorneredittext);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a non-blank entry triggers a search, always against the "OFD" status and
                // with the trimmed text as the barcode.
                if (!(input.getEditableText().toString().trim().equals(""))) {
                    getPacketFromLive(new String[]{"OFD",input.getText().toString().trim()});
                } else {
                    showToast("Please enter IBCode to search.");
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * A new ProgressDialog is created each time, and it is only shown while the screen is in
     * front; it cannot be cancelled by the user, only by dismissDialog.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait getting record from live...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        // Guards against a load that never showed a dialog because the screen was in the
        // background.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * The dialog is always built but only shown while in front, so alerts raised while the screen
     * is hidden are dropped.
     */
    public void showAlertDialog(String header, String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(header);
        builder.setMessage(Message);
        builder.setIcon(R.drawable.fail);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog myDialog = builder.create();
        // Only the OK button closes the dialog; touches outside it are ignored.
        myDialog.setCanceledOnTouchOutside(false);
        if (isActivityOnFront) {
            myDialog.show();
        }
    }

    /**
     * Returns null from onPause until the next onResume, so callers must check for null before use.
     */
    public static CaseListActivity getInstance(){
        return   instance;
    }
    /**
     * Back is swallowed; the tblBackCaseList view is the only way this screen finishes by itself,
     * apart from Next.
     */
    @Override
    public void onBackPressed()
    {}
    @Override
    public void onResume() {
        super.onResume();
        // Restores the front flag cleared in onPause, so dialogs can show again.
        isActivityOnFront = true;
        // Set in onResume and cleared in onPause, onStop and onDestroy.
        instance =this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on showDialog and showAlertDialog show nothing.
        isActivityOnFront = false;
        instance =null;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityOnFront = false;
        instance =null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
        instance =null;
    }
}
