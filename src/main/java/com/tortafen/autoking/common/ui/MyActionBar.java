/*
 * Shows the current date, day period (AM/PM marker) and 12-hour clock time in three text views of
 * an activity's custom action bar, using Taiwan-locale formats. The constructor only stores the
 * activity. init configures the action bar, looks up the three views, then fills them once.
 * updateDateAndTime can be called again later to refresh the text.
 */
package com.tortafen.autoking.common.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.TextView;

import com.tortafen.autoking.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyActionBar {

	TextView actionBarText_date, actionBarText_period, actionBarText_time;

	Activity mActivity;

	ActionBar actionBar;

	private final Locale locale = Locale.TAIWAN;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 h:mm", locale);
	/**
	 * The "h:mm" time carries no AM/PM, so the day-period marker is formatted separately for its
	 * own view.
	 */
	private final SimpleDateFormat datePeriod = new SimpleDateFormat("a", locale);

	public MyActionBar(Activity activity) {
		this.mActivity = activity;
	}

	public void init() {
		setActionBar(mActivity);
		findCustomActionBarView();
		updateDateAndTime();
	}

	private void setActionBar(Activity activity) {
		try {
			actionBar = activity.getActionBar();

			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setDisplayUseLogoEnabled(true);
				actionBar.setDisplayShowHomeEnabled(true);
			}
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

	}

	private void findCustomActionBarView() {

		try {
			if (actionBar != null) {
				// The views are looked up in the action bar's custom view; without an action bar
				// they stay null.
				actionBarText_date = ((TextView) actionBar.getCustomView().findViewById(R.id.actionBarText_date));
				actionBarText_period= ((TextView) actionBar.getCustomView().findViewById(R.id.actionBarText_period));
				actionBarText_time = ((TextView) actionBar.getCustomView().findViewById(R.id.actionBarText_time));
			}
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
	}

	protected void updateDateAndTime() {
		Date date = new Date();

		String datetime = dateFormat.format(date);

		// The single space in the pattern splits the text into a date part and a time part such as
		// "2:07", with no leading zero on the hour.
		String dateAndTime[] = datetime.split(" ");

		String dayPeriod = datePeriod.format(date);

		String updateDate = dateAndTime[0];

		String updateTime = dateAndTime[1];

		// If any view is missing, the text is not updated, so calling this before init or without
		// an action bar does nothing visible.
		if (actionBarText_date == null || actionBarText_period == null || actionBarText_time == null) {
			return;
		}

		actionBarText_date.setText(updateDate);
		actionBarText_period.setText(dayPeriod);
		actionBarText_time.setText(updateTime);

	}

}
