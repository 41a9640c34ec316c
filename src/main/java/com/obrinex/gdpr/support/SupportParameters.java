/*
 * Holds the policy text from the key JSON, used as the dialog message.
 */
package com.obrinex.gdpr.support;

import org.json.JSONObject;

public class SupportParameters {

	private final String policy;

	public SupportParameters(JSONObject keyJson) {
		// Empty when the key JSON has no "policy".
		policy = keyJson.optString("policy");
	}

	public String getPolicy() {
		return policy;
	}

}
