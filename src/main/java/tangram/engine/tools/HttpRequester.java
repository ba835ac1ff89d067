/*
 * Sends form-encoded HTTP requests from background threads and hands a successful body to
 * systools.returnHttp. requestAsync needs createInstance to have run first; it sets busy before
 * starting the task, and send clears busy in finally whatever the outcome. errorCode records 1 for
 * a timeout or interrupt and 2 for other I/O errors. It blocks delivery of the response and is
 * reset to 0 after each send.
 */
package tangram.engine.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequester {
	private static HttpRequester instance;
	boolean busy = false;
	int errorCode = 0;

	public static void createInstance() {
		instance = new HttpRequester();
	}

	public static void requestAsync(String sendMsg, String url) {

		instance.busy = true;
		new Thread(new HttpRequestTask(instance, sendMsg, url)).start();
	}

	static void send(HttpRequester requester, String sendMsg, String url,
			boolean isPost) {
		BufferedReader in = null;
		String response = null;

		try {
			StringBuilder sb = new StringBuilder();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(isPost);
			conn.setDoInput(true);
			conn.setRequestMethod(isPost ? "POST" : "GET");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");

			if (isPost) {
				try (OutputStream out = conn.getOutputStream()) {
					out.write(sendMsg.getBytes());
				}
			}

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				// Lines are joined without separators, so a body of two lines a and b arrives as
				// ab.
				sb.append(line);
			}
			response = sb.toString();
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			// HTTP_ERROR_STATUS:网络超时
			requester.errorCode = 1;
		} catch (IOException e) {
			e.printStackTrace();
			// HTTP_ERROR_STATUS:网络连接错误
			requester.errorCode = 2;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			requester.busy = false;
		}

		if (null != response && requester.errorCode == 0) {
			systools.returnHttp(response);
		}
		requester.errorCode = 0;
	}
}
