package com.tortafen.autoking.mail.ui;

/**
 * One mail of the message tabs; isRead is set when it is opened.
 */
public class MailInfo {

    String mTitle;
    String mContent;
    String mDate;
    /**
     * Public so that MsgRoadFragment marks a mail read directly on tap; isReadMail reads the same
     * field.
     */
    public boolean isRead;

    public MailInfo(String title, String content, String date, boolean isRead) {
        mTitle = title;
        mContent = content;
        mDate = date;
        this.isRead = isRead;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDate() {
        return mDate;
    }

    public boolean isReadMail() {
        return isRead;
    }
}
