package com.fenvoza.android.utilty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {

	/**
	 * Parses a JSON array into a list of beans of the given class, the keys matching its field
	 * names.
	 */
	public static <T> List<T> String2List(String json, Class<T> clazz) {
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
