package com.tortafen.account.model;

/**
 * The server's pre-calculated price of a purchase, with the message to show beside it.
 */
public class PreCalPrice {

    private final String mMessage;
    /**
     * Whatever the server sent; no unit or range is checked here.
     */
    private final int mPrice;

    public PreCalPrice(String message, int status, int price) {
        mMessage = message;
        mPrice = price;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getPrice() {
        return mPrice;
    }
}
