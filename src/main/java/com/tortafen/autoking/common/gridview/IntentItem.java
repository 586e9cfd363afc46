/*
 * Holds one launchable grid entry: a package and class name plus a label and an icon. The first
 * constructor takes a label id and an icon resource id; the second takes a ready Drawable and
 * leaves the label id null and the icon id 0. String getters pass each field through
 * UtilityApi.adjustNull before returning it, while the icon getters return the raw field.
 */
package com.tortafen.autoking.common.gridview;

import android.graphics.drawable.Drawable;

import com.tortafen.account.utility.UtilityApi;

public class IntentItem {
	
	String mPackagename;
	String mClassName;
	
	String mLabelId;
	
	String mLabel;
	
	int    mIconId;
	
	Drawable mIconDrawable;
	
	public IntentItem(String packagename, String classname, String label_id, String label, int iconid){
		mPackagename = packagename;
		mClassName = classname;
		
		mLabelId = label_id;
		mLabel = label;
		mIconId = iconid;
	}
	
	public IntentItem(String packagename, String classname, String label, Drawable icon){
		mPackagename = packagename;
		mClassName = classname;
		
		mLabel = label;
		mIconDrawable = icon;
	}

	public String getPackageName(){
		return UtilityApi.adjustNull(mPackagename);
	}
	
	public String getClassName(){
		return UtilityApi.adjustNull(mClassName);
	}
	
	public String getLabelId(){
		return UtilityApi.adjustNull(mLabelId);
	}
	
	public String getLabel(){
		return UtilityApi.adjustNull(mLabel);
	}
	
	public int getIconId(){
		return mIconId;
	}
	
	public Drawable getIconDrawable(){
		return mIconDrawable;
	}
}
