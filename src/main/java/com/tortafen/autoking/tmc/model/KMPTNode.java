/*
 * Describes one road node: name, mileage span, position, current speed, camera counts, section,
 * speed timestamp, weather state and a WayLink. It turns these into display values.
 * getHighWayLevel or getSpeedWayLevel classes the speed into TMCManager's levels, and
 * getSpeedResId maps that level and a direction to a traffic drawable. The node passes between
 * Android components as a Parcelable, written by writeToParcel and rebuilt by the Parcel
 * constructor through CREATOR.
 */
package com.tortafen.autoking.tmc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.tmc.manager.TMCManager;

public class KMPTNode implements Parcelable
{
    int mNodeId; // mNodeName   mNodeSpeed  mNodeSpeedRev  mFromMeter      mToMeter   mLat   mLon   mCameraCount    mCameraCountRev
    String mNodeName;
    int mNodeSpeed = 0;
    int mNodeSpeedRev = -1;
    int mFromMeter = 0;
    int mToMeter = 0;
    double mLat = 0;
    double mLon = 0;
    int mCameraCount = 0;
    int mCameraCountRev = 0;
    String mSectionId;
    String mSpeedTime;
    int mWeatherStateId;
    WayLink mWayLink;

    public KMPTNode()
    {
    }

    public double getLat()
    {
        return mLat;
    }

    public double getLon()
    {
        return mLon;
    }

    public WayLink getWayLink()
    {
        return mWayLink;
    }

    public void setSectionId(String mSectionId)
    {
        this.mSectionId = mSectionId;
    }

    public String getSectionId()
    {
        return UtilityApi.adjustNull(mSectionId);
    }

    public long getSpeedTimeMillis()
    {
        // The stored text is parsed as seconds and scaled to milliseconds, e.g. "60" gives 60000;
        // non-numeric text makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(UtilityApi.adjustNull(mSpeedTime)) * 1000;
    }

    public int getFromMeter()
    {
        return mFromMeter;
    }

    public int getToMeter()
    {
        return mToMeter;
    }

    public int getNodeId()
    {
        return mNodeId;
    }

    public int getCameraCount()
    {
        return mCameraCount;
    }

    public String getNodeName()
    {
        if (UtilityApi.checkStringNotEmpty(mNodeName)) {
            // Every occurrence of 交流道 is removed; a null or empty name gives "".
            return mNodeName.replaceAll("交流道", "");
        }
        return "";
    }

    public int getMilestoneMeter()
    {
        // Same value as getFromMeter.
        return mFromMeter;
    }

    public String getStringMilestoneKM()
    {
        // Adding 500 before integer division rounds to the nearest km: 12499 gives "12k", 12500
        // gives "13k".
        int mile = (mFromMeter + 500) / 1000;
        return String.format("%dk", mile);
    }

    /**
     * @return meter: distance between from, to
     */
    public int getTotalDistMeter()
    {
        // abs keeps the result positive when the node runs with falling mileage.
        return Math.abs(mToMeter - mFromMeter);
    }

    public int getNodeSpeed()
    {
        return mNodeSpeed;
    }

    public String getNodeSpeedString()
    {
        // Zero and negative speeds both show as an empty string.
        if (mNodeSpeed > 0) {
            return mNodeSpeed + "";
        }
        return "";
    }

    /**
     * Suffix 04 is red, 03 yellow, 02 orange, 01 green and 00 grey, with bIsUp choosing the up or
     * down set; a speed of 45 gives suffix 03 on a highway but 02 on a speedway.
     */
    public int getSpeedResId(int roadClass, boolean bIsUp)
    {
        if (roadClass == TMCManager.HIGHWAY) {
            switch (getHighWayLevel()) {
                case TMCManager.LEVEL_RED:
                    return bIsUp ? R.drawable.traffic_up_04 : R.drawable.traffic_down_04;
                case TMCManager.LEVEL_YELLOW:
                    return bIsUp ? R.drawable.traffic_up_03 : R.drawable.traffic_down_03;
                case TMCManager.LEVEL_ORANGE:
                    return bIsUp ? R.drawable.traffic_up_02 : R.drawable.traffic_down_02;
                case TMCManager.LEVEL_GREEN:
                    return bIsUp ? R.drawable.traffic_up_01 : R.drawable.traffic_down_01;
                case TMCManager.LEVEL_GREY:
                default:
                    return bIsUp ? R.drawable.traffic_up_00 : R.drawable.traffic_down_00;
            }
        } else { // speed way
            switch (getSpeedWayLevel()) {
                case TMCManager.LEVEL_RED:
                    return bIsUp ? R.drawable.traffic_up_04 : R.drawable.traffic_down_04;
                case TMCManager.LEVEL_YELLOW:
                    return bIsUp ? R.drawable.traffic_up_03 : R.drawable.traffic_down_03;
                case TMCManager.LEVEL_ORANGE:
                    return bIsUp ? R.drawable.traffic_up_02 : R.drawable.traffic_down_02;
                case TMCManager.LEVEL_GREEN:
                    return bIsUp ? R.drawable.traffic_up_01 : R.drawable.traffic_down_01;
                case TMCManager.LEVEL_GREY:
                default:
                    return bIsUp ? R.drawable.traffic_up_00 : R.drawable.traffic_down_00;
            }
        }
    }

    public int getHighWayLevel()
    {
        // Highway bands: 80 and up green, 60 to 79 orange, 40 to 59 yellow, 0 to 39 red, below 0
        // grey.
        if (mNodeSpeed > 79) {
            return TMCManager.LEVEL_GREEN;
        } else if (mNodeSpeed > 59) {
            return TMCManager.LEVEL_ORANGE;
        } else if (mNodeSpeed > 39) {
            return TMCManager.LEVEL_YELLOW;
        } else if (mNodeSpeed > -1) {
            return TMCManager.LEVEL_RED;
        } else {
            return TMCManager.LEVEL_GREY;
        }
    }

    public int getSpeedWayLevel()
    {
        // Speedway bands are lower: 50 and up green, 30 to 49 orange, 10 to 29 yellow, 0 to 9 red,
        // below 0 grey.
        if (mNodeSpeed > 49) {
            return TMCManager.LEVEL_GREEN;
        } else if (mNodeSpeed > 29) {
            return TMCManager.LEVEL_ORANGE;
        } else if (mNodeSpeed > 9) {
            return TMCManager.LEVEL_YELLOW;
        } else if (mNodeSpeed > -1) {
            return TMCManager.LEVEL_RED;
        } else {
            return TMCManager.LEVEL_GREY;
        }
    }

    public String getWeatherDrawableId()
    {
        String drawableStr = "";
        // State 0 gives "", otherwise a resource name padded to two digits, e.g. 5 gives
        // "weather_05" and 12 gives "weather_12".
        if (mWeatherStateId == 0) {
            return drawableStr;
        }
        return String.format("weather_%02d", mWeatherStateId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order and types must match the reads in the Parcel constructor exactly; a new
        // field has to be added to both in the same position.
        dest.writeInt(this.mNodeId);
        dest.writeString(this.mNodeName);
        dest.writeInt(this.mNodeSpeed);
        dest.writeInt(this.mNodeSpeedRev);
        dest.writeInt(this.mFromMeter);
        dest.writeInt(this.mToMeter);
        dest.writeDouble(this.mLat);
        dest.writeDouble(this.mLon);
        dest.writeInt(this.mCameraCount);
        dest.writeInt(this.mCameraCountRev);
        dest.writeString(this.mSectionId);
        dest.writeString(this.mSpeedTime);
        dest.writeInt(this.mWeatherStateId);
        // WayLink is written through its own Parcelable implementation, with the caller's flags
        // passed on.
        dest.writeParcelable(this.mWayLink, flags);
    }

    protected KMPTNode(Parcel in)
    {
        this.mNodeId = in.readInt();
        this.mNodeName = in.readString();
        this.mNodeSpeed = in.readInt();
        this.mNodeSpeedRev = in.readInt();
        this.mFromMeter = in.readInt();
        this.mToMeter = in.readInt();
        this.mLat = in.readDouble();
        this.mLon = in.readDouble();
        this.mCameraCount = in.readInt();
        this.mCameraCountRev = in.readInt();
        this.mSectionId = in.readString();
        this.mSpeedTime = in.readString();
        this.mWeatherStateId = in.readInt();
        // WayLink's class loader lets the Parcel find that class when rebuilding it.
        this.mWayLink = in.readParcelable(WayLink.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to recreate nodes and arrays of nodes from a
     * Parcel.
     */
    public static final Creator<KMPTNode> CREATOR = new Creator<KMPTNode>()
    {
        @Override
        public KMPTNode createFromParcel(Parcel source)
        {
            return new KMPTNode(source);
        }

        @Override
        public KMPTNode[] newArray(int size)
        {
            return new KMPTNode[size];
        }
    };
}
