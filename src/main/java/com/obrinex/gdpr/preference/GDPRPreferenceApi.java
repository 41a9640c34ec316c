/*
 * Stored consent answer: null until one is set, then the saved boolean.
 */
package com.obrinex.gdpr.preference;

public interface GDPRPreferenceApi {

	Boolean getConsent();

	void setConsent(boolean consent);

}
