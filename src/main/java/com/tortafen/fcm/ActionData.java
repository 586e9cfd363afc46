/*
 * Holds the fields that Gson fills from the JSON keys eventepoch, SerialNumber and mid; the epoch
 * arrives as a string and is read back as a long.
 */
package com.tortafen.fcm;

import com.google.gson.annotations.SerializedName;
import com.tortafen.api.utility.UtilityApi;

public class ActionData {

    @SerializedName("eventepoch")
    public String eventepoch;

    /**
     * Parses the string after UtilityApi.adjustNull; unparsable text such as "12ab" gives 0
     * instead of throwing.
     */
    public long getEventepoch() {

        long longVal = 0;

        try {
            longVal = Long.parseLong(UtilityApi.adjustNull(eventepoch));
        }
        catch (NumberFormatException e)
        {
            //do nothing
        }

        return longVal;
    }

    public void setEventepoch(String eventepoch) {
        this.eventepoch = eventepoch;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    @SerializedName("SerialNumber")
    public String  SerialNumber;

    @SerializedName("mid")
    public int mid;


}
