/*
 * Passes a latitude and longitude to AbstractRequestLatLon and adds nothing of its own.
 */
package com.tortafen.autoking.parking.model;

import com.tortafen.autoking.common.web.AbstractRequestLatLon;

public class ParkingRequestInfo extends AbstractRequestLatLon {

    public ParkingRequestInfo(double lat, double lon) {
        super(lat, lon);
    }
}
