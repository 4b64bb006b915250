/*
 * Checks FakeTaxifoneServiceRequest against a fresh local HTTP server in each test. Switched off,
 * calls reach the server. Switched on, the listed methods get built-in XML, login answers by
 * action, and callStatus steps a ride through stages. Most checks count Robolectric's captured log
 * lines under the fake's tag.
 */
package br.com.renrabex.taxifonecliente.remote.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import dispatch.StandInDispatchServer;

@RunWith(RobolectricTestRunner.class)
public class FakeTaxifoneServiceRequestTest {

	/**
	 * Equals LogUtil.getTag of the fake, which the base class's retry warnings also use.
	 */
	private static final String TAG = "FakeTaxifoneServiceRequest";

	private StandInDispatchServer server;

	@Before
	public void startServer() throws IOException {
		server = new StandInDispatchServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private FakeTaxifoneServiceRequest request(String address, String serverToPing) {
		// One-second timeouts keep the refused-port cases short.
		return new FakeTaxifoneServiceRequest(address, 1, RuntimeEnvironment.getApplication(), serverToPing);
	}

	/**
	 * Names and values alternate and go into a LinkedHashMap, so the query and the echoed XML keep
	 * that order; an odd count throws.
	 */
	private static Map<String, Object> parameters(Object... namesAndValues) {
		Map<String, Object> parameters = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			parameters.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return parameters;
	}

	/**
	 * The socket closes on return, so nothing listens on that port and connections to it are
	 * refused.
	 */
	private static String closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	private static long logsContaining(String text) {
		return ShadowLog.getLogsForTag(TAG).stream().filter(log -> log.msg.contains(text)).count();
	}

	@Test
	public void switchedOffAsksTheServerAndLogsItsReply() {
		String reply = request(server.url(), server.url())
				.tryToRequestUrlUpToMaxAttempts("ws/", "radar", parameters("lat", -23.5, "cidade", "S\u00e3o Paulo & SP"));

		// The echo escapes & as &amp;, showing that ã and the ampersand survived encoding and
		// decoding.
		assertTrue(reply, reply.contains("<method>radar</method><lat>-23.5</lat><cidade>S\u00e3o Paulo &amp; SP</cidade>"));
		assertEquals(1, logsContaining("resposta: " + reply));
	}

	@Test
	public void failedRequestIsRetriedOnlyWhileServerToPingAnswers() throws IOException {
		// Both ports are closed: the first attempt fails and the ping fails, so there is one
		// warning and a logged null reply.
		assertNull(request(closedPort(), closedPort()).tryToRequestUrlUpToMaxAttempts("ws/", "radar", parameters()));
		assertEquals(1, logsContaining("tentativa"));
		assertEquals(1, logsContaining("resposta: null"));

		ShadowLog.clear();
		// With a live ping target, all three attempts run and fail.
		assertNull(request(closedPort(), server.url()).tryToRequestUrlUpToMaxAttempts("ws/", "radar", parameters()));
		assertEquals(3, logsContaining("tentativa"));
	}

	private static String rideStatus(String reply) {
		// 13 is the length of "<ride_status>", so only the value between the tags is kept.
		return reply.substring(reply.indexOf("<ride_status>") + 13, reply.indexOf("</ride_status>"));
	}

	@Test
	public void switchedOnEachBuiltInMethodGivesItsReplyAndLogsTheRequest() {
		FakeTaxifoneServiceRequest fake = request(server.url(), server.url());
		fake.setEnabled(true);
		// Pairs each method with a fragment its built-in reply must hold; asked with codigo=7, the
		// fake logs method?codigo=7 once.
		String[][] methodsAndReplies = {
				{"config", "<tarifa_bandeirada>4.5</tarifa_bandeirada>"},
				{"checkAuth", "<password_status>1</password_status>"},
				{"setPassword", "<response><status>1</status><error></error></response>"},
				{"call", "<code>2055</code>"},
				{"history", "<code>134575</code>"},
				{"status", "<code>7153595</code>"},
				{"currentStatus", "<QtdePedidosAgendados>0</QtdePedidosAgendados>"},
				{"changeDestination", "<msg>Destino alterado com sucesso!</msg>"},
				{"originNonStandard", "<desconto_valor>R$1.00</desconto_valor>"},
				{"serversByLocation", "<servers>a,b</servers>"},
				{"getpaypalplustoken", "<response><token></token></response>"}};

		for (String[] methodAndReply : methodsAndReplies) {
			String reply = fake.tryToRequestUrlUpToMaxAttempts("ws/", methodAndReply[0], parameters("codigo", 7));

			assertTrue(reply, reply.contains(methodAndReply[1]));
			assertEquals(1, logsContaining("requisi\u00e7\u00e3o fake: " + methodAndReply[0] + "?codigo=7"));
			assertEquals(1, logsContaining("resposta: " + reply));
		}
	}

	@Test
	public void loginAnswersByAction() {
		FakeTaxifoneServiceRequest fake = request(server.url(), server.url());
		fake.setEnabled(true);

		assertTrue(fake.tryToRequestUrlUpToMaxAttempts("ws/", "login", parameters("action", "login")).contains("<account_type>corporate</account_type>"));
		assertTrue(fake.tryToRequestUrlUpToMaxAttempts("ws/", "login", parameters("action", "registry")).contains("<pin>0</pin>"));
		// logout has no built-in reply and gives null, which is logged once as "resposta: null".
		assertNull(fake.tryToRequestUrlUpToMaxAttempts("ws/", "login", parameters("action", "logout")));
		assertEquals(1, logsContaining("resposta: null"));
	}

	@Test
	public void rideGoesThroughItsStagesKeptByRadarAndRestartedByAnyOtherMethod() {
		FakeTaxifoneServiceRequest fake = request(server.url(), server.url());
		fake.setEnabled(true);
		// config comes first, since any method other than radar and callStatus restarts the ride.
		fake.tryToRequestUrlUpToMaxAttempts("ws/", "config", parameters());
		// The results of eleven consecutive callStatus calls; the price block shows only on the
		// third.
		String[] stages = {"ABERTA", "ABERTA", "ENCAMINHADA", "ABERTA", "ENCAMINHADA", "ENCAMINHADA",
				"INICIADA", "INICIADA", "INICIADA", "AVALIAR", "AVALIAR"};

		for (int stage = 0; stage < stages.length; stage++) {
			String reply = fake.tryToRequestUrlUpToMaxAttempts("ws/", "callStatus", parameters("code", 2055));

			assertEquals("stage " + stage, stages[stage], rideStatus(reply));
			assertEquals(stage == 2, reply.contains("<price_gross>150.00</price_gross><price_discount>25.00</price_discount><price_total>125.00</price_total>"));
			// radar reaches the server even when switched on, and leaves the stage as it was.
			assertTrue(fake.tryToRequestUrlUpToMaxAttempts("ws/", "radar", parameters()).contains("<method>radar</method>"));
		}

		// call restarts the ride, so the next callStatus is ABERTA again.
		fake.tryToRequestUrlUpToMaxAttempts("ws/", "call", parameters());
		assertEquals("ABERTA", rideStatus(fake.tryToRequestUrlUpToMaxAttempts("ws/", "callStatus", parameters())));
	}

	@Test
	public void methodsWithoutBuiltInReplyAndEveryCallWhenSwitchedOffReachTheServer() {
		FakeTaxifoneServiceRequest fake = request(server.url(), server.url());
		fake.setEnabled(true);

		// Names match case-sensitively: CallStatus gets no built-in reply and no fake log line.
		assertTrue(fake.tryToRequestUrlUpToMaxAttempts("ws/", "CallStatus", parameters()).contains("<method>CallStatus</method>"));
		assertEquals(0, logsContaining("requisi\u00e7\u00e3o fake"));

		fake.setEnabled(false);
		// Switched off, even config, which has a built-in reply, reaches the server.
		assertTrue(fake.tryToRequestUrlUpToMaxAttempts("ws/", "config", parameters()).contains("<method>config</method>"));
	}
}
