/*
 * Checks that the salary slab list shows five slabs that the test does not insert, and that its
 * add menu item opens AddSlab titled "Add Slab".
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.slab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.salary.SalaryTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

public class ManageSalarySlabTest extends SalaryTest {

    @Test
    public void listsTheSlabsAndTheMenuOpensAddSlab() {
        ManageSalarySlab slabs = open(ManageSalarySlab.class, R.id.nav_sSlabs);
        RecyclerView list = slabs.findViewById(R.id.rv_slabs);
        // Idling lets the list load before its rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PF 1", "PF 2", "PF 3", "PF 4", "PF 5"), rows(list));
        // The menu item is handed straight to the handler, with no menu inflated.
        slabs.onOptionsItemSelected(new RoboMenuItem(R.id.menu_addItem));
        AddSlab add = start(AddSlab.class, shadowOf(slabs).getNextStartedActivity());
        assertEquals("Add Slab", add.getSupportActionBar().getTitle());
    }
}
