/*
 * Fetches packet lists for the signed-in user's branch from a web service and shows them in three
 * tabs (Pending, Delivered, RTO), each backed by its own fragment in a ViewPager. Selecting a tab
 * sets tabStatus and calls getPacketFromLive with that tab's status string. The Volley reply
 * refills the shared listPacket and hands it to the fragment at the matching pager position. On
 * Pending, ticked packets can be passed on to EntryForm. The refresh button and barcode search
 * move the pager back to Pending with flag set to false, so onTabSelected does not start a second
 * load alongside their own request.
 */
package sipl.imailroom.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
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
import sipl.imailroom.dataadapter.PagerAdapter;
import sipl.imailroom.dataadapter.RecyclerDataAdapter;
import sipl.imailroom.helper.AlertDialogManager;
import sipl.imailroom.helper.ConnectionDetector;
import sipl.imailroom.properties.PacketInfo;

/**
 * Activity that owns the tabs, the packet request and the Pending selection controls; it also
 * handles clicks for the back row, search, refresh, next and select-all views.
 */
public class CaseListActivityTabView extends AppCompatActivity implements View.OnClickListener
{

    TableLayout tblBackCaseList;
    TextView txtSelectedAwbNo;
    TextView txtCaseTitle;
    TextView txtpodCount;
    TextView txtBranchName;
    ImageButton btnSearchAwbNo;
    ImageButton btnRefreshCaseList;
    Button btnNext;
    /**
     * Single buffer shared by every tab: it is cleared before each reply is parsed and then passed
     * to whichever fragment the reply is routed to.
     */
    List<PacketInfo> listPacket = new ArrayList<PacketInfo>();
    AlertDialogManager alertDialogManager;
    ProgressDialog pDialog;
    ViewPager viewPager;
    TabLayout tabLayout;
    public CheckBox chkAll;
    LinearLayout llCheckBoxField;
    TextView tvEmptyMessage;
    /**
     * Which tab the next reply belongs to: 1 is Pending, 2 is Delivered, 3 is RTO; the reply
     * handlers and getSelectedTabID read it.
     */
    int tabStatus = 1;
    private static final String tag_string_req = "splashScreen";
    String BnchCode;
    String bCode = "";
    /**
     * First part of the saved branch code before ':', sent as the bCode header; for "B12:City" it
     * is "B12".
     */
    String fstpartBcode;
    /**
     * Set in onCreate, onStart and onResume, and cleared in onPause, onStop and onDestroy.
     * getInstance therefore returns null from onPause until the next onResume.
     */
    private static CaseListActivityTabView instance;
    PendingFragment pendingFragment;
    RTOFragment rtoFragment;
    DeliveredFragment deliveredFragment;
    /**
     * True from onStart until onPause; progress and error dialogs are shown only while it is true.
     */
    boolean isActivityOnFront;
    PagerAdapter adapter;
    /**
     * When false, selecting the Pending tab skips its own load so that refresh or search can send
     * theirs instead.
     */
    boolean flag = true;

    public static CaseListActivityTabView getInstance() {
        return instance;
    }

    /**
     * Sets up views and tabs, then shows the saved branch code; because this runs after
     * initializeControl, it replaces the intent's BCode text in txtBranchName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_list_tab);

        instance = this;

        alertDialogManager = new AlertDialogManager(this);

        initializeControl();
        try {

            BnchCode = SharedPreferenceManager.getBranchCode(this);
            // If the saved code is null or reading it throws, the catch leaves fstpartBcode null
            // and the label keeps the intent text.
            fstpartBcode = BnchCode.split(":")[0];
            txtBranchName.setText(BnchCode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        btnRefreshCaseList.setOnClickListener(this);
        btnSearchAwbNo.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        chkAll.setOnClickListener(this);

        //initially calling API to get awb numbers
        tabStatus = 1;
        // The first tab is already selected before the tab listener is attached, so onTabSelected
        // never fires for it. Pending has to be loaded explicitly here, once the pager's first
        // layout has made the fragments that the reply fills.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                getPacketFromLive(new String[]{"OFD", null});
            }
        });

    }

    /**
     * Binds the views, builds the three tabs and the pager, and wires tab selection to the loads;
     * the tab labels set here are the strings onTabSelected compares against.
     */
    public void initializeControl() {
        txtpodCount = findViewById(R.id.txtpodCount);
        txtCaseTitle = findViewById(R.id.txtCaseTitle);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        txtSelectedAwbNo = findViewById(R.id.txtSelectedAwbNo);
        txtBranchName = findViewById(R.id.txtBranchName);
        btnNext = findViewById(R.id.btnNext);
        tblBackCaseList = findViewById(R.id.tblBackCaseList);
        btnSearchAwbNo = findViewById(R.id.btnSearchAwbNo);
        btnRefreshCaseList = findViewById(R.id.btnRefreshCaseList);
        chkAll = findViewById(R.id.chkAll);
        llCheckBoxField = findViewById(R.id.llCheckBoxField);

        // Initializing the TabLayout
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Delivered"));
        tabLayout.addTab(tabLayout.newTab().setText("RTO"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // Initializing ViewPager
        viewPager = findViewById(R.id.pager);
        // With three pages, a limit of 3 keeps every page's fragment alive once created, so
        // switching tabs does not destroy the lists the replies fill.
        viewPager.setOffscreenPageLimit(3);
        // Creating PagerAdapter adapter
        adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        // Set PagerAdapter to the ViewPager
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        //Set the TabLayout Listener
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Each branch unchecks select-all and clears the Pending check boxes, clears
            // listPacket, sets tabStatus and requests its status string; only Pending keeps the
            // select-all row and the Next button visible.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getText().toString().equalsIgnoreCase("Pending")) {
                    llCheckBoxField.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.VISIBLE);
                    if (chkAll.isChecked()) {
                        chkAll.setChecked(false);
                        pendingFragment.toggleCheckBoxes(false);
                    }
                    listPacket.clear();
                    tabStatus = 1;
                    // Refresh and search set flag to false before moving the pager here, so this
                    // branch still resets state and sets tabStatus to 1 but leaves the request to
                    // them.
                    if (flag == true)
                        getPacketFromLive(new String[]{"OFD", null});
                } else if (tab.getText().toString().equalsIgnoreCase("Delivered")) {
                    llCheckBoxField.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    if (chkAll.isChecked()) {
                        chkAll.setChecked(false);
                        pendingFragment.toggleCheckBoxes(false);
                    }
                    listPacket.clear();
                    tabStatus = 2;
                    getPacketFromLive(new String[]{"Intransit", null});
                } else if (tab.getText().toString().equalsIgnoreCase("RTO")) {
                    llCheckBoxField.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    if (chkAll.isChecked()) {
                        chkAll.setChecked(false);
                        pendingFragment.toggleCheckBoxes(false);
                    }
                    listPacket.clear();
                    tabStatus = 3;
                    getPacketFromLive(new String[]{"RTO", null});
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        Intent intent = getIntent();
        // A missing extra becomes the text "null" because of the string concatenation; bCode takes
        // the part before ':' with surrounding spaces trimmed.
        txtBranchName.setText("" + intent.getStringExtra("BCode"));
        bCode = txtBranchName.getText().toString().split(":")[0].trim();

        txtCaseTitle.setText(SharedPreferenceManager.getUserName(this) + "[" + SharedPreferenceManager.getUserCode(this) + "]");

        tblBackCaseList.setOnClickListener(this);
    }

    /**
     * packetStatus[0] is the status sent to the service and packetStatus[1] is an optional barcode
     * filter, with null meaning no filter; the reply is handled asynchronously on the main thread.
     */
    public void getPacketFromLive(final String[] packetStatus) {


        ConnectionDetector cd = new ConnectionDetector(CaseListActivityTabView.this);
        // When offline, no request is sent: the count is reset to 0, the selection widgets are
        // hidden and the current tab's fragment shows its no-internet panel; for Pending this
        // happens only once an earlier reply has set pendingFragment.
        if (!cd.isConnectingToInternet()) {
            txtpodCount.setText("Packet Count[0]");
            txtSelectedAwbNo.setVisibility(View.GONE);
            chkAll.setVisibility(View.GONE);
            if (isActivityOnFront) {
                alertDialogManager.showDialog("Connection Error", "Sorry, No Internet Connection. Enable Internet and Try Again", false, null);
            }
            if (tabStatus == 1 && pendingFragment != null) {
                PendingFragment.getInstance().llInternetError.setVisibility(View.VISIBLE);
                PendingFragment.getInstance().llrecyclerview.setVisibility(View.GONE);
            } else if (tabStatus == 2) {

                DeliveredFragment.getInstance().llInternetError.setVisibility(View.VISIBLE);
                DeliveredFragment.getInstance().llrecyclerview.setVisibility(View.GONE);

            } else if (tabStatus == 3) {
                RTOFragment.getInstance().llInternetError.setVisibility(View.VISIBLE);
                RTOFragment.getInstance().llrecyclerview.setVisibility(View.GONE);
            }

            return;
        }
        // The progress dialog is created only when the activity is in front; dismissDialog copes
        // with it being absent.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.GET, ServiceUrls.GET_PACKETS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                dismissDialog();

                // The reply is routed by the tabStatus value at the time it arrives; first the
                // matching fragment switches from its error panel back to its list.
                if (tabStatus == 1) {
                    PendingFragment.getInstance().llInternetError.setVisibility(View.GONE);
                    PendingFragment.getInstance().llrecyclerview.setVisibility(View.VISIBLE);
                } else if (tabStatus == 2) {
                    DeliveredFragment.getInstance().llInternetError.setVisibility(View.GONE);
                    DeliveredFragment.getInstance().llrecyclerview.setVisibility(View.VISIBLE);
                } else if (tabStatus == 3) {
                    RTOFragment.getInstance().llInternetError.setVisibility(View.GONE);
                    RTOFragment.getInstance().llrecyclerview.setVisibility(View.VISIBLE);
                }


                // Cleared again so that a tab switch between request and reply cannot leave old
                // rows mixed with the new ones.
                listPacket.clear();
                JSONArray rsArr = null;
                try {
                    rsArr = new JSONArray(response);

                    // An empty array leaves the list empty and the count at 0, without a toast.
                    if (rsArr.length() > 0) {
                        // The service reports no records as a first element that has an "Error"
                        // key; any other first element means every element is read as a packet.
                        if (!rsArr.getJSONObject(0).has("Error")) {
                            for (int i = 0; i < rsArr.length(); i++) {
                                JSONObject rs = rsArr.getJSONObject(i);
                                PacketInfo details = new PacketInfo();
                                details.RunsheetID = rs.getString("RunsheetID");
                                details.RunsheetNo = rs.getString("RunsheetNo");
                                details.BarCode = rs.getString("BarCode");
                                details.IDNo = rs.getString("IDNo");
                                details.Consignor = rs.getString("ConsignorName");
                                details.ConsigneeName = rs.getString("ConsigneeName");
                                details.ConsigneeAddress1 = rs.getString("ConsigneeAddress1");
                                details.PktStatus = rs.getString("PktStatus");
                                details.RunSheetDate = rs.getString("RunsheetDate");

                                listPacket.add(details);
                            }
                        }
                        else if(rsArr.getJSONObject(0).has("Error")) {
                            txtSelectedAwbNo.setVisibility(View.GONE);
                            chkAll.setVisibility(View.GONE);
                            Toast.makeText(CaseListActivityTabView.this, "Record not found.", Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();


                }
                // A JSONException part way through the array leaves the packets parsed before it,
                // and this count reflects only those.
                txtpodCount.setText("Packet Count[" + listPacket.size() + "]");


                // Both branches hand the list to the fragment registered at pager position 0, 1 or
                // 2 for tabStatus 1, 2 or 3; the only difference is that a non-empty Pending list
                // also shows the selected-count label and select-all.
                if (listPacket.size() > 0) {
                    if (tabStatus == 1) {
                        pendingFragment = ((PendingFragment) adapter.getRegisteredFragment(0));
                        pendingFragment.setAdapter(listPacket);
                        // counter(false) is called on every Pending load, including an empty one,
                        // before the list is refreshed.
                        pendingFragment.counter(false);
                        pendingFragment.refreshAdapter();
                        txtSelectedAwbNo.setVisibility(View.VISIBLE);
                        chkAll.setVisibility(View.VISIBLE);
                    } else if (tabStatus == 2) {
                        deliveredFragment = ((DeliveredFragment) adapter.getRegisteredFragment(1));
                        deliveredFragment.setAdapter(listPacket);
                        deliveredFragment.refreshAdapter();
                    } else if (tabStatus == 3) {
                        rtoFragment = ((RTOFragment) adapter.getRegisteredFragment(2));
                        rtoFragment.setAdapter(listPacket);
                        rtoFragment.refreshAdapter();
                    }
                } else {
                    if (tabStatus == 1) {
                        pendingFragment = ((PendingFragment) adapter.getRegisteredFragment(0));
                        pendingFragment.setAdapter(listPacket);
                        pendingFragment.counter(false);
                        pendingFragment.refreshAdapter();
                    } else if (tabStatus == 2) {
                        deliveredFragment = ((DeliveredFragment) adapter.getRegisteredFragment(1));
                        deliveredFragment.setAdapter(listPacket);
                        deliveredFragment.refreshAdapter();
                    } else if (tabStatus == 3) {
                        rtoFragment = ((RTOFragment) adapter.getRegisteredFragment(2));
                        rtoFragment.setAdapter(listPacket);
                        rtoFragment.refreshAdapter();
                    }
                }

            }
        }, new Response.ErrorListener() {

            // A failed request closes the progress dialog, shows a network dialog when the
            // activity is in front and hides the selection widgets; the fragment's no-internet
            // panel appears only if the connection is also gone.
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if (isActivityOnFront) {
                    alertDialogManager.showDialog("NetWork Error", "Cannot reach to the host, Please try again.", false, null);
                }
                txtSelectedAwbNo.setVisibility(View.GONE);
                chkAll.setVisibility(View.GONE);
                ConnectionDetector cd = new ConnectionDetector(CaseListActivityTabView.this);
                if (!cd.isConnectingToInternet()) {
                    txtSelectedAwbNo.setVisibility(View.GONE);
                    chkAll.setVisibility(View.GONE);

                    if (tabStatus == 1) {
                        PendingFragment.getInstance().llInternetError.setVisibility(View.VISIBLE);
                        PendingFragment.getInstance().llrecyclerview.setVisibility(View.GONE);
                    } else if (tabStatus == 2) {
                        DeliveredFragment.getInstance().llInternetError.setVisibility(View.VISIBLE);
                        DeliveredFragment.getInstance().llrecyclerview.setVisibility(View.GONE);
                    } else if (tabStatus == 3) {
                        RTOFragment.getInstance().llInternetError.setVisibility(View.VISIBLE);
                        RTOFragment.getInstance().llrecyclerview.setVisibility(View.GONE);
                    }
                }
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("authenticToken", ApplicationConfiguration.GetToken());
                headers.put("UserCode", SharedPreferenceManager.getUserCode(CaseListActivityTabView.this));
                headers.put("packetStatus", packetStatus[0]);
                headers.put("bCode", fstpartBcode);
                // A plain list load sends "0" as the barCode header, while a search sends the
                // trimmed text the user typed.
                headers.put("barCode", packetStatus[1] == null ? "0" : packetStatus[1]);
                return headers;
            }

        };

        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
        // 5000 ms timeout with zero retries, using Volley's default backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Replaces the selected-count label with the given text as is.
     */
    public void setSelectedIBCodeCount(String count) {
        txtSelectedAwbNo.setText(count);
    }

    @Override
    public void onBackPressed() {
        this.finish();

    }

    /**
     * Returns the telephony device id, or an empty string when the lookup throws, for example
     * without the phone permission.
     */
    public String getDeviceId_2() {
        String deviceId;
        try {
            TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mTelephony.getDeviceId();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * A new dialog is built on every call; it cannot be cancelled by the user and is closed only
     * through dismissDialog.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait getting record from live...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    /**
     * pDialog may be null when no dialog was ever created, or may still hold one that was already
     * dismissed, so both checks are needed.
     */
    public void dismissDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
        toast.show();

    }

    /**
     * Marks the activity as in front and resets the count and selection widgets on every start;
     * they reappear only when a non-empty Pending reply arrives.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.isActivityOnFront = true;
        instance = this;
        flag = true;
        chkAll.setVisibility(View.GONE);
        txtSelectedAwbNo.setVisibility(View.GONE);
        txtpodCount.setText("Packet Count[0]");

    }

    @Override
    public void onResume() {
        super.onResume();
        this.isActivityOnFront = true;
        instance = this;
    }

    /**
     * Clearing instance here, and not only in onDestroy, means callers of getInstance see null
     * while the activity is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.isActivityOnFront = false;
        instance = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isActivityOnFront = false;
        instance = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isActivityOnFront = false;
        instance = null;
    }


    /**
     * Asks for a barcode in a dialog and, for non-blank input, loads the Pending status filtered
     * by that barcode; blank or spaces-only input only shows a toast.
     */
    private void showAwbNoSearch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("BarCode Search");
        builder.setMessage("Enter BarCode to search.");

        final EditText input = new EditText(this);
        input.setHeight(60);
        input.setBackgroundResource(R.drawable.roundedcorneredittext);

        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!input.getEditableText().toString().trim().equals("")) {
                    // The results list on Pending, so go there as refresh does, without its load.
                    flag = false;
                    // Moving from another tab to position 0 runs onTabSelected, which sets
                    // tabStatus to 1; because flag is false, that call does not send its own
                    // request.
                    viewPager.setCurrentItem(0);
                    flag = true;
                    getPacketFromLive(new String[]{"OFD", input.getText().toString().trim()});
                    if (chkAll.isChecked()) {
                        chkAll.setChecked(false);
                        pendingFragment.toggleCheckBoxes(false);
                    }
                    if (pendingFragment != null) {
                        pendingFragment.counter(false);
                    }
                } else {
                    showToast("Please enter BarCode to search.");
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
     * Single click handler for the back row, search, refresh, Next and select-all views,
     * dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tblBackCaseList:
                this.finish();
                break;
            case R.id.btnSearchAwbNo:
                showAwbNoSearch();
                break;
            case R.id.btnRefreshCaseList:
                //direct api call
                flag = false;
                // Unlike search, refresh also sets tabStatus to 1 itself, so the reply goes to
                // Pending even if no tab change happens.
                viewPager.setCurrentItem(0);
                if (chkAll.isChecked()) {
                    chkAll.setChecked(false);
                    pendingFragment.toggleCheckBoxes(false);
                }
                listPacket.clear();
                tabStatus = 1;
                getPacketFromLive(new String[]{"OFD", null});
                // flag can be restored as soon as the request is queued, because the tab selection
                // it suppresses runs synchronously inside setCurrentItem above.
                flag = true;
                if(pendingFragment!=null){
                    pendingFragment.counter(false);
                }
                break;
            case R.id.btnNext:
                String barCodeList = "";
                String idNolist = "";
                // Takes the selection from RecyclerDataAdapter's static list and does not read it
                // from the fragment.
                List<PacketInfo> packetList = RecyclerDataAdapter.getSelectedIBCodeList();
                if (packetList.size() > 0) {
                    for (PacketInfo list : packetList) {
                        // Builds comma-separated lists without a leading comma; packets with
                        // BarCode "A1" and "B2" and IDNo "7" and "9" give "A1,B2" and "7,9".
                        barCodeList += barCodeList.equals("") ? list.BarCode : "," + list.BarCode;
                        idNolist += idNolist.equals("") ? list.IDNo : "," + list.IDNo;
                    }
                    Intent intent = new Intent(CaseListActivityTabView.this, EntryForm.class);
                    intent.putExtra("barCodeList", barCodeList);
                    intent.putExtra("idNolist", idNolist);
                    startActivity(intent);
                    // This activity closes after EntryForm is started, so returning from the form
                    // does not come back to this list.
                    CaseListActivityTabView.this.finish();
                } else {
                    showToast("Please select atleast one barcode.");
                }

                break;
            case R.id.chkAll:
                // Applies the new checked state of select-all to every Pending check box.
                pendingFragment.toggleCheckBoxes(chkAll.isChecked());
                break;
            default:
                break;
        }

    }

    /**
     * Returns 1, 2 or 3 for Pending, Delivered or RTO, the tab the latest load was made for.
     */
    public int getSelectedTabID() {
        return tabStatus;
    }


}
