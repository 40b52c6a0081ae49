/*
 * Declares an empty class whose only constructor takes no arguments and does nothing.
 */
package com.daldevex.spikeservice.madex;

public class MexDataEventPlug {

	public MexDataEventPlug(){

	}
}
