/*
 * Holds a single log tag string, used for terms-related logging.
 */
package com.tortafen.account.utility;

/**
 * Description: 放置所有 TAG
 */
public class DEBUG_TAG {

    public static final String TERMS_AND_CLAUSE = "TermsAndClause";
}
