/*
 * Logger whose log method discards every level and message it receives.
 */
package app.log;

import java.util.logging.Level;

public class Logger
{

	public Logger()
	{
	}

	public void log(Level level, String msg)
	{
	}
}
