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
		return new FakeTaxifoneServiceRequest(address, 1, RuntimeEnvironment.getApplication(), serverToPing);
	}

	private static Map<String, Object> parameters(Object... namesAndValues) {
		Map<String, Object> parameters = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			parameters.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return parameters;
	}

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

		assertTrue(reply, reply.contains("<method>radar</method><lat>-23.5</lat><cidade>S\u00e3o Paulo &amp; SP</cidade>"));
		assertEquals(1, logsContaining("resposta: " + reply));
	}

	@Test
	public void failedRequestIsRetriedOnlyWhileServerToPingAnswers() throws IOException {
		assertNull(request(closedPort(), closedPort()).tryToRequestUrlUpToMaxAttempts("ws/", "radar", parameters()));
		assertEquals(1, logsContaining("tentativa"));
		assertEquals(1, logsContaining("resposta: null"));

		ShadowLog.clear();
		assertNull(request(closedPort(), server.url()).tryToRequestUrlUpToMaxAttempts("ws/", "radar", parameters()));
		assertEquals(3, logsContaining("tentativa"));
	}
}
