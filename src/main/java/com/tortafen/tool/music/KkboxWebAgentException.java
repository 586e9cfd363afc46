/*
 * Checked exception thrown with a message when a track lookup step fails.
 */
package com.tortafen.tool.music;

public class KkboxWebAgentException extends Exception {

    public KkboxWebAgentException(String detailMessage) {
        super(detailMessage);
    }
}
