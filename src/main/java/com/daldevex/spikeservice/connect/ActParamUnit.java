package com.daldevex.spikeservice.connect;

public final class ActParamUnit extends ParamUnit {

	/**
	 * Create a new activity parameter ("act") with the given value.
	 * 
	 * @param paramValue the activity name
	 */
	public ActParamUnit(String paramValue) {
		super("act", paramValue);
	}

}
