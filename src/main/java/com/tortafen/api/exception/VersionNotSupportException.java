/*
 * Checked exception that just forwards the given message to Exception's constructor.
 */
package com.tortafen.api.exception;

public class VersionNotSupportException extends Exception
{
	

	private static final long serialVersionUID = 2L;

	public VersionNotSupportException(String message)
	{
		super(message);
	}
}
