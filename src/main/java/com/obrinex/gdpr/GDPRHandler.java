/*
 * Asks for consent only while no answer is stored: it queries whether GDPR applies, shows the
 * policy dialog only if it does, and saves the reply.
 */
package com.obrinex.gdpr;

import com.obrinex.gdpr.preference.GDPRPreferenceApi;
import com.obrinex.gdpr.request.GDPRRequest;
import com.obrinex.gdpr.support.SupportParameters;
import com.obrinex.utils.Logger;

final class GDPRHandler {

	private static final String TAG = "eco-gdpr-handler";
	private final GDPRPreferenceApi preferenceStorage;
	private final SupportParameters parameters;
	private final Presenter presenter;
	private final GDPRRequest gdprRequest;

	GDPRHandler(GDPRPreferenceApi preferenceStorage, SupportParameters parameters, Presenter presenter, GDPRRequest gdprRequest) {
		this.preferenceStorage = preferenceStorage;
		this.parameters = parameters;
		this.presenter = presenter;
		this.gdprRequest = gdprRequest;
	}

	void init() {
		// Any stored answer, true or false, skips both the request and the dialog.
		if (preferenceStorage.getConsent() != null) {
			return;
		}
		// The filter turns a false result into an empty Maybe, so nothing is shown or saved;
		// errors from the request or the dialog are only logged.
		gdprRequest.isGDPRApplied()
				.filter(applied -> applied)
				.flatMapSingleElement(applied -> presenter.askConsent(parameters.getPolicy()))
				.subscribe(preferenceStorage::setConsent, error -> Logger.v(TAG, error.toString()));
	}

}
