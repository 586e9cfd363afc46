package com.tortafen.account.model;

import java.util.ArrayList;

/**
 * One car brand of the server's "CarBrandModelList" with the names of its models.
 */
public class CarModelServer {

    private final String mBrandName;
    private final ArrayList<String> mBrandModel;

    public CarModelServer(String brandName, ArrayList<String> brandModel) {
        mBrandName = brandName;
        // The list is stored as passed, and getBrandModel returns that same list, so changes show
        // through both ways.
        mBrandModel = brandModel;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public ArrayList<String> getBrandModel() {
        return mBrandModel;
    }
}
