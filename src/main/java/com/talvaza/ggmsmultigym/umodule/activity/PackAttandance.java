/*
 * Marks a personal-training attendance by scanning the trainer's QR code with the camera. onCreate
 * reads the trainer, plan and invoice from intent extras and the ids from preferences, asks for
 * camera permission, and builds a barcode detector fed by a CameraSource drawn on a SurfaceView.
 * The first detected code is compared with "<gymSubsId>-T<trainerId>". A match plays a tone and
 * posts the attendance to the server, and a mismatch closes the screen with a message. A separate
 * static Camera serves only the flash buttons; it is opened early and released before the
 * CameraSource takes the camera. scanResult makes the scan one-shot.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackAttandance extends AppCompatActivity {

    /**
     * Drives the preview and feeds frames to barcodeDetector; it is started once the surface
     * exists and permission is granted, and stopped when the surface goes away.
     */
    private CameraSource cameraSource;
    private BarcodeDetector barcodeDetector;

    TextView barcodeValueText;

    /**
     * trainerId stays "" without a "trainerId" extra, and the expected code is then
     * "<gymSubsId>-T"; trainerPlanId and invoiceNo are read only when that extra exists.
     */
    String trainerId = "", trainerPlanId = "", invoiceNo = "", baseUrl, gymSubsId, userId,orgId,userName;
    String currentDate = "";
    ProgressDialog progressDialog;

    private SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    ImageView flashOffButton, flashOnButton;

    /**
     * Static and opened only while null; flash toggling works only through it. It is released
     * before the scanner opens the camera itself, and when the screen is destroyed.
     */
    public static Camera camera;
    public static Camera.Parameters cameraParameters;
    /**
     * Records whether the torch was last switched on; it changes only when the static camera and
     * its parameters are present.
     */
    private boolean flashEnabled;

    /**
     * One-shot latch: empty until the first detection is handled, then "Response", after which
     * every later detection is ignored for the life of the screen.
     */
    String scanResult = "";
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the flash camera and the scanner's camera resources before the activity goes away.
        releaseCamera();
        if (cameraSource != null) {
            cameraSource.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 201 is used by both permission requests. The scanner starts here only if access was
        // granted and the surface already exists; otherwise surfaceCreated starts it later.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
            try {
                // The static flash camera must be closed first, because CameraSource opens the
                // device camera itself and the camera can have only one user at a time.
                releaseCamera();
                cameraSource.start(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.ua_mark_attandance);
        getSupportActionBar().setTitle("Mark Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        trainerId = "";
        if (intent.getStringExtra("trainerId") != null) {
            trainerId = intent.getStringExtra("trainerId");
            trainerPlanId = intent.getStringExtra("trainerPlanId");
            invoiceNo = intent.getStringExtra("invNo");
        }

        final SharedPreferences sp = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sp.getString("userBaseUrl", "");
        gymSubsId = sp.getString("gymSubsID", "");
        String mem_id = sp.getString("userId", "");

        final SharedPreferences sp2 = getSharedPreferences("userappSession", MODE_PRIVATE);
        userId = sp2.getString("userId", "");
        userName = sp2.getString("userName","");
        orgId = sp2.getString("org_id","");
        String org_name = sp2.getString("org_name","");

        if (ContextCompat.checkSelfPermission(PackAttandance.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PackAttandance.this, new String[]{Manifest.permission.CAMERA}, 201);
        }

        // The date is taken once, as yyyy-MM-dd, when the screen is created, while the time is
        // taken at the moment of marking.
        currentDate = (new SimpleDateFormat("yyyy-MM-dd")).format(Calendar.getInstance().getTime());

        final RelativeLayout scanner = (RelativeLayout) findViewById(R.id.rlscanner);
        flashOffButton = findViewById(R.id.flash_off);
        flashOnButton = findViewById(R.id.flash_on);
        barcodeValueText = (TextView) findViewById(R.id.txtBarcodeValue);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        scanResult = "";
        setupBarcodeScanner();

        // Without a camera flash on the device, both flash buttons are hidden and toggleFlash is
        // never reached.
        if(!hasFlashFeature()){
            flashOnButton.setVisibility(View.GONE);
            flashOffButton.setVisibility(View.GONE);
        } else {
            flashOnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons swap before toggleFlash runs, so the icons change even when
                    // toggleFlash finds no camera and does nothing.
                    flashOnButton.setVisibility(View.GONE);
                    flashOffButton.setVisibility(View.VISIBLE);
                    toggleFlash();
                }
            });

            flashOffButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flashOffButton.setVisibility(View.GONE);
                    flashOnButton.setVisibility(View.VISIBLE);
                    toggleFlash();
                }
            });
        }

    }


    /**
     * Acts only while the static camera and its parameters exist, which in practice is before
     * CameraSource has started. It re-reads the parameters from the camera, then switches to torch
     * and starts a preview, or switches off and stops it.
     */
    public void toggleFlash(){
        if(flashEnabled) {
            if(camera != null && cameraParameters != null) {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                camera.stopPreview();
                flashEnabled = false;
            }
        } else {
            if(camera != null && cameraParameters != null) {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                camera.startPreview();
                flashEnabled = true;
            }
        }
    }

    /**
     * Opens the default camera once; if it is busy or blocked, the RuntimeException is logged and
     * camera stays null, so toggleFlash does nothing.
     */
    private void openCamera() {

        if (camera == null) {
            try {

                camera = Camera.open();
                cameraParameters = camera.getParameters();

            } catch (RuntimeException ex) {
                Log.e("Open. Error:", ex.getMessage());
            }
        }
    }

    private boolean hasFlashFeature(){
        PackageManager packageManager = getApplicationContext().getPackageManager();
        if(packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            return true;
        return false;
    }

    private void setupBarcodeScanner() {
        // Every barcode format is accepted; the match is made later on the raw text alone.
        BarcodeDetector.Builder builder = new BarcodeDetector.Builder(this);
        builder.setBarcodeFormats(Barcode.ALL_FORMATS);
        barcodeDetector = builder.build();

        CameraSource.Builder cameraSourceBuilder = new CameraSource.Builder(this, barcodeDetector);
        cameraSourceBuilder.setRequestedPreviewSize(1920, 1080);
        cameraSourceBuilder.setAutoFocusEnabled(true);
        cameraSource = cameraSourceBuilder.build();

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The camera is opened here so the flash can work before the preview surface is ready;
        // surfaceCreated releases it again.
        openCamera();

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {

                    // Permission is checked again because the surface can be created before the
                    // user has answered the first request.
                    if (ContextCompat.checkSelfPermission(PackAttandance.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        releaseCamera();
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(PackAttandance.this, new String[]{Manifest.permission.CAMERA}, 201);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only stops the preview; the CameraSource itself is released in onDestroy.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
                // Called when the detector is released, and shows an info message.
                AddMember.showMessage(PackAttandance.this, "To prevent memory leaks barcode scanner has been stopped", "i");
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive off the UI thread, so handling is posted to the UI thread
                // through barcodeValueText.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    barcodeValueText.post(new Runnable() {
                        @Override
                        public void run() {
                            // Several frames can post runnables before the first one runs; because
                            // the latch is checked on the UI thread, only the first runnable acts.
                            if (scanResult.isEmpty()) {
                                // With gymSubsId "12" and trainerId "5" the expected code is
                                // "12-T5"; a scanned "12-t5" also matches, because case is
                                // ignored. Only the first barcode in the frame is compared.
                                String qrcode = gymSubsId + "-T" + trainerId;

                                if (barcodes.valueAt(0).rawValue.equalsIgnoreCase(qrcode)) {
                                    scanResult = "Response";
                                    barcodeValueText.removeCallbacks(this);
                                    // send tone when scanning is completed.
                                    final int toneTime = 200;
                                    // Plays a short 200 ms pip on the alarm stream at volume 30 of
                                    // 100 before sending.
                                    ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 30);
                                    toneG.startTone(ToneGenerator.TONE_CDMA_PIP, toneTime);
                                    markAttendance();
                                } else {
                                    // A wrong code also sets the latch, so the screen closes and
                                    // the message appears only once.
                                    scanResult = "Response";
                                    barcodeValueText.removeCallbacks(this);
                                    finish();
                                    AddMember.showMessage(PackAttandance.this, "You are not member of this gym\nPlease contact the gym owner", "i");
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Stamps the time at the moment of the call in 24-hour HH:mm:ss form, for example 14:05:09,
     * and posts it with the ids as form fields. The progress dialog is dismissed in both
     * listeners.
     */
    private void markAttendance() {
        final long nowAttndTime = System.currentTimeMillis();
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        final String attnd_Time = sdf2.format(nowAttndTime);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Marking attendance...");
        progressDialog.show();

        Request<String> request = new StringRequest(Request.Method.POST,
                baseUrl + "/pt_attndnc.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject obj = parser.getJsonObject();

                        try {
                            // The string "false" in "error" means success: the app goes to
                            // UserHome, closes this screen and shows the server's "msg". Any other
                            // value shows "error_msg" while this screen stays open, but because
                            // scanResult is already set, later scans are ignored.
                            if (obj.getString("error").equals("false")) {
                                Intent intent = new Intent(getBaseContext(), UserHome.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(PackAttandance.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                String errorMsg = obj.getString("error_msg");
                                showErrorDialog(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure only the dialog closes; nothing is shown and the
                        // latch stays set, so a new scan needs the screen to be reopened.
                        progressDialog.dismiss();
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // gym_id carries orgId rather than gymSubsId, and m_id is the logged-in user's id
                // from userappSession.
                Map<String, String> params = new HashMap<>();
                params.put("type", "add");
                params.put("t_id", trainerId);
                params.put("m_id", userId);
                params.put("inv_no", invoiceNo);
                params.put("gym_id", orgId);
                params.put("tp_id", trainerPlanId);
                params.put("attendance", "present");
                params.put("punch_by", "QRCode");
                params.put("date", currentDate);
                params.put("time", attnd_Time);

                return params;
            }
        };

        // Each attempt waits up to 50000 ms. retry rethrows the error, so Volley gives up after
        // the first failure whatever retry count is reported.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        VolleyQueue.get(this).add(request);

    }

    /**
     * Titled with the user's name. It cannot be cancelled, so the user must press OKAY, which only
     * closes it.
     */
    private void showErrorDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Dear, "+userName)
                .setMessage(msg)
                .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }
}
