/*
 * Drives the member's group-class tab and the class calendar it opens. Each test seeds
 * class_schedule, signs in as the member, switches to the class tab and waits for a ClassAdapter
 * with the expected number of rows. A click that opens the calendar only records an intent, so the
 * test starts CalenderAct from that intent by hand. tapDay turns a date into a touch on the
 * CompactCalendarView grid, so the calendar's list for that day can be checked.
 */
package com.talvaza.ggmsmultigym.homefragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.scheduling.CalenderAct;
import com.talvaza.ggmsmultigym.module.scheduling.classes.ClassAdapter;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The member's group classes (MyPlanFragment's class tab): browse, request a place, and the calendar. */
public class GroupClassesTest extends AppTest {

    @Test
    public void theMemberRequestsAnUpcomingClassAndFindsItOnTheCalendar() throws Exception {
        // Tomorrow, not a fixed date, because only upcoming classes are listed; the row two days
        // back shows past classes are dropped, and the org 2 row shows other orgs' classes are
        // too.
        LocalDate day = LocalDate.now().plusDays(1);
        server.update("INSERT INTO class_schedule (gym_id, org_id, title, cat_name, date_r, time_r, subs_limit, amt, trainer_id) VALUES"
                + " (1, 1, 'Yoga', 'Wellness', ?, '07:00', 10, 500, 100001), (1, 1, 'Zumba', 'Dance', ?, '08:00', 5, 300, NULL),"
                + " (1, 2, 'Spin', 'Cardio', ?, '09:00', 5, 300, NULL)", day.toString(), LocalDate.now().minusDays(2).toString(), day.toString());
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(R.id.rb_class).performClick();
        RecyclerView classes = home.findViewById(R.id.rv_myplan);
        // Exactly one child means both of the other rows were filtered out.
        idleUntil(() -> classes.getAdapter() instanceof ClassAdapter && classes.getChildCount() == 1);
        assertEquals("Yoga (Wellness)", title(classes));
        // Date and time are separated by three spaces; the trainer's name is resolved from
        // trainer_id, and places read booked / limit with the remainder, 10 - 0 = 10.
        assertEquals(day + "   07:00\nTrainer: Gym Admin\nPlaces: 0 / 10 (10 left)", detail(classes));

        classes.getChildAt(0).findViewById(R.id.tv_request).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to request for the Yoga class?", shadowOf(confirm).getMessage().toString());
        // Accepting sends the request; the toast and the refreshed count arrive asynchronously,
        // hence the two waits below.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Class requested successfully".equals(ShadowToast.getTextOfLatestToast()));
        // One booking raises the count to 1 / 10 and lowers the remainder to 10 - 1 = 9.
        idleUntil(() -> classes.getChildCount() == 1 && detail(classes).endsWith("Places: 1 / 10 (9 left)"));
        // The request row stores the member's id together with their name.
        assertEquals("1 Ravi Kumar", server.value("SELECT member_id || ' ' || name FROM class_request"));

        classes.getChildAt(0).findViewById(R.id.tv_calendar).performClick();
        // Robolectric records the started activity instead of launching it, so the test starts
        // CalenderAct with that intent itself.
        CalenderAct calendar = start(CalenderAct.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The calendar opens on the current month; when tomorrow falls in the next month it must
        // be paged forward before the day can be tapped.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(R.id.iv_month_forward).performClick();
        }
        tapDay(calendar.findViewById(R.id.compactcalendar_view), day);
        assertEquals(day.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.ENGLISH)),
                ((TextView) calendar.findViewById(R.id.tv_selectedDate)).getText().toString());
        RecyclerView dayClasses = calendar.findViewById(R.id.rv_class);
        assertEquals("Yoga (Wellness)", title(dayClasses));
        // Taps another day of the same month, the 1st, or the 2nd when the class day is itself the
        // 1st, so the day list should be hidden.
        tapDay(calendar.findViewById(R.id.compactcalendar_view), day.withDayOfMonth(day.getDayOfMonth() == 1 ? 2 : 1));
        assertEquals(false, shown(dayClasses));
    }

    /** A class from day +1 to day +3 shows on day +3, and a one-day class on its day. */
    @Test
    public void theCalendarShowsAClassOnItsLastDay() throws Exception {
        LocalDate last = LocalDate.now().plusDays(3);
        // date_r holds a range as start~end; the second class starts and ends on the same day.
        server.update("INSERT INTO class_schedule (gym_id, org_id, title, cat_name, date_r, time_r, subs_limit, amt) VALUES"
                + " (1, 1, 'Camp', 'Outdoor', ?, '07:00', 10, 500), (1, 1, 'Talk', 'Diet', ?, '08:00', 10, 0)",
                LocalDate.now().plusDays(1) + "~" + last, last + "~" + last);
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(R.id.rb_class).performClick();
        RecyclerView classes = home.findViewById(R.id.rv_myplan);
        // Both classes must be listed before the calendar is opened from the first one's row.
        idleUntil(() -> classes.getAdapter() instanceof ClassAdapter && classes.getChildCount() == 2);
        classes.getChildAt(0).findViewById(R.id.tv_calendar).performClick();
        CalenderAct calendar = start(CalenderAct.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (last.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(R.id.iv_month_forward).performClick();
        }
        tapDay(calendar.findViewById(R.id.compactcalendar_view), last);
        RecyclerView dayClasses = calendar.findViewById(R.id.rv_class);
        // Two rows on the last day: Camp at the end of its range and Talk as a one-day class, with
        // Camp expected first.
        assertEquals(2, dayClasses.getChildCount());
        assertEquals("Camp (Outdoor)", title(dayClasses));
    }

    /** A class whose range has no start date is left off the calendar, which opens all the same. */
    @Test
    public void aClassRangeWithNoStartDateIsLeftOffTheCalendar() throws Exception {
        LocalDate last = LocalDate.now().plusDays(3);
        // The range keeps the ~ separator and an end date but has nothing before it.
        server.update("INSERT INTO class_schedule (gym_id, org_id, title, cat_name, date_r, time_r, subs_limit, amt) VALUES"
                + " (1, 1, 'Camp', 'Outdoor', ?, '07:00', 10, 500)", "~" + last);
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(R.id.rb_class).performClick();
        RecyclerView classes = home.findViewById(R.id.rv_myplan);
        idleUntil(() -> classes.getAdapter() instanceof ClassAdapter && classes.getChildCount() == 1);
        classes.getChildAt(0).findViewById(R.id.tv_calendar).performClick();
        CalenderAct calendar = start(CalenderAct.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (last.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(R.id.iv_month_forward).performClick();
        }
        tapDay(calendar.findViewById(R.id.compactcalendar_view), last);
        // The calendar still opens and takes the tap; the day's list just stays hidden.
        assertEquals(false, shown(calendar.findViewById(R.id.rv_class)));
    }

    private static String title(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String detail(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_detail)).getText().toString();
    }

    /** Taps the day's cell: the calendar is laid out 700 x 700, a row of weekday names (Monday first) over six weeks. */
    private static void tapDay(CompactCalendarView calendar, LocalDate day) {
        // Gives the view the size that the grid arithmetic below assumes; without it the
        // coordinates would not map onto day cells.
        calendar.layout(0, 0, 700, 700);
        // cell is the day's zero-based grid index: the blank cells before the 1st (Monday counts
        // as 0) plus the day of the month minus one. For a month starting on a Wednesday (getValue
        // 3) and the 10th, that is 2 + 9 = 11.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + day.getDayOfMonth() - 1;
        // The column is cell % 7, and each column is 700 / 7 = 100 wide, so +50 hits the middle;
        // cell 11 gives column 4 and x = 450.
        float x = cell % 7 * 100 + 50;
        // The row is cell / 7, plus one to skip the weekday-name row; cell 11 gives row 1, so y =
        // 2 * 100 + 50 = 250.
        float y = (cell / 7 + 1) * 100 + 50;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make the view read a tap on that day.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
