/*
 * Covers the home slider: which images the dashboard shows, and adding, editing, hiding and
 * deleting slides. The @Before method seeds two of the gym's own slides, confirms the dashboard
 * shows only those, and opens AManageSlider from the dashboard's slider icon. opened then stores
 * the screen with its own list and its defaults list, waiting for four defaults and the given
 * number of own rows. slides reads the dashboard's slider pager, and showsStatus waits for a row's
 * name and status text. Each save starts a new AManageSlider, which is passed to opened again so
 * that the fields point at the current screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.homeslider.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class AManageSliderTest extends ShopScreens {

    AManageSlider screen;
    RecyclerView own, defaults;

    /** Two slides of the gym's own besides the four defaults; the slider screen opens from the dashboard's slider icon. */
    @Before
    public void openFromTheDashboard() throws Exception {
        server.update("INSERT INTO slider (gym_id, name, heading, image) VALUES (1, 'Summer Offer', '20% off', 'summer.jpg'),"
                + " (1, 'Yoga Week', 'Free classes', 'yoga.jpg')");
        MainActivity main = dashboard();
        // While the gym has slides of its own, the dashboard shows only those and none of the four
        // defaults.
        assertEquals("[summer.jpg, yoga.jpg]", slides(main).toString());
        main.findViewById(R.id.iv_slidersetting).performClick();
        opened(next(AManageSlider.class), 2);
    }

    private void opened(AManageSlider slider, int ownSlides) {
        screen = slider;
        defaults = rowsOf(screen, R.id.rv_defaultslider, 4);
        own = rowsOf(screen, R.id.rv_manageslider, ownSlides);
    }

    /** The images that the dashboard's slider shows. */
    private static List<String> slides(MainActivity main) {
        ViewPagerEx pager = main.findViewById(R.id.daimajia_slider_viewpager);
        // InfinitePagerAdapter wraps the real adapter so the pager can loop; getRealCount gives
        // the true number of slides, and the wait holds until it is above zero.
        idleUntil(() -> pager.getAdapter() != null && ((InfinitePagerAdapter) pager.getAdapter()).getRealCount() > 0);
        InfinitePagerAdapter slides = (InfinitePagerAdapter) pager.getAdapter();
        List<String> images = new ArrayList<>();
        for (int i = 0; i < slides.getRealCount(); i++) {
            String url = slides.getRealAdapter().getSliderView(i).getUrl();
            // Only the part after the last slash is kept, so the check compares file names
            // whatever base the URL has.
            images.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return images;
    }

    private static void showsStatus(RecyclerView list, int row, String status) {
        // The child count is checked first, so line never reads a row that is not yet laid out.
        idleUntil(() -> list.getChildCount() > row && line(list, row, R.id.slider_name, R.id.tv_status).equals(status));
    }

    @Test
    public void aHiddenSlideLeavesTheDashboardUntilItIsShownAgain() throws Exception {
        showsStatus(own, 0, "Summer Offer Showing");
        own.getChildAt(0).findViewById(R.id.iv_hide).performClick();
        showsStatus(own, 0, "Summer Offer Hidden");
        // Hiding Summer Offer leaves only Yoga Week on the dashboard.
        assertEquals("[yoga.jpg]", slides(dashboardAgain()).toString());

        defaults.getChildAt(2).findViewById(R.id.iv_hide).performClick();
        // Default row 2 is Cardio; it is hidden before the defaults are switched on.
        showsStatus(defaults, 2, "Cardio Hidden");
        own.getChildAt(0).findViewById(R.id.iv_show).performClick();
        showsStatus(own, 0, "Summer Offer Showing");
        // With Summer Offer shown again, ticking the default box makes the dashboard show the
        // defaults instead of the gym's own slides, less the hidden Cardio: 1, 2 and 4.
        screen.findViewById(R.id.chk_defslider).performClick();
        assertEquals("[default1.jpg, default2.jpg, default4.jpg]", slides(dashboardAgain()).toString());
    }

    /** A gym with no slides of its own: the screen lists the four defaults only, and one of them is hidden there. */
    @Test
    public void aDefaultSlideIsHiddenWhenTheGymHasNoSlidesOfItsOwn() throws Exception {
        // With the gym's slides removed, a fresh screen is opened directly, and the own list is
        // not read.
        server.update("DELETE FROM slider WHERE gym_id = 1");
        screen = start(AManageSlider.class, new Intent(RuntimeEnvironment.getApplication(), AManageSlider.class));
        defaults = rowsOf(screen, R.id.rv_defaultslider, 4);
        defaults.getChildAt(2).findViewById(R.id.iv_hide).performClick();
        showsStatus(defaults, 2, "Cardio Hidden");
    }

    @Test
    public void addsEditsAndDeletesOneOfTheGymsSlides() throws Exception {
        screen.findViewById(R.id.tv_addslider).performClick();
        AAddSlider add = next(AAddSlider.class);
        type(add, R.id.et_name, "Diwali");
        add.findViewById(R.id.btn_submit).performClick();
        // Submitting without an image is refused with a snackbar.
        assertEquals("Select an Image", snackbar(add));
        Uri picture = Uri.parse("content://media/external/images/1");
        // The content resolver is given a byte stream for this URI, so the form has something to
        // read when the pick returns it.
        shadowOf(add.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        add.findViewById(R.id.add_image).performClick();
        // Answers the picker request that the add-image click recorded with RESULT_OK and the URI.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
        type(add, R.id.et_heading, "Festive offer");
        add.findViewById(R.id.btn_submit).performClick();
        opened(next(AManageSlider.class), 3);
        // The new slide is row 2, after the two seeded ones, and starts as Showing.
        assertEquals("Diwali Festive offer Showing", line(own, 2, R.id.slider_name, R.id.tv_heading, R.id.tv_status));
        String image = server.value("SELECT image FROM slider WHERE name = 'Diwali'");
        // The saved image name ends in .png; the edit keeps it unchanged.
        assertTrue(image, image.endsWith(".png"));

        own.getChildAt(2).findViewById(R.id.iv_edit).performClick();
        AAddSlider edit = next(AAddSlider.class);
        assertEquals("Festive offer", text(edit.findViewById(R.id.et_heading)));
        type(edit, R.id.et_name, "Diwali Sale");
        edit.findViewById(R.id.btn_submit).performClick();
        opened(next(AManageSlider.class), 3);
        // Renaming keeps the heading and the same stored image.
        assertEquals("Diwali Sale Festive offer " + image, server.value("SELECT name || ' ' || heading || ' ' || image FROM slider WHERE name LIKE 'Diwali%'"));

        own.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        // The delete runs without a confirm dialog and reports through a snackbar, leaving the two
        // seeded slides.
        assertEquals("Well Done! Deleted Successfully.", snackbar(screen));
        rowsOf(screen, R.id.rv_manageslider, 2);
        assertEquals("0", server.value("SELECT COUNT(*) FROM slider WHERE name LIKE 'Diwali%'"));
    }
}
