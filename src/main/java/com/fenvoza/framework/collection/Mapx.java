package com.fenvoza.framework.collection;

import java.util.LinkedHashMap;

/**
 * Request parameters handed to NetworkUtil (Command, JSON, deviceinfo). Entries keep the order
 * they were put in, so the form body lists them in that order.
 */
public class Mapx<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
