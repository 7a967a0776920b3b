package com.calrenor.wuling.utils;

import java.util.HashMap;

/**
 * Typed collection factory, so callers need not repeat the type arguments.
 */
public class ObjectUtil {

	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
