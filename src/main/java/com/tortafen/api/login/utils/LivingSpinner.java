/*
 * Spinner listing city names read from the city_list string array resource. Each entry is split on
 * commas and its second field becomes a displayed item. The names are also kept in mCityNameList
 * in adapter order, so getSelectionItem can map the selected position back to a name.
 */
package com.tortafen.api.login.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.kingwyatek.api.R;

import java.util.ArrayList;
import java.util.Arrays;

public class LivingSpinner extends Spinner implements CustomSpinnerInterface {

    public LivingSpinner(Context context) {
        super(context);
        initializeSetting();
    }


    public LivingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeSetting();
    }


    public LivingSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeSetting();
    }


    @Override
    public void initializeSetting() {
        setArrayAdapterLayout(android.R.layout.simple_spinner_item);
        setupCurrentLocation();
    }

    /**
     * Holds the names in the same order as the adapter's items and is filled during construction.
     */
    ArrayList<String> mCityNameList;

    private void setArrayAdapterLayout(int layoutId) {

        ArrayList<String> cityList = new ArrayList<String>(Arrays.asList(getContext().getResources().getStringArray(R.array.city_list)));

        mCityNameList = new ArrayList<>();

        for (String content : cityList) {
            // Takes the field after the first comma, e.g. "a,b,c" gives "b". An entry with no
            // comma throws ArrayIndexOutOfBoundsException.
            String splitContent = content.split(",")[1];
            mCityNameList.add(splitContent);
        }


        String[] strings = mCityNameList.toArray(new String[mCityNameList.size()]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), layoutId, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

    }

    public String getSelectionItem() {
        // Relies on the list and the adapter sharing positions. With an empty list the position is
        // -1 and get throws.
        return mCityNameList.get(this.getSelectedItemPosition());
    }

    private void setupCurrentLocation() {

    }

}
