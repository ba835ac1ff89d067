/*
 * Drives a set-up YayoGameMidlet under Robolectric and checks the engine calls it makes, read back
 * as GameMidlet log lines: keys, volume, the exit prompt, pause and resume, screen lock, toasts,
 * the network check and teardown. Broadcasts and clicks are followed by idling the main looper so
 * queued work runs before the asserts.
 */
package com.dortanor.yanyuxy.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tangram.engine.tools.MessageHandler;
import tangram.engine.tools.PaymentManager;
import tangram.engine.tools.systoolsex;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
	private ActivityController<YayoGameMidlet> controller;
	private YayoGameMidlet activity;

	@Before
	public void start() {
		// Static flags outlive a test, so a locked screen or unfinished purchase left by another
		// test would otherwise hold back sound or keys here.
		YayoGameMidlet.isscreenoff = false;
		PaymentManager.inProgress = false;
		controller = Robolectric.buildActivity(YayoGameMidlet.class).setup();
		activity = controller.get();
		// Dropping setup's log lines leaves engine() with only what the test itself triggers.
		ShadowLog.clear();
	}

	private List<String> engine() {
		return ShadowLog.getLogsForTag("GameMidlet").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private void broadcast(String action) {
		activity.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keysReachTheEngineAsItsNumbersUnlessSwallowedOrBlocked() {
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_STAR);
		key(KeyEvent.KEYCODE_A);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		PaymentManager.inProgress = true;
		key(KeyEvent.KEYCODE_DPAD_UP);
		PaymentManager.inProgress = false;

		// Four keys give three pairs: UP as 12, STAR as 10 and one of A and DPAD_CENTER as 888, so
		// the other is swallowed; the last UP, sent while inProgress is true, adds nothing.
		assertEquals(List.of("yayoKeyPress 12", "yayoKeyRelease 12", "yayoKeyPress 10", "yayoKeyRelease 10",
				"yayoKeyPress 888", "yayoKeyRelease 888"), engine());
	}

	@Test
	public void volumeKeysRaiseAndLowerTheMusicStream() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// From 5, one up press gives 6 and two down presses give 4, so each press moves the music
		// stream by one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void backAsksBeforeHandingExitToTheEngineAndHomeOpensTheHomeScreen() {
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(prompt).getMessage().toString());
		// Declining only closes the prompt with no exit call; accepting below hands TGRM_ExitGame
		// 0 to the engine and finishes the activity.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(engine().contains("TGRM_ExitGame 0"));

		key(KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(engine().contains("TGRM_ExitGame 0"));
		assertTrue(activity.isFinishing());

		key(KeyEvent.KEYCODE_HOME);
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void pauseStopsTimerAndSoundAndResumeRestartsThem() {
		// Cleared first so the assertion proves resume set it.
		systoolsex.isbackToRepc = false;
		controller.pause();
		// The timer stops before sound pauses, and resume undoes them in reverse order.
		assertEquals(List.of("TGRM_stopTimer 0", "sound pause"), engine());
		ShadowLog.clear();
		controller.resume();
		assertEquals(List.of("sound resume", "TGRM_startTimer 0"), engine());
		assertTrue(systoolsex.isbackToRepc);
	}

	@Test
	public void soundStaysPausedWhileTheScreenIsLockedAndResumesOnUnlockInFront() {
		// With the screen off, resume restarts the timer but not sound.
		broadcast(Intent.ACTION_SCREEN_OFF);
		controller.pause().resume();
		assertFalse(engine().contains("sound resume"));
		assertTrue(engine().contains("TGRM_startTimer 0"));

		broadcast(Intent.ACTION_USER_PRESENT);
		assertTrue(engine().contains("sound resume"));

		// After pausing again an unlock must not resume sound in the background; the log is
		// cleared so the earlier resume does not count.
		controller.pause();
		ShadowLog.clear();
		broadcast(Intent.ACTION_USER_PRESENT);
		assertFalse(engine().contains("sound resume"));
	}

	@Test
	public void warningsAndProgressMessagesShowAsToastsAndIsConnectFollowsTheActiveNetwork() {
		YayoGameMidlet.yayoGetWarn_java("网络异常");
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		YayoGameMidlet.showProgressDialog();
		// A progress message shows as a toast and closes the progress dialog opened just before.
		new MessageHandler(activity).obtainMessage(PaymentManager.MESSAGE_PROGRESS_DIALOG, "正在连接").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在连接", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.getProgressDialog().isShowing());

		assertTrue(YayoGameMidlet.isConnect(activity));
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(YayoGameMidlet.isConnect(activity));
	}

	@Test
	public void destroyUnregistersTheScreenReceiverAndEndsTheProcess() {
		SecurityManager previous = System.getSecurityManager();
		// checkExit throws, so System.exit during destroy becomes a SecurityException carrying its
		// status instead of ending the test JVM; the empty checkPermission lets other checks,
		// including restoring the old manager, pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals("exit 0", assertThrows(SecurityException.class, controller::destroy).getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("UMGameAgent").stream().anyMatch(item -> item.msg.equals("onKillProcess")));
	}
}
