/*
 * Closes the exit prompt through the static mdialog that onShowHintDialog stores, rather than
 * through the dialog argument.
 */
package com.dortanor.yanyuxy.game;

import android.content.DialogInterface;

/**
 * 去掉退出
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		YayoGameMidlet.mdialog.dismiss();
	}
}
