/*
 * Builds one fixed request address from a JSON key object and a language.
 */
package com.obrinex.gdpr.request;

import org.json.JSONObject;

public class RequestData {

	private final String address;

	public RequestData(JSONObject keyJson, String language) {
		// Absent "url" or "key" entries add empty text, since optString is used.
		address = keyJson.optString("url") + "?key=" + keyJson.optString("key") + "&lang=" + language;
	}

	String getAddress() {
		return address;
	}

}
