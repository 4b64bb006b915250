/*
 * Drives one FakeTaxifoneServiceRequest in three phases against a local HTTP server. Switched off,
 * radar reaches the server; switched on, config, login and call get built-in replies. Then
 * callStatus is polled until the ride reaches AVALIAR, with every reply shown through the
 * request's log lines on standard out.
 */
package br.com.renrabex.taxifonecliente.remote.service;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import dispatch.StandInDispatchServer;

/**
 * The README's example, not a test: does the client's part against the stand-in dispatch server and
 * shows each reply through the request's log lines. Run: mvn -q test -Dtest=FakeTaxifoneServiceRequestExample
 */
@RunWith(RobolectricTestRunner.class)
public class FakeTaxifoneServiceRequestExample {

	@Test
	public void run() throws IOException {
		// Must come before the first request, so Robolectric's captured log lines print beside the
		// printlns.
		ShadowLog.stream = System.out;
		StandInDispatchServer server = new StandInDispatchServer();
		// The server is also the ping target, so a failed attempt is retried while the server is
		// up.
		FakeTaxifoneServiceRequest request = new FakeTaxifoneServiceRequest(server.url(), 10, RuntimeEnvironment.getApplication(), server.url());

		System.out.println("== switched off: the stand-in server answers");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("cidade", "S\u00e3o Paulo");
		parameters.put("lat", -23.529872);
		request.tryToRequestUrlUpToMaxAttempts("ws/", "radar", parameters);

		System.out.println("== switched on: built-in replies");
		request.setEnabled(true);
		request.tryToRequestUrlUpToMaxAttempts("ws/", "config", new HashMap<>());
		Map<String, Object> login = new HashMap<>();
		login.put("action", "login");
		request.tryToRequestUrlUpToMaxAttempts("ws/", "login", login);
		request.tryToRequestUrlUpToMaxAttempts("ws/", "call", parameters);

		System.out.println("== the ride, with a radar poll answered by the stand-in server after the first status");
		Map<String, Object> code = new HashMap<>();
		code.put("code", 2055);
		String reply = printRideStatus(request.tryToRequestUrlUpToMaxAttempts("ws/", "callStatus", code));
		// Radar leaves the ride stage as it is, as the test asserts.
		request.tryToRequestUrlUpToMaxAttempts("ws/", "radar", code);
		while (!reply.contains("<ride_status>AVALIAR</ride_status>")) {
			reply = printRideStatus(request.tryToRequestUrlUpToMaxAttempts("ws/", "callStatus", code));
		}

		server.stop();
	}

	private static String printRideStatus(String reply) {
		// 14 is the length of "</ride_status>", so the cut keeps the closing tag; the reply must
		// hold the element.
		System.out.println("-> " + reply.substring(reply.indexOf("<ride_status>"), reply.indexOf("</ride_status>") + 14));
		return reply;
	}
}
