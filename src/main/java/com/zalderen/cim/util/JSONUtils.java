/*
 * Converts a HostInfo to JSON and back using one shared Gson instance.
 */
package com.zalderen.cim.util;

import com.google.gson.Gson;
import com.zalderen.cim.vo.HostInfo;

public class JSONUtils {
	private static final Gson gson = new Gson();

	public static String hostInfoToJson(HostInfo host) {
		return gson.toJson(host);
	}

	/** Null for no or empty text. */
	public static HostInfo hostInfoFromJson(String json) {
		// Whitespace-only text also counts as blank.
		if (StringUtils.isBlank(json)) {
			return null;
		}
		return gson.fromJson(json, HostInfo.class);
	}
}
