/*
 * Checked exception that only passes a detail message up to Exception.
 */
package com.tortafen.api.exception;

public class ImeiEmptyException extends Exception
{
    private static final long serialVersionUID = 8999L;

    public ImeiEmptyException(String detailMessage)
    {
        super(detailMessage);
    }
}
