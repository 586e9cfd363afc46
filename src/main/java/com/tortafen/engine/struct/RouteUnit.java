/*
 * Holds one step of a route: map position, cumulative distance, road and exit text, a turn image
 * name and id, a road id and two group counters. It can be sent across an Android Parcel. The
 * no-argument constructor fills defaults through init. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, because a Parcel keeps no field names.
 */
package com.tortafen.engine.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteUnit implements Parcelable{
	public int part_idx;       // part index: 轉向點,紅綠燈 
	public int xpos; // X
	public int ypos; // Y
	public int dist_from_start; // 累計距離
	public String next_road_name; // 前方道路名稱，部份為路口地名。
	public String next_exit_num; // 單向三角標 與其方向圖示的距離
	public String image_name; // 向左轉：TurnLFT.png ; 向後急彎1：TurnBK1.png ;...
	public int image_id; // 無意義
	public int road_id; // road id
	/**
	 * group_count and idx have no setters or getters in this class, so they are only read or
	 * written directly or through a Parcel.
	 */
	public int group_count; // Group_Count
	public int idx; // Group_Idx
	
	public RouteUnit(){
		init();
	}
	public void setTurnResName(String turnResName) {
		this.image_name = turnResName;
	}
	public void setTurnResId(int turnResId) {
		this.image_id = turnResId;
	}
	/**
	 * The value is stored in dist_from_start, the same field getDistance returns and the fourth
	 * value in the Parcel.
	 */
	public void setDistance(int nearCrossDist) {
		this.dist_from_start = nearCrossDist;
	}
	public void setPartIdx(int partIdx) {
		this.part_idx = partIdx;
	}
	public void setRoadId(int roadId) {
		this.road_id = roadId;
	}
	public int getRoadId() {
		return this.road_id;
	}

	public String getTurnResName() {
		return this.image_name;
	}
	public int getTurnResId() {
		return this.image_id;
	}
	public int getDistance() {
		return this.dist_from_start;
	}
	/**
	 * Returns the stored String typed as a CharSequence, while setRoadName accepts only a String.
	 */
	public CharSequence getRoadName() {
		return this.next_road_name;
	}
	public void setRoadName(String roadName) {
		this.next_road_name = roadName;
	}
	public String getExitNum() {
		return this.next_exit_num;
	}
	public void setExitNum(String exitNum) {
		this.next_exit_num = exitNum;
	}
	public void setX(int _x) {
		this.xpos = _x;
	}

	public void setY(int _y) {
		this.ypos = _y;
	}
	public int getX() {
		return this.xpos;
	}
	
	public int getY(){
		return this.ypos;
	}
	public int getPartIdx() {
		return this.part_idx;
	}
	/**
	 * Reads four ints, then three strings, then four ints, mirroring writeToParcel. Swapping any
	 * two reads would shift every later value into the wrong field.
	 */
	protected RouteUnit(Parcel in) {
		part_idx = in.readInt();
		xpos = in.readInt();
		ypos = in.readInt();
		dist_from_start = in.readInt();
    	next_road_name = in.readString();
    	next_exit_num = in.readString();
    	image_name = in.readString();
    	image_id = in.readInt();
    	road_id = in.readInt();
    	group_count = in.readInt();
    	idx = in.readInt();
	}

	public static final Parcelable.Creator<RouteUnit> CREATOR = new Parcelable.Creator<RouteUnit>() {
	    @Override
	    public RouteUnit createFromParcel(Parcel in) {
	        return new RouteUnit(in);
	    }

	    @Override
	    public RouteUnit[] newArray(int size) {
	        return new RouteUnit[size];
	    }
	};

	void init() {
		// part_idx starts at -1, unlike the other ints, so a step with no part index set differs
		// from index 0.
		part_idx = -1;
		ypos = 0;
		xpos= 0;
		dist_from_start = 0; 
		// Strings start empty rather than null, so getters return "" until a setter is called.
		next_road_name = ""; 
		next_exit_num = ""; 
		image_name = ""; 
		image_id = 0; 
		road_id = 0; 
		group_count = 0; 
		idx = 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	// Any field added or reordered here needs the same change in the Parcel constructor.
    	dest.writeInt(part_idx); 
    	dest.writeInt(xpos); 
    	dest.writeInt(ypos); 
    	dest.writeInt(dist_from_start); 
    	dest.writeString(next_road_name); 
    	dest.writeString(next_exit_num);
    	dest.writeString(image_name); 
    	dest.writeInt(image_id); 
    	dest.writeInt(road_id); 
    	dest.writeInt(group_count); 
    	dest.writeInt(idx);
		
	}
	
}
