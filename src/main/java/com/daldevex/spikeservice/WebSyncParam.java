/*
 * Runtime-visible annotation pairing a parameter key with the class expected for it.
 */
package com.daldevex.spikeservice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WebSyncParam
{
	String paramKey();
	
	Class paramType();
}
