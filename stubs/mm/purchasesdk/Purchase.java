/*
 * Stand-in for the billing SDK (mm.purchasesdk), written from its callers in this project. It
 * reaches no billing server: every order is answered unpaid, and only a test's own call to
 * payNextOrder makes the next order succeed.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public final class Purchase {
	static final String INIT_OK = "1000000";
	static final String PAID = "1030000";
	static final String UNPAID = "1010000";

	private static Purchase instance;
	private static boolean payNext = false;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** There is no billing server to register the app with. */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	/** Answers the order at once through the listener, unpaid unless payNextOrder was called. */
	public void order(Context context, String payCode, OnPurchaseListener listener) {
		String code = payNext ? PAID : UNPAID;
		payNext = false;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		listener.onBillingFinish(code, result);
	}

	/** For tests only: the next order is paid. */
	public static void payNextOrder() {
		payNext = true;
	}

	public static String getReason(String code) {
		if (PAID.equals(code)) {
			return "订购成功";
		}
		if (UNPAID.equals(code)) {
			return "未付费，订购未完成";
		}
		return "未知状态码 " + code;
	}
}
