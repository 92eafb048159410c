/**
 * Hash utility.
 */
public final class Hasher {
	/**
	 * Hash engine shared by all calls.
	 */
	private static HashEngine engine = new HashEngine();

	/**
	 * Returns the hash of the given text as a string.
	 */
	public static String hash(String text) {
		engine.reset();
		engine.update(text);
		
		return engine.result();
	}
}
