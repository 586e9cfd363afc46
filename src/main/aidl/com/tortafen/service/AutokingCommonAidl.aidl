package com.tortafen.service;

// Served by this app (AutokingCommonService) to other apps on the head unit.
interface AutokingCommonAidl {
    String getModel();
    String getVendor();
    String getDeviceId();
    String getIMSI();
    boolean isAgreeAdTerms();
}
