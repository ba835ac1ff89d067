/*
 * Receives purchase SDK callbacks. onBillingFinish turns the status code into a result text, sets
 * midlet.payresult and reports success to the analytics agent, then sends the text to
 * MessageHandler as an alert. Query and unsubscribe results are only printed before the progress
 * dialog is closed. The download and apply hooks do nothing.
 */
package tangram.engine.tools;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;
import com.dortanor.yanyuxy.game.YayoGameMidlet;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener {
	public static boolean initDone = false;
	private YayoGameMidlet midlet;
	private MessageHandler handler;
	private final String tag = "IAPListener";

	public PurchaseListener(Context activity, MessageHandler handler) {
		this.midlet = (YayoGameMidlet) activity;
		this.handler = handler;
	}

	public final void onAfterApply() {

	}

	public final void onAfterDownload() {

	}

	public final void onBeforeApply() {

	}

	public final void onBeforeDownload() {

	}

	public final void onBillingFinish(String code, HashMap info) {
		Log.d(tag, "billing finish, status code = " + code);
		String result;
		Message msg = handler.obtainMessage(PaymentManager.MESSAGE_ALERT_DIALOG);
		
		// Three status codes count as success; any other gets the SDK's reason text and payresult
		// 0.
		if(!"1030000".equalsIgnoreCase(code) && !"1020000".equalsIgnoreCase(code) && !"1090003".equalsIgnoreCase(code)){
			result = "订购结果：" + Purchase.getReason(code);
			midlet.payresult = 0;
		}else{
			result = "订购结果：订购成功";
			
			
			// The first analytics argument is the selectProduct price divided by 100 (200 gives 2,
			// 1900 gives 19). The fourth is the coin count for products 1–3 and 0 for the rest. An
			// id outside 1–8 logs nothing but still counts as paid.
			switch(PaymentManager.productId){
				case PaymentManager.PRODUCT_Q1:
					UMGameAgent.pay(2, "01", 1, 300, 5);
					break;
				case PaymentManager.PRODUCT_Q2:
					UMGameAgent.pay(4, "02", 1, 800, 5);
					break;
				case PaymentManager.PRODUCT_Q3:
					UMGameAgent.pay(6, "03", 1, 1200, 5);
					break;
				case PaymentManager.PRODUCT_Q4:
					UMGameAgent.pay(6, "04", 1, 0, 5);
					break;
				case PaymentManager.PRODUCT_Q5:
					UMGameAgent.pay(4, "05", 1, 0, 5);
					break;
				case PaymentManager.PRODUCT_Q6:
					UMGameAgent.pay(19, "06", 1, 0, 5);
					break;
				case PaymentManager.PRODUCT_Q7:
					UMGameAgent.pay(6, "07", 1, 0, 5);
					break;
				case PaymentManager.PRODUCT_Q8:
					UMGameAgent.pay(6, "08", 1, 0, 5);
					break;
			}
			midlet.payresult = 1;
			
		}
		msg.obj = result;
		// Handled on the handler's thread, which shows the dialog whose OK button forwards
		// payresult to the engine.
		msg.sendToTarget();
	}

	public final void onInitFinish(String code) {
		Log.d(tag, "Init finish, status code = " + code);
	}

	public final void onQueryFinish(String code, HashMap info) {
		Log.d(tag, "license finish, status code = " + code);

		String query = "查询成功,该商品已购买";
		// Only code 1050000 counts as a match, compared exactly; blank LeftDay, OrderId or Paycode
		// values are left out of the text.
		if(code.compareTo("1050000")== 0)
		{
			String leftDays = (String)info.get("LeftDay");
		    if(null != leftDays && leftDays.trim().length() != 0)
		    {
		    	query += (","
		          + "剩余时间 ： "+ leftDays );
		    }
		    String orderID = (String)info.get("OrderId");

		    if(null != orderID && orderID.trim().length() != 0)
		    {
		          query +=(","
		             + "OrderID ： "
		             + orderID);
		    }

		    String paycode = (String)info.get("Paycode");
		    if(null != paycode && paycode.trim().length() != 0)
		    {
		    	query += (","
		          + "Paycode:"
		          + paycode);
		    }

		}
		else
		{
		    query = "查询结果：" + Purchase.getReason(code);
		}
		System.out.println(query);
		
		
		

		// The result text goes to standard output only; the user sees just the progress dialog
		// close.
		midlet.dismissProgressDialog();
	}

	public final void onUnsubscribeFinish(String code) {
		String unsubscribe = "退订结果：" + Purchase.getReason(code);
		System.out.println(unsubscribe);
		

		midlet.dismissProgressDialog();
	}
}
