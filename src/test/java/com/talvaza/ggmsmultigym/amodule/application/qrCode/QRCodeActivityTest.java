/*
 * Robolectric tests that the QR code shown by the trainer and gym code screens is accepted by the
 * member's scanning screens. Each test decodes the displayed QR bitmap with ZXing, checks it
 * against the text shown under it, and signs in as the member. The decoded text is then fed to the
 * scanner directly, because there is no camera. A shown ProgressDialog is taken as the sign that
 * the scan went on to mark attendance.
 */
package com.talvaza.ggmsmultigym.amodule.application.qrCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.umodule.activity.MarkAttandance;
import com.talvaza.ggmsmultigym.umodule.activity.PackAttandance;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;

public class QRCodeActivityTest extends AppTest {

    @Test
    public void theTrainersCodeIsWhatTheMembersPtScanExpects() throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        MainActivity main = start(MainActivity.class, signIn("admin", "admin123", false));
        String code = shownCode(start(TrainerCodeActivity.class, tapDrawer(main, R.id.nav_my_myqrcode)));

        signIn("member", "member123", true);
        // A plan row with the admin as its trainer, as PlanListAdapter starts the scan.
        PackAttandance scan = start(PackAttandance.class, new Intent(RuntimeEnvironment.getApplication(), PackAttandance.class)
                .putExtra("trainerId", server.value("SELECT id FROM staff WHERE username = 'admin'"))
                .putExtra("trainerPlanId", "1").putExtra("ptPlanId", "1").putExtra("invNo", "1"));
        // The detector is a private field, read by reflection so a detected frame can be pushed
        // into it.
        Field detector = PackAttandance.class.getDeclaredField("barcodeDetector");
        detector.setAccessible(true);
        // A one-item frame carrying the decoded text as the barcode's raw value, as the camera
        // would deliver it.
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        SparseArray<Barcode> frame = new SparseArray<>();
        frame.put(0, barcode);
        ((BarcodeDetector) detector.get(scan)).receiveDetectedItems(frame);
        // Runs the work the detector's callback posted to the main thread before checking for the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the scan takes the trainer's code", markingShown());
    }

    @Test
    public void theGymsCodeIsWhatTheMembersScanAccepts() throws Exception {
        server.update("UPDATE gym SET end_date = ? WHERE id = 1", LocalDate.now().plusMonths(1));
        // A staff account whose access string includes qr_code, used to open the gym code screen
        // from the drawer.
        addStaff("desk", ",home,qr_code,", ",1,");
        MainActivity main = start(MainActivity.class, signIn("desk", "pass123", false));
        String code = shownCode(start(QRCodeActivity.class, tapDrawer(main, R.id.nav_genQr)));

        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(R.id.scan_qr).performClick();
        MarkAttandance scan = start(MarkAttandance.class, shadowOf(home).getNextStartedActivity());
        // The scanner hands each detected code to onScanned; the camera is a device, so the code goes in there.
        Method scanned = MarkAttandance.class.getDeclaredMethod("onScanned", String.class);
        scanned.setAccessible(true);
        scanned.invoke(scan, code);
        assertTrue("the scan takes the gym's code", markingShown());
    }

    /** The text that the screen's QR bitmap encodes, checked against the text shown under it. */
    private static String shownCode(Activity screen) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the bitmap into an ARGB array, the input RGBLuminanceSource needs.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The encoded text must match the text shown under the image.
        assertEquals(((TextView) screen.findViewById(R.id.tv_qrText)).getText().toString(), text);
        return text;
    }

    /** Whether the scan went on to mark the attendance ("Marking attendance..."). */
    private static boolean markingShown() {
        // Looks through every dialog shown so far, so an earlier ProgressDialog would also count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog);
    }
}
