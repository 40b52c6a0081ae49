package com.daldevex.spikeservice.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the service's answer text, entries of the form {@code KEY:value;} or {@code KEY:{value};},
 * into a map in the order they stand. Braces nest, and a braced value is what stands inside its
 * outer pair.
 */
public class SpikeServiceResponseParser {

	public static Map<String, String> stringToHashTable(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null) {
			return map;
		}
		int pos = 0;
		int len = text.length();
		while (pos < len) {
			int colon = text.indexOf(':', pos);
			if (colon < 0) {
				break;
			}
			String key = text.substring(pos, colon).trim();
			int start = colon + 1;
			String value;
			if (start < len && text.charAt(start) == '{') {
				int depth = 0;
				int end = start;
				for (; end < len; end++) {
					char c = text.charAt(end);
					if (c == '{') {
						depth++;
					} else if (c == '}' && --depth == 0) {
						break;
					}
				}
				value = text.substring(start + 1, Math.min(end, len));
				pos = text.indexOf(';', end);
			} else {
				pos = text.indexOf(';', start);
				value = text.substring(start, pos < 0 ? len : pos);
			}
			map.put(key, value);
			if (pos < 0) {
				break;
			}
			pos++;
		}
		return map;
	}
}
