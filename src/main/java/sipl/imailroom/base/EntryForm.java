/*
 * Records a status update for one barcode. It loads the status names from a service into a
 * spinner, shows receiver name, phone, photo and signature inputs for DELIVERED or DLVRD and a
 * remarks row for any other status, validates them, and posts everything with GPS coordinates and
 * Base64 images through Volley. onCreate binds the views, takes a location once, and starts the
 * status request; the photo and signature come back through onActivityResult as bitmaps and are
 * only encoded when the user saves. isActivityOnFront, kept up to date by the lifecycle callbacks,
 * decides whether the network callbacks may show dialogs.
 */
package sipl.imailroom.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.imailroom.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import sipl.imailroom.Application.Application;
import sipl.imailroom.IMailRoomInterfaces.ICustomClickListener;
import sipl.imailroom.SharedPreferenceClass.SharedPreferenceManager;
import sipl.imailroom.configuration.ApplicationConfiguration;
import sipl.imailroom.configuration.ServiceUrls;
import sipl.imailroom.gpstracker.GPSTracker;
import sipl.imailroom.helper.AlertDialogManager;
import sipl.imailroom.helper.ConnectionDetector;
import sipl.imailroom.helper.ImageCaptureClass;
import sipl.imailroom.helper.SignatureGesture;

public class EntryForm extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	TextView tvUserID;
	EditText txtRcName, txtRcPhone, txtPosRemarks, txtAwbNo;
	ImageView imgphoto, ImgSignature;
	Button  btnCapturePhoto, btnCaptureSignature;
	LinearLayout llCaptureButtons, llImageFrame;
	TableLayout tblSaveRecordCEF, tblBackCEF;
	TableRow tblrowRcName, tblrowRcPhone, tblPosRemarks;
	Spinner spnpktStatus;
	/**
	 * Request code that onActivityResult uses to tell the signature result apart from the camera
	 * result (100).
	 */
	public static final int SIGNATURE_ACTIVITY = 1;
	String BarCode;
	private static final String tag_string_req = "entryform";
	GPSTracker gps;
	/**
	 * These are filled only when a DELIVERED or DLVRD status is saved, and an empty value is sent
	 * as the two-character text "\"\"".
	 */
	String base64PodPic = "", base64signature = "";
	AlertDialogManager alertDialogManager;
	private ProgressDialog pDialog;
	/**
	 * These stay empty when CheckGPS cannot get a location, and are then sent as "\"\"".
	 */
	String latitude = "", longitude = "";
	/**
	 * Index 0 always holds the "--SELECT--" placeholder added in GetControls, and fetched statuses
	 * follow it.
	 */
	List<String> listPacketStatus = new ArrayList<>();
	Bitmap bitmapPodPicImg = null, bitmapSignature = null;
	/**
	 * Set by the photo button; previewCapturedImage decodes the camera file only when this is
	 * true.
	 */
	boolean isPodImageClick = false;
	// for Image capture
	public static final int MEDIA_TYPE_IMAGE = 1;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * Saved in onSaveInstanceState, so the camera result can still find its file if the activity
	 * is recreated while the camera is open.
	 */
	private Uri fileUri; // file url to store image/video
	private static boolean isRecordSaved = false;
	/**
	 * False while paused, stopped or destroyed; showDialog and the error callbacks skip their
	 * dialogs then.
	 */
	boolean isActivityOnFront = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_entry_form);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		isActivityOnFront = true;
		alertDialogManager = new AlertDialogManager(EntryForm.this);

		ConnectionDetector cd = new ConnectionDetector(this);
		// Only warns; setup and the status request still go ahead.
		if (!cd.isConnectingToInternet()) {
			alertDialogManager.showDialog("Connection Error",
					"Internet connection not available,"
							+ "Please enable and try again", false, null);
		}
		// Must run first: it seeds the placeholder that the fetched statuses append to, and it
		// assigns the views that the lines below and the network callbacks use.
		GetControls();
		isRecordSaved = false;
		CheckGPS();
		getPacketStatus();
		// The barCodeList extra must be present, since toString is called on it directly.
		BarCode = getIntent().getSerializableExtra("barCodeList").toString();
		txtAwbNo.setText("" + BarCode);

		tblSaveRecordCEF.setOnClickListener(this);
		tblBackCEF.setOnClickListener(this);
		btnCapturePhoto.setOnClickListener(this);
		btnCaptureSignature.setOnClickListener(this);

		spnpktStatus.setOnItemSelectedListener(this);
	}

	public void getPacketStatus() {
		showDialog("Please wait getting data from live...");
		StringRequest packetStatusRequest = new StringRequest(Request.Method.GET,
				ServiceUrls.GET_PACKET_STATUS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						// An empty response returns before BindSpinner, so the spinner gets no
						// adapter.
						if ((response == null)
								|| (response.equals(""))) {
							return;
						}
						try {
							JSONArray jsonArray = new JSONArray(response);
							if (jsonArray.length() > 0) {
								// A first element with an "Error" key adds nothing, but the
								// spinner is still bound, showing only the placeholder.
								if (!jsonArray.getJSONObject(0).has("Error")) {
									// Each object's PktStatusDesc is appended in order, so a
									// three-object response gives four items: the placeholder plus
									// three statuses.
									for (int i = 0; i < jsonArray.length(); i++) {

										listPacketStatus.add(jsonArray
												.getJSONObject(i).getString(
														"PktStatusDesc"));
									}
								}
							}
							BindSpinner(listPacketStatus, spnpktStatus);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						if (isActivityOnFront) {
							alertDialogManager
									.showDialog(
											"NetWork Error",
											"Cannot reach to the host, Please try again.",
											false, null);
						}
					}
				}) {
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();
				// The token travels as a header here, while the save request sends it as a form
				// parameter.
				headers.put("authenticToken",
						ApplicationConfiguration.GetToken());
				return headers;
			}
		};

		Application.getInstance().addToRequestQueue(packetStatusRequest, tag_string_req);
		// 5000 ms timeout and 0 retries, so a single slow attempt ends in onErrorResponse.
		packetStatusRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

	}

	public void GetControls() {
		tvUserID = findViewById(R.id.tvUserID);
		tvUserID.setText("UserCode: "
				+ SharedPreferenceManager.getUserCode(this));
		txtAwbNo = findViewById(R.id.txtAwbNo);
		txtRcName = findViewById(R.id.txtRCName);
		txtRcPhone = findViewById(R.id.txtRCPhone);
		txtPosRemarks = findViewById(R.id.txtPosRemarks);
		spnpktStatus = findViewById(R.id.spnPktStatus);

		btnCapturePhoto = findViewById(R.id.btnCapturePhoto);
		btnCaptureSignature = findViewById(R.id.btnCaptureSignature);
		ImgSignature = findViewById(R.id.ImgSignature);
		imgphoto = findViewById(R.id.ImgView);

		tblSaveRecordCEF = findViewById(R.id.tblSaveRecordCEF);
		tblBackCEF = findViewById(R.id.tblBackCEF);
		tblrowRcName = findViewById(R.id.tblrowRcName);
		tblrowRcPhone = findViewById(R.id.tblrowRcPhone);
		tblPosRemarks = findViewById(R.id.tblPosRemarks);
		llImageFrame = findViewById(R.id.llImageFrame);
		llCaptureButtons = findViewById(R.id.llCaptureButtons);

		// Added before getPacketStatus fills the list, which keeps it at position 0.
		listPacketStatus.add("--SELECT--");

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCapturePhoto:
			// Marks that the coming camera result is the proof-of-delivery photo.
			isPodImageClick = true;
			captureImage();
			break;
		case R.id.btnCaptureSignature:
			Intent i = new Intent(this, SignatureGesture.class);
			startActivityForResult(i, SIGNATURE_ACTIVITY);
			break;
		case R.id.tblBackCEF:
			startActivity(new Intent(EntryForm.this, CaseListActivityTabView.class));
			finish();
			onDestroy();
			break;
		// Placeholder selected: the save is refused. DELIVERED/DLVRD: the form is validated, the
		// bitmaps are encoded, and the record is saved. Any other status: the remarks must be
		// non-blank before saving.
		case R.id.tblSaveRecordCEF: {

			try {

				// Position 0 is the "--SELECT--" placeholder; -1 when no statuses were loaded.
				if (spnpktStatus.getSelectedItemPosition() <= 0) {
					showToastMessage("Please select packet status");
					spnpktStatus.requestFocus();
					return;

				}

				else if (spnpktStatus
						.getSelectedItem()
						.toString()
						.equalsIgnoreCase("DELIVERED")
						|| spnpktStatus
								.getSelectedItem()
								.toString()
								.equalsIgnoreCase("DLVRD")) {
					if (ValidateEntryForm()) {
						// Images are encoded only at this point; a missing photo or signature
						// becomes an empty string.
						if (bitmapPodPicImg != null)
							base64PodPic = BitmapToBase64StringConvertion(bitmapPodPicImg);
						else
							base64PodPic = "";

						if (bitmapSignature != null)
							base64signature = BitmapToBase64StringConvertion(bitmapSignature);
						else
							base64signature = "";

						SavePodEntry();
					}
				} else if (txtPosRemarks.getText().toString().trim()
						.equals("")) {
					showToastMessage("Please enter RcRemarks");
					txtPosRemarks.requestFocus();
					return;

				} else {
					SavePodEntry();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		}

	}

	/*
	 * to capture an image using AndroidCamera
	 */
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		ImageCaptureClass imageCaptureClass = new ImageCaptureClass();
		// The camera app writes the full-size image to this URI instead of returning it in the
		// result intent.
		fileUri = imageCaptureClass.getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		// start the image capture Intent
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == SIGNATURE_ACTIVITY
				&& resultCode == Activity.RESULT_OK) {
			// SignatureGesture returns status "done" and a byte array under "draw"; that array is
			// decoded once for the preview and again into the bitmap kept for upload.
			if (data.getExtras().getString("status").equalsIgnoreCase("done")) {
				ImageView view = findViewById(R.id.ImgSignature);
				view.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(data.getExtras().getByteArray("draw"))));
				view.setBackgroundResource(R.drawable.imageborder);
				byte[] signatureBytes = data.getExtras().getByteArray("draw");
				bitmapSignature = BitmapFactory.decodeByteArray(signatureBytes, 0,signatureBytes.length);
			}
		}
		// The result intent is not read here, because the photo is read from fileUri.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				previewCapturedImage();
			}
		}
	}

	/*
	 * Display image from captured file path
	 */
	private void previewCapturedImage() {
		try {

			if (isPodImageClick) {
				imgphoto.setVisibility(View.VISIBLE);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 decodes 1/8 of the width and height; a 4000x3000 photo
				// becomes 500x375, and that smaller bitmap is the one later encoded and uploaded.
				options.inSampleSize = 8;
				final Bitmap bitmap = BitmapFactory.decodeFile(
						fileUri.getPath(), options);
				bitmapPodPicImg = bitmap;
				imgphoto.setImageBitmap(bitmap);
				imgphoto.setBackgroundResource(R.drawable.imageborder);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position,
			long id) {
		// Delivery statuses show the receiver, photo and signature inputs and hide remarks; other
		// statuses hide those inputs and show remarks for every position except the placeholder.
		switch (adapter.getId()) {
		case R.id.spnPktStatus: {
			if (spnpktStatus
					.getSelectedItem()
					.toString()
					.equalsIgnoreCase("DELIVERED")
					|| spnpktStatus
							.getSelectedItem()
							.toString()
							.equalsIgnoreCase("DLVRD")) {
				tblrowRcName.setVisibility(View.VISIBLE);
				tblrowRcPhone.setVisibility(View.VISIBLE);
				tblPosRemarks.setVisibility(View.GONE);
				llImageFrame.setVisibility(View.VISIBLE);
				llCaptureButtons.setVisibility(View.VISIBLE);
			} else {
				if (spnpktStatus.getSelectedItemPosition() == 0) {
					tblPosRemarks.setVisibility(View.GONE);
				} else {
					tblPosRemarks.setVisibility(View.VISIBLE);
				}
				tblrowRcName.setVisibility(View.GONE);
				tblrowRcPhone.setVisibility(View.GONE);
				llImageFrame.setVisibility(View.GONE);
				llCaptureButtons.setVisibility(View.GONE);
			}
			break;
		}

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}

	public String BitmapToBase64StringConvertion(Bitmap imgbitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT adds line breaks
		// to the output.
		imgbitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	/*
	 * Form Validation Method
	 */
	public boolean ValidateEntryForm() {

		// Only delivery statuses are checked here; any other status returns true.
		if (spnpktStatus
				.getSelectedItem()
				.toString()
				.equalsIgnoreCase("DELIVERED")
				|| spnpktStatus
						.getSelectedItem()
						.toString()
						.equalsIgnoreCase("DLVRD")) {

			if (txtRcName.getText().toString().trim().equals("")) {
				showToastMessage("Please enter RcName");
				txtRcName.requestFocus();
				return false;

			} else if (txtRcPhone.getText().toString().trim().equals("")
					|| txtRcPhone.getText().toString().length() != 10) {
				if (txtRcPhone.getText().toString().trim().isEmpty()) {
					showToastMessage("Please enter RcPhone");
				}
				if ((txtRcPhone.getText().toString().length() >= 1)
						&& (txtRcPhone.getText().toString().length() < 10)) {
					showToastMessage("Enter phone number is not valid.");
				}
				if (!txtRcPhone.isFocused())
					txtRcPhone.requestFocus();
				return false;
			} else if (bitmapSignature == null) {
				showToastMessage("Please take signature");
				return false;
			}

		}
		return true;
	}

	/*
	 * Method for update Packet Status
	 */

	public void SavePodEntry() {

		ConnectionDetector cd = new ConnectionDetector(this);
		// When offline, only an alert is shown and no request is sent.
		if (!cd.isConnectingToInternet()) {
			if (isActivityOnFront) {
				alertDialogManager.showDialog("Connection Error",
						"Internet connection not available, Please enable and try again",
						false, null);
			}
		} else {

			showDialog("Please wait saving record on live..");
			StringRequest PODEntryRequest = new StringRequest(Request.Method.POST, ServiceUrls.POST_INSERT_POD_ENTRY, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					if ((response != null)
							&& (!response.equals(""))) {
						try {

							JSONArray jsonArray = new JSONArray(response);
							// An empty array or an "Error" object uses caseFlag 0, so tapping OK
							// finishes the activity.
							if (jsonArray.length() == 0) {
								showAlertDialog(
										"Result",
										"Record not updated please try again.",
										0);
							} else {
								if (jsonArray.getJSONObject(0).has("Error")) {
									showAlertDialog(
											"Result",
											"Record not updated please try again.",
											0);
								} else {
									// Status 1 uses caseFlag 1, which returns to
									// CaseListActivityTabView. Any other status shows the server's
									// Msg with caseFlag 0.
									if (jsonArray.getJSONObject(0).getInt(
											"Status") == 1) {
										String message = jsonArray
												.getJSONObject(0).getString(
														"Msg");
										showAlertDialog(
												"Result",
												message,
												1);
									}

									else if (jsonArray.getJSONObject(0).getInt(
											"Status") == 0) {
										String message = jsonArray
												.getJSONObject(0).getString(
														"Msg");
										showAlertDialog(
												"Result",
												message,
												0);
									} else {
										String message = jsonArray
												.getJSONObject(0).getString(
														"Msg");
										showAlertDialog(
												"Result",
												message,
												0);
									}
								}

							}
						} catch (JSONException e) {
							// A malformed response only logs, and no dialog follows.
							e.printStackTrace();
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					if (isActivityOnFront) {
						alertDialogManager
								.showDialog(
										"NetWork Error",
										"Cannot reach to the host, Please try again.",
										false, null);
					}

				}
			}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Blank name, remarks, phone, coordinates and images are replaced with the
					// text "\"\"". BarCode, PacketStatus and UpdatedBy are sent as they are.
					String BarCode = EntryForm.this.BarCode,
							PacketStatus = spnpktStatus.getSelectedItem()
									.toString().trim(), RcName = txtRcName
									.getText().toString().trim().equals("") ? "\"\""
									: txtRcName.getText().toString().trim(), RcRemarks = txtPosRemarks
									.getText().toString().trim().equals("") ? "\"\""
									: txtPosRemarks.getText().toString().trim(), RcPhone = txtRcPhone
									.getText().toString().trim().equals("") ? "\"\""
									: txtRcPhone.getText().toString().trim(), UpdatedBy = SharedPreferenceManager
									.getUserCode(EntryForm.this),

							Latitude = EntryForm.this.latitude.equals("") ? "\"\""
									: EntryForm.this.latitude, Longitude = EntryForm.this.longitude
									.equals("") ? "\"\""
									: EntryForm.this.longitude, IBImage = EntryForm.this.base64PodPic
									.equals("") ? "\"\""
									: EntryForm.this.base64PodPic, IBSignature = EntryForm.this.base64signature
									.equals("") ? "\"\"" : EntryForm.this.base64signature;

					Map<String, String> InsertPODEntryMap = new HashMap<String, String>();
					InsertPODEntryMap.put("BarCode", BarCode);
					InsertPODEntryMap.put("PacketStatus", PacketStatus);
					InsertPODEntryMap.put("RcName", RcName);
					InsertPODEntryMap.put("RcRemarks", RcRemarks);
					InsertPODEntryMap.put("RcPhone", RcPhone);
					InsertPODEntryMap.put("UpdatedBy", UpdatedBy);
					InsertPODEntryMap.put("Latitude", Latitude);
					InsertPODEntryMap.put("Longitude", Longitude);
					InsertPODEntryMap.put("IBImage", IBImage);
					InsertPODEntryMap.put("IBSignature", IBSignature);
					InsertPODEntryMap.put("AuthenticateToken",
							ApplicationConfiguration.GetToken());

					return InsertPODEntryMap;
				}

			};
			// This POST keeps Volley's default retry policy, unlike the status request.
			Application.getInstance().addToRequestQueue(
					PODEntryRequest, tag_string_req);

		}

	}

	/*
	 * Getting location from GPS
	 */

	private void CheckGPS() {
		// create class object
		gps = new GPSTracker(EntryForm.this);

		// check if GPS enabled
		if (gps.canGetLocation()) {

			// The coordinates are read once, in onCreate, and are not refreshed before saving.
			double latitudeD = gps.getLatitude();
			double longitudeD = gps.getLongitude();
			latitude = Double.toString(latitudeD);
			longitude = Double.toString(longitudeD);
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}

	}

	/*
	 * After the user taps the OK Button on Alert Dialog
	 */

	public void showAlertDialog(String title, String message, final int caseFlag) {
		// setup the alert builder
		alertDialogManager.showDialog(title, message, false,
				new ICustomClickListener() {
					@Override
					public void onClick() {
						// 1 goes back to the list, 0 closes the form, and any other value leaves
						// the form open.
						if (caseFlag == 1) {
							goBackToParentActivity();
						} else if (caseFlag == 0) {
							finish();

						}
					}
				});
	}

	/*
	 * Method for Binding Spinner
	 */
	protected void BindSpinner(List<String> spinnerValues, Spinner spinner) {
		// The adapter wraps the given list, so the spinner positions match the list indices.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerValues);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);

	}

	public void showDialog(String message) {
		// No dialog is created while in the background, so the following dismissDialog acts on an
		// older pDialog or on none.
		if (isActivityOnFront) {
			pDialog = new ProgressDialog(EntryForm.this);
			pDialog.setMessage(message);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	public void dismissDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	public void showToastMessage(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onBackPressed() {
		// Back always opens CaseListActivityTabView instead of just closing the form.
		goBackToParentActivity();
	}

	/*
	 * after save record go back to parent activity
	 */
	public void goBackToParentActivity() {
		startActivity(new Intent(EntryForm.this, CaseListActivityTabView.class));
		finish();
		onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		isActivityOnFront = true;
		if (isRecordSaved) {
			goBackToParentActivity();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared here so that network callbacks arriving while the activity is paused skip their
		// dialogs.
		isActivityOnFront = false;
		if (isRecordSaved) {
			goBackToParentActivity();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityOnFront = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isActivityOnFront = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActivityOnFront = false;
	}

}
