/**
 * Dialog shown when the lite build goes past level 3.
 */
public final class FullVersionScreen extends DialogScreen {
	private static final TextItem liteMessage = new TextItem(
			"This is the Lite version of application.\n"
					+ "Network game and more levels are aviable in the Full version.");

	public FullVersionScreen() {
		setTitle("Full version");
		addItem(liteMessage);
		setCommands("GET FULL", "BACK");
	}

	public final void openFullVersion() {
		// The FullVersion application property overrides the default link.
		String url = App.midlet
				.getAppProperty("FullVersion");

		if (null == url) {
			url = Defaults.fullVersionUrl;
		}

		UrlOpener.open(url);
	}

	public final void onBack() {
		MainMenu.getInstance().show();
	}
}
