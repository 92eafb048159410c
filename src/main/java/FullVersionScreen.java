/**
 * Tells the user the lite build lacks network play and more levels; the left soft key opens the
 * FullVersion app property link, or the site URL when absent, and the right returns to the game
 * canvas.
 */
public final class FullVersionScreen extends BaseScreen {
	private static final TextComponent liteMessage = new TextComponent(
			"This is the Lite version of application.\n"
					+ "Network game and more levels are aviable in the Full version.");

	public FullVersionScreen() {
		setTitle("Full version");
		addItem(liteMessage);
		setSoftKeys("GET FULL", "BACK");
	}

	public final void onLeftKey() {
		String url = GameMidlet.midlet
				.getAppProperty("FullVersion");

		if (null == url) {
			url = AppInfo.siteUrl;
		}

		PlatformLinks.openLink(url);
	}

	public final void onRightKey() {
		GameCanvas2.getInstance().show();
	}
}
