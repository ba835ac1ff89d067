/*
 * Checks that starting YayoGameMidlet puts a SurfaceView first in its yayoGame layout, starts the
 * engine with the display's pixel size, and sets the channel id and a positive minimum font size.
 */
package com.dortanor.yanyuxy.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tangram.engine.tools.systools;
import tangram.engine.tools.systoolsex;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void startPutsTheGameIntoItsLayoutAndStartsTheEngine() {
		YayoGameMidlet activity = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();

		LinearLayout layout = activity.findViewById(R.id.yayoGame);
		assertTrue(layout.getChildAt(0) instanceof SurfaceView);
		// The logged call is matched as a whole, so width must come before height.
		assertTrue(ShadowLog.getLogsForTag("GameMidlet").stream().anyMatch(item -> item.msg.equals(
				"yayoInitMidlet " + YayoGameMidlet.dm.widthPixels + " " + YayoGameMidlet.dm.heightPixels)));
		assertEquals("0000000000", systoolsex.qudaoname);
		assertTrue(systools.fontminsys > 0);
	}
}
