/*
 * Models one parking lot. Every server field is kept as the raw string from JSON, and only dist is
 * a double computed on the device. Getters turn empty or malformed text into display text, an
 * empty string or 0. Parcelable support writes and reads all seventeen fields in one fixed order.
 * qsortParkingDataListByDist fills dist for a whole list through Utility.calcDist and sorts it
 * nearest first.
 */
package com.tortafen.autoking.parking.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class ParkingData implements Parcelable {

    public static final String TAG = "ParkingData";
    public String name;
    public String address;
    public String tel;
    public String lat;
    public String lon;
    public String ukcode;
    public String flag_realTime;
    public String e_stall;
    public String t_stall;
    public String op_time;
    public String fee;
    public String note;
    public String cityid;
    public String townid;
    public String cityname;
    public String townname;
    /**
     * Not read from JSON; it stays 0.0 until qsortParkingDataListByDist sets it, and getDist
     * formats it with Utility.adjustDistaUnit.
     */
    public double dist;

    public ParkingData() {
        super();
    }

    /**
     * Leaves dist at 0.0.
     */
    public ParkingData(String _name, String _address, String _tel, String _lat, String _lon, String _ukcode, String _flag_realtime, String _e_stall, String _t_stall, String _op_time, String _fee, String _note, String _cityid, String _townid, String _cityname, String _townname) {
        super();
        this.name = _name;
        this.address = _address;
        this.tel = _tel;
        this.lat = _lat;
        this.lon = _lon;
        this.ukcode = _ukcode;
        this.flag_realTime = _flag_realtime;
        this.e_stall = _e_stall;
        this.t_stall = _t_stall;
        this.op_time = _op_time;
        this.fee = _fee;
        this.note = _note;
        this.cityid = _cityid;
        this.townid = _townid;
        this.cityname = _cityname;
        this.townname = _townname;
    }

    /**
     * args must hold at least 16 strings in field order; a shorter array throws
     * ArrayIndexOutOfBoundsException, and dist stays 0.0.
     */
    public ParkingData(String[] args) throws NumberFormatException {
        super();
        this.name = args[0];
        this.address = args[1];
        this.tel = args[2];
        this.lat = args[3];
        this.lon = args[4];
        this.ukcode = args[5];
        this.flag_realTime = args[6];
        this.e_stall = args[7];
        this.t_stall = args[8];
        this.op_time = args[9];
        this.fee = args[10];
        this.note = args[11];
        this.cityid = args[12];
        this.townid = args[13];
        this.cityname = args[14];
        this.townname = args[15];
    }

    /**
     * The read order must match writeToParcel exactly; a field added to one must be added to the
     * other at the same place.
     */
    protected ParkingData(Parcel in) {
        name = in.readString();
        address = in.readString();
        tel = in.readString();
        lat = in.readString();
        lon = in.readString();
        ukcode = in.readString();
        flag_realTime = in.readString();
        e_stall = in.readString();
        t_stall = in.readString();
        op_time = in.readString();
        fee = in.readString();
        note = in.readString();
        cityid = in.readString();
        townid = in.readString();
        cityname = in.readString();
        townname = in.readString();
        dist = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
        arg0.writeString(name);
        arg0.writeString(address);
        arg0.writeString(tel);
        arg0.writeString(lat);
        arg0.writeString(lon);
        arg0.writeString(ukcode);
        arg0.writeString(flag_realTime);
        arg0.writeString(e_stall);
        arg0.writeString(t_stall);
        arg0.writeString(op_time);
        arg0.writeString(fee);
        arg0.writeString(note);
        arg0.writeString(cityid);
        arg0.writeString(townid);
        arg0.writeString(cityname);
        arg0.writeString(townname);
        arg0.writeDouble(dist);
    }

    public static final Creator<ParkingData> CREATOR = new Creator<ParkingData>() {
        @Override
        public ParkingData createFromParcel(Parcel in) {
            return new ParkingData(in);
        }

        @Override
        public ParkingData[] newArray(int size) {
            return new ParkingData[size];
        }
    };

    public String getName() {
        if (UtilityApi.checkStringNotEmpty(name)) {
            return name;
        }
        return "";
    }

    public String getAddress() {
        return UtilityApi.adjustNull(address);
    }

    /**
     * Joins with a bare comma, so city "A" and town "B" give "A,B"; with neither present it falls
     * back to the address.
     */
    public String getCityTown(Activity _context) {
        boolean isCityTrue = UtilityApi.checkStringNotEmpty(cityname);
        boolean isTownTrue = UtilityApi.checkStringNotEmpty(townname);

        if (isCityTrue && isTownTrue) {
            return cityname + "," + townname;
        } else if (isCityTrue && !isTownTrue) {
            return cityname;
        } else if (!isCityTrue && isTownTrue) {
            return townname;
        } else {
            return getAddress();
        }
    }

    public String getDist() {
        String res = "";
        try {
            // A NumberFormatException from the formatter is only logged and leaves the result
            // empty.
            res = Utility.adjustDistaUnit(this.dist);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static double getDist(Activity _context, Double lat2, Double lon2) {
        double res = 0;
        try {
            // Any NumberFormatException from Utility.calcDist yields a distance of 0.
            res = Utility.calcDist(_context, lat2, lon2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return res;
    }

    public String getStall() {
        String res = "";
        // flag_realTime must be non-null here; a NullPointerException from a missing flag is
        // caught and logged by ParkingListAdapter.getView.
        if (flag_realTime.equals("0")) {
            res = "尚餘車位 : --";
        } else {
            try {
                int stall = Integer.parseInt(e_stall);
                // A negative count, such as "-1", or non-numeric text leaves the result as an
                // empty string, so no stall line is shown.
                if (stall >= 0) {
                    res = "尚餘車位 : " + e_stall;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public String getEStall() {
        return UtilityApi.adjustNull(this.e_stall);
    }

    public String getTStall() {
        return UtilityApi.adjustNull(this.t_stall);
    }

    public String getFee() {
        return UtilityApi.adjustNull(this.fee);
    }

    /**
     * tel may hold JSON array text: ["123","456"] returns "123", [""] returns "", and text that
     * fails to parse as JSON is returned unchanged.
     */
    public String getTel() {
        if (UtilityApi.checkStringNotEmpty(tel)) {
            if (tel.indexOf("[") >= 0 && tel.indexOf("]") >= 0) {
                try {
                    JSONArray jsonArray = new JSONArray(tel);
                    if (UtilityApi.checkStringNotEmpty(jsonArray.get(0).toString())) {
                        return jsonArray.get(0).toString();
                    } else {
                        if (tel.equals("[\"\"]")) {
                            return "";
                        }
                        return tel;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return tel;
                }
            } else {
                if (tel.equals("[\"\"]")) {
                    return "";
                }
                return tel;
            }
        } else {
            return "";
        }
    }

    public double getLat() {
        try {
            // Text that is not a number gives 0, the same as getDoubleValue does for lon.
            return Double.valueOf(lat);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public double getLon() {
        return getDoubleValue(lon);
    }

    private double getDoubleValue(String _item) {
        try {
            return Double.valueOf(_item);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Fills dist for every item, then sorts the same list in place, nearest first, and returns it.
     * It compares the exact distances, so sub-unit gaps keep their order.
     */
    public static ArrayList<ParkingData> qsortParkingDataListByDist(
            Activity _context,
            ArrayList<ParkingData> searchList
    ) {
        if (searchList != null && searchList.size() > 0) {
            for (int i = 0; i < searchList.size(); i++) {
                // Every item's dist is recomputed each call; a lot whose coordinates fail to parse
                // is measured to the point 0,0.
                searchList.get(i).dist = getDist(_context,
                        Double.valueOf(searchList.get(i).getLat()),
                        Double.valueOf(searchList.get(i).getLon())
                );
            }

            if (searchList != null && searchList.size() > 0) {
                Collections.sort(searchList, new Comparator<ParkingData>() {
                    @Override
                    public int compare(ParkingData o1, ParkingData o2) {
                        return Double.compare(o1.dist, o2.dist);
                    }
                });
            }
        }
        // Returns the very list it was given, so a null or empty list comes back unchanged.
        return searchList;
    }
}
