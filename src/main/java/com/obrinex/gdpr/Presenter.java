/*
 * Shows a non-cancelable OK/Cancel dialog on the subject's current activity and emits true for OK
 * and false for Cancel.
 */
package com.obrinex.gdpr;

import android.app.Activity;
import android.app.AlertDialog;

import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

final class Presenter {

	private final BehaviorSubject<Activity> activity;

	Presenter(BehaviorSubject<Activity> activity) {
		this.activity = activity;
	}

	Single<Boolean> askConsent(String message) {
		return Single.create(emitter -> {
			// The activity is read on subscription, not when askConsent is called.
			Activity current = activity.getValue();
			// The dialog is built on the UI thread; only the two buttons complete the Single.
			current.runOnUiThread(() -> new AlertDialog.Builder(current)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> emitter.onSuccess(true))
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> emitter.onSuccess(false))
					.show());
		});
	}

}
