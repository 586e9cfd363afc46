/*
 * Shows the current weather from a WeatherResult in one inflated layout. update takes the first
 * entry of the result's hour list for the hour and the temperatures, and reads the city, state,
 * rain-rate and CI texts from the result itself. The icon comes from getWeatherIcon, which builds
 * a drawable name from the state id and picks a night variant by hour. Each constructor calls init
 * once, and update depends on that layout being in place.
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
import com.tortafen.autoking.weather.model.WeatherResult;

import java.util.List;

public class WeatherCurrentWidget extends LinearLayout {
	
	public WeatherCurrentWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WeatherCurrentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeatherCurrentWidget(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Each call adds another copy of weather_current_item. In both branches the layout root
	 * becomes a child of this view; it is attached during inflation only in the editor preview.
	 */
	public void init(){
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		if(isInEditMode()){
		    layoutInflater.inflate(R.layout.weather_current_item, this, true);
		}else{
		    addView(layoutInflater.inflate(R.layout.weather_current_item, this, false));
		}
	}
	
	public void update(WeatherResult r){

		List<WeatherHourItem> item = r.getHourList();
		if(item==null){
			return;
		}
		// Only the first hour entry is shown. A null list returns before any view is touched.
		WeatherHourItem weatherHourItem = item.get(0);
		// Defaults to 12 so that an unparsable hour picks the day icon.
		int hour = 12;
		try {
			hour = Integer.valueOf(weatherHourItem.getHour());
		} catch (Exception e) {

		}
		
		((ImageView)findViewById(R.id.imageview_weather_big_icon)).setImageResource(getWeatherIcon(r.getWeatherStatesId(), hour));
		((TextView)findViewById(R.id.textview_weather_city_name)).setText(r.getCityTownName());
		// A NullPointerException here stops the remaining assignments and is only logged, so later
		// fields keep their old text.
		try {
			((TextView)findViewById(R.id.textview_weather_temperature)).setText(weatherHourItem.getAverageTempEndsWithDegreeUnit());
			((TextView)findViewById(R.id.textview_weather_minimum_temperature)).setText(weatherHourItem.getMinTempEndsWithDegreeUnit());
			((TextView)findViewById(R.id.textview_weather_maximum_temperature)).setText(weatherHourItem.getMaxTempEndsWithDegreeUnit());
			((TextView)findViewById(R.id.textview_weather_state)).setText(r.getWeatherStates());
			((TextView)findViewById(R.id.textview_weather_rain_rate)).setText(r.getRainRateText());
			((TextView)findViewById(R.id.textview_weather_somatosensory)).setText(r.getCiText());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pads the id to two digits, e.g. 7 gives weather_07. Hours below 6 or from 18 on also look up
	 * weather_07_n and use it only when its id is above zero. Any exception keeps the last id
	 * assigned.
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
