package com.talvaza.ggmsmultigym.homefragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.umodule.activity.MemberHomeTest;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plan tab of the member's home (MyPlanFragment), as the member's sign-in opens it. */
public class MyPlanFragmentTest extends MemberHomeTest {

    @Test
    public void theSliderShowsTheGymsBannersThenTheDefaultSlidesOnceAndOpensABanner() throws Exception {
        server.update("INSERT INTO slider (gym_id, name, image, p_banner) VALUES (1, 'Front desk', 'front desk.jpg', 'yes'),"
                + " (1, 'Old', 'old.jpg', 'no'), (1, 'Older', 'older.jpg', 'no')");
        UserHome home = home();
        idleUntil(() -> slides(home).getCount() >= 3);
        String banner = home.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("userGymUrl", "") + "/upload/slider/front%20desk.jpg";
        assertEquals(Arrays.asList(banner, null, null), urls(home));
        slides(home).getSliderView(0).getView().performClick();
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(banner, full.getStringExtra("img"));
        assertEquals("Front desk", full.getStringExtra("name"));
    }

    @Test
    public void aGymWithoutBannersShowsTheTwoDefaultSlides() {
        UserHome home = home();
        idleUntil(() -> slides(home).getCount() >= 2);
        assertEquals(Arrays.asList(null, null), urls(home));
    }

    @Test
    public void aMemberWithoutABatchPicksOneThenSeesIt() throws Exception {
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Late', 5, '23:58', '23:59'),"
                + " (1, 2, 'East late', 5, '23:58', '23:59')");
        UserHome home = home();
        RecyclerView batches = batchSheet();
        assertEquals(List.of("Late | 23:58 - 23:59 | Available: 5 / 5"), rows(batches));
        batches.getChildAt(0).performClick();
        idleUntil(home::isFinishing);
        assertEquals("Batch updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(server.value("SELECT id FROM batch WHERE batch = 'Late'"), server.value("SELECT batch FROM member WHERE username = 'member'"));

        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(UserHome.class.getName(), again.getComponent().getClassName());
        UserHome next = start(UserHome.class, again);
        idleUntil(() -> shown(next.findViewById(R.id.cv_batch)));
        assertEquals("Late", text(next, R.id.tv_name));
        assertEquals("11:58 PM to 11:59 PM", text(next, R.id.tv_time));
    }

    @Test
    public void changeIsRefusedWhenTheBatchIsFull() throws Exception {
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Mine', 5, '23:58', '23:59'),"
                + " (1, 1, 'Full', 1, '23:58', '23:59')");
        server.update("UPDATE member SET batch = (SELECT CAST(id AS VARCHAR) FROM batch WHERE batch = 'Mine') WHERE username = 'member'");
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name, batch) SELECT 1, 1, '2', 'Asha', CAST(id AS VARCHAR) FROM batch WHERE batch = 'Full'");
        UserHome home = home();
        idleUntil(() -> shown(home.findViewById(R.id.cv_batch)));
        assertEquals("Mine", text(home, R.id.tv_name));
        home.findViewById(R.id.tv_change).performClick();
        View full = row(batchSheet(), "Full");
        assertEquals("Full | 23:58 - 23:59 | Available: 0 / 1", rows(full));
        full.performClick();
        idleUntil(() -> "This batch is full".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mine", memberBatch());
    }

    @Test
    public void thePickerRefusesABatchThatStartsTooSoonOrHasNoStartTime() throws Exception {
        server.update("INSERT INTO batch (gym_id, org_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Soon', 5, '02:30', '03:30'),"
                + " (1, 1, 'Unset', 5, '00:00', '00:00')");
        server.update("UPDATE gym SET batch_change = 2");
        home();
        RecyclerView batches = batchSheet();
        row(batches, "Soon").performClick();
        assertEquals("You can only request in for this batch before 2 hours of start timing of the batch on the same date.",
                ShadowToast.getTextOfLatestToast());
        row(batches, "Unset").performClick();
        assertEquals("Batch not available right now, Batch start time not updated by the administrator.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", memberBatch());
    }

    /** The batch picker that the plan tab opens, once its batches are listed. */
    private static RecyclerView batchSheet() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_batchlist)).getChildCount() > 0);
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_batchlist);
    }

    private static View row(RecyclerView batches, String name) {
        for (int i = 0; i < batches.getChildCount(); i++) {
            if (text(batches.getChildAt(i), R.id.tv_batch).equals(name)) {
                return batches.getChildAt(i);
            }
        }
        throw new AssertionError("no batch " + name);
    }

    private static String memberBatch() throws Exception {
        return server.value("SELECT COALESCE(b.batch, '') FROM member m LEFT JOIN batch b ON CAST(b.id AS VARCHAR) = m.batch WHERE m.username = 'member'");
    }

    private static SliderAdapter slides(UserHome home) {
        ViewPagerEx pager = home.findViewById(R.id.top_slider).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
    }

    /** The image address of each slide; null for a slide of the app's own images. */
    private static List<String> urls(UserHome home) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < slides(home).getCount(); i++) {
            urls.add(slides(home).getSliderView(i).getUrl());
        }
        return urls;
    }
}
