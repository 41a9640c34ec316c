/*
 * Keeps one shared instance wrapping a handler; once created, later calls return it and ignore
 * their argument.
 */
package com.obrinex.gdpr;

public final class GDPRFacade {

	private static GDPRFacade instance;
	private final GDPRHandler gdpr;

	private GDPRFacade(GDPRHandler gdpr) {
		this.gdpr = gdpr;
	}

	static GDPRFacade getInstance(GDPRHandler gdpr) {
		if (instance == null) {
			instance = new GDPRFacade(gdpr);
		}
		return instance;
	}

}
