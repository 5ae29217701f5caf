package com.talvaza.ggmsmultigym.amodule.application.dueAmt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class ManageDueAmtTest extends ShopScreens {

    /** Members of Olympia Main owing 1500 and 700 (gym) and 2000 (personal training); one of Olympia East owing 400. */
    private MainActivity dues() throws Exception {
        String add = "INSERT INTO member (gym_id, org_id, mem_id, prefix, name, phone, mem_type, start_date, expiry_date, due_amount)"
                + " VALUES (1, ?, ?, 'OLY', ?, ?, ?, ?, ?, ?)";
        LocalDate today = LocalDate.now();
        server.update(add, 1, "2", "Meena Shah", "9000000201", "gym", today, today.plusMonths(3), 1500);
        server.update(add, 1, "3", "Arjun Das", "9000000202", "gym", today.minusMonths(14), today.minusMonths(2), 700);
        server.update(add, 1, "4", "Kiran Joshi", "9000000203", "pt", today, today.plusMonths(1), 2000);
        server.update(add, 2, "5", "East Member", "9000000204", "gym", today, today.plusMonths(1), 400);
        server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on) VALUES (1, 1, (SELECT id FROM member WHERE mem_id = '2'), 500, ?)", today);
        return dashboard();
    }

    /** The dashboard tile with this title. */
    private static View tile(MainActivity main, String title) {
        RecyclerView tiles = main.findViewById(R.id.rv_dash);
        idleUntil(() -> tiles.getAdapter() != null && tiles.getChildCount() > 0);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (contains(tiles.getChildAt(i), title)) {
                return tiles.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String rows(ManageDueAmt screen, int count) {
        RecyclerView list = rowsOf(screen, R.id.rv_dueAmtRv, count);
        StringBuilder shown = new StringBuilder(text(screen.findViewById(R.id.tv_due2)));
        for (int row = 0; row < count; row++) {
            shown.append(" | ").append(text(list, row, R.id.tv_dueName)).append(" ").append(text(list, row, R.id.tv_dueAmount))
                    .append(" ").append(text(list, row, R.id.tv_duePaid)).append(" ").append(text(list, row, R.id.tv_dueValue));
        }
        return shown.toString();
    }

    /** Taps the dashboard's Due Amount tile, which shows what the members of Olympia Main owe. */
    private ManageDueAmt fromTheTile() throws Exception {
        View dueTile = tile(dues(), "Due Amount");
        assertEquals(true, contains(dueTile, "4200"));
        forgetStartedScreens();
        dueTile.performClick();
        return start(ManageDueAmt.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theDueTileOpensTheReportOfGymAndPersonalTrainingDues() throws Exception {
        ManageDueAmt screen = fromTheTile();
        assertEquals("2200 | Arjun Das (OLY) Amount: 700 (Tax 0) Paid: 0 Due: 700 | Meena Shah (OLY) Amount: 2000 (Tax 0) Paid: 500 Due: 1500",
                rows(screen, 2));
        ((RadioButton) screen.findViewById(R.id.rb_pt)).setChecked(true);
        idleUntil(() -> text(screen.findViewById(R.id.tv_due2)).equals("2000"));
        assertEquals("2000 | Kiran Joshi (OLY) Amount: 2000 (Tax 0) Paid: 0 Due: 2000", rows(screen, 1));
    }

    @Test
    public void theFilterKeepsTheDuesOfPlansStartedInItsPeriod() throws Exception {
        ManageDueAmt screen = fromTheTile();
        rows(screen, 2);
        shadowOf(screen).clickMenuItem(R.id.menu_year);
        idleUntil(() -> text(screen.findViewById(R.id.tv_due2)).equals("1500"));
        server.update("UPDATE member SET due_amount = 0 WHERE mem_id = '2'");
        shadowOf(screen).clickMenuItem(R.id.menu_today);
        idleUntil(() -> text(screen.findViewById(R.id.tv_due2)).equals("0") && shown(screen.findViewById(R.id.tv_notfound)));
    }
}
