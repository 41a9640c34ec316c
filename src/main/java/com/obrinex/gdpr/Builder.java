/*
 * Builds one GDPRFacade from a key JSON object and a stream of activities. The build method pushes
 * both into a replaying subject. A static subscription takes the first pair and creates four
 * parts: the presenter and support parameters right away, and the preference storage and request
 * handler only when the activity subject first emits. A zip waits for all four, then builds and
 * initializes a GDPRHandler, wraps it in a facade and emits that on the shared handler subject,
 * where build blocks for its first value.
 */
package com.obrinex.gdpr;

import android.app.Activity;
import android.util.Pair;

import com.obrinex.gdpr.preference.GDPRPreferenceApi;
import com.obrinex.gdpr.preference.GDPRPreferenceStorage;
import com.obrinex.gdpr.request.GDPRRequest;
import com.obrinex.gdpr.request.RequestData;
import com.obrinex.gdpr.request.ServerGDPRRequester;
import com.obrinex.gdpr.support.SupportParameters;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.Locale;

import org.json.JSONObject;

public final class Builder {

	private static final String TAG = "eco-gdpr-buildHandler";
	/**
	 * Holds the facade once built; as a BehaviorSubject it replays it, so each build call after
	 * the first gets the same facade at once.
	 */
	private static BehaviorSubject<GDPRFacade> handler = BehaviorSubject.create();
	/**
	 * Carries the activity stream and key JSON from build to the static subscription below.
	 */
	private static BehaviorSubject<Pair<BehaviorSubject<Activity>, JSONObject>> init = BehaviorSubject.create();

	static {
		// Because of take(1), only the arguments of the first build call create objects; any later
		// pairs are ignored.
		init.take(1).doOnNext(pair -> createObjects(pair.first, pair.second)).subscribe();
	}

	private static void createObjects(BehaviorSubject<Activity> activity, JSONObject keyJson) {
		PublishSubject<GDPRPreferenceApi> preferenceStorageObservable = PublishSubject.create();
		PublishSubject<SupportParameters> supportParameters = PublishSubject.create();
		PublishSubject<Presenter> presenter = PublishSubject.create();
		PublishSubject<GDPRRequest> gdprRequest = PublishSubject.create();

		// PublishSubjects do not replay, so the zip must subscribe before any of the onNext calls
		// below or those values would be lost and the zip would never fire.
		Observable.zip(preferenceStorageObservable, supportParameters, presenter, gdprRequest, Builder::zipToHandler)
				.take(1)
				.doOnNext(Builder::initHandler).map(Builder::toFacade)
				.subscribe(Builder::emitFacade);

		presenter.onNext(Builder.createPresenter(activity));


		supportParameters.onNext(Builder.createSupportParameters(keyJson));

		// If the activity subject never emits, two inputs stay empty, no facade is emitted and
		// build blocks forever.
		activity.take(1)
				.doOnNext(a -> storePreferenceStorage(preferenceStorageObservable, a))
				.doOnNext(a -> storeRequestHandler(gdprRequest, keyJson, a))
				.subscribe(Builder::logActivity);
	}


	static GDPRHandler zipToHandler(GDPRPreferenceApi pref, SupportParameters sup, Presenter pres, GDPRRequest request) throws Exception {
		return createGDPRHandler(pref, sup, pres, request);
	}

	static void initHandler(GDPRHandler gdpr) throws Exception {
		gdpr.init();
	}

	static GDPRFacade toFacade(GDPRHandler gdpr) throws Exception {
		return GDPRFacade.getInstance(gdpr);
	}

	static void emitFacade(GDPRFacade facade) throws Exception {
		handler.onNext(facade);
	}

	static void storePreferenceStorage(PublishSubject subject, Activity activity) throws Exception {
		subject.onNext(Builder.createGDPRPreferenceStorage(activity));
	}

	static void storeRequestHandler(PublishSubject subject, JSONObject keyJson, Activity activity) throws Exception {
		subject.onNext(Builder.createGDPRRequestHandler(activity, keyJson));
	}

	static void logActivity(Activity activity) throws Exception {
		Logger.v("","");
	}


	private static GDPRPreferenceApi createGDPRPreferenceStorage(Activity activity) {
		return new GDPRPreferenceStorage(activity);
	}

	private static GDPRRequest createGDPRRequestHandler(Activity activity, JSONObject keyJson) {
		RequestData parameters = new RequestData(keyJson, Builder.getLanguage(activity));
		return new ServerGDPRRequester(parameters);
	}

	private static Presenter createPresenter(BehaviorSubject<Activity> activity) {
		return new Presenter(activity);
	}

	private static SupportParameters createSupportParameters(JSONObject keyJson) {
		return new SupportParameters(keyJson);
	}

	private static GDPRHandler createGDPRHandler(
			GDPRPreferenceApi preferenceStorage,
			SupportParameters parameters,
			Presenter presenter,
			GDPRRequest gdprRequest) {
		return new GDPRHandler(preferenceStorage, parameters, presenter, gdprRequest);
	}

	/**
	 * Waits on the calling thread until the facade is emitted; synchronized only serializes
	 * callers on this Builder instance.
	 */
	public synchronized GDPRFacade build(JSONObject keysJson, BehaviorSubject<Activity> activity) {
		init.onNext(Pair.create(activity, keysJson));
		return handler.blockingFirst();
	}

	private static String getLanguage(Activity activity) {
		Locale curLocale = activity.getResources().getConfiguration().locale;
		// The language, upper-cased. For example "en_US" gives "EN".
		return curLocale.getLanguage().toUpperCase();
	}

}
