/*
 * Every request, whatever its path or query, gets status 200 and an XML body built only from that
 * request, with no state kept between calls.
 */
package dispatch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Taxifone dispatch server, which can't be had here: not a rebuild of it. A small HTTP
 * server on a free loopback port that answers any path with an ISO-8859-1 XML reply made from the request:
 * the method (the last path segment) and each query parameter echoed back as an element, e.g.
 * {@code <response><status>1</status><method>radar</method><lat>-23.5</lat></response>}.
 */
public class StandInDispatchServer {

	private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

	private final HttpServer server;

	public StandInDispatchServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", StandInDispatchServer::answer);
		server.start();
	}

	/** The server's address, ending in "/". */
	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String method = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><response><status>1</status>");
		element(xml, "method", method);
		if (uri.getRawQuery() != null && !uri.getRawQuery().isEmpty()) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] nameAndValue = pair.split("=", 2);
				element(xml, URLDecoder.decode(nameAndValue[0], CHARSET),
						nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], CHARSET) : "");
			}
		}
		byte[] body = xml.append("</response>").toString().getBytes(CHARSET);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void element(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>')
			.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
			.append("</").append(name).append('>');
	}
}
