/*
 * Runs a camera preview with a barcode detector and turns the first decoded code into one
 * add_attendance.php request. The detector's callback posts the raw value to the UI thread, where
 * onScanned checks the handled flag and then either sends the scanned code itself (trainer mode)
 * or compares it with the expected gym code and sends the user's own id. handled stays true while
 * a request or an error dialog is pending, and only dismissing the error dialog clears it; on
 * success the activity finishes. The camera starts once the surface exists and permission has been
 * granted.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.talvaza.ggmsmultigym.amodule.application.addAttendance.AddAttendance;
import com.talvaza.ggmsmultigym.amodule.application.addAttendance.MyAttendance;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;

import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Marks attendance by scanning a QR code, with add_attendance.php. With extra actName "trainer"
 * (the desk's AddAttendance) the scanned code is the member's or staff member's punching code. In
 * the other cases the user marks their own attendance by scanning the gym's code, which holds the
 * gym and branch ids ("<gymSubsID>-<org id>", as QRCodeActivity shows it): "myatten" for a staff
 * member (MyAttendance), no actName for a member
 * (UserHome; from a plan row also with its invoice, extra invNo). On success the desk and staff
 * screens reopen with the time marked (extra aData); a member's screen just closes.
 */
public class MarkAttandance extends AppCompatActivity {

    /**
     * Set once in onCreate from intent extras and session preferences, then read by onScanned and
     * by the request parameters.
     */
    String actName, invoiceNo, baseUrl, gymId, orgId, userId, ownCode;
    CameraSource cameraSource;
    BarcodeDetector detector;
    SurfaceView surfaceView;
    TextView codeText;
    /**
     * Guards against repeated detections: the detector keeps reporting frames, so without this
     * flag a code held in view would send many requests. It is only read and written on the UI
     * thread, because detections are posted there.
     */
    boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.ua_mark_attandance);
        getSupportActionBar().setTitle("Mark Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Missing extras become empty strings, so the later equals and isEmpty checks never meet
        // null.
        actName = getIntent().getStringExtra("actName") == null ? "" : getIntent().getStringExtra("actName");
        invoiceNo = getIntent().getStringExtra("invNo") == null ? "" : getIntent().getStringExtra("invNo");

        // The base URL and gym subscription id always come from the staff session file, even for a
        // member, while the user and org ids come from the file that matches the caller.
        SharedPreferences session = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = session.getString("userBaseUrl", "");
        gymId = session.getString("gymSubsID", "");
        if (actName.isEmpty()) {
            // A member marks their own attendance for their gym.
            SharedPreferences member = getSharedPreferences("userappSession", MODE_PRIVATE);
            userId = member.getString("userId", "");
            orgId = member.getString("org_id", "");
        } else {
            // Both trainer and myatten use the staff session; in trainer mode these ids identify
            // who logs the punch, not who is punched.
            userId = session.getString("userId", "");
            orgId = session.getString("selectedorgId", "");
        }
        // When users mark their own attendance, the punching code sent is their user id.
        ownCode = userId;

        codeText = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);
        // The flash buttons of this layout belong to the trainer-code scanner; they are not used here.
        findViewById(R.id.flash_on).setVisibility(View.GONE);
        findViewById(R.id.flash_off).setVisibility(View.GONE);
        codeText.setText(actName.equals("trainer") ? "Scan the member's code" : "Scan the gym's code");

        detector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        cameraSource = new CameraSource.Builder(this, detector).setRequestedPreviewSize(1920, 1080).setAutoFocusEnabled(true).build();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Only the first code of a detection batch is used; the array is captured and read
                // later, on the UI thread.
                final SparseArray<Barcode> codes = detections.getDetectedItems();
                if (codes.size() > 0) {
                    // receiveDetections does not run on the main thread, so posting to a view
                    // moves onScanned, and all the view and dialog work it does, onto the main
                    // thread.
                    codeText.post(new Runnable() {
                        @Override
                        public void run() {
                            onScanned(codes.valueAt(0).rawValue);
                        }
                    });
                }
            }
        });
        // The request code is not checked later; any permission result leads to startCamera, which
        // checks the permission again itself.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 201);
        }
        // Starting and stopping are tied to the surface because the camera source draws its
        // preview into this holder; surfaceDestroyed stops the camera when the view goes away.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();
            }
        });
    }

    private void startCamera() {
        // Without permission this does nothing, so after a denial the preview stays blank and
        // nothing is scanned.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                // An IOException from start is reported as an error message instead of ending the
                // screen.
                AddMember.showMessage(this, "Camera not available", "e");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called whatever the result; the permission check inside startCamera turns a denial into
        // a no-op.
        startCamera();
    }

    // Only the first code is taken until the server has answered.
    private void onScanned(String code) {
        // A null raw value is ignored without setting handled, so scanning continues.
        if (handled || code == null) {
            return;
        }
        handled = true;
        codeText.setText(code);
        // In trainer mode the code's format is not checked here; it goes straight to the server as
        // the punching code.
        if (actName.equals("trainer")) {
            markAttendance(code);
        } else if (code.trim().equalsIgnoreCase(gymId + "-" + orgId)) {
            markAttendance(ownCode);
        } else {
            // A wrong code keeps handled true until the error dialog is dismissed.
            showError("This is not the code of your gym.");
        }
    }

    private void markAttendance(final String punchingCode) {
        // Date and time come from the device clock when the request is built, in fixed US-locale
        // patterns so the digits do not depend on the device language; the same time string is
        // later passed back as aData.
        final String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        final String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Marking attendance...");
        progressDialog.show();
        // The endpoint is appended to the base URL from the staff session.
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + "/add_attendance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject object = new JsonResponseParser(response).getJsonObject();
                // Success requires error to be exactly the string false; a missing field or any
                // other value shows error_msg, or a default text when that is absent.
                if (!"false".equals(object.optString("error"))) {
                    showError(object.optString("error_msg", "Something Went Wrong"));
                    return;
                }
                // The calling screen is started again, carrying the marked time, before this one
                // finishes; a member instead sees the server's msg text.
                if (actName.equals("trainer") || actName.equals("myatten")) {
                    Intent back = new Intent(MarkAttandance.this, actName.equals("trainer") ? AddAttendance.class : MyAttendance.class);
                    back.putExtra("aData", time);
                    startActivity(back);
                } else {
                    AddMember.showMessage(MarkAttandance.this, object.optString("msg"), "s");
                }
                // Finishing leaves handled true, so this screen can never send a second request.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows the error dialog, whose button clears handled so
                // the user can scan again.
                progressDialog.dismiss();
                showError("Something Went Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the request body, reading the final values
                // captured when markAttendance was called; inv_no is empty unless the screen was
                // opened with an invoice.
                Map<String, String> params = new HashMap<>();
                params.put("punchingcode", punchingCode);
                params.put("date", date);
                params.put("time", time);
                params.put("gymid", gymId);
                params.put("org_id", orgId);
                // log_by is always the signed-in user, also in trainer mode, where punchingcode is
                // another person's code.
                params.put("log_by", userId);
                params.put("punch_by", "QRCode");
                params.put("inv_no", invoiceNo);
                return params;
            }
        };
        VolleyQueue.get(this).add(request);
    }

    // After the message the next scanned code is taken.
    private void showError(String message) {
        // The dialog is not cancelable, so its button is the only way to clear handled; a back
        // press cannot dismiss it and leave handled set.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(message)
                .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handled = false;
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation only finishes this screen, without starting the calling screen as a
        // successful mark does.
        finish();
        return true;
    }
}
