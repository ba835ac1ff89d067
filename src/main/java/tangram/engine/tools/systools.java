package tangram.engine.tools;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.LinearLayout;

/**
 * Java side of the game engine, libGameMidlet: the activity calls the engine through these
 * natives, and the engine reads the activity and the save path kept here.
 */
public final class systools {
	public static systools sstl;
	public static GameSound tt_sound;
	public static int fontwsys;
	public static int fontminsys;
	static Activity activity;
	static String savePath;

	public systools() {
		super();
		sstl = this;
		tt_sound = new GameSound();
	}

	/**
	 * Keeps the activity and save path for the engine and puts the surface it draws on into the
	 * layout.
	 */
	public static void initActivityInfo(Activity activity, String savePath, LinearLayout layout) {
		systools.activity = activity;
		systools.savePath = savePath;
		layout.addView(new SurfaceView(activity));
	}

	public native void yayoInitMidlet(int width, int height);

	public native void yayoKeyPress(int keyCode);

	public native void yayoKeyRelease(int keyCode);

	public native void yayoCallback(int payResult);

	public static native void returnHttp(String response);

	public static native void TGRM_startTimer(int timer);

	public static native void TGRM_stopTimer(int timer);

	public static native void TGRM_ExitGame(int code);
}
