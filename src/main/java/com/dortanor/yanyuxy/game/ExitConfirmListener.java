/*
 * Handles the yes button of the exit prompt by handing shutdown to the engine through
 * TGRM_ExitGame with argument 0.
 */
package com.dortanor.yanyuxy.game;

import android.content.DialogInterface;

import tangram.engine.tools.systools;

/**
 *  退出点击
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		systools.TGRM_ExitGame(0);
	}
}
