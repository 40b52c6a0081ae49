/*
 * Stand-in for the maker's data utility library, which no package registry serves: only the
 * member this project calls, written from its callers.
 */
package com.daldevex.data.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class ZipTech {

	/**
	 * @return the gunzipped bytes as UTF-8 text
	 */
	public static StringBuilder unzipDataBytesToString(byte[] data) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return new StringBuilder(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
