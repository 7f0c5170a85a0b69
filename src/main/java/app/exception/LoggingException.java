/*
 * Exception that writes its message to the given logger at WARNING when it is built. The form with
 * a cause also logs the cause's message and prints its stack trace.
 */
package app.exception;

import app.log.Logger;

import java.util.logging.Level;

public class LoggingException extends AppException
{

	public LoggingException(String msg, Logger log)
	{
		super(msg);
		logger = log;
		if(log != null)
		{
			log.log(Level.WARNING, msg);
			return;
		} else
		{
			return;
		}
	}

	public LoggingException(String msg, Throwable e, Logger log)
	{
		super(msg, e);
		logger = log;
		if(log != null)
			log.log(Level.WARNING, msg);
		if(log != null)
			log.log(Level.WARNING, e.getMessage());
		e.printStackTrace();
	}

	Logger logger;
}
