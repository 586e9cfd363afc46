/*
 * Carries one road section (section id, road number, road id and road name), built by copying
 * another WayLink, from a JSON object, from plain values or from a Parcel. isHighWayClass
 * classifies the section by the first letter of its road number, and the class round-trips through
 * a Parcel.
 */
package com.tortafen.autoking.tmc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WayLink implements Parcelable {

	String mSectionID;
	String mRoadNum;
	int mRoadId;
	String mRoadName;

	public WayLink(WayLink WayLinkData)
	{	
		this.mRoadName = WayLinkData.mRoadName;
		this.mRoadId = WayLinkData.mRoadId;
		this.mSectionID = WayLinkData.mSectionID;
		this.mRoadNum = WayLinkData.mRoadNum;
	}

	/**
	 * Keys are read one after another; if one is missing, the JSONException is caught, so fields
	 * read before it keep their values and the rest stay at their defaults.
	 */
	public WayLink(JSONObject WayLinkData)
	{	
		try {
			this.mRoadName = WayLinkData.getString("NodeID");
			this.mRoadId = WayLinkData.getInt("RoadData");
			this.mSectionID = WayLinkData.getString("NodeData");
			this.mRoadNum = WayLinkData.getString("RoadName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public WayLink(String RoadName, int RoadID, String SectionID, String RoadNum) {
		this.mRoadName = RoadName;
		this.mRoadId = RoadID;
		this.mSectionID = SectionID;
		this.mRoadNum = RoadNum;
	}

	public WayLink()
	{

	}

	/**
	 * A road number starting with "N" gives true, any other non-empty number gives false, and a
	 * null or empty number also gives true.
	 */
	public Boolean isHighWayClass()
	{
		if (UtilityApi.checkStringNotEmpty(mRoadNum)) {
			if (mRoadNum.substring(0,1).equals("N"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}

	public String getSectionId()
	{
		return UtilityApi.adjustNull(this.mSectionID);
	}

	public String getRoadNum()
	{
		return UtilityApi.adjustNull(this.mRoadNum);
	}

	public int getRoadId()
	{
		return this.mRoadId;
	}

	public String getRoadName()
	{
		return UtilityApi.adjustNull(this.mRoadName);
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is section id, road number, road id, road name, and the Parcel constructor
        // must read in exactly this order.
        dest.writeString(this.mSectionID);
        dest.writeString(this.mRoadNum);
        dest.writeInt(this.mRoadId);
        dest.writeString(this.mRoadName);
    }

    protected WayLink(Parcel in) {
        this.mSectionID = in.readString();
        this.mRoadNum = in.readString();
        this.mRoadId = in.readInt();
        this.mRoadName = in.readString();
    }

    public static final Parcelable.Creator<WayLink> CREATOR = new Parcelable.Creator<WayLink>() {
        @Override
        public WayLink createFromParcel(Parcel source) {
            return new WayLink(source);
        }

        @Override
        public WayLink[] newArray(int size) {
            return new WayLink[size];
        }
    };
}
