/*
 * Turns purchase messages into UI on the thread whose looper it was built on, the one running
 * PaymentManager.init from onCreate. MESSAGE_ALERT_DIALOG shows the billing result in a dialog
 * whose OK button runs PayDialogListener. MESSAGE_PROGRESS_DIALOG shows a long toast. Both close
 * the progress dialog, and other codes are ignored.
 */
package tangram.engine.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.yanyuxy.game.R;
import com.dortanor.yanyuxy.game.YayoGameMidlet;

/**
 * MessageHandler
 */
public final class MessageHandler extends Handler {
	YayoGameMidlet midlet;

	public MessageHandler(Activity midlet) {
		super();
		this.midlet = ((YayoGameMidlet) midlet);

	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		String textMessage;
		switch (msg.what) {
		case PaymentManager.MESSAGE_ALERT_DIALOG:
			textMessage = (String) msg.obj;
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(midlet);
			
			alertDialog.setTitle("商品购买");
			alertDialog.setIcon(this.midlet.getResources().getDrawable(
					R.drawable.ic_launcher));

			// A null text from the sender is replaced so the dialog always has a message.
			if (textMessage == null) {
				textMessage = "Undefined error";
			}
			alertDialog.setMessage(textMessage);

			alertDialog.setPositiveButton("OK", new PayDialogListener(this));

			alertDialog.create().show();

			// Calls dismiss on the progress dialog from onCreate directly, so it must already
			// exist.
			midlet.getProgressDialog().dismiss();
			
			break;

		case PaymentManager.MESSAGE_PROGRESS_DIALOG:
			textMessage = (String) msg.obj;

			Toast toast = Toast.makeText(midlet, textMessage,
					Toast.LENGTH_LONG);
			toast.show();

			midlet.dismissProgressDialog();
			break;
		}
	}
}
