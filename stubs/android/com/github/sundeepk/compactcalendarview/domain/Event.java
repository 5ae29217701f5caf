// Stand-in for com.github.sundeepk.compactcalendarview.domain.Event (the CompactCalendarView library), which no
// registry reachable here serves. Written from the app's calls: the (color, timeInMillis, data) constructor
// and getData(); the calendar view reads the colour and time to draw the event's dot on its day.
package com.github.sundeepk.compactcalendarview.domain;

public class Event {
    private final int color;
    private final long timeInMillis;
    private final Object data;

    public Event(int color, long timeInMillis, Object data) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }

    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public Object getData() {
        return data;
    }
}
