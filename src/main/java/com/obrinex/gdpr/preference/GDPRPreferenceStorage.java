/*
 * Persists the consent answer under one key in the activity's private shared preferences.
 */
package com.obrinex.gdpr.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GDPRPreferenceStorage implements GDPRPreferenceApi {

	private final SharedPreferences preferences;

	public GDPRPreferenceStorage(Activity activity) {
		preferences = activity.getSharedPreferences("eco-gdpr", Context.MODE_PRIVATE);
	}

	public Boolean getConsent() {
		// contains is checked first so an unanswered state gives null rather than the default
		// false.
		return preferences.contains("consent") ? preferences.getBoolean("consent", false) : null;
	}

	public void setConsent(boolean consent) {
		// apply updates memory at once and writes to disk in the background.
		preferences.edit().putBoolean("consent", consent).apply();
	}

}
