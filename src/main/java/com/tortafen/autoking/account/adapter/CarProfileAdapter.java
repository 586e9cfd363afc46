/*
 * Supplies a list view with one row per CarProfileInfo in the list given to the constructor, which
 * the adapter keeps by reference rather than copying. getView inflates the row layout only when no
 * row is offered for reuse, stores the row's child views in a CarInfoTag set as the row's tag, and
 * then fills the text and the current-car marker from the item at that position.
 */
package com.tortafen.autoking.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.account.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.account.CarProfileInfo;

import java.util.ArrayList;

public class CarProfileAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater mLayoutInflater;
	/**
	 * This empty list is replaced in the constructor by the caller's list, so later changes to
	 * that list are what getCount and getView see.
	 */
	ArrayList<CarProfileInfo> mCarInfoList = new ArrayList<CarProfileInfo>();
	
	public CarProfileAdapter(Context context, ArrayList<CarProfileInfo> carList) {
		
		mContext = context;
		mCarInfoList = carList;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCarInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCarInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CarInfoTag infoTag;
		// Reused rows already carry a CarInfoTag, so the findViewById lookups run only for newly
		// inflated rows.
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.carinfo_listview_item, null);
			infoTag = new CarInfoTag(
					(ImageView) convertView.findViewById(R.id.carinfo_image),
					(ImageView) convertView.findViewById(R.id.current_carinfo_image),
					(TextView) convertView.findViewById(R.id.carinfo_textview),
					(TextView) convertView.findViewById(R.id.carinfo_lincense_textview));
			
			convertView.setTag(infoTag);
		}
		else 
			infoTag = (CarInfoTag)convertView.getTag();
		
		// The unknown-brand text stays unless brand, model and year all pass checkStringNotEmpty;
		// with all three present the row reads brand, model and year joined by single spaces, and
		// one empty field is enough to show the fallback.
		String carBrandModeYear = mContext.getString(R.string.profile_car_info_unknown_brand_and_model);
		if( !UtilityApi.checkStringNotEmpty(mCarInfoList.get(position).getCarBrand()) ||
			!UtilityApi.checkStringNotEmpty(mCarInfoList.get(position).getCarModel()) ||
			!UtilityApi.checkStringNotEmpty(mCarInfoList.get(position).getCarManufactureYear()) )
		{
		}
		else {
			carBrandModeYear = mCarInfoList.get(position).getCarBrand() + " " + 
					   mCarInfoList.get(position).getCarModel() + " " + 
					   mCarInfoList.get(position).getCarManufactureYear();
		}
		
		// Fixed fallback text shown when the item's license value fails the non-empty check.
		String carLicense = "未知車牌號碼";
		if( UtilityApi.checkStringNotEmpty(mCarInfoList.get(position).getCarVehicleLicense()) )
			carLicense = mCarInfoList.get(position).getCarVehicleLicense();
		
		infoTag.mCarInfo.setText(carBrandModeYear);
		infoTag.mCarLincense.setText(carLicense);
		
		String hwKey = com.tortafen.api.utility.UtilityApi.getIMSI(mContext);
		
		// The marker shows only for the item whose hardware key equals getIMSI for this context;
		// INVISIBLE keeps its space, so rows stay aligned.
		if( hwKey.equals(mCarInfoList.get(position).getHardwareKey()) )
			infoTag.mCurrentCarImage.setVisibility(View.VISIBLE);
		else
			infoTag.mCurrentCarImage.setVisibility(View.INVISIBLE);
			
		
		return convertView;
	}

	
	/**
	 * Per-row cache of child views, kept in the row's tag so getView can refill reused rows
	 * without looking them up again.
	 */
	class CarInfoTag
    {
		public ImageView mCarImage;
		public ImageView mCurrentCarImage;
		public TextView mCarInfo;
		public TextView mCarLincense;
		
		public CarInfoTag(ImageView carImage, ImageView currentImage, TextView carInfo, TextView carLincense) 
		{
			mCarImage = carImage;
			mCurrentCarImage = currentImage;
			mCarInfo = carInfo;
			mCarLincense = carLincense;
		}
    }
}
