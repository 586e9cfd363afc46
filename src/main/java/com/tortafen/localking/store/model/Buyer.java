package com.tortafen.localking.store.model;

/**
 * Buyer data of a bill check (WebAgent.checkBillPayable, which nothing calls); no member is used.
 */
public class Buyer {
}
