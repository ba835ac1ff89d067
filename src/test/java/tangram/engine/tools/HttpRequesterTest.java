/*
 * Checks HttpRequester against a local HTTP server: requestAsync posts the body and the reply
 * reaches the engine as returnHttp, while a send to a port with no listener delivers nothing and
 * leaves the requester not busy.
 */
package tangram.engine.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortanor.yanyuxy.game.YayoGameMidlet;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
	private boolean engineGot(String message) {
		return ShadowLog.getLogsForTag("GameMidlet").stream().anyMatch(item -> item.msg.equals(message));
	}

	@Before
	public void start() {
		Robolectric.buildActivity(YayoGameMidlet.class).setup();
	}

	@Test
	public void theBodyIsPostedAndTheAnswerReachesTheEngine() throws Exception {
		// A lambda cannot assign local variables, so the handler records method and body into this
		// array for the asserts.
		String[] received = new String[2];
		// Port 0 lets the system pick a free port, read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received[0] = exchange.getRequestMethod();
			received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = "score=10".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			HttpRequester.requestAsync("id=7", "http://127.0.0.1:" + server.getAddress().getPort() + "/save");
			// The request runs off the test thread, so the log is polled every 50 ms for up to 10
			// seconds; the assert after the loop still fails if no reply came.
			long end = System.currentTimeMillis() + 10000;
			while (!engineGot("returnHttp score=10") && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
		} finally {
			server.stop(0);
		}
		assertEquals("POST", received[0]);
		assertEquals("id=7", received[1]);
		assertTrue(engineGot("returnHttp score=10"));
	}

	@Test
	public void aFailedRequestDeliversNothingAndClearsBusy() throws Exception {
		int port;
		// Opening and closing a socket yields a port nothing listens on, so the connection is
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		HttpRequester requester = new HttpRequester();
		// Set first so the assertion shows a failed send clears it.
		requester.busy = true;
		HttpRequester.send(requester, "id=7", "http://127.0.0.1:" + port + "/save", true);

		assertFalse(requester.busy);
		assertEquals(0, requester.errorCode);
		assertTrue(ShadowLog.getLogsForTag("GameMidlet").stream().noneMatch(item -> item.msg.startsWith("returnHttp")));
	}
}
