package com.tortafen.api.caller;

import com.tortafen.api.exception.ApiException;
import com.tortafen.api.model.CallerData;

import java.util.Locale;

/**
 * Builds the URI that asks the navigation app to route to a place (started as an ACTION_VIEW
 * intent).
 */
public class NaviKing3dCaller {

    public static final String SCHEME = "naviking3d";

    /**
     * e.g. naviking3d://navigate?lat=25.047800&lon=121.517000. A place off the globe cannot be
     * routed to.
     */
    public static String createScheme(CallerData data) throws ApiException {
        // The negated <= also rejects NaN, which fails every comparison, as well as null data.
        if (data == null || !(Math.abs(data.getLat()) <= 90) || !(Math.abs(data.getLon()) <= 180)) {
            throw new ApiException("No valid destination");
        }
        // Locale.ROOT keeps a dot as the decimal mark whatever the device locale; six decimals.
        return String.format(Locale.ROOT, "%s://navigate?lat=%.6f&lon=%.6f", SCHEME, data.getLat(), data.getLon());
    }
}
