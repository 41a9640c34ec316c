/*
 * Fetches the RequestData address on the IO scheduler and reads the boolean "gdpr" field of the
 * JSON response.
 */
package com.obrinex.gdpr.request;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class ServerGDPRRequester implements GDPRRequest {

	private final RequestData data;

	public ServerGDPRRequester(RequestData data) {
		this.data = data;
	}

	public Single<Boolean> isGDPRApplied() {
		return Single.fromCallable(() -> {
			try (InputStream in = new URL(data.getAddress()).openStream()) {
				// The \A delimiter makes next() return the whole body as one token; a missing
				// "gdpr" key throws, which errors the Single.
				return new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getBoolean("gdpr");
			}
		}).subscribeOn(Schedulers.io());
	}

}
