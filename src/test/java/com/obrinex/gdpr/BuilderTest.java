/*
 * Runs the consent flow against a local HTTP server under Robolectric, checking that no dialog
 * appears where GDPR does not apply, that a build asks once and stores the answer, and that a
 * stored answer skips the request.
 */
package com.obrinex.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.obrinex.gdpr.preference.GDPRPreferenceStorage;
import com.obrinex.gdpr.request.RequestData;
import com.obrinex.gdpr.request.ServerGDPRRequester;
import com.obrinex.gdpr.support.SupportParameters;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BuilderTest {

	@Test
	public void buildAsksConsentOnceAndKeepsTheAnswer() throws Exception {
		// Stands in for the GDPR server: GDPR applies to lang=EN
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Replies {"gdpr":true} only for the exact query key=k&lang=EN and false for any other,
		// such as the DE query below.
		server.createContext("/", exchange -> {
			byte[] body = ("{\"gdpr\":" + exchange.getRequestURI().getQuery().equals("key=k&lang=EN") + "}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// IO work runs on the calling thread, so each request finishes before the next assertion.
		RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Port 0 let the system pick a free port, read back here.
		JSONObject keys = new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
				.put("key", "k").put("policy", "https://p.test");

		BehaviorSubject<Activity> subject = BehaviorSubject.createDefault(activity);
		GDPRPreferenceStorage storage = new GDPRPreferenceStorage(activity);
		// Language DE makes the server answer false, so no dialog is shown and nothing is stored.
		new GDPRHandler(storage, new SupportParameters(keys), new Presenter(subject), new ServerGDPRRequester(new RequestData(keys, "DE"))).init();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The dialog checked next appears only if this build's request gets true, which the server
		// gives only for lang=EN.
		GDPRFacade facade = new Builder().build(keys, subject);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("https://p.test", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains tasks queued on the main looper before storage is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Boolean.TRUE, storage.getConsent());

		// A second build returns the same singleton facade.
		assertSame(facade, new Builder().build(keys, subject));
		// With consent stored, init returns before using the requester, so its throwing lambda
		// never runs and the null arguments are never read.
		new GDPRHandler(storage, null, null, () -> {
			throw new AssertionError();
		}).init();
	}

}
