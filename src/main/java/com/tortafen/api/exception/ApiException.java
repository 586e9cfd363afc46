package com.tortafen.api.exception;

/**
 * Thrown by the calls into other apps when the data given cannot make a call.
 */
public class ApiException extends Exception
{

	/**
	 * Fixed so serialized instances stay readable; change it only when the fields change.
	 */
	private static final long serialVersionUID = 4L;

	public ApiException(String message)
	{
		super(message);
	}

}
