package com.daldevex.spikeservice.madex;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Writes an object as madex text, the {@code key:{value};} entries that
 * SpikeServiceResponseParser reads: a map as its entries, a collection or array as entries
 * numbered from 1, any other object as its fields by name, and a plain value (text, number, date
 * and the like) as its text. Null is empty text.
 */
public class MadexEncoder {

	public static String encodeObjectToMadex(Object object) {
		if (object == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		if (object instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
				appendEntry(buf, String.valueOf(entry.getKey()), entry.getValue());
			}
		} else if (object instanceof Collection) {
			int index = 0;
			for (Object item : (Collection<?>) object) {
				appendEntry(buf, String.valueOf(++index), item);
			}
		} else if (object.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(object); i++) {
				appendEntry(buf, String.valueOf(i + 1), Array.get(object, i));
			}
		} else if (object.getClass().getName().startsWith("java.") || object instanceof Enum) {
			return object.toString();
		} else {
			for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
						continue;
					}
					try {
						field.setAccessible(true);
						appendEntry(buf, field.getName(), field.get(object));
					} catch (Exception e) {
						throw new IllegalArgumentException("Unable to read " + field, e);
					}
				}
			}
		}
		return buf.toString();
	}

	private static void appendEntry(StringBuilder buf, String key, Object value) {
		buf.append(key).append(":{").append(encodeObjectToMadex(value)).append("};");
	}
}
