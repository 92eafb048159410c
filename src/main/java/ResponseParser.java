/**
 * Parser for HTTP response content.
 * 
 */
public final class ResponseParser {
	/**
	 * Checks whether the HTTP response content starts with "uap".
	 */
	public static boolean isUapResponse(String httpResponse) {
		if (null == httpResponse) {
			throw new NullPointerException("httpResponse can't be null");
		}
		return httpResponse.startsWith("uap");
	}

	/**
	 * Parses the HTTP response and starts the UpdateScreen.
	 */
	public static void parseResponse(String httpResponse,
			BaseScreen2 cancelForm) {
		if (null == httpResponse) {
			throw new NullPointerException("httpResponse can't be null");
		}
		if (null == cancelForm) {
			throw new NullPointerException("cancelForm can't be null");
		}
		if (!isUapResponse(httpResponse)) {
			return;
		}
		// Check content
		int idx = httpResponse.indexOf('\n');
		if (-1 == idx) {
			return;
		}
		httpResponse = httpResponse.substring(idx + 1);
		idx = httpResponse.indexOf('\n');
		if (-1 == idx) {
			return;
		}
		String version = httpResponse.substring(0, idx);
		String size = httpResponse.substring(idx + 1);
		idx = size.indexOf('\n');
		if (-1 == idx) {
			return;
		}
		// The URL is everything after the third line break, trailing text included.
		String url = size.substring(idx + 1);
		size = size.substring(0, idx);

		UpdateScreen updateScreen = new UpdateScreen();
		updateScreen.setUpdateInfo(cancelForm, url, version, size);
	}
}
