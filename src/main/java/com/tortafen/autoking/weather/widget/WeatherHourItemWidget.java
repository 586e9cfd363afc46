/*
 * Shows one forecast hour as a row of hour label, icon and average temperature, inflated from
 * weather_hour_item. update fills the three views from a WeatherHourItem. getWeatherIcon picks a
 * day or night drawable from the item's icon id and hour.
 */
package com.tortafen.autoking.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.weather.model.WeatherHourItem;

public class WeatherHourItemWidget extends LinearLayout {
	
	public WeatherHourItemWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WeatherHourItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeatherHourItemWidget(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Each call adds another copy of the layout, so only the constructors should call it.
	 */
	public void init(){
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		if(isInEditMode()){
		    layoutInflater.inflate(R.layout.weather_hour_item, this, true);
		}else{
		    addView(layoutInflater.inflate(R.layout.weather_hour_item, this, false));
		}
	}
	
	/**
	 * 
	 * @param item can be null; the row is then shown empty.
	 */
	public void update(WeatherHourItem item){
		
		// These defaults are what a null item shows: empty texts and image resource -1.
		int imageId = -1;
		String hourOfTime = "";
		String temperaturevalue = "";
		if(item != null){
			// Stays 12, a day hour, when the hour string doesn't parse; the exception is logged.
			int hour = 12;
			hourOfTime = item.getHourOfTimeInWeatherForecast();
			try {
				hour = Integer.valueOf(item.getHour());
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageId = getWeatherIcon(item.getStateToIconId(), hour);
			temperaturevalue = item.getAverageTempEndsWithDegreeUnit();
		}
		
		((TextView) findViewById(R.id.textView_day_hour)).setText(hourOfTime);
		((ImageView) findViewById(R.id.imageView_day_hour)).setImageResource(imageId);
		((TextView) findViewById(R.id.textView_day_hour_temperature)).setText(temperaturevalue);
	}
	
	/**
	 * Uses the same lookup as the current-weather widget. The name is weather_%02d from the id,
	 * e.g. 3 gives weather_03. Before 6 or from 18 on, weather_03_n replaces it when that id is
	 * above zero.
	 */
	private int getWeatherIcon(int weather_id, int hour){
		int imageResId = R.drawable.weather_00;
		try {
			String s = String.format("weather_%02d", weather_id);
			imageResId = UtilityApi.Resource.getDrawableIdByName(getContext(), s);
			if(hour >= 6 && hour < 18){ // day
				// do nothing
			}
			else{ // night
				String night_s = s + "_n";
				int night_id = UtilityApi.Resource.getDrawableIdByName(getContext(), night_s);
				if(night_id > 0)
					imageResId = night_id;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageResId;
	}

}
