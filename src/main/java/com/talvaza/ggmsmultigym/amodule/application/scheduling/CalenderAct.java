/*
 * Takes the class list passed in by ManageClass and turns each class's date text into green
 * calendar events. A "start~end" range gives one event per day, and a single "yyyy-MM-dd" date
 * gives one event. Each event carries its ClassItem as data. The month shown changes only through
 * the arrow buttons, which step the shared currentDate and rewrite the title. Tapping a day reads
 * that day's events back and lists their classes in the recycler.
 */
package com.talvaza.ggmsmultigym.amodule.application.scheduling;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.module.scheduling.classes.ClassAdapter;
import com.talvaza.ggmsmultigym.module.scheduling.classes.ClassItem;
import com.talvaza.olympia.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalenderAct extends AppCompatActivity implements ClassAdapter.ClassItemListener {
	CompactCalendarView calendarView;
	SimpleDateFormat monthFormat;
	/**
	 * Set once in onCreate to the current year as four digits, then read with Integer.parseInt in
	 * the arrow handlers. It keeps the launch year even after the arrows cross into another year.
	 */
	String year = "";
	/**
	 * Filled only in onCreate and handed to the calendar once. Each entry's data is the ClassItem
	 * that onDayClick casts back.
	 */
	List<com.github.sundeepk.compactcalendarview.domain.Event> calendarEvents = new ArrayList<>();
	ArrayList<ClassItem> classItems;
	TextView selectedDateLabel;
	RecyclerView classRecycler;
	List<ClassItem> selectedClasses;
	ClassAdapter classAdapter;
	Spinner yearSpinner;
	List<String> years;
	ArrayAdapter<String> yearAdapter;
	/**
	 * First day of the displayed month at midnight, shared by both arrow handlers. It stays null
	 * if parsing the title fails in onCreate.
	 */
	Date currentDate;

	@Override
	public void onClassItemAction(ClassItem item, String type) {

	}

	/**
	 * Closed range: from and to are both included, so equal dates give one day and reversed dates
	 * an empty list. Each entry keeps the time of day of from. Both dates must be non-null.
	 */
	public static List<Date> buildDateRange(Date from, Date to) {
		List<Date> dates = new ArrayList<Date>();
		// Start at the "from" date and keep incrementing it
		// as long as it is not after the "to" date
		Calendar cal1 = new GregorianCalendar();
		cal1.setTime(from);
		while (!cal1.getTime().after(to)) {
			// getTime returns a new Date on each call, so list entries do not share cal1's later
			// changes. From the 30th of a 31-day month to the 2nd of the next, the loop yields 4
			// entries, because adding a day rolls into the next month.
			dates.add(cal1.getTime());
			// add 1 day
			cal1.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/**
	 * Must run after yearSpinner is looked up. The same layout serves both the closed spinner and
	 * its dropdown rows.
	 */
	private void setupYearSpinner(){
		years = new ArrayList<>();
		years.add("2020");
		years.add("2021");
		years.add("2022");
		years.add("2023");
		yearAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,years);
		yearAdapter.setDropDownViewResource(R.layout.spinner_item);
		yearSpinner.setAdapter(yearAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_calender);
		SharedPreferences preferences = getSharedPreferences("appSession",
				Context.MODE_PRIVATE);
		preferences.getString("userBaseUrl", "");
		preferences.getString("userPermission", "");
		preferences.getString("gymSubsID", "");
		preferences.getString("userId", "");
		preferences.getString("selectedorgId", "");

		// The intent must carry the "BUNDLE" extra holding "ARRAYLIST". Otherwise the bundle is
		// null and the next line throws; the cast to ArrayList is unchecked.
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		classItems = (ArrayList<ClassItem>) bundle.getSerializable("ARRAYLIST");
		// Formats titles and parses them back. Parsing "MMMM yyyy" text gives day 1 of that month
		// at midnight, which is what keeps currentDate on a month start.
		monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
		// Uses English month names whatever the device locale, only for the selected-day label.
		final SimpleDateFormat dayFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
		calendarView = findViewById(R.id.compactcalendar_view);
		calendarView.setUseThreeLetterAbbreviation(true);
		// Swiping between months is off, so only the arrow buttons change the displayed month.
		calendarView.shouldScrollMonth(false);
		selectedDateLabel = findViewById(R.id.tv_selectedDate);
		selectedDateLabel.setVisibility(View.GONE);

		yearSpinner = findViewById(R.id.sp_year);
		setupYearSpinner();

		classRecycler = findViewById(R.id.rv_class);
		classRecycler.setNestedScrollingEnabled(false);
		LinearLayoutManager membersLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
		classRecycler.setLayoutManager(membersLayoutManager);


		final AppCompatTextView title = (AppCompatTextView) findViewById(R.id.tvTitle);
		final ImageView forwardButton = (ImageView) findViewById(R.id.iv_month_forward);
		final ImageView backwardButton =  (ImageView) findViewById(R.id.iv_month_back);

		ImageView backButton = (ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each class's date text must be non-null. Text holding neither "~" nor "-" adds no event.
		for (int i = 0; i < classItems.size(); i++) {
			// The "~" test has to come first, because a range also contains "-".
			// SimpleDateFormat.parse(String) ignores trailing text, so a range sent to the
			// single-date branch would mark only its first day.
			if (classItems.get(i).getDate().contains("~")) {
				// Needs text on both sides of the first "~". Any pieces after a second "~" are
				// ignored.
				String[] dateArray = classItems.get(i).getDate().split("~");
				String d1 = dateArray[0];
				String d2 = dateArray[1];
				// Initialize the date format
				SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
				Date d3 = null;
				Date d4 = null;

				try {
					// parse method is used to parse
					// the text from a string to
					// produce the date
					d3 = spf.parse(d1);
					d4 = spf.parse(d2);

				} catch (ParseException e) {
					// Print the exception
					e.printStackTrace();
					// If either end fails to parse, the whole class is skipped, so no partial
					// range is marked.
					continue;
				}

				// The end day is one of the class's days; a range from the 1st to the 4th marks the
				// 1st to the 4th.
				List<Date> datesInRange = buildDateRange(d3, d4);

				for (int j = 0; j < datesInRange.size(); j++) {
					long time = datesInRange.get(j).getTime();
					com.github.sundeepk.compactcalendarview.domain.Event event = new com.github.sundeepk.compactcalendarview.domain.Event(Color.GREEN, time, classItems.get(i));
					calendarEvents.add(event);
				}

			} else if (classItems.get(i).getDate().contains("-")) {
				String d1 = classItems.get(i).getDate();
				SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
				Date d3 = null;
				try {
					// parse method is used to parse
					// the text from a string to
					// produce the date
					d3 = spf.parse(d1);
					// A parse failure here only leaves this class without an event; the loop goes
					// on to the next class.
					long time = d3.getTime();
					com.github.sundeepk.compactcalendarview.domain.Event event = new com.github.sundeepk.compactcalendarview.domain.Event(Color.GREEN, time, classItems.get(i));
					calendarEvents.add(event);
				} catch (ParseException e) {
					// Print the exception
					e.printStackTrace();
				}
			}
		}

		// The library stores these events and answers getEvents(date) from them in onDayClick.
		calendarView.addEvents(calendarEvents);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat mdformat= new SimpleDateFormat("MMMM");
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

		String currentMonthName = mdformat.format(calendar.getTime());
		year = yearFormat.format(calendar.getTime());
		currentMonthName = currentMonthName + " " + year;

		title.setText(currentMonthName);

		// Formatting and then parsing the month name normalises currentDate to the first of the
		// current month.
		try {
			currentDate = monthFormat.parse(currentMonthName);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendarView.setCurrentDate(currentDate);


		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(currentDate);
				// Calendar normalises month overflow, so December plus one becomes January of the
				// next year. Because currentDate is always day 1, no end-of-month day overflow can
				// occur.
				cal.set(GregorianCalendar.MONTH, cal.get(GregorianCalendar.MONTH) + 1);
				String monthAndYear = monthFormat.format(cal.getTime());
				try {
					// The format-and-parse round trip keeps currentDate at midnight on day 1.
					currentDate = monthFormat.parse(monthAndYear);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendarView.setCurrentDate(currentDate);
				GregorianCalendar dt = new GregorianCalendar(Integer.parseInt(year), currentDate.getMonth(), 1);
				dt.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				String monthAndYear1 = monthFormat.format(cal.getTime());
				// The title is taken from cal, which holds the same month as the new currentDate.
				title.setText(monthAndYear1);
			}

		});

		backwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(currentDate);
				// January minus one becomes December of the previous year through the same
				// normalisation.
				cal.set(GregorianCalendar.MONTH, cal.get(GregorianCalendar.MONTH) - 1);
				String monthAndYear = monthFormat.format(cal.getTime());

				try {
					currentDate = monthFormat.parse(monthAndYear);
				} catch (ParseException e) {
					e.printStackTrace();
				}
                calendarView.setCurrentDate(currentDate);
				GregorianCalendar dt = new GregorianCalendar(Integer.parseInt(year), currentDate.getMonth(), 1);
				dt.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

				String monthAndYear1 = monthFormat.format(cal.getTime());
				title.setText(monthAndYear1);
			}
		});

		calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
			@Override
			public void onDayClick(Date date) {
				List<com.github.sundeepk.compactcalendarview.domain.Event> events = calendarView.getEvents(date);
				selectedDateLabel.setVisibility(View.VISIBLE);
				selectedDateLabel.setText(dayFormat.format(date));
				calendarView.setCurrentSelectedDayBackgroundColor(Color.GREEN);
				// Hidden first so that a day with no events shows no stale list from an earlier
				// tap.
				classRecycler.setVisibility(View.GONE);

				if (!events.isEmpty()) {
					// Only the first event's data is checked. Events built in onCreate always
					// carry a ClassItem, so the toast concerns events that come from elsewhere.
					if (events.get(0).getData() != null) {
						selectedClasses = new ArrayList<>();
						for (int i = 0; i < events.size(); i++) {
							// The cast relies on onCreate having attached a ClassItem as each
							// event's data.
							ClassItem classItem = (ClassItem) events.get(i).getData();
							selectedClasses.add(classItem);
						}

						if (selectedClasses.size() > 0) {
							classRecycler.setVisibility(View.VISIBLE);


							// A fresh adapter is built on every tap, with this activity as its
							// item listener.
							classAdapter = new ClassAdapter(CalenderAct.this, selectedClasses, CalenderAct.this, "");
							classRecycler.setAdapter(classAdapter);
						} else {
							classRecycler.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(CalenderAct.this, "Event Name not set", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onMonthScroll(Date firstDayOfNewMonth) {
				title.setText(monthFormat.format(firstDayOfNewMonth));
			}
		});
	}
}
