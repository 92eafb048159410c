import javax.microedition.midlet.MIDlet;

/**
 * Utility for opening URLs and retrieving link information.
 * 
 */
public final class PlatformLinks {
	/**
	 * Replaces the %lc and %pm placeholders of the given URL, opens it via
	 * platformRequest and exits the MIDlet.
	 */
	public static void openLink(String url) {
		try {
			MIDlet midlet = GameMidlet.midlet;

			int ix = url.indexOf("%lc");
			// A placeholder at index 0 is not replaced, and only the first occurrence of each is.
			if (ix > 0) {
				url = url.substring(0, ix)
						+ SettingsStorage.getLaunchCount() + url.substring(ix + 3);
			}

			ix = url.indexOf("%pm");
			if (ix > 0) {
				String model = GameMidlet.getPhoneModel();
				// Only the part of the phone model before the first '/' goes into the URL.
				if (model.indexOf('/') > 0) {
					model = model.substring(0, model.indexOf('/'));
				}
				url = url.substring(0, ix) + model + url.substring(ix + 3);
			}

			// If platformRequest throws, the exception is swallowed and notifyDestroyed is
			// skipped, so the MIDlet keeps running.
			midlet.platformRequest(url);
			midlet.notifyDestroyed();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Returns the link corresponding to the specified resource id from file
	 * /links.txt
	 * 
	 * @param textResource
	 *            the desired URL's link text resource
	 * @return the corresponding link from file /links.txt
	 */
	public static String getLinkUrl(int textResource) {
		return ResourceReader.readText("/links.txt", textResource);
	}
}
