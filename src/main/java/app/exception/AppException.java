/*
 * Checked exception carrying a message and, optionally, its cause.
 */
package app.exception;

public class AppException extends Exception
{

	public AppException(String message)
	{
		super(message);
	}

	public AppException(String message, Throwable e)
	{
		super(message, e);
	}
}
