/*
 * Holds purchase state and starts purchases. init reads YayoGameMidlet.ygm and creates the
 * analytics agent, the listener with its MessageHandler, and the purchase SDK object; it prints
 * SDK setup failures rather than throwing them. selectProduct fills price, name and pay code for a
 * product id and posts message 0x01 to handler. inProgress admits one purchase at a time until
 * PayDialogListener clears it.
 */
package tangram.engine.tools;

import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.game.UMGameAgent;
import com.dortanor.yanyuxy.game.YayoGameMidlet;

import mm.purchasesdk.Purchase;

public final class PaymentManager 
{
	private static String productName;
	private static int price;
	public static int productId = 0;
	
	public static PurchaseListener listener;
	public static Purchase purchase;
	
	// Message codes
	public final static int MESSAGE_PROGRESS_DIALOG = 10000;
	public final static int MESSAGE_ALERT_DIALOG = 10001;
	
	// Product ids
	public static final int PRODUCT_Q1 = 1;
	public static final int PRODUCT_Q2 = 2;
	public static final int PRODUCT_Q3 = 3;
	public static final int PRODUCT_Q4 = 4;
	public static final int PRODUCT_Q5 = 5;
	public static final int PRODUCT_Q6 = 6;
	public static final int PRODUCT_Q7 = 7;
	public static final int PRODUCT_Q8 = 8;
	 
	 
	/**
	 * Set by selectProduct and cleared by PayDialogListener; while true, the activity swallows all
	 * key events.
	 */
	public static boolean inProgress=false;
	
	private static PaymentManager instance;
	
	// Selected product code
	static String productCode = null;
	public PaymentManager() {
		super();
	
	}
	
	
	public static void init() {
		instance = new PaymentManager();
		UMGameAgent.init(YayoGameMidlet.ygm);
		MessageHandler handler = new MessageHandler(YayoGameMidlet.ygm);
		// 1. 实例化监听器
		listener = new PurchaseListener(YayoGameMidlet.ygm, handler);

		// 2. 创建计费对象，建议程序启动时创建
		purchase = Purchase.getInstance();
		try {
			// 3. 设置应用信息
			purchase.setAppInfo("YOUR_MM_APP_ID",
					"YOUR_MM_APP_KEY");
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}

		try {
			purchase.init(YayoGameMidlet.ygm, listener);
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}
	
	
	public static Handler handler = new PurchaseHandler();
	public static void selectProduct(int pid)
	{
		// A second call during a purchase is ignored entirely and sends no message.
		if(!inProgress)
		{
			inProgress=true;
			productId = pid;
			// An id outside 1–8 keeps the previous price, name and code but still sends the
			// message, with productId set to that id.
			switch(pid){
				case PRODUCT_Q1:
					price=200;
					productName="300金币";
					productCode = "YOUR_PAYCODE_01";
					break;
				case PRODUCT_Q2:
					price=400;
					productName="800金币";
					productCode = "YOUR_PAYCODE_02";
					break;
				case PRODUCT_Q3:
					price=600;
					productName="1200金币";
					productCode = "YOUR_PAYCODE_03";
					break;
				case PRODUCT_Q4:
					price=600;
					productName="搞定";
					productCode = "YOUR_PAYCODE_04";
					break;
				case PRODUCT_Q5:
					price=400;
					productName="豪车搞定";
					productCode = "YOUR_PAYCODE_05";
					break;
				case PRODUCT_Q6:
					price=1900;
					productName="艳遇节大礼包";
					productCode = "YOUR_PAYCODE_06";
					break;
				case PRODUCT_Q7:
					price=600;
					productName="超级礼包";
					productCode = "YOUR_PAYCODE_07";
					break;
				case PRODUCT_Q8:
					price=600;
					productName="豪宅搞定";
					productCode = "YOUR_PAYCODE_08";
					break;
			}
			Message msg = new Message();
			msg.what = 0x01;
			handler.sendMessage(msg);
		}
		
	}
}
