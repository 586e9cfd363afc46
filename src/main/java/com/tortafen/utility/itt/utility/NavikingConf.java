package com.tortafen.utility.itt.utility;

/**
 * Settings of the iListen service for this app. The secret key that the login code is encrypted
 * with is the service's and is not part of this source tree, so none is set here: the key is
 * empty, encryption refuses it and the login code stays empty.
 */
public final class NavikingConf {

    private NavikingConf() {
    }

    public static String getSecretKey() {
        // Callers get an empty string, never null.
        return "";
    }
}
