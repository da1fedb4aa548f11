package com.ct108.plugin;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for the plugin framework's Utils: a pay SDK's result map as the string table that the
 * framework hands on to the game (a Hashtable holds no nulls, so null keys and values are left out).
 */
public class Utils {

	public static Hashtable<String, String> ConvertToHashtable(HashMap<String, Object> map) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					table.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		return table;
	}
}
