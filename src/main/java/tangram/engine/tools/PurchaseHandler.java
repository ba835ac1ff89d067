package tangram.engine.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortanor.yanyuxy.game.YayoGameMidlet;

/**
 * Runs selectProduct's order on the main thread: shows the progress dialog and orders the
 * selected product's pay code.
 */
final class PurchaseHandler extends Handler {
	PurchaseHandler() {
		super(Looper.getMainLooper());
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 0x01) {
			YayoGameMidlet.showProgressDialog();
			PaymentManager.purchase.order(YayoGameMidlet.ygm, PaymentManager.productCode, PaymentManager.listener);
		}
	}
}
