/*
 * Checked exception whose only behavior is passing its message to Exception.
 */
package com.tortafen.api.exception;

public class NotInstalledException extends Exception
{

	private static final long serialVersionUID = 3L;

	public NotInstalledException(String message)
	{
		super(message);
	}

}
