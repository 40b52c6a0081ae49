package com.daldevex.spikeservice.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for number lists, message parts, files and dates.
 */
public class SpikeServiceUtils {

	/**
	 * Finds the mobile numbers in free text: items split by commas, semicolons or white space, each
	 * of 10 to 15 digits with an optional leading +.
	 *
	 * @return the numbers in the order found, each once
	 */
	public static List<String> filterGsmFromDump(String dump) {
		Set<String> numbers = new LinkedHashSet<String>();
		if (dump != null) {
			for (String item : dump.split("[,;\\s]+")) {
				if (item.matches("\\+?\\d{10,15}")) {
					numbers.add(item);
				}
			}
		}
		return new ArrayList<String>(numbers);
	}

	/**
	 * @return consecutive sub-lists of at most size items
	 */
	public static <T> List<List<T>> breakIntoSubLists(List<T> list, int size) {
		List<List<T>> subLists = new ArrayList<List<T>>();
		for (int i = 0; i < list.size(); i += size) {
			subLists.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return subLists;
	}

	/**
	 * @return consecutive parts of at most max characters
	 */
	public static List<String> breakMessageIntoParts(String message, int max) {
		List<String> parts = new ArrayList<String>();
		for (int i = 0; i < message.length(); i += max) {
			parts.add(message.substring(i, Math.min(i + max, message.length())));
		}
		return parts;
	}

	/**
	 * Writes the stream into the file and closes the stream.
	 *
	 * @return the file written
	 */
	public static File saveInputStreamToFile(File file, InputStream in) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
			input.transferTo(out);
		}
		return file;
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getFileExtensionWithoutDot(File file) {
		String name = file.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
