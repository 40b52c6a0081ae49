/*
 * Stand-in for the maker's data utility library, which no package registry serves: only the
 * member this project calls, written from its callers.
 */
package com.daldevex.data.utils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CommonFileUtils {

	/**
	 * @return the text at the URL, or null when it can't be read
	 */
	public static String readURLPath(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
