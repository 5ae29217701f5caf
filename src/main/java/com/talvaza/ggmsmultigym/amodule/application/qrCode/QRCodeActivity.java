/*
 * onCreate builds the code text and the title from the session through two overridable hooks. It
 * then shows the title twice, shows the text, and shows a 512-pixel QR image made by makeQr.
 * Subclasses change only codeFor and titleFor to show other codes on the same screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.qrCode;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

/**
 * Shows the selected gym's attendance QR code, "<gymSubsID>-<selectedorgId>", for members and
 * staff to scan when they check in.
 */
public class QRCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_qr_code);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        // codeFor is called once and the same string is both printed and encoded, so the text
        // under the image always matches it.
        String code = codeFor(pref);
        getSupportActionBar().setTitle(titleFor(pref));
        ((TextView) findViewById(R.id.tv_qrTitle)).setText(titleFor(pref));
        ((TextView) findViewById(R.id.tv_qrText)).setText(code);
        ((ImageView) findViewById(R.id.iv_qr)).setImageBitmap(makeQr(code, 512));
    }

    protected String codeFor(SharedPreferences pref) {
        return pref.getString("gymSubsID", "") + "-" + pref.getString("selectedorgId", "");
    }

    protected String titleFor(SharedPreferences pref) {
        return "Attendance QR: " + pref.getString("gymName", "");
    }

    static Bitmap makeQr(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Dark modules become black and light ones white, filled row by row; for a
                    // size of 512 the array holds 262144 pixels.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // On an encoding failure the image view gets a null bitmap and stays empty.
            return null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
