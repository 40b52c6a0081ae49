/*
 * Runtime-visible annotation carrying an activity name and a secure flag.
 */
package com.daldevex.spikeservice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WebSync
{
	String activity();
	
	boolean secure();
}
