/*
 * Stand-in for the billing SDK's listener (mm.purchasesdk), written from its callers in this
 * project: the callbacks that the stand-in Purchase makes.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(String code);

	void onBillingFinish(String code, HashMap result);
}
