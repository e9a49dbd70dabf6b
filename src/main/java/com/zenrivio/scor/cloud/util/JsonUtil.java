package com.zenrivio.scor.cloud.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON conversion of the cloud's requests and responses, by field name (Gson).
 */
public class JsonUtil {

	/**
	 * Gson instances are thread-safe, so one instance is shared by all callers.
	 */
	private static final Gson GSON = new Gson();

	private JsonUtil() {
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	/**
	 * @throws JsonParseException when the text is not JSON of that shape
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	/**
	 * The object's own fields as "name: value" pairs, for logging.
	 */
	public static String getFields(Object object) {
		if (object == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder(object.getClass().getSimpleName()).append(" {");
		String separator = "";
		// Only the class's own fields are listed; inherited fields are left out, and the order is
		// not fixed.
		for (Field field : object.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			// Needed to read private fields.
			field.setAccessible(true);
			try {
				// A null value prints as "null", for example "EventRange {minAutoId: 1, maxAutoId:
				// 5, eventFrom: null, eventTo: null}".
				builder.append(separator).append(field.getName()).append(": ").append(field.get(object));
			} catch (IllegalAccessException e) {
				builder.append(separator).append(field.getName()).append(": ?");
			}
			separator = ", ";
		}
		return builder.append('}').toString();
	}
}
