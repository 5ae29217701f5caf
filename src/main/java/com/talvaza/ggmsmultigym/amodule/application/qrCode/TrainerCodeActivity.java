/*
 * Reuses the QRCodeActivity screen and overrides only the code text and the title. The T before
 * the user id marks the code as a trainer's.
 */
package com.talvaza.ggmsmultigym.amodule.application.qrCode;

import android.content.SharedPreferences;

/**
 * The signed-in trainer's own QR code, "<gymSubsID>-T<userId>", which a member scans in
 * PackAttandance to mark a personal-training session.
 */
public class TrainerCodeActivity extends QRCodeActivity {

    @Override
    protected String codeFor(SharedPreferences pref) {
        return pref.getString("gymSubsID", "") + "-T" + pref.getString("userId", "");
    }

    @Override
    protected String titleFor(SharedPreferences pref) {
        return "My QR Code: " + pref.getString("userName", "");
    }
}
