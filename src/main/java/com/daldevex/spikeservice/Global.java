/*
 * Wraps a single java.util.logging logger in static helpers that prefix each message with the
 * caller's class and return the logger for chaining. Two exception overloads, logStatic(Class,
 * Exception) and log(Exception, String), also print the stack trace into an in-memory buffer,
 * which getLogErrorContent reads and empties.
 */
package com.daldevex.spikeservice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Global
{
	private static final Logger logger = Logger.getLogger(Global.class.getName());
	
	public static Logger log()
	{
		return logger;
	}
	
	public static Logger log(Object caller, String log)
	{
		// Passing a Class as caller would log java.lang.Class instead of the real class, so it is
		// rejected; static code should use logStatic.
		if(caller.getClass() == Class.class) throw new RuntimeException("Wrong Move");
		
		logger.info(caller.getClass() + " : " + log);
		return logger;
	}
	
	public static Logger log(Object caller, Object log)
	{
		if(caller.getClass() == Class.class) throw new RuntimeException("Wrong Move");
		
		logger.info(caller.getClass() + " : " + log);
		return logger;
	}
	
	public static Logger logStatic(Class caller, Object log)
	{
		logger.info(caller + " : " + log);
		return logger;
	}
	
	/**
	 * Grows with every buffered trace until getLogErrorContent drains it.
	 */
	private static ByteArrayOutputStream BYTE_OUT = new ByteArrayOutputStream();
	private static PrintStream SPIKE_OUT = new PrintStream(BYTE_OUT);
	
	public static String getLogErrorContent()
	{
		// Read and reset as one step, so a trace written in between is not lost.
		synchronized (BYTE_OUT) {
			// Bytes are decoded with the platform default charset.
			String c = new String(BYTE_OUT.toByteArray());
			BYTE_OUT.reset();
			return c;
		}
	}
	
	public static Logger logStatic(Class caller, Exception e)
	{
		logger.log(Level.SEVERE, caller + " : ", e);
		SPIKE_OUT.append("Caller: " + caller).append("\n");
		e.printStackTrace(SPIKE_OUT);
		return logger;
	}
	
	public static Logger log(Object caller, Exception e)
	{
		logger.log(Level.SEVERE, caller.getClass() + " : ", e);
		return logger;
	}
	
	public static Logger log(Object caller, Exception e, String log)
	{
		logger.log(Level.SEVERE, caller.getClass() + " : "+log, e);
		return logger;
	}
	
	public static Logger log(Exception e, String log)
	{
		logger.log(Level.SEVERE, log, e);
		e.printStackTrace(SPIKE_OUT);
		return logger;
	}
}
