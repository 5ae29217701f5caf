package com.talvaza.ggmsmultigym.homefragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.umodule.activity.MemberHomeTest;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;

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
        String banner = server.url() + "upload/slider/front%20desk.jpg";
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
