/*
 * The Coupon tab reuses the ROAD tab's list, delete and read behaviour, changing only its mail
 * list, tab name and title target.
 */
package com.tortafen.autoking.mail.ui;

import java.util.ArrayList;

/**
 * The Coupon tab: the ROAD tab's list with the coupon mails.
 */
public class MsgCouponFragment extends MsgRoadFragment {

    /**
     * Static and separate from the ROAD list, so deletions and read marks persist across fragment
     * instances.
     */
    public static ArrayList<MailInfo> mCouponMailList;

    @Override
    protected ArrayList<MailInfo> getMailList() {
        // Filled lazily with ten unread coupon mails on first use.
        if (mCouponMailList == null) {
            mCouponMailList = createMailList("Coupon");
        }
        return mCouponMailList;
    }

    @Override
    protected String getTabName() {
        return "Coupon";
    }

    @Override
    protected void updateTitle(String title) {
        mMailActivity.updateCouponMsgTitle(title);
    }
}
