/*
 * Offers the same static helpers over the log4j root logger: plain calls log at info level with
 * the caller's class as prefix, exception calls log at error level with the trace attached, and
 * nothing is buffered.
 */
package com.daldevex.spikeservice;

import org.apache.log4j.Logger;

public class SpikeLog
{
	private static final Logger logger = Logger.getRootLogger();
	
	public static Logger log()
	{
		return logger;
	}
	
	public static Logger log(Object caller, String log)
	{
		// A null caller fails here on getClass, as in every overload taking an Object caller.
		logger.info(caller.getClass() + " : " + log);
		return logger;
	}
	
	public static Logger info(String log)
	{
		logger.info(log);
		return logger;
	}
	
	public static Logger log(Object caller, Object log)
	{
		logger.info(caller.getClass() + " : " + log);
		return logger;
	}
	
	public static Logger logError(Object caller, Object log)
	{
		logger.error(caller.getClass() + " : " + log);
		return logger;
	}
	
	public static Logger logStatic(Class caller, Object log)
	{
		logger.info(caller + " : " + log);
		return logger;
	}
	
	public static Logger logStatic(Class caller, Exception e)
	{
		logger.error(caller + " : ", e);
		return logger;
	}
	
	public static Logger log(Object caller, Exception e)
	{
		// Adds a fixed prefix and a line break before the trace.
		logger.error("Could Not Execute The Caller: " + caller.getClass() + " : \n", e);
		return logger;
	}
	
	public static Logger log(Object caller, Exception e, String log)
	{
		logger.error(caller.getClass() + " : "+log, e);
		return logger;
	}
	
	public static Logger log(Exception e, String log)
	{
		logger.error(log, e);
		return logger;
	}
}
