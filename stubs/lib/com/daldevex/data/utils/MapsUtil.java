/*
 * Stand-in for the maker's data utility library, which no package registry serves: only the
 * member this project calls, written from its callers.
 */
package com.daldevex.data.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapsUtil {

	/**
	 * @param keysAndValues key, value, key, value, ...
	 * @return the pairs as a map, in the order given
	 */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return map;
	}
}
