// Stand-in for com.github.sundeepk.compactcalendarview.CompactCalendarView (the CompactCalendarView library),
// which no registry reachable here serves. Written from the app's calls: the layout constructors,
// setUseThreeLetterAbbreviation, shouldScrollMonth, addEvents, getEvents(Date), setCurrentDate, setListener,
// setCurrentSelectedDayBackgroundColor and CompactCalendarViewListener (onDayClick, onMonthScroll). It draws
// one month: a row of weekday names (weeks start on Monday), the days in a grid, a dot under each day per
// event (up to three) and a filled circle behind the selected day. A tap on a day selects it and reports it;
// a horizontal fling moves to the next or previous month and reports its first day, while month scrolling
// is on.
package com.github.sundeepk.compactcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CompactCalendarView extends View {

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private static final int ROWS = 6;
    private static final int DAYS = 7;

    private final List<Event> events = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    /** Day 1 of the month on show, at midnight. */
    private final Calendar month = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final float density;
    private boolean threeLetterNames;
    private boolean scrollMonth = true;
    private int selectedDayBackgroundColor = Color.LTGRAY;
    private CompactCalendarViewListener listener;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompactCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        toMidnight(selected);
        showMonthOf(selected.getTime());
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Date day = dayAt(e.getX(), e.getY());
                if (day != null) {
                    selected.setTime(day);
                    invalidate();
                    if (listener != null) {
                        listener.onDayClick(day);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!scrollMonth || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // The month changes at once here, while the library slides the next month into
                // view with an animated scroll before reporting it.
                month.add(Calendar.MONTH, velocityX < 0 ? 1 : -1);
                selected.setTime(month.getTime());
                invalidate();
                if (listener != null) {
                    listener.onMonthScroll(month.getTime());
                }
                return true;
            }
        });
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        threeLetterNames = useThreeLetterAbbreviation;
        invalidate();
    }

    public void shouldScrollMonth(boolean enableHorizontalScroll) {
        scrollMonth = enableHorizontalScroll;
    }

    public void addEvents(List<Event> events) {
        this.events.addAll(events);
        invalidate();
    }

    /** The events that fall on the given date's day. */
    public List<Event> getEvents(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar at = Calendar.getInstance();
        List<Event> found = new ArrayList<>();
        for (Event event : events) {
            at.setTimeInMillis(event.getTimeInMillis());
            if (sameDay(day, at)) {
                found.add(event);
            }
        }
        return found;
    }

    /** Shows the month of the given date, with that day selected. */
    public void setCurrentDate(Date dateTimeMonth) {
        selected.setTime(dateTimeMonth);
        toMidnight(selected);
        showMonthOf(dateTimeMonth);
        invalidate();
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void setCurrentSelectedDayBackgroundColor(int currentSelectedDayBackgroundColor) {
        selectedDayBackgroundColor = currentSelectedDayBackgroundColor;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(DAYS * 40 * density), widthMeasureSpec);
        int height = resolveSize(Math.round((ROWS + 1) * 40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) DAYS;
        float cellH = getHeight() / (float) (ROWS + 1);
        float textMiddle = (textPaint.descent() + textPaint.ascent()) / 2;

        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        textPaint.setColor(Color.DKGRAY);
        for (int c = 0; c < DAYS; c++) {
            String name = names[weekdayOfColumn(c)];
            if (!threeLetterNames && name.length() > 0) {
                name = name.substring(0, 1);
            }
            canvas.drawText(name, (c + 0.5f) * cellW, cellH / 2 - textMiddle, textPaint);
        }

        Calendar day = (Calendar) month.clone();
        Calendar at = Calendar.getInstance();
        int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        float radius = Math.min(cellW, cellH) * 0.4f;
        for (int d = 1; d <= daysInMonth; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int cell = firstCell() + d - 1;
            float cx = (cell % DAYS + 0.5f) * cellW;
            float cy = (cell / DAYS + 1.5f) * cellH;
            // Only the selected day gets a circle here, while the library also marks the current
            // day with its own background colour.
            if (sameDay(day, selected)) {
                fillPaint.setColor(selectedDayBackgroundColor);
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            textPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy - textMiddle, textPaint);
            int dots = 0;
            for (Event event : events) {
                at.setTimeInMillis(event.getTimeInMillis());
                // A day with more than three events still shows just three dots here, while the
                // library draws a dot and a plus sign once a day holds more than three.
                if (dots < 3 && sameDay(day, at)) {
                    fillPaint.setColor(event.getColor());
                    float dotX = cx + (dots - 1) * 6 * density;
                    canvas.drawCircle(dotX, cy + radius * 0.75f, 2 * density, fillPaint);
                    dots++;
                }
            }
        }
    }

    /** The day under the given point, or null outside this month's days. */
    private Date dayAt(float x, float y) {
        float cellW = getWidth() / (float) DAYS;
        float cellH = getHeight() / (float) (ROWS + 1);
        if (cellW <= 0 || cellH <= 0) {
            return null;
        }
        int row = (int) (y / cellH) - 1;
        int column = (int) (x / cellW);
        if (row < 0 || row >= ROWS || column < 0 || column >= DAYS) {
            return null;
        }
        int d = row * DAYS + column - firstCell() + 1;
        if (d < 1 || d > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, d);
        return day.getTime();
    }

    /** The grid cell of day 1: weeks start on Monday. */
    private int firstCell() {
        return (month.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + DAYS) % DAYS;
    }

    private static int weekdayOfColumn(int column) {
        return (Calendar.MONDAY - 1 + column) % DAYS + 1;
    }

    private void showMonthOf(Date date) {
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        toMidnight(month);
    }

    private static void toMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
