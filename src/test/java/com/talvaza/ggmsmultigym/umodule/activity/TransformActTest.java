package com.talvaza.ggmsmultigym.umodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.FitnessTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class TransformActTest extends FitnessTest {

    private static String shown(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.getDefault()));
    }

    /** A photo taken in the sheet is stored as the member's and listed; the list holds only the member's own photos. */
    @Test
    public void aPhotoTakenIsStoredAndListed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        server.update("INSERT INTO transformation (gym_id, member_id, date, image) VALUES (1, 1, ?, 'aGk=')", LocalDate.now().minusDays(9));
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(R.id.user_profile).performClick();
        UserProfile profile = start(UserProfile.class, shadowOf(home).getNextStartedActivity());
        profile.findViewById(R.id.btn_transform).performClick();
        TransformAct tracker = start(TransformAct.class, shadowOf(profile).getNextStartedActivity());
        RecyclerView list = tracker.findViewById(R.id.rv_trasform);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(List.of("Day 1 | " + shown(LocalDate.now().minusDays(9))), rows(list));

        shadowOf(tracker).clickMenuItem(R.id.menu_addItem);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.add_image).performClick();
        ListView sources = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("Take Photo", sources.getItemAtPosition(0));
        sources.performItemClick(null, 0, 0);
        Intent camera = shadowOf(tracker).getNextStartedActivityForResult().intent;
        shadowOf(tracker).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        sheet.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals(List.of("Day 10 | " + shown(LocalDate.now()), "Day 1 | " + shown(LocalDate.now().minusDays(9))), rows(list));
        assertEquals("1", server.value("SELECT COUNT(*) FROM transformation WHERE date = CURRENT_DATE AND LENGTH(image) > 20"));
    }
}
