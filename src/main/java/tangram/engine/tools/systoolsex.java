package tangram.engine.tools;

/**
 * Values the activity sets for the engine.
 */
public final class systoolsex {
	/** The channel id read from mmiap.xml. */
	public static String qudaoname;
	/** Set each time the game comes back to the front. */
	public static boolean isbackToRepc;
}
