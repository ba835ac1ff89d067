/*
 * Runs purchases through PaymentManager with Purchase answering each order at once, unpaid unless
 * payNextOrder was called. buy selects a product and idles the main looper so PurchaseHandler
 * shows the progress dialog and places the order, then returns the result dialog; ok confirms it.
 * The tests cover key blocking and the engine callback, analytics on success, ignoring a second
 * selection, and printed query and unsubscribe results.
 */
package tangram.engine.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.dortanor.yanyuxy.game.YayoGameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private YayoGameMidlet activity;

	@Before
	public void start() {
		// A purchase left in progress by another test would make selectProduct ignore this one.
		PaymentManager.inProgress = false;
		activity = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();
		ShadowLog.clear();
	}

	private boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	private AlertDialog buy(int pid) {
		PaymentManager.selectProduct(pid);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void ok(AlertDialog result) {
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anUnpaidOrderBlocksKeysUntilOkThenHandsZeroToTheEngine() {
		AlertDialog result = buy(PaymentManager.PRODUCT_Q1);
		assertTrue(ShadowDialog.getShownDialogs().contains(activity.getProgressDialog()));
		// The result dialog shows the reason for the unpaid code, and keys stay blocked while it
		// is open.
		assertEquals("订购结果：" + Purchase.getReason("1010000"), shadowOf(result).getMessage().toString());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertFalse(logged("GameMidlet", "yayoKeyPress 12"));

		// Confirming closes both dialogs, clears inProgress, restarts the timer and hands 0 to the
		// engine.
		ok(result);
		assertFalse(result.isShowing());
		assertFalse(activity.getProgressDialog().isShowing());
		assertFalse(PaymentManager.inProgress);
		assertTrue(logged("GameMidlet", "TGRM_startTimer 0"));
		assertTrue(logged("GameMidlet", "yayoCallback 0"));
	}

	@Test
	public void aBoughtProductGoesToAnalyticsAndHandsOneToTheEngine() {
		Purchase.payNextOrder();
		AlertDialog result = buy(PaymentManager.PRODUCT_Q1);
		assertEquals("订购结果：订购成功", shadowOf(result).getMessage().toString());
		// Analytics gets money 2.0, item 01, number 1, price 300.0 and source 5, in the argument
		// order of UMGameAgent.pay.
		assertTrue(logged("UMGameAgent", "pay 2.0 01 1 300.0 5"));

		ok(result);
		assertTrue(logged("GameMidlet", "yayoCallback 1"));
	}

	@Test
	public void aSecondSelectionDuringAPurchaseIsIgnored() {
		AlertDialog result = buy(PaymentManager.PRODUCT_Q1);
		buy(PaymentManager.PRODUCT_Q2);

		assertEquals(PaymentManager.PRODUCT_Q1, PaymentManager.productId);
		// Only one billing answer is logged, so the second order was never placed.
		assertEquals(1, ShadowLog.getLogsForTag("IAPListener").stream()
				.filter(item -> item.msg.startsWith("billing finish")).count());
		ok(result);
	}

	@Test
	public void queryAndUnsubscribeAnswersArePrintedAndCloseTheProgressDialog() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Query and unsubscribe answers are only printed, so System.out is captured here and
		// restored in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			HashMap<String, String> bought = new HashMap<String, String>();
			bought.put("LeftDay", "30");
			bought.put("OrderId", "A17");
			bought.put("Paycode", " ");
			YayoGameMidlet.showProgressDialog();
			// This answer prints the remaining days and order id from the map and closes the
			// progress dialog.
			PaymentManager.listener.onQueryFinish("1050000", bought);
			Dialog progress = activity.getProgressDialog();
			assertFalse(progress.isShowing());

			PaymentManager.listener.onQueryFinish("1010000", bought);
			YayoGameMidlet.showProgressDialog();
			PaymentManager.listener.onUnsubscribeFinish("1010000");
			assertFalse(progress.isShowing());
		} finally {
			System.setOut(stdout);
		}
		String reason = Purchase.getReason("1010000");
		assertEquals("查询成功,该商品已购买,剩余时间 ： 30,OrderID ： A17\n查询结果：" + reason + "\n退订结果：" + reason + "\n",
				printed.toString());
	}
}
