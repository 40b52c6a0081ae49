/*
 * Serializable type that exposes a string web identifier.
 */
package com.daldevex.spikeservice;

import java.io.Serializable;

public interface WebObjectWrapper extends Serializable
{
	String getWebId();
}
