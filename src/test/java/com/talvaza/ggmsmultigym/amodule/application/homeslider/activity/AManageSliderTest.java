package com.talvaza.ggmsmultigym.amodule.application.homeslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class AManageSliderTest extends ShopScreens {

    MainActivity main;

    /** Two slides of the gym's own besides the four defaults; the dashboard shows the gym's own. */
    @Before
    public void twoOwnSlides() throws Exception {
        server.update("INSERT INTO slider (gym_id, name, heading, heading1, image) VALUES (1, 'Summer Offer', '20% off', 'June only', 'summer.jpg'),"
                + " (1, 'Yoga Week', 'Free classes', '', 'yoga.jpg')");
        main = dashboard();
    }

    /** The images that the dashboard's slider shows. */
    private static List<String> slides(MainActivity main) {
        ViewPagerEx pager = main.findViewById(R.id.daimajia_slider_viewpager);
        List<String> images = new ArrayList<>();
        idleUntil(() -> pager.getAdapter() != null && ((InfinitePagerAdapter) pager.getAdapter()).getRealCount() > 0);
        InfinitePagerAdapter slides = (InfinitePagerAdapter) pager.getAdapter();
        for (int i = 0; i < slides.getRealCount(); i++) {
            String url = slides.getRealAdapter().getSliderView(i).getUrl();
            images.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return images;
    }

    private AManageSlider sliderScreen() {
        forgetStartedScreens();
        main.findViewById(R.id.iv_slidersetting).performClick();
        AManageSlider screen = next(AManageSlider.class);
        rowsOf(screen, R.id.rv_defaultslider, 4);
        return screen;
    }

    private static String status(RecyclerView list, int row) {
        return list.getChildCount() <= row ? "" : text(list, row, R.id.slider_name) + " " + text(list, row, R.id.tv_status);
    }

    @Test
    public void aHiddenSlideLeavesTheDashboardUntilItIsShownAgain() throws Exception {
        assertEquals("[summer.jpg, yoga.jpg]", slides(main).toString());
        AManageSlider screen = sliderScreen();
        RecyclerView own = rowsOf(screen, R.id.rv_manageslider, 2);
        assertEquals("Summer Offer Showing", status(own, 0));
        own.getChildAt(0).findViewById(R.id.iv_hide).performClick();
        idleUntil(() -> status(own, 0).equals("Summer Offer Hidden"));
        assertEquals("[yoga.jpg]", slides(dashboardAgain()).toString());

        RecyclerView defaults = screen.findViewById(R.id.rv_defaultslider);
        defaults.getChildAt(2).findViewById(R.id.iv_hide).performClick();
        idleUntil(() -> status(defaults, 2).equals("Cardio Hidden"));
        own.getChildAt(0).findViewById(R.id.iv_show).performClick();
        idleUntil(() -> status(own, 0).equals("Summer Offer Showing"));
        screen.findViewById(R.id.chk_defslider).performClick();
        assertEquals("[default1.jpg, default2.jpg, default4.jpg]", slides(dashboardAgain()).toString());
    }

    @Test
    public void addsEditsAndDeletesOneOfTheGymsSlides() throws Exception {
        AManageSlider screen = sliderScreen();
        screen.findViewById(R.id.tv_addslider).performClick();
        AAddSlider add = next(AAddSlider.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("Diwali");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select an Image", snackbar(add));
        Uri picture = Uri.parse("content://media/external/images/1");
        shadowOf(add.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        add.findViewById(R.id.add_image).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        ((EditText) add.findViewById(R.id.et_heading)).setText("Festive offer");
        add.findViewById(R.id.btn_submit).performClick();
        screen = next(AManageSlider.class);
        RecyclerView own = rowsOf(screen, R.id.rv_manageslider, 3);
        assertEquals("Diwali Festive offer Showing", text(own, 2, R.id.slider_name) + " " + text(own, 2, R.id.tv_heading) + " "
                + text(own, 2, R.id.tv_status));
        String image = server.value("SELECT image FROM slider WHERE name = 'Diwali'");
        assertTrue(image, image.endsWith(".png"));

        own.getChildAt(2).findViewById(R.id.iv_edit).performClick();
        AAddSlider edit = next(AAddSlider.class);
        assertEquals("Festive offer", text(edit.findViewById(R.id.et_heading)));
        ((EditText) edit.findViewById(R.id.et_name)).setText("Diwali Sale");
        edit.findViewById(R.id.btn_submit).performClick();
        screen = next(AManageSlider.class);
        RecyclerView edited = rowsOf(screen, R.id.rv_manageslider, 3);
        assertEquals("Diwali Sale Festive offer " + image, server.value("SELECT name || ' ' || heading || ' ' || image FROM slider WHERE gym_id = 1 AND heading <> ''"
                + " AND name LIKE 'Diwali%'"));

        edited.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        assertEquals("Well Done! Deleted Successfully.", snackbar(screen));
        rowsOf(screen, R.id.rv_manageslider, 2);
        assertEquals("0", server.value("SELECT COUNT(*) FROM slider WHERE name LIKE 'Diwali%'"));
    }
}
