/*
 * Builds grid entries from comma-separated asset text files, one entry per line. Each file is read
 * whole into a string, split into lines and then into package, class and label-id columns. The
 * label id is mapped separately to a localized label and to a drawable resource id by chained
 * comparisons against the id constants below, and an unknown id yields an empty label and icon 0.
 * The smart-home entry is dropped unless the version check for it passes.
 */
package com.tortafen.autoking.common.gridview;

import android.content.Context;

import com.tortafen.account.utility.VersionHelper;
import com.tortafen.autoking.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LocalDataHelper {
	
	public static final String PANASONIC_SMART_HOME_ID = "PanasonicSmartHome";
	public static final String PARK_ID = "Park";
	public static final String WEATHER_ID = "Weather";
	public static final String TMC_ID = "TMC";
	public static final String TOILET_ID = "Toilet";
	public static final String FUEL_STATION_ID = "FuelStation";
	public static final String FOOD_ID = "Food";
	public static final String AROUND_ID = "Around";
	public static final String AROUND_TMC_ID = "Around_TMC";
	
	public static final String CARWASH = "CarWash";
	public static final String CARTOWINGFIELD = "CarTowingField";
	public static final String CARMAINTENANCE = "CarMaintenance";
	public static final String CARRESCUE = "CarRescue";
	public static final String CARDEALERS = "CarDealers";
	
	public static final String PANASONIC_WEBSITE = "http://dev.smarthome.example/public/carhome/src/homemonitor.html";
	
	public static ArrayList<IntentItem> getLifeInfoIntentItemsFromAssets(Context c) throws IOException{
		return getIntentItemsFromAssets(c, "LifeInfoIntentComponents.txt");
	}
	
	public static ArrayList<IntentItem> getCarServiceIntentItemsFromAssets(Context c) throws IOException{
		return getIntentItemsFromAssets(c, "CarServiceIntentComponents.txt");
	}
	
	private static ArrayList<IntentItem> getIntentItemsFromAssets(Context c, String file) throws IOException{
		
		ArrayList<IntentItem> intentItems = new ArrayList<IntentItem>();
		
		// Every line, including the last, ends in "\n" here, so the split leaves no trailing empty
		// element.
		String[] lines = readStringFromAssert(c, file).split("\n");
		
		for (int i = 0; i < lines.length; i++) {
			// Each line needs at least three columns, or the array index below throws
			// ArrayIndexOutOfBoundsException. Extra columns are ignored, and fields are not
			// trimmed, so a space before an id stops it matching. For example,
			// "com.a,com.a.Main,Park" gives package com.a, class com.a.Main and label id Park.
			String[] array = lines[i].split(",");
			// Format
			// column #01 : package
			// column #02 : classname
			// column #03 : label_id
			
			String packagename = array[0];
			String classname = array[1];
			String label_id = array[2];
			
			// Remove panasonic_smart_home field if not panasonic version
			if(label_id.equals(LocalDataHelper.PANASONIC_SMART_HOME_ID) && !VersionHelper.isPanasonicVersion(c)){
				continue;
			}
			
			String label = LocalDataHelper.getLabel(c, label_id);
			int iconId = LocalDataHelper.getIconId(label_id);
			
			IntentItem intentItem = new IntentItem(packagename, classname, label_id, label, iconId);
			intentItems.add(intentItem);
		}

		return intentItems;
	}

	/**
	 * The first matching id wins, and an unmatched id returns "". A null label_id throws
	 * NullPointerException at the first equals call.
	 */
	public static String getLabel(Context c, String label_id){
		
		return label_id.equals(PARK_ID)? c.getResources().getString(R.string.parking_item) : 
			(label_id.equals(WEATHER_ID)? c.getResources().getString(R.string.weather_item) : 
			(label_id.equals(TMC_ID)? c.getResources().getString(R.string.tmc_item) : 
			(label_id.equals(FUEL_STATION_ID)? c.getResources().getString(R.string.fuel_station_item) :
			(label_id.equals(TOILET_ID)? c.getResources().getString(R.string.toilet_item) :
			(label_id.equals(FOOD_ID)? c.getResources().getString(R.string.food_item) : 
			(label_id.equals(AROUND_ID)? c.getResources().getString(R.string.around_item) : 
			(label_id.equals(AROUND_TMC_ID)? c.getResources().getString(R.string.around_tmc_item) : 
			(label_id.equals(CARWASH)? c.getResources().getString(R.string.car_wash) : 
			(label_id.equals(CARMAINTENANCE)? c.getResources().getString(R.string.car_maintenance) : 
			(label_id.equals(CARTOWINGFIELD)? c.getResources().getString(R.string.car_towing_field) : 
			(label_id.equals(CARRESCUE)? c.getResources().getString(R.string.car_assist) :
			(label_id.equals(CARDEALERS)? c.getResources().getString(R.string.car_dealers) :
			(label_id.equals(PANASONIC_SMART_HOME_ID)? c.getResources().getString(R.string.panasonic_smart_home) : "")
			))))))))))));		
	}
	
	/**
	 * This mirrors getLabel over the same ids. It returns 0 for an unknown id, which matches what
	 * the Drawable constructor of IntentItem leaves in the icon id.
	 */
	private static int getIconId(String label_id){
		
		return label_id.equals(PARK_ID)? R.drawable.apps_btn_parking : 
			(label_id.equals(WEATHER_ID)? R.drawable.apps_btn_weather : 
			(label_id.equals(TMC_ID)? R.drawable.apps_btn_tmc : 
			(label_id.equals(FUEL_STATION_ID)? R.drawable.apps_btn_fuelstation :
			(label_id.equals(FOOD_ID)? R.drawable.apps_btn_food :
			(label_id.equals(AROUND_ID)? R.drawable.apps_btn_around :
			(label_id.equals(TOILET_ID)? R.drawable.apps_btn_toilet :
			(label_id.equals(AROUND_TMC_ID)? R.drawable.apps_btn_aroundtmc :
			(label_id.equals(CARWASH)? R.drawable.apps_btn_wash :
			(label_id.equals(CARMAINTENANCE)? R.drawable.apps_btn_repair :
			(label_id.equals(CARTOWINGFIELD)? R.drawable.apps_btn_tow :
			(label_id.equals(CARRESCUE)? R.drawable.apps_btn_rescue :
			(label_id.equals(CARDEALERS)? R.drawable.apps_btn_retailer :
			(label_id.equals(PANASONIC_SMART_HOME_ID)? R.drawable.apps_btn_smart_home : 0)
			))))))))))));
	}
	
	// Reads a UTF-8 asset file, each line terminated by "\n"
	private static String readStringFromAssert(Context c, String file) throws IOException{
		
		// Opens the file through the context's AssetManager and decodes it as UTF-8.
		BufferedReader reader = new BufferedReader(new InputStreamReader(c.getAssets().open(file), "UTF-8"));
		
		StringBuffer buffer = new StringBuffer();
		
		String line = reader.readLine();
		while (line != null) {
			// readLine strips "\n", "\r" or "\r\n", so lines are rejoined with a plain "\n". That
			// gives the caller's split one uniform separator.
			buffer.append(line + "\n");
			line = reader.readLine();
		}
		
		reader.close();
		
		return buffer.toString();
	}
}
