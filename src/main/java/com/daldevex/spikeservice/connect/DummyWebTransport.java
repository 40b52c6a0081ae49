package com.daldevex.spikeservice.connect;

import java.util.HashMap;
import java.util.List;

/**
 * A dummy web transport layer that never contacts the web service.
 */

public class DummyWebTransport extends DefaultSpikeWebTransport {

	/**
	 * Does not execute a transport but instead returns a failure response.
	 * 
	 * @param activities
	 */
	public SpikeResponseMap executeTransport(List<ParamUnit> activities) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("STATUS", "FALSE");
		map.put("MSG", "Running a dummy layer");
		map.put("CDE" , "404");
		return new SpikeResponseMap(map);
	}

}
