package tangram.engine.tools;

import android.content.Context;
import android.media.AudioManager;

/**
 * The game's sound, which the engine plays; the volume keys set the music stream's volume.
 */
public final class GameSound {
	public native void pause();

	public native void resume();

	public void volumeUp() {
		adjustVolume(AudioManager.ADJUST_RAISE);
	}

	public void volumeDown() {
		adjustVolume(AudioManager.ADJUST_LOWER);
	}

	private void adjustVolume(int direction) {
		AudioManager audio = (AudioManager) systools.activity.getSystemService(Context.AUDIO_SERVICE);
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
	}
}
