/*
 * Worker that requestAsync runs on a new thread. After a 100 ms pause it posts sendMsg to url
 * through HttpRequester.send, which clears busy when done. isPost is fixed to true, and the send
 * happens only while busy is set. An interrupt during the pause skips the send.
 */
package tangram.engine.tools;

final class HttpRequestTask implements Runnable {
	final HttpRequester requester;
	private final String sendMsg;
	private final String url;
	private final boolean isPost;

	HttpRequestTask(HttpRequester requester, String sendMsg, String url) {
		super();

		this.requester = requester;
		this.sendMsg = sendMsg;
		this.url = url;
		this.isPost = true;
	}

	public final void run() {
		if (requester.busy) {
			try {
				Thread.sleep(100);
				HttpRequester.send(requester, sendMsg, url, isPost);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
